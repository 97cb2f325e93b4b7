/*
 * Collects sign-up details on one screen and checks each field as it is typed. The same checks run
 * again, in a fixed order, when the sign-in button is pressed, and the fields are then posted to
 * the registration endpoint through Volley. init binds the views, prefills the mobile number from
 * the "mobile_no_save" preferences and builds the terms text; processUI attaches one watcher per
 * field; onclick runs the full chain. The progress dialog in pDialog is shown before the request
 * and dismissed by whichever callback runs. A "true" status clears the saved preferences and
 * replaces the task with WelcomeActivity; any other status toasts one server error message.
 */
package com.cydetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequest;
import com.cydetra.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    private EditText edt_full_name, edt_email_id, edt_mobile,edt_username, edt_password, edt_confirm_password;
    private MaterialRippleLayout ripple_sign_in;
    private CheckBox checkbox;
    private TextView tv_privacy;
    /**
     * Created anew for each request and shared by the request method and both Volley callbacks,
     * each of which dismisses it when it finishes.
     */
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // init must run first because processUI and onclick attach listeners to the view fields it
        // assigns; reversing the order would dereference null views.
        init();
        processUI();
        onclick();
    }

    private void init() {
        edt_full_name=(EditText)findViewById(R.id.edt_full_name);
        edt_mobile=(EditText)findViewById(R.id.edt_mobile);
        edt_email_id=(EditText)findViewById(R.id.edt_email_id);
        edt_username=(EditText)findViewById(R.id.edt_username);
        edt_password=(EditText)findViewById(R.id.edt_password);
        edt_confirm_password=(EditText)findViewById(R.id.edt_confirm_password);
        ripple_sign_in=(MaterialRippleLayout)findViewById(R.id.ripple_sign_in);
        checkbox=(CheckBox)findViewById(R.id.checkbox);
        tv_privacy=(TextView)findViewById(R.id.tv_privacy);

        // The fragments are concatenated and passed through Html.fromHtml, so the bold and
        // font-colour tags render as styling rather than appearing as literal text.
        String currentString = "By Creating an account, you agree to our ";
        String blue = "<b><font color='#1241FF'>Terms of Services </font></b>";
        String proseed = " and ";
        String all = "<b><font color='#1241FF'>Privacy Policy. </font></b>";
        String continuetxt = "You also confirm that you are at least 18 years old and a legal citizen of India.";

        tv_privacy.setText(Html.fromHtml(currentString + blue + proseed + all + continuetxt));

        // Reads the number stored under "edt_phone_no" in the "mobile_no_save" file, falling back
        // to an empty string when it is absent; the same file is cleared after a successful
        // registration.
        SharedPreferences pref = getSharedPreferences("mobile_no_save", MODE_PRIVATE);
        edt_mobile.setText(pref.getString("edt_phone_no", ""));
    }

    private void processUI(){
        // Each watcher repeats, for one field only, the check the click handler performs, so the
        // error icon appears and disappears while the user types. afterTextChanged fires after
        // every edit, including the first character, and requestFocus keeps the cursor on a field
        // for as long as it is invalid.
        edt_full_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty; the name pattern below is
                // then applied to the untrimmed text, which is harmless because the pattern
                // accepts whitespace anyway.
                if(edt_full_name.getText().toString().trim().equals("")) {
                    edt_full_name.setError("Full Name field is required.");
                    edt_full_name.requestFocus();
                }else if (!isFullname(edt_full_name.getText().toString())) {
                    edt_full_name.setError("Please enter valid details in name field");
                    edt_full_name.requestFocus();
                }else {
                    edt_full_name.setError(null);
                }
            }
        });

        edt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only input is reported as missing before the length rule is
                // tried.
                if(edt_mobile.getText().toString().trim().equals("")) {
                    edt_mobile.setError("Mobile Number is required.");
                    edt_mobile.requestFocus();
                }
                else if (edt_mobile.length() < 10) {
                    edt_mobile.setError("Please enter valid mobile number.");
                    edt_mobile.requestFocus();
                } else {
                    edt_mobile.setError(null);
                }
            }
        });
        edt_email_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The address is trimmed before both the emptiness test and the pattern match, so
                // leading or trailing spaces never cause an error.
                if (edt_email_id.getText().toString().trim().isEmpty()) {
                    edt_email_id.setError("Email ID is required.");
                    edt_email_id.requestFocus();
                } else if (!isValidEmail(edt_email_id.getText().toString().trim())) {
                    edt_email_id.setError("Please enter a valid email id");
                    edt_email_id.requestFocus();
                } else {
                    edt_email_id.setError(null);
                }
            }
        });
        edt_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edt_username.getText().toString().trim().equals("")) {
                    edt_username.setError("User Name field is required.");
                    edt_username.requestFocus();
                }else if (edt_username.getText().toString().length() < 6) {
                    edt_username.setError("User name must be contain minimum 6 character.");
                    edt_username.requestFocus();
                } else {
                    edt_username.setError(null);
                }
            }
        });

        edt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing is trimmed here, so spaces count toward the 8-character minimum.
                if (TextUtils.isEmpty(edt_password.getText().toString())) {
                    edt_password.setError("Password is required.");
                    edt_password.requestFocus();
                } else if (edt_password.getText().toString().length() < 8) {
                    edt_password.setError("Password must be contain minimum 8 digits.");
                    edt_password.requestFocus();
                } else {
                    edt_password.setError(null);
                }
            }
        });

        edt_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(edt_confirm_password.getText().toString())) {
                    edt_confirm_password.setError("Repeat password is required.");
                    edt_confirm_password.requestFocus();
                } else if (!edt_confirm_password.getText().toString().equals(edt_password.getText().toString())) {
                    edt_confirm_password.setError("Password & Confirm password does not match.");
                    edt_confirm_password.requestFocus();
                } else {
                    edt_confirm_password.setError(null);
                }
            }
        });
    }

    private void onclick(){
        ripple_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks form one else-if chain in field order, so only the first failing
                // field gets an error and focus; fields further down keep their current state
                // until every field above them passes.
                if(edt_full_name.getText().toString().trim().equals("")) {
                    edt_full_name.setError("Full Name field is required.");
                    edt_full_name.requestFocus();
                }else if (!isFullname(edt_full_name.getText().toString())) {
                    edt_full_name.setError("Please enter valid details in name field");
                    edt_full_name.requestFocus();
                }else if(edt_mobile.getText().toString().trim().equals("")) {
                    edt_mobile.setError("Mobile Number is required.");
                    edt_mobile.requestFocus();
                }
                else if (edt_mobile.length() < 10) {
                    edt_mobile.setError("Please enter valid mobile number.");
                    edt_mobile.requestFocus();
                } else if (edt_email_id.getText().toString().trim().isEmpty()) {
                        edt_email_id.setError("Email ID is required.");
                        edt_email_id.requestFocus();
                }else if (!isValidEmail(edt_email_id.getText().toString().trim())) {
                        edt_email_id.setError("Please enter a valid email id");
                        edt_email_id.requestFocus();
                } else if(edt_username.getText().toString().trim().equals("")) {
                    edt_username.setError("User Name field is required.");
                    edt_username.requestFocus();
                }else if (edt_username.getText().toString().length() < 6) {
                    edt_username.setError("User name must be contain minimum 6 character.");
                    edt_username.requestFocus();
                } else if (TextUtils.isEmpty(edt_password.getText().toString())) {
                    edt_password.setError("Password is required.");
                    edt_password.requestFocus();
                } else if (edt_password.getText().toString().length() < 8) {
                    edt_password.setError("Password must be contain minimum 8 digits.");
                    edt_password.requestFocus();
                } else if (TextUtils.isEmpty(edt_confirm_password.getText().toString())) {
                    edt_confirm_password.setError("Repeat password is required.");
                    edt_confirm_password.requestFocus();
                } else if (!edt_confirm_password.getText().toString().equals(edt_password.getText().toString())) {
                    edt_confirm_password.setError("Password & Confirm password does not match.");
                    edt_confirm_password.requestFocus();
                } else {
                    // After all field checks pass, the terms checkbox and then network
                    // availability are required before any request parameters are built.
                    if(checkbox.isChecked()) {
                        if (CheckInternetConnection.haveNetworkConnection(RegistrationActivity.this)) {
                            // Values are sent as typed, without the trimming used during
                            // validation. The keys are the form field names the endpoint reads,
                            // and password_confirmation equals password here because the chain
                            // above already checked that.
                            Map<String, String> parameterData = new HashMap<String, String>();
                            parameterData.put("full_name", edt_full_name.getText().toString());
                            parameterData.put("mobile_number", edt_mobile.getText().toString());
                            parameterData.put("email", edt_email_id.getText().toString());
                            parameterData.put("username", edt_username.getText().toString());
                            parameterData.put("password", edt_password.getText().toString());
                            parameterData.put("password_confirmation", edt_confirm_password.getText().toString());
                            jsonObjectRequestRegistration(AppConstants.BASE_URL + "api/register", parameterData);
                        } else {
                            CheckInternetConnection.alertDialogInternet(RegistrationActivity.this);
                        }
                    }else{
                        Toast toast = Toast.makeText(RegistrationActivity.this, "Please checked Terms of Service !", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });
    }
    /**
     * The pattern allows only ASCII letters and whitespace, and its * also accepts an empty
     * string, which callers reject beforehand. "John Smith" passes, while "O'Neil", "Anna2" and
     * names with accented letters fail.
     */
    public boolean isFullname(String fullname) {
        String restrictSpecialCharacters ="^[a-zA-Z\\s]*$";
        return fullname.matches(restrictSpecialCharacters);
    }

    private boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the slide animation in place of the default transition.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows the dialog before anything else so both callbacks have an instance to dismiss. If
     * building or queuing the request throws, the exception is logged and the dialog is dismissed.
     */
    public void jsonObjectRequestRegistration(String url, final Map<String, String> params) {
        try {
            pDialog =new TransparentProgressDialog(this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The success path dismisses the dialog inside processJsonObjectRegistration
                    // rather than here.
                    processJsonObjectRegistration(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(RegistrationActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, reponseListener, errorListener);
            // A 50000 ms timeout with zero retries means exactly one attempt; any timeout or HTTP
            // failure goes straight to errorListener, and the backoff multiplier has no effect.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            RequestQueue rq = VolleySingleton.getRequestQueue(this);
            rq.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }


    /**
     * Decides the outcome from the response body, not the HTTP status: the "status" value read as
     * a string must equal "true" for success.
     */
    private void processJsonObjectRegistration(JSONObject response) {
        Log.d("Registration RESPONSE=", response.toString());
        if (response != null) {
         pDialog.dismiss();
         try{
             if (response.getString("status").equals("true")) {
                 SharedPreferences pref = getSharedPreferences("mobile_no_save", MODE_PRIVATE);
                 SharedPreferences.Editor editor = pref.edit();
                 // Clears every key in "mobile_no_save", including the prefilled number, and
                 // commit writes synchronously before the next screen starts.
                 editor.clear().commit();

                 Toast toast = Toast.makeText(RegistrationActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                 toast.setGravity(Gravity.CENTER, 0, 0);
                 toast.show();

                 // CLEAR_TASK together with NEW_TASK removes this form and every other activity in
                 // the task, so WelcomeActivity becomes the root and Back cannot return here.
                 Intent intent = new Intent(RegistrationActivity.this, WelcomeActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                         | Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
                 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
             } else {
                 // Only one message is shown, tried in the order email, mobile_number, username,
                 // and only element 0 of that key's array. For errors
                 // {"email":["a"],"username":["b"]} only "a" is toasted; an errors object with
                 // none of these keys shows nothing.
                 JSONObject jsonObject = response.getJSONObject("errors");
                 if (jsonObject.has("email")) {
                     JSONArray Email_array = jsonObject.getJSONArray("email");
                     Toast toast = Toast.makeText(this, Email_array.getString(0), Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                 } else if (jsonObject.has("mobile_number")) {
                     JSONArray mobile_array = jsonObject.getJSONArray("mobile_number");
                     Toast toast = Toast.makeText(this, mobile_array.getString(0), Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                 } else if (jsonObject.has("username")) {
                     JSONArray username_array = jsonObject.getJSONArray("username");
                     Toast toast = Toast.makeText(this, username_array.getString(0), Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                 }
             }
         } catch (JSONException e) {
             // Reached when "status", "errors" or one of the arrays is missing; the toast uses the
             // response's "message" if present and otherwise the generic text.
             e.printStackTrace();
             Toast toast = Toast.makeText(RegistrationActivity.this, response.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_SHORT);
             toast.setGravity(Gravity.CENTER, 0, 0);
             toast.show();
         }
        }
    }
}

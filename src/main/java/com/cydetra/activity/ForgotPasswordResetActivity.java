/*
 * Second step of the password reset: takes an OTP and a new password and posts them to the
 * forget-password-reset endpoint. The OTP can be typed, or filled in from a local broadcast with
 * action "otp" that a BroadcastReceiver picks up while the screen is resumed. The confirm button
 * runs a chain of checks that stops at the first failure, and only then sends the form. The resend
 * button posts the mobile number saved by ForgotPasswordActivity to the forget-password endpoint
 * again. Both requests share the pDialog field and a one-attempt retry policy, and each has its
 * own parser that reads a different key of errors. A successful reset restarts the task at
 * WelcomeActivity.
 */
package com.cydetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.chaos.view.PinView;
import com.cydetra.R;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.RippleView;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequest;
import com.cydetra.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordResetActivity extends AppCompatActivity {

    private PinView otp_view;
    private EditText edt_password, edt_confirm_password;
    private MaterialRippleLayout ripple_confirm;
    /**
     * Shared by both requests; each start replaces it, and the callbacks dismiss whatever dialog
     * it holds at that moment.
     */
    private TransparentProgressDialog pDialog;
    private RippleView ripple_resend;

    /**
     * Fills the PIN box only for broadcasts whose Sender extra contains the fixed tag below; any
     * other sender is logged and ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                final String Sender = intent.getStringExtra("Sender");
                Log.d("otp msg", Sender);
                if (Sender.contains("BT-SKSTAR")) {
                    // parseCode returns "" when no 4-digit run is found, which leaves the box
                    // empty.
                    otp_view.setText(parseCode(message));
                }
            }
        }
    };

    // Returns the last standalone 4-digit number in the message, or "" if none
    public String parseCode(String message) {
        // \b\d{4}\b matches only runs of exactly four digits. In "ref 567890, code 1234" the
        // 6-digit run has no inner word boundary and is skipped, so "1234" is returned.
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        // Each find overwrites code, so the last match wins. For "1111 then 2222" the result is
        // "2222".
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    @Override
    public void onResume() {
        // Registered before super.onResume and removed in onPause, so broadcasts change the PIN
        // box only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_reset);

        // init must run before onclick, because both listeners are set on views that init looks
        // up.
        init();
        onclick();
    }

    private void init() {
        ripple_resend = findViewById(R.id.ripple_resend);
        otp_view = findViewById(R.id.otp_view);
        edt_password = findViewById(R.id.edt_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
        ripple_confirm = findViewById(R.id.ripple_confirm);
    }

    private void onclick() {

        ripple_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and stop at the first failure. OTP problems show a
                // centred toast, and password problems set an error on the field and focus it.
                if (otp_view.getText().toString().isEmpty()) {
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, "Please enter otp.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (otp_view.getText().toString().length() < 4) {
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, "OTP must contain minimum 4 digits.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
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
                    // Network is checked only after every field passes, the reverse of the order
                    // on the first screen.
                    if (CheckInternetConnection.haveNetworkConnection(ForgotPasswordResetActivity.this)) {
                        Map<String, String> parameterData = new HashMap<String, String>();
                        // The form carries no mobile number, only the OTP and both password
                        // fields.
                        parameterData.put("otp", otp_view.getText().toString());
                        parameterData.put("password", edt_password.getText().toString());
                        parameterData.put("password_confirmation", edt_confirm_password.getText().toString());
                        jsonObjectRequestForgotPassword(AppConstants.BASE_URL + "api/forget-password-reset", parameterData);
                    } else {
                        CheckInternetConnection.alertDialogInternet(ForgotPasswordResetActivity.this);
                    }
                }

            }
        });

        ripple_resend.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (CheckInternetConnection.haveNetworkConnection(ForgotPasswordResetActivity.this)) {
                    SharedPreferences preferences = getSharedPreferences("mobile_no_save", Context.MODE_PRIVATE);
                    Map<String, String> parameterData = new HashMap<String, String>();
                    // Reads the number that ForgotPasswordActivity committed. If the key is
                    // absent, an empty string is posted, and the server's reply decides what the
                    // user sees.
                    parameterData.put("mobile_number", preferences.getString("edt_phone_no", ""));
                    // Same endpoint as the first screen's send, parsed here by
                    // processJsonObjectResendOTP instead.
                    jsonObjectRequestResendOTP(AppConstants.BASE_URL + "api/forget-password", parameterData);
                } else {
                    CheckInternetConnection.alertDialogInternet(ForgotPasswordResetActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen; ForgotPasswordActivity has already finished, so the user
        // lands on whatever lay below it.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds the resend POST; its reply is parsed by processJsonObjectResendOTP.
     */
    public void jsonObjectRequestResendOTP(String URL, final Map<String, String> parameterData) {
        try {
            pDialog = new TransparentProgressDialog(ForgotPasswordResetActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectResendOTP(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, URL, parameterData, reponseListener, errorListener);
            // Sent once with a 50 s timeout. An error dismisses the dialog and shows a general
            // message.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getRequestQueue(ForgotPasswordResetActivity.this);
            queue.add(jsObjRequest);
        } catch (Exception e) {
            // On a throw, the error is logged and the dialog closed, with no toast.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * On failure the text is expected at errors.mobile_number[0]. If that path is absent, the
     * server's message (or a general one) is shown instead.
     */
    private void processJsonObjectResendOTP(JSONObject response) {
        Log.d("resend otp RESPONSE=", response.toString());
        if (response != null) {
            // The dialog is closed before parsing, so even a reply that fails to parse leaves no
            // spinner.
            pDialog.dismiss();
            try {
                // status is read as text, so a JSON boolean true also counts as success.
                if (response.getString("status").equals("true")) {
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, response.getString("message"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    JSONObject errors = response.getJSONObject("errors");
                    JSONArray mobile_number = errors.getJSONArray("mobile_number");
                    // Only the first message in the mobile_number array is shown.
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, mobile_number.getString(0), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, response.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Posts the reset form; the reply goes to processJsonObjectForgotPassword.
     */
    public void jsonObjectRequestForgotPassword(String URL, final Map<String, String> parameterData) {
        try {
            pDialog = new TransparentProgressDialog(ForgotPasswordResetActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectForgotPassword(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, URL, parameterData, reponseListener, errorListener);
            // A single attempt with a 50 s timeout, so a timeout reaches the error listener rather
            // than sending the reset again.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getRequestQueue(ForgotPasswordResetActivity.this);
            queue.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * On failure the text comes from errors.otp[0]. If the server reports only other fields,
     * getJSONArray throws and the server's message (or a general one) is shown instead.
     */
    private void processJsonObjectForgotPassword(JSONObject response) {
        Log.d("resend otp RESPONSE=", response.toString());
        if (response != null) {
            // Closed before the status is read, so every non-null reply removes the spinner
            // whichever branch follows.
            pDialog.dismiss();
            try {
                if (response.getString("status").equals("true")) {
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, response.getString("message"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(ForgotPasswordResetActivity.this, WelcomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity of the current
                    // task, this one included, so Back from WelcomeActivity cannot return to the
                    // reset screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    JSONObject errors = response.getJSONObject("errors");
                    JSONArray otp = errors.getJSONArray("otp");
                    // Only the first message in the otp array is shown, e.g. the first validation
                    // text the server lists for the code.
                    Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, otp.getString(0), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(ForgotPasswordResetActivity.this, response.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}

/*
 * Lets the user enter or edit bank details (bank name, branch name, account number, IFSC code) and
 * posts them to the server. onCreate runs init, processUI and onclick in that order. Views are
 * bound first, then fields are prefilled from the "login_session" preferences and given live
 * validation, then the back and submit handlers are set. Submit validates every field again and
 * posts them through jsonObjectRequestAddAccountDetails. processJsonObjectAddAccountDetails then
 * writes the accepted values back into the same preference keys that processUI reads, so the next
 * visit shows them. pDialog is created before each request and dismissed on the response and error
 * paths.
 */
package com.cydetra.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.RippleView;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequestWithHeader;
import com.cydetra.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsAddActivity extends AppCompatActivity {

    /**
     * Bound once in init. processUI, the submit handler and the success path all read their text,
     * so init must run before any of them.
     */
    private EditText edt_bank_name, edt_branch_name, edt_account_no, edt_ifsc_code;
    /**
     * Replaced by a new dialog on each request; the listeners dismiss whichever dialog is current.
     */
    private TransparentProgressDialog pDialog;
    private RippleView ripple_submit, ripple_back_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details_add);
        // Order matters: processUI and onclick dereference the views that init binds.
        init();
        processUI();
        onclick();
    }

    private void init() {
        edt_bank_name = (EditText) findViewById(R.id.edt_bank_name);
        edt_branch_name = (EditText) findViewById(R.id.edt_branch_name);
        edt_account_no = (EditText) findViewById(R.id.edt_account_no);
        edt_ifsc_code = (EditText) findViewById(R.id.edt_ifsc_code);
        ripple_submit = (RippleView) findViewById(R.id.ripple_submit);
        ripple_back_arrow = (RippleView) findViewById(R.id.ripple_back_arrow);
    }

    private void processUI() {
        // Same preference file and keys that the success path writes, so values saved after a
        // successful submit reappear here.
        SharedPreferences preferences = getSharedPreferences("login_session", Context.MODE_PRIVATE);
        // The stored text "null" is treated as no value and shows an empty field; an absent key
        // yields "" and also shows empty.
        if (preferences.getString("bank_name", "").equals("null")) {
            edt_bank_name.setText("");
        } else {
            edt_bank_name.setText(preferences.getString("bank_name", ""));
        }
        if (preferences.getString("branch_name", "").equals("null")) {
            edt_branch_name.setText("");
        } else {
            edt_branch_name.setText(preferences.getString("branch_name", ""));
        }
        if (preferences.getString("account_number", "").equals("null")) {
            edt_account_no.setText("");
        } else {
            edt_account_no.setText(preferences.getString("account_number", ""));
        }
        if (preferences.getString("ifsc", "").equals("null")) {
            edt_ifsc_code.setText("");
        } else {
            edt_ifsc_code.setText(preferences.getString("ifsc", ""));
        }
        // Watchers are attached only after the prefill above, so filling the fields does not raise
        // errors or move focus. Each watcher re-checks its field after every edit. When the
        // trimmed text is empty it shows the required message and takes focus; otherwise it clears
        // the error.
        edt_bank_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace alone counts as empty because of trim, e.g. "   " flags the field.
                if (edt_bank_name.getText().toString().trim().equals("")) {
                    edt_bank_name.setError("Bank Name field is required.");
                    edt_bank_name.requestFocus();
                } else {
                    edt_bank_name.setError(null);
                }
            }
        });
        edt_branch_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edt_branch_name.getText().toString().trim().isEmpty()) {
                    edt_branch_name.setError("Branch Name field is required.");
                    edt_branch_name.requestFocus();
                } else {
                    edt_branch_name.setError(null);
                }
            }
        });
        edt_account_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edt_account_no.getText().toString().trim().isEmpty()) {
                    edt_account_no.setError("Account No field is required.");
                    edt_account_no.requestFocus();
                } else {
                    edt_account_no.setError(null);
                }
            }
        });
        edt_ifsc_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is checked first, so an empty field shows the required message rather
                // than the format message.
                if (edt_ifsc_code.getText().toString().trim().equals("")) {
                    edt_ifsc_code.setError("IFSC Code field is required.");
                    edt_ifsc_code.requestFocus();
                } else {
                    if (!isIfscCodeValid(edt_ifsc_code.getText().toString().trim())) {
                        edt_ifsc_code.setError("IFSC Code not valid.");
                        edt_ifsc_code.requestFocus();
                    } else {
                        edt_ifsc_code.setError(null);
                    }
                }
            }
        });
    }

    private void onclick() {
        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
                // Called right after finish so the closing activity uses these slide animations
                // instead of the default transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Checks run in field order and return at the first failure, so only one error shows at a
        // time and focus lands on the topmost bad field. The request is built only once all five
        // checks pass and a network connection is reported.
        ripple_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_bank_name.getText().toString().trim().equals("")) {
                    edt_bank_name.setError("Bank Name field is required.");
                    edt_bank_name.requestFocus();
                    return;
                }
                if (edt_branch_name.getText().toString().trim().isEmpty()) {
                    edt_branch_name.setError("Branch Name field is required.");
                    edt_branch_name.requestFocus();
                    return;
                }
                if (edt_account_no.getText().toString().trim().isEmpty()) {
                    edt_account_no.setError("Account No field is required.");
                    edt_account_no.requestFocus();
                    return;
                }
                if (edt_ifsc_code.getText().toString().trim().equals("")) {
                    edt_ifsc_code.setError("IFSC Code field is required.");
                    edt_ifsc_code.requestFocus();
                    return;
                }
                // Runs on the trimmed text, so " ABCD0XYZ123 " passes.
                if (!isIfscCodeValid(edt_ifsc_code.getText().toString().trim())) {
                    edt_ifsc_code.setError("IFSC Code not valid.");
                    edt_ifsc_code.requestFocus();
                    return;
                }
                if (CheckInternetConnection.haveNetworkConnection(BankDetailsAddActivity.this)) {
                    Map<String, String> parameterData = new HashMap<>();
                    // The values put into the map are the raw field text, not trimmed; the
                    // validation above used trimmed copies.
                    parameterData.put("bank_name", edt_bank_name.getText().toString());
                    parameterData.put("branch_name", edt_branch_name.getText().toString());
                    parameterData.put("account_number", edt_account_no.getText().toString());
                    parameterData.put("ifsc", edt_ifsc_code.getText().toString());
                    jsonObjectRequestAddAccountDetails(AppConstants.BASE_URL + "api/edit-banking-details", parameterData);
                } else {
                    CheckInternetConnection.alertDialogInternet(BankDetailsAddActivity.this);
                }
            }
        });
    }

    /**
     * Returns true only for exactly eleven characters: four uppercase letters, the digit 0, then
     * six uppercase letters or digits. For example "ABCD0XYZ123" passes. "abcd0xyz123" fails
     * because matching is case sensitive, and "ABCD1XYZ123" fails on the fifth character. Empty
     * input returns false without running the regex.
     */
    public static boolean isIfscCodeValid(String ifscCode) {
        String regExp = "^[A-Z]{4}[0][A-Z0-9]{6}$";
        boolean isvalid = false;
        if (ifscCode.length() > 0) {
            isvalid = ifscCode.matches(regExp);
        }
        return isvalid;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows a new progress dialog, then queues a POST through CustomRequestWithHeader with the
     * given form params. Success hands the JSON body to processJsonObjectAddAccountDetails;
     * failure dismisses the dialog and shows a generic toast.
     */
    public void jsonObjectRequestAddAccountDetails(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(BankDetailsAddActivity.this);
            pDialog.show();

            final Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectAddAccountDetails(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(BankDetailsAddActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.POST, url, params, reponseListener, errorListener, BankDetailsAddActivity.this);
            // 50000 ms timeout with zero retries, so a timed-out POST is reported as an error and
            // not sent again.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(BankDetailsAddActivity.this);
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * Handles the parsed reply. Success means the "status" value reads as the text "true"; a JSON
     * boolean true also reads back as "true" through getString.
     */
    private void processJsonObjectAddAccountDetails(JSONObject jsonObject) {
        Log.d("my account RESPONSE=", jsonObject.toString());
        if (jsonObject != null) {
            pDialog.dismiss();
            try {
                // On success the current field text, not anything the server echoes, is stored.
                // commit is used so the write completes before the activity finishes.
                if (jsonObject.getString("status").equals("true")) {
                    SharedPreferences preferences = getSharedPreferences("login_session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("bank_name", edt_bank_name.getText().toString());
                    editor.putString("branch_name", edt_branch_name.getText().toString());
                    editor.putString("account_number", edt_account_no.getText().toString());
                    editor.putString("ifsc", edt_ifsc_code.getText().toString());
                    editor.commit();
                    Toast toast = Toast.makeText(BankDetailsAddActivity.this, "Your Account Details Added Successful !", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // Only one message is shown: the first entry of the first errors array found,
                    // checked in the order bank_name, branch_name, account_number, ifsc. If none
                    // of these keys is present no toast appears, though the dialog is already
                    // dismissed.
                    JSONObject object = jsonObject.getJSONObject("errors");
                    if (object.has("bank_name")) {
                        JSONArray array = object.getJSONArray("bank_name");
                        Toast toast = Toast.makeText(BankDetailsAddActivity.this, array.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (object.has("branch_name")) {
                        JSONArray array = object.getJSONArray("branch_name");
                        Toast toast = Toast.makeText(BankDetailsAddActivity.this, array.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (object.has("account_number")) {
                        JSONArray array = object.getJSONArray("account_number");
                        Toast toast = Toast.makeText(BankDetailsAddActivity.this, array.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else if (object.has("ifsc")) {
                        JSONArray array = object.getJSONArray("ifsc");
                        Toast toast = Toast.makeText(BankDetailsAddActivity.this, array.getString(0), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } catch (JSONException e) {
                // Reached when "status" is missing or, on the failure branch, when "errors" or its
                // arrays are missing or of the wrong type. The server's "message" is shown if
                // present, else the generic text.
                e.printStackTrace();
                Toast toast = Toast.makeText(BankDetailsAddActivity.this, jsonObject.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}

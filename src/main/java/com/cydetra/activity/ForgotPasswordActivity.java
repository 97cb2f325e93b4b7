/*
 * Collects a mobile number, checks it on the device and posts it to the forget-password endpoint
 * so the server can start the reset. The send button's listener validates the field and builds a
 * one-entry form map. jsonObjectRequestSendOTP shows a progress dialog and queues one POST.
 * processJsonObjectSendOTP dismisses that dialog and acts on the JSON status. On success the
 * number is committed to the mobile_no_save preferences under edt_phone_no, where
 * ForgotPasswordResetActivity reads it for a resend, and this screen is replaced by that one.
 */
package com.cydetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequest;
import com.cydetra.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText edt_mobile_no;
    private MaterialRippleLayout ripple_send;
    /**
     * Holds the progress dialog of the latest request; the response and error callbacks dismiss
     * whichever instance this field holds when they run.
     */
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // init must run before onclick, because the listener is attached to the ripple_send view
        // that init looks up.
        init();
        processUI();
        onclick();
    }

    private void init() {
        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        ripple_send = findViewById(R.id.ripple_send);
    }

    private void processUI() {
    }

    private void onclick() {

        ripple_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so with no network the alert appears and the
                // field is not validated at all.
                if (CheckInternetConnection.haveNetworkConnection(ForgotPasswordActivity.this)) {
                    // Trimmed test: a field holding only spaces counts as empty.
                    if (edt_mobile_no.getText().toString().trim().equals("")) {
                        edt_mobile_no.setError("Mobile Number is required.");
                        edt_mobile_no.requestFocus();
                    } else if (edt_mobile_no.length() < 10) {
                        edt_mobile_no.setError("Please enter valid mobile number.");
                        edt_mobile_no.requestFocus();
                    } else {
                        Map<String, String> parameterData = new HashMap<String, String>();
                        // The untrimmed text is sent as mobile_number, the only form field of this
                        // request.
                        parameterData.put("mobile_number", edt_mobile_no.getText().toString());
                        jsonObjectRequestSendOTP(AppConstants.BASE_URL + "api/forget-password", parameterData);
                    }
                } else {
                    CheckInternetConnection.alertDialogInternet(ForgotPasswordActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the slide animations and nothing else; no request is cancelled
        // here.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Returns nothing useful; the server's reply arrives later on one of the two listeners built
     * below.
     */
    public void jsonObjectRequestSendOTP(String URL, final Map<String, String> parameterData) {
        try {
            // A new dialog is created on every call; the request goes to the app's one queue.
            pDialog = new TransparentProgressDialog(ForgotPasswordActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // All success handling, including dismissing the dialog, happens in
                    // processJsonObjectSendOTP.
                    processJsonObjectSendOTP(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the dialog is dismissed and a general message is
                    // shown.
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(ForgotPasswordActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, URL, parameterData, reponseListener, errorListener);
            // Timeout of 50000 ms with 0 retries, so Volley does not resend the POST after a
            // timeout; a timeout goes to the error listener instead.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getRequestQueue(ForgotPasswordActivity.this);
            queue.add(jsObjRequest);
        } catch (Exception e) {
            // If building or queuing the request throws, the error is only logged and the dialog
            // closed, with no message for the user.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectSendOTP(JSONObject response) {
        Log.d("VerifyOTP RESPONSE=", response.toString());
        if (response != null) {
            // The dialog is closed only on this non-null path.
            pDialog.dismiss();
            try {
                // status is compared as text. getString also turns a JSON boolean true into
                // "true", so either form of the reply counts as success.
                if (response.getString("status").equals("true")) {
                    // Remember the number so the reset screen can request a new OTP
                    SharedPreferences pref = getSharedPreferences("mobile_no_save", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("edt_phone_no", edt_mobile_no.getText().toString());
                    // commit writes synchronously, so the number is stored before the reset screen
                    // can read it.
                    editor.commit();

                    Toast toast = Toast.makeText(ForgotPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(ForgotPasswordActivity.this, ForgotPasswordResetActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // finish drops this screen from the back stack, so Back on the reset screen
                    // does not return here.
                    finish();
                } else {
                    // Any other status shows the server's message and keeps the user on this
                    // screen to correct the number.
                    Toast toast = Toast.makeText(ForgotPasswordActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } catch (JSONException e) {
                // A missing status or message key ends here: the dialog is already closed, and the
                // user sees no message.
                e.printStackTrace();
            }
        }
    }


}

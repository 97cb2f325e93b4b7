/*
 * Collects a mobile number and asks the server to send a one-time code for it. The send button
 * validates the field and, when online, POSTs the number as mobile_number through
 * jsonObjectRequestSendOTP. processJsonObjectSendOTP then shows the server's message. On a true
 * status it also saves the number in the mobile_no_save preferences, opens OTPActivity and closes
 * this screen.
 */
package com.cydetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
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

public class VerifyMobileActivity extends AppCompatActivity {

    private EditText edt_mobile_no;
    private MaterialRippleLayout ripple_send;
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);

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
        // Checks run in order: empty after trimming, then fewer than 10 characters. The length
        // test counts the untrimmed text, so " 12345678 " (8 digits plus two spaces, 10
        // characters) passes.
        ripple_send.setOnClickListener(v -> {
            if (CheckInternetConnection.haveNetworkConnection(VerifyMobileActivity.this)) {
                if (edt_mobile_no.getText().toString().trim().equals("")) {
                    edt_mobile_no.setError("Mobile Number is required.");
                    edt_mobile_no.requestFocus();
                } else if (edt_mobile_no.length() < 10) {
                    edt_mobile_no.setError("Please enter valid mobile number.");
                    edt_mobile_no.requestFocus();
                } else {
                    Map<String, String> parameterData = new HashMap<>();
                    // The text is sent as typed, without trimming.
                    parameterData.put("mobile_number", edt_mobile_no.getText().toString());

                    jsonObjectRequestSendOTP(AppConstants.BASE_URL + "api/mobile", parameterData);
                }
            } else {
                CheckInternetConnection.alertDialogInternet(VerifyMobileActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * POSTs through CustomRequest, which unlike the header variant takes no context. No tag is
     * set, and the success path goes to processJsonObjectSendOTP.
     */
    public void jsonObjectRequestSendOTP(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(VerifyMobileActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = jsonObject -> {
                processJsonObjectSendOTP(jsonObject);
            };

            Response.ErrorListener errorListener = volleyError -> {
                pDialog.dismiss();
                Toast toast = Toast.makeText(VerifyMobileActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            };

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, reponseListener, errorListener);

            // A 50 second timeout with zero retries, so the code request is sent once per tap.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getRequestQueue(VerifyMobileActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectSendOTP(JSONObject response) {
        if (response != null) {
            pDialog.dismiss();
            try {
                // Status is compared as the string "true"; otherwise only the server's message is
                // toasted and the user stays on this screen.
                if (response.getString("status").equals("true")) {

                    // The number is read from the field again at response time, so the saved value
                    // is whatever the field holds then. commit writes synchronously, so the value
                    // is stored before OTPActivity starts.
                    SharedPreferences pref = getSharedPreferences("mobile_no_save", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("edt_phone_no", edt_mobile_no.getText().toString());
                    editor.commit(); // commit changes

                    // Both branches show the server's message field. If that key is missing,
                    // JSONException is thrown and only printed.
                    Toast toast = Toast.makeText(VerifyMobileActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent(VerifyMobileActivity.this, OTPActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Finishing after the start keeps this screen off the back stack beneath
                    // OTPActivity.
                    finish();
                } else {
                    Toast toast = Toast.makeText(VerifyMobileActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

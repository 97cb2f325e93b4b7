/*
 * Takes a mobile number, checks it, and POSTs it as "mobile_number" to the "api/mobile" endpoint
 * through the shared Volley queue while a progress dialog is shown. When the reply's status is
 * "true", the number goes into the "mobile_no_save" preferences under "edt_phone_no", and the
 * screen moves to OTPActivity and finishes. Any other reply shows the server's first
 * "mobile_number" error. The pDialog field is created by jsonObjectRequestSendOTP and dismissed by
 * whichever callback runs, so a request must be started before either callback can fire.
 */
package com.cydetra.activity;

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

public class MobileVerifyActivity extends AppCompatActivity {

    private EditText edt_mobile_no;
    private MaterialRippleLayout ripple_send;
    /**
     * Replaced with a new dialog on every send; the response and error callbacks dismiss whatever
     * instance is current.
     */
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);

        // init must run before onclick, because the click listener reads the views that init looks
        // up.
        init();
        processUI();
        onclick();
    }

    private void init(){
        edt_mobile_no = (EditText)findViewById(R.id.edt_mobile_no);
        ripple_send = (MaterialRippleLayout)findViewById(R.id.ripple_send);

    }

    private void processUI(){

    }

    private void onclick() {

        ripple_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Connectivity is checked before validation, so with no network only the alert
                // appears and the field is not checked.
                if (CheckInternetConnection.haveNetworkConnection(MobileVerifyActivity.this)) {

                    if (edt_mobile_no.getText().toString().trim().equals("")) {
                        edt_mobile_no.setError("Mobile Number is required.");
                        edt_mobile_no.requestFocus();
                    }else if(edt_mobile_no.length() < 10){
                        edt_mobile_no.setError("Please enter valid mobile number.");
                        edt_mobile_no.requestFocus();
                    }
                    else {

                        Map<String, String> parameterData = new HashMap<>();
                        // The untrimmed field text is sent as typed.
                        parameterData.put("mobile_number", edt_mobile_no.getText().toString());

                        jsonObjectRequestSendOTP(AppConstants.BASE_URL + "api/mobile", parameterData);
                    }
                } else {
                    CheckInternetConnection.alertDialogInternet(MobileVerifyActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the same slide animation used when moving forward, instead of the
        // default back transition.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    public void jsonObjectRequestSendOTP(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(this);
            pDialog.show();
            // Success path; processJsonObjectSendOTP dismisses the dialog and decides between
            // moving on and showing an error.
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject jsonObject) {

                    processJsonObjectSendOTP(jsonObject);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    Toast toast = Toast.makeText(MobileVerifyActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                    reponseListener, errorListener);

            // A 50000 ms timeout with 0 retries sends the POST once; a timeout goes straight to
            // errorListener, and the backoff multiplier has no effect.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getRequestQueue(this).add(jsObjRequest);

        } catch (Exception e) {

            // Reached only if building or queuing the request throws; no callback will run for it.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectSendOTP(JSONObject response) {

        Log.d("VerifyOTP RESPONSE=",response.toString());
        if (response != null) {
            pDialog.dismiss();
            try {
                // The status field is compared as the text "true"; any other value takes the error
                // branch.
                if (response.getString("status").equals("true")) {

                    SharedPreferences pref = getSharedPreferences("mobile_no_save", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("edt_phone_no", edt_mobile_no.getText().toString());
                    // commit writes synchronously, so the number is stored before OTPActivity is
                    // started below.
                    editor.commit();

                    Toast toast = Toast.makeText(this,response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent i = new Intent(MobileVerifyActivity.this, OTPActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // finish after startActivity removes this screen from the back stack, so Back
                    // from the OTP screen does not return here.
                    finish();
                }
                else {

                    // If "errors" or "mobile_number" is missing, or the array is empty, a
                    // JSONException is thrown and handled by the catch below.
                    JSONObject jsonObject = response.getJSONObject("errors");

                    JSONArray jsonArray = jsonObject.getJSONArray("mobile_number");

                    Toast toast = Toast.makeText(this,jsonArray.getString(0), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Shows the reply's "message" if it has one, and otherwise the generic text.
                Toast toast = Toast.makeText(MobileVerifyActivity.this, response.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}

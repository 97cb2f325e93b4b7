/*
 * Verifies the phone number saved under mobile_no_save/edt_phone_no with a four-digit code, and
 * can ask the server to send the code again. While the screen is resumed, a local broadcast
 * receiver listens for "otp" intents; when the sender contains QP-OTPMSG it pulls the code from
 * the message and fills the PinView, but the user still taps verify. Verify posts otp and
 * mobile_no to api/mobile-verify and, on a "true" status, opens a non-cancelable dialog whose okay
 * button moves on to RegistrationActivity. Resend posts mobile_number to api/mobile and toasts the
 * server's message or its first error. Both requests share the pDialog field, which the latest
 * request overwrites and its response handler dismisses.
 */
package com.cydetra.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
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

public class OTPActivity extends AppCompatActivity {

    private TextView tv_phone_no;
    private RippleView ripple_verify, ripple_resend;
    private PinView otp_view;
    private TransparentProgressDialog pDialog;
    /**
     * Read once in init; the verify request sends this copy, while resend rereads the preference
     * itself.
     */
    private String mobile_no;


    /**
     * Returns the last standalone four-digit run in message, or an empty string if there is none.
     * The \b on both sides rejects digits inside longer numbers, so "12345" matches nothing.
     * Because the loop keeps overwriting code, "Code 1234, ref 5678" returns "5678".
     */
    public String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{4}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    /**
     * Receives only local broadcasts with action otp, and only while registered between onResume
     * and onPause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                final String Sender = intent.getStringExtra("Sender");
                Log.d("otp msg", message + "\n" + Sender + "\n" + parseCode(message));
                // Only messages whose Sender contains QP-OTPMSG fill the PinView; messages from
                // any other sender are ignored.
                if (Sender.contains("QP-OTPMSG")){
                    // If the message holds no four-digit code, the PinView is set to an empty
                    // string.
                    otp_view.setText(parseCode(message));
                    // Autofill does not send the verification; it only warns now if offline,
                    // because the verify tap will need the network.
                    if (!CheckInternetConnection.haveNetworkConnection(OTPActivity.this)) {
                        // show not internet dialog
                        CheckInternetConnection.alertDialogInternet(OTPActivity.this);
                    }
                }

            }
        }
    };

    @Override
    public void onResume() {
        // Registered in onResume and removed in onPause, so codes that arrive while the screen is
        // in the background are not applied.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("otp"));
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
        setContentView(R.layout.activity_otp);
        getSupportActionBar().hide();
        init();
        onclick();
    }

    private void init() {
        tv_phone_no = findViewById(R.id.tv_phone_no);
        ripple_verify = findViewById(R.id.ripple_verify);
        ripple_resend = findViewById(R.id.ripple_resend);
        otp_view = findViewById(R.id.otp_view);

        SharedPreferences preferences = getSharedPreferences("mobile_no_save", Activity.MODE_PRIVATE);
        // Defaults to an empty string when no number was saved; the header then shows no number
        // and verify sends an empty mobile_no.
        mobile_no = preferences.getString("edt_phone_no", "");

        String prefix = "We have sent an OTP on your given number ";
        // The number is wrapped in a font tag so Html.fromHtml renders it in a fixed color after
        // the plain prefix.
        String coloredNumber = "<font color='#92C03D'>" + mobile_no + "</font>";
        tv_phone_no.setText(Html.fromHtml(prefix + coloredNumber));
    }

    private void onclick() {
        ripple_verify.setOnRippleCompleteListener(rippleView -> {
            // Checks run in order: empty input, then fewer than four characters, then
            // connectivity. For example, "12" gets the minimum-digits toast and no request is
            // sent.
            if (otp_view.getText().toString().isEmpty()) {
                Toast toast = Toast.makeText(OTPActivity.this, "Please enter otp.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (otp_view.getText().toString().length() < 4) {
                Toast toast = Toast.makeText(OTPActivity.this, "OTP must contain minimum 4 digits.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (CheckInternetConnection.haveNetworkConnection(OTPActivity.this)) {
                    Map<String, String> parameterData = new HashMap<String, String>();
                    // Verify sends the number as mobile_no, while resend below uses mobile_number.
                    parameterData.put("otp", otp_view.getText().toString());
                    parameterData.put("mobile_no", mobile_no);
                    String url = AppConstants.BASE_URL + "api/mobile-verify";
                    jsonObjectRequestVerifyOTP(url, parameterData);
                } else {
                    // show not internet dialog
                    CheckInternetConnection.alertDialogInternet(OTPActivity.this);
                }
            }
        });

        ripple_resend.setOnRippleCompleteListener(rippleView -> {
            if (CheckInternetConnection.haveNetworkConnection(OTPActivity.this)) {
                // Resend reads the same preference key again rather than using the mobile_no
                // field, so it sends whatever number is saved at the moment of the tap.
                SharedPreferences preferences = OTPActivity.this.getSharedPreferences("mobile_no_save", Activity.MODE_PRIVATE);
                Map<String, String> parameterData = new HashMap<String, String>();
                parameterData.put("mobile_number", preferences.getString("edt_phone_no", ""));
                String url = AppConstants.BASE_URL + "api/mobile";
                jsonObjectRequestResendOTP(url, parameterData);
            } else {
                // show not internet dialog
                CheckInternetConnection.alertDialogInternet(OTPActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows the success dialog centered and full width over a transparent background. Because it
     * cannot be cancelled by back or an outside touch, its okay button is the only way forward.
     */
    private void verifyOTPDialog(final Context context) {
        final Dialog verifyDialog = new Dialog(context);
        verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        verifyDialog.setContentView(R.layout.custom_dialog_verification_done);
        verifyDialog.setCancelable(false);

        Window window = verifyDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // These width and height values take effect only through the setAttributes call below.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wlp);
        verifyDialog.show();

        RippleView ripple_okay = verifyDialog.findViewById(R.id.ripple_okay);

        // Okay closes the dialog, opens RegistrationActivity and finishes this screen, so back
        // from registration does not return to code entry.
        ripple_okay.setOnClickListener(view -> {
            verifyDialog.dismiss();
            Intent intent = new Intent(this, RegistrationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        });
    }

    /**
     * Posts params through CustomRequest, which here takes no activity argument and no tag. It
     * makes one attempt with a 50-second timeout and no retries.
     */
    public void jsonObjectRequestVerifyOTP(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(OTPActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = jsonObject -> processJsonObjectVerifyOTP(jsonObject);

            Response.ErrorListener errorListener = volleyError -> {
                pDialog.dismiss();
                Toast toast = Toast.makeText(OTPActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            };
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, reponseListener, errorListener);
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getRequestQueue(OTPActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed only when response is non-null. A "true" status opens the success
     * dialog, and anything else toasts the server's message field.
     */
    private void processJsonObjectVerifyOTP(JSONObject response) {
        Log.d("VerifyOTP RESPONSE=", response.toString());
        if (response != null) {
            pDialog.dismiss();
            try {
                if (response.getString("status").equals("true")) {
                    verifyOTPDialog(OTPActivity.this);
                } else {
                    Toast toast_error = Toast.makeText(OTPActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast_error.setGravity(Gravity.CENTER, 0, 0);
                    toast_error.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same shape as the verify request but sends only mobile_number; its progress dialog replaces
     * the one held in pDialog.
     */
    public void jsonObjectRequestResendOTP(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(OTPActivity.this);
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
                    Toast toast = Toast.makeText(OTPActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, reponseListener, errorListener);
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getRequestQueue(OTPActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectResendOTP(JSONObject response) {
        Log.d("resend otp RESPONSE=", response.toString());
        if (response != null) {
            pDialog.dismiss();
            try {
                // On success the server's message is shown as a long toast. Otherwise the first
                // entry of errors.mobile_number is shown; for example,
                // {"status":"false","errors":{"mobile_number":["x"]}} toasts "x".
                if (response.getString("status").equals("true")) {
                    Toast toast_otp = Toast.makeText(OTPActivity.this, response.getString("message"), Toast.LENGTH_LONG);
                    toast_otp.setGravity(Gravity.CENTER, 0, 0);
                    toast_otp.show();
                } else {
                    JSONObject object = response.getJSONObject("errors");
                    JSONArray jsonArray = object.getJSONArray("mobile_number");
                    Toast toast_otp = Toast.makeText(OTPActivity.this, jsonArray.getString(0), Toast.LENGTH_LONG);
                    toast_otp.setGravity(Gravity.CENTER, 0, 0);
                    toast_otp.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(OTPActivity.this, response.optString("message", "Something went wrong. Please try again."), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

}

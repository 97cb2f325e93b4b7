/*
 * Checks the typed user name and password, posts them to the login endpoint and, when the server
 * reports success, saves the returned profile and token to private preferences before replacing
 * itself with MainActivity. onCreate runs init before onclick because the listeners use the view
 * fields that init fills. A login tap goes through jsonObjectRequestLogin, whose Volley callbacks
 * run on the main thread. They either show a generic error toast or pass the JSON to
 * processJsonObjectLogin. The pDialog field is shared across these steps: it is shown when a
 * request starts and closed by whichever path ends that request.
 */
package com.cydetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher and login screen. A successful login stores the user and token in "login_session" and
 * opens MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    private EditText edt_username, edt_password;
    private MaterialRippleLayout ripple_login;
    private TextView tv_forgot_password, tv_register;
    /**
     * A new dialog is created for every login attempt, and the response, error and catch paths
     * each dismiss the latest one.
     */
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must run before onclick, which attaches listeners to the views found here.
        init();
        onclick();
    }

    private void init() {
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        ripple_login = findViewById(R.id.ripple_login);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_register = findViewById(R.id.tv_register);
    }

    private void onclick() {
        ripple_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one field shows
                // an error at a time. The network check and the request run only after all three
                // checks pass.
                if (edt_username.getText().toString().trim().equals("")) {
                    edt_username.setError("User Name field is required.");
                    edt_username.requestFocus();
                } else if (edt_username.getText().toString().length() < 6) {
                    edt_username.setError("User name must be contain minimum 6 character.");
                    edt_username.requestFocus();
                } else if (TextUtils.isEmpty(edt_password.getText().toString())) {
                    edt_password.setError("Password is required.");
                    edt_password.requestFocus();
                } else if (CheckInternetConnection.haveNetworkConnection(WelcomeActivity.this)) {
                    Map<String, String> parameterData = new HashMap<>();
                    // The values are sent exactly as typed, without trimming, under the keys
                    // username and password.
                    parameterData.put("username", edt_username.getText().toString());
                    parameterData.put("password", edt_password.getText().toString());
                    jsonObjectRequestLogin(AppConstants.BASE_URL + "api/login", parameterData);
                } else {
                    // When there is no connection, no request is made and the app shows a dialog
                    // instead.
                    CheckInternetConnection.alertDialogInternet(WelcomeActivity.this);
                }
            }
        });

        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MobileVerifyActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    public void jsonObjectRequestLogin(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(this);
            // The dialog is not cancelable, so the user cannot close it with Back or an outside
            // touch while the login is in flight. Only the callbacks below or the catch close it.
            pDialog.setCancelable(false);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectLogin(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(WelcomeActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, reponseListener, errorListener);
            // A 50,000 ms timeout with a retry count of 0 means Volley sends the login once. After
            // about 50 seconds without a reply it reports a timeout to errorListener instead of
            // resending.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getRequestQueue(this).add(jsObjRequest);
        } catch (Exception e) {
            // Anything thrown while building or queueing the request is logged. The dialog is then
            // closed so the screen does not stay blocked.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectLogin(JSONObject response) {
        Log.d("login RESPONSE=", response.toString());
        if (response != null) {
            pDialog.dismiss();
            try {
                // Android's getString turns a JSON boolean true into the string "true", so either
                // form counts as success. Any other value falls through to the message toast.
                if (response.getString("status").equals("true")) {
                    JSONObject user = response.getJSONObject("user");
                    // Each getString below throws JSONException when its key is missing. The catch
                    // then skips the commit and the navigation, so no partial profile is saved and
                    // the login screen stays.
                    SharedPreferences.Editor editor = getSharedPreferences("login_session", MODE_PRIVATE).edit();
                    editor.putString("user_id", user.getString("id"));
                    editor.putString("token", response.getString("token"));
                    editor.putString("name", user.getString("name"));
                    editor.putString("email", user.getString("email"));
                    editor.putString("mobile", user.getString("mobile"));
                    editor.putString("address", user.getString("address"));
                    editor.putString("bank_name", user.getString("bank_name"));
                    editor.putString("branch_name", user.getString("branch_name"));
                    editor.putString("account_number", user.getString("account_number"));
                    editor.putString("ifsc", user.getString("ifsc"));
                    editor.putString("wallet", user.getString("wallet"));
                    editor.putString("image", user.getString("image"));
                    editor.putString("notification_status", user.getString("notification_status"));
                    // commit writes synchronously, so the session is stored before MainActivity
                    // starts and reads it.
                    editor.commit();

                    Toast toast = Toast.makeText(WelcomeActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // finish removes the login screen from the back stack, so pressing Back in
                    // MainActivity does not return here.
                    finish();
                } else {
                    // Any status other than "true" shows the server's message and leaves the typed
                    // fields in place for another try.
                    Toast toast = Toast.makeText(WelcomeActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

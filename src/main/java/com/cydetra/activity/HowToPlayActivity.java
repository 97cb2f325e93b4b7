/*
 * Fetches the how-to-play text from the server once and shows it, rendered from HTML, in a single
 * TextView. onCreate looks up the views, sets the back handlers and then calls processUI, which
 * starts the request only when the device has a network connection. jsonObjectRequestHowToPlay
 * shows the progress dialog and queues a GET tagged with this activity. processJsonObjectHowToPlay
 * closes the dialog and reads howToPlay.how_to_play. onDestroy passes the activity and the last
 * dialog to VolleySingleton.release.
 */
package com.cydetra.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HowToPlayActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    /**
     * Stays null if no request was started, for example when the network check failed; that null
     * then reaches VolleySingleton.release in onDestroy.
     */
    private TransparentProgressDialog pDialog;
    private TextView tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        init();
        onclick();
        // Called last, so tv_text is already found when the reply arrives.
        processUI();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        tv_text = findViewById(R.id.tv_text);
    }

    private void processUI() {
        if (CheckInternetConnection.haveNetworkConnection(HowToPlayActivity.this)) {
            Map<String, String> parameterData = new HashMap<String, String>();
            // The parameter map is empty, so the GET carries no query data. With no network only
            // the alert is shown, and tv_text keeps its layout text.
            jsonObjectRequestHowToPlay(AppConstants.BASE_URL + "api/how-to-play", parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(HowToPlayActivity.this);
        }
    }

    private void onclick() {

        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The arrow and the Back key both finish the screen with the same slide
                // animations.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void jsonObjectRequestHowToPlay(String URL, final Map<String, String> parameterData) {
        try {
            pDialog = new TransparentProgressDialog(HowToPlayActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectHowToPlay(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(HowToPlayActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            // Uses CustomRequestWithHeader with the activity passed as its final argument, as the
            // game-rates screen does.
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, URL, parameterData, reponseListener, errorListener, HowToPlayActivity.this);
            // A single attempt with a 50 s timeout. On error the dialog is dismissed and a message
            // is shown.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged with this activity, the same object handed to VolleySingleton.release in
            // onDestroy.
            jsObjRequest.setTag(HowToPlayActivity.this);
            RequestQueue queue = VolleySingleton.getRequestQueue(HowToPlayActivity.this);
            queue.add(jsObjRequest);
        } catch (Exception e) {
            // A throw while building or queuing is only logged, and the dialog closed, with no
            // toast.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectHowToPlay(JSONObject response) {
        Log.d("how to play=", response.toString());
        // Closed before the null check, so the spinner disappears on every successful callback.
        pDialog.dismiss();

        if (response != null) {
            try {
                // Expects an object howToPlay whose string field how_to_play is rendered as HTML.
                JSONObject howToPlay = response.getJSONObject("howToPlay");
                // The mode-taking fromHtml exists from API 24 (N); earlier devices fall back to
                // the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_text.setText(Html.fromHtml(howToPlay.getString("how_to_play"), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_text.setText(Html.fromHtml(howToPlay.getString("how_to_play")));
                }
            } catch (JSONException e) {
                // A missing object or key leaves tv_text as it was, and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy with the most recent dialog, or null if processUI never sent
        // a request.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

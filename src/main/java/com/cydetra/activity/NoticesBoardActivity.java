/*
 * Fetches one notice-board text from the server and renders it as HTML in a single text view.
 * onCreate looks up the views, wires the back arrow, then sends a parameterless GET to
 * api/notice-board if a connection exists; otherwise it shows the connectivity dialog. A progress
 * dialog held in pDialog is shown when the request starts and dismissed by either the success or
 * error path. Back arrow and system back both finish with the same slide transition, and onDestroy
 * hands the activity and dialog to VolleySingleton.release.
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

public class NoticesBoardActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    private TextView tv_text;
    /**
     * Created anew by each request call and dismissed by whichever callback ends that request;
     * onDestroy passes it to VolleySingleton.release.
     */
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices_board);
        // init must run before onclick and processUI, since both use the views it looks up and
        // would dereference null fields otherwise.
        init();
        onclick();
        processUI();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        tv_text = findViewById(R.id.tv_text);
    }

    private void processUI() {
        // Without a connection no request is queued and no progress dialog is created.
        if (CheckInternetConnection.haveNetworkConnection(NoticesBoardActivity.this)) {
            Map<String, String> parameterData = new HashMap<String, String>();
            String url = AppConstants.BASE_URL + "api/notice-board";
            jsonObjectRequestNoticeBoard(url, parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(NoticesBoardActivity.this);
        }
    }

    private void onclick() {
        // back arrow
        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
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

    public void jsonObjectRequestNoticeBoard(String url, final Map<String, String> params) {
        try {
            // Shown before queuing so progress covers the whole round trip; every later path,
            // success, error or a thrown exception, must dismiss it.
            pDialog = new TransparentProgressDialog(NoticesBoardActivity.this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectNoticeBoard(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(NoticesBoardActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, this);
            // DefaultRetryPolicy takes timeout in milliseconds, retry count and backoff
            // multiplier, so this is one attempt waiting up to 50 seconds with no retries.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging with this activity lets the request be cancelled by tag through the queue's
            // cancelAll.
            jsObjRequest.setTag(NoticesBoardActivity.this);
            VolleySingleton.getRequestQueue(NoticesBoardActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectNoticeBoard(JSONObject response) {
        Log.d("how to play=", response.toString());
        pDialog.dismiss();
        if (response != null) {
            try {
                JSONObject noticeboard = response.getJSONObject("noticeBoard");
                // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older devices use the
                // single-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_text.setText(Html.fromHtml(noticeboard.getString("notice_board"), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_text.setText(Html.fromHtml(noticeboard.getString("notice_board")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity and its dialog are still valid.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

/*
 * Shows server notifications in a ListView, or a no-message text when there are none. onCreate
 * binds the toolbar and views, sends a parameterless GET to api/notification-list, then wires the
 * back arrow. The response handler rebuilds arrayList from the notification array, turning each
 * item's message and created_at into a NotificationModel, and attaches a new NotificationAdapter
 * over the whole list. A status other than "true" hides the list and shows tv_no_message instead.
 * The shared pDialog is shown when the request starts and dismissed on the error path or at the
 * end of the response handler.
 */
package com.cydetra.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.adapter.NotificationAdapter;
import com.cydetra.model.NotificationModel;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.RippleView;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequestWithHeader;
import com.cydetra.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RippleView ripple_back_arrow;
    private ListView notification_lisView;
    private TransparentProgressDialog pDialog;
    /**
     * Reused across responses; cleared at the start of each parse so rows from an earlier load are
     * never duplicated.
     */
    private ArrayList<NotificationModel> arrayList = new ArrayList<>();
    private TextView tv_no_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        init();
        processUI();
        onclick();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the toolbar's default title; the screen relies on its own toolbar views instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The back arrow is looked up inside the toolbar view rather than the whole layout.
        ripple_back_arrow = toolbar.findViewById(R.id.ripple_back_arrow);
        notification_lisView = findViewById(R.id.notification_lisView);
        tv_no_message = findViewById(R.id.tv_no_message);
    }

    private void processUI() {
        // No connectivity check is made before this request, so an offline start ends in the error
        // listener's toast rather than the connectivity dialog.
        Map<String, String> parameterData = new HashMap<String, String>();
        String url = AppConstants.BASE_URL + "api/notification-list";
        jsonObjectRequestGetNotification(url, parameterData);
    }

    private void onclick() {
        //back arrow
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

    public void jsonObjectRequestGetNotification(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(NotificationActivity.this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetNotification(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(NotificationActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, this);
            // One attempt with a 50-second timeout and no retries, the same policy as the other
            // screens.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging with this activity lets the request be cancelled by tag through the queue's
            // cancelAll.
            jsObjRequest.setTag(NotificationActivity.this);
            VolleySingleton.getRequestQueue(NotificationActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectGetNotification(JSONObject response) {
        Log.d("get notification =", response.toString());
        // Cleared before the null check, so even a failed parse starts from an empty list.
        arrayList.clear();
        if (response != null) {
            try {
                // The status key is read as ststus and must equal the string "true"; a missing key
                // throws JSONException and neither the list nor the empty text changes.
                if (response.getString("ststus").equals("true")) {
                    JSONArray notifications = response.getJSONArray("notification");
                    // Example: an array of three objects gives three models in server order, then
                    // one adapter set over all three.
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject object = notifications.getJSONObject(i);
                        NotificationModel model = new NotificationModel();
                        model.setMsg(object.getString("message"));
                        model.setTime(object.getString("created_at"));
                        arrayList.add(model);
                    }
                    // A fresh adapter is created on each successful response instead of updating
                    // an existing one.
                    notification_lisView.setAdapter(new NotificationAdapter(NotificationActivity.this, arrayList));
                } else {
                    pDialog.dismiss();
                    // The empty state swaps the list for tv_no_message; nothing here makes the
                    // list visible again on a later success.
                    notification_lisView.setVisibility(View.GONE);
                    tv_no_message.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {

            }
        }
        // Runs on every path past the log line, including both catch blocks, so the dialog closes
        // whether or not parsing succeeded.
        pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

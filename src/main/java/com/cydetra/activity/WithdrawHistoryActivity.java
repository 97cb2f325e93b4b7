/*
 * Fetches the user's withdrawal history with a GET request and turns each entry's server timestamp
 * into a readable English label. The rows are shown through WithdrawAdapter, or a "not found" text
 * is shown when the list is empty. processUI is the only place a load starts, from onCreate and
 * from swipe-to-refresh, and it sends the request only when a network connection exists. The
 * shared arrayList is cleared at the start of each response, so every load replaces the rows
 * rather than adding to them. The progress dialog is shown per request, dismissed by the response
 * or error callback, and passed to VolleySingleton.release in onDestroy.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.adapter.WithdrawAdapter;
import com.cydetra.model.WithdrawModel;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.RippleView;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequestWithHeader;
import com.cydetra.volley.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's withdrawals (time, status, amount) from the server.
 */
public class WithdrawHistoryActivity extends AppCompatActivity {

    private ListView listview;
    private RippleView ripple_back_arrow;
    /**
     * Owned by this activity and handed to each new WithdrawAdapter, so the adapter and the parser
     * share the same list object.
     */
    private ArrayList<WithdrawModel> arrayList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TransparentProgressDialog pDialog;
    private TextView tv_history_found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        listview = findViewById(R.id.listview);
        tv_history_found = findViewById(R.id.tv_history_found);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
    }

    private void processUI() {
        if (CheckInternetConnection.haveNetworkConnection(WithdrawHistoryActivity.this)) {
            Map<String, String> parameterData = new HashMap<>();
            // The map is empty, so the request carries no parameters of its own.
            jsonObjectRequestGetWithdrawHistory(AppConstants.BASE_URL + "api/withdraw-history", parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(WithdrawHistoryActivity.this);
        }
    }

    private void onclick() {
        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                processUI();
                // The swipe spinner stops right away instead of when the response arrives. The
                // progress dialog shown by the request covers the wait.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back arrow, including the slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void jsonObjectRequestGetWithdrawHistory(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(WithdrawHistoryActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetWithdrawHistory(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(WithdrawHistoryActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, WithdrawHistoryActivity.this);
            // A 50,000 ms timeout with 0 retries, so the request is sent once and errorListener
            // fires if no reply comes within about 50 seconds.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging the request with this activity lets Volley's tag-based cancellation match
            // every request this screen sends.
            jsObjRequest.setTag(WithdrawHistoryActivity.this);
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(WithdrawHistoryActivity.this);
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectGetWithdrawHistory(JSONObject jsonObject) {
        Log.d("withdraw history=", jsonObject.toString());
        pDialog.dismiss();
        // Cleared before parsing so that after a refresh no rows from an earlier load remain in
        // the list.
        arrayList.clear();
        if (jsonObject != null) {
            try {
                JSONArray withdraw_history = jsonObject.getJSONArray("withdraw_history");
                // An empty array hides the refresh layout, and with it the list, and shows
                // tv_history_found. A non-empty array reverses this, which matters when an earlier
                // load was empty.
                if (withdraw_history.length() > 0) {
                    tv_history_found.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < withdraw_history.length(); i++) {
                        JSONObject object = withdraw_history.getJSONObject(i);
                        String time = object.getString("create_time");
                        // A ParseException drops only this row and the loop continues. A
                        // JSONException from any row ends the loop and goes to the outer catch.
                        try {
                            // The timestamp is parsed with the device's default locale but
                            // formatted with Locale.ENGLISH, so weekday and month names are
                            // English in any device language. For example, 13:05:00 is shown as
                            // 01:05 PM after the weekday, month and day.
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = dateFormatter.parse(time);
                            SimpleDateFormat timeFormatter = new SimpleDateFormat("EEE, MMM d hh:mm a", Locale.ENGLISH);
                            WithdrawModel model = new WithdrawModel();
                            model.setTime(timeFormatter.format(date));
                            model.setStatus(object.getString("status"));
                            model.setAmount(object.getString("amount"));
                            arrayList.add(model);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new adapter is set on each load instead of notifying an existing one.
                    listview.setAdapter(new WithdrawAdapter(WithdrawHistoryActivity.this, arrayList));
                } else {
                    tv_history_found.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Rows parsed before the failure are still shown, followed by the generic error
                // toast. When the withdraw_history key itself is missing, the list set here is
                // empty. This path leaves both visibilities as they were.
                listview.setAdapter(new WithdrawAdapter(WithdrawHistoryActivity.this, arrayList));
                Toast toast = Toast.makeText(WithdrawHistoryActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, and passes along the dialog, which may still be showing.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

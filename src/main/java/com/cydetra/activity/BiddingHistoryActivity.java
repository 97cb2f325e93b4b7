/*
 * Fetches the user's bidding history from the server and lists it, one row per entry with a
 * reformatted timestamp. processUI starts a GET through jsonObjectRequestGetBiddingHistory on
 * create and on each swipe refresh. processJsonObjectGetBiddingHistory rebuilds arrayList from the
 * "bidding_history" array and sets a fresh BiddingHistoryAdapter, or switches to the empty-state
 * text when the array is empty. pDialog is shared between the request and response paths and
 * handed to VolleySingleton.release when the activity is destroyed.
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
import com.cydetra.adapter.BiddingHistoryAdapter;
import com.cydetra.model.BiddingHistoryModel;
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

public class BiddingHistoryActivity extends AppCompatActivity {

    private ListView listview;
    private RippleView ripple_back_arrow;
    /**
     * Cleared at the start of each response, so a refresh replaces the rows instead of appending
     * to them.
     */
    private ArrayList<BiddingHistoryModel> arrayList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TransparentProgressDialog pDialog;
    /**
     * Shown only when the server returns an empty history; the refresh layout holding the list is
     * hidden at the same time.
     */
    private TextView tv_history_found;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_history);
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = (RippleView) findViewById(R.id.ripple_back_arrow);
        listview = (ListView) findViewById(R.id.listview);
        tv_history_found = (TextView) findViewById(R.id.tv_history_found);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
    }

    private void processUI() {
        // Without a connection no request is made and the current list stays as it is.
        if (CheckInternetConnection.haveNetworkConnection(BiddingHistoryActivity.this)) {
            Map<String, String> parameterData = new HashMap<>();
            // The params map is empty, so this GET carries no form data.
            jsonObjectRequestGetBiddingHistory(AppConstants.BASE_URL + "api/bidding-history", parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(BiddingHistoryActivity.this);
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
        // SWIPE REFRESH
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped right after the request is queued, not when the
                // reply arrives; the progress dialog covers the wait.
                processUI();
                // REFRESH COMPLETE
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void jsonObjectRequestGetBiddingHistory(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(BiddingHistoryActivity.this);
            pDialog.show();

            final Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetBiddingHistory(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(BiddingHistoryActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, BiddingHistoryActivity.this);
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag is this activity instance, the same object handed to VolleySingleton.release
            // in onDestroy.
            jsObjRequest.setTag(BiddingHistoryActivity.this);
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(BiddingHistoryActivity.this);
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    /**
     * Each entry must have id, create_time, message, amount and result_status. getString throws
     * for a missing key, which ends the loop and jumps to the JSONException handler.
     */
    private void processJsonObjectGetBiddingHistory(JSONObject jsonObject) {
        Log.d("bidding history=", jsonObject.toString());
        pDialog.dismiss();
        arrayList.clear();
        if (jsonObject != null) {
            try {
                JSONArray bidding_history = jsonObject.getJSONArray("bidding_history");
                if (bidding_history.length() > 0) {
                    tv_history_found.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bidding_history.length(); i++) {
                        JSONObject object = bidding_history.getJSONObject(i);
                        String id = object.getString("id");
                        String time = object.getString("create_time");
                        String message = object.getString("message");
                        String amount = object.getString("amount");
                        String result_status = object.getString("result_status");

                        // CONVERT DATE FORMAT
                        try {
                            // Parses create_time as 24-hour "yyyy-MM-dd HH:mm:ss" and reformats it
                            // with English names. For example, a time of 13:05 shows as "01:05 PM"
                            // after the weekday, month and day.
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = dateFormatter.parse(time);
                            SimpleDateFormat timeFormatter = new SimpleDateFormat("EEE, MMM d hh:mm a", Locale.ENGLISH);
                            String displayValue = timeFormatter.format(date);
                            BiddingHistoryModel model = new BiddingHistoryModel();
                            model.setId(id);
                            model.setTime(displayValue);
                            model.setMessage(message);
                            model.setAmount(amount);
                            model.setResult_status(result_status);
                            arrayList.add(model);
                        } catch (ParseException e) {
                            // A row whose time does not parse is dropped, and the loop moves on to
                            // the next entry.
                            e.printStackTrace();
                        }
                    }
                    // A new adapter is set on every load rather than updating the old one.
                    listview.setAdapter(new BiddingHistoryAdapter(BiddingHistoryActivity.this, arrayList));
                } else {
                    tv_history_found.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Rows parsed before the failing entry are still shown, because arrayList keeps
                // them.
                listview.setAdapter(new BiddingHistoryAdapter(BiddingHistoryActivity.this, arrayList));
                Toast toast = Toast.makeText(BiddingHistoryActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, passing the tag object and the current dialog. The dialog
        // is still null if no request was ever made because the device was offline.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

/*
 * Loads the account history from the server and shows it as a list. onCreate binds the views,
 * sends a GET to the account-history endpoint through the shared Volley queue if a network
 * connection is found, and wires back navigation and pull-to-refresh. Each JSON response is turned
 * into AccountStatementModel rows with reformatted timestamps, which back a new
 * AccountStatementAdapter. An empty history hides the list and shows a text view instead. One
 * progress dialog covers each request and is passed to VolleySingleton.release when the activity
 * is destroyed.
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
import com.cydetra.adapter.AccountStatementAdapter;
import com.cydetra.model.AccountStatementModel;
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

public class AccountStatementActivity extends AppCompatActivity {

    private ListView listview;
    private RippleView ripple_back_arrow;
    private TransparentProgressDialog pDialog;
    private TextView tv_history_found;
    /**
     * One list is reused for every load and cleared at the start of each response, so a refresh
     * replaces the rows instead of appending duplicates.
     */
    private ArrayList<AccountStatementModel> arrayList = new ArrayList<AccountStatementModel>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_statement);

        // init must run first, because processUI and onclick both use the views it looks up.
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

    /**
     * Without a connection only an alert is shown and no request is sent. The parameter map is
     * empty because the call is a plain GET.
     */
    private void processUI() {
        if (CheckInternetConnection.haveNetworkConnection(AccountStatementActivity.this)) {
            Map<String, String> parameterData = new HashMap<>();
            jsonObjectRequestGetAccountStatement(AppConstants.BASE_URL + "api/account-history", parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(AccountStatementActivity.this);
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
                // Each pull starts a fresh request. The swipe spinner is stopped at once, so the
                // progress dialog is the only loading indicator.
                processUI();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Each call creates a new progress dialog and stores it in pDialog, replacing any earlier one.
     * Both listeners dismiss the dialog that belongs to the latest call.
     */
    public void jsonObjectRequestGetAccountStatement(String url, final Map<String, String> params) {

        try {
            pDialog = new TransparentProgressDialog(this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectGetAccountStatement(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the dialog is closed and a message shown; the
                    // list keeps whatever it last showed.
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(AccountStatementActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            // The request is sent as GET with the empty parameter map, and the activity is passed
            // as its context.
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, AccountStatementActivity.this);

            // The timeout is 50000 ms with zero retries, so a slow server produces one error after
            // about 50 seconds rather than repeated requests.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging the request with this activity lets Volley cancel queued requests by that
            // tag.
            jsObjRequest.setTag(AccountStatementActivity.this);
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
            requestQueue.add(jsObjRequest);

        } catch (Exception e) {
            // If building or queueing the request throws, the dialog is closed and nothing is
            // sent.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectGetAccountStatement(JSONObject response) {
        Log.d("statement RESPONSE=", response.toString());
        // The dialog is dismissed before parsing, so a parse failure never leaves it showing.
        pDialog.dismiss();
        arrayList.clear();
        try {
            // A response without an account_history array throws JSONException, which is handled
            // in the catch below.
            JSONArray jarr = response.getJSONArray("account_history");
            if (jarr.length() > 0) {
                Log.d("length=", "" + jarr.length());
                tv_history_found.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jobj = jarr.getJSONObject(i);
                    // getString throws if any of these keys is missing, which ends the whole loop
                    // and jumps to the JSONException handler.
                    String id = jobj.getString("id");
                    String time = jobj.getString("create_time");
                    String message = jobj.getString("message");
                    String amount = jobj.getString("amount");
                    String balance = jobj.getString("balance");

                    try {
                        //Parse date and time
                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = inFormat.parse(time);
                        SimpleDateFormat outFormat = new SimpleDateFormat("EEE, MMM d hh:mm a", Locale.ENGLISH);
                        String timevalue = outFormat.format(date);

                        AccountStatementModel mModal = new AccountStatementModel();
                        mModal.setId(id);
                        mModal.setTime(timevalue);
                        mModal.setMessage(message);
                        mModal.setAmount(amount);
                        mModal.setBalance(balance);

                        arrayList.add(mModal);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is set on every successful load, so the list always reflects the
                // rebuilt arrayList.
                listview.setAdapter(new AccountStatementAdapter(AccountStatementActivity.this, arrayList));
            } else {
                tv_history_found.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // After a JSON error, the rows parsed before the failure are still shown, along with
            // the error message.
            listview.setAdapter(new AccountStatementAdapter(AccountStatementActivity.this, arrayList));
            Toast toast = Toast.makeText(AccountStatementActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is handed to VolleySingleton.release before super.onDestroy, so cleanup runs
        // while the activity is still valid.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

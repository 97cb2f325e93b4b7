/*
 * Loads a list of results when the screen opens and again on each swipe-to-refresh, using a GET
 * request to the results endpoint with an empty parameter map. The response carries two arrays,
 * "results" and "result", whose entries become ResultsModel objects tagged "normal" and "delhi"
 * respectively and are shown through ResultsAdapter. A parse failure hides the list and shows
 * tv_history_found. As in registration, pDialog is shown before each request and dismissed by
 * either callback. onDestroy hands the activity and dialog to VolleySingleton.release.
 */
package com.cydetra.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.adapter.ResultsAdapter;
import com.cydetra.model.ResultsModel;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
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

public class ResultActivity extends AppCompatActivity{
    private RippleView ripple_back_arrow;
    private RecyclerView recyclerView;
    /**
     * One list instance is reused across refreshes; it is cleared at the start of each response
     * and then handed to a new adapter.
     */
    private ArrayList<ResultsModel> arrayList = new ArrayList<ResultsModel>();
    private TextView tv_history_found;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        init();
        processUI();
        // init must run before processUI and onclick, which use the views it binds.
        onclick();
    }

    private void init() {
        ripple_back_arrow = (RippleView) findViewById(R.id.ripple_back_arrow);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_history_found = (TextView) findViewById(R.id.tv_history_found);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
    }

    private void processUI(){
        if (CheckInternetConnection.haveNetworkConnection(ResultActivity.this)) {
            Map<String, String> parameterData = new HashMap<String, String>();
            // The map is empty, so no parameters are added to the GET request.
            jsonObjectRequestManageSatta(AppConstants.BASE_URL + "api/results", parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(ResultActivity.this);
        }
    }

    private void onclick(){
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
                // The spinner is stopped as soon as the request is queued, not when the response
                // arrives; the progress dialog is the only loading indicator while the request is
                // in flight.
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
     * Follows the same show-dialog, build-listeners, queue pattern as registration, but uses
     * CustomRequestWithHeader and passes the activity to it.
     */
    public void jsonObjectRequestManageSatta(String url, final Map<String, String> params) {
        try {
            pDialog =new TransparentProgressDialog(ResultActivity.this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectManageSatta(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(ResultActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, ResultActivity.this);
            // 50000 ms timeout and zero retries, so a single failed attempt reaches errorListener.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            jsObjRequest.setTag(ResultActivity.this);
            RequestQueue rq = VolleySingleton.getRequestQueue(ResultActivity.this);
            rq.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectManageSatta(JSONObject response) {
        Log.d("results RESPONSE=", response.toString());
        pDialog.dismiss();
        // Cleared before parsing so a refresh replaces the list instead of appending to it.
        arrayList.clear();
        if (response != null) {
            try {
                // The list is made visible before parsing; the catch block reverses this if any
                // key is missing.
                recyclerView.setVisibility(View.VISIBLE);
                tv_history_found.setVisibility(View.GONE);

                // Both arrays are required, and each entry must contain all seven string fields
                // read below. Entries from "results" are added first, then those from "result", so
                // the list shows the "normal" group before the "delhi" group.
                JSONArray game_jsonArray = response.getJSONArray("results");
                for (int i = 0; i < game_jsonArray.length(); i++) {
                    JSONObject jsonObject = game_jsonArray.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String open_pana = jsonObject.getString("open_pana");
                    String open_aakda = jsonObject.getString("open_aakda");
                    String open_end_time = jsonObject.getString("open_end_time");

                    String close_pana = jsonObject.getString("close_pana");
                    String close_aakda = jsonObject.getString("close_aakda");
                    String close_end_time = jsonObject.getString("close_end_time");

                    ResultsModel resultsModel = new ResultsModel();
                    resultsModel.setTitle(title);
                    resultsModel.setOpen_pana(open_pana);
                    resultsModel.setOpen_aakda(open_aakda);
                    resultsModel.setOpen_end_time(open_end_time);
                    resultsModel.setClose_pana(close_pana);
                    resultsModel.setClose_aakda(close_aakda);
                    resultsModel.setClose_end_time(close_end_time);
                    resultsModel.setGame_type("normal");
                    arrayList.add(resultsModel);
                }

                // The key is singular, distinct from "results" above. If it is absent,
                // getJSONArray throws after the first loop has filled the list, and the catch
                // block shows the empty message instead of those rows.
                JSONArray delhi_game_jsonArray = response.getJSONArray("result");
                for (int i = 0; i < delhi_game_jsonArray.length(); i++) {
                    JSONObject jsonObject = delhi_game_jsonArray.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String open_pana = jsonObject.getString("open_pana");
                    String open_aakda = jsonObject.getString("open_aakda");
                    String open_end_time = jsonObject.getString("open_end_time");

                    String close_pana = jsonObject.getString("close_pana");
                    String close_aakda = jsonObject.getString("close_aakda");
                    String close_end_time = jsonObject.getString("close_end_time");

                    ResultsModel resultsModel = new ResultsModel();
                    resultsModel.setTitle(title);
                    resultsModel.setOpen_pana(open_pana);
                    resultsModel.setOpen_aakda(open_aakda);
                    resultsModel.setOpen_end_time(open_end_time);
                    resultsModel.setClose_pana(close_pana);
                    resultsModel.setClose_aakda(close_aakda);
                    resultsModel.setClose_end_time(close_end_time);
                    resultsModel.setGame_type("delhi");
                    arrayList.add(resultsModel);
                }

                // A new layout manager and adapter are installed on every successful response,
                // after the list is fully built, so the adapter always receives the complete data.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new ResultsAdapter(ResultActivity.this, arrayList));

            }catch (JSONException e) {
                // Any JSONException hides the list and shows the empty-state text; rows already
                // added stay in arrayList but are not displayed until the next successful load
                // clears and rebuilds it.
                recyclerView.setVisibility(View.GONE);
                tv_history_found.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the activity and its dialog are passed to
        // VolleySingleton.release while the activity is still being torn down.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

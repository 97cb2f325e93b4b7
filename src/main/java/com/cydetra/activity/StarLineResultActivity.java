/*
 * Lists past star line results. processUI runs from onCreate and on each swipe-to-refresh; it
 * checks connectivity and issues a GET through jsonObjectRequestManageSatta. Its listener hands
 * the JSON to processJsonObjectManageSatta, which turns each entry of the results array into a
 * ResultsModel for StarLineResultAdapter. Unlike the other star line screens, there is no status
 * check: only a parsing failure switches the view to the no-history message.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.adapter.StarLineResultAdapter;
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

public class StarLineResultActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    private RecyclerView recyclerView;
    private TransparentProgressDialog pDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shown only after a parsing failure, and hidden again at the start of each parse.
     */
    private TextView tv_history_found;

    /**
     * Backing list of the results adapter, cleared whenever a response arrives.
     */
    private ArrayList<ResultsModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_result);

        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        recyclerView = findViewById(R.id.recyclerView);
        tv_history_found = findViewById(R.id.tv_history_found);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
    }

    private void processUI() {
        if (CheckInternetConnection.haveNetworkConnection(this)) {

            Map<String, String> parameterData = new HashMap<>();

            jsonObjectRequestManageSatta(AppConstants.BASE_URL + "api/star-game-result", parameterData);
        } else {
            // Offline, the shared connectivity alert is shown and no request is made.
            CheckInternetConnection.alertDialogInternet(this);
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
                // The spinner stops immediately; the progress dialog shows the pending request
                // instead.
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

    public void jsonObjectRequestManageSatta(String url, final Map<String, String> params) {
        try {
            // A fresh dialog per call; the success path dismisses it in
            // processJsonObjectManageSatta and the error path dismisses it below.
            pDialog = new TransparentProgressDialog(StarLineResultActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    processJsonObjectManageSatta(jsonObject);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(StarLineResultActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, this);
            // One attempt with a 50 second timeout, since the retry count is zero.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsObjRequest.setTag(StarLineResultActivity.this);
            VolleySingleton.getRequestQueue(this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectManageSatta(JSONObject response) {
        Log.d("starline results =", "" + response.toString());
        pDialog.dismiss();

        arrayList.clear();

        if (response != null) {
            try {
                // Visibility is reset before parsing so the no-history text from an earlier
                // failure disappears once data arrives.
                recyclerView.setVisibility(View.VISIBLE);
                tv_history_found.setVisibility(View.GONE);
                // A missing results key throws here and falls through to the catch. An empty array
                // instead gives an empty list with the message still hidden.
                JSONArray jsonArray = response.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String open_pana = jsonObject.getString("open_pana");
                    String open_aakda = jsonObject.getString("open_aakda");
                    String open_end_time = jsonObject.getString("open_end_time");

                    ResultsModel resultsModel = new ResultsModel();
                    resultsModel.setTitle(title);
                    resultsModel.setOpen_pana(open_pana);
                    resultsModel.setOpen_aakda(open_aakda);
                    resultsModel.setOpen_end_time(open_end_time);

                    arrayList.add(resultsModel);
                }

                // Vertical, not reversed, so results appear in the order the server sent them.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                StarLineResultAdapter mAdapter = new StarLineResultAdapter(this, arrayList);
                recyclerView.setAdapter(mAdapter);

            } catch (JSONException e) {
                // Entries parsed before a failing item stay in arrayList, but the RecyclerView is
                // hidden and the no-history text is shown instead.
                recyclerView.setVisibility(View.GONE);
                tv_history_found.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Passes the activity and its latest dialog to VolleySingleton.release before the
        // superclass teardown.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

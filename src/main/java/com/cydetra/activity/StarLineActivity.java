/*
 * Shows the star line screen by fetching one JSON payload with a GET request and filling two lists
 * from it: game rates go to the title list and games go to the game list. processUI runs on
 * creation and on each swipe-to-refresh; it checks connectivity and calls
 * jsonObjectRequestManageSatta. That method shows a progress dialog and queues the request. Volley
 * then delivers the reply to processJsonObjectManageSatta, which dismisses the dialog, rebuilds
 * both backing lists and attaches fresh adapters. The toolbar title comes from the starting
 * intent, and the result button opens StarLineResultActivity.
 */
package com.cydetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.cydetra.adapter.StarLineGameAdapter;
import com.cydetra.adapter.StarLineTitleApdapter;
import com.cydetra.model.ManageSattaModel;
import com.cydetra.model.OpenPlayModel;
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

public class StarLineActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    private TextView toolbar_text;
    private Button btn_result;
    private RecyclerView recyclerView_title, recyclerView_game;
    /**
     * Replaced by a new dialog on every request, so the callbacks always dismiss the dialog from
     * the latest call.
     */
    private TransparentProgressDialog pDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list of the title RecyclerView. Despite its name it holds the gameRate entries, and
     * it is cleared and refilled on each response.
     */
    private ArrayList<OpenPlayModel> arrayListTitle = new ArrayList<>();
    /**
     * Backing list of the game RecyclerView, filled from the manageSatta array of the response.
     */
    private ArrayList<ManageSattaModel> arrayListStarline = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line);

        init();
        onclick();
        processUI();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        toolbar_text = findViewById(R.id.toolbar_text);
        recyclerView_title = findViewById(R.id.recyclerView_title);
        recyclerView_game = findViewById(R.id.recyclerView_game);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        btn_result = findViewById(R.id.btn_result);

        // The caller passes the title under the starline_title extra; a missing extra gives null,
        // which the TextView shows as empty text.
        toolbar_text.setText(getIntent().getStringExtra("starline_title"));
    }

    private void processUI() {
        // Without a connection nothing is requested and no message appears, so the lists keep
        // whatever they showed before.
        if (CheckInternetConnection.haveNetworkConnection(this)) {

            // The endpoint takes no parameters, so an empty map is passed along.
            Map<String, String> parameterData = new HashMap<>();

            jsonObjectRequestManageSatta(AppConstants.BASE_URL + "api/star-line-game", parameterData);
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
                // The spinner is switched off right after the request is queued. The progress
                // dialog shown by jsonObjectRequestManageSatta covers the wait instead.
                processUI();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        btn_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StarLineActivity.this, StarLineResultActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes with the same slide animation as the back arrow rather than the default back
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends a GET through CustomRequestWithHeader, which also receives this activity. Success goes
     * to processJsonObjectManageSatta, which dismisses the dialog; failure dismisses it here and
     * shows a centred toast.
     */
    public void jsonObjectRequestManageSatta(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(StarLineActivity.this);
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
                    Toast toast = Toast.makeText(StarLineActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, this);
            // A 50 second timeout with zero retries means a slow server produces a single error
            // callback rather than a repeated request.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging with the activity lets this screen's requests be matched by Volley's
            // cancelAll(tag).
            jsObjRequest.setTag(StarLineActivity.this);
            VolleySingleton.getRequestQueue(this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectManageSatta(JSONObject response) {
        Log.d("star line RESPONSE=", "" + response.toString());
        pDialog.dismiss();

        // Both lists are cleared before the status check, so a non-true status leaves them empty
        // behind hidden views.
        arrayListTitle.clear();
        arrayListStarline.clear();

        if (response != null) {
            try {
                // Status is compared as the string "true"; any other value hides both lists.
                if (response.getString("status").equals("true")) {

                    recyclerView_title.setVisibility(View.VISIBLE);
                    recyclerView_game.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = response.getJSONArray("manageSatta");
                    JSONArray gameRateArray = response.getJSONArray("gameRate");

                    // Every field is read with getString, so a missing key throws JSONException.
                    // Parsing then stops before any adapter is attached.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("title");
                        String open_pana = jsonObject.getString("open_pana");
                        String open_aakda = jsonObject.getString("open_aakda");
                        String open_end_time = jsonObject.getString("open_end_time");
                        String open_action = jsonObject.getString("open_action");

                        ManageSattaModel manageSattaModel = new ManageSattaModel();
                        manageSattaModel.setId(id);
                        manageSattaModel.setTitle(title);
                        manageSattaModel.setOpen_pana(open_pana);
                        manageSattaModel.setOpen_aakda(open_aakda);
                        manageSattaModel.setOpen_end_time(open_end_time);
                        manageSattaModel.setOpen_action(open_action);

                        arrayListStarline.add(manageSattaModel);
                    }

                    // These entries carry rate data only; the name field fills the model's name
                    // and no game_type is set.
                    for (int i = 0; i < gameRateArray.length(); i++) {
                        JSONObject jsonObject = gameRateArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String title = jsonObject.getString("name");
                        String game_rate = jsonObject.getString("game_rate");
                        String game_rate_limit = jsonObject.getString("game_rate_limit");

                        OpenPlayModel openPlayModel = new OpenPlayModel();
                        openPlayModel.setId(id);
                        openPlayModel.setName(title);
                        openPlayModel.setGame_rate(game_rate);
                        openPlayModel.setGame_rate_limit(game_rate_limit);

                        arrayListTitle.add(openPlayModel);
                    }

                    // New layout managers and adapters are built on every response and replace the
                    // previous ones, rather than notifying the old adapters.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
                    recyclerView_title.setLayoutManager(mLayoutManager);
                    StarLineTitleApdapter mAdapter = new StarLineTitleApdapter(this, arrayListTitle);
                    recyclerView_title.setAdapter(mAdapter);

                    RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
                    recyclerView_game.setLayoutManager(mLayoutManager1);
                    StarLineGameAdapter mAdapter1 = new StarLineGameAdapter(this, arrayListStarline);
                    recyclerView_game.setAdapter(mAdapter1);
                } else {
                    recyclerView_title.setVisibility(View.GONE);
                    recyclerView_game.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Hands this activity and its latest dialog to VolleySingleton.release before the
        // superclass teardown.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

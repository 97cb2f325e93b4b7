/*
 * Shows the play options of one star line game as a two-column grid. processUI sets the toolbar
 * from the name extra. When online, it requests the option list for the id saved under satta_id in
 * the manage_satta preferences; when offline, it shows the connectivity alert. The response
 * handler builds OpenPlayModel items for StarLinePlayNowAdapter. If status is not true, it instead
 * toasts that bidding is closed and closes the screen.
 */
package com.cydetra.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.adapter.StarLinePlayNowAdapter;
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

public class StarLinePlayNowActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    private TextView toolbar_text;
    private RecyclerView recyclerView;
    private TransparentProgressDialog pDialog;

    /**
     * Backing list for the grid adapter, cleared at the start of each response.
     */
    private ArrayList<OpenPlayModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_line_play_now);

        init();
        // The request completes later through Volley's listener, so wiring the back arrow after
        // processUI still happens before any response is handled.
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        toolbar_text = findViewById(R.id.toolbar_text);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void processUI() {
        toolbar_text.setText(getIntent().getStringExtra("name"));

        if (CheckInternetConnection.haveNetworkConnection(this)) {
            SharedPreferences pref = getSharedPreferences("manage_satta", MODE_PRIVATE);

            Map<String, String> parameterData = new HashMap<>();

            // The saved id becomes the last path segment. The default is an empty id when nothing
            // was saved under satta_id.
            jsonObjectRequestOpenPlay(AppConstants.BASE_URL + "api/star-game-play/" + pref.getString("satta_id", ""), parameterData);
        } else {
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
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Same request pattern as the other star line screens: a GET via CustomRequestWithHeader
     * behind a fresh progress dialog, with success routed to processJsonObjectOpenPlay.
     */
    public void jsonObjectRequestOpenPlay(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(StarLinePlayNowActivity.this);
            pDialog.show();

            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    processJsonObjectOpenPlay(jsonObject);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(StarLinePlayNowActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, this);
            // A 50 second timeout and zero retries give one attempt per screen opening.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag lets Volley's cancelAll(tag) find requests made by this activity.
            jsObjRequest.setTag(StarLinePlayNowActivity.this);
            VolleySingleton.getRequestQueue(this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectOpenPlay(JSONObject response) {
        Log.d("star play now RESPONSE=", "" + response.toString());
        pDialog.dismiss();

        arrayList.clear();

        if (response != null) {
            try {
                // A non-true status is treated as closed bidding: the grid is hidden, a long toast
                // is shown and the activity finishes itself.
                if (response.getString("status").equals("true")) {

                    recyclerView.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = response.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // game_type is read from the top level of the response, not from the item,
                        // so every grid entry carries the same value.
                        String game_type = response.getString("game_type");
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String game_rate_limit = jsonObject.getString("game_rate_limit");

                        OpenPlayModel openPlayModel = new OpenPlayModel();

                        openPlayModel.setId(id);
                        openPlayModel.setName(name);
                        openPlayModel.setGame_type(game_type);
                        openPlayModel.setGame_rate_limit(game_rate_limit);

                        arrayList.add(openPlayModel);
                    }

                    // Two columns with vertical scrolling, not reversed; items fill row by row.
                    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    StarLinePlayNowAdapter mAdapter = new StarLinePlayNowAdapter(this, arrayList);
                    recyclerView.setAdapter(mAdapter);

                } else {
                    recyclerView.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(this, "Bidding Closed !", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (JSONException e) {
                // Malformed JSON shows the generic error toast but keeps the screen open, unlike
                // the closed-bidding branch.
                e.printStackTrace();
                Toast toast = Toast.makeText(StarLinePlayNowActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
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

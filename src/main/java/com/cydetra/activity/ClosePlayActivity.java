/*
 * Shows the games available for one item as a two-column grid loaded from the server. The toolbar
 * title comes from the "name" intent extra, and the item id from "satta_id" in the "manage_satta"
 * preferences. processUI appends that id to the close-game URL, and jsonObjectRequestClosePlay
 * issues a GET. processJsonObjectClosePlay builds ClosePlayModel rows from "games" and sets a
 * ClosePlayAdapter. When status is not "true", it tells the user bidding is closed and leaves the
 * screen.
 */
package com.cydetra.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cydetra.R;
import com.cydetra.adapter.ClosePlayAdapter;
import com.cydetra.model.ClosePlayModel;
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

public class ClosePlayActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    private TransparentProgressDialog pDialog;
    private TextView toolbar_text;
    private RecyclerView recyclerView;
    /**
     * Cleared and refilled on each response, then handed to the adapter.
     */
    private ArrayList<ClosePlayModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_play);
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = (RippleView) findViewById(R.id.ripple_back_arrow);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void processUI() {
        // Set before the network check, so the title shows even offline.
        toolbar_text.setText(getIntent().getStringExtra("name"));
        if (CheckInternetConnection.haveNetworkConnection(ClosePlayActivity.this)) {
            SharedPreferences preferences = getSharedPreferences("manage_satta", Context.MODE_PRIVATE);
            // An absent id yields "", and the URL then ends in "api/close-game/".
            String id = preferences.getString("satta_id", "");
            Map<String, String> parameterData = new HashMap<>();
            // The id travels in the URL path; the params map is empty.
            jsonObjectRequestClosePlay(AppConstants.BASE_URL + "api/close-game/" + id, parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(ClosePlayActivity.this);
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

    public void jsonObjectRequestClosePlay(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(ClosePlayActivity.this);
            pDialog.show();

            final Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectClosePlay(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(ClosePlayActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, ClosePlayActivity.this);
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagged with this activity, the same object passed to VolleySingleton.release in
            // onDestroy.
            jsObjRequest.setTag(ClosePlayActivity.this);
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(ClosePlayActivity.this);
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectClosePlay(JSONObject jsonObject) {
        Log.d("close satta RESPONSE=", jsonObject.toString());
        pDialog.dismiss();
        arrayList.clear();
        if (jsonObject != null) {
            try {
                // status is compared as text, so both a JSON boolean true and the string "true"
                // pass.
                if (jsonObject.getString("status").equals("true")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    JSONArray games = jsonObject.getJSONArray("games");
                    for (int i=0;i<games.length();i++){
                        JSONObject object = games.getJSONObject(i);
                        // game_type is read from the top-level response, not from the game entry,
                        // so every row gets the same value.
                        String game_type = jsonObject.getString("game_type");
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String game_rate_limit = object.getString("game_rate_limit");
                        ClosePlayModel model = new ClosePlayModel();
                        model.setId(id);
                        model.setName(name);
                        model.setGame_type(game_type);
                        model.setGame_rate_limit(game_rate_limit);
                        arrayList.add(model);
                    }
                    // Two columns with vertical scrolling. GridLayoutManager extends
                    // LinearLayoutManager, which is why it fits this variable type.
                    LinearLayoutManager mLayoutManager = new GridLayoutManager(ClosePlayActivity.this, 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setAdapter(new ClosePlayAdapter(ClosePlayActivity.this, arrayList));
                } else {
                    // Any status other than "true" counts as closed: the grid is hidden, a long
                    // toast is shown, and the activity finishes with the slide transition.
                    recyclerView.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(ClosePlayActivity.this, "Bidding Closed !", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (JSONException e) {
                // A missing status, games array or game field lands here. Rows added before the
                // failure stay in arrayList, but no adapter is set with them.
                e.printStackTrace();
                Toast toast = Toast.makeText(ClosePlayActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy. pDialog is still null if no request was started because the
        // device was offline.
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

/*
 * Lists the games open for the id saved under manage_satta/satta_id in a two-column grid.
 * processUI sets the toolbar title from the name extra, then, if a connection exists, sends a GET
 * to api/open-game/ followed by that id; otherwise it shows the connectivity dialog. The response
 * handler builds one OpenPlayModel per entry of games and attaches a fresh OpenPlayAdapter. Any
 * status other than "true" toasts that bidding is closed and finishes the screen. pDialog is shown
 * when the request starts and dismissed by the error listener or as the first step of the response
 * handler.
 */
package com.cydetra.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.cydetra.adapter.OpenPlayAdapter;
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

public class OpenPlayActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow;
    private TextView toolbar_text;
    private RecyclerView recyclerView;
    private TransparentProgressDialog pDialog;
    /**
     * Cleared at the start of each response so the grid never repeats entries from an earlier
     * load.
     */
    private ArrayList<OpenPlayModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_play);
        // init must come first, because processUI writes the title into toolbar_text and fills
        // recyclerView.
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        toolbar_text = findViewById(R.id.toolbar_text);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void processUI() {
        Intent intent = getIntent();
        // A missing name extra yields null, which TextView shows as an empty title.
        toolbar_text.setText(intent.getStringExtra("name"));
        if (CheckInternetConnection.haveNetworkConnection(OpenPlayActivity.this)) {
            SharedPreferences preferences = getSharedPreferences("manage_satta", Activity.MODE_PRIVATE);
            Map<String, String> parameterData = new HashMap<String, String>();
            // The saved id is appended as a path segment. If none is saved, the empty default
            // leaves the URL ending in api/open-game/.
            String url = AppConstants.BASE_URL + "api/open-game/" + preferences.getString("satta_id", "");
            jsonObjectRequestOpenPlay(url, parameterData);
        } else {
            CheckInternetConnection.alertDialogInternet(OpenPlayActivity.this);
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

    public void jsonObjectRequestOpenPlay(String url, final Map<String, String> params) {
        try {
            pDialog = new TransparentProgressDialog(OpenPlayActivity.this);
            pDialog.show();
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectOpenPlay(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(OpenPlayActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.GET, url, params, reponseListener, errorListener, this);
            // One attempt with a 50-second timeout and no retries.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Tagging with this activity lets the request be cancelled by tag through the queue's
            // cancelAll.
            jsObjRequest.setTag(OpenPlayActivity.this);
            VolleySingleton.getRequestQueue(OpenPlayActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectOpenPlay(JSONObject response) {
        Log.d("open satta RESPONSE=", response.toString());
        // Dismissed before any parsing, so the dialog closes on every path, including JSON
        // failures and the finish in the closed branch.
        pDialog.dismiss();
        arrayList.clear();
        if (response != null) {
            try {
                if (response.getString("status").equals("true")) {
                    recyclerView.setVisibility(View.VISIBLE);
                    JSONArray jsonArray = response.getJSONArray("games");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // game_type is read from the top-level response, not from the array entry,
                        // so every model gets the same value even though it is read again on each
                        // pass.
                        String game_type = response.getString("game_type");
                        String id = object.getString("id");
                        String name = object.getString("name");
                        // id, name and game_rate_limit are all required; a missing one throws,
                        // ends the loop and leaves no adapter set for this response.
                        String game_rate_limit = object.getString("game_rate_limit");

                        OpenPlayModel model = new OpenPlayModel();
                        model.setId(id);
                        model.setName(name);
                        model.setGame_type(game_type);
                        model.setGame_rate_limit(game_rate_limit);
                        arrayList.add(model);
                    }

                    // Two columns filled row by row, scrolling vertically: five games give rows of
                    // 2, 2 and 1.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(OpenPlayActivity.this, 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(new OpenPlayAdapter(OpenPlayActivity.this, arrayList));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    // A status other than "true" is treated as closed bidding, whatever the
                    // server's reason.
                    Toast toast_open = Toast.makeText(OpenPlayActivity.this, "Bidding Closed !", Toast.LENGTH_LONG);
                    toast_open.setGravity(Gravity.CENTER, 0, 0);
                    toast_open.show();
                    // Finishing right after the toast returns the user to the previous screen; the
                    // toast still shows after this screen closes.
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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

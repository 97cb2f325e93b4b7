/*
 * Fetches a list of game entries from the server with one GET request and shows them in a
 * two-column grid, with a back control that closes the screen. onCreate binds the views and then
 * starts the request only when a network connection is reported; otherwise it shows an alert. The
 * Volley response goes to processJsonObjectManageSatta, which rebuilds the shared arrayList from
 * the JSON and hands it to a new adapter. pDialog is shown before the request is queued and
 * dismissed by whichever callback runs. onDestroy passes the dialog, together with the activity,
 * to VolleySingleton.release.
 */
package com.cydetra.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.cydetra.adapter.ManageSattaAdapter;
import com.cydetra.model.ManageSattaModel;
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

public class PlayGameActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    /**
     * Holds the parsed rows. The adapter receives this same list object, and each successful
     * response clears and refills it before a new adapter is attached.
     */
    private ArrayList<ManageSattaModel> arrayList = new ArrayList<>();

    private RippleView ripple_back_arrow;

    /**
     * A new dialog is created for each request, and both callbacks and onDestroy read this field,
     * so it always refers to the dialog of the latest request.
     */
    private TransparentProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);

        // init must run first, because onclick and the response handler started by processUI both
        // use the views it finds.
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = (RippleView)findViewById(R.id.ripple_back_arrow);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    }

    private void processUI() {
        // Without a connection no request is made and the grid stays empty; the alert is the only
        // feedback the user gets.
        if (CheckInternetConnection.haveNetworkConnection(PlayGameActivity.this)) {

            // The endpoint is called with no parameters, so an empty map is passed.
            Map<String, String> parameterData = new HashMap<>();
            jsonObjectRequestManageSatta(AppConstants.BASE_URL + "api/manage-satta", parameterData);

        } else {
            CheckInternetConnection.alertDialogInternet(PlayGameActivity.this);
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
        // The hardware back button behaves like the on-screen back arrow: it finishes the activity
        // with the same slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    // FOR GET MANAGE SATTA LIST
    public void jsonObjectRequestManageSatta(final String url, final Map<String, String> params) {
        try {
            // The dialog is created before the request is queued so that whichever callback runs
            // has a dialog to dismiss.
            pDialog = new TransparentProgressDialog(PlayGameActivity.this);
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
                    // A failed request closes the dialog and says so. The grid keeps whatever it
                    // showed before.
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(PlayGameActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(
                    Request.Method.GET, url, params, reponseListener,
                    errorListener, PlayGameActivity.this);
            // 50000 ms timeout with 0 retries: one attempt that waits up to 50 seconds and is
            // never resent. The backoff multiplier has no effect without retries.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Tagging with the activity groups this request under the same object that onDestroy
            // later passes to VolleySingleton.release.
            jsObjRequest.setTag(PlayGameActivity.this);
            VolleySingleton.getRequestQueue(PlayGameActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            // If building or queuing the request throws, the error is only logged and the dialog
            // closed; no toast is shown in this case.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
        }
    }

    private void processJsonObjectManageSatta(JSONObject response) {
        Log.d("manage satta RESPONSE=", response.toString());
        // The dialog is dismissed before any parsing, so a JSON error further down still leaves it
        // closed.
        pDialog.dismiss();

        // The list is cleared before the status check, so a status other than "true" leaves the
        // list empty as well as the grid hidden.
        arrayList.clear();

        if (response != null) {
            try {
                String status = response.getString("status");

                // status is compared as text. A JSON boolean true reads back as "true" through
                // getString, while any other value, such as "false", hides the grid.
                if (status.equals("true")) {

                    recyclerView.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = response.getJSONArray("manageSatta");

                    // Every entry must carry all eleven keys. getString throws on a missing key,
                    // which ends the loop and skips the adapter setup below; the catch only prints
                    // the exception.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);

                        String id = jObj.getString("id");
                        String title = jObj.getString("title");
                        String open_pana = jObj.getString("open_pana");
                        String open_aakda = jObj.getString("open_aakda");
                        String open_end_time = jObj.getString("open_end_time");
                        String close_pana = jObj.getString("close_pana");
                        String close_aakda = jObj.getString("close_aakda");
                        String close_end_time = jObj.getString("close_end_time");
                        String open_action = jObj.getString("open_action");
                        String close_action = jObj.getString("close_action");
                        String both_action = jObj.getString("both_action");

                        ManageSattaModel manageSattaModel = new ManageSattaModel();

                        manageSattaModel.setId(id);
                        manageSattaModel.setTitle(title);
                        manageSattaModel.setOpen_pana(open_pana);
                        manageSattaModel.setOpen_aakda(open_aakda);
                        manageSattaModel.setOpen_end_time(open_end_time);
                        manageSattaModel.setClose_pana(close_pana);
                        manageSattaModel.setClose_aakda(close_aakda);
                        manageSattaModel.setClose_end_time(close_end_time);
                        manageSattaModel.setOpen_action(open_action);
                        manageSattaModel.setClose_action(close_action);
                        manageSattaModel.setBoth_action(both_action);

                        arrayList.add(manageSattaModel);
                    }

                    // The grid has 2 columns, scrolls vertically and is not reversed, so entries
                    // fill row by row; for example, 5 entries give rows of 2, 2 and 1.
                    GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(PlayGameActivity.this, 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(recyclerViewLayoutManager);
                    // A fresh adapter is built on each successful response, wrapping the same
                    // arrayList instance.
                    recyclerView.setAdapter(new ManageSattaAdapter(PlayGameActivity.this, arrayList));
                    // Turns off the grid's nested scrolling, so it does not scroll independently
                    // of a scrolling parent.
                    recyclerView.setNestedScrollingEnabled(false);

                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        VolleySingleton.release(this, pDialog);
        super.onDestroy();
    }
}

/*
 * Collects one points value, checks it against a per-game limit from the launching Intent, fills a
 * list with one bid row per red bracket pair, and posts the rows as comma-joined digit and point
 * strings. init binds the views, processUI reads the saved satta name and id plus the Intent
 * extras and attaches a text watcher that gates the add control, and onclick wires the back, add
 * and submit handlers. Submit totals the rows, checks the network and the wallet balance, then
 * calls jsonObjectRequestSubmitBidding, whose response or error callback dismisses the progress
 * dialog and re-enables submit. removeNumberList is public and static, so it outlives any one
 * screen; addValue reads it and then clears it.
 */
package com.cydetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.adapter.RedBracketAdapter;
import com.cydetra.model.AddBidding;
import com.cydetra.utils.AppConstants;
import com.cydetra.utils.CheckInternetConnection;
import com.cydetra.utils.RippleView;
import com.cydetra.utils.TransparentProgressDialog;
import com.cydetra.volley.CustomRequestWithHeader;
import com.cydetra.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a red bracket bid. One points value is spread over the 20 pairs in redBracketPairs,
 * and the rows are posted to the bidding endpoint as one request.
 */
public class RedBracketActivity extends AppCompatActivity {
    private RippleView ripple_back_arrow;
    private TextView toolbar_text;
    private Button btn_submit;
    private MaterialRippleLayout ripple_add;
    private String satta_name, game_type, game_id, name, satta_id;
    /**
     * Created anew on every submit click; each path that ends a submit dismisses the current
     * instance.
     */
    private TransparentProgressDialog pDialog;
    private EditText edt_points;
    private LinearLayout linear_digit_point;
    private ListView listview;
    /**
     * Rows shown in listview and submitted; the adapter is given this same list.
     */
    private ArrayList<AddBidding> ItemModelList = new ArrayList<>();
    private RedBracketAdapter addBiddingAdapter;
    private boolean exists_value = false;
    /**
     * Upper bound for one entry, parsed from the "game_rate_limit" extra; the text watcher and the
     * add handler both compare against it.
     */
    private int game_rate_limit;
    /**
     * Rebuilt from scratch on each submit as comma-joined strings.
     */
    private String addDigit = "", addPoint = "";
    public static ArrayList<String> removeNumberList = new ArrayList<>();
    /**
     * Sum of all row points for the current submit, compared with the wallet balance.
     */
    private int plusPoint = 0;
    private boolean bidding_value_check = false;
    // The 20 red bracket digit pairs
    String[] redBracketPairs = {"00", "11", "22", "33", "44", "55", "66", "77", "88", "99", "05", "16", "27", "38", "49", "50", "61", "72", "83", "94"};

    /**
     * init must run first, because processUI and onclick use the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bracket);
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        listview = findViewById(R.id.listview);
        edt_points = findViewById(R.id.edt_points);
        ripple_add = findViewById(R.id.ripple_add);
        toolbar_text = findViewById(R.id.toolbar_text);
        btn_submit = findViewById(R.id.btn_submit);
        linear_digit_point = findViewById(R.id.linear_digit_point);
    }

    private void processUI() {
        try {
            SharedPreferences sp = getSharedPreferences("manage_satta", MODE_PRIVATE);
            satta_name = sp.getString("satta_name", "");
            satta_id = sp.getString("satta_id", "");
            Intent intent = getIntent();
            game_type = intent.getStringExtra("game_type");
            game_id = intent.getStringExtra("game_id");
            name = intent.getStringExtra("name");
            // If the extra is missing or not an integer, parseInt throws, the outer catch swallows
            // it, and neither the toolbar title nor the text watcher is set up.
            game_rate_limit = Integer.parseInt(intent.getStringExtra("game_rate_limit"));

            toolbar_text.setText(satta_name + " " + game_type + " " + name);

            // Turns the add control on only for input that passes every check below, and shows a
            // check icon; any other input shows a cancel icon and turns add off.
            edt_points.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    try {
                        if (edt_points.getText().toString().isEmpty()) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        } else {
                            // Entries shorter than two characters are refused, so a value such as
                            // "5" can never be added.
                            if (s.length() < 2) {
                                edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                            } else {
                                // With a limit of 100, "150" is refused here; a value too large
                                // for an int throws NumberFormatException, which is caught below
                                // and leaves the previous icon and enabled state unchanged.
                                if (Integer.parseInt(edt_points.getText().toString()) > game_rate_limit) {
                                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                    ripple_add.setEnabled(false);
                                } else {
                                    // A leading zero is refused, so "05" passes the length check
                                    // but still fails here.
                                    if (!edt_points.getText().toString().startsWith("0")) {
                                        ripple_add.setEnabled(true);
                                        edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                    } else {
                                        edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {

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
        ripple_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field only gets the cancel icon; nothing is added.
                if (edt_points.getText().toString().isEmpty()) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else {
                    // Checks the limit again at click time, this time parsing as a double.
                    if (Double.parseDouble(edt_points.getText().toString()) > game_rate_limit) {
                        edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                        ripple_add.setEnabled(false);
                        Toast toast = Toast.makeText(RedBracketActivity.this, "You can not play more than " + game_rate_limit + " points.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        ripple_add.setEnabled(true);
                        edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                        // Shows the digit and point area once the first valid value is added.
                        linear_digit_point.setVisibility(View.VISIBLE);
                        addValue(view);
                    }
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before any work so repeated taps cannot send twice; each branch that
                // does not send a request turns it back on.
                btn_submit.setEnabled(false);
                pDialog = new TransparentProgressDialog(RedBracketActivity.this);
                pDialog.setCancelable(false);
                pDialog.show();

                if (ItemModelList.size() > 0) {
                    addDigit = "";
                    addPoint = "";
                    plusPoint = 0;
                    // For rows 00 and 11, both at 10 points, this builds addDigit "00,11,",
                    // addPoint "10,10," and plusPoint 20.
                    for (int i = 0; i < ItemModelList.size(); i++) {
                        addDigit = addDigit + ItemModelList.get(i).getDigit() + ",";
                        addPoint = addPoint + ItemModelList.get(i).getPoints() + ",";
                        plusPoint = plusPoint + Integer.parseInt(ItemModelList.get(i).getPoints());
                        Log.d("plusPoint", plusPoint + "");
                    }
                    if (CheckInternetConnection.haveNetworkConnection(RedBracketActivity.this)) {
                        SharedPreferences sp = getSharedPreferences("login_session", MODE_PRIVATE);
                        // The wallet is stored as a string with "0" as the default and is compared
                        // as a double against the integer total.
                        if (Double.parseDouble(sp.getString("wallet", "0")) >= plusPoint) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_id", sp.getString("user_id", ""));
                            params.put("game_id", game_id);
                            params.put("manage_satta_id", satta_id);
                            // Trailing commas are trimmed here, so "00,11," is sent as "00,11".
                            params.put("digit", removeLastComma(addDigit));
                            params.put("point", removeLastComma(addPoint));
                            params.put("type", game_type);
                            // From here the Volley callbacks take over re-enabling submit and
                            // dismissing the dialog.
                            jsonObjectRequestSubmitBidding(AppConstants.BASE_URL + "api/bidding-history-add", params);
                        } else {
                            btn_submit.setEnabled(true);
                            pDialog.dismiss();
                            Toast toast = Toast.makeText(RedBracketActivity.this, "Wallet hasn't sufficient Points for Bidding !", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        btn_submit.setEnabled(true);
                        pDialog.dismiss();
                        CheckInternetConnection.alertDialogInternet(RedBracketActivity.this);
                    }
                } else {
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(RedBracketActivity.this, "Please add the Bidding.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Removes at most one trailing comma; an empty string or a string without a trailing comma is
     * returned unchanged.
     */
    public String removeLastComma(String str) {
        int n = str.length();
        if (n > 0 && str.charAt(n - 1) == ',') {
            str = str.substring(0, n - 1);
        }
        return str;
    }

    /**
     * On an empty list: adds all 20 pairs with the entered points and empties removeNumberList.
     * Otherwise: only re-adds the digits listed in removeNumberList, then empties it. When all 20
     * rows are present nothing happens, and the entered text is not cleared.
     */
    public void addValue(View v) {
        if (ItemModelList.size() <= 0) {
            for (int i = 0; i < redBracketPairs.length; i++) {
                AddBidding md = new AddBidding(redBracketPairs[i], edt_points.getText().toString());
                ItemModelList.add(md);
            }
            // A new adapter is built over the same list each time rather than reusing the old one.
            addBiddingAdapter = new RedBracketAdapter(getApplicationContext(), ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();
            // Clearing the text fires the watcher, which turns the add control off until a new
            // valid value is typed.
            edt_points.setText("");
            removeNumberList.clear();
        } else if (ItemModelList.size() != redBracketPairs.length) {
            // If removeNumberList is empty, no rows are added, but the entry is still cleared.
            for (int i = 0; i < removeNumberList.size(); i++) {
                AddBidding md = new AddBidding(removeNumberList.get(i), edt_points.getText().toString());
                ItemModelList.add(md);
            }
            addBiddingAdapter = new RedBracketAdapter(getApplicationContext(), ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();
            edt_points.setText("");
            removeNumberList.clear();
        }
    }

    /**
     * Leaves with the same animation as the toolbar back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends params as a POST through CustomRequestWithHeader; Volley delivers both listeners on
     * the main thread, so they can touch the views directly.
     */
    public void jsonObjectRequestSubmitBidding(String endPoint, final Map<String, String> params) {
        try {
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectSubmitBidding(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or server error leaves the rows in place so the user can submit
                    // again.
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(RedBracketActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(com.android.volley.Request.Method.POST,
                    endPoint, params, reponseListener, errorListener, RedBracketActivity.this);
            // A 50000 ms timeout with zero retries means a request that times out is reported as
            // an error and is not resent.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The app's one queue takes every submission.
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(RedBracketActivity.this);
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            // Reached only if building or queuing the request throws, so no callback will run and
            // the UI must be restored here.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            btn_submit.setEnabled(true);
            pDialog.dismiss();
        }
    }

    private void processJsonObjectSubmitBidding(JSONObject object) {
        Log.d("bidding RESPONSE=", object.toString());
        if (object != null) {
            // The dialog is dismissed and submit re-enabled before parsing, so a JSONException
            // below leaves the user on this screen with submit usable.
            btn_submit.setEnabled(true);
            pDialog.dismiss();
            try {
                // status is read as a string and compared with "true"; a missing key throws
                // JSONException.
                if (object.getString("status").equals("true")) {
                    Toast toast = Toast.makeText(RedBracketActivity.this, object.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(RedBracketActivity.this, MainActivity.class);
                    // Both branches restart MainActivity with these flags, which clear the task so
                    // this screen is gone from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast toast = Toast.makeText(RedBracketActivity.this, object.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(RedBracketActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

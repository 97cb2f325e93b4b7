/*
 * Builds and submits a list of jodi bids from a left digit, a right digit or both. The points
 * field is checked as the user types against game_rate_limit, which comes from the launching
 * intent. Each add expands every filled digit into ten two-character jodis through addValue and
 * addJodi, skips any jodi already listed, and binds a DigitBasedJodiAdapter over the static
 * parallel lists. Submit joins those lists into comma-separated digit and point strings, checks
 * their total against the stored wallet and posts them with the user, game and satta ids. A reply
 * carrying a message returns to MainActivity on a cleared task. The static lists outlive the
 * instance, so onCreate empties them before the views are wired.
 */
package com.cydetra.activity;

import android.content.Context;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.adapter.DigitBasedJodiAdapter;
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
 * Digit based jodi bids. A left digit d bids every jodi d0..d9 ("L" rows), a right digit d every
 * jodi 0d..9d ("R" rows). The rows live in static lists shared with DigitBasedJodiAdapter.
 */
public class DigitBasedJodiActivity extends AppCompatActivity {
    private RippleView ripple_back_arrow;
    private EditText edt_left_digit, edt_right_digit, edt_points;
    private ListView listview;
    private MaterialRippleLayout ripple_add;
    private TextView toolbar_text;
    private Button btn_submit;
    /**
     * satta_name and satta_id come from "manage_satta", while game_type, game_id and name come
     * from the intent; addDigit and addPoint are rebuilt from scratch on each submit.
     */
    private String satta_name, game_type, satta_id, game_id, name, addDigit = "", addPoint = "";
    private TransparentProgressDialog pDialog;
    private DigitBasedJodiAdapter digitBasedJodiAdapter;
    /**
     * game_rate_limit is the highest points one row may carry. plusPoint is the total points of
     * all rows and is recomputed from zero on each submit.
     */
    private int plusPoint = 0, game_rate_limit;
    /**
     * digitList, pointList and detectLeftRightRemove are parallel: index i of each describes one
     * row, as its jodi, its points and "L" or "R". addJodi appends to all three together, so a row
     * must be removed at the same index in each.
     */
    public static ArrayList<String> digitList = new ArrayList<>();
    public static ArrayList<String> pointList = new ArrayList<>();
    public static ArrayList<String> detectLeftRightRemove = new ArrayList<>();
    /**
     * Nothing in this class adds to these two lists; addValue takes their entries out of
     * listWithoutDuplicates and then empties them.
     */
    public static ArrayList<String> leftDigitNumberRemoveList = new ArrayList<>();
    public static ArrayList<String> rightDigitNumberRemoveList = new ArrayList<>();
    // Jodis listed so far; rows removed in the adapter are taken out of it on the next add.
    public static ArrayList<String> listWithoutDuplicates = new ArrayList<>();
    private LinearLayout linear_digit_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digit_based_jodi);
        // The lists are static and survive the previous instance, so without these clears a new
        // screen would show and submit the previous session's rows.
        digitList.clear();
        pointList.clear();
        detectLeftRightRemove.clear();
        leftDigitNumberRemoveList.clear();
        rightDigitNumberRemoveList.clear();
        listWithoutDuplicates.clear();
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        listview = findViewById(R.id.listview);
        edt_left_digit = findViewById(R.id.edt_left_digit);
        edt_right_digit = findViewById(R.id.edt_right_digit);
        edt_points = findViewById(R.id.edt_points);
        ripple_add = findViewById(R.id.ripple_add);
        toolbar_text = findViewById(R.id.toolbar_text);
        btn_submit = findViewById(R.id.btn_submit);
        linear_digit_point = findViewById(R.id.linear_digit_point);
    }

    private void processUI() {
        try {
            SharedPreferences manageSatta = getSharedPreferences("manage_satta", MODE_PRIVATE);
            satta_name = manageSatta.getString("satta_name", "");
            satta_id = manageSatta.getString("satta_id", "");

            Intent intent = getIntent();
            game_type = intent.getStringExtra("game_type");
            game_id = intent.getStringExtra("game_id");
            name = intent.getStringExtra("name");
            // A missing or non-numeric extra throws here, and the outer catch then skips the
            // toolbar text and the points watcher together.
            game_rate_limit = Integer.parseInt(intent.getStringExtra("game_rate_limit"));
            toolbar_text.setText(satta_name + " " + game_type + " " + name);

            edt_points.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (edt_points.getText().toString().isEmpty()) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        } else if (s.length() < 2) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        } else if (Integer.parseInt(edt_points.getText().toString()) > game_rate_limit) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        } else if (edt_points.getText().toString().startsWith("0")) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        } else {
                            ripple_add.setEnabled(true);
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                        }
                    } catch (NumberFormatException nfe) {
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
                DigitBasedJodiActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        ripple_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either digit alone is enough to add; only both empty is refused, with a cross on
                // each field.
                if (edt_left_digit.getText().toString().isEmpty() && edt_right_digit.getText().toString().isEmpty()) {
                    edt_left_digit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                    edt_right_digit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (edt_points.getText().toString().isEmpty()) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (Double.parseDouble(edt_points.getText().toString()) > game_rate_limit) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                    ripple_add.setEnabled(false);
                    Toast toast = Toast.makeText(DigitBasedJodiActivity.this, "You can not play more than " + game_rate_limit + " points.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Clears any crosses left on the digit fields by an earlier refused add.
                    edt_left_digit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    edt_right_digit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    linear_digit_point.setVisibility(View.VISIBLE);
                    addValue(v);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and a non-cancelable dialog is shown before any check, so
                // a second tap cannot send a duplicate request. Each branch below, and each
                // listener of the request, re-enables the button and dismisses the dialog.
                btn_submit.setEnabled(false);
                pDialog = new TransparentProgressDialog(DigitBasedJodiActivity.this);
                pDialog.setCancelable(false);
                pDialog.show();
                if (digitList.size() > 0) {
                    addDigit = "";
                    addPoint = "";
                    plusPoint = 0;
                    // Example: rows "50"/"10" and "51"/"20" give addDigit "50,51,", addPoint
                    // "10,20," and plusPoint 30; with a stored wallet of "25" the submit is
                    // refused.
                    for (int i = 0; i < digitList.size(); i++) {
                        addDigit = addDigit + digitList.get(i) + ",";
                        addPoint = addPoint + pointList.get(i) + ",";
                        plusPoint = plusPoint + Integer.parseInt(pointList.get(i));
                        Log.d("plusPoint", "" + plusPoint);
                    }

                    if (CheckInternetConnection.haveNetworkConnection(DigitBasedJodiActivity.this)) {
                        SharedPreferences loginDetails = getSharedPreferences("login_session", Context.MODE_PRIVATE);
                        // The wallet is stored as a string; a missing key reads as "0", so any
                        // positive total is refused.
                        double wallet_int = Double.parseDouble(loginDetails.getString("wallet", "0"));

                        if (wallet_int >= plusPoint) {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", loginDetails.getString("user_id", ""));
                            params.put("game_id", game_id);
                            params.put("manage_satta_id", satta_id);
                            // The loop leaves a separator after the last item, and removeLastComma
                            // strips it before sending.
                            params.put("digit", removeLastComma(addDigit));
                            params.put("point", removeLastComma(addPoint));
                            params.put("type", game_type);
                            jsonObjectRequestSubmitBidding(AppConstants.BASE_URL + "api/bidding-history-add", params);
                        } else {
                            btn_submit.setEnabled(true);
                            pDialog.dismiss();
                            Toast toast = Toast.makeText(DigitBasedJodiActivity.this, "Wallet hasn't sufficient Points for Bidding !", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        btn_submit.setEnabled(true);
                        pDialog.dismiss();
                        CheckInternetConnection.alertDialogInternet(DigitBasedJodiActivity.this);
                    }
                } else {
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(DigitBasedJodiActivity.this, "Please add the Bidding.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Drops at most one trailing comma: "50,51," becomes "50,51", "5,," becomes "5," and an empty
     * string comes back unchanged.
     */
    public String removeLastComma(String str) {
        int n = str.length();
        if (n > 0 && str.charAt(n - 1) == ',') {
            str = str.substring(0, n - 1);
        }
        return str;
    }

    public void addValue(View view) {
        // Jodis whose rows were removed may be listed again.
        listWithoutDuplicates.removeAll(leftDigitNumberRemoveList);
        listWithoutDuplicates.removeAll(rightDigitNumberRemoveList);
        leftDigitNumberRemoveList.clear();
        rightDigitNumberRemoveList.clear();

        String left = edt_left_digit.getText().toString();
        String right = edt_right_digit.getText().toString();
        String points = edt_points.getText().toString();
        boolean added = false;
        // Example: left "5" and right "5". The first loop adds 50 to 59 as "L" rows. The second
        // loop tries 05, 15 and so on to 95 as "R" rows, but 55 is already listed and skipped,
        // leaving 19 new rows. A left digit alone adds ten rows.
        for (int i = 0; i <= 9; i++) {
            if (!left.isEmpty() && addJodi(left + i, points, "L")) {
                added = true;
            }
        }
        for (int i = 0; i <= 9; i++) {
            if (!right.isEmpty() && addJodi(i + right, points, "R")) {
                added = true;
            }
        }
        // added stays false only when every candidate jodi was already listed; the fields are then
        // kept so the user can change them.
        if (!added) {
            Toast toast = Toast.makeText(this, "Already played on this number.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // A fresh adapter is bound over the same static lists on every add, so the list view shows
        // all rows so far.
        digitBasedJodiAdapter = new DigitBasedJodiAdapter(getApplicationContext(), digitList, pointList, detectLeftRightRemove);
        listview.setAdapter(digitBasedJodiAdapter);
        digitBasedJodiAdapter.notifyDataSetChanged();
        // Clearing the points field runs its watcher, which disables add until a valid value is
        // typed again.
        edt_left_digit.setText("");
        edt_right_digit.setText("");
        edt_points.setText("");
    }

    /**
     * On a duplicate, returns false and changes nothing. Otherwise records the jodi in
     * listWithoutDuplicates and appends one row across the three parallel lists, so each jodi
     * appears at most once until its row is removed.
     */
    private boolean addJodi(String jodi, String points, String side) {
        if (listWithoutDuplicates.contains(jodi)) {
            return false;
        }
        listWithoutDuplicates.add(jodi);
        digitList.add(jodi);
        pointList.add(points);
        detectLeftRightRemove.add(side);
        return true;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sends params as a POST through CustomRequestWithHeader on the shared Volley queue; the
     * outcome arrives on either the response listener or the error listener.
     */
    public void jsonObjectRequestSubmitBidding(String url, final Map<String, String> params) {
        try {
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectSubmitBidding(response);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    btn_submit.setEnabled(true);
                    Toast toast = Toast.makeText(DigitBasedJodiActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader
                    (Request.Method.POST, url, params, reponseListener, errorListener, DigitBasedJodiActivity.this);
            // 50000 ms timeout and zero retries, so the bid POST is sent at most once.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getRequestQueue(DigitBasedJodiActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            // If building or queueing the request throws, the button and dialog are restored here,
            // since neither listener will run.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
            btn_submit.setEnabled(true);
        }
    }

    /**
     * On a reply, dismisses the dialog, re-enables submit, shows the server's "message" and starts
     * MainActivity with NEW_TASK and CLEAR_TASK, which removes this screen and the back stack. A
     * reply without "message" throws JSONException in getString and leaves the user on this
     * screen.
     */
    private void processJsonObjectSubmitBidding(JSONObject response) {
        Log.d("bidding RESPONSE=", response.toString());
        if (response != null) {
            pDialog.dismiss();
            btn_submit.setEnabled(true);
            try {
                Toast toast = Toast.makeText(DigitBasedJodiActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Intent intent = new Intent(DigitBasedJodiActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Collects one or more half sangam bids, each an open digit, a close panna and a point amount, and
 * posts them to the server together. Three text watchers set up in processUI check the fields as
 * they are typed, swapping a tick or cross icon and enabling or disabling the add button. The open
 * and close watchers keep their verdicts in open_value_check and close_value_check. The add button
 * checks the fields again and, when both verdicts hold, addValue queues an AddBidding in
 * ItemModelList and clears the inputs. The submit button joins the queued bids into
 * comma-separated lists, compares their total points with the stored wallet balance, and sends one
 * POST whose response returns the user to MainActivity.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.adapter.HalfSangamAdapter;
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
 * Gets satta_name and satta_id from the manage_satta preferences, and game_type, game_id, name and
 * game_rate_limit from the launching Intent. All other state lives in the fields below and in the
 * list of queued bids.
 */
public class HalfSangamAddBiddingActivity extends AppCompatActivity {
    private RippleView ripple_back_arrow;
    private ListView listview;
    /**
     * Bids queued on this screen, in the order they were added. Submit turns them into parallel
     * comma lists, and addValue refuses a second entry with the same open digit.
     */
    private ArrayList<AddBidding> ItemModelList = new ArrayList<AddBidding>();
    private LinearLayout linear_digit_point;
    private EditText edit_open_single, edit_close_panna, edt_points;
    private MaterialRippleLayout ripple_add;
    private HalfSangamAdapter addBiddingAdapter;
    private TextView toolbar_text;
    private String game_type, name, game_id, satta_id, satta_name;
    private Button btn_submit;
    private TransparentProgressDialog pDialog;
    /**
     * Largest point amount one bid may carry, parsed from the game_rate_limit Intent extra in
     * processUI. Both the points watcher and the add button compare against it.
     */
    private int game_rate_limit;
    /**
     * Scratch flag for the duplicate search in addValue. It is set only when a match is found and
     * is reset before that method returns, so it is false between calls.
     */
    private boolean exists_value = false;

    /**
     * Emptied at the start of every submit tap, so a submit retried after an error does not append
     * to the previous lists.
     */
    private String addDigit = "", addPoint = "", addPana = "";
    /**
     * Sum of the points of all queued bids, worked out on submit and compared with the wallet
     * balance.
     */
    private int plusPoint = 0;
    /**
     * Shared by the open and close watchers, so it holds the verdict of whichever of the two
     * fields changed last, not of both together. Each watcher ends by keeping its own field's
     * verdict in open_value_check or close_value_check.
     */
    private boolean bidding_value_check = false, open_value_check = false, close_value_check = false;

    // ------------ Start onCreate --------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_sangam_add_bidding);

        // init must run first, because processUI and onclick attach watchers and listeners to the
        // views it looks up; in the wrong order those fields would still be null.
        init();
        processUI();
        onclick();

    }// end of onCreate method

    // ------------ Start Init --------------//
    private void init() {
        ripple_back_arrow = (RippleView) findViewById(R.id.ripple_back_arrow);
        listview = (ListView) findViewById(R.id.listview);
        edit_open_single = (EditText) findViewById(R.id.edit_open_single);
        edit_close_panna = (EditText) findViewById(R.id.edit_close_panna);
        edt_points = (EditText) findViewById(R.id.edt_points);
        ripple_add = (MaterialRippleLayout) findViewById(R.id.ripple_add);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        linear_digit_point = (LinearLayout) findViewById(R.id.linear_digit_point);
    }//end of init method


    // ------------ Start Process UI --------------//
    private void processUI() {
        try {
            // An absent key gives an empty string, which then ends up in the toolbar title and in
            // the manage_satta_id request parameter.
            SharedPreferences manage_satta = getSharedPreferences("manage_satta", MODE_PRIVATE);
            satta_name = manage_satta.getString("satta_name", "");
            satta_id = manage_satta.getString("satta_id", "");

            Intent intent = getIntent();
            game_type = intent.getStringExtra("game_type");
            game_id = intent.getStringExtra("game_id");
            name = intent.getStringExtra("name");
            // game_rate_limit must arrive as a decimal string. If it is missing or not a number,
            // parseInt throws and the outer catch swallows it, so neither the toolbar title nor
            // any of the three watchers below is set up.
            game_rate_limit = Integer.parseInt(intent.getStringExtra("game_rate_limit"));
            toolbar_text.setText(satta_name + " " + game_type + " " + name);


            //region----- edit_open_single
            edit_open_single.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (edit_open_single.getText().toString().isEmpty()) {
                        edit_open_single.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                        ripple_add.setEnabled(false);
                        bidding_value_check = false;
                    } else {
                        if ("Single".equalsIgnoreCase("Single")) {
                            // For example, 5 passes and 56 fails. The character itself is not
                            // examined, so any single character the input allows passes.
                            if (s.length() > 1) {
                                edit_open_single.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check = false;
                            } else {
                                edit_open_single.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                ripple_add.setEnabled(true);
                                bidding_value_check = true;
                            }

                        } else {
                            edit_open_single.setError(null);
                            bidding_value_check = false;
                        }
                    }
                    // Copying at the end keeps open_value_check apart from the close field's
                    // result, because bidding_value_check is overwritten by whichever watcher
                    // fires next.
                    open_value_check = bidding_value_check;
                }
            });
            //endregion

            //region----- edit_close_panna
            edit_close_panna.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if ("Single Patti".equalsIgnoreCase("Single Patti")) {

                        // only three digit pannas matching the allowed digit patterns are accepted
                        if (s.length() == 3) {
                            // Strictly rising digits such as 123 or 459 are accepted unless the
                            // first digit is 0, so 012 is refused.
                            if (s.charAt(0) < s.charAt(1)) {
                                if (s.charAt(1) < s.charAt(2)) {
                                    String firstLetter = String.valueOf(s.charAt(0));    // get the first letter
                                    if (firstLetter.equals("0")) {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check = false;
                                    } else {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        ripple_add.setEnabled(true);
                                        bidding_value_check = true;
                                    }

                                } else {
                                    // a trailing 0 is accepted
                                    String panna = edit_close_panna.getText().toString();
                                    // Reached when the first two digits rise but the third does
                                    // not. A last digit of 0 passes here unless the first is 0, so
                                    // 120 is accepted and 010 is refused.
                                    String lastLetter = panna.substring(panna.length() - 1);
                                    if (lastLetter.equals("0") && !panna.startsWith("0")) {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        ripple_add.setEnabled(true);
                                        bidding_value_check = true;
                                    } else {
                                        // This test always holds here because the branch sits
                                        // inside the first rising test. What is left to decide is
                                        // whether the last two digits match.
                                        if (s.charAt(0) < s.charAt(1)) {
                                            // e.g. 122, 233, 344
                                            if (s.charAt(1) == s.charAt(2)) {
                                                String firstLetter = String.valueOf(s.charAt(0));    // get the first letter
                                                if (firstLetter.equals("0")) {
                                                    edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                    ripple_add.setEnabled(false);
                                                    bidding_value_check = false;
                                                } else {
                                                    edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                                    ripple_add.setEnabled(true);
                                                    bidding_value_check = true;
                                                }

                                            } else {
                                                // Reached when the last digit is below the middle
                                                // one and is not a passing 0, for example 132 or
                                                // 021.
                                                edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                ripple_add.setEnabled(false);
                                                bidding_value_check = false;
                                            }
                                        }
                                    }

                                }

                            } else if (edit_close_panna.getText().toString().equals("100") ||
                                    edit_close_panna.getText().toString().equals("200") ||
                                    edit_close_panna.getText().toString().equals("300") ||
                                    edit_close_panna.getText().toString().equals("400") ||
                                    edit_close_panna.getText().toString().equals("500") ||
                                    edit_close_panna.getText().toString().equals("600") ||
                                    edit_close_panna.getText().toString().equals("700") ||
                                    edit_close_panna.getText().toString().equals("800") ||
                                    edit_close_panna.getText().toString().equals("900")) {
                                // Here the first digit is not below the second. Of those values,
                                // only a digit followed by 00, from 100 to 900, is accepted at
                                // once.
                                edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                ripple_add.setEnabled(true);
                                bidding_value_check = true;
                            } else {

                                // e.g. 112, 223, 334
                                if (s.charAt(1) < s.charAt(2)) {
                                    // A repeated first pair followed by a higher digit passes, as
                                    // in 112. A falling first pair followed by a rise, as in 213,
                                    // is refused.
                                    if (s.charAt(0) == s.charAt(1)) {
                                        ripple_add.setEnabled(true);
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        bidding_value_check = true;
                                    } else {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check = false;
                                    }
                                } else {
                                    // Here the last digit is not above the middle one. A repeated
                                    // pair then passes if the last digit is 0, as in 110 or 220,
                                    // or if all three digits match, as in 333. So 221 is refused.
                                    if (s.charAt(0) == s.charAt(1)) {
                                        // a trailing 0 is accepted, otherwise only triples
                                        String panna = edit_close_panna.getText().toString();
                                        String lastLetter = panna.substring(panna.length() - 1);
                                        if (lastLetter.equals("0")) {
                                            edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check = true;
                                        } else {
                                            if (edit_close_panna.getText().toString().equals("000") ||
                                                    edit_close_panna.getText().toString().equals("111") ||
                                                    edit_close_panna.getText().toString().equals("222") ||
                                                    edit_close_panna.getText().toString().equals("333") ||
                                                    edit_close_panna.getText().toString().equals("444") ||
                                                    edit_close_panna.getText().toString().equals("555") ||
                                                    edit_close_panna.getText().toString().equals("666") ||
                                                    edit_close_panna.getText().toString().equals("777") ||
                                                    edit_close_panna.getText().toString().equals("888") ||
                                                    edit_close_panna.getText().toString().equals("999")
                                            ) {
                                                edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                                ripple_add.setEnabled(true);
                                                bidding_value_check = true;
                                            } else {
                                                edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                ripple_add.setEnabled(false);
                                                bidding_value_check = false;
                                            }
                                        }
                                    } else {
                                        // Falling or mixed shapes such as 210 or 321 end here and
                                        // are refused.
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check = false;
                                    }
                                }
                            }
                        } else {
                            edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                            bidding_value_check = false;
                        }
                    } else {
                        edit_close_panna.setError(null);
                        bidding_value_check = false;
                    }
                    close_value_check = bidding_value_check;
                }
            });
            //endregion

            //region----- edt_points
            edt_points.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
                            // ripple_add is shared by all three watchers, so the one that fired
                            // last decides whether it is enabled. The add handler therefore also
                            // checks open_value_check and close_value_check.
                            ripple_add.setEnabled(true);
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                        }
                    } catch (NumberFormatException nfe) {
                    } catch (Exception e) {
                    }
                }
            });
            //endregion
        } catch (Exception e) {
        }
    }// end of processUI method


    // ------------ Start onclick --------------//
    private void onclick() {
        // The back arrow and onBackPressed both finish with the same slide animation. Bids still
        // queued in memory are dropped with the activity.
        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The checks run in order and stop at the first failure: open field empty, close field
        // empty, points shorter than two characters or starting with 0, then points above the
        // limit. With game_rate_limit 500, entering 600 shows the limit toast and disables add
        // until the points watcher fires again.
        ripple_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (edit_open_single.getText().toString().isEmpty()) {
                    edit_open_single.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (edit_close_panna.getText().toString().isEmpty()) {
                    edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (edt_points.getText().toString().length() < 2 || edt_points.getText().toString().startsWith("0")) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (Double.parseDouble(edt_points.getText().toString()) > game_rate_limit) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                    ripple_add.setEnabled(false);
                    Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, "You can not play more than " + game_rate_limit + " points.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Even with the other fields filled, a bid is added only when both the open and
                    // the close validation passed.
                    if (open_value_check && close_value_check) {
                        ripple_add.setEnabled(true);
                        edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                        // Shows the list area before the bid is added, so the first bid appears at
                        // once.
                        linear_digit_point.setVisibility(View.VISIBLE);
                        addValue(v);
                    } else {
                        Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, "Bidding number not correct.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is disabled and a non-cancellable progress dialog is shown before any
                // check, which blocks further taps. Every early exit below re-enables the button
                // and dismisses the dialog; otherwise the Volley callbacks do so.
                btn_submit.setEnabled(false);
                pDialog = new TransparentProgressDialog(HalfSangamAddBiddingActivity.this);
                pDialog.setCancelable(false);
                pDialog.show();
                // With nothing queued, no request is built and the user is asked to add a bid.
                if (ItemModelList.size() > 0) {
                    addDigit = "";
                    addPoint = "";
                    addPana = "";
                    plusPoint = 0;
                    // Builds three parallel comma lists in list order, so the nth digit, point and
                    // pana entries belong to the same bid. For example, bids with digit 5, points
                    // 10, pana 123 and digit 7, points 20, pana 112 give 5,7, then 10,20, and
                    // 123,112, with plusPoint 30.
                    for (int i = 0; i < ItemModelList.size(); i++) {
                        addDigit = addDigit + ItemModelList.get(i).getDigit() + ",";
                        addPoint = addPoint + ItemModelList.get(i).getPoints() + ",";
                        addPana = addPana + ItemModelList.get(i).getPana() + ",";
                        plusPoint = plusPoint + Integer.parseInt(ItemModelList.get(i).getPoints());
                        Log.d("plusPoint", plusPoint + "");
                    }
                    // The connectivity check comes before the wallet read. Without a network, the
                    // internet alert is shown and the bids stay queued.
                    if (CheckInternetConnection.haveNetworkConnection(HalfSangamAddBiddingActivity.this)) {
                        SharedPreferences login_session = getSharedPreferences("login_session", MODE_PRIVATE);
                        // The balance is read from the login_session preferences as stored, not
                        // from the server. A missing value counts as 0, and since each accepted
                        // bid carries at least 10 points, any queued set is then refused.
                        double userWallet = Double.parseDouble(login_session.getString("wallet", "0"));
                        if (userWallet >= plusPoint) {
                            // All bids go in one request. open_single, close_pana_digit and point
                            // carry the joined lists with the trailing comma removed, and type is
                            // game_type from the Intent.
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("user_id", login_session.getString("user_id", ""));
                            param.put("game_id", game_id);
                            param.put("manage_satta_id", satta_id);
                            param.put("open_single", removeLastComma(addDigit));
                            param.put("close_pana_digit", removeLastComma(addPana));
                            param.put("point", removeLastComma(addPoint));
                            param.put("type", game_type);
                            jsonObjectRequestSubmitBidding(AppConstants.BASE_URL + "api/half-sangam-bidding", param);
                        } else {
                            btn_submit.setEnabled(true);
                            pDialog.dismiss();
                            Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, "Wallet hasn't sufficient Points for Bidding !", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        btn_submit.setEnabled(true);
                        pDialog.dismiss();
                        CheckInternetConnection.alertDialogInternet(HalfSangamAddBiddingActivity.this);
                    }
                } else {
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, "Please add the Bidding.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }// end of onclick method

    /**
     * Drops one trailing comma only. For example, 5,7, becomes 5,7, an empty string stays empty,
     * and a string without a trailing comma comes back unchanged.
     */
    public String removeLastComma(String str) {
        int len = str.length();
        if (len > 0 && str.charAt(len - 1) == ',') {
            return str.substring(0, len - 1);
        }
        return str;
    }//end of removeLastComma method

    /**
     * Adds the current field values as one AddBidding unless a queued bid's getDigit() equals the
     * open field, whatever its panna. With 5 queued against 123, adding 5 with 456 shows the toast
     * and leaves the fields as typed. Clearing the fields afterwards fires their watchers, which
     * set open_value_check and close_value_check back to false, so the next bid must be entered
     * afresh.
     */
    public void addValue(View view) {

        // Both branches add a bid the same way; the duplicate search runs only when the list is
        // non-empty.
        if (ItemModelList.size() > 0) {
            for (int i = 0; i < ItemModelList.size(); i++) {
                if (ItemModelList.get(i).getDigit().equals(edit_open_single.getText().toString())) {
                    exists_value = true;
                    break;
                }
            }
            if (exists_value) {
                Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, "Already played on this number.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                exists_value = false;
                return;
            }
            AddBidding md = new AddBidding(edit_open_single.getText().toString(), edt_points.getText().toString(), edit_close_panna.getText().toString());
            this.ItemModelList.add(md);
            // A new adapter is built and attached on every add, so the list view always shows the
            // whole of ItemModelList.
            addBiddingAdapter = new HalfSangamAdapter(getApplicationContext(), this.ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();
            edit_open_single.setText("");
            edit_close_panna.setText("");
            edt_points.setText("");
        } else {
            AddBidding md = new AddBidding(edit_open_single.getText().toString(), edt_points.getText().toString(), edit_close_panna.getText().toString());
            this.ItemModelList.add(md);
            addBiddingAdapter = new HalfSangamAdapter(getApplicationContext(), this.ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();
            edit_open_single.setText("");
            edit_close_panna.setText("");
            edt_points.setText("");
        }
    }//end of addValue method

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }//end of onBackPressed method

    // JsonObjectRequest Submit Bidding
    public void jsonObjectRequestSubmitBidding(String url, final Map<String, String> params) {
        try {
            // The success listener hands the parsed JSON to processJsonObjectSubmitBidding, which
            // restores the button and the dialog.
            Response.Listener<JSONObject> reponseListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    processJsonObjectSubmitBidding(response);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error restores the button, dismisses the dialog and says so.
                    // The queued bids stay in the list for another try.
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };

            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.POST, url, params, reponseListener, errorListener, HalfSangamAddBiddingActivity.this);
            // Volley's DefaultRetryPolicy with a 50 second timeout and 0 retries, so the queue
            // never sends the same bids to the server a second time.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            // If building or queueing the request throws, neither callback will run, so the button
            // and the dialog are restored here.
            btn_submit.setEnabled(true);
            pDialog.dismiss();
        }
    }//end of jsonObjectRequestSubmitBidding method

    // Response Process Submit Bidding
    private void processJsonObjectSubmitBidding(JSONObject response) {
        Log.d("bidding RESPONSE=", response.toString());
        // Both status outcomes show the server's message and restart MainActivity as a new task
        // with the back stack cleared, so either way this screen and its queued bids are gone.
        // status is compared as the string true.
        if (response != null) {
            // The button and dialog are restored before parsing. If parsing throws a
            // JSONException, for example because the status or message key is missing, the user
            // stays on this screen with the bids still queued.
            btn_submit.setEnabled(true);
            pDialog.dismiss();
            try {
                if (response.getString("status").equals("true")) {
                    Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(HalfSangamAddBiddingActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast toast = Toast.makeText(HalfSangamAddBiddingActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(HalfSangamAddBiddingActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }//end of processJsonObjectSubmitBidding method

}// end of HalfSangamAddBiddingActivity class

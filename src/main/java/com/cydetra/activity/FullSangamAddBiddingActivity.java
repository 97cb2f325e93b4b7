/*
 * Lets the user build a list of full sangam bids and submit them all in one POST, where each bid
 * is an open panna, a close panna and a points value. onCreate binds the views, reads satta_name
 * and satta_id from the "manage_satta" preferences and the game details and per-bid point limit
 * from the launching Intent. It then attaches TextWatchers that give each field a check or cancel
 * icon and turn ripple_add on or off. Tapping ripple_add checks the fields again, and when both
 * panna verdicts hold, addValue appends an AddBidding to ItemModelList and redraws the list.
 * btn_submit joins the list into comma-separated params, checks the network and the wallet
 * balance, and sends them through jsonObjectRequestSubmitBidding, whose response takes the user
 * back to MainActivity.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.R;
import com.cydetra.adapter.FullSangamAdapter;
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

public class FullSangamAddBiddingActivity extends AppCompatActivity {
    private ListView listview;
    private FullSangamAdapter addBiddingAdapter;
    /**
     * Bids added so far, in the order they were added. This class only appends to it, in addValue,
     * and the submit handler reads it to build the request.
     */
    private ArrayList<AddBidding> ItemModelList = new ArrayList<AddBidding>();
    private RippleView ripple_back_arrow;
    private TransparentProgressDialog pDialog;
    private Button btn_submit;
    private EditText edit_open_panna, edit_close_panna, edt_points;
    private MaterialRippleLayout ripple_add;
    private TextView toolbar_text;

    /**
     * game_type, game_id and name come from the Intent. game_type and name fill the toolbar, and
     * game_type and game_id are posted with the bids.
     */
    private String game_type, game_id, name, satta_name, satta_id;
    /**
     * Scratch flag for the duplicate scan in addValue. It is set when a match is found and cleared
     * right after the toast, so it is false between calls.
     */
    private boolean exists_value = false;
    /**
     * Comma-joined strings rebuilt from ItemModelList on every submit tap. Each one ends with a
     * trailing comma that removeLastComma strips before sending.
     */
    private String addDigit = "", addPoint = "", addPana = "";
    /**
     * Sum of all bid points, used for the wallet check. It is reset to 0 before each rebuild.
     */
    private int plusPoint = 0;
    private LinearLayout linear_digit_point;
    /**
     * Largest points value one bid may carry, parsed from the game_rate_limit Intent extra. Both
     * the points watcher and the ripple_add handler compare against it.
     */
    private int game_rate_limit;
    /**
     * Verdict of the panna watchers. The open and close watchers both write it, so it holds the
     * result of whichever panna field changed last. The points watcher never touches it. Each
     * panna watcher ends by keeping its own field's verdict in open_value_check or
     * close_value_check, and a bid is added only when both hold.
     */
    private boolean bidding_value_check = false, open_value_check = false, close_value_check = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sangam_add_bidding);

        // init has to run before processUI and onclick, since both call methods on the views it
        // looks up, and those fields would still be null otherwise.
        init();
        processUI();
        onclick();
    }

    private void init() {
        // Looks up every view used later. Each cast fails at runtime if the layout gives that id
        // to a view of another type.
        ripple_back_arrow = (RippleView) findViewById(R.id.ripple_back_arrow);
        listview = (ListView) findViewById(R.id.listview);
        edit_open_panna = (EditText) findViewById(R.id.edit_open_panna);
        edit_close_panna = (EditText) findViewById(R.id.edit_close_panna);
        edt_points = (EditText) findViewById(R.id.edt_points);
        ripple_add = (MaterialRippleLayout) findViewById(R.id.ripple_add);
        toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        linear_digit_point = (LinearLayout) findViewById(R.id.linear_digit_point);
    }

    private void processUI() {
        try {
            // satta_name and satta_id default to empty strings when absent. satta_id is later sent
            // as manage_satta_id.
            SharedPreferences sp = getSharedPreferences("manage_satta", Context.MODE_PRIVATE);
            satta_name = sp.getString("satta_name", "");
            satta_id = sp.getString("satta_id", "");

            Intent in = getIntent();
            game_type = in.getStringExtra("game_type");
            game_id = in.getStringExtra("game_id");
            name = in.getStringExtra("name");
            // Integer.parseInt throws if the extra is missing or not a whole number. The outer
            // catch then silently skips everything below, so the toolbar text is never set and no
            // watchers are attached.
            game_rate_limit = Integer.parseInt(in.getStringExtra("game_rate_limit"));

            toolbar_text.setText(satta_name + " " + game_type + " " + name);

            edit_open_panna.addTextChangedListener(new TextWatcher() {

                // Classifies the open panna and records the verdict. Every branch sets the icon,
                // ripple_add's enabled state and bidding_value_check together, so the add control
                // follows whichever field was edited last.
                public void afterTextChanged(Editable s) {
                    if (edit_open_panna.getText().toString().isEmpty()) {
                        edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                        ripple_add.setEnabled(false);
                        bidding_value_check = false;
                    } else {

                        // Always true: the panna check runs for every game type
                        if ("Single Patti".equalsIgnoreCase("Single Patti")){
                            // Any length other than three falls to the final else and is rejected.
                            // This also covers partial input while typing, e.g. "12".
                            if (s.length() == 3) {
                                // These comparisons use char codes, which follow numeric order for
                                // the digits '0' to '9'.
                                if (s.charAt(0) < s.charAt(1)) {
                                    if (s.charAt(1) < s.charAt(2)) {
                                        String firstLetter = String.valueOf(s.charAt(0));
                                        // Strictly rising digits pass unless they start with '0',
                                        // e.g. "123" passes and "012" fails.
                                        if (firstLetter.equals("0")) {
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                            ripple_add.setEnabled(false);
                                            bidding_value_check = false;
                                        } else {
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check = true;
                                        }
                                    } else {
                                        // Here c0 < c1 and c1 >= c2. A trailing '0' passes, e.g.
                                        // "150", but not after a leading '0' as in "010".
                                        // Otherwise only a repeated last pair can pass.
                                        String letter = edit_open_panna.getText().toString();
                                        String last_letter = letter.substring(letter.length() - 1);
                                        if (last_letter.equals("0") && !letter.startsWith("0")) {
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check = true;
                                        } else {
                                            // c0 < c1 still holds here, so only c1 == c2 decides.
                                            // "155" passes, "153" and "010" fail, and "055" fails
                                            // on its leading '0'.
                                            if (s.charAt(0) < s.charAt(1)) {
                                                if (s.charAt(1) == s.charAt(2)) {
                                                    String firstLetter = String.valueOf(s.charAt(0));
                                                    if (firstLetter.equals("0")) {
                                                        edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                        ripple_add.setEnabled(false);
                                                        bidding_value_check = false;
                                                    } else {
                                                        edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                                        ripple_add.setEnabled(true);
                                                        bidding_value_check = true;
                                                    }
                                                } else {
                                                    edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                    ripple_add.setEnabled(false);
                                                    bidding_value_check = false;
                                                }
                                            }
                                        }
                                    }
                                } else if (edit_open_panna.getText().toString().equals("100") ||
                                        edit_open_panna.getText().toString().equals("200") ||
                                        edit_open_panna.getText().toString().equals("300") ||
                                        edit_open_panna.getText().toString().equals("400") ||
                                        edit_open_panna.getText().toString().equals("500") ||
                                        edit_open_panna.getText().toString().equals("600") ||
                                        edit_open_panna.getText().toString().equals("700") ||
                                        edit_open_panna.getText().toString().equals("800") ||
                                        edit_open_panna.getText().toString().equals("900")) {
                                    // This branch and the ones below only see c0 >= c1. The round
                                    // hundreds "100" through "900" pass here, while "000" is not
                                    // in this list and is judged further down.
                                    edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                    ripple_add.setEnabled(true);
                                    bidding_value_check = true;
                                } else {
                                    // With c0 >= c1 and c1 < c2, only a doubled first pair passes:
                                    // "113" passes and "213" fails.
                                    if (s.charAt(1) < s.charAt(2)) {
                                        if (s.charAt(0) == s.charAt(1)) {
                                            ripple_add.setEnabled(true);
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            bidding_value_check = true;
                                        } else {
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                            ripple_add.setEnabled(false);
                                            bidding_value_check = false;
                                        }
                                    } else if (s.charAt(0) == s.charAt(1)) {
                                        // Here c0 == c1 and c1 >= c2. A trailing '0' passes, as in
                                        // "110" or "000", and otherwise only a full triple passes,
                                        // so "221" fails.
                                        String letter = edit_open_panna.getText().toString();
                                        String last_letter = letter.substring(letter.length() - 1);
                                        if (last_letter.equals("0")) {
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check = true;
                                        } else if (edit_open_panna.getText().toString().equals("000") ||
                                                edit_open_panna.getText().toString().equals("111") ||
                                                edit_open_panna.getText().toString().equals("222") ||
                                                edit_open_panna.getText().toString().equals("333") ||
                                                edit_open_panna.getText().toString().equals("444") ||
                                                edit_open_panna.getText().toString().equals("555") ||
                                                edit_open_panna.getText().toString().equals("666") ||
                                                edit_open_panna.getText().toString().equals("777") ||
                                                edit_open_panna.getText().toString().equals("888") ||
                                                edit_open_panna.getText().toString().equals("999")) {
                                            // "000" has already passed on its trailing '0', so
                                            // only the nine non-zero triples can match here.
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check = true;
                                        } else {
                                            edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                            ripple_add.setEnabled(false);
                                            bidding_value_check = false;
                                        }
                                    } else {
                                        // Falling digits such as "321" or "210" fail. Of the c0 >
                                        // c1 cases, only the round hundreds were accepted above.
                                        edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check = false;
                                    }
                                }
                            } else {
                                edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check = false;
                            }
                        }else {
                            edit_open_panna.setError(null);
                            bidding_value_check = false;
                        }
                    }
                    open_value_check = bidding_value_check;
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });

            edit_close_panna.addTextChangedListener(new TextWatcher() {

                // Applies the same classification as the open watcher, but to the close field.
                // There is no separate empty branch: empty text has length 0 and is rejected by
                // the length check.
                public void afterTextChanged(Editable s) {

                    // Always true: the panna check runs for every game type
                    if ("Single Patti".equalsIgnoreCase("Single Patti")){
                        if (s.length() == 3) {
                            if (s.charAt(0) < s.charAt(1)) {
                                if (s.charAt(1) < s.charAt(2)) {
                                    String firstLetter = String.valueOf(s.charAt(0));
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
                                    // Same trailing-'0' rule as the open field: "150" passes and
                                    // "010" does not.
                                    String letter = edit_close_panna.getText().toString();
                                    String last_letter = letter.substring(letter.length() - 1);
                                    if (last_letter.equals("0") && !letter.startsWith("0")) {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        ripple_add.setEnabled(true);
                                        bidding_value_check = true;
                                    } else {
                                        if (s.charAt(0) < s.charAt(1)) {
                                            if (s.charAt(1) == s.charAt(2)) {
                                                String firstLetter = String.valueOf(s.charAt(0));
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
                                // Round hundreds pass for the close field too, and are only
                                // reached when c0 >= c1.
                                edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                ripple_add.setEnabled(true);
                                bidding_value_check = true;
                            } else {
                                // A doubled first pair with a higher last digit passes, e.g.
                                // "447", while "547" fails.
                                if (s.charAt(1) < s.charAt(2)) {
                                    if (s.charAt(0) == s.charAt(1)) {
                                        ripple_add.setEnabled(true);
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        bidding_value_check = true;
                                    } else {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check = false;
                                    }
                                } else if (s.charAt(0) == s.charAt(1)) {
                                    // Doubled first pair: a trailing '0' or a full triple passes,
                                    // e.g. "330" or "888", while "332" fails.
                                    String letter = edit_close_panna.getText().toString();
                                    String last_letter = letter.substring(letter.length() - 1);
                                    if (last_letter.equals("0")) {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        ripple_add.setEnabled(true);
                                        bidding_value_check = true;
                                    } else if (edit_close_panna.getText().toString().equals("000") ||
                                            edit_close_panna.getText().toString().equals("111") ||
                                            edit_close_panna.getText().toString().equals("222") ||
                                            edit_close_panna.getText().toString().equals("333") ||
                                            edit_close_panna.getText().toString().equals("444") ||
                                            edit_close_panna.getText().toString().equals("555") ||
                                            edit_close_panna.getText().toString().equals("666") ||
                                            edit_close_panna.getText().toString().equals("777") ||
                                            edit_close_panna.getText().toString().equals("888") ||
                                            edit_close_panna.getText().toString().equals("999")) {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        ripple_add.setEnabled(true);
                                        bidding_value_check = true;
                                    } else {
                                        edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check = false;
                                    }
                                } else {
                                    edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                    ripple_add.setEnabled(false);
                                    bidding_value_check = false;
                                }
                            }
                        } else {
                            // Lengths other than three are rejected here, including the empty
                            // field left after a bid is added.
                            edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                            bidding_value_check = false;
                        }
                    }else {
                        edit_close_panna.setError(null);
                        bidding_value_check = false;
                    }
                    close_value_check = bidding_value_check;
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });

            edt_points.addTextChangedListener(new TextWatcher() {
                // Judges the points field on its own and never reads the panna verdicts. A valid
                // points value can therefore turn ripple_add on while a panna field is invalid,
                // and the click handler covers that case through the panna flags.
                public void afterTextChanged(Editable s) {
                    // If parseInt throws, as it does for a number beyond the int range, the
                    // catches leave the icon and ripple_add as the previous keystroke set them.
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
                    } catch (NumberFormatException ex) {
                    } catch (Exception ex) {
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });
        } catch (Exception ex) {
        }
    }

    private void onclick() {
        // Toolbar back control: closes this screen with the same slide animation used by
        // onBackPressed.
        ripple_back_arrow.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // This handler re-checks the points watcher's rules, since a panna watcher can enable
        // ripple_add again after the points watcher disabled it.
        ripple_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, and the first one that fails only marks its own field.
                // A bid is added only when every earlier check passes.
                if (edit_open_panna.getText().toString().isEmpty()) {
                    edit_open_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (edit_close_panna.getText().toString().isEmpty()) {
                    edit_close_panna.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (edt_points.getText().toString().length() < 2 || edt_points.getText().toString().startsWith("0")) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (Double.parseDouble(edt_points.getText().toString()) > game_rate_limit) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                    ripple_add.setEnabled(false);
                    Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, "You can not play more than " + game_rate_limit + " points.", Toast.LENGTH_LONG);
                    tst.setGravity(Gravity.CENTER, 0, 0);
                    tst.show();
                } else if (open_value_check && close_value_check) {
                    ripple_add.setEnabled(true);
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                    // Shows the list area on every successful add, before the new entry is
                    // appended.
                    linear_digit_point.setVisibility(View.VISIBLE);
                    addValue(view);
                } else {
                    // Reached when either panna verdict is false, e.g. open "123" with close
                    // "213".
                    Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, "Bidding number not correct.", Toast.LENGTH_LONG);
                    tst.setGravity(Gravity.CENTER, 0, 0);
                    tst.show();
                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button is disabled and the dialog shown before any check. Every early-exit
                // path below must therefore turn the button back on and dismiss the dialog, and
                // the request callbacks do the same when the request finishes.
                btn_submit.setEnabled(false);

                pDialog = new TransparentProgressDialog(FullSangamAddBiddingActivity.this);
                pDialog.setCancelable(false);
                pDialog.show();

                if (ItemModelList.size() > 0) {
                    // The strings are reset so that a second tap after a failed submit does not
                    // append onto the previous values.
                    addDigit = "";
                    addPoint = "";
                    addPana = "";
                    plusPoint = 0;

                    for (int i = 0; i < ItemModelList.size(); i++) {
                        // Each entry adds its value plus a comma. For example, two bids with
                        // points "10" and "20" give addPoint "10,20," and plusPoint 30, and
                        // removeLastComma trims the string to "10,20" before it is sent.
                        addDigit = addDigit + ItemModelList.get(i).getDigit() + ",";
                        addPoint = addPoint + ItemModelList.get(i).getPoints() + ",";
                        addPana = addPana + ItemModelList.get(i).getPana() + ",";
                        // parseInt runs on the stored points text, which the add path only
                        // accepted with at least two digits, no leading zero and no more than
                        // game_rate_limit.
                        plusPoint = plusPoint + Integer.parseInt(ItemModelList.get(i).getPoints());
                        Log.d("plusPoint", "" + plusPoint);
                    }

                    if (CheckInternetConnection.haveNetworkConnection(FullSangamAddBiddingActivity.this)) {
                        SharedPreferences sharedPreferences = getSharedPreferences("login_session", Context.MODE_PRIVATE);
                        // The wallet string from login_session defaults to "0" and is compared as
                        // a double, so a wallet of "25.5" falls short of a 30 point total.
                        if (Double.parseDouble(sharedPreferences.getString("wallet", "0")) >= plusPoint) {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("user_id", sharedPreferences.getString("user_id", ""));
                            param.put("game_id", game_id);
                            param.put("manage_satta_id", satta_id);
                            // open_pana_digit takes the getDigit values and close_pana_digit the
                            // getPana values. Each string follows ItemModelList order, so the nth
                            // entries of all three strings belong to the same bid.
                            param.put("open_pana_digit", removeLastComma(addDigit));
                            param.put("close_pana_digit", removeLastComma(addPana));
                            param.put("point", removeLastComma(addPoint));
                            param.put("type", game_type);

                            jsonObjectRequestSubmitBidding(AppConstants.BASE_URL + "api/full-sangam-bidding", param);

                        } else {
                            btn_submit.setEnabled(true);
                            pDialog.dismiss();
                            Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, "Wallet hasn't sufficient Points for Bidding !", Toast.LENGTH_LONG);
                            tst.setGravity(Gravity.CENTER, 0, 0);
                            tst.show();
                        }
                    } else {
                        btn_submit.setEnabled(true);
                        pDialog.dismiss();
                        CheckInternetConnection.alertDialogInternet(FullSangamAddBiddingActivity.this);
                    }
                } else {
                    // With an empty list nothing is sent: the button and dialog are restored and a
                    // short toast asks for a bid.
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, "Please add the Bidding.", Toast.LENGTH_SHORT);
                    tst.setGravity(Gravity.CENTER, 0, 0);
                    tst.show();
                }
            }
        });
    }

    /**
     * Drops exactly one trailing comma, so "1,2," becomes "1,2". "1,2" and the empty string come
     * back unchanged.
     */
    public String removeLastComma(String value) {
        int len = value.length();
        if (len > 0 && value.charAt(len - 1) == ',') {
            value = value.substring(0, len - 1);
        }
        return value;
    }

    /**
     * Adds the current three fields as one AddBidding, unless the open panna already appears in
     * ItemModelList. Only getDigit is compared with the open panna, so the same open panna with a
     * different close panna is still refused as already played.
     */
    public void addValue(View view) {

        if (ItemModelList.size() > 0) {
            for (int i = 0; i < ItemModelList.size(); i++) {
                if (ItemModelList.get(i).getDigit().equals(edit_open_panna.getText().toString())) {
                    exists_value = true;
                    break;
                }
            }
            if (exists_value) {
                Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, "Already played on this number.", Toast.LENGTH_SHORT);
                tst.setGravity(Gravity.CENTER, 0, 0);
                tst.show();
                exists_value = false;
            } else {
                AddBidding md = new AddBidding(edit_open_panna.getText().toString(), edt_points.getText().toString(),
                        edit_close_panna.getText().toString());
                ItemModelList.add(md);
                // A new FullSangamAdapter is built over the same list on each add and set on the
                // ListView.
                addBiddingAdapter = new FullSangamAdapter(getApplicationContext(), ItemModelList);
                listview.setAdapter(addBiddingAdapter);
                addBiddingAdapter.notifyDataSetChanged();

                // Clearing the fields fires their watchers. They reset the icons to cancel, turn
                // ripple_add off and set both panna verdicts to false, so the next bid has to be
                // entered from scratch.
                edit_open_panna.setText("");
                edit_close_panna.setText("");
                edt_points.setText("");
            }
        } else {
            // With an empty list there is nothing to match against, so the entry is added directly
            // using the same steps as above.
            AddBidding md = new AddBidding(edit_open_panna.getText().toString(), edt_points.getText().toString(),
                    edit_close_panna.getText().toString());
            ItemModelList.add(md);
            addBiddingAdapter = new FullSangamAdapter(getApplicationContext(), ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();

            edit_open_panna.setText("");
            edit_close_panna.setText("");
            edt_points.setText("");
        }
    }

    /**
     * Finishes without calling super and plays the same slide animation as the toolbar back
     * control.
     */
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Posts params through CustomRequestWithHeader. A response goes to
     * processJsonObjectSubmitBidding. A failure re-enables the submit button, dismisses the
     * dialog and shows a message.
     */
    public void jsonObjectRequestSubmitBidding(String urls, final Map<String, String> params) {
        try {
            // The response goes straight to processJsonObjectSubmitBidding, which restores the
            // button and dialog itself.
            final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
                public void onResponse(final JSONObject responseObject) {
                    processJsonObjectSubmitBidding(responseObject);
                }
            };

            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(FullSangamAddBiddingActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader(Request.Method.POST, urls, params, responseListener, errorListener, FullSangamAddBiddingActivity.this);
            // A 50 second timeout with 0 retries, so Volley never sends the same bid POST a second
            // time on its own.
            int socketTimeout = 50000;//50 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);

            RequestQueue queue = VolleySingleton.getRequestQueue(FullSangamAddBiddingActivity.this);
            queue.add(jsObjRequest);

        } catch (final Exception e) {
            // If building or queuing the request throws, the button and dialog are restored, but
            // no message is shown to the user.
            VolleyLog.d("RESPONSE ERROR", e.toString());
            btn_submit.setEnabled(true);
            pDialog.dismiss();
        }
    }

    private void processJsonObjectSubmitBidding(final JSONObject responseObject) {
        Log.d("bidding RESPONSE=", responseObject.toString());
        // The button and dialog are restored before the JSON is read, so they come back even when
        // parsing fails below.
        if (responseObject != null) {
            btn_submit.setEnabled(true);
            pDialog.dismiss();
            try {
                // Success and failure take the same path: toast the server's "message", then start
                // MainActivity with NEW_TASK and CLEAR_TASK, which removes this activity and
                // everything under it from the back stack.
                if (responseObject.getString("status").equals("true")) {
                    Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT);
                    tst.setGravity(Gravity.CENTER, 0, 0);
                    tst.show();
                    Intent intent = new Intent(FullSangamAddBiddingActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast tst = Toast.makeText(FullSangamAddBiddingActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT);
                    tst.setGravity(Gravity.CENTER, 0, 0);
                    tst.show();
                    Intent intent = new Intent(FullSangamAddBiddingActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            } catch (JSONException e) {
                // A missing "status" or "message" key lands here. The button and dialog were
                // already restored, but no toast appears and the user stays on this screen with
                // the list intact.
                e.printStackTrace();
            }
        }
    }
}

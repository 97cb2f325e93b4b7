/*
 * Collects a list of number-and-points entries for one game and posts them to the server as a
 * single request. Game labels, ids and a per-entry points ceiling come from the launching Intent
 * and the "manage_satta" preferences. Two TextWatchers check the number field and the points field
 * as the user types, and they switch the add button and the bidding_value_check flag. The add
 * button checks both fields again and appends the entry through addValue. The submit button joins
 * the list into comma-separated strings, compares the total with the stored wallet value, and
 * sends a POST whose reply is handled by processJsonObjectSubmitBidding.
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
import com.cydetra.adapter.AddBiddingAdapter;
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

public class AddBiddingActivity extends AppCompatActivity {
    private RippleView ripple_back_arrow;
    private EditText edt_bidding_no, edt_points;
    private ListView listview;
    private MaterialRippleLayout ripple_add;
    private TextView toolbar_text;
    private String satta_name, game_type, satta_id, game_id;
    private TransparentProgressDialog pDialog;
    /**
     * Entries added on this screen, in the order they were added. This list is the only source for
     * the submitted digit and point strings, and it is discarded with the activity.
     */
    private ArrayList<AddBidding> ItemModelList = new ArrayList<>();
    private AddBiddingAdapter addBiddingAdapter;
    /**
     * Scratch flag for the duplicate scan in addValue. addValue resets it before returning, so it
     * is false between calls.
     */
    private boolean exists_value = false;
    private Button btn_submit;
    /**
     * addDigit, addPoint and plusPoint are rebuilt from empty or zero on every submit click, so
     * values from an earlier attempt never carry over.
     */
    private String name, addDigit = "", addPoint = "";
    /**
     * game_rate_limit is the highest points value allowed for one entry. processUI parses it from
     * the "game_rate_limit" Intent extra, and both the points watcher and the add click compare
     * against it.
     */
    private int plusPoint = 0, game_rate_limit;
    private LinearLayout linear_digit_point;
    /**
     * Only the number-field watcher writes this flag. The add click reads it to decide whether the
     * typed number fits the rule for the current game name.
     */
    private boolean bidding_value_check =false;


    /**
     * init must run before processUI and onclick, because both of those use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bidding);
        init();
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = findViewById(R.id.ripple_back_arrow);
        listview = findViewById(R.id.listview);
        edt_bidding_no = findViewById(R.id.edt_bidding_no);
        edt_points = findViewById(R.id.edt_points);
        ripple_add = findViewById(R.id.ripple_add);
        toolbar_text = findViewById(R.id.toolbar_text);
        btn_submit = findViewById(R.id.btn_submit);
        linear_digit_point = findViewById(R.id.linear_digit_point);
    }

    /**
     * Any exception in here lands in the empty catch at the end, which skips the rest of the
     * method. For example, if "game_rate_limit" is missing or not an integer, parseInt throws, and
     * neither TextWatcher is attached.
     */
    private void processUI() {
        try {
            SharedPreferences manageSatta = getSharedPreferences("manage_satta", MODE_PRIVATE);
            satta_name = manageSatta.getString("satta_name", "");
            satta_id = manageSatta.getString("satta_id", "");

            Intent intent = getIntent();
            game_type = intent.getStringExtra("game_type");
            game_id = intent.getStringExtra("game_id");
            name = intent.getStringExtra("name");
            game_rate_limit = Integer.parseInt(intent.getStringExtra("game_rate_limit"));
            toolbar_text.setText(satta_name + " " + game_type + " " + name);
            // The watcher picks a rule by the "name" extra, compared case-insensitively. Each
            // branch sets three things together: the check or cancel icon, whether ripple_add is
            // enabled, and bidding_value_check.
            edt_bidding_no.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field always fails, whatever the game name. This branch also runs
                    // when addValue clears the field after an add, so the button is disabled again
                    // until new input arrives.
                    if (edt_bidding_no.getText().toString().isEmpty()) {
                        edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                        ripple_add.setEnabled(false);
                        bidding_value_check =false;
                    } else {
                        // Accepts exactly one character, since the field is non-empty here. For
                        // example "7" passes and "77" fails.
                        if (name.equalsIgnoreCase("Single")) {
                            if (s.length() > 1) {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check =false;
                            } else {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                ripple_add.setEnabled(true);
                                bidding_value_check =true;
                            }

                        }
                         else if (name.equalsIgnoreCase("Jodi")) {
                            // Only the length is checked, so any two characters pass. For example
                            // "05" passes and "5" fails.
                            if (s.length() == 2) {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                ripple_add.setEnabled(true);
                                bidding_value_check =true;
                            }else {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check =false;
                            }

                        }
                         else if (name.equalsIgnoreCase("Single Patti")) {
                            // Requires three characters in strictly rising order with no leading
                            // '0'. The comparisons are on char codes, so digit characters compare
                            // in numeric order. For example "123" passes, "012" fails at the
                            // first-letter check, and "321" fails at the first comparison.
                            if (s.length() == 3) {
                                if (s.charAt(0) < s.charAt(1)) {
                                    if (s.charAt(1) < s.charAt(2)) {
                                        String firstLetter = String.valueOf(s.charAt(0));
                                        if (firstLetter.equals("0")) {
                                            edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                            ripple_add.setEnabled(false);
                                            bidding_value_check =false;
                                        } else {
                                            edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check =true;
                                        }
                                    } else {
                                        // a trailing zero counts as the highest digit
                                        String str = edt_bidding_no.getText().toString();
                                        // This point is reached when the first character is below
                                        // the second but the second is not below the third. The
                                        // entry is accepted only if it ends in '0' and does not
                                        // start with '0'. For example "120" passes, while "231"
                                        // falls to the cancel branch.
                                        String lastLetter = str.substring(str.length() - 1);
                                        if (lastLetter.equals("0") && !str.startsWith("0")) {
                                            edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check =true;
                                        } else {
                                          edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                          ripple_add.setEnabled(false);
                                          bidding_value_check =false;
                                        }
                                    }
                                } else {
                                    edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                    ripple_add.setEnabled(false);
                                    bidding_value_check =false;
                                }
                            } else {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check =false;
                            }

                        }
                        else if (name.equalsIgnoreCase("Double Patti")) {
                            // Every Double Patti entry must be exactly three characters. The
                            // nested checks below accept three patterns, and anything else shows
                            // the cancel icon.
                            if (s.length() == 3) {
                                // First pattern: first character below the second, and the last
                                // two equal, with no leading '0'. For example "122" passes, "011"
                                // fails on the leading zero, and "123" fails because the last two
                                // differ.
                                if (s.charAt(0) < s.charAt(1)) {
                                    if (s.charAt(1) == s.charAt(2)) {
                                        String firstLetter = String.valueOf(s.charAt(0));
                                        if (firstLetter.equals("0")) {
                                            edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                            ripple_add.setEnabled(false);
                                            bidding_value_check =false;
                                        } else {
                                            edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                            ripple_add.setEnabled(true);
                                            bidding_value_check =true;
                                        }
                                    } else {
                                        edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                        ripple_add.setEnabled(false);
                                        bidding_value_check =false;
                                    }
                                } else {
                                    // When the first character is not below the second, the nine
                                    // strings "100" to "900" are accepted outright.
                                    if (edt_bidding_no.getText().toString().equals("100") || edt_bidding_no.getText().toString().equals("200")||
                                            edt_bidding_no.getText().toString().equals("300") || edt_bidding_no.getText().toString().equals("400")||
                                            edt_bidding_no.getText().toString().equals("500") || edt_bidding_no.getText().toString().equals("600")||
                                            edt_bidding_no.getText().toString().equals("700") || edt_bidding_no.getText().toString().equals("800")||
                                            edt_bidding_no.getText().toString().equals("900")){
                                        edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                        ripple_add.setEnabled(true);
                                        bidding_value_check =true;
                                    }
                                    else {
                                        // Second pattern: first two characters equal and the last
                                        // higher. For example "112" passes and "212" fails.
                                        if (s.charAt(1) < s.charAt(2)) {
                                            if (s.charAt(0) == s.charAt(1)) {
                                                ripple_add.setEnabled(true);
                                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                                bidding_value_check =true;
                                            } else {
                                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                ripple_add.setEnabled(false);
                                                bidding_value_check =false;
                                            }
                                        } else {
                                            // Third pattern: first two characters equal and the
                                            // third not higher. This passes only when the last
                                            // character is '0'. For example "550" passes and "554"
                                            // fails.
                                            if (s.charAt(0) == s.charAt(1)) {
                                                String str = edt_bidding_no.getText().toString();
                                                String lastLetter = str.substring(str.length() - 1);
                                                if (lastLetter.equals("0")) {
                                                    edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                                    ripple_add.setEnabled(true);
                                                    bidding_value_check =true;
                                                } else {
                                                    edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                    ripple_add.setEnabled(false);
                                                    bidding_value_check =false;
                                                }
                                            } else {
                                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                                ripple_add.setEnabled(false);
                                                bidding_value_check =false;
                                            }
                                        }
                                    }
                                }

                            } else {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check =false;
                            }

                        }
                        
                        else if (name.equalsIgnoreCase("Tripple Patti")) {
                            // Only the ten repeated-digit strings listed here pass. For example
                            // "444" passes and "443" fails.
                            if (s.length() == 3) {
                                if (edt_bidding_no.getText().toString().equals("000") || edt_bidding_no.getText().toString().equals("111")||
                                        edt_bidding_no.getText().toString().equals("222") || edt_bidding_no.getText().toString().equals("333")||
                                        edt_bidding_no.getText().toString().equals("444") || edt_bidding_no.getText().toString().equals("555")||
                                        edt_bidding_no.getText().toString().equals("666") || edt_bidding_no.getText().toString().equals("777")||
                                        edt_bidding_no.getText().toString().equals("888") || edt_bidding_no.getText().toString().equals("999")){
                                    edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                                    ripple_add.setEnabled(true);
                                    bidding_value_check =true;
                                }
                                else {
                                    edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                    ripple_add.setEnabled(false);
                                    bidding_value_check =false;
                                }

                            } else {
                                edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                                ripple_add.setEnabled(false);
                                bidding_value_check =false;
                            }

                        } else {
                            // For a game name none of the branches match, this clears any error on
                            // the field and drops the flag. The icon and ripple_add keep their
                            // previous state.
                            edt_bidding_no.setError(null);
                            bidding_value_check =false;
                        }
                    }
                }
            });

            // This watcher never touches bidding_value_check. Both watchers write ripple_add, so
            // whichever field was edited last decides the button state, and the click handler
            // checks both fields again for that reason.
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
                        } else if (s.length()<2) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        }
                        else if (Integer.parseInt(edt_points.getText().toString())>game_rate_limit) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                        }
                          else if (edt_points.getText().toString().startsWith("0")) {
                            edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                            ripple_add.setEnabled(false);
                          }
                        else {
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
                AddBiddingActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The click handler re-checks the emptiness, length, leading zero and limit rules itself,
        // then relies on bidding_value_check for the number pattern. It adds an entry only when
        // all of them hold.
        ripple_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_bidding_no.getText().toString().isEmpty()) {
                    edt_bidding_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (edt_points.getText().toString().length() < 2 || edt_points.getText().toString().startsWith("0")) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                } else if (Double.parseDouble(edt_points.getText().toString())>game_rate_limit) {
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_black_24dp, 0);
                    ripple_add.setEnabled(false);
                    Toast toast = Toast.makeText(AddBiddingActivity.this, "You can not play more than "+game_rate_limit+" points.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (bidding_value_check) {
                    ripple_add.setEnabled(true);
                    edt_points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_black_24dp, 0);
                    // The digit/points area becomes visible on the first successful add, and
                    // nothing here hides it again.
                    linear_digit_point.setVisibility(View.VISIBLE);
                    addValue(v);
                }else {
                    Toast toast = Toast.makeText(AddBiddingActivity.this, "Bidding number not correct.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the dialog shown before any check. Every path below
                // that does not send a request re-enables the button and dismisses the dialog, and
                // the request listeners do the same for the network paths.
                btn_submit.setEnabled(false);
                pDialog = new TransparentProgressDialog(AddBiddingActivity.this);
                pDialog.setCancelable(false);
                pDialog.show();
                if (ItemModelList.size() > 0) {
                    addDigit = "";
                    addPoint = "";
                    plusPoint = 0;
                    for (int i = 0; i < ItemModelList.size(); i++) {
                        // Example: entries ("5","10") and ("7","20") give addDigit "5,7,",
                        // addPoint "10,20," and plusPoint 30. The trailing commas are removed by
                        // removeLastComma before sending.
                        addDigit = addDigit + ItemModelList.get(i).getDigit() + ",";
                        addPoint = addPoint + ItemModelList.get(i).getPoints() + ",";
                        // The stored points passed the length and limit checks when they were
                        // added, so parseInt here sees values no larger than game_rate_limit.
                        plusPoint = plusPoint + Integer.parseInt(ItemModelList.get(i).getPoints());
                        Log.d("plusPoint", "" + plusPoint);
                    }

                    if (CheckInternetConnection.haveNetworkConnection(AddBiddingActivity.this)) {
                        SharedPreferences loginDetails = getSharedPreferences("login_session", Context.MODE_PRIVATE);

                        // The wallet value is read from "login_session" and defaults to "0" when
                        // absent, so with no stored wallet any non-empty list is refused.
                        String wallet = loginDetails.getString("wallet", "0");
                        double wallet_int = Double.parseDouble(wallet);

                        // Equality is allowed, so a wallet of 30 and a total of 30 sends the
                        // request.
                        if (wallet_int >= plusPoint) {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", loginDetails.getString("user_id", ""));
                            params.put("game_id", game_id);
                            params.put("manage_satta_id", satta_id);
                            params.put("digit", removeLastComma(addDigit));
                            params.put("point", removeLastComma(addPoint));
                            params.put("type", game_type);
                            // The digit and point lists are sent as two parallel comma-separated
                            // strings, so their order must match; both come from the same loop
                            // over ItemModelList.
                            jsonObjectRequestSubmitBidding(AppConstants.BASE_URL + "api/bidding-history-add", params);
                        } else {
                            btn_submit.setEnabled(true);
                            pDialog.dismiss();
                            Toast toast = Toast.makeText(AddBiddingActivity.this, "Wallet hasn't sufficient Points for Bidding !", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        btn_submit.setEnabled(true);
                        pDialog.dismiss();
                        CheckInternetConnection.alertDialogInternet(AddBiddingActivity.this);
                    }
                } else {
                    btn_submit.setEnabled(true);
                    pDialog.dismiss();
                    Toast toast = Toast.makeText(AddBiddingActivity.this, "Please add the Bidding.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Strips at most one trailing comma. For example "5,7," becomes "5,7" and "5,," becomes "5,".
     * An empty string keeps lastSubChar empty and is returned unchanged.
     */
    public String removeLastComma(String str) {
        int strLength = str.length();
        String lastSubChar = "";
        if (strLength > 0) {
            lastSubChar = str.substring(strLength - 1, str.length());
        }
        if (lastSubChar.equals(",")) {
            return str.substring(0, strLength - 1);
        }

        return str;
    }

    /**
     * Both branches append the same way; the non-empty branch first scans for the typed number.
     * Matching is by exact string, so "05" and "5" count as different entries.
     */
    public void addValue(View view) {
        if (ItemModelList.size() > 0) {

            for (int i = 0; i < ItemModelList.size(); i++) {
                if (ItemModelList.get(i).getDigit().equals(edt_bidding_no.getText().toString())) {
                    exists_value = true;
                    break;
                }
            }
            if (exists_value) {
                Toast toast = Toast.makeText(this, "Already played on this number.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The flag is reset here so the next call starts its scan from false.
                exists_value = false;
                return;
            }


            AddBidding md = new AddBidding(edt_bidding_no.getText().toString(), edt_points.getText().toString());
            ItemModelList.add(md);
            // A new adapter is built over the same list on every add instead of updating the
            // existing one.
            addBiddingAdapter = new AddBiddingAdapter(getApplicationContext(), ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();
            // Clearing both fields fires both watchers with empty text. That disables ripple_add
            // and sets bidding_value_check to false until valid input is typed again.
            edt_bidding_no.setText("");
            edt_points.setText("");
        } else {
            AddBidding md = new AddBidding(edt_bidding_no.getText().toString(), edt_points.getText().toString());
            ItemModelList.add(md);
            addBiddingAdapter = new AddBiddingAdapter(getApplicationContext(), ItemModelList);
            listview.setAdapter(addBiddingAdapter);
            addBiddingAdapter.notifyDataSetChanged();
            edt_bidding_no.setText("");
            edt_points.setText("");
        }
    }


    /**
     * The hardware back button behaves like the toolbar back arrow: it closes the screen with the
     * same slide animation.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Both listeners dismiss pDialog, so this method expects the dialog created by the submit
     * click to exist already. Any exception while building or queueing the request releases the
     * dialog and the button as well.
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
                    Toast toast = Toast.makeText(AddBiddingActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            };
            // The form parameters are passed to CustomRequestWithHeader together with this
            // activity. The listeners above receive the outcome.
            CustomRequestWithHeader jsObjRequest = new CustomRequestWithHeader
                    (Request.Method.POST, url, params, reponseListener, errorListener, AddBiddingActivity.this);
            // The request has a 50000 ms timeout and zero retries, so the POST is sent once and a
            // slow server ends in the error listener.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getRequestQueue(AddBiddingActivity.this).add(jsObjRequest);
        } catch (Exception e) {
            VolleyLog.d("RESPONSE ERROR", e.toString());
            pDialog.dismiss();
            btn_submit.setEnabled(true);
        }
    }

    /**
     * The "status" field is compared as the string "true". Both outcomes show the server's
     * "message" and go to MainActivity. If either field is missing, the JSONException is printed
     * and this screen stays, with the dialog already dismissed and the button re-enabled.
     */
    private void processJsonObjectSubmitBidding(JSONObject response) {
        Log.d("bidding RESPONSE=", response.toString());
        if (response != null) {
            pDialog.dismiss();
            btn_submit.setEnabled(true);
            try {
                if (response.getString("status").equals("true")) {
                    Toast toast = Toast.makeText(AddBiddingActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(AddBiddingActivity.this, MainActivity.class);
                    // These flags clear the existing task, so this screen and the ones before it
                    // are removed, and back from MainActivity does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast toast = Toast.makeText(AddBiddingActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Intent intent = new Intent(AddBiddingActivity.this, MainActivity.class);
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

/*
 * Shows the profile and bank details stored in the private "login_session" preferences and links
 * to screens for editing them. processUI fills the eight text views and runs from both onCreate
 * and onResume, so values changed while another screen was on top appear on return. Three ripple
 * controls either close the screen or open MyProfileActivity or BankDetailsAddActivity.
 */
package com.cydetra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cydetra.R;
import com.cydetra.utils.RippleView;

public class ProfileActivity extends AppCompatActivity {

    private RippleView ripple_back_arrow, ripple_edit_account_details, ripple_bank_details;

    private TextView tv_name, tv_email, tv_mobile_no, tv_address, tv_bank_name, tv_branch_name, tv_account_no, tv_ifsc_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        init();
        // onResume follows onCreate, and it also calls processUI, so on first launch the views are
        // filled twice with the same values.
        processUI();
        onclick();
    }

    private void init() {
        ripple_back_arrow = (RippleView)findViewById(R.id.ripple_back_arrow);
        ripple_edit_account_details = (RippleView)findViewById(R.id.ripple_edit_account_details);
        ripple_bank_details = (RippleView)findViewById(R.id.ripple_bank_details);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_mobile_no = (TextView) findViewById(R.id.tv_mobile_no);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_branch_name = (TextView) findViewById(R.id.tv_branch_name);
        tv_account_no = (TextView) findViewById(R.id.tv_account_no);
        tv_ifsc_code = (TextView) findViewById(R.id.tv_ifsc_code);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reading on every resume keeps the screen in step with any preference values written
        // while MyProfileActivity or BankDetailsAddActivity was in front.
        processUI();
    }

    private void processUI() {
        SharedPreferences login_session = getSharedPreferences("login_session", Context.MODE_PRIVATE);
        // Name, email and mobile are shown exactly as stored; a missing key shows an empty field.
        tv_name.setText(login_session.getString("name", ""));
        tv_email.setText(login_session.getString("email", ""));
        tv_mobile_no.setText(login_session.getString("mobile", ""));

        // The literal text "null" is shown as "N/A". A missing key returns "", which is not
        // "null", so it shows an empty field instead. The four bank fields below follow the same
        // rule.
        if (login_session.getString("address", "").equals("null")) {
            tv_address.setText("N/A");
        } else {
            tv_address.setText(login_session.getString("address", ""));
        }

        if (login_session.getString("bank_name", "").equals("null")) {
            tv_bank_name.setText("N/A");
        } else {
            tv_bank_name.setText(login_session.getString("bank_name", ""));
        }

        if (login_session.getString("branch_name", "").equals("null")) {
            tv_branch_name.setText("N/A");
        } else {
            tv_branch_name.setText(login_session.getString("branch_name", ""));
        }

        if (login_session.getString("account_number", "").equals("null")) {
            tv_account_no.setText("N/A");
        } else {
            tv_account_no.setText(login_session.getString("account_number", ""));
        }

        if (login_session.getString("ifsc", "").equals("null")) {
            tv_ifsc_code.setText("N/A");
        } else {
            tv_ifsc_code.setText(login_session.getString("ifsc", ""));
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

        ripple_edit_account_details.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(ProfileActivity.this, MyProfileActivity.class);
                // Starting the editor without finishing keeps this screen on the back stack, so
                // returning to it triggers onResume and refreshes the views.
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        ripple_bank_details.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(ProfileActivity.this, BankDetailsAddActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the on-screen arrow: it finishes the activity with the same slide
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}

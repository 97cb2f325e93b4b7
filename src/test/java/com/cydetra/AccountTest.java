/*
 * Robolectric tests that drive the account screens through their views. Each test types into
 * fields by id, clicks the ripple buttons and follows the intents each screen starts. It then
 * checks toasts, field errors, the login_session preferences and the user data the server holds.
 * Tests under jobs cover whole flows; tests under rules pin single checks such as field
 * validation, IFSC format, OTP parsing and SMS sender filtering. Helpers build usernames and
 * mobile numbers from the counter n and the clock so accounts from different tests do not clash,
 * and inject SMS as SMS_RECEIVED broadcasts carrying a hand-built PDU.
 */
package com.cydetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Telephony;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cydetra.activity.BankDetailsAddActivity;
import com.cydetra.activity.ForgotPasswordResetActivity;
import com.cydetra.activity.MainActivity;
import com.cydetra.activity.MobileVerifyActivity;
import com.cydetra.activity.MyProfileActivity;
import com.cydetra.activity.OTPActivity;
import com.cydetra.activity.ProfileActivity;
import com.cydetra.activity.RegistrationActivity;
import com.cydetra.activity.WelcomeActivity;
import com.cydetra.activity.ForgotPasswordActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Login, registration, OTP, password reset and profile screens, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by name() and mobile() and never reset, so every call in a run adds a different
     * number, even within the same millisecond.
     */
    private static int n;

    @Before
    public void server() {
        Ui.server();
    }

    // ---- jobs ----

    @Test
    public void loginStoresSessionAndOpensHome() {
        String user = name("login");
        String id = Ui.server().addUser(user, "right1234", "Login User", user + "@mail.test", mobile(), 250);

        // A wrong password must bring up the refusal toast and start no screen; only after that is
        // the right password tried.
        WelcomeActivity wrong = Ui.start(WelcomeActivity.class);
        Ui.type(wrong, R.id.edt_username, user);
        Ui.type(wrong, R.id.edt_password, "wrong1234");
        Ui.click(wrong, R.id.ripple_login);
        Ui.waitUntil(() -> "Invalid username or password.".equals(Ui.toast()));
        assertNull(Ui.next(wrong));

        // login() returns the intent the login screen started, and its target must be the home
        // screen.
        assertEquals(MainActivity.class.getName(), login(user, "right1234").getComponent().getClassName());
        Map<String, ?> s = Ui.prefs("login_session").getAll();
        assertEquals(id, s.get("user_id"));
        assertFalse(((String) s.get("token")).isEmpty());
        assertEquals("Login User", s.get("name"));
        // The wallet, given as the number 250 when the user was made, is stored in the session as
        // the string "250".
        assertEquals("250", s.get("wallet"));
        // The user was made without an address, and the session holds the four-letter text "null",
        // not a missing entry.
        assertEquals("null", s.get("address"));
        assertEquals("y", s.get("notification_status"));
    }

    @Test
    public void registerThroughMobileOtpThenLogin() {
        String mobile = mobile(), user = name("reg");
        RegistrationActivity form = verifiedRegistration(mobile);
        // The form arrives with the mobile verified on the earlier screens already filled in.
        assertEquals(mobile, text(form, R.id.edt_mobile));
        fill(form, "New Player", user + "@mail.test", user, "newpass123", "newpass123");
        Ui.click(form, R.id.ripple_sign_in);

        Intent back = awaitNext(form);
        assertEquals(WelcomeActivity.class.getName(), back.getComponent().getClassName());
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        int clear = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clear, back.getFlags() & clear);
        // The server record ties the new username to the verified mobile.
        assertEquals(mobile, Ui.server().user(user).get("mobile"));
        assertEquals(MainActivity.class.getName(), login(user, "newpass123").getComponent().getClassName());
        assertEquals("New Player", Ui.prefs("login_session").getString("name", ""));
    }

    @Test
    public void smsFillsOtpScreen() {
        OTPActivity otp = otpScreen();
        // This sender is the one the OTP screen accepts; smsSenderFilters shows the reset screen
        // rejects it.
        sms("QP-OTPMSG", "Your OTP is 4821");
        assertEquals("4821", text(otp, R.id.otp_view));
    }

    @Test
    public void forgotPasswordResetsWithServerOtp() {
        String mobile = mobile(), user = name("forgot");
        Ui.server().addUser(user, "oldpass123", "Forgot User", user + "@mail.test", mobile, 0);
        WelcomeActivity welcome = Ui.start(WelcomeActivity.class);
        Ui.click(welcome, R.id.tv_forgot_password);
        ForgotPasswordActivity ask = Ui.start(ForgotPasswordActivity.class, awaitNext(welcome));
        Ui.type(ask, R.id.edt_mobile_no, mobile);
        Ui.click(ask, R.id.ripple_send);

        ForgotPasswordResetActivity reset = Ui.start(ForgotPasswordResetActivity.class, awaitNext(ask));
        // The code typed is the one the server last issued for this mobile, so no SMS is needed.
        Ui.type(reset, R.id.otp_view, Ui.server().lastOtp(mobile));
        Ui.type(reset, R.id.edt_password, "fresh12345");
        Ui.type(reset, R.id.edt_confirm_password, "fresh12345");
        Ui.click(reset, R.id.ripple_confirm);
        assertEquals(WelcomeActivity.class.getName(), awaitNext(reset).getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), login(user, "fresh12345").getComponent().getClassName());
    }

    @Test
    public void profileShowsSessionAndEditsPersonalDetails() {
        String user = Ui.loggedInUser(0);
        ProfileActivity profile = Ui.start(ProfileActivity.class);
        assertEquals("Test User", text(profile, R.id.tv_name));
        // For a user with no address or IFSC saved, the profile shows N/A in both rows.
        assertEquals("N/A", text(profile, R.id.tv_address));
        assertEquals("N/A", text(profile, R.id.tv_ifsc_code));

        Ui.click(profile, R.id.ripple_edit_account_details);
        MyProfileActivity edit = Ui.start(MyProfileActivity.class, awaitNext(profile));
        Ui.type(edit, R.id.edt_name, "Edited Name");
        Ui.type(edit, R.id.edt_email_id, user + "@new.test");
        Ui.type(edit, R.id.edt_address, "Dadar West, Mumbai");
        Ui.click(edit, R.id.ripple_save_changes);
        // Saving finishes the editor, and waiting for that keeps the checks below from running
        // before the save's answer has arrived.
        Ui.waitUntil(edit::isFinishing);

        Map<String, String> server = Ui.server().user(user);
        assertEquals("Edited Name", server.get("name"));
        assertEquals(user + "@new.test", server.get("email"));
        assertEquals("Dadar West, Mumbai", server.get("address"));
        // The edit has to reach both the server and login_session, so screens reading the session
        // show the new values without a new login.
        assertEquals("Edited Name", Ui.prefs("login_session").getString("name", ""));
        assertEquals("Dadar West, Mumbai", Ui.prefs("login_session").getString("address", ""));
    }

    @Test
    public void profileEditorLoadsTheStoredPhoto() {
        Ui.login("demo_user", "demo12345");
        ImageView photo = Ui.start(MyProfileActivity.class).findViewById(R.id.civ_profile_image);
        // The photo arrives asynchronously, so the check is polled until a bitmap 300 pixels wide
        // is on the image view.
        Ui.waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 300);
    }

    @Test
    public void bankDetailsAreSaved() {
        String user = Ui.loggedInUser(0);
        ProfileActivity profile = Ui.start(ProfileActivity.class);
        Ui.click(profile, R.id.ripple_bank_details);
        BankDetailsAddActivity bank = Ui.start(BankDetailsAddActivity.class, awaitNext(profile));
        Ui.type(bank, R.id.edt_bank_name, "State Bank");
        Ui.type(bank, R.id.edt_branch_name, "Fort");
        Ui.type(bank, R.id.edt_account_no, "12345678901");
        Ui.type(bank, R.id.edt_ifsc_code, "SBIN0001234");
        Ui.click(bank, R.id.ripple_submit);
        Ui.waitUntil(bank::isFinishing);

        Map<String, String> server = Ui.server().user(user);
        assertEquals("State Bank", server.get("bank_name"));
        assertEquals("12345678901", server.get("account_number"));
        assertEquals("SBIN0001234", server.get("ifsc"));
        assertEquals("Fort", Ui.prefs("login_session").getString("branch_name", ""));
        assertEquals("SBIN0001234", Ui.prefs("login_session").getString("ifsc", ""));
    }

    @Test
    public void addressSuggestionsMatchTypedText() {
        Ui.loggedInUser(0);
        MyProfileActivity edit = Ui.start(MyProfileActivity.class);
        // Runs the main looper's pending tasks so the screen's setup is done before the filter is
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText address = edit.findViewById(R.id.edt_address);
        ListAdapter adapter = ((android.widget.AutoCompleteTextView) address).getAdapter();
        ((android.widget.Filterable) adapter).getFilter().filter("Mum");
        // Filtering runs off the main thread and results are published later, so the count is
        // polled. Requiring at least one result matters, because the loop below would pass on an
        // empty list.
        Ui.waitUntil(() -> adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each suggestion's text must contain the typed fragment.
            assertTrue(adapter.getItem(i).toString().contains("Mum"));
        }
    }

    @Test
    public void profilePhotoPickedFromChooser() throws Exception {
        String user = Ui.loggedInUser(0);
        Application app = RuntimeEnvironment.getApplication();
        // With storage permission already granted, the click is expected to open the chooser
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfileActivity edit = Ui.start(MyProfileActivity.class);
        Ui.click(edit, R.id.iv_upload_image);
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(121, asked.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        // The chooser carries the picker intent in EXTRA_INTENT, and that intent's type limits the
        // pick to images.
        Intent inner = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());

        File png = new File(app.getCacheDir(), "pick.png");
        // Writes a 6 by 4 PNG into the cache dir; its file Uri is handed back below as the
        // picker's result.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.civ_profile_image)).getDrawable()).getBitmap();
        // The exact size shows that the bitmap on the image view is the picked file at its own
        // size.
        assertEquals(6, shown.getWidth());
        assertEquals(4, shown.getHeight());

        Ui.type(edit, R.id.edt_address, "Dadar West, Mumbai");
        Ui.click(edit, R.id.ripple_save_changes);
        Ui.waitUntil(edit::isFinishing);
        // The new login's session must hold a non-empty image URL, and downloading it must give
        // back the same 6 by 4 picture.
        Ui.login(user, "secret123");
        String image = Ui.prefs("login_session").getString("image", "");
        assertFalse(image.isEmpty());
        try (InputStream in = new URL(image).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(6, stored.getWidth());
            assertEquals(4, stored.getHeight());
        }
    }

    // ---- rules ----

    @Test
    public void registrationFieldChecksOnSubmit() {
        // The form is opened here without the verification screens, so a fresh mobile is stored in
        // mobile_no_save first, as otpScreen does.
        Ui.prefs("mobile_no_save").edit().putString("edt_phone_no", mobile()).commit();
        RegistrationActivity form = Ui.start(RegistrationActivity.class);
        // Every call reuses the same form, and submitError refills it with valid values first, so
        // each check sees exactly one bad field.
        assertEquals("Please enter valid details in name field",
                submitError(form, R.id.edt_full_name, "John3"));
        assertEquals("Please enter a valid email id", submitError(form, R.id.edt_email_id, "john@"));
        assertEquals("User name must be contain minimum 6 character.", submitError(form, R.id.edt_username, "john5"));
        assertEquals("Password must be contain minimum 8 digits.", submitError(form, R.id.edt_password, "pass123"));
        assertEquals("Password & Confirm password does not match.",
                submitError(form, R.id.edt_confirm_password, "other12345"));
        // None of the five bad submits may leave the form.
        assertNull(Ui.next(form));
    }

    @Test
    public void ifscCodeRule() {
        // Two valid codes, then each rejected case: lowercase, a fifth character other than 0, a
        // digit among the first four, ten and twelve characters, and the empty string.
        assertTrue(BankDetailsAddActivity.isIfscCodeValid("SBIN0001234"));
        assertTrue(BankDetailsAddActivity.isIfscCodeValid("HDFC0ABC12Z"));
        assertFalse(BankDetailsAddActivity.isIfscCodeValid("sbin0001234"));
        assertFalse(BankDetailsAddActivity.isIfscCodeValid("SBIN1001234"));
        assertFalse(BankDetailsAddActivity.isIfscCodeValid("SB1N0001234"));
        assertFalse(BankDetailsAddActivity.isIfscCodeValid("SBIN000123"));
        assertFalse(BankDetailsAddActivity.isIfscCodeValid("SBIN00012345"));
        assertFalse(BankDetailsAddActivity.isIfscCodeValid(""));

        String user = Ui.loggedInUser(0);
        BankDetailsAddActivity bank = Ui.start(BankDetailsAddActivity.class);
        Ui.type(bank, R.id.edt_bank_name, "State Bank");
        Ui.type(bank, R.id.edt_branch_name, "Fort");
        Ui.type(bank, R.id.edt_account_no, "12345678901");
        Ui.type(bank, R.id.edt_ifsc_code, "SBIN1001234");
        ((EditText) bank.findViewById(R.id.edt_ifsc_code)).setError(null);
        // The error was cleared just before, so any error read after this click comes from the
        // submit check itself.
        Ui.click(bank, R.id.ripple_submit);
        assertEquals("IFSC Code not valid.", error(bank, R.id.edt_ifsc_code));
        assertFalse(bank.isFinishing());
        // The server still holds the text "null", so the bad code never reached it.
        assertEquals("null", Ui.server().user(user).get("ifsc"));
    }

    @Test
    public void parseCodeTakesLastStandaloneFourDigits() {
        OTPActivity otp = otpScreen();
        ForgotPasswordResetActivity reset = Ui.start(ForgotPasswordResetActivity.class);
        // A four-digit group counts only when no digit touches it, so 123456 and 12345 are
        // skipped. The last group wins, punctuation right next to it is allowed, and no group at
        // all gives the empty string.
        String[][] cases = {
                {"Your OTP is 4821", "4821"},
                {"ref 123456, code 4821.", "4821"},
                {"1111 or 2222", "2222"},
                {"code:7310", "7310"},
                {"no code here 12345", ""},
                {"", ""},
        };
        for (String[] c : cases) {
            // The input is the failure message, and both screens must give the same answer for
            // every case.
            assertEquals(c[0], c[1], otp.parseCode(c[0]));
            assertEquals(c[0], c[1], reset.parseCode(c[0]));
        }
    }

    @Test
    public void smsSenderFilters() {
        ForgotPasswordResetActivity reset = Ui.start(ForgotPasswordResetActivity.class);
        // The reset screen ignores the OTP screen's sender and fills the code only from its own;
        // the OTP screen in turn ignores that second sender.
        sms("QP-OTPMSG", "Your OTP is 4821");
        assertEquals("", text(reset, R.id.otp_view));
        sms("BT-SKSTAR", "Your OTP is 5930");
        assertEquals("5930", text(reset, R.id.otp_view));

        OTPActivity otp = otpScreen();
        sms("BT-SKSTAR", "Your OTP is 5930");
        assertEquals("", text(otp, R.id.otp_view));
    }

    @Test
    public void serverRefusalsAreShown() {
        MobileVerifyActivity taken = Ui.start(MobileVerifyActivity.class);
        // This is the mobile demo_user holds, as the check further down confirms, so the send must
        // be refused.
        Ui.type(taken, R.id.edt_mobile_no, "9876543210");
        Ui.click(taken, R.id.ripple_send);
        Ui.waitUntil(() -> "The mobile number has already been taken.".equals(Ui.toast()));
        assertNull(Ui.next(taken));

        String mobile = mobile(), user = name("dup");
        RegistrationActivity form = verifiedRegistration(mobile);
        // The mobile is fresh and verified but the username demo_user is taken, so the
        // registration can only fail on the username.
        fill(form, "Dup Player", user + "@mail.test", "demo_user", "dup12345", "dup12345");
        Ui.click(form, R.id.ripple_sign_in);
        Ui.waitUntil(() -> "The username has already been taken.".equals(Ui.toast()));
        assertNull(Ui.next(form));
        // The refused registration must leave demo_user's record untouched.
        assertEquals("9876543210", Ui.server().user("demo_user").get("mobile"));

        Ui.server().setDown(true);
        // The finally block undoes setDown(true) even when a check inside fails.
        try {
            MobileVerifyActivity down = Ui.start(MobileVerifyActivity.class);
            Ui.type(down, R.id.edt_mobile_no, mobile());
            Ui.click(down, R.id.ripple_send);
            Ui.waitUntil(() -> "Something went wrong. Please try again.".equals(Ui.toast()));
            assertNull(Ui.next(down));
        } finally {
            Ui.server().setDown(false);
        }
    }

    @Test
    public void offlineShowsAlertAndSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes haveNetworkConnection return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String mobile = mobile();
        MobileVerifyActivity verify = Ui.start(MobileVerifyActivity.class);
        Ui.type(verify, R.id.edt_mobile_no, mobile);
        Ui.click(verify, R.id.ripple_send);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        // This is the title CheckInternetConnection.alertDialogInternet sets.
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());

        WelcomeActivity login = Ui.start(WelcomeActivity.class);
        Ui.type(login, R.id.edt_username, "demo_user");
        Ui.type(login, R.id.edt_password, "demo12345");
        Ui.click(login, R.id.ripple_login);
        // The login click must raise an alert of its own, not leave the earlier one as the latest.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
        // Waits and then drains the main looper, so a request, had one been sent, would have had
        // time to deliver before the checks below.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No OTP for the mobile, no started screen and no stored token together show neither click
        // reached the server.
        assertNull(Ui.server().lastOtp(mobile));
        assertNull(Ui.next(login));
        assertFalse(Ui.prefs("login_session").contains("token"));
    }

    // ---- helpers ----

    private static String name(String prefix) {
        // The counter plus the last five decimal digits of the nanosecond clock, for example
        // "login3_48217"; within one run the counter alone keeps names apart.
        return prefix + (++n) + "_" + System.nanoTime() % 100000;
    }

    private static String mobile() {
        // Always ten digits starting with 8 while n stays below 10000, since the clock part is at
        // most 99999 × 10000 = 999990000. A clock ending in 12345 with n = 7 gives 8123450007.
        return String.valueOf(8000000000L + (System.currentTimeMillis() % 100000) * 10000 + (++n));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when the field has no error, so checks can tell a missing error from an empty
     * one.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static Intent awaitNext(Activity a) {
        // Clicks that go through a request start the next screen only after the answer arrives.
        // This polls Robolectric's record of started activities before reading it.
        Ui.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Ui.next(a);
    }

    private static Intent login(String username, String password) {
        WelcomeActivity w = Ui.start(WelcomeActivity.class);
        Ui.type(w, R.id.edt_username, username);
        Ui.type(w, R.id.edt_password, password);
        Ui.click(w, R.id.ripple_login);
        return awaitNext(w);
    }

    private static OTPActivity otpScreen() {
        Ui.prefs("mobile_no_save").edit().putString("edt_phone_no", mobile()).commit();
        return Ui.start(OTPActivity.class);
    }

    /** From the login screen's register link through the mobile, OTP and verified dialog. */
    private static RegistrationActivity verifiedRegistration(String mobile) {
        WelcomeActivity welcome = Ui.start(WelcomeActivity.class);
        Ui.click(welcome, R.id.tv_register);
        MobileVerifyActivity verify = Ui.start(MobileVerifyActivity.class, awaitNext(welcome));
        Ui.type(verify, R.id.edt_mobile_no, mobile);
        Ui.click(verify, R.id.ripple_send);
        OTPActivity otp = Ui.start(OTPActivity.class, awaitNext(verify));
        Ui.type(otp, R.id.otp_view, Ui.server().lastOtp(mobile));
        Ui.click(otp, R.id.ripple_verify);
        // The verified dialog appears only after the code is accepted. It is recognised by its
        // okay button rather than taken as just any latest dialog.
        Ui.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ripple_okay) != null;
        });
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.ripple_okay));
        return Ui.start(RegistrationActivity.class, awaitNext(otp));
    }

    /**
     * Fills every registration field and ticks the checkbox; with the values submitError passes,
     * the form is otherwise valid.
     */
    private static void fill(RegistrationActivity form, String fullName, String email, String username,
                             String password, String confirm) {
        Ui.type(form, R.id.edt_full_name, fullName);
        Ui.type(form, R.id.edt_email_id, email);
        Ui.type(form, R.id.edt_username, username);
        Ui.type(form, R.id.edt_password, password);
        Ui.type(form, R.id.edt_confirm_password, confirm);
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
    }

    /** A valid form with one field made bad; the error the submit check puts on that field. */
    private static String submitError(RegistrationActivity form, int field, String bad) {
        // These values pass every rule the submit checks: "ruleuser" has 8 characters against the
        // minimum of 6, and "rulepass1" has 9 against the minimum of 8.
        fill(form, "Rule Player", "rule@mail.test", "ruleuser", "rulepass1", "rulepass1");
        Ui.type(form, field, bad);
        ((TextView) form.findViewById(field)).setError(null);
        Ui.click(form, R.id.ripple_sign_in);
        return error(form, field);
    }

    /** An incoming SMS as the system delivers it: a GSM SMS-DELIVER PDU with an alphanumeric sender. */
    private static void sms(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] from = pack(sender);
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts 4-bit units of the packed sender: 9 characters are 63 bits, so
        // (63 + 3) / 4 = 16.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(from, 0, from.length);
        pdu.write(0x00);
        pdu.write(0x00);
        byte[] stamp = {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        pdu.write(stamp, 0, stamp.length);
        // The user data length counts characters, not bytes: "Your OTP is 4821" is 16 characters
        // packed into (112 + 7) / 8 = 14 bytes.
        pdu.write(body.length());
        byte[] text = pack(body);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // getMessagesFromIntent rebuilds the messages from these two extras, as SmsReceiver does.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Delivers the broadcast, and the "otp" local broadcast it leads to, before the caller
        // reads the screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** GSM 7-bit packing; letters, digits, space and '-' have their ASCII codes in the default alphabet. */
    private static byte[] pack(String s) {
        // Rounds up to whole bytes: 9 characters take 63 bits, so 8 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7, c = s.charAt(i) & 0x7F;
            // The character's low bits go into the byte where its 7 bits begin.
            out[bit / 8] |= (byte) (c << (bit % 8));
            // A character starting at bit offset 2 to 7 runs past its byte. The second character
            // starts at bit 7, so one bit lands in byte 0 and the other six, c >> 1, in byte 1; at
            // offset 0 or 1 it fits in one byte.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}

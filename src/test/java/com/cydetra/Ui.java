package com.cydetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.cydetra.activity.WelcomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.GameServer;

/** Test support: the stand-in server, the main looper, and driving screens as a user does. */
public final class Ui {
    private static GameServer server;
    private static int users;

    private Ui() {
    }

    /** The stand-in server, started once for the JVM; cydetra.base_url points the app at it. */
    public static synchronized GameServer server() {
        if (server == null) {
            server = GameServer.start(0);
            System.setProperty("cydetra.base_url", server.baseUrl());
        }
        return server;
    }

    /** Lets the main looper deliver (Volley answers, ripples) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return build(screen, intent).get();
    }

    /** Starts the screen and returns its controller, to pause or destroy it later. */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        server();
        // A device creates the manifest's content providers (Picasso's) at start; Robolectric on first use.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.cydetra.com.squareup.picasso").close();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap; a MaterialRippleLayout hands it to its one child. */
    public static void click(View view) {
        if (view instanceof MaterialRippleLayout) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A new user with this wallet, logged in through the login screen; returns the username. */
    public static String loggedInUser(int wallet) {
        int n = ++users;
        String username = "tester" + n + "_" + System.nanoTime() % 100000;
        String mobile = String.valueOf(7000000000L + System.nanoTime() % 1000000000L);
        server().addUser(username, "secret123", "Test User", username + "@mail.test", mobile, wallet);
        login(username, "secret123");
        return username;
    }

    /** Logs in through the login screen and waits for the stored token. */
    public static void login(String username, String password) {
        prefs("login_session").edit().clear().commit();
        WelcomeActivity login = start(WelcomeActivity.class);
        type(login, R.id.edt_username, username);
        type(login, R.id.edt_password, password);
        click(login, R.id.ripple_login);
        waitUntil(() -> !prefs("login_session").getString("token", "").isEmpty());
    }
}

/*
 * Starts the welcome screen, prints the visible text of its view tree to standard output, and
 * checks that the screen offers Login with a visible password field. When the system property
 * cydetra.base_url is set, the screen is built directly with Robolectric instead of through
 * Ui.start.
 */
package com.cydetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetra.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher as the app starts and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherShowsLogin() {
        // An unset property reads as empty, which selects Ui.start.
        String given = System.getProperty("cydetra.base_url", "");
        WelcomeActivity screen = given.isEmpty() ? Ui.start(WelcomeActivity.class)
                : Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        StringBuilder shown = new StringBuilder();
        collect(screen.getWindow().getDecorView(), shown);
        System.out.println("First screen (" + screen.getClass().getSimpleName() + "), server "
                + System.getProperty("cydetra.base_url") + ":\n" + shown);
        assertTrue(shown.toString().contains("Login"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edt_password).getVisibility());
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped with its whole subtree, so only what a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            // Fields print their hint in brackets, since an empty field has no text of its own.
            out.append("  [").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

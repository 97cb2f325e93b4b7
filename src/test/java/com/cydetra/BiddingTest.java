/*
 * Drives the bidding screens under Robolectric against the test server reached through Ui. Each
 * test logs in a user with a set wallet, opens a market's game grid, taps a card to reach a
 * bidding screen, and types numbers and points. It then taps Add and Submit and checks the toast,
 * the list rows, the server's wallet and bid count, and the bidding history text. Screens are
 * reached by following the intent each tap records, so extras and the prefs written by the tapping
 * screen carry over. The before method fixes the server clock and market times that the tests rely
 * on.
 */
package com.cydetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.activity.AddBiddingActivity;
import com.cydetra.activity.AndarHarufDelhiActivity;
import com.cydetra.activity.ClosePlayActivity;
import com.cydetra.activity.DigitBasedJodiActivity;
import com.cydetra.activity.FullSangamAddBiddingActivity;
import com.cydetra.activity.HalfSangamAddBiddingActivity;
import com.cydetra.activity.JodiDelhiActivity;
import com.cydetra.activity.MainActivity;
import com.cydetra.activity.OpenPlayActivity;
import com.cydetra.activity.RedBracketActivity;
import com.cydetra.activity.StarLineActivity;
import com.cydetra.activity.StarLinePlayNowActivity;
import com.cydetra.model.AddBidding;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Placing bids of every game type through the screens, and the rules the bidding screens enforce. */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    /**
     * Toast text expected after a successful submit; placed() compares the latest toast against
     * it.
     */
    private static final String PLACED = "Bidding successfully placed.";

    @Before
    public void marketsOpen() {
        // Server arguments are market id, open time, then close time. At 10:00, market 1's 23:00
        // open and 23:30 close are both ahead, so both its sessions are playable. Market 22 at
        // 23:00 is the star line game that starLineBid later sees in the history as 11:00 PM.
        Ui.server().setTime(LocalTime.of(10, 0));
        Ui.server().setMarketTimes("1", "23:00", "23:30");
        Ui.server().setMarketTimes("22", "23:00", "23:00");
    }

    @Test
    public void openSessionBidFromHome() throws Exception {
        // The 500 wallet minus the 50 points bid below gives the 450 checked at the end.
        String user = Ui.loggedInUser(500);
        MainActivity home = Ui.start(MainActivity.class);
        // The first market's open button must store satta_id 1 in the manage_satta prefs, checked
        // before any other screen starts.
        Ui.click(item(home.findViewById(R.id.recyclerView), 0).findViewById(R.id.play_open));
        assertEquals("1", Ui.prefs("manage_satta").getString("satta_id", ""));
        OpenPlayActivity grid = follow(home, OpenPlayActivity.class);
        // Card 0 of the open grid is the single-digit screen, titled from the market, the session
        // and the game.
        AddBiddingActivity single = card(grid, 0, AddBiddingActivity.class);
        assertEquals("KALYAN Open Single", Ui.text(single.getWindow().getDecorView(), R.id.toolbar_text));
        Ui.type(single, R.id.edt_bidding_no, "7");
        Ui.type(single, R.id.edt_points, "50");
        Ui.click(single, R.id.ripple_add);
        placed(single);
        assertEquals(450, Ui.server().wallet(user));
        assertEquals(1, Ui.server().bidCount(user));
        // The history is searched as plain text for the market, game, session and number together.
        assertTrue(history().contains("KALYAN Single (Open): 7"));
    }

    @Test
    public void closeSessionBid() throws Exception {
        // At 12:00, market 3's 11:00 open has passed but its 14:00 close has not, so only the
        // close session is playable; closedMarketRefusesOpenPlay uses the same setup for the
        // refused side.
        Ui.server().setTime(LocalTime.of(12, 0));
        Ui.server().setMarketTimes("3", "11:00", "14:00");
        String user = Ui.loggedInUser(300);
        ClosePlayActivity grid = Ui.start(ClosePlayActivity.class, market(ClosePlayActivity.class, "3", "RAJDHANI NIGHT"));
        // Card 1 of the close grid is the single patti screen, and the grid passes the session as
        // the game_type extra.
        AddBiddingActivity patti = card(grid, 1, AddBiddingActivity.class);
        assertEquals("Close", patti.getIntent().getStringExtra("game_type"));
        Ui.type(patti, R.id.edt_bidding_no, "128");
        Ui.type(patti, R.id.edt_points, "20");
        Ui.click(patti, R.id.ripple_add);
        placed(patti);
        // 300 minus 20 points leaves 280.
        assertEquals(280, Ui.server().wallet(user));
        assertTrue(history().contains("RAJDHANI NIGHT Single Patti (Close): 128"));
    }

    @Test
    public void redBracketBidsTwentyJodis() {
        String user = Ui.loggedInUser(1000);
        // Card 5 is red bracket: one Add with 20 points makes 20 rows, one per jodi, so submitting
        // costs 20 × 20 = 400 and leaves 600 of 1000.
        RedBracketActivity red = card(games(), 5, RedBracketActivity.class);
        Ui.type(red, R.id.edt_points, "20");
        Ui.click(red, R.id.ripple_add);
        assertEquals(20, rows(red));
        placed(red);
        assertEquals(600, Ui.server().wallet(user));
        assertEquals(20, Ui.server().bidCount(user));
    }

    @Test
    public void digitBasedJodiBidsTenJodis() throws Exception {
        String user = Ui.loggedInUser(1000);
        DigitBasedJodiActivity jodi = card(games(), 6, DigitBasedJodiActivity.class);
        Ui.type(jodi, R.id.edt_left_digit, "3");
        Ui.type(jodi, R.id.edt_points, "10");
        Ui.click(jodi, R.id.ripple_add);
        // Left digit 3 expands to the ten jodis 30 to 39, read from the screen's static digitList;
        // ten bids of 10 points take 100 and leave 900.
        assertEquals(Arrays.asList("30", "31", "32", "33", "34", "35", "36", "37", "38", "39"), DigitBasedJodiActivity.digitList);
        placed(jodi);
        assertEquals(900, Ui.server().wallet(user));
        assertEquals(10, Ui.server().bidCount(user));
        assertTrue(history().contains("KALYAN Digit Based Jodi (Open): 39"));
    }

    @Test
    public void halfSangamBid() throws Exception {
        String user = Ui.loggedInUser(1000);
        HalfSangamAddBiddingActivity half = card(games(), 7, HalfSangamAddBiddingActivity.class);
        // Open single 4 and close panna 123 are recorded as the pair "4-123"; 25 points leave 975.
        Ui.type(half, R.id.edit_open_single, "4");
        Ui.type(half, R.id.edit_close_panna, "123");
        Ui.type(half, R.id.edt_points, "25");
        Ui.click(half, R.id.ripple_add);
        placed(half);
        assertEquals(975, Ui.server().wallet(user));
        assertTrue(history().contains("KALYAN Half Sangam (Open): 4-123"));
    }

    @Test
    public void fullSangamBid() throws Exception {
        String user = Ui.loggedInUser(1000);
        FullSangamAddBiddingActivity full = card(games(), 8, FullSangamAddBiddingActivity.class);
        // Open panna 123 and close panna 550 are recorded as "123-550"; 30 points leave 970.
        Ui.type(full, R.id.edit_open_panna, "123");
        Ui.type(full, R.id.edit_close_panna, "550");
        Ui.type(full, R.id.edt_points, "30");
        Ui.click(full, R.id.ripple_add);
        placed(full);
        assertEquals(970, Ui.server().wallet(user));
        assertTrue(history().contains("KALYAN Full Sangam (Open): 123-550"));
    }

    @Test
    public void delhiHarufBidFromHome() throws Exception {
        String user = Ui.loggedInUser(200);
        MainActivity home = Ui.start(MainActivity.class);
        // The first Delhi market's andar haruf button must store the game name Single in the
        // prefs.
        Ui.click(item(home.findViewById(R.id.dehli_recyclerView), 0).findViewById(R.id.andar_haruf));
        assertEquals("Single", Ui.prefs("manage_satta").getString("name", ""));
        AndarHarufDelhiActivity andar = follow(home, AndarHarufDelhiActivity.class);
        // Andar haruf takes a single digit, so the two-digit 45 leaves Add disabled while 5 is
        // accepted; 40 points leave 160 of 200.
        Ui.type(andar, R.id.edt_bidding_no, "45");
        assertFalse(andar.findViewById(R.id.ripple_add).isEnabled());
        Ui.type(andar, R.id.edt_bidding_no, "5");
        Ui.type(andar, R.id.edt_points, "40");
        Ui.click(andar, R.id.ripple_add);
        placed(andar);
        assertEquals(160, Ui.server().wallet(user));
        assertTrue(history().contains("GALI Andar Haruf: 5"));
    }

    @Test
    public void starLineBid() throws Exception {
        String user = Ui.loggedInUser(100);
        // The star line list is started directly with its title extra. Row 1 is market 22's 23:00
        // game, which the history names 11:00 PM. 10 points leave 90.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarLineActivity.class);
        StarLineActivity star = Ui.start(StarLineActivity.class, intent.putExtra("starline_title", "Star Line"));
        Ui.click(item(star.findViewById(R.id.recyclerView_game), 1).findViewById(R.id.play_now));
        StarLinePlayNowActivity play = follow(star, StarLinePlayNowActivity.class);
        AddBiddingActivity single = card(play, 0, AddBiddingActivity.class);
        Ui.type(single, R.id.edt_bidding_no, "8");
        Ui.type(single, R.id.edt_points, "10");
        Ui.click(single, R.id.ripple_add);
        placed(single);
        assertEquals(90, Ui.server().wallet(user));
        assertTrue(history().contains("11:00 PM Single (Star Line): 8"));
    }

    @Test
    public void closedMarketRefusesOpenPlay() {
        Ui.server().setTime(LocalTime.of(12, 0));
        Ui.server().setMarketTimes("3", "11:00", "14:00");
        Ui.loggedInUser(100);
        OpenPlayActivity grid = Ui.start(OpenPlayActivity.class, market(OpenPlayActivity.class, "3", "RAJDHANI NIGHT"));
        // The grid ends itself once the server reports the open session over, so waiting on
        // isFinishing lets that answer arrive before the toast and hidden list are checked.
        Ui.waitUntil(grid::isFinishing);
        assertEquals("Bidding Closed !", Ui.toast());
        assertEquals(View.GONE, grid.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void bidNumberRulesPerGameType() {
        Ui.loggedInUser(100);
        OpenPlayActivity grid = games();
        // No other field has to be filled for the single-field games.
        Runnable none = () -> { };
        // The accepted and refused numbers per card are as follows. Card 0 takes one digit, and
        // card 1 exactly two, so 05 passes and 5 fails. Card 2 takes three different digits in
        // rising order, with 0 ranked after 9: 120 and 890 pass, while 012 and 321 fail. Card 3
        // takes a panna with exactly two equal digits, kept in the same order. Card 4 takes three
        // equal digits.
        numbers(card(grid, 0, AddBiddingActivity.class), R.id.edt_bidding_no, none, "5 0", "55");
        numbers(card(grid, 1, AddBiddingActivity.class), R.id.edt_bidding_no, none, "05 99", "5 123");
        numbers(card(grid, 2, AddBiddingActivity.class), R.id.edt_bidding_no, none, "123 120 789 890",
                "012 121 112 321 12 1234");
        numbers(card(grid, 3, AddBiddingActivity.class), R.id.edt_bidding_no, none, "112 122 100 550 110",
                "123 011 111 121 321 12");
        numbers(card(grid, 4, AddBiddingActivity.class), R.id.edt_bidding_no, none, "000 777", "778 12 1111");
    }

    @Test
    public void sangamPannaRules() {
        Ui.loggedInUser(100);
        OpenPlayActivity grid = games();
        HalfSangamAddBiddingActivity half = card(grid, 7, HalfSangamAddBiddingActivity.class);
        // Half sangam's open single must be one digit and is judged with close panna 123 already
        // typed.
        numbers(half, R.id.edit_open_single, () -> enter(half, R.id.edit_close_panna, "123"), "4", "45");
        // k starts at 5, and each before() types the next digit 5, 6, 7 … (k[0]++ % 10) as the
        // open single, so the other field changes with every close panna tried.
        int[] k = {5};
        // A sangam panna may be any of the three kinds (all different, two equal or three equal)
        // as long as its digits rise with 0 last. 012 and 121 fail on order, and 12 and 1234 on
        // length.
        numbers(half, R.id.edit_close_panna, () -> enter(half, R.id.edit_open_single, String.valueOf(k[0]++ % 10)),
                "123 120 122 100 112 110 555", "012 121 12 1234");
        FullSangamAddBiddingActivity full = card(grid, 8, FullSangamAddBiddingActivity.class);
        // Full sangam applies the same panna rule to both fields: 150 and 155 pass because 0 and 5
        // sort after 1, while 055 and 152 fail.
        numbers(full, R.id.edit_open_panna, () -> enter(full, R.id.edit_close_panna, "456"),
                "123 150 155 112 110 111 100", "012 055 152 213 221 12");
        // Ten different open pannas, taken in turn through j, are paired with the close pannas
        // tried next.
        String[] open = {"134", "135", "136", "137", "138", "139", "145", "146", "147", "148"};
        int[] j = {0};
        numbers(full, R.id.edit_close_panna, () -> enter(full, R.id.edit_open_panna, open[j[0]++ % 10]),
                "123 150 155 112 110 111 100", "012 055 152 213 221 12");
        // A refused panna stays refused when the other field is typed after it.
        enter(half, R.id.edit_close_panna, "012");
        enter(half, R.id.edit_open_single, "3");
        enter(full, R.id.edit_open_panna, "012");
        enter(full, R.id.edit_close_panna, "456");
        // Each screen gets valid points, so only the earlier refused panna can explain the refusal
        // toast and the unchanged row count.
        for (Activity screen : new Activity[]{half, full}) {
            int n = rows(screen);
            enter(screen, R.id.edt_points, "10");
            // Clearing the recorded toasts first means a toast left by an earlier step cannot
            // satisfy the check.
            ShadowToast.reset();
            Ui.click(screen, R.id.ripple_add);
            assertEquals("Bidding number not correct.", Ui.toast());
            assertEquals(n, rows(screen));
        }
    }

    @Test
    public void pointsRules() {
        Ui.loggedInUser(100);
        OpenPlayActivity grid = games();
        AddBiddingActivity single = card(grid, 0, AddBiddingActivity.class);
        // 5 and 05 fall below the accepted range and 10001 above it; each must leave Add off and
        // the points icon showing cancel.
        for (String points : new String[]{"5", "05", "10001"}) {
            enter(single, R.id.edt_bidding_no, "1");
            enter(single, R.id.edt_points, points);
            assertFalse(points, offered(single, R.id.edt_points));
        }
        // 10 and 10000 are the accepted bounds. Bid numbers 0 and 1 keep the two rows from
        // repeating a number, so each Add adds exactly one row.
        String[] accepted = {"10", "10000"};
        for (int i = 0; i < accepted.length; i++) {
            enter(single, R.id.edt_bidding_no, String.valueOf(i));
            enter(single, R.id.edt_points, accepted[i]);
            assertTrue(accepted[i], offered(single, R.id.edt_points));
            Ui.click(single, R.id.ripple_add);
            assertEquals(i + 1, rows(single));
        }
        // Points are typed before the number here. The number's watcher turns Add back on, so the
        // refusal must come from the Add handler's own check: it shows the 10000 limit toast,
        // keeps two rows and leaves Add off.
        enter(single, R.id.edt_points, "10001");
        enter(single, R.id.edt_bidding_no, "7");
        assertTrue(single.findViewById(R.id.ripple_add).isEnabled());
        Ui.click(single, R.id.ripple_add);
        assertEquals("You can not play more than 10000 points.", Ui.toast());
        assertEquals(2, rows(single));
        assertFalse(single.findViewById(R.id.ripple_add).isEnabled());
        // Refused points, then another field whose watcher enables Add again: still no bid.
        HalfSangamAddBiddingActivity half = card(grid, 7, HalfSangamAddBiddingActivity.class);
        FullSangamAddBiddingActivity full = card(grid, 8, FullSangamAddBiddingActivity.class);
        // 99999999999 is larger than any int, so the loop also covers points too big to fit one.
        for (String points : new String[]{"5", "05", "99999999999"}) {
            enter(single, R.id.edt_points, points);
            enter(single, R.id.edt_bidding_no, "7");
            enter(half, R.id.edit_close_panna, "123");
            enter(half, R.id.edt_points, points);
            enter(half, R.id.edit_open_single, "4");
            enter(full, R.id.edit_open_panna, "123");
            enter(full, R.id.edt_points, points);
            enter(full, R.id.edit_close_panna, "456");
            for (Activity screen : new Activity[]{single, half, full}) {
                assertTrue(points, screen.findViewById(R.id.ripple_add).isEnabled());
                Ui.click(screen, R.id.ripple_add);
            }
            // Single keeps only the two rows from above, and half and full sangam stay empty, for
            // every refused points value.
            assertEquals(points, 2, rows(single));
            assertEquals(points, 0, rows(half) + rows(full));
        }
    }

    @Test
    public void walletCheckOnSubmit() {
        String user = Ui.loggedInUser(100);
        AddBiddingActivity single = card(games(), 0, AddBiddingActivity.class);
        // 60 + 50 = 110 is more than the 100 wallet, so submit is refused with the button left
        // enabled and no screen started.
        bid(single, "1", "60");
        bid(single, "2", "50");
        // Earlier starts are discarded so the null check below sees only what the submit tap
        // started.
        drain(single);
        Ui.click(single, R.id.btn_submit);
        assertTrue(single.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("Wallet hasn't sufficient Points for Bidding !", Ui.toast());
        assertNull(Ui.next(single));
        assertEquals(0, Ui.server().bidCount(user));
        // Removing row 1 (number 2, 50 points) and re-adding 2 with 40 makes 60 + 40 = 100,
        // exactly the wallet, which is accepted and leaves 0.
        remove(single, 1);
        bid(single, "2", "40");
        placed(single);
        assertEquals(0, Ui.server().wallet(user));
        assertEquals(2, Ui.server().bidCount(user));
    }

    @Test
    public void duplicateBidsRefused() {
        Ui.loggedInUser(100);
        OpenPlayActivity grid = games();
        AddBiddingActivity single = card(grid, 0, AddBiddingActivity.class);
        bid(single, "5", "10");
        // A repeated number is refused even with different points.
        bid(single, "5", "20");
        assertEquals("Already played on this number.", Ui.toast());
        assertEquals(1, rows(single));
        bid(single, "6", "20");
        assertEquals(2, rows(single));
        DigitBasedJodiActivity jodi = card(grid, 6, DigitBasedJodiActivity.class);
        Ui.type(jodi, R.id.edt_left_digit, "3");
        Ui.type(jodi, R.id.edt_points, "10");
        Ui.click(jodi, R.id.ripple_add);
        // Right digit 5 makes 05, 15 … 95. 35 already exists from the left-digit 3 bids, so 10 + 9
        // = 19 rows.
        Ui.type(jodi, R.id.edt_right_digit, "5");
        Ui.type(jodi, R.id.edt_points, "10");
        Ui.click(jodi, R.id.ripple_add);
        assertEquals(19, rows(jodi));
        // Left digit 3 again repeats all ten jodis 30 to 39, so the whole Add is refused and the
        // count stays 19.
        Ui.type(jodi, R.id.edt_left_digit, "3");
        Ui.type(jodi, R.id.edt_points, "10");
        Ui.click(jodi, R.id.ripple_add);
        assertEquals("Already played on this number.", Ui.toast());
        assertEquals(19, rows(jodi));
    }

    @Test
    public void emptySubmitRefused() {
        String user = Ui.loggedInUser(100);
        AddBiddingActivity single = card(games(), 0, AddBiddingActivity.class);
        // Earlier starts are discarded so the null check covers only the submit tap.
        drain(single);
        Ui.click(single, R.id.btn_submit);
        assertEquals("Please add the Bidding.", Ui.toast());
        assertTrue(single.findViewById(R.id.btn_submit).isEnabled());
        assertNull(Ui.next(single));
        assertEquals(0, Ui.server().bidCount(user));
    }

    @Test
    public void removingLastRowHidesList() {
        Ui.loggedInUser(100);
        AddBiddingActivity single = card(games(), 0, AddBiddingActivity.class);
        // The container of rows stays hidden until a row exists.
        View list = single.findViewById(R.id.linear_digit_point);
        assertEquals(View.GONE, list.getVisibility());
        bid(single, "1", "10");
        bid(single, "2", "10");
        // Removing row 0 must shift number 2 up to position 0 while the container stays visible.
        remove(single, 0);
        assertEquals(1, rows(single));
        assertEquals("2", ((AddBidding) ((ListView) single.findViewById(R.id.listview)).getAdapter().getItem(0)).getDigit());
        assertEquals(View.VISIBLE, list.getVisibility());
        remove(single, 0);
        assertEquals(View.GONE, list.getVisibility());

        // Red bracket: after all rows are removed and added again, a removed row comes back once.
        RedBracketActivity red = card(games(), 5, RedBracketActivity.class);
        Ui.type(red, R.id.edt_points, "20");
        Ui.click(red, R.id.ripple_add);
        while (rows(red) > 0) {
            remove(red, 0);
        }
        assertEquals(View.GONE, red.findViewById(R.id.linear_digit_point).getVisibility());
        for (int round = 0; round < 2; round++) {
            Ui.type(red, R.id.edt_points, "20");
            Ui.click(red, R.id.ripple_add);
            assertEquals(20, rows(red));
            remove(red, 0);
        }

        // JodiDelhiActivity is started directly, so the prefs a Delhi market tap would store are
        // written by hand; commit makes them visible before the screen starts.
        Ui.prefs("manage_satta").edit().putString("satta_name", "GALI").putString("satta_id", "11")
                .putString("game_title", "Jodi").putString("name", "Jodi").commit();
        JodiDelhiActivity jodi = Ui.start(JodiDelhiActivity.class);
        Ui.type(jodi, R.id.edt_points, "10");
        // A single digit is not a jodi and is not offered; 57 is.
        enter(jodi, R.id.edt_bidding_no, "5");
        assertFalse(offered(jodi, R.id.edt_bidding_no));
        bid(jodi, "57", "10");
        assertEquals(View.VISIBLE, jodi.findViewById(R.id.linear_digit_point).getVisibility());
        remove(jodi, 0);
        assertEquals(View.GONE, jodi.findViewById(R.id.linear_digit_point).getVisibility());
    }

    // ---- helpers ----

    /** The open play grid of KALYAN, started as ManageSattaAdapter starts it. */
    private static OpenPlayActivity games() {
        // Market 1 is the one marketsOpen keeps open in both sessions.
        return Ui.start(OpenPlayActivity.class, market(OpenPlayActivity.class, "1", "KALYAN"));
    }

    /** Writes the preferences ManageSattaAdapter writes and returns its intent. */
    private static Intent market(Class<?> screen, String id, String title) {
        // commit writes synchronously, so the prefs are in place before the screen that reads them
        // starts.
        Ui.prefs("manage_satta").edit().putString("satta_name", title).putString("satta_id", id).commit();
        // The name extra carries the title the grid shows.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("name", title);
    }

    /** Taps the grid card at this position and starts the screen it opens with its extras. */
    private static <T extends Activity> T card(Activity grid, int position, Class<T> screen) {
        // A tap on the item view records a start intent, which follow() checks and replays.
        Ui.click(item(grid.findViewById(R.id.recyclerView), position));
        return follow(grid, screen);
    }

    private static View item(RecyclerView list, int position) {
        // Lists fill only after the server answers, so this waits until the adapter holds the
        // wanted position.
        Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // RecyclerView creates view holders only during layout, so a forced measure and layout
        // must run before findViewHolderForAdapterPosition can return one. The 8000-pixel height
        // leaves room for the grid positions used here.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // The recorded intent must target the expected class and is started as given, keeping its
        // extras.
        Intent next = Ui.next(from);
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Ui.start(screen, next);
    }

    /** Submits, waits for the server's answer, and checks the return to a fresh home screen. */
    private static void placed(Activity screen) {
        // Earlier starts are discarded first, so the wait and the home check below see only what
        // the submit answer started.
        drain(screen);
        Ui.click(screen, R.id.btn_submit);
        // The server answers off the main thread, so this waits until a start has been recorded.
        Ui.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PLACED, Ui.toast());
        Intent home = Ui.next(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking with both flags requires each of them; a home intent carrying only one would
        // fail.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, home.getFlags() & cleared);
    }

    /** Forgets the screens started so far (the login's home screen among them). */
    private static void drain(Activity screen) {
        // Each Ui.next call consumes one recorded start, and the loop stops at the first null.
        while (Ui.next(screen) != null) {
            continue;
        }
    }

    /** Types key by key, as a user does, so the watcher sees every prefix. */
    private static void enter(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // The field is emptied first, so the typed text replaces whatever an earlier step left.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void bid(Activity screen, String number, String points) {
        // Number first and points second, then Add: the order in which a user fills the screen.
        enter(screen, R.id.edt_bidding_no, number);
        enter(screen, R.id.edt_points, points);
        Ui.click(screen, R.id.ripple_add);
    }

    /** Whether Add is offered; the field's icon must say the same. */
    private static boolean offered(Activity screen, int field) {
        boolean on = screen.findViewById(R.id.ripple_add).isEnabled();
        // Index 2 of the compound drawables is the right-hand icon; its resource id tells check
        // from cancel.
        int icon = shadowOf(((TextView) screen.findViewById(field)).getCompoundDrawables()[2]).getCreatedFromResId();
        assertEquals(on ? R.drawable.ic_check_circle_black_24dp : R.drawable.ic_cancel_black_24dp, icon);
        return on;
    }

    /**
     * For each number: before() fills the other fields, the number is typed and judged by the
     * watcher, then points are typed and Add is tapped: an accepted number becomes a row, a
     * refused one is answered "Bidding number not correct.".
     */
    private static void numbers(Activity screen, int field, Runnable before, String accepted, String refused) {
        // Pass 0 runs the accepted numbers and expects a new row each; pass 1 runs the refused
        // ones and expects no row and the refusal toast.
        for (int pass = 0; pass < 2; pass++) {
            boolean ok = pass == 0;
            for (String number : (ok ? accepted : refused).split(" ")) {
                before.run();
                enter(screen, field, number);
                assertEquals(number, ok, offered(screen, field));
                enter(screen, R.id.edt_points, "10");
                // The count is read after points are typed, so only the Add tap can change it.
                int n = rows(screen);
                ShadowToast.reset();
                Ui.click(screen, R.id.ripple_add);
                assertEquals(number, ok ? n + 1 : n, rows(screen));
                if (!ok) {
                    assertEquals(number, "Bidding number not correct.", Ui.toast());
                }
            }
        }
    }

    private static int rows(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
        // Before the first Add the list has no adapter, which counts as zero rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Taps the remove button of a list row. */
    private static void remove(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.listview);
        // The row view is built fresh by the adapter, with no view to reuse, and never attached to
        // the list, so the tap depends on the remove listener set inside getView.
        Ui.click(list.getAdapter().getView(row, null, list).findViewById(R.id.imgRemove));
    }

    /** The logged-in user's bidding history as the server lists it. */
    private static String history() throws Exception {
        // The request carries the bearer token stored at login, and the whole body is returned as
        // UTF-8 text for substring checks.
        HttpURLConnection c = (HttpURLConnection) new URL(Ui.server().baseUrl() + "api/bidding-history").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Ui.prefs("login_session").getString("token", ""));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

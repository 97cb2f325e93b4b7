/*
 * Checks the list and text screens against the test server under Robolectric. Each test logs in
 * through Ui and follows the intents the app records to reach a screen. It waits for the adapter
 * or text to fill, then reads rows by creating and binding view holders or list item views
 * directly. The user field holds the id home() logged in, so server-side checks can find that
 * user. Later tests cover placeholders, twelve-hour times, rebinding a star line row, a shared
 * request queue, empty states, and leaving a screen while it loads.
 */
package com.cydetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.cydetra.activity.AccountStatementActivity;
import com.cydetra.activity.AddBiddingActivity;
import com.cydetra.activity.BiddingHistoryActivity;
import com.cydetra.activity.GameRatesActivity;
import com.cydetra.activity.HowToPlayActivity;
import com.cydetra.activity.MainActivity;
import com.cydetra.activity.NoticesBoardActivity;
import com.cydetra.activity.NotificationActivity;
import com.cydetra.activity.OpenPlayActivity;
import com.cydetra.activity.PlayGameActivity;
import com.cydetra.activity.ProfileActivity;
import com.cydetra.activity.ResultActivity;
import com.cydetra.activity.StarLineActivity;
import com.cydetra.activity.StarLineResultActivity;
import com.cydetra.activity.WithdrawHistoryActivity;
import com.cydetra.adapter.DelhiGameAdapter;
import com.cydetra.model.ManageSattaModel;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The list screens: home, star line, results, play grid, histories, texts, notifications, drawer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Set by home() and read by the server checks of the same test.
     */
    private String user;

    @Test
    public void homeListsMarketsDelhiWalletSettingAndStarLine() {
        // Market 1's 14:00 and 23:30 appear below as 02:00 PM and 11:30 PM; Delhi market 11's
        // 13:15 and 22:00 appear as 01:15 PM and 10:00 PM.
        Ui.server().setMarketTimes("1", "14:00", "23:30");
        Ui.server().setMarketTimes("11", "13:15", "22:00");
        MainActivity main = home(750);
        RecyclerView markets = list(main, R.id.recyclerView), delhi = list(main, R.id.dehli_recyclerView);
        // Wallet and note are filled after the server answers, so both are awaited before any row
        // is read.
        Ui.waitUntil(() -> text(main, R.id.tv_wallet).equals("750") && text(main, R.id.tv_note).length() > 0);
        assertEquals(3, markets.getAdapter().getItemCount());
        View kalyan = row(markets, 0);
        assertEquals("KALYAN", text(kalyan, R.id.tv_title));
        assertEquals("123", text(kalyan, R.id.tv_open_pana));
        // *** is the placeholder for the close panna KALYAN lacks.
        assertEquals("***", text(kalyan, R.id.tv_close_pana));
        assertEquals("Open \n02:00 PM", text(kalyan, R.id.tv_open_time));
        assertEquals("Close \n11:30 PM", text(kalyan, R.id.tv_close_time));
        assertEquals("RAJDHANI NIGHT", text(row(markets, 2), R.id.tv_title));
        assertEquals(2, delhi.getAdapter().getItemCount());
        View gali = row(delhi, 0);
        assertEquals("GALI", text(gali, R.id.tv_title));
        assertEquals("Andar \n01:15 PM", text(gali, R.id.tv_open_time));
        assertEquals("Bhar \n10:00 PM", text(gali, R.id.tv_close_time));
        assertEquals("DESAWAR", text(row(delhi, 1), R.id.tv_title));
        assertEquals("Results are declared on time every day.", text(main, R.id.tv_note));
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_view_note).getVisibility());
        assertTrue(text(main, R.id.tv_whatsapp).contains("919876543210"));
        assertTrue(text(main, R.id.tv_call).contains("919876543210"));
        assertEquals("Play Star Line Games", text(main, R.id.btn_starline));
        assertEquals("750", Ui.prefs("login_session").getString("wallet", ""));

        // Blanking both the stored and the shown wallet proves the refresh tap fetches 750 again
        // rather than reshowing a kept value.
        Ui.prefs("login_session").edit().putString("wallet", "").commit();
        ((TextView) main.findViewById(R.id.tv_wallet)).setText("");
        Ui.click(main, R.id.tv_refresh);
        Ui.waitUntil(() -> text(main, R.id.tv_wallet).equals("750"));
        assertEquals("750", Ui.prefs("login_session").getString("wallet", ""));
    }

    @Test
    public void notificationSwitchFlipsTheUsersFlag() {
        MainActivity main = home(0);
        SwitchCompat sw = main.findViewById(R.id.switchCompat);
        // A fresh user starts with notifications on.
        assertTrue(sw.isChecked());
        Ui.click(sw);
        // One tap must change both the server's record of the user and the login_session prefs.
        Ui.waitUntil(() -> "n".equals(Ui.server().user(user).get("notification_status")));
        Ui.waitUntil(() -> "n".equals(Ui.prefs("login_session").getString("notification_status", "")));
        // A new home screen takes its switch state from the stored flag, so it opens unchecked.
        SwitchCompat reopened = Ui.start(MainActivity.class).findViewById(R.id.switchCompat);
        assertFalse(reopened.isChecked());
        // The first screen's switch still works and flips the server flag back to y.
        Ui.click(sw);
        Ui.waitUntil(() -> "y".equals(Ui.server().user(user).get("notification_status")));
    }

    @Test
    public void starLineListsGamesRatesAndResults() {
        // At 12:00, game 21 at 11:00 has passed and game 22 at 12:45 has not; null gives them no
        // close time.
        Ui.server().setTime(LocalTime.of(12, 0));
        Ui.server().setMarketTimes("21", "11:00", null);
        Ui.server().setMarketTimes("22", "12:45", null);
        MainActivity main = home(0);
        Ui.waitUntil(() -> text(main, R.id.btn_starline).equals("Play Star Line Games"));
        Ui.click(main, R.id.ripple_play_star_line_game);
        StarLineActivity star = follow(StarLineActivity.class);
        assertEquals("Star Line", text(star, R.id.toolbar_text));
        RecyclerView games = list(star, R.id.recyclerView_game), rates = list(star, R.id.recyclerView_title);
        // Four rate rows, each a game name with its range.
        assertEquals(4, rates.getAdapter().getItemCount());
        assertEquals("Single - 10-95", text(row(rates, 0), R.id.tv_title));
        assertEquals("Tripple Patti - 10-7000", text(row(rates, 3), R.id.tv_title));
        assertEquals(2, games.getAdapter().getItemCount());
        View passed = row(games, 0), open = row(games, 1);
        // A passed game hides Play Now and shows its result (140 with -5), while the running game
        // shows *** and -*.
        assertEquals(View.GONE, passed.findViewById(R.id.play_now).getVisibility());
        assertEquals("Betting Closed For Today", text(passed, R.id.tv_status));
        assertEquals("140", text(passed, R.id.tv_open_close_aakda));
        assertEquals("-5", text(passed, R.id.tv_open_pana));
        assertEquals("11:00 AM", text(passed, R.id.tv_open_time));
        assertEquals(View.VISIBLE, open.findViewById(R.id.play_now).getVisibility());
        assertEquals("Betting Is Running  Now", text(open, R.id.tv_status));
        assertEquals("***", text(open, R.id.tv_open_close_aakda));
        assertEquals("-*", text(open, R.id.tv_open_pana));
        assertEquals("12:45 PM", text(open, R.id.tv_open_time));

        // The results screen lists the same two games in the same order.
        Ui.click(star, R.id.btn_result);
        StarLineResultActivity results = follow(StarLineResultActivity.class);
        RecyclerView rv = list(results, R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("140", text(row(rv, 0), R.id.tv_open_pana));
        assertEquals("-5", text(row(rv, 0), R.id.tv_open_close_aakda));
        assertEquals("12:45 PM", text(row(rv, 1), R.id.tv_open_time));
        assertEquals("***", text(row(rv, 1), R.id.tv_open_pana));
    }

    @Test
    public void allResultListsMarketAndDelhiResults() {
        // Five rows: the three markets, then the two Delhi markets.
        Ui.server().setMarketTimes("1", "14:00", "23:30");
        Ui.server().setMarketTimes("11", "12:15", "22:00");
        MainActivity main = home(0);
        Ui.click(main, R.id.all_result);
        ResultActivity screen = follow(ResultActivity.class);
        RecyclerView rv = list(screen, R.id.recyclerView);
        assertEquals(5, rv.getAdapter().getItemCount());
        View kalyan = row(rv, 0);
        assertEquals("KALYAN", text(kalyan, R.id.tv_title));
        assertEquals("123", text(kalyan, R.id.tv_open_pana));
        assertEquals("6", text(kalyan, R.id.tv_open_close_aakda));
        assertEquals("***", text(kalyan, R.id.tv_close_pana));
        assertEquals("Open \n02:00 PM", text(kalyan, R.id.tv_open_time));
        // Row 1 shows a two-digit result and row 2 the two-star placeholder.
        assertEquals("77", text(row(rv, 1), R.id.tv_open_close_aakda));
        assertEquals("**", text(row(rv, 2), R.id.tv_open_close_aakda));
        View gali = row(rv, 3);
        assertEquals("GALI", text(gali, R.id.tv_title));
        // Delhi rows hide both panna cells and use the haruf labels with twelve-hour times.
        assertEquals(View.GONE, gali.findViewById(R.id.tv_open_pana).getVisibility());
        assertEquals(View.GONE, gali.findViewById(R.id.tv_close_pana).getVisibility());
        assertEquals("4", text(gali, R.id.tv_open_close_aakda));
        assertEquals("Andar Haruf \n12:15 PM", text(gali, R.id.tv_open_time));
        assertEquals("Bahar Haruf \n10:00 PM", text(gali, R.id.tv_close_time));
        assertEquals("18", text(row(rv, 4), R.id.tv_open_close_aakda));
    }

    @Test
    public void playGameGridOpensOpenPlayOfAMarket() {
        // At 10:00, market 1's 23:00 open is ahead, so its open play is offered.
        Ui.server().setTime(LocalTime.of(10, 0));
        Ui.server().setMarketTimes("1", "23:00", "23:30");
        MainActivity main = home(0);
        // Drawer position 2 opens the list of markets to play.
        PlayGameActivity play = drawer(main, 2, PlayGameActivity.class);
        RecyclerView rv = list(play, R.id.recyclerView);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("MILAN DAY", text(row(rv, 1), R.id.tv_title));
        // The open button stores the market's name and id in the prefs before the grid starts.
        Ui.click(row(rv, 0).findViewById(R.id.play_open));
        OpenPlayActivity open = follow(OpenPlayActivity.class);
        assertEquals("KALYAN", Ui.prefs("manage_satta").getString("satta_name", ""));
        assertEquals("1", Ui.prefs("manage_satta").getString("satta_id", ""));
        assertEquals("KALYAN", text(open, R.id.toolbar_text));
        RecyclerView games = list(open, R.id.recyclerView);
        // Nine game cards, the positions BiddingTest taps as cards 0 to 8.
        assertEquals(9, games.getAdapter().getItemCount());
        assertEquals("Single", text(row(games, 0), R.id.android_gridview_text));
    }

    @Test
    public void statementAndBiddingHistoryShowAPlacedBid() {
        // Server time 14:30 is shown as 02:30 PM after today's date in English, so the expected
        // text is built with the same pattern.
        Ui.server().setTime(LocalTime.of(14, 30));
        Ui.server().setMarketTimes("1", "23:00", "23:30");
        MainActivity main = home(1000);
        RecyclerView markets = list(main, R.id.recyclerView);
        Ui.click(row(markets, 0).findViewById(R.id.play_open));
        OpenPlayActivity open = follow(OpenPlayActivity.class);
        Ui.click(row(list(open, R.id.recyclerView), 0));
        AddBiddingActivity bid = follow(AddBiddingActivity.class);
        Ui.type(bid, R.id.edt_bidding_no, "5");
        Ui.type(bid, R.id.edt_points, "50");
        Ui.click(bid, R.id.ripple_add);
        Ui.click(bid, R.id.btn_submit);
        // Completion is awaited through the toast here, not through a started screen.
        Ui.waitUntil(() -> "Bidding successfully placed.".equals(Ui.toast()));
        assertEquals(1, Ui.server().bidCount(user));
        assertEquals(950, Ui.server().wallet(user));
        // Submit returns to home, which is followed so the statement and drawer can be reached
        // from it.
        main = follow(MainActivity.class);
        String when = LocalDate.now().format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.ENGLISH)) + " 02:30 PM";

        Ui.click(main, R.id.all_statement);
        View st = item(follow(AccountStatementActivity.class), 0);
        assertEquals(when, text(st, R.id.tv_time));
        // The statement describes the bid by count ("1 bid"), while the bidding history names the
        // number 5.
        assertEquals("Bid placed on KALYAN Single (Open): 1 bid", text(st, R.id.tv_particular));
        assertEquals("50", text(st, R.id.tv_points));
        // The balance is the wallet after the 50 points left 1000.
        assertEquals("950", text(st, R.id.tv_balance));

        View bh = item(drawer(main, 3, BiddingHistoryActivity.class), 0);
        assertEquals(when, text(bh, R.id.tv_time));
        assertEquals("KALYAN Single (Open): 5", text(bh, R.id.tv_particular));
        assertEquals("50", text(bh, R.id.tv_points));
        assertEquals("pending", text(bh, R.id.tv_status));
    }

    @Test
    public void withdrawHistoryListsTheUsersWithdrawals() {
        // This account on the test server has two withdrawals and two notifications.
        MainActivity main = login("demo_user", "demo12345");
        WithdrawHistoryActivity screen = drawer(main, 5, WithdrawHistoryActivity.class);
        // Row 0 holds the later date and row 1 the earlier, so the newest comes first.
        View last = item(screen, 0), first = item(screen, 1);
        assertEquals(2, listView(screen).getAdapter().getCount());
        assertEquals("Sun, Jan 7 04:20 PM", text(last, R.id.tv_time));
        assertEquals("Pending", text(last, R.id.tv_particular));
        assertEquals("200", text(last, R.id.tv_points));
        assertEquals("Thu, Jan 4 11:00 AM", text(first, R.id.tv_time));
        assertEquals("Approved", text(first, R.id.tv_particular));
        assertEquals("500", text(first, R.id.tv_points));
    }

    @Test
    public void rateHowToPlayAndNoticeScreensShowTheServersText() {
        MainActivity main = home(0);
        // Positions 6, 7 and 8 open the rates, how-to-play and notice screens, and each one's text
        // is awaited because it arrives after the screen starts.
        GameRatesActivity rates = drawer(main, 6, GameRatesActivity.class);
        Ui.waitUntil(() -> text(rates, R.id.tv_text).contains("Jodi 10-950"));
        assertTrue(text(rates, R.id.tv_text).startsWith("Game rates"));
        HowToPlayActivity how = drawer(main, 7, HowToPlayActivity.class);
        Ui.waitUntil(() -> text(how, R.id.tv_text).contains("submit before the end time"));
        NoticesBoardActivity notice = drawer(main, 8, NoticesBoardActivity.class);
        Ui.waitUntil(() -> text(notice, R.id.tv_text).contains("Bids close at the end time of each market."));
        assertTrue(text(notice, R.id.tv_text).startsWith("Notice"));
    }

    @Test
    public void notificationsListTheUsersMessagesOrNone() {
        // The same account's two notifications are listed newest first.
        MainActivity main = login("demo_user", "demo12345");
        NotificationActivity screen = drawer(main, 9, NotificationActivity.class);
        ListView lv = screen.findViewById(R.id.notification_lisView);
        Ui.waitUntil(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        View newest = lv.getAdapter().getView(0, null, lv);
        assertEquals("KALYAN result declared.", text(newest, R.id.tv_message));
        assertEquals("2024-01-06 18:00:00", text(newest, R.id.tv_time));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no_message).getVisibility());

        // A fresh user has none, so the list is hidden and the no-message text shown instead.
        NotificationActivity none = drawer(home(0), 9, NotificationActivity.class);
        Ui.waitUntil(() -> none.findViewById(R.id.tv_no_message).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.notification_lisView).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = home(0);
        // Index i of this array is the screen opened by drawer position i + 1.
        Class<?>[] screens = {ProfileActivity.class, PlayGameActivity.class, BiddingHistoryActivity.class,
                AccountStatementActivity.class, WithdrawHistoryActivity.class, GameRatesActivity.class,
                HowToPlayActivity.class, NoticesBoardActivity.class, NotificationActivity.class};
        ListView lv = main.findViewById(R.id.left_drawer);
        // Ten entries: position 0 plus the nine screens.
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals("Withdrawal History", text(lv.getAdapter().getView(5, null, lv), R.id.tv_title));
        for (int i = 0; i < screens.length; i++) {
            click(lv, i + 1);
            Intent next = Ui.next(main);
            assertNotNull("item " + (i + 1), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Position 0 starts no screen.
        click(lv, 0);
        assertNull(Ui.next(main));
    }

    // ---- rules the list screens rest on ----

    @Test
    public void marketCellsShowPlaceholdersJoinedDigitsAndTwelveHourTimes() {
        // 00:30 and 12:05 test the twelve-hour edges: the midnight hour becomes 12:30 AM and just
        // past noon becomes 12:05 PM.
        Ui.server().setMarketTimes("3", "00:30", "12:05");
        Ui.server().setMarketTimes("12", "12:30", "19:20");
        MainActivity main = home(0);
        RecyclerView markets = list(main, R.id.recyclerView), delhi = list(main, R.id.dehli_recyclerView);
        View kalyan = row(markets, 0), milan = row(markets, 1), rajdhani = row(markets, 2);
        assertEquals("6", text(kalyan, R.id.tv_open_close_aakda));
        assertEquals("77", text(milan, R.id.tv_open_close_aakda));
        assertEquals("250", text(milan, R.id.tv_open_pana));
        assertEquals("368", text(milan, R.id.tv_close_pana));
        // RAJDHANI has no digits: its jodi cell stays empty while both panna cells show ***.
        assertEquals("", text(rajdhani, R.id.tv_open_close_aakda));
        assertEquals("***", text(rajdhani, R.id.tv_open_pana));
        assertEquals("***", text(rajdhani, R.id.tv_close_pana));
        assertEquals("Open \n12:30 AM", text(rajdhani, R.id.tv_open_time));
        assertEquals("Close \n12:05 PM", text(rajdhani, R.id.tv_close_time));
        View desawar = row(delhi, 1);
        assertEquals("18", text(desawar, R.id.tv_open_close_aakda));
        assertEquals("Andar \n12:30 PM", text(desawar, R.id.tv_open_time));
        assertEquals("Bhar \n07:20 PM", text(desawar, R.id.tv_close_time));

        // Every field is the string "null", so the first row shows ** for the digits and *** for
        // both times.
        ManageSattaModel pending = new ManageSattaModel();
        pending.setId("99");
        pending.setTitle("NEW");
        pending.setOpen_aakda("null");
        pending.setClose_aakda("null");
        pending.setOpen_end_time("null");
        pending.setClose_end_time("null");
        // An open digit with no close digit shows just 4.
        ManageSattaModel openOnly = new ManageSattaModel();
        openOnly.setTitle("HALF");
        openOnly.setOpen_aakda("4");
        openOnly.setClose_aakda("null");
        openOnly.setOpen_end_time("null");
        openOnly.setClose_end_time("null");
        ArrayList<ManageSattaModel> one = new ArrayList<>();
        one.add(pending);
        one.add(openOnly);
        // The hand-built models replace the Delhi adapter, so the cells are judged apart from any
        // server data.
        delhi.setAdapter(new DelhiGameAdapter(main, one));
        View cell = row(delhi, 0);
        assertEquals("**", text(cell, R.id.tv_open_close_aakda));
        assertEquals("***", text(cell, R.id.tv_open_time));
        assertEquals("***", text(cell, R.id.tv_close_time));
        assertEquals("4", text(row(delhi, 1), R.id.tv_open_close_aakda));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void starLineRowStateFollowsEachBind() {
        // At 12:00, game 21 at 11:00 has passed and game 22 at 21:00 is still ahead.
        Ui.server().setTime(LocalTime.of(12, 0));
        Ui.server().setMarketTimes("21", "11:00", null);
        Ui.server().setMarketTimes("22", "21:00", null);
        Ui.loggedInUser(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarLineActivity.class);
        intent.putExtra("starline_title", "Star Line");
        RecyclerView rv = list(Ui.start(StarLineActivity.class, intent), R.id.recyclerView_game);
        RecyclerView.Adapter a = rv.getAdapter();
        // One holder is bound to row 0, then 1, then 0 again. Each bind must set the Play Now
        // visibility and the status both ways, or a reused holder would keep the previous row's
        // state.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, 0);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.play_now).getVisibility());
        a.bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.play_now).getVisibility());
        assertEquals("Betting Is Running  Now", text(h.itemView, R.id.tv_status));
        a.bindViewHolder(h, 0);
        assertEquals(View.GONE, h.itemView.findViewById(R.id.play_now).getVisibility());
        assertEquals("Betting Closed For Today", text(h.itemView, R.id.tv_status));
    }

    @Test
    public void emptyHistoriesShowNothingFound() {
        // A fresh user with no history of any kind.
        MainActivity main = home(0);
        Ui.click(main, R.id.all_statement);
        Activity[] screens = {follow(AccountStatementActivity.class), drawer(main, 3, BiddingHistoryActivity.class),
                drawer(main, 5, WithdrawHistoryActivity.class)};
        for (Activity s : screens) {
            // Each history screen shows its nothing-found text and hides the refreshable list.
            Ui.waitUntil(() -> s.findViewById(R.id.tv_history_found).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, s.findViewById(R.id.swipeToRefresh).getVisibility());
        }
    }

    @Test
    public void withoutLoginListsStayEmpty() {
        // No user is logged in; the loading dialog is awaited until it closes.
        MainActivity main = Ui.start(MainActivity.class);
        Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The markets list gets no adapter and the wallet shows 0.
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals("0", text(main, R.id.tv_wallet));
        AccountStatementActivity statement = Ui.start(AccountStatementActivity.class);
        Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(listView(statement).getAdapter());
        // The statement screen stays open with an empty list.
        assertFalse(statement.isFinishing());
    }

    @Test
    public void screensShareOneRequestQueue() {
        // The count is taken after the first screens have loaded. It must not grow as four more
        // screens load, as it would if each screen started its own Volley RequestQueue with new
        // dispatcher threads.
        home(0);
        Ui.start(AccountStatementActivity.class);
        Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        int threads = dispatchers();
        for (Class<? extends Activity> screen : Arrays.asList(AccountStatementActivity.class, StarLineActivity.class,
                NoticesBoardActivity.class, NotificationActivity.class)) {
            Ui.start(screen);
            Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(threads, dispatchers());
    }

    @Test
    public void leavingWhileLoadingClosesTheDialogAndDropsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        home(0);
        // Holding the server's lock keeps its answers back while the screens are left.
        synchronized (Ui.server()) {
            // Ui.build creates the screen while the server is held back. Its loading dialog is
            // showing, and destroying the screen must dismiss it.
            ActivityController<HowToPlayActivity> how = Ui.build(HowToPlayActivity.class, new Intent(app, HowToPlayActivity.class));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            how.destroy();
            assertFalse(dialog.isShowing());
            // Home is also built and destroyed while the answers are held.
            Ui.build(MainActivity.class, new Intent(app, MainActivity.class)).destroy();
        }
        // Once the lock is released, the held answers reach destroyed screens. The sleep lets the
        // network threads finish, and idling the main looper runs their callbacks, so an exception
        // while handling a late answer fails the test.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // ---- helpers ----

    private static int dispatchers() {
        // Counts live Volley NetworkDispatcher threads among all threads the JVM reports.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NetworkDispatcher && t.isAlive()) {
                n++;
            }
        }
        return n;
    }

    private MainActivity home(int wallet) {
        // Logs in a user with this wallet and follows the home screen the login starts.
        user = Ui.loggedInUser(wallet);
        return follow(MainActivity.class);
    }

    private static MainActivity login(String username, String password) {
        // Logs in an existing account and follows the home screen it starts.
        Ui.login(username, password);
        return follow(MainActivity.class);
    }

    /** Starts the screen the app started last, which must be of this class. */
    private static <T extends Activity> T follow(Class<T> screen) {
        // The application records every start, so this finds an intent whichever screen started
        // it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Ui.start(screen, next);
    }

    private static <T extends Activity> T drawer(MainActivity main, int position, Class<T> screen) {
        // The drawer item's click records the start that follow() then checks.
        click(main.findViewById(R.id.left_drawer), position);
        return follow(screen);
    }

    private static void click(ListView lv, int position) {
        // A freshly built item view is clicked, with the position also passed as the item id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static RecyclerView list(Activity screen, int id) {
        RecyclerView rv = screen.findViewById(id);
        // Lists get their adapter only after the server answers, hence the wait.
        Ui.waitUntil(() -> rv.getAdapter() != null);
        return rv;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        // The holder is created for the item's own view type and bound directly, without any
        // layout pass.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    private static String text(View root, int id) {
        return Ui.text(root, id);
    }

    private static String text(Activity screen, int id) {
        // Searches from the window's decor view, the root of everything the screen shows.
        return Ui.text(screen.getWindow().getDecorView(), id);
    }

    private static ListView listView(Activity screen) {
        return screen.findViewById(R.id.listview);
    }

    private static View item(Activity screen, int position) {
        ListView lv = listView(screen);
        // Waits for the adapter, then builds the row view fresh with no view to reuse.
        Ui.waitUntil(() -> lv.getAdapter() != null);
        return lv.getAdapter().getView(position, null, lv);
    }
}

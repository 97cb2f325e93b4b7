/*
 * Shows the home fragment inside a navigation drawer and starts other screens from drawer taps.
 * The drawer lists the titles built in processUI, and a tap is matched to an activity by its
 * position in screens. The ActionBarDrawerToggle links the action bar home button to the drawer
 * and is kept in step through onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 */
package com.cydetra.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cydetra.R;
import com.cydetra.adapter.DrawerItemCustomAdapter;
import com.cydetra.fragment.HomeFragment;

import java.util.ArrayList;

/**
 * Home screen: hosts HomeFragment, with a navigation drawer whose items open the other screens.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer_layout;
    private ListView left_drawer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Titles are shown in this order, and position i opens screens[i], so both must keep the same
     * order and length.
     */
    private ArrayList<String> titles = new ArrayList<>();
    // Drawer targets by position; position 0 (Home) only closes the drawer.
    private final Class<?>[] screens = {null, ProfileActivity.class, PlayGameActivity.class,
            BiddingHistoryActivity.class, AccountStatementActivity.class, WithdrawHistoryActivity.class,
            GameRatesActivity.class, HowToPlayActivity.class, NoticesBoardActivity.class,
            NotificationActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        processUI();
        onclick();
        // Added only on first creation; on recreation the fragment manager restores the fragment,
        // and adding it again would stack a second HomeFragment in content_frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new HomeFragment()).commit();
        }
    }

    private void init() {
        drawer_layout = findViewById(R.id.drawer_layout);
        left_drawer = findViewById(R.id.left_drawer);
    }

    private void processUI() {
        titles.add("Home");
        titles.add("My Profile");
        titles.add("Play Game");
        titles.add("Bidding History");
        titles.add("Account Statement");
        titles.add("Withdrawal History");
        titles.add("Game Rates");
        titles.add("How To Play");
        titles.add("Notice Board");
        titles.add("Notifications");
        left_drawer.setAdapter(new DrawerItemCustomAdapter(this, titles));

        drawerToggle = new ActionBarDrawerToggle(this, drawer_layout, R.string.drawer_open, R.string.drawer_close);
        drawer_layout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void onclick() {
        left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes on every tap, including Home.
                drawer_layout.closeDrawer(GravityCompat.START);
                // A null entry means the tap only closes the drawer and stays on this screen.
                if (screens[position] != null) {
                    startActivity(new Intent(MainActivity.this, screens[position]));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the drawer's state is restored, so the toggle icon matches whether the drawer
        // is open or closed.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home button taps to open or close the drawer; other items go to the
        // default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}

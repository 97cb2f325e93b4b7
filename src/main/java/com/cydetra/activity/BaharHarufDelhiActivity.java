package com.cydetra.activity;

/**
 * Bahar Haruf Delhi bids: JodiDelhiActivity with the game DelhiGameAdapter stored in "manage_satta".
 */
public class BaharHarufDelhiActivity extends JodiDelhiActivity {
}

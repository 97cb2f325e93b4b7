package com.cydetra.activity;

/**
 * Andar Haruf Delhi bids: JodiDelhiActivity with the game DelhiGameAdapter stored in "manage_satta".
 */
public class AndarHarufDelhiActivity extends JodiDelhiActivity {
}

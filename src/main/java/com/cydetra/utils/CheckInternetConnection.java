/*
 * Two static helpers: haveNetworkConnection asks ConnectivityManager for the active network, and
 * alertDialogInternet shows a fixed "No Internet Connection" alert whose OK button only dismisses
 * it.
 */
package com.cydetra.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertDialogInternet(Context context) {
        // The context has to be able to show a window, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("There is no internet connection. Please check your network and try again.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}

/*
 * Holds the base address for network calls and a check for runtime permissions.
 */
package com.cydetra.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class AppConstants {

    /**
     * Read once at class load; the default applies unless that system property is set beforehand.
     */
    public static final String BASE_URL = System.getProperty("cydetra.base_url", "http://api.example/");

    public static boolean checkPermission(final Context context, String permissionName) {
        int result = ActivityCompat.checkSelfPermission(context, permissionName);
        // Any result other than granted, denied included, returns false.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


}

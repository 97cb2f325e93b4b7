// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by
// any registry here): the result of a failed connection, as far as the app reads it.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}

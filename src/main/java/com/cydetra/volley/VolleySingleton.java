package com.cydetra.volley;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue: its dispatcher threads start once and serve every screen, instead
 * of a new queue with new threads for each request.
 */
public class VolleySingleton {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * For a screen's onDestroy: cancels the requests it tagged with itself, so no answer reaches a
     * destroyed screen, and closes its progress dialog.
     */
    public static synchronized void release(Object tag, Dialog dialog) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

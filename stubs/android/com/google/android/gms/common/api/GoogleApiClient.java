// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served
// by any registry here). There is no device service to bind to, so a built client connects at
// once: it is marked connected and its callbacks told on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private volatile boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    private void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(callbacks);
            client.connect();
            return client;
        }
    }
}

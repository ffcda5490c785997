// Stand-in for Google Play services' GoogleApiClient, which can't be had here. connect answers
// after the call returns, as the services would: onConnected to each callback, or, when no API
// was added, onConnectionFailed with API_UNAVAILABLE.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls onConnectionSuspended.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * This build accepts a builder with no API added, unlike Google Play services, where build
         * throws IllegalArgumentException; here the lack of an API only shows up later, as the
         * failure that connect reports.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (builder.apis.isEmpty()) {
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE, "no API added"));
                    }
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callback : builder.callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

/*
 * The Builder ignores the Apis and failure listeners it is given, so onConnectionFailed is never
 * called here, unlike Play Services; disconnect() does nothing.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GoogleApiClient (not served by any registry). The stand-in services
 * are always there, so connect() reports onConnected on the main looper.
 */
public final class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> callbacks;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}

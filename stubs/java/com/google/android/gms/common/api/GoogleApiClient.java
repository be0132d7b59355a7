/*
 * The Builder keeps only the context; the API, options, activity and listener are dropped, so no
 * failure is ever reported.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for Google Play services' GoogleApiClient (sign-in is a service not rebuilt): it never connects. */
public class GoogleApiClient {
    /** Told a failed connection. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    private final Context context;

    protected GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
    }

    public boolean isConnected() {
        return false;
    }
}

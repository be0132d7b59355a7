package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient (sign-in is a service not rebuilt): it never
 * connects. Shortened names some callers use: {@code d} = connect; the Builder's {@code h} =
 * enableAutoManage, {@code b} = addApi, {@code e} = build.
 */
public class GoogleApiClient {
    /** Told a failed connection: {@code onConnectionFailed}, or {@code j1} under its shortened name. */
    public interface OnConnectionFailedListener {
        default void onConnectionFailed(ConnectionResult result) {
            j1(result instanceof com.google.android.gms.common.b_2 ? (com.google.android.gms.common.b_2) result
                    : new com.google.android.gms.common.b_2(result.getErrorCode()));
        }

        default void j1(com.google.android.gms.common.b_2 result) {
        }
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
            return new f_2(context);
        }

        public Builder h(FragmentActivity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, listener);
        }

        public Builder b(Object api, Object options) {
            return addApi(api, options);
        }

        public f_2 e() {
            return (f_2) build();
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

    public void d() {
        connect();
    }
}

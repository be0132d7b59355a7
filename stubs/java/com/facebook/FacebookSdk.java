package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in and sharing are services not
 * rebuilt): it only keeps the application context.
 */
public class FacebookSdk {
    private static Context applicationContext;
    private static boolean autoLogAppEvents;

    protected FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static void fullyInitialize() {
    }
}

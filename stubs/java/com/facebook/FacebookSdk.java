package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook sign-in and sharing are services not
 * rebuilt): it only keeps the application context. Shortened names some callers use: {@code C} =
 * sdkInitialize, {@code e} = getApplicationContext, {@code E} = setAutoLogAppEventsEnabled,
 * {@code c} = fullyInitialize.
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

    public static void C(Context context) {
        sdkInitialize(context);
    }

    public static Context e() {
        return getApplicationContext();
    }

    public static void E(boolean enabled) {
        setAutoLogAppEventsEnabled(enabled);
    }

    public static void c() {
        fullyInitialize();
    }
}

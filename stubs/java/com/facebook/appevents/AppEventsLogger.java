package com.facebook.appevents;

import android.app.Application;

/** Stand-in for the Facebook SDK's AppEventsLogger (analytics is a service not rebuilt): {@code activateApp} logs nothing. */
public class AppEventsLogger {
    protected AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}

package com.facebook.g0;

import com.facebook.appevents.AppEventsLogger;

/** The Facebook SDK's AppEventsLogger under its shortened name: the members of {@link AppEventsLogger}. */
public class g_2 extends AppEventsLogger {
    protected g_2() {
    }
}

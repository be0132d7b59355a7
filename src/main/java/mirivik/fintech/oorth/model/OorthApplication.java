/*
 * An Android Application that also implements Refreshable. startTime starts at 0 and token at
 * null, and only code in this package can assign them.
 */
package mirivik.fintech.oorth.model;

import android.app.Application;

import mirivik.fintech.oorth.feature.Refreshable;

public class OorthApplication extends Application implements Refreshable {
    long startTime = 0;
    String token;

    public long getStartTime() {
        return startTime;
    }

    public String getToken() {
        return token;
    }
}

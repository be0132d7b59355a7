package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Mobile Ads' AdRequest (ads are a service not rebuilt): the test devices asked for. */
public class AdRequest {
    private final List<String> testDevices;

    protected AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}

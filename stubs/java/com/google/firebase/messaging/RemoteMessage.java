package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's RemoteMessage (push is a service not rebuilt): a sender and its data. */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}

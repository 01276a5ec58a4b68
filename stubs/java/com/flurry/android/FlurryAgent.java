/*
 * Stand-in for Flurry Analytics' FlurryAgent (com.flurry.android:analytics): the analytics
 * service. Events are counted in this process and, with logging on, written to the log; nothing
 * leaves the device. Events logged before build() are dropped, as the service drops them before
 * its session starts.
 */
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static volatile String apiKey;
    private static volatile boolean logEnabled;
    private static final Map<String, AtomicInteger> eventCounts = new ConcurrentHashMap<>();

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        if (apiKey == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        AtomicInteger count = eventCounts.get(eventId);
        if (count == null) {
            eventCounts.put(eventId, count = new AtomicInteger());
        }
        int n = count.incrementAndGet();
        if (logEnabled) {
            Log.i(TAG, "event " + eventId + " #" + n);
        }
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (context == null || TextUtils.isEmpty(apiKey)) {
                throw new IllegalArgumentException("Context and API key must be given");
            }
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.apiKey = apiKey;
        }
    }
}

/* Stand-in for the Google Analytics tracker, an outside service that can't be had here: it keeps
 * the session's hits, and dispatch hands them to the log instead of sending them. */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static GoogleAnalyticsTracker instance;

    private String accountId;
    private final ArrayList<String> hits = new ArrayList<String>();

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
        hits.clear();
        Log.i(TAG, "session started for " + accountId);
    }

    public synchronized void trackPageView(String page) {
        hits.add("pageview " + page);
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        hits.add("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public synchronized boolean dispatch() {
        for (String hit : hits) {
            Log.i(TAG, "dispatch " + accountId + " " + hit);
        }
        hits.clear();
        return true;
    }

    public synchronized void stopSession() {
        dispatch();
        Log.i(TAG, "session stopped for " + accountId);
        accountId = null;
    }
}

/*
 * Wraps one shared FirebaseAnalytics instance. Every overload packs its arguments into a Bundle
 * and funnels into logEvent(String, Bundle), which first writes "name:bundle" under the Firebase
 * tag; the tests read that log line to see which events were sent.
 */
package com.zallavik.blockpuzzle.summer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Sends the game's analytics events to Firebase Analytics, and writes each one to the log. */
public class Firebase {
    private static Firebase instance;

    private final FirebaseAnalytics analytics;

    private Firebase(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized Firebase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that an Activity passed in is not retained by the
            // singleton.
            instance = new Firebase(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, String value, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        bundle.putString("category", category);
        logEvent(name, bundle);
    }

    public void logEvent(String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        logEvent(name, bundle);
    }

    public void logEvent(String name, int value) {
        Bundle bundle = new Bundle();
        // The value goes in as an int parameter, unlike the String overloads.
        bundle.putInt("value", value);
        logEvent(name, bundle);
    }

    public void logEvent(String name, Bundle bundle) {
        Log.i("Firebase", name + ":" + bundle);
        analytics.logEvent(name, bundle);
    }
}

/*
 * Keeps one shared instance, bound to the application context, that owns the TmNotiConfig TmNoti
 * reads and the event logging TmNoti calls. Each event is written to the log under the TmNoti tag
 * and sent to Firebase Analytics with its number under "value".
 */
package com.soltator.tmnoti;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.soltator.tmnoti.module.TmNotiConfig;

/** Holds TmNoti's context and config, and logs its events. */
public class TmNotiImpl {
    private static TmNotiImpl instance;

    final Context context;
    private final TmNotiConfig config;

    private TmNotiImpl(Context context) {
        this.context = context;
        config = new TmNotiConfig(context);
    }

    public static synchronized TmNotiImpl getInstance(Context context) {
        if (instance == null) {
            // Storing the application context keeps the singleton from holding an Activity; the
            // context passed on later calls is ignored.
            instance = new TmNotiImpl(context.getApplicationContext());
        }
        return instance;
    }

    public TmNotiConfig notiConfig() {
        return config;
    }

    public void logEvent(String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("value", value);
        Log.i("TmNoti", key + ":" + value);
        FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
    }
}

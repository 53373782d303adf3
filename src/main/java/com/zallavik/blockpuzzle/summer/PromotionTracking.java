package com.zallavik.blockpuzzle.summer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.TimeZone;

/** Counts the calendar days in a row on which the game was opened. */
public class PromotionTracking {
    private static PromotionTracking instance;

    private final Context context;
    private final SharedPreferences sp;

    private PromotionTracking(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("promotion_tracking", Context.MODE_PRIVATE);
    }

    public static synchronized PromotionTracking getInstance(Context context) {
        if (instance == null) {
            instance = new PromotionTracking(context.getApplicationContext());
        }
        return instance;
    }

    /** Once a day: one more day in the run when the game was opened yesterday, else 1; the count is logged. */
    public void reportContinuousDayCount() {
        long now = System.currentTimeMillis();
        long today = (now + TimeZone.getDefault().getOffset(now)) / DateUtils.DAY_IN_MILLIS;
        long lastDay = sp.getLong("lastDay", -1);
        if (lastDay == today) {
            return;
        }
        int count = lastDay == today - 1 ? sp.getInt("continuousDays", 0) + 1 : 1;
        sp.edit().putLong("lastDay", today).putInt("continuousDays", count).apply();
        Firebase.getInstance(context).logEvent("continuous_days", count);
    }
}

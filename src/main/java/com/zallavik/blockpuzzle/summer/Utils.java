/*
 * Static helpers for the game: debug logging behind a switch, dp and px conversions, rounded
 * division and an installed-package check.
 */
package com.zallavik.blockpuzzle.summer;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

    /** Debug logging, off until the game turns it on through MainActivity.logSwitch. */
    public static boolean logFlog = false;

    public static void Log(String tag, String msg) {
        if (logFlog) {
            android.util.Log.d(tag, msg);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for non-negative values: 10 dp at density
        // 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** v1 / v2, rounded half up to scale decimal places. */
    public static double div(double v1, double v2, int scale) {
        // BigDecimal.valueOf works from the double's shortest decimal form, so div(1, 3, 2) gives
        // 0.33 and div(2.5, 1, 0) gives 3; a v2 of 0 throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Whether the package is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

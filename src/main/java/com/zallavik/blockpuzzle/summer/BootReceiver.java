package com.zallavik.blockpuzzle.summer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts NodieSevice on boot, on its 20:00 alarm ("com.example.clock") and on its
 * "com.example.service_destory" broadcast.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isServiceWork(context, NodieSevice.class.getName())) {
            context.startService(new Intent(context, NodieSevice.class));
        }
    }

    /** Whether a service of this class is running. */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}

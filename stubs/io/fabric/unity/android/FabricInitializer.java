package io.fabric.unity.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric's Unity plugin (stubs/): on a device it starts the crash reporting kits.
 * Here it only writes to the log that it was asked to.
 */
public final class FabricInitializer {
    public enum Caller { Android }

    private FabricInitializer() {}

    public static void initializeFabric(Context context, Caller caller) {
        Log.i("Fabric", "initializeFabric from " + caller + " for " + context.getPackageName());
    }
}

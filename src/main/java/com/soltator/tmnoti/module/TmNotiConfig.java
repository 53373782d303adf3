/*
 * Keeps the remote config's update time and newest version code in the private "tmnoti_config"
 * preferences and refreshes both from the URL in a string resource. A caller compares a pushed
 * time with isOutOfDate, runs fetchRemoteConfig off the main thread because it blocks on network
 * I/O, and reads latestVersionCode afterwards.
 */
package com.soltator.tmnoti.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltator.tmnoti.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** TmNoti's remote config: its update time and the newest version code, kept in SharedPreferences. */
public class TmNotiConfig {
    private final Context context;
    private final SharedPreferences sp;

    public TmNotiConfig(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("tmnoti_config", Context.MODE_PRIVATE);
    }

    /** Whether updateTime is newer than the config held. */
    public boolean isOutOfDate(long updateTime) {
        // With nothing stored, the default 0 makes any positive time out of date; an equal time
        // counts as current.
        return updateTime > sp.getLong("update_time", 0);
    }

    public int latestVersionCode() {
        // Stays 0 until a fetch succeeds, so TmNoti offers no upgrade before then for any
        // installed version code of 0 or more.
        return sp.getInt("version_code", 0);
    }

    /** Reads the config from the address in tmnoti_config_url and keeps it. */
    public void fetchRemoteConfig() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.tmnoti_config_url)).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Throwing leaves the stored values untouched and hands the failure to the caller.
                throw new IOException("config server answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A missing key throws JSONException before the edit is built, so the two values are
            // only ever replaced together.
            sp.edit().putLong("update_time", json.getLong("update_time"))
                    .putInt("version_code", json.getInt("version_code")).apply();
        } finally {
            connection.disconnect();
        }
    }
}

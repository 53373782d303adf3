/*
 * Handles a queued message whose payload is a string map, refetching the remote notification
 * config only when its update time shows the local copy is out of date, and logging a fetch event
 * either way tagged with that time and an optional source value.
 */
package com.soltator.tmnoti.async_msg;

import android.content.Context;
import android.os.Message;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.module.TmNotiConfig;

import java.util.Map;

public class FetchRemoteConfigHandler extends AbstractResendMessageHandler {

    public FetchRemoteConfigHandler(Context context, Message msg) {
        super(context, msg);
    }

    @Override
    void runCommand(Context context, Message msg) throws Exception{
        Map<String, String> data = (Map<String, String>) msg.obj;
        // A missing or non-numeric update time makes parseLong throw, and runCommand passes that
        // exception on to the base class.
        long updateTime = Long.parseLong(data.get(context.getString(R.string.tmnoti_fcm_key_update_time)));

        TmNotiConfig config = TmNotiImpl.getInstance(context).notiConfig();
        String extra = data.get(context.getString(R.string.tmnoti_log_event_key_schedule_from));
        // If no source value is present it becomes empty, so the event name ends in a bare "_".
        if (extra == null) {
            extra = "";
        }
        if (config.isOutOfDate(updateTime)) {
            config.fetchRemoteConfig();
            TmNotiImpl.getInstance(context).logEvent(context.getString(R.string.tmnoti_log_event_key_fetch_remote_config) + "_" + extra, updateTime);
        } else {
            // When no fetch happens, the event name gets an extra "_否_" segment, keeping it apart
            // from the fetched case.
            TmNotiImpl.getInstance(context).logEvent(context.getString(R.string.tmnoti_log_event_key_fetch_remote_config) + "_否_" + extra, updateTime);
        }
    }

}

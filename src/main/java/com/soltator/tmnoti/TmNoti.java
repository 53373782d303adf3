package com.soltator.tmnoti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Message;

import com.google.firebase.messaging.RemoteMessage;
import com.soltator.tmnoti.async_msg.FetchRemoteConfigHandler;

import java.util.Map;

/** The notification library's entry point: the app's callback, remote config pushes, the player's return and upgrade notices. */
public class TmNoti {
    static final int UPGRADE_NOTIFICATION_ID = 1001;
    private static TmNoti instance;

    private final TmNotiImpl impl;
    private TmNotiInitCallback callback;

    private TmNoti(Context context) {
        impl = TmNotiImpl.getInstance(context);
    }

    public static synchronized TmNoti getInstance(Context context) {
        if (instance == null) {
            instance = new TmNoti(context);
        }
        return instance;
    }

    public void init(TmNotiInitCallback callback, boolean debug, boolean testMode) {
        this.callback = callback;
    }

    /** Logs the days the player was away, as the app counts them. */
    public void informTrueActive() {
        impl.logEvent("tmnoti_true_active", callback.getInActiveDayCallBack(new TmNotiInitCallback.TmNotiAttribute("true_active", "")));
    }

    /** A data message that carries the config's update time has the config fetched when it is out of date. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey(impl.context.getString(R.string.tmnoti_fcm_key_update_time))) {
            Message msg = Message.obtain();
            msg.obj = data;
            new FetchRemoteConfigHandler(impl.context, msg);
        }
    }

    /** When the config names a newer version than the installed one, and the app says yes, posts a notice that opens the store page. */
    public void checkToShowUpgrade() {
        Context context = impl.context;
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (impl.notiConfig().latestVersionCode() <= installed) {
            return;
        }
        TmNotiInitCallback.TmNotiAttribute notice = new TmNotiInitCallback.TmNotiAttribute("New version",
                "A new version of the game is out. Update now!");
        if (!callback.shouldNotify(notice)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(notice.title)
                .setContentText(notice.text)
                .setLargeIcon(callback.setNotificationLargeIcon(notice))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, UPGRADE_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Icon icon = callback.setNotificationSmallIconCallback(notice);
        if (icon != null) {
            builder.setSmallIcon(icon);
        } else {
            builder.setSmallIcon(callback.setNotificationSmallIconResCallback(notice));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(UPGRADE_NOTIFICATION_ID, builder.build());
    }
}

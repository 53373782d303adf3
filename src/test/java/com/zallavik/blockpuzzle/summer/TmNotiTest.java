/*
 * Drives the TmNoti library through the app's own entry points and checks what it logs under the
 * "TmNoti" tag and what it posts. Config pushes pass through MyFirebaseMessagingService carrying
 * update_time and schedule_from, and a local ConfigServer serves the config that TmNoti then
 * fetches. Fetches finish asynchronously, so awaitTmNotiEvents polls the log.
 */
package com.zallavik.blockpuzzle.summer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.soltator.tmnoti.TmNoti;
import com.soltator.tmnoti.TmNotiImpl;
import com.soltator.tmnoti.TmNotiInitCallback;
import com.soltator.tmnoti.server.ConfigServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** TmNoti as the app joins it: config pushes through FCM, the player's return, upgrade notices. */
public class TmNotiTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void pushUpdateTime(String updateTime) {
        // Builds a new service instance for each push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(push("update_time", updateTime, "schedule_from", "daily"));
    }

    private static List<String> awaitTmNotiEvents(int count) throws InterruptedException {
        // Polls up to 100 times at 50 ms, then returns whatever lines there are, so a failed
        // assertion shows the short list.
        for (int i = 0; i < 100 && logs("TmNoti").size() < count; i++) {
            Thread.sleep(50);
        }
        return logs("TmNoti");
    }

    @Test
    public void configPushFetchesOnlyANewerConfig() throws Exception {
        ConfigServer server = ConfigServer.start(app.getString(R.string.tmnoti_config_url));
        try {
            server.publish(1800000000L, 2);
            pushUpdateTime("1800000000");
            // The first push fetches the config and stores version 2.
            assertEquals(Arrays.asList("tmnoti_fetch_config_daily:1800000000"), awaitTmNotiEvents(1));
            assertEquals(2, TmNotiImpl.getInstance(app).notiConfig().latestVersionCode());
            assertFalse(TmNotiImpl.getInstance(app).notiConfig().isOutOfDate(1800000000L));
            // The stored config goes out of date only at an update time later than its own.
            assertTrue(TmNotiImpl.getInstance(app).notiConfig().isOutOfDate(1800000001L));

            server.publish(1800000000L, 3);
            pushUpdateTime("1800000000");
            // The same update time pushed again logs the second event variant and keeps version 2,
            // although version 3 is being served.
            assertEquals("tmnoti_fetch_config_否_daily:1800000000", awaitTmNotiEvents(2).get(1));
            assertEquals(2, TmNotiImpl.getInstance(app).notiConfig().latestVersionCode());
        } finally {
            server.stop();
        }
    }

    @Test
    public void badUpdateTimeIsResentThenDropped() throws Exception {
        pushUpdateTime("soon");
        for (int resend = 0; resend < 3; resend++) {
            Thread.sleep(200);
            assertTrue("still resending", logs("TmNoti").isEmpty());
            // Each 5 s advance lets one resend fall due; nothing may be logged while resends
            // remain.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        Thread.sleep(200);
        // After the third resend the message is dropped, with this one log line.
        assertEquals(Arrays.asList("FetchRemoteConfigHandler dropped its message after 3 resends"), logs("TmNoti"));
    }

    @Test
    public void informTrueActiveLogsTheDaysAway() {
        long day = 86400000L;
        // Each pair is the time away and the day count expected in the log: 2.5 days gives 2, one
        // hour gives −1, and a lastActive one day ahead gives 0.
        long[][] awayAndDays = {{day * 5 / 2, 2}, {day / 24, -1}, {-day, 0}};
        for (long[] c : awayAndDays) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastActive", System.currentTimeMillis() - c[0]).commit();
            TmNoti.getInstance(app).informTrueActive();
            assertEquals("tmnoti_true_active:" + c[1], last(logs("TmNoti")));
        }
    }

    @Test
    public void upgradeNoticeIsPostedOnlyWhenTheAppSaysYes() {
        app.getSharedPreferences("tmnoti_config", Context.MODE_PRIVATE).edit().putInt("version_code", 2).commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's own init callback refuses, so the stored version_code 2 posts nothing.
        startGame(); // MyApplication's callback says no
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The proxy answers true to shouldNotify, gives the launcher icon for the small icon, and
        // null for any other method.
        TmNoti.getInstance(app).init((TmNotiInitCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TmNotiInitCallback.class}, (proxy, method, args) ->
                        method.getName().equals("shouldNotify") ? (Object) true
                                : method.getName().equals("setNotificationSmallIconResCallback") ? (Object) R.drawable.ic_launcher : null),
                false, false);
        TmNoti.getInstance(app).checkToShowUpgrade();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        // The upgrade notice opens the market page for the app's package.
        assertEquals("market://details?id=com.zallavik.blockpuzzle.summer", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }
}

/*
 * Checks how the app's push handler, its NodieSevice reminder service, the boot receiver and
 * PromotionTracking behave when FCM and Android start them under Robolectric. Each test drives one
 * entry point and then reads back what was recorded: analytics events through events(), started
 * service intents, posted notifications and scheduled alarms. Tests that need the evening reminder
 * shift the default time zone with at21, and restoreTimeZone puts back the zone saved at
 * construction after every test. The reminder appears asynchronously, so awaitNotification polls
 * with short sleeps instead of idling the looper.
 */
package com.zallavik.blockpuzzle.summer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Push messages, the reminder service and the receiver that restarts it, as FCM and Android start them. */
public class ServicesTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this holds the zone in force before that
     * test's at21 call.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    /** A time zone where it is 21:00 now: today's 20:00 reminder is due at once. */
    private static void at21() {
        long now = System.currentTimeMillis();
        // The offset makes local time of day equal 21:00, because (now + offset) mod one day = 21
        // h. Example: at 15:00 UTC, now mod day is 54,000,000, so the offset is 75,600,000 −
        // 54,000,000 = 21,600,000 (+6 h). floorMod keeps the offset in [0, 86,400,000), which fits
        // in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(21 * 3600000L - now, 86400000L), "at21"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    private List<Notification> notifications() {
        // Lists every notification still posted, so a cancelAll empties it, as
        // reminderShowsOnceADay relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification awaitNotification() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all. If nothing is posted by then, get(0)
        // throws and the test fails.
        for (int i = 0; i < 100 && notifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return notifications().get(0);
    }

    /** The app's own services started since the last call (the SDKs start theirs too). */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Draining the shadow's queue means each call returns only the starts since the previous
        // call. The short class name starts with "." only when the class lies in the app's
        // package, e.g. ".NodieSevice", so services in other packages are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getShortClassName().startsWith(".")) {
                names.add(intent.getComponent().getShortClassName());
            }
        }
        return names;
    }

    /**
     * java.util.Timer threads are named "Timer-N" by default, so diffing this list before and
     * after a service starts finds the timers that service created.
     */
    private static List<Thread> timerThreads() {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * Makes ActivityManager report NodieSevice as running, and the tests then expect no further
     * start of it.
     */
    private void nodieSeviceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(app, NodieSevice.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    @Test
    public void pushLogsStartsTheServiceAndItsNotificationOpensTheGame() {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The gcm.n.* keys give the message a notification part with the body "Come back"
        // alongside its data. The data part and the notification part each log a wake event and
        // each start the service once.
        fcm.onMessageReceived(push("from", "/topics/Solitaire_V6", "level", "7", "gcm.n.e", "1", "gcm.n.body", "Come back"));
        assertEquals(Arrays.asList("FCM通知:Bundle[{value=接收到data}]", "FCM唤醒:Bundle[{value=FCMdata唤醒}]",
                "FCM通知:Bundle[{value=接收到消息}]", "FCM唤醒:Bundle[{value=FCM唤醒}]", "user_id:Bundle[{value=null}]"), events());
        assertEquals(Arrays.asList(".NodieSevice", ".NodieSevice"), startedServices());
        Notification n = notifications().get(0);
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushLeavesARunningServiceAlone() {
        // With the service already running, the push logs only the data event and user_id, and
        // starts nothing.
        nodieSeviceRunning();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("level", "7"));
        assertEquals(Arrays.asList("FCM通知:Bundle[{value=接收到data}]", "user_id:Bundle[{value=null}]"), events());
        assertTrue(startedServices().isEmpty());
    }

    @Test
    public void serviceLogsUptimeRemindsAtEightSetsItsAlarmAndIsRestarted() throws Exception {
        at21();
        // The threads are sampled before and after create, so ownTimers holds only timers the
        // service itself started.
        List<Thread> timers = timerThreads();
        ServiceController<NodieSevice> service = Robolectric.buildService(NodieSevice.class).create();
        List<Thread> ownTimers = timerThreads();
        ownTimers.removeAll(timers);
        assertFalse(ownTimers.isEmpty());

        // At 21:00 the 20:00 reminder is already due, so it is posted soon after create.
        Intent open = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("click", 0));
        // The notification's dayNum extra must match the number sent in the SendNum event.
        assertTrue(events().contains("SendNum:Bundle[{value=" + open.getIntExtra("dayNum", 0) + "}]"));
        // The uptime event comes first, with 0 because the service has only just been created.
        assertEquals("服务运行时长:Bundle[{value=0}]", events().get(0));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar eight = Calendar.getInstance();
        eight.setTimeInMillis(alarm.getTriggerAtMs());
        // The hour is read in the shifted zone set by at21.
        assertEquals(20, eight.get(Calendar.HOUR_OF_DAY));
        // Firing the alarm's PendingIntent and idling the looper must start the service exactly
        // once.
        alarm.operation.send();
        idle();
        assertEquals(Arrays.asList(".NodieSevice"), startedServices());

        // Destroying the service must also lead to one restart, and each of its timers must end
        // within a second.
        service.destroy();
        idle();
        assertEquals(Arrays.asList(".NodieSevice"), startedServices());
        for (Thread timer : ownTimers) {
            timer.join(1000);
            assertFalse("a timer outlives the service", timer.isAlive());
        }
    }

    @Test
    public void reminderShowsOnceADay() throws Exception {
        at21();
        NodieSevice service = Robolectric.buildService(NodieSevice.class).create().get();
        awaitNotification();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the day's reminder has been shown and cleared, this call must post nothing within
        // 500 ms.
        service.PushSomething(2);
        Thread.sleep(500);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void bootReceiverStartsTheServiceOnItsThreeActionsWhenNotRunning() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "com.example.clock", "com.example.service_destory"}) {
            app.sendBroadcast(new Intent(action));
            idle();
            // The action is passed as the failure message, so a failure names the action that did
            // not start the service.
            assertEquals(action, Arrays.asList(".NodieSevice"), startedServices());
        }
        nodieSeviceRunning();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(startedServices().isEmpty());
    }

    @Test
    public void continuousDaysCountARunAndRestartAfterAMissedDay() {
        long now = System.currentTimeMillis();
        // Counts whole local days since the epoch: the zone offset is added before dividing by one
        // day's milliseconds.
        long today = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        app.getSharedPreferences("promotion_tracking", Context.MODE_PRIVATE).edit()
                .putLong("lastDay", today - 1).putInt("continuousDays", 4).commit();
        PromotionTracking.getInstance(app).reportContinuousDayCount();
        // The second call on the same day must report nothing, so the list holds a single event: 4
        // days plus yesterday's run gives 5.
        PromotionTracking.getInstance(app).reportContinuousDayCount();
        assertEquals(Arrays.asList("continuous_days:Bundle[{value=5}]"), events());
        // A two-day gap breaks the run, so the count restarts at 1.
        app.getSharedPreferences("promotion_tracking", Context.MODE_PRIVATE).edit().putLong("lastDay", today - 2).commit();
        PromotionTracking.getInstance(app).reportContinuousDayCount();
        assertEquals("continuous_days:Bundle[{value=1}]", last(events()));
    }
}

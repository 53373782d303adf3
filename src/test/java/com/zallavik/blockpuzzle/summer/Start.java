/*
 * Runs the app in Robolectric as a scripted session. run starts a local ConfigServer at the app's
 * config URL, sets up MainActivity, then reads the file named by the "commands" system property
 * line by line. Each line is either a host action (intent, push, broadcast, service, config, a
 * lifecycle step, wait) or a call to a public MainActivity method by name, with its words
 * converted to arguments. After setup and after every line, report plays the host: it runs the
 * main looper, creates each app service started meanwhile, marks it running and prints through
 * printNew only what is new. The running, posted and logsShown state lasts the whole session.
 */
package com.zallavik.blockpuzzle.summer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.soltator.tmnoti.server.ConfigServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start (not a test: run with -Dtest=Start -Dcommands=FILE). Robolectric stands for Android: it
 * has created MyApplication from the manifest; this starts MainActivity, then runs the file's
 * commands as the game, FCM and the system would, and prints what the app tells the game, the
 * analytics events, notifications posted and activities started.
 */
public class Start extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Grows as report creates services; it is handed to the ActivityManager shadow so
     * BootReceiver.isServiceWork sees them as running.
     */
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    /**
     * Notifications already printed; printNew prints only those it can add here.
     */
    private final Set<Notification> posted = new HashSet<>();
    private ActivityController<MainActivity> activity;
    private ConfigServer configServer;
    /**
     * Created on the first push line and reused for every later one.
     */
    private MyFirebaseMessagingService fcm;
    /**
     * Index of the first ShadowLog entry not yet looked at.
     */
    private int logsShown;

    @Test
    public void run() throws Exception {
        configServer = ConfigServer.start(app.getString(R.string.tmnoti_config_url));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            // A blank line splits to a single empty word and is skipped with "#" lines.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(words);
            } catch (InvocationTargetException e) {
                System.out.println("  failed: " + e.getCause());
            } catch (Exception e) {
                System.out.println("  can't run it: " + e);
            }
            report();
        }
        configServer.stop();
    }

    private void run(String[] words) throws Exception {
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Bundle data = new Bundle();
        // Each key=value word becomes a string in the Bundle, split at the first '='. Example:
        // "push level=7 from=a=b" gives level→"7" and from→"a=b". Words without '=' stay only in
        // args.
        for (String pair : args) {
            if (pair.contains("=")) {
                data.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        switch (words[0]) {
            case "intent":
                // Delivered to the existing activity as a new intent, not as a fresh launch.
                activity.newIntent(new Intent(app, MainActivity.class).putExtras(data));
                return;
            case "push":
                if (fcm == null) {
                    fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
                }
                fcm.onMessageReceived(new RemoteMessage(data));
                return;
            case "broadcast":
                app.sendBroadcast(new Intent(args[0]));
                return;
            case "service":
                // The class is looked up in this package, e.g. "service NodieSevice".
                app.startService(new Intent(app, Class.forName(getClass().getPackage().getName() + "." + args[0])));
                return;
            case "config":
                // Takes two words: the update time, then the version code.
                configServer.publish(Long.parseLong(args[0]), Integer.parseInt(args[1]));
                return;
            case "pause":
            case "stop":
            case "restart":
            case "resume":
            case "destroy":
                // Each lifecycle word is the name of an ActivityController method, called by
                // reflection.
                ActivityController.class.getMethod(words[0]).invoke(activity);
                return;
            case "wait":
                // Advances the main looper clock by this many milliseconds and runs what falls
                // due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args[0])));
                return;
        }
        // Any other word must name a public MainActivity method with as many parameters as there
        // are words after it; the first such method found is called. int and boolean words are
        // parsed, and every other parameter gets the raw word, so a parameter of another type
        // makes invoke throw.
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == args.length && Modifier.isPublic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == int.class ? Integer.parseInt(args[i])
                            : types[i] == boolean.class ? parseBoolean(args[i]) : args[i];
                }
                Object result = method.invoke(activity.get(), values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  returns " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException("MainActivity has no public " + words[0] + " with " + args.length + " arguments");
    }

    private static boolean parseBoolean(String word) {
        // Boolean.parseBoolean turns any other word into false, so "yes" would pass silently as
        // false.
        if (!word.equals("true") && !word.equals("false")) {
            throw new IllegalArgumentException("not a boolean: " + word);
        }
        return Boolean.parseBoolean(word);
    }

    /** The host's part (services started, threads and looper run), and what the app did meanwhile. */
    private void report() throws Exception {
        // Three rounds let work started in one round post more work or start more services; the
        // 100 ms sleep gives background threads time to act.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            printNew();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith(app.getPackageName())) {
                    continue; // the SDKs' own
                }
                System.out.println("  service started: " + intent.getComponent().getShortClassName());
                // The service is already in running, and creating it again would run its onCreate
                // twice.
                if (BootReceiver.isServiceWork(app, intent.getComponent().getClassName())) {
                    continue; // Android creates a running service only once
                }
                Class<?> service = Class.forName(intent.getComponent().getClassName());
                // Each service is created and then given a single start command with flags 0 and
                // startId 1.
                Robolectric.buildService(service.asSubclass(Service.class), intent).create().startCommand(0, 1);
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = intent.getComponent();
                running.add(info);
                // The shadow is updated straight away so that a second start of the same service
                // in this drain is skipped.
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
            }
            Thread.sleep(100);
        }
        // Prints what the threads did during the last sleep.
        printNew();
    }

    private void printNew() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Only these three tags are printed; logsShown still advances past the other entries.
            if (Arrays.asList("Unity", "Firebase", "TmNoti").contains(item.tag)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (posted.add(n)) {
                System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + intent);
        }
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity.get()).getNextStartedActivityForResult()) != null; ) {
            // Answering each activity started for result at once with RESULT_OK and no data lets
            // the game go on.
            shadowOf(activity.get()).receiveResult(started.intent, Activity.RESULT_OK, null); // the other activity is done
        }
    }
}

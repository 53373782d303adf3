package com.zallavik.blockpuzzle.summer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.soltator.tmnoti.TmNoti;
import com.soltator.tmnoti.TmNotiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Robolectric has created MyApplication from the manifest; this does the device's part for Firebase and reads the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startFirebaseLikeADevice() {
        // Robolectric creates no <provider>, and FirebaseApp's static map outlives each test's Application.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zallavik.blockpuzzle.summer.firebaseinitprovider");
    }

    /** The app's singletons outlive each test's Application; the next one starts afresh. */
    @After
    public void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{Firebase.class, PromotionTracking.class, TmNoti.class, TmNotiImpl.class, AdAppHelper.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Utils.logFlog = false;
    }

    /** MainActivity as the app starts it, with the ads it preloads. */
    static MainActivity startGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }

    /** A push message as FCM hands it over. */
    static RemoteMessage push(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the Java side sent to the game. */
    static List<String> unity() {
        return logs("Unity");
    }

    /** The analytics events sent through Firebase. */
    static List<String> events() {
        return logs("Firebase");
    }
}

/*
 * Checks MainActivity's duties beside the ads, using Robolectric's activity controller and
 * shadows. Extras from a new intent go to the game; pausing and resuming show the loaded
 * interstitial once and later send a warm start; stopping logs the background event and destroying
 * clears mTimer. The store link, analytics logging, the log switch, sharing and the package check
 * are covered too.
 */
package com.zallavik.blockpuzzle.summer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.NativeStyle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** MainActivity's jobs for the game beside the ads: intents, lifecycle, the store, analytics, sharing, packages. */
public class MainActivityTest extends AppTest {

    @Test
    public void newIntentTellsTheGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // onNewIntent forwards target and dailyCollection to the game the same way a launch intent
        // does.
        controller.newIntent(new Intent().putExtra("target", "level9").putExtra("dailyCollection", "12-18"));
        assertEquals(Arrays.asList("DesignColorStyle.setNoticeTarget(level9)", "DesignColorStyle.setNoticeDaily(12-18)"), unity());
    }

    @Test
    public void returnFromBackgroundShowsTheAdOrWarmStarts() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The first return from background uses the interstitial preloaded at start and sends the
        // game nothing; the second, with no ad left, sends WarmStart.
        controller.pause().resume();
        assertFalse("the loaded interstitial was shown", AdAppHelper.getInstance(controller.get()).isFullAdLoaded());
        assertTrue(unity().isEmpty());
        controller.pause().resume();
        assertEquals("Camera.WarmStart(hutui)", last(unity()));
        // Using up the native view makes showNativeBanner start mTimer, which destroy must clear.
        AdAppHelper.getInstance(controller.get()).getNativeView(0, 50, NativeStyle.StyleNull, "used up by another screen");
        controller.get().showNativeBanner(true, 0, 100, 5);
        assertNotNull(controller.get().mTimer);
        controller.pause().stop();
        // Stopping the activity logs the background event with an empty category.
        assertEquals("退出_进入后台进程:Bundle[{category=, value=进入后台进程}]", last(events()));
        controller.destroy();
        assertNull(controller.get().mTimer);
    }

    @Test
    public void startGooglePlayOpensTheStorePage() {
        MainActivity a = startGame();
        a.startGooglePlay();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The store intent targets the store app's package and the web details URL built from the
        // app's package name.
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zallavik.blockpuzzle.summer", intent.getDataString());
    }

    @Test
    public void gameEventsReachAnalytics() {
        MainActivity a = startGame();
        a.logEvent("level_end", "7", "classic");
        assertEquals("level_end:Bundle[{category=classic, value=7}]", last(events()));
        // A value of the form key<number,key<number is split at commas into separate parameters,
        // each keyed by the text before its '<'.
        a.logEvent("level_end", "score<120,moves<33");
        assertEquals("level_end:Bundle[{moves=33, score=120}]", last(events()));
        // logSwitch controls the debug logging, so the bottomBanner log line is written only while
        // it is on.
        a.logSwitch(true);
        a.visibilityBanner();
        a.showBanner();
        assertTrue(logs("bottomBanner").size() == 1);
        a.logSwitch(false);
        a.showBanner();
        assertTrue(logs("bottomBanner").size() == 1);
    }

    @Test
    public void shareAsksForStorageThenShares() {
        MainActivity a = startGame();
        a.shared("/sdcard/board.png");
        // Without storage permission, shared first requests read and write storage; a grant for
        // request code 1 then goes on to the ACTION_SEND share.
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        a.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());

        // With the permission already granted, shared shares at once with a file Uri of the path,
        // and a RESULT_OK result tells the game the share succeeded.
        shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        a.shared("/sdcard/board.png");
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("file:///sdcard/board.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        shadowOf(a).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals("GameControl.shareFinish(success)", last(unity()));
    }

    @Test
    public void checkIphonePackageNameAnswersWhetherItIsInstalled() {
        MainActivity a = startGame();
        // checkIphonePackageName answers by whether the package manager knows the package.
        assertFalse(a.checkIphonePackageName("com.example.cards"));
        PackageInfo cards = new PackageInfo();
        cards.packageName = "com.example.cards";
        shadowOf(a.getPackageManager()).installPackage(cards);
        assertTrue(a.checkIphonePackageName("com.example.cards"));
    }
}

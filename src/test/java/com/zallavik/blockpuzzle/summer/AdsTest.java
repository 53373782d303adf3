/*
 * Drives MainActivity's ad entry points the way the game calls them and checks the outcome through
 * the messages logged under the Unity tag, the ad layouts' children and visibility, and the events
 * log. Each test begins with startGame, so the preloaded ads are in place. Several tests show a
 * second request for the same slot reporting no once the first has used the ad.
 */
package com.zallavik.blockpuzzle.summer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.NativeStyle;

import org.junit.Test;

import java.time.Duration;

/** The ads the game asks MainActivity for, through the ad SDK's stand-in. */
public class AdsTest extends AppTest {

    /**
     * The first showBanner adds one view and reports yes; hideBanner and visibilityBanner only
     * toggle visibility, and a second show reports no and empties the layout.
     */
    @Test
    public void bannerShowsHidesAndSaysNoOnceUsedUp() throws Exception {
        MainActivity a = startGame();
        a.showBanner();
        FrameLayout banner = field(a, "mBannerLayout");
        assertEquals("Camera.bottomBanner(yes)", last(unity()));
        assertEquals(1, banner.getChildCount());
        a.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        a.visibilityBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        a.showBanner();
        assertEquals("Camera.bottomBanner(no)", last(unity()));
        assertEquals(0, banner.getChildCount());
    }

    /**
     * Clicking the home ad's first child makes the game show its button, and a later showHomeFull
     * tells the game no.
     */
    @Test
    public void homeAdShowsAndItsCloseShowsTheButton() {
        MainActivity a = startGame();
        a.showHomeFull(10, true, 100, true);
        assertEquals(1, a.mShowHomeFull.getChildCount());
        a.hideHomeFull();
        assertEquals(View.GONE, a.mShowHomeFull.getVisibility());
        a.showHomeFulls();
        assertEquals(View.VISIBLE, a.mShowHomeFull.getVisibility());
        a.mShowHomeFull.getChildAt(0).performClick();
        assertEquals("GameMenu.showButton(yes)", last(unity()));
        a.showHomeFull(10, true, 100, true);
        assertEquals("GameMenu.showButton(no)", last(unity()));
    }

    @Test
    public void nativeBannerRetriesUntilAnAdLoads() throws Exception {
        MainActivity a = startGame();
        // Taking the native view first leaves showNativeBanner nothing to show, so it sends
        // nothing and starts mTimer instead.
        AdAppHelper.getInstance(a).getNativeView(0, 50, NativeStyle.StyleNull, "used up by another screen");
        a.showNativeBanner(true, 0, 100, 5);
        assertTrue(unity().isEmpty());
        assertNotNull(a.mTimer);
        idle(); // the load it asked for fills, then the timer's tick tries again
        assertEquals("Camera.showNativeBanner(yes)", last(unity()));
        // mTimer is cleared once the banner has been shown.
        assertNull(a.mTimer);
        a.showLayoutNativeBannerAds(0);
        FrameLayout nativeBanner = field(a, "mNativeBanner");
        assertEquals(1, nativeBanner.getChildCount());
        a.hideNativeBanner();
        assertEquals(View.GONE, nativeBanner.getVisibility());
    }

    @Test
    public void nativeAdsGoIntoTheirLayouts() throws Exception {
        MainActivity a = startGame();
        a.showNativeAdaptive(true, 0, 0, 300, 1, 10, 10, "onAdaptive", "100", true);
        assertEquals("Camera.onAdaptive(yes)", last(unity()));
        // The view is only counted after the main looper has been idled for 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FrameLayout layout = field(a, "mNativeLayout");
        assertEquals(1, layout.getChildCount());
        a.hideNative();
        assertEquals(View.GONE, layout.getVisibility());
        a.showNativeStatistics();
        assertEquals(View.VISIBLE, layout.getVisibility());

        // loadNative plus idle refills the native ad that showNativeAdaptive used, so
        // showNativeTip can report yes.
        a.loadNative();
        idle();
        a.showNativeTip(true, 0, 0, 300, 1, 10, 10, "onTip", true);
        assertEquals("Camera.onTip(yes)", last(unity()));
        View tip = layout.getChildAt(0);
        // While the tip holds the ad, the daily adaptive screen reports no; the following idle
        // lets a fresh ad load.
        a.showNativeDailyAdaptive(true, 0, 0, 300, 1, 10, 10, "onDaily", "0", true);
        assertEquals("Camera.onDaily(no)", last(unity()));
        idle();
        a.showNativeDaily(true, 0, 0, 300, 2, 10, 10, "0", "daily", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, layout.getChildCount());
        // The daily view replaces the tip in the layout instead of being added beside it.
        assertNotSame(tip, layout.getChildAt(0));

        a.showNative(true, 0, 0, 200, "onTop", "50", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Camera.onTop(yes)", last(unity()));
        FrameLayout top = field(a, "mNativeTopBannerLayout");
        a.hideNativeTopBanner();
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void nativeSaysNoWithoutNetwork() {
        MainActivity a = startGame();
        // With no active network the load fails, and the failure reaches the ads log with adtype 2
        // and its reason.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.showNativeDailyAdaptive(true, 0, 0, 300, 1, 10, 10, "onDaily", "0", true);
        assertEquals("Camera.onDaily(no)", last(unity()));
        idle();
        assertEquals("onAdLoadFailed adtype=2, reason=no network", last(logs("ads")));
    }

    @Test
    public void fullScreenShowsThenStartsTheGame() {
        MainActivity a = startGame();
        // The string flag comes back as startGame's first argument and yes or no tells whether the
        // ad was shown; the second call finds the ad spent.
        a.showFullScreen("level1", "true", "newGame", true);
        assertEquals("Camera.startGame(true,yes)", last(unity()));
        a.showFullScreen("level1", "true", "newGame", true);
        assertEquals("Camera.startGame(true,no)", last(unity()));
        a.showFullScreen("level1", "false", "newGame", false);
        assertEquals("Camera.startGame(false,no)", last(unity()));
    }

    @Test
    public void fullScreenChanceCountsOncePerInterval() throws Exception {
        MainActivity a = startGame();
        a.showFullScreen("level1", "true", "newGame", true);
        a.showFullScreen("level2", "true", "newGame", true);
        // Two shows within one interval count one chance and start one timer.
        assertEquals(1, count("全屏广告机会数:"));
        assertEquals(1, count("全屏广告计时器"));
        AdAppHelper ads = AdAppHelper.getInstance(a);
        ads.setTestMode(true);
        ads.setLocalTestConfig("full_ads_interval_time", "0");
        ads.loadTestConfig();
        // The pause lets time pass beyond the zero interval, so the third show counts a second
        // chance.
        Thread.sleep(2);
        a.showFullScreen("level3", "true", "newGame", true);
        assertEquals(2, count("全屏广告机会数:"));
    }

    /**
     * Each event line is "name:bundle", so a prefix matches by event name.
     */
    private static int count(String eventPrefix) {
        int n = 0;
        for (String event : events()) {
            n += event.startsWith(eventPrefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void otherFullScreenFollowsEachScreensSwitch() {
        MainActivity a = startGame();
        AdAppHelper ads = AdAppHelper.getInstance(a);
        ads.setTestMode(true);
        // With statisticsFullScreenAd at 0 the stats screen reports no and leaves the interstitial
        // loaded, so the options screen can still show it once.
        ads.setLocalTestConfig("statisticsFullScreenAd", "0");
        ads.loadTestConfig();
        a.showOtherFullScreen("stats", "onStats", "true", 1, true);
        assertEquals("Camera.onStats(true,no)", last(unity()));
        assertTrue(ads.isFullAdLoaded());
        a.showOtherFullScreen("options", "onOptions", "true", 0, true);
        assertEquals("Camera.onOptions(true,yes)", last(unity()));
        a.showOtherFullScreen("options", "onOptions", "true", 0, true);
        assertEquals("Camera.onOptions(true,no)", last(unity()));
    }

    @Test
    public void rewardedVideoPlaysOnlyWhenReady() {
        MainActivity a = startGame();
        // checkIncentiveVideoAds is true while a rewarded video is ready and false after
        // showVideoAds has used it; the hint argument is echoed in the game message.
        assertTrue(a.checkIncentiveVideoAds());
        a.showVideoAds("onVideo", "hint");
        assertEquals("Camera.onVideo(hint,yes)", last(unity()));
        assertFalse(a.checkIncentiveVideoAds());
        a.showVideoAds("onVideo", "hint");
        assertEquals("Camera.onVideo(hint,no)", last(unity()));
    }

    @Test
    public void testSettingsReachRemoteSettingsInTestModeOnly() {
        MainActivity a = startGame();
        assertEquals(30, a.ReturnConfigInt("full_ads_interval_time", "30"));
        // The video_ctrl value that setAllUnityVideo writes is read back at once, and after
        // testDevelper(false) ReturnConfigString falls back to the default.
        a.setAllUnityVideo();
        assertEquals("{exe=1},{admob=-1},{facebook=-1},{unity=100}", a.ReturnConfigString("video_ctrl", ""));
        a.testDevelper(true);
        assertTrue(a.ReturnConfigString("recommend_ctrl", "").startsWith("{exe=1},{home_count=1}"));
        a.testDevelper(false);
        assertEquals("none", a.ReturnConfigString("video_ctrl", "none"));
    }
}

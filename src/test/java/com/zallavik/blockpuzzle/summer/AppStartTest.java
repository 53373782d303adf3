/*
 * Starts MainActivity with extras in its launch intent and checks what the first start sets off:
 * messages to the game, the first analytics events, TmNoti's active-day event, the saved
 * lastActive time and the ads preloaded during start.
 */
package com.zallavik.blockpuzzle.summer;

import static org.junit.Assert.*;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bestgo.adsplugin.ads.AdAppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AppStartTest extends AppTest {

    @Test
    public void startsAsAndroidWould() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("target", "level7").putExtra("dailyCollection", "12-17")
                .putExtra("click", 1).putExtra("dayNum", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();

        assertEquals(Arrays.asList("DesignColorStyle.setNoticeTarget(level7)", "DesignColorStyle.setNoticeDaily(12-17)"), unity());
        // The click and dayNum extras end up in the click1 event, and continuous_days is 1 because
        // no earlier day was stored.
        assertEquals(Arrays.asList("click1:Bundle[{category=1, value=2}]", "continuous_days:Bundle[{value=1}]"), events());
        // TmNoti got MyApplication's callback, which counted from no lastActive: days since the epoch
        assertEquals(Arrays.asList("tmnoti_true_active:" + System.currentTimeMillis() / 86400000L), logs("TmNoti"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("lastActive", 0) > 0);
        // MyApplication's ad listener heard the home ad that init loads, and onCreate's preloads
        assertEquals(Arrays.asList("onAdLoaded adtype=29", "onAdLoaded adtype=1", "onAdLoaded adtype=2",
                "onAdLoaded adtype=3", "onAdLoaded adtype=4"), logs("ads"));
        // The interstitial loaded at start is still unused after the launch.
        assertTrue(AdAppHelper.getInstance(activity).isFullAdLoaded());
    }
}

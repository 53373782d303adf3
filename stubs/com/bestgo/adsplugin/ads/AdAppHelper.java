package com.bestgo.adsplugin.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.zallavik.blockpuzzle.summer.Firebase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ad SDK (stubs/): no ad network is reached and no real ad is shown. It keeps
 * the SDK's state from the calls: each loadNew… fills its ad when the main looper next runs and
 * tells the listener, or fails when Android reports no network; a shown ad is used up; ads are
 * plain coloured views of the asked height. Test settings answer only in test mode.
 */
public class AdAppHelper {
    public static Firebase FIREBASE;
    private static AdAppHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<AdType> loaded = new HashSet<>();
    private final Map<String, String> localTestConfig = new HashMap<>();
    private final Map<String, String> testConfig = new HashMap<>();
    private AdStateListener adStateListener;
    private RewardedListener rewardedListener;
    private boolean testMode;
    private boolean paused;
    private boolean resumedFromBackground;

    private AdAppHelper(Context context) {
        this.context = context;
    }

    public static synchronized AdAppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts the SDK, which loads the home ad. */
    public void init(String config) {
        load(AdType.HOME);
    }

    public void setAdStateListener(AdStateListener listener) {
        adStateListener = listener;
    }

    public void setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void load(final AdType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkConnected(context)) {
                    adStateListener.onAdLoadFailed(type, 0, "no network");
                } else if (loaded.add(type)) {
                    adStateListener.onAdLoaded(type, 0);
                }
            }
        });
    }

    public void loadNewBanner() {
        load(AdType.BANNER);
    }

    public void loadNewNative() {
        load(AdType.NATIVE);
    }

    public void loadNewNative(int index) {
        load(AdType.NATIVE);
    }

    public void loadNewInterstitial() {
        load(AdType.INTERSTITIAL);
    }

    public void loadNewRewardedVideoAd(int index) {
        load(AdType.VIDEO);
    }

    public boolean isNativeLoaded() {
        return loaded.contains(AdType.NATIVE);
    }

    public boolean isNativeLoaded(int index) {
        return isNativeLoaded();
    }

    public boolean isFullAdLoaded() {
        return loaded.contains(AdType.INTERSTITIAL);
    }

    public boolean isVideoReady(int index) {
        return loaded.contains(AdType.VIDEO);
    }

    public boolean isHomeAdLoaded() {
        return loaded.contains(AdType.HOME);
    }

    /** A placeholder for a loaded ad of this type, which is then used up; null when none is loaded. */
    private View take(AdType type, int height) {
        if (!loaded.remove(type)) {
            return null;
        }
        TextView view = new TextView(context);
        view.setText(type.label);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(type.color);
        view.setHeight(height);
        return view;
    }

    public View getBanner() {
        return take(AdType.BANNER, (int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public View getNativeView(int index, int height, NativeStyle style, String place) {
        return take(AdType.NATIVE, height);
    }

    public void getNative(int index, int height, FrameLayout layout, FrameLayout.LayoutParams params) {
        getNative(index, height, NativeStyle.StyleNull, layout, params, "");
    }

    public void getNative(int index, int height, NativeStyle style, FrameLayout layout, FrameLayout.LayoutParams params, String place) {
        View view = getNativeView(index, height, style, place);
        if (view != null) {
            layout.addView(view, params);
        }
    }

    /** Shows the home ad in the layout; a click on it closes it. */
    public void showHomeAd(Activity activity, FrameLayout layout, boolean showFlag) {
        View view = take(AdType.HOME, layout.getLayoutParams().height);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ViewGroup) v.getParent()).removeView(v);
                    adStateListener.onAdClosed(AdType.HOME, 0);
                }
            });
            layout.addView(view);
        }
    }

    /** Shows the interstitial, which the player then closes. */
    public void showFullAd() {
        if (loaded.remove(AdType.INTERSTITIAL)) {
            adStateListener.onAdClosed(AdType.INTERSTITIAL, 0);
        }
    }

    public void showFullAd(String place, ShowFullAdCallback callback) {
        boolean shown = isFullAdLoaded();
        showFullAd();
        callback.finish(shown);
    }

    /** Plays the ready video to its end. */
    public void showVideoAd(String place) {
        if (loaded.remove(AdType.VIDEO)) {
            rewardedListener.onReward();
        }
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setLocalTestConfig(String key, String value) {
        localTestConfig.put(key, value);
    }

    public void loadTestConfig() {
        testConfig.putAll(localTestConfig);
    }

    public String getCustomCtrlValue(String key, String defaultValue) {
        String value = testConfig.get(key);
        return testMode && value != null ? value : defaultValue;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        resumedFromBackground = paused;
        paused = false;
    }

    /** True only when the app has come back from the background. */
    public boolean allowResumeAd() {
        return resumedFromBackground;
    }
}

/*
 * Initializes the app's analytics, attribution and ad SDKs once per process, then hands the ad
 * helper to the TmNoti notification library through a set of callbacks. StrictMode, Fabric, the
 * Facebook SDK and Adjust are set up first. The AdAppHelper singleton is then given its Firebase
 * instance and initialized, and TmNoti is initialized last. TmNoti's interstitial and native ad
 * callbacks all delegate to that same AdAppHelper singleton, so ads TmNoti asks for are loaded and
 * shown by it. Adjust session tracking depends on the lifecycle callbacks registered here, which
 * forward every activity resume and pause.
 */
package com.zallavik.blockpuzzle.summer;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdType;
import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.soltator.tmnoti.TmNoti;
import com.soltator.tmnoti.TmNotiInitCallback;

import io.fabric.unity.android.FabricInitializer;

public class MyApplication extends Application {

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            builder.detectFileUriExposure();

        //FABRIC
        FabricInitializer.initializeFabric(this, FabricInitializer.Caller.Android);

        //FACEBOOK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Relies on sdkInitialize having run on the line above.
        AppEventsLogger.activateApp(this);

        //ADJUST
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        // The config must reach Adjust.onCreate before the lifecycle callbacks below start
        // forwarding resume and pause events to it.
        Adjust.onCreate(config);
        this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        //BESTGO
        AdAppHelper.FIREBASE  = Firebase.getInstance(getApplicationContext());
        // By this point the static FIREBASE field has been assigned, so the helper can use the
        // app's Firebase instance from its first call; the init argument is an empty string.
        AdAppHelper.getInstance(getApplicationContext()).init("");
        // The listener only logs; after logging, a failed load is passed to the base listener's
        // handling.
        AdAppHelper.getInstance(getApplicationContext()).setAdStateListener(new AdStateListener() {

            @Override
            public void onAdLoaded(AdType adtype, int index) {
                Log.e("ads", "onAdLoaded adtype=" + adtype.getType());
            }

            @Override
            public void onAdLoadFailed(AdType adtype, int index, String errorMsg) {
                Log.e("ads", "onAdLoadFailed adtype=" + adtype.getType() + ", reason=" + errorMsg);
                super.onAdLoadFailed(adtype, index, errorMsg);
                switch (adtype.getType()) {
                    default:
                        return;
                }
            }
        });

        // Each ad-related callback below resolves AdAppHelper.getInstance again instead of keeping
        // a reference, so all of them share the one helper initialized above.
        TmNoti.getInstance(this).init(new TmNotiInitCallback() {
            // Reassigned on every getInActiveDayCallBack call rather than cached.
            SharedPreferences sp;
            @Override
            public void showInterstitialAdCallback(@NonNull TmNotiAttribute tmNotiAttribute) {
                AdAppHelper.getInstance(MyApplication.this).showFullAd();
            }

            @Override
            public boolean isInterstitialAdLoadedCallback(@NonNull TmNotiAttribute tmNotiAttribute) {
                return AdAppHelper.getInstance(MyApplication.this).isFullAdLoaded();
            }

            @Override
            public void requestLoadInterstitialAd(@NonNull TmNotiAttribute tmNotiAttribute) {
                Log.d("回调", "requestLoadInterstitialAd: ");
                AdAppHelper.getInstance(getApplicationContext()).loadNewInterstitial();
            }

            @Override
            public void showNativeAdViewCallback(@NonNull TmNotiAttribute tmNotiAttribute, @Size int height, @NonNull FrameLayout frameLayout) {
                // The native ad fills the frame's width, wraps its height and is anchored
                // bottom-center; native slot index 0 and the requested height are passed straight
                // to getNative.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
                AdAppHelper.getInstance(getApplicationContext()).getNative(0, height, frameLayout, layoutParams);
                Log.d("回调", "showNativeAdViewCallback: ");
            }

            @Override
            public boolean isNativeAdLoadedCallback(@NonNull TmNotiAttribute tmNotiAttribute) {
                return AdAppHelper.getInstance(getApplicationContext()).isNativeLoaded();


            }

            @Override
            public void requestLoadNativeAd(@NonNull TmNotiAttribute tmNotiAttribute) {

                AdAppHelper.getInstance(getApplicationContext()).loadNewNative();
                Log.d("回调", "requestLoadNativeAd: ");

            }

            @DrawableRes
            @Override
            public int setNotificationSmallIconResCallback(@NonNull TmNotiAttribute tmNotiAttribute) {
                return  R.drawable.ic_launcher;
            }

            @Override
            public Bitmap setNotificationLargeIcon(TmNotiAttribute tmNotiAttribute) {
                // Decodes a fresh bitmap from the launcher drawable on every call; the small icon
                // resource above is the same drawable.
                return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            }

            @Override
            public Icon setNotificationSmallIconCallback(TmNotiAttribute tmNotiAttribute) {
                return null;
            }

            @Override
            public boolean shouldNotify(@NonNull TmNotiAttribute tmNotiAttribute) {
                // Returns false for every attribute.
                return false;
            }

            @Override
            public void notifyFunctionalTmNoti(TmNotiAttribute tmNotiAttribute) {

            }

            @Override
            public int getInActiveDayCallBack(TmNotiAttribute tmNotiAttribute) {
                // Result rules: 0 when the elapsed time is zero or negative, -1 when it is under
                // or exactly one day, otherwise the whole number of days. For example, 2.5 days
                // elapsed gives 2.
                int days=0;
                sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.this);
                // If "lastActive" was never stored, last is 0, so the day count runs from the
                // epoch.
                long last = sp.getLong("lastActive",0);
                long inactiveTime = System.currentTimeMillis() - last;
                if(inactiveTime>0) {
                    if(inactiveTime>DateUtils.DAY_IN_MILLIS){
                      days = (int) (inactiveTime/DateUtils.DAY_IN_MILLIS);
                    }
                    else   {days=-1;}
                        Log.e("getInActiveDayCallBack", "notActive = " + days);
                }
                return days;
            }
        }, false, false);

    }

    /**
     * Only resume and pause are forwarded, which gives Adjust its session start and end; the other
     * lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityStarted(Activity activity) {}
    }
}

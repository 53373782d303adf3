/*
 * Bridges a Unity game to Android services. The Unity side calls the public methods here to show
 * or hide banner, native, home, interstitial and rewarded ads, read remote config values, log
 * analytics, share an image or open the store page. Most results go back through
 * UnityPlayer.UnitySendMessage to a named game object, mostly "Camera", as "yes" or "no" strings.
 * Ad work goes through the AdAppHelper singleton and runs on the UI thread through runOnUiThread
 * or decor-view posts. Overlay containers are added lazily to the window's decor view once, then
 * reused, cleared and toggled by later calls. Timestamps and a retry timer kept in fields throttle
 * analytics events and retry the native banner.
 */
package com.zallavik.blockpuzzle.summer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bestgo.adsplugin.ads.AdAppHelper;
import com.bestgo.adsplugin.ads.AdType;
import com.bestgo.adsplugin.ads.NativeStyle;
import com.bestgo.adsplugin.ads.listener.AdStateListener;
import com.bestgo.adsplugin.ads.listener.RewardedListener;
import com.bestgo.adsplugin.ads.listener.ShowFullAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.soltator.tmnoti.TmNoti;
import com.unity3d.player.UnityPlayer;

import java.io.File;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends com.unity3d.player.UnityPlayerActivity {

    /**
     * Created by getFirebaseAnalytics on first use; it stays null if creation threw, and the next
     * call tries again.
     */
    private FirebaseAnalytics mFireInstance;
    /**
     * Default shared preferences and their editor, both opened in onCreate, where the editor
     * writes the "lastActive" timestamp.
     */
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * Set to the placement name by showVideoAds before the rewarded ad is requested.
     */
    String videoName = "";
    /**
     * Container for the home ad, created on the first showHomeFull that finds an ad loaded;
     * hideHomeFull and showHomeFulls only toggle its visibility and do nothing while it is still
     * null.
     */
    FrameLayout mShowHomeFull;
    /**
     * Overlay containers, each added once to the decor view and then reused: the bottom banner,
     * the native slot shared by showNativeDaily, showNativeTip and showNativeAdaptive, and the
     * native banner of showNativeBanner.
     */
    private FrameLayout mBannerLayout;
    private FrameLayout mNativeLayout;
    private FrameLayout mNativeBanner;
    AnimationDrawable animationDrawable = null;
    /**
     * Native view last fetched by showNativeBanner, null when none was available;
     * showLayoutNativeBannerAds attaches it.
     */
    View nativeBannerview;
    /**
     * Separate container for showNative, so hideNativeTopBanner leaves mNativeLayout and the other
     * slots untouched.
     */
    private FrameLayout mNativeTopBannerLayout;

    /**
     * Retry timer for showNativeBanner; at most one exists, since a new one is made only while
     * this is null, and closeTimer cancels and clears it.
     */
    CountDownTimer mTimer;
    /**
     * Time in ms of the last logged native-banner opportunity; 0 means none has been logged yet.
     */
    long native_banner_time = 0;
    /**
     * Whole seconds left on the retry timer at its latest tick; onFinish reads it to decide on a
     * second, longer retry round.
     */
    int remainTime = 0;
    /**
     * Time in ms of the last counted full-screen opportunity; 0 means showFullScreen has not
     * counted one yet.
     */
    long fullFirsttime = 0;
    /**
     * Readiness found by the latest checkIncentiveVideoAds call.
     */
    boolean videoFlog = false;

    /**
     * Remote on/off switches for interstitials at five places, re-read by fullScreenAdConfig on
     * every showOtherFullScreen call; only the value "1" enables a place. They are null until that
     * first read.
     */
    private String optionFullScreenAd;
    private String statisticsFullScreenAd;
    private String newGameAndReplayAndDailyFullScreenAd;
    private String dailyFullScreenAd;
    private String homeFullScreenAd;

    /**
     * Image path kept by shared so that sharing can go on in onRequestPermissionsResult after the
     * user answers the permission prompt.
     */
    private String paths = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch extras, such as those of a notification tap, are forwarded to Unity; each is sent
        // only when present and non-empty, so a plain launch sends nothing.
        Intent intent = getIntent();
        String target = intent.getStringExtra("target");
        String dailyCollection = intent.getStringExtra("dailyCollection");
        String loadingScene = intent.getStringExtra("loadingScene");
        String gameObject = intent.getStringExtra("gameObject");
        String handlerMethod = intent.getStringExtra("handlerMethod");
        String actionid = intent.getStringExtra("actionId");
        try {
            if(target != null && !"".equals(target)) {
                UnityPlayer.UnitySendMessage("DesignColorStyle", "setNoticeTarget", target);
            }
            if(dailyCollection != null && !"".equals(dailyCollection)) {
                UnityPlayer.UnitySendMessage("DesignColorStyle", "setNoticeDaily", dailyCollection);
            }
            if(loadingScene != null && !"".equals(loadingScene)) {
                UnityPlayer.UnitySendMessage("DesignColorStyle", "loadingScene", loadingScene);
            }
            // The generic callback is sent only when game object, method name and action id are
            // all non-empty; the three values go to UnitySendMessage as target, method and
            // argument.
            if(gameObject != null && !"".equals(gameObject) && handlerMethod != null && !"".equals(handlerMethod) && actionid != null && !"".equals(actionid))
            {
                Utils.Log("oncreate","gameObject = " + gameObject + " handlerMethod = " +handlerMethod + " actionid = "+ actionid);
                UnityPlayer.UnitySendMessage(gameObject, handlerMethod, actionid);
            }

        }
        catch (Exception e) {
            // A failure while forwarding is printed and ignored, so the rest of startup still
            // runs.
            e.printStackTrace();
        }
        // Runs on every cold start: marks the app active with the notification helper and lets it
        // decide whether to offer an upgrade.
        TmNoti.getInstance(this).informTrueActive();
        TmNoti.getInstance(this).checkToShowUpgrade();

        // commit writes synchronously, so "lastActive" already holds this launch's time in ms
        // before any ad loading starts.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        edit = sp.edit();
        edit.putLong("lastActive", System.currentTimeMillis());
        edit.commit();
        // Starts loading each ad type early so later show calls can find inventory ready; the show
        // methods request loads again themselves, so these calls are a head start.
        AdAppHelper.getInstance(getApplicationContext()).loadNewBanner();
        AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
        AdAppHelper.getInstance(getApplicationContext()).loadNewInterstitial();
        AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd(0);
        // When the launch carries click=1, an event named "click1" is logged with dayNum as its
        // value, e.g. dayNum 3 logs "3"; dayNum is 0 when the extra is absent.
        int dayNum = intent.getIntExtra("dayNum",0);
        int click = intent.getIntExtra("click",0);
        if (click == 1) {
          logEvent("click" + 1,"" + dayNum,"1");
        }
        // An empty rewarded listener is registered at startup; showVideoAds registers its own
        // listener before each rewarded ad, and that one carries the replies to Unity.
        AdAppHelper.getInstance(getApplicationContext()).setRewardedListener(new
                                                                                     RewardedListener() {
                                                                                         @Override
                                                                                         public void onReward
                                                                                                 () {
                                                                                         }

                                                                                         @Override
                                                                                         public void onRewardCancel
                                                                                                 () {
                                                                                         }
                                                                                     });
        // Reports the count of consecutive days of use through the promotion tracker on every cold
        // start.
        PromotionTracking.getInstance(this).reportContinuousDayCount();
    }

    /**
     * Switches the ad helper into test mode with a local "video_ctrl" config and reloads it;
     * setAllUnityVideo and setAllADMobVideo do the same with other config strings, and test mode
     * stays on afterwards.
     */
    public void setAllVideo()
    {
        AdAppHelper.getInstance(getApplicationContext()).setTestMode(true);
        AdAppHelper.getInstance(getApplicationContext()).setLocalTestConfig("video_ctrl", "{exe=1},{admob=100},{facebook=-1},{unity=100}");
        AdAppHelper.getInstance(getApplicationContext()).loadTestConfig();
    }

    public void setAllUnityVideo()
    {
        AdAppHelper.getInstance(getApplicationContext()).setTestMode(true);
        AdAppHelper.getInstance(getApplicationContext()).setLocalTestConfig("video_ctrl", "{exe=1},{admob=-1},{facebook=-1},{unity=100}");
        AdAppHelper.getInstance(getApplicationContext()).loadTestConfig();
    }

    public void setAllADMobVideo()
    {
        AdAppHelper.getInstance(getApplicationContext()).setTestMode(true);
        AdAppHelper.getInstance(getApplicationContext()).setLocalTestConfig("video_ctrl", "{exe=1},{admob=100},{facebook=-1},{unity=-1}");
        AdAppHelper.getInstance(getApplicationContext()).loadTestConfig();
    }

    /**
     * Shows a banner at the bottom centre and answers Camera.bottomBanner with "yes" when the
     * helper returned a banner view, or "no" when it did not, logging a matching analytics event
     * either way.
     */
    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is added to the decor view only on the first call; later calls
                // make it visible again, so repeated calls never stack containers.
                if (mBannerLayout == null){
                    mBannerLayout = new FrameLayout(MainActivity.this);
                    ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                    decorView.addView(mBannerLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                }else {
                    mBannerLayout.setVisibility(View.VISIBLE);
                }
                // Height is Utils.dip2px of 50 dip, used both for the container and for the banner
                // view inside it; width wraps the content.
                int height = Utils.dip2px(MainActivity.this, 50.0f);
                FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
                rlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mBannerLayout.setLayoutParams(rlp);
                // Clearing first keeps at most one banner child in the container, however often
                // this is called.
                mBannerLayout.removeAllViews();
                // A fresh load is requested before reading, and getBanner hands back whatever is
                // available now, which can be null, most likely on early calls.
                AdAppHelper.getInstance(getApplicationContext()).loadNewBanner();
                View mBannerAds = AdAppHelper.getInstance(getApplicationContext())
                        .getBanner();
                if (mBannerAds != null) {
                    mBannerLayout.addView(mBannerAds, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
                    UnityPlayer.UnitySendMessage("Camera", "bottomBanner", "yes");
                    logEvent("首页banner加载成功","首页banner加载成功","");
                    Utils.Log("bottomBanner", "展示bottomBanner成功");
                }else {
                    logEvent("首页banner加载失败","首页banner加载失败","");
                    UnityPlayer.UnitySendMessage("Camera", "bottomBanner", "no");
                    Utils.Log("bottomBanner", "展示bottomBanner失败");
                }
            }
        });
    }

    /**
     * Shows a banner hidden by hideBanner again without fetching a new one; does nothing before
     * showBanner has created the container.
     */
    public void visibilityBanner () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerLayout != null) {
                    Utils.Log("visibilityBanner","visibilityBanner");
                    mBannerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Uses GONE rather than removing the view, so the container and its banner stay for
     * visibilityBanner or the next showBanner.
     */
    public void hideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerLayout != null) {
                    Utils.Log("hideBanner","hideBanner");
                    mBannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only hides the home-ad container; the ad inside stays for showHomeFulls.
     */
    public void hideHomeFull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShowHomeFull != null) {
                    Utils.Log("hideHomeFull","hideHomeFull");
                    mShowHomeFull.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showHomeFulls() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShowHomeFull != null) {
                    Utils.Log("showHomeFulls","showHomeFulls");
                    mShowHomeFull.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Places the home ad in an 80-dip strip near the top when the helper reports it loaded;
     * otherwise GameMenu.showButton gets "no". fiveBureauHideAds acts as permission here: true
     * means try, false answers "no" at once without touching the UI.
     */
    public void showHomeFull(final int dps,final boolean fiveBureauHideAds,final int hDip , final boolean showFlog) {
        if (fiveBureauHideAds) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is installed before the ad is shown so that closing an ad of
                    // type 29 reports GameMenu.showButton "yes"; closes of other types send
                    // nothing.
                    AdAppHelper.getInstance(MainActivity.this).setAdStateListener(
                            new AdStateListener() {
                                @Override
                                public void onAdClosed(AdType type, int errorCode) {
                                    super.onAdClosed(type, errorCode);
                                    if (type.getType() == 29) {
                                        UnityPlayer.UnitySendMessage("GameMenu", "showButton", "yes");
                                        Utils.Log("showHomeFull", "fullScreen   关闭广告");
                                    }
                                }
                            }
                    );
                    if(AdAppHelper.getInstance(MainActivity.this).isHomeAdLoaded()) {
                        if (mShowHomeFull == null) {
                            mShowHomeFull = new FrameLayout(MainActivity.this);
                            ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                            decorView.addView(mShowHomeFull, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        }else {
                            mShowHomeFull.setVisibility(View.VISIBLE);
                        }
                        // Top margin is hDip plus dip2px of 20; e.g. with hDip 100 and dip2px(20)
                        // returning 60, the strip starts 160 pixels from the top, inset dps pixels
                        // on left and right.
                        int dp = Utils.dip2px(MainActivity.this, 20.0f);//抵消高度
                        int height = Utils.dip2px(MainActivity.this, 80.0f);
                        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                        rlp.gravity = Gravity.TOP;
                        rlp.topMargin = hDip + dp;
                        rlp.leftMargin = dps;
                        rlp.rightMargin = dps;
                        mShowHomeFull.setLayoutParams(rlp);
                        // Drops the previous home ad before showHomeAd fills the container again,
                        // so only the newest one remains.
                        mShowHomeFull.removeAllViews();
                        AdAppHelper.getInstance(MainActivity.this).showHomeAd(MainActivity.this, mShowHomeFull, showFlog);
                        Utils.Log("isHomeAdLoaded", "互推广告成功展示");
                    } else {
                        UnityPlayer.UnitySendMessage("GameMenu", "showButton", "no");
                        Utils.Log("isHomeAdLoaded", "互推广告失败");
                    }
                }
            });

        }else {
            UnityPlayer.UnitySendMessage("GameMenu", "showButton", "no");
            Utils.Log("isHomeAdLoaded", "互推广告五次不展示广告" + fiveBureauHideAds);
        }
    }

    /**
     * Attaches nativeBannerview at full width to mNativeBanner; both are set by showNativeBanner,
     * which therefore has to run first.
     */
    public void showLayoutNativeBannerAds (final int btmDp)  {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNativeBanner.addView(nativeBannerview,
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        });
    }
    /**
     * Shows a native ad as a banner near the top with a slide-in animation and, when none is
     * available, keeps retrying through a countdown timer; success sends Camera.showNativeBanner
     * "yes", and false fiveBureauHideAds only logs.
     */
    public void showNativeBanner(final boolean fiveBureauHideAds, final int bottomDp,final int hDip , final int check_time) {
        if (fiveBureauHideAds) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdAppHelper.getInstance(getApplicationContext()).loadNewNative(0);
                    // nativeCount comes from the remote value "bottomn_native_banner" (default 5)
                    // and is both the minimum seconds between logged opportunities and the length
                    // of the first retry round; a non-integer value throws NumberFormatException
                    // on the UI thread.
                    int nativeCount = Integer.parseInt(AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue(("bottomn_native_banner"),"5"));
                    // Throttles the opportunity event: with nativeCount 5 and calls at 0 s, 3 s
                    // and 6 s, it is logged at 0 s and 6 s only, since 3000 ms is not over 5000 ms
                    // while 6000 ms is.
                    if (native_banner_time == 0) {
                        native_banner_time = System.currentTimeMillis();
                        logEvent("native机会数","native机会数","");
                        Utils.Log("showNativeBanner","native_banner机会数" + native_banner_time);
                    }else {
                        long time = System.currentTimeMillis();
                        Utils.Log("showNativeBanner","native_banner_机会数 = " + (time - native_banner_time));
                        if (time - native_banner_time > nativeCount * 1000) {
                            native_banner_time = System.currentTimeMillis();
                            logEvent("native机会数","native机会数","");
                            Utils.Log("showNativeBanner","native_banner机会数");
                        }
                    }
                    if (mNativeBanner == null){
                        mNativeBanner = new FrameLayout(MainActivity.this);
                        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                        decorView.addView(mNativeBanner, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    }else {
                        mNativeBanner.setVisibility(View.VISIBLE);
                    }
                    // The animation restarts on every call, including each retry made by the
                    // timer.
                    Animation animation = AnimationUtils.loadAnimation(MainActivity.this,R.anim.in_from_left_native);
                    mNativeBanner.startAnimation(animation);
                    // 15 dip inset on left and right; bottomDp is applied as the top margin in
                    // pixels under TOP gravity.
                    int deltaH = Utils.dip2px(MainActivity.this, 15.0f);
                    FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    rlp.gravity = Gravity.TOP;
                    rlp.topMargin = bottomDp;
                    rlp.leftMargin = deltaH;
                    rlp.rightMargin = deltaH;
                    mNativeBanner.setLayoutParams(rlp);
                    mNativeBanner.removeAllViews();
                    // The view is fetched and stored but not added here; showLayoutNativeBannerAds
                    // attaches it. hDip goes in the slot that the other native calls fill with an
                    // ad height.
                    nativeBannerview = AdAppHelper.getInstance(getApplicationContext()).getNativeView(0,hDip,NativeStyle.StyleNull,"NativeBanner");

                    // On success any running retry timer is cancelled, which ends the retry loop.
                    if (nativeBannerview != null) {
                        UnityPlayer.UnitySendMessage("Camera","showNativeBanner","yes");
                        Utils.Log("showNativeBanner","展示nativebanner成功");
                        closeTimer();
                    } else {
                        // 没有广告时每秒重试一次
                        if (mTimer == null) {
                            // The timer runs for check_time seconds and ticks about once per
                            // second; each tick reruns this method, and because mTimer is no
                            // longer null those reruns never start a second timer.
                            mTimer = new CountDownTimer(check_time * 1000,1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Ticks do no work once the activity is finishing; onDestroy
                                    // also cancels the timer.
                                    if (!isFinishing()) {
                                        // Integer division truncates, e.g. 3400 ms left gives
                                        // remainTime 3.
                                        remainTime =  (int) (millisUntilFinished / 1000);
                                        showNativeBanner(fiveBureauHideAds,bottomDp,hDip,check_time);
                                        logEvent("nativeBanner 重试" + remainTime + "次","nativeBanner 重试" + remainTime + "次","");
                                        Utils.Log("showNativeBanner","nativeBanner 重试" + remainTime + "次");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    closeTimer();
                                    // One longer round follows a first round that ran out: with
                                    // nativeCount 5, a 5 s round ending with remainTime 0 starts a
                                    // 10 s round, which has check_time 10 rather than 5 and so
                                    // ends without another.
                                    if (check_time == nativeCount && remainTime == 0) {
                                        showNativeBanner(fiveBureauHideAds,bottomDp,hDip,nativeCount * 2);
                                    }

                                    Utils.Log("showNativeBanner","nativeBanner 重试次数结束");
                                }
                            };
                            mTimer.start();
                        }
                        Utils.Log("showNativeBanner","隐藏nativebanner");
                    }
                }
            });
        }else {
            Utils.Log("showNativeBanner","展示nativebanner  5次不显示广告" + fiveBureauHideAds);
        }
    }
    /**
     * Cancels the retry timer and clears the field so the next failure can start a new one; does
     * nothing when no timer exists.
     */
    public void closeTimer(){
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Only hides the native-banner container; its contents and any running retry timer are left as
     * they are.
     */
    public void hideNativeBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeBanner != null) {
                    Utils.Log("hideNativeBanner","隐藏nativebanner  5次不显示广告");
                    mNativeBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests a native load through the overload without an index, unlike the index-0 calls used
     * elsewhere.
     */
    public void loadNative(){
        AdAppHelper.getInstance(getApplicationContext()).loadNewNative();
    }

    /**
     * Fills mNativeLayout with a native ad of style 1, 2 or 3 after a 1 ms post on the decor view,
     * which also puts the work on the UI thread; it sends no reply to Unity, and any other
     * nativeStyle leaves the cleared container empty.
     */
    public void showNativeDaily(final boolean isTop, final int btmDp, final int disW, final int adHeight, final int nativeStyle , final int hDip , final int wDip,final String date,final String name,final boolean fiveBureauHideAds){
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeLayout == null) {
                            mNativeLayout = new FrameLayout(MainActivity.this);
                            ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                            decorView.addView(mNativeLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        }else {
                            mNativeLayout.setVisibility(View.VISIBLE);
                        }
                        // Ad height is adHeight minus Utils.dip2px of hDip; e.g. adHeight 300 with
                        // dip2px returning 30 gives 270 pixels.
                        int bottomDp = Utils.dip2px(MainActivity.this, hDip);
                        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adHeight - bottomDp);
                        // Side margins are disW plus dip2px of wDip on both sides; isTop picks TOP
                        // gravity with btmDp as top margin, otherwise BOTTOM with btmDp as bottom
                        // margin.
                        int secondLeft = Utils.dip2px(MainActivity.this,wDip);
                        if(isTop){
                            rlp.gravity = Gravity.TOP;
                            rlp.topMargin = btmDp;
                            rlp.leftMargin = disW + secondLeft;
                            rlp.rightMargin = disW + secondLeft;
                        }else {
                            rlp.gravity = Gravity.BOTTOM;
                            rlp.bottomMargin = btmDp;
                            rlp.leftMargin = disW + secondLeft;
                            rlp.rightMargin = disW + secondLeft;
                        }
                        // The container and rlp are both handed to getNative; rlp is not set on
                        // mNativeLayout within this method.
                        mNativeLayout.removeAllViews();
                        if (nativeStyle == 1) {
                            AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style1, mNativeLayout,rlp,"NativeAdaptive");
                        }
                        else if (nativeStyle == 2) {
                            AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style2, mNativeLayout,rlp,"NativeAdaptive");
                        }
                        else if (nativeStyle == 3) {
                            AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style3, mNativeLayout,rlp,"NativeAdaptive");
                        }

                    }
                },1);

    }

    /**
     * Only reports availability: after requesting a native load it answers methodName on Camera
     * with "yes" when the network is connected and a native is loaded, and "no" otherwise; no view
     * is placed.
     */
    public void showNativeDailyAdaptive(final boolean isTop, final int btmDp, final int disW, final int adHeight, final int nativeStyle , final int hDip , final int wDip,final String methodName,final String date,final boolean fiveBureauHideAds){
        if (fiveBureauHideAds) {
            Long.parseLong(date);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdAppHelper.getInstance(MainActivity.this).loadNewNative(0);
                    // The network check comes first, so with no connection the reply is "no" even
                    // if a native is already loaded.
                    if (AdAppHelper.getInstance(MainActivity.this).isNetworkConnected(MainActivity.this)) {
                        if (!AdAppHelper.getInstance(MainActivity.this).isNativeLoaded(0)) {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                            Utils.Log("showNativeAdaptive","isNativeLoaded  不能展示");
                        } else {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                            Utils.Log("showNativeAdaptive","isNativeLoaded  成功展示");
                        }
                    }else {
                        UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                        Utils.Log("showNativeAdaptive","isNativeLoaded  无网络");
                    }

                }
            });
        }else {
            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
            Utils.Log("showNativeAdaptive","isNativeLoaded  5局之内不展示广告" + fiveBureauHideAds);
        }
    }

    // 提示弹框
    public void showNativeTip(final boolean isTop, final int btmDp, final int disW, final int hei, final int count , final int hDip , final int wDip,final String methodName,final boolean fiveBureauHideAds){
        // Places a native tip at top or bottom centre and answers methodName on Camera with "yes"
        // or "no"; count 1 to 4 picks style and height, and any other count shows nothing and
        // sends no reply.
        if (fiveBureauHideAds) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdAppHelper.getInstance(MainActivity.this).loadNewNative(0);
                    if (mNativeLayout == null) {
                        mNativeLayout = new FrameLayout(MainActivity.this);
                        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                        decorView.addView(mNativeLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    }else {
                        mNativeLayout.setVisibility(View.VISIBLE);
                    }
                    int dp = Utils.dip2px(MainActivity.this, hDip);
                    Utils.dip2px(MainActivity.this, hei);
                    // Style 1 height is the screen height in pixels divided by h2, which Utils.div
                    // returns for 1920 and 540 with 2 as third argument; if that is 3.56, a
                    // 1920-pixel screen gives (int)(1920 / 3.56) = 539.
                    double h2 =  Utils.div(1920.0,540.0,2);
                    int h3 = getResources().getDisplayMetrics().heightPixels;
                    Utils.Log("native ___ adHeights ", " h3 = " + h3);
                    Utils.Log("native ___ adHeights ", " h2 = " + h2);
                    int adHeight = (int)(h3 / h2);
                    Utils.Log("native ___ adHeights ", " adHeights = " + adHeight);
                    // The container takes this adHeight for every count, while the ad views for
                    // counts 2 to 4 are sized from hei and dp.
                    FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adHeight);
                    Utils.dip2px(MainActivity.this,wDip);
                    if(isTop){
                        rlp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                    }else {
                        rlp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                    }
                    mNativeLayout.setLayoutParams(rlp);
                    mNativeLayout.removeAllViews();
                    // Logged on every attempt, before it is known whether an ad exists.
                    logEvent("native机会数","native机会数","");
                    if (count == 1) {
                        View nativeAds = AdAppHelper.getInstance(getApplicationContext()).getNativeView(0,adHeight ,NativeStyle.Style1,"NativeAdaptive");
                        if(nativeAds != null){
                            mNativeLayout.addView(nativeAds,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adHeight));
                            Utils.Log("showNativeTip","showNativeTip = " + mNativeLayout.getVisibility());
                            Utils.Log("showNativeTip showTip","成功展示");
                            UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                        }else {
                            Utils.Log("showNativeTip hideTip", "没有广告");
                            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                        }

                    }else if (count == 2) {
                        // Height is hei minus dip2px of hDip; e.g. hei 400 with dp 60 gives 340
                        // pixels.
                        View nativeAds = AdAppHelper.getInstance(getApplicationContext()).getNativeView(0,hei - dp,NativeStyle.Style2,"NativeAdaptive");
                        if (nativeAds != null) {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                            mNativeLayout.addView(nativeAds,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,hei - dp));
                            Utils.Log("showNativeTip","showNativeTip = " + mNativeLayout.getVisibility());
                            Utils.Log("showNativeTip showTip","成功展示");
                        } else {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                            Utils.Log("showNativeTip hideTip", "没有广告");
                        }

                    }
                    else if (count == 3) {
                        View nativeAds = AdAppHelper.getInstance(getApplicationContext()).getNativeView(0,hei - dp,NativeStyle.Style3,"NativeAdaptive");
                        if (nativeAds != null) {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                            mNativeLayout.addView(nativeAds,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,hei - dp));
                            Utils.Log("showNativeTip","showNativeTip = " + mNativeLayout.getVisibility());
                            Utils.Log("showNativeTip showTip","成功展示");
                        } else {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                            Utils.Log("showNativeTip hideTip", "没有广告");
                        }

                    }
                    else if (count == 4) {
                        View nativeAds = AdAppHelper.getInstance(getApplicationContext()).getNativeView(0,hei,NativeStyle.Style3,"NativeAdaptive");
                        if (nativeAds != null) {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                            mNativeLayout.addView(nativeAds,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,hei - dp));
                            Utils.Log("showNativeTip","showNativeTip = " + mNativeLayout.getVisibility());
                            Utils.Log("showNativeTip showTip","成功展示");
                        } else {
                            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                            Utils.Log("showNativeTip hideTip", "没有广告");
                        }

                    }
                }
            });
        }else {
            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
            Utils.Log("showNativeTip","showNativeTip  5局之内不展示广告" + fiveBureauHideAds);
        }
    }

    /**
     * Replies at once with whether a native is loaded and, only on "yes", builds the slot after a
     * delay of date milliseconds; false fiveBureauHideAds answers "no" at once.
     */
    public void showNativeAdaptive(final boolean isTop, final int btmDp, final int disW, final int adHeight, final int nativeStyle , final int hDip , final int wDip,final String methodName,final String date,final boolean fiveBureauHideAds){
        if (fiveBureauHideAds) {
            // date must parse as a long; it is parsed on the calling thread, so a non-numeric
            // value throws before anything is posted and Unity gets no reply.
            final long delay = Long.parseLong(date);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdAppHelper.getInstance(MainActivity.this).loadNewNative(0);

                if (!AdAppHelper.getInstance(MainActivity.this).isNativeLoaded(0)) {
                    UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                    Utils.Log("showNativeAdaptive","isNativeLoaded  不能展示");
                } else {
                    // "yes" is sent before the view exists; the container is laid out later in the
                    // delayed post.
                    UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (mNativeLayout == null) {
                                mNativeLayout = new FrameLayout(MainActivity.this);
                                ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                                decorView.addView(mNativeLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            }else {
                                mNativeLayout.setVisibility(View.VISIBLE);
                            }
                            // Height wraps the content; margins follow the same isTop rules as
                            // showNativeDaily, and nativeStyle 1 to 4 is supported, any other
                            // value leaving the container cleared and empty after Unity already
                            // got "yes".
                            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                            int bottomDp = Utils.dip2px(MainActivity.this, hDip);
                            int secondLeft = Utils.dip2px(MainActivity.this,wDip);
                            if(isTop){
                                rlp.gravity = Gravity.TOP;
                                rlp.topMargin = btmDp;
                                rlp.leftMargin = disW + secondLeft;
                                rlp.rightMargin = disW + secondLeft;
                            }else {
                                rlp.gravity = Gravity.BOTTOM;
                                rlp.bottomMargin = btmDp;
                                rlp.leftMargin = disW + secondLeft;
                                rlp.rightMargin = disW + secondLeft;
                            }
                            mNativeLayout.removeAllViews();
                            if (nativeStyle == 1) {
                                // The height handed over is adHeight minus dip2px of hDip, as in
                                // showNativeDaily.
                                AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style1, mNativeLayout,rlp,"NativeAdaptive");
                            }
                            else if (nativeStyle == 2) {
                            AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style2, mNativeLayout,rlp,"NativeAdaptive");
                            }
                            else if (nativeStyle == 3) {
                              AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style3, mNativeLayout,rlp,"NativeAdaptive");
                            }
                            else if (nativeStyle == 4) {
                                AdAppHelper.getInstance(getApplicationContext()).getNative(0, adHeight - bottomDp,NativeStyle.Style4, mNativeLayout,rlp,"NativeAdaptive");
                            }
                        }
                    },delay);
                    Utils.Log("showNativeAdaptive","isNativeLoaded  成功展示");
                }
            }
        });
        }else {
            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
            Utils.Log("showNativeAdaptive","isNativeLoaded  5局之内不展示广告" + fiveBureauHideAds);
        }
    }

    /**
     * Shows a native ad in its own top-banner container after aniTime milliseconds with a slide-in
     * animation, answering methodName on Camera with "yes" when a view was obtained and "no"
     * otherwise.
     */
    public void showNative(final boolean isTop, final int btmDp, final int disW, final int adHeight, final String methodName, final String aniTime, final boolean fiveBureauHideAds){
        if (fiveBureauHideAds) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // aniTime is parsed inside the UI-thread runnable, so a non-numeric value
                    // throws there and no reply is sent.
                    final long delay = Long.parseLong(aniTime);
                    AdAppHelper.getInstance(MainActivity.this).loadNewNative(0);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mNativeTopBannerLayout == null) {
                                mNativeTopBannerLayout = new FrameLayout(MainActivity.this);
                                ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                                decorView.addView(mNativeTopBannerLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            }else {
                                mNativeTopBannerLayout.setVisibility(View.VISIBLE);
                            }
                            Animation animation = AnimationUtils.loadAnimation(MainActivity.this,R.anim.in_from_left_native);
                            mNativeTopBannerLayout.startAnimation(animation);
                            FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                            Utils.dip2px(MainActivity.this, btmDp);
                            Utils.px2dp(MainActivity.this, 80.0f);
                            // btmDp and disW are used directly as pixel margins, with no dip2px
                            // conversion as the other native slots apply to hDip and wDip.
                            if(isTop){
                                rlp.gravity = Gravity.TOP;
                                rlp.topMargin = btmDp;
                                rlp.leftMargin = disW;
                                rlp.rightMargin = disW;
                            }else {
                                rlp.gravity = Gravity.BOTTOM;
                                rlp.bottomMargin = btmDp;
                                rlp.leftMargin = disW;
                                rlp.rightMargin = disW;
                            }
                            mNativeTopBannerLayout.setLayoutParams(rlp);
                            mNativeTopBannerLayout.removeAllViews();
                            // Logged on every attempt that reaches the delayed post, whether or
                            // not an ad is found.
                            logEvent("native机会数","native机会数","");
                            View nativeAds = AdAppHelper.getInstance(getApplicationContext()).getNativeView(0,adHeight,NativeStyle.StyleNull,"NativeTopBanner");
                            if (nativeAds != null) {
                                UnityPlayer.UnitySendMessage("Camera",methodName,"yes");
                                mNativeTopBannerLayout.setVisibility(View.VISIBLE);
                                Utils.Log("mNativeLayout visibe","visibe" + mNativeTopBannerLayout.getVisibility());
                                mNativeTopBannerLayout.addView(nativeAds,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
                            } else {
                                UnityPlayer.UnitySendMessage("Camera",methodName,"no");
                            }
                        }
                    },delay);
                }
            });
        }else {
            UnityPlayer.UnitySendMessage("Camera",methodName,"no");
            Utils.Log("showNative","isNativeLoaded  5局之内不展示" + fiveBureauHideAds);
        }
    }

    /**
     * Affects only showNative's container; other native slots are left as they are.
     */
    public void hideNativeTopBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeTopBannerLayout != null) {
                    Utils.Log("hideNativeTopBanner","隐藏hideNativeTopBanner");
                    mNativeTopBannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Makes the shared native slot visible again with whatever ad it last held, without loading a
     * new one; does nothing before the slot exists.
     */
    public void showNativeStatistics() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeLayout != null) {
                    Utils.Log("hideNative","隐藏hideNative");
                    mNativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides the slot shared by showNativeDaily, showNativeTip and showNativeAdaptive; the next
     * show call makes it visible and clears it.
     */
    public void hideNative() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeLayout != null) {
                    Utils.Log("hideNative","隐藏hideNative");
                    mNativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs when an intent reaches the already running activity; only target and dailyCollection
     * are forwarded, not loadingScene or the game-object callback extras that onCreate handles.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String target = intent.getStringExtra("target");
        String dailyCollection = intent.getStringExtra("dailyCollection");
        try {
            if(target != null && !"".equals(target)) {
                UnityPlayer.UnitySendMessage("DesignColorStyle", "setNoticeTarget", target);
            }
            if(dailyCollection != null && !"".equals(dailyCollection)) {
                UnityPlayer.UnitySendMessage("DesignColorStyle", "setNoticeDaily", dailyCollection);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets test mode to developFlog; when true it installs a local "recommend_ctrl" config for the
     * home ad. The config is reloaded either way, and the remote value "aaa" (default "b") is then
     * logged on the UI thread.
     */
    public void testDevelper(boolean developFlog) {
        AdAppHelper.getInstance(getApplicationContext()).setTestMode(developFlog);
        if (developFlog) {
            AdAppHelper.getInstance(getApplicationContext()).setLocalTestConfig("recommend_ctrl", "{exe=1},{home_count=1},{home_ad1=1|com.example.cards|http://cdn.example/games/cards_full.jpg|http://cdn.example/games/cards_banner.png|market://details?id=com.example.cards|2|3|3}");
        }
        AdAppHelper.getInstance(getApplicationContext()).loadTestConfig();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String value = AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("aaa","b");
                Utils.Log("testDevelper","value=" + value);
            }
        });
    }

    /**
     * Shows an interstitial when one is loaded and reports through Camera.startGame:
     * "isPlaying,yes" when the ad closes, "isPlaying,no" when none is loaded or fiveBureauHideAds
     * is false; e.g. isPlaying "1" with nothing loaded sends "1,no".
     */
    public void showFullScreen(final String videoName , final String isPlaying , final String method , final boolean fiveBureauHideAds) {
        if (fiveBureauHideAds) {
            // The close listener is installed before loading and showing, so the "yes" reply comes
            // from the close callback, not from this method.
            AdAppHelper.getInstance(MainActivity.this).setAdStateListener(
                    new AdStateListener() {
                        @Override
                        public void onAdClosed(AdType type, int errorCode) {
                            super.onAdClosed(type, errorCode);
                            Utils.Log("showFullScreen", "fullScreen   关闭广告");
                            UnityPlayer.UnitySendMessage("Camera", "startGame", isPlaying + ",yes");
                        }
                    }
            );
            AdAppHelper.getInstance(getApplicationContext()).loadNewInterstitial();
            // Throttles the opportunity event: the first call logs it, later calls only after more
            // than full_ads_interval_time seconds (default 30); calls at 0, 20 and 40 s log it at
            // 0 and 40 s, and at 20 s a timer event whose name holds 20000.
            if (fullFirsttime == 0) {
                fullFirsttime = System.currentTimeMillis();
                logEvent("全屏广告机会数",videoName,"进入");
                Utils.Log("showFullScreen", "fullScreen   全屏广告机会数");
            }else {
                long fullScrrenTime = System.currentTimeMillis();
                // A non-integer remote value throws NumberFormatException to the caller before any
                // ad is shown.
                int intervalTime = Integer.parseInt(AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue("full_ads_interval_time", "30"));
                if (fullScrrenTime - fullFirsttime > (intervalTime * 1000)) {
                    fullFirsttime = System.currentTimeMillis();
                    logEvent("全屏广告机会数",videoName,"进入");
                    Utils.Log("showFullScreen", "fullScreen   全屏广告机会数");
                } else {
                    logEvent("全屏广告计时器" + (fullScrrenTime - fullFirsttime),videoName,"进入");
                    Utils.Log("showFullScreen", "fullScreen   全屏广告机会数" + (fullScrrenTime - fullFirsttime));
                }
            }


            // The load above was only requested, so readiness here reflects ads loaded by earlier
            // requests.
            if (!AdAppHelper.getInstance(MainActivity.this).isFullAdLoaded()) {
                Utils.Log("showFullScreen", "fullScreen   不能加载");
                logEvent("全屏广告sdk加载错误","全屏广告sdk加载错误","");
                UnityPlayer.UnitySendMessage("Camera", "startGame", isPlaying + ",no");
            } else {
                AdAppHelper.getInstance(getApplicationContext()).showFullAd();
                Utils.Log("showFullScreen", "fullScreen   success");
                logEvent("全屏广告sdk加载成功","全屏广告sdk加载成功","");
                // Three success events are logged, named after method, with videoName as value.
                logEvent("全屏广告" + "_" + method,videoName,method);
                logEvent("全屏广告展示数" + method,videoName,method);
            }
        }else {
            // When suppressed the reply is "no" at once, so the game can go on without waiting.
            logEvent("全屏广告3次不展示","全屏广告3次不展示","");
            UnityPlayer.UnitySendMessage("Camera", "startGame", isPlaying + ",no");
            Utils.Log("showFullScreen", "fullScreen   5局不显示" + fiveBureauHideAds);
        }
    }

    /**
     * Re-reads the five switches on each call, so a changed remote value takes effect on the next
     * showOtherFullScreen; each defaults to "1", enabled.
     */
    public void fullScreenAdConfig () {
        optionFullScreenAd = AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue("optionFullScreenAd", "1");
        statisticsFullScreenAd = AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue("statisticsFullScreenAd", "1");
        homeFullScreenAd = AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue("homeFullScreenAd", "1");
        dailyFullScreenAd = AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue("dailyFullScreenAd", "1");
        newGameAndReplayAndDailyFullScreenAd = AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue("newGameAndReplayAndDailyFullScreenAd", "1");
    }

    /**
     * place picks the switch: 0 option, 1 statistics, 2 home, 3 daily, 4 new game, replay and
     * daily; any other place, or a switch not "1", counts as off and answers "no". E.g. place 1
     * with statisticsFullScreenAd "0" replies "isPlaying,no" to method on Camera.
     */
    public void showOtherFullScreen(final String videoName , final String method , final String isPlaying , final int place , final boolean fiveBureauHideAds) {
        if (fiveBureauHideAds) {
            AdAppHelper.getInstance(getApplicationContext()).loadNewInterstitial();
            // The switches are loaded right before the test, since the fields stay null until
            // fullScreenAdConfig first runs.
            fullScreenAdConfig();
            if ((place == 0 && optionFullScreenAd.equals("1")) || (place == 1 && statisticsFullScreenAd.equals("1")) || (place == 2 && homeFullScreenAd.equals("1")) || (place == 3 && dailyFullScreenAd.equals("1")) || (place == 4 && newGameAndReplayAndDailyFullScreenAd.equals("1"))) {
                // The outcome arrives through the callback, which answers method on Camera with
                // "isPlaying,yes" when adSuccess is true and "isPlaying,no" otherwise.
                AdAppHelper.getInstance(getApplicationContext()).showFullAd(videoName, new ShowFullAdCallback() {
                    @Override
                    public void finish(boolean adSuccess) {
                        if (adSuccess) {
                            Utils.Log("otherFullScreen", "otherFullScreen   success");
                            logEvent(videoName + "全屏广告sdk加载成功", videoName + "全屏广告sdk加载成功", "");
                            logEvent("全屏广告" + "_" + videoName, "", "");
                            logEvent("全屏广告展示数" + videoName, "", "");
                            Utils.Log("otherFullScreen", "otherFullScreen   关闭广告");
                            UnityPlayer.UnitySendMessage("Camera", method, isPlaying + ",yes");
                        } else {
                            Utils.Log("otherFullScreen", "otherFullScreen   不能加载");
                            logEvent(videoName + "全屏广告sdk加载错误", videoName + "全屏广告sdk加载错误", "");
                            UnityPlayer.UnitySendMessage("Camera", method, isPlaying + ",no");
                        }
                    }
                });
            } else {
                logEvent(videoName + "全屏广告sdk关闭广告", videoName + "全屏广告sdk关闭广告", "");
                Utils.Log("otherFullScreen", "otherFullScreen   关闭广告");
                UnityPlayer.UnitySendMessage("Camera", method, isPlaying + ",no");
            }
        }else {
            logEvent(videoName + "全屏广告3次不展示", videoName + "全屏广告3次不展示", "");
            UnityPlayer.UnitySendMessage("Camera", method, isPlaying + ",no");
            Utils.Log("otherFullScreen", "otherFullScreen   5局不显示" + fiveBureauHideAds);
        }
    }

    /**
     * Requests a rewarded load, then returns whether one is ready now and stores that in
     * videoFlog; a load started by this call can only make a later call return true.
     */
    public boolean checkIncentiveVideoAds(){
        AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd(0);
        logEvent("请求激励视频是否准备好","请求激励视频是否准备好","0");
        if (AdAppHelper.getInstance(getApplicationContext()).isVideoReady(0)) {
            Utils.Log("请求激励视频准备好","激励视频准备好  成功");
            logEvent("请求激励视频准备好","请求激励视频准备好","1");
            videoFlog = true;
        }else {
            videoFlog = false;
            Utils.Log("请求激励视频没准备好","请求激励视频没准备好");
            logEvent("请求激励视频没准备好","请求激励视频没准备好","1");
        }
        return videoFlog;
    }


    /**
     * Shows a rewarded ad and answers method on Camera with "where,yes" after the reward, or
     * "where,no" on cancel or when none is ready; e.g. where "hint" yields "hint,yes".
     */
    public void showVideoAds(final String method , final String where)
    {
        videoName = where;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                System.out.println("点击观看video视频广告:" + where);
                // The listener is set before the ad is shown so that its replies carry this call's
                // method and where.
                AdAppHelper.getInstance(getApplicationContext()).setRewardedListener(new
                                                                                             RewardedListener() {
                     @Override
                     public void onReward
                             () {
                         Utils.Log("showVideoAds ","showVideoAds close");
                         UnityPlayer.UnitySendMessage("Camera",method,where + ",yes");
                         Utils.Log("激励视频观看完成","激励视频观看完成");
                         logEvent("激励视频观看完成","激励视频观看完成","1");
                     }

                     @Override
                     public void onRewardCancel
                             () {
                         Utils.Log("showVideoAds ","showVideoAds close onRewardCancel");
                         UnityPlayer.UnitySendMessage("Camera",method,where + ",no");
                         logEvent("激励视频中途关闭","激励视频中途关闭","1");
                     }
                 });
                AdAppHelper.getInstance(getApplicationContext()).loadNewRewardedVideoAd(0);
                logEvent("激励视频机会数","激励视频机会数","0");
                // Readiness is checked after a new load request, so it depends on ads loaded by
                // earlier requests.
                if (AdAppHelper.getInstance(getApplicationContext()).isVideoReady(0)) {
                    AdAppHelper.getInstance(getApplicationContext()).showVideoAd(where);
                    Utils.Log("激励视频展示数","激励视频展示数  成功");
                    logEvent("激励视频展示数","激励视频展示数","1");
                } else {
                    Utils.Log("激励视频没准备好","激励视频没准备好");
                    UnityPlayer.UnitySendMessage("Camera",method,where + ",no");
                    logEvent("激励视频没准备好","激励视频没准备好","1");
                }
            }
        });
    }

    /**
     * 公共返回int类型配置
     */
    public int ReturnConfigInt(String name,String defaultContent){
        // The remote value, or the default when it is absent, goes through Integer.parseInt, so a
        // non-integer text throws NumberFormatException to the caller.
        int value = Integer.parseInt(AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue(name, defaultContent));
        Utils.Log("ConfigContent","ConfigContent = " +value);
        return value;
    }

    /**
     * 公共返回String类型配置
     */
    public String ReturnConfigString (String name,String defaultContent){
        // Returns the remote value as text with no parsing, so it never throws on format.
        String value = AdAppHelper.getInstance(MainActivity.this).getCustomCtrlValue(name, defaultContent);
        Utils.Log("ConfigContent","ConfigContent = " +value);
        return value;
    }


    @Override
    protected void onDestroy() {
        // Cancels the retry timer so no further ticks rerun showNativeBanner after destruction.
        super.onDestroy();
        closeTimer();
    }

    @Override
    protected void onPause() {
        // The ad helper is notified before super.onPause, while onResume notifies it after
        // super.onResume.
        AdAppHelper.getInstance(this).onPause();
        super.onPause();
    }

    /**
     * Opens this app's own store listing; setPackage limits the intent to the Play Store app, and
     * if it cannot be started the exception is swallowed and nothing happens.
     */
    public void startGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName));
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Ends the app's own process at once, without the usual activity shutdown.
     */
    private void quitSelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Lazily created and cached; returns null if FirebaseAnalytics.getInstance threw, and later
     * calls retry.
     */
    private FirebaseAnalytics getFirebaseAnalytics() {
        if (mFireInstance == null) {
            try {
                mFireInstance = FirebaseAnalytics.getInstance(this);
            } catch (Exception e) {
            }
        }

        return mFireInstance;
    }

    /**
     * Forwards name, value and category to the app's Firebase wrapper; every analytics event in
     * this class passes through here or the overload below.
     */
    public void logEvent(String event_name, String event_value, String category) {
        Firebase.getInstance(this).logEvent(event_name, event_value, category);
    }

    public void logEvent(String event_name, String event_value) {
        Log.i("收到统计事件：",event_name + ":" + event_value);
        // event_value is a comma-separated list of key<value pairs, each becoming a Bundle string;
        // e.g. "level<3,mode<daily" gives level=3 and mode=daily. Each pair must contain "<", or
        // result[1] throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
        // value.
        String event_values[] = event_value.split(",");
        Bundle bundle=new Bundle();
        for( int i = 0; i < event_values.length; i++) {
            Log.i("结果",event_values[i]);
            String result[] =  event_values[i].split("<");
            Log.i("结果",result[0] + ":" +result[1]);
            bundle.putString(result[0],result[1]);
        }
        Firebase.getInstance(this).logEvent(event_name, bundle);
    }

    /**
     * Saves the path, then shares it; on API levels above Lollipop it first checks the write
     * permission and, when missing, requests both storage permissions with code 1 so
     * onRequestPermissionsResult can go on.
     */
    public void shared(String share) {
        paths = share;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int permission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {//获取SD卡写权限
                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            } else {
                sharedImage(paths);
            }
        }else {
            sharedImage(paths);
        }
    }

    public void sharedImage(String share) {
        // Sends the file as an image stream with ACTION_SEND and request code 2, which
        // onActivityResult matches.
        Uri uri = Uri.fromFile(new File(share));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        startActivityForResult(intent,2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 2 is reported to GameControl.shareFinish as "success",
        // whatever resultCode says.
        if (requestCode == 2) {
            UnityPlayer.UnitySendMessage("GameControl","shareFinish","success");
        }
    }

    public void logSwitch(boolean displayLog) {
        // Stores displayLog in the static Utils.logFlog; the flag is not persisted.
        Utils.logFlog = displayLog;
    }

    //动态申请文件权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Code 1 links requestPermissions in shared to the check in onRequestPermissionsResult; the
     * share itself uses code 2.
     */
    private static int REQUEST_PERMISSION_CODE = 1;

    @Override
    public void onRequestPermissionsResult (int requestCode,
                                            @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 判断请求码是否是申请权限时设定的的请求码

        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Each requested permission is logged with its result; grantResults follows the same
            // order as permissions.
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
            // Shares the stored path only when the first result, READ_EXTERNAL_STORAGE in
            // PERMISSIONS_STORAGE order, is granted; a denial sends nothing to Unity.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sharedImage(paths);
            }
        }
    }
    // 查看图标是否安装包
    public boolean checkIphonePackageName(String checkName) {
        // Returns Utils.isAvilible for checkName, with this activity as context.
        return Utils.isAvilible(this,checkName);
    }

    /**
     * After notifying the ad helper, shows a loaded interstitial when the helper allows a resume
     * ad; when it allows one but none is loaded, Camera.WarmStart gets "hutui" instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdAppHelper.getInstance(this).onResume();
        boolean flog = AdAppHelper.getInstance(this).allowResumeAd();
        Utils.Log("onResume","onResume flog = " + flog);
        if (flog) {
            boolean loadFlog = AdAppHelper.getInstance(this).isFullAdLoaded();
            if(!loadFlog) {
                UnityPlayer.UnitySendMessage("Camera", "WarmStart","hutui");
            }else {
                AdAppHelper.getInstance(getApplicationContext()).showFullAd();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logged whenever this activity stops being visible, not only when the app exits.
        logEvent("退出_进入后台进程","进入后台进程","");
    }
}

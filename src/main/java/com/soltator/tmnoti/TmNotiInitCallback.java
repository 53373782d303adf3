/*
 * Declares the hooks a host app implements for TmNoti, each handed the TmNotiAttribute of the
 * notice at hand. TmNoti's upgrade notice asks shouldNotify for consent and the icon hooks for its
 * icons, and informTrueActive logs the number getInActiveDayCallBack returns.
 */
package com.soltator.tmnoti;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.widget.FrameLayout;

/** What the app gives TmNoti: its ads, its notification icons, its yes to a notice and its inactive days. */
public interface TmNotiInitCallback {

    /** A notice that TmNoti wants to show. */
    final class TmNotiAttribute {
        public final String title;
        public final String text;

        public TmNotiAttribute(String title, String text) {
            this.title = title;
            this.text = text;
        }
    }

    void showInterstitialAdCallback(TmNotiAttribute tmNotiAttribute);

    boolean isInterstitialAdLoadedCallback(TmNotiAttribute tmNotiAttribute);

    void requestLoadInterstitialAd(TmNotiAttribute tmNotiAttribute);

    void showNativeAdViewCallback(TmNotiAttribute tmNotiAttribute, int height, FrameLayout frameLayout);

    boolean isNativeAdLoadedCallback(TmNotiAttribute tmNotiAttribute);

    void requestLoadNativeAd(TmNotiAttribute tmNotiAttribute);

    /**
     * Used as the small icon only when setNotificationSmallIconCallback returns null.
     */
    int setNotificationSmallIconResCallback(TmNotiAttribute tmNotiAttribute);

    Bitmap setNotificationLargeIcon(TmNotiAttribute tmNotiAttribute);

    /**
     * A non-null Icon here takes precedence over the resource id.
     */
    Icon setNotificationSmallIconCallback(TmNotiAttribute tmNotiAttribute);

    boolean shouldNotify(TmNotiAttribute tmNotiAttribute);

    void notifyFunctionalTmNoti(TmNotiAttribute tmNotiAttribute);

    int getInActiveDayCallBack(TmNotiAttribute tmNotiAttribute);
}

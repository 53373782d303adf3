package com.bestgo.adsplugin.ads.listener;

import com.bestgo.adsplugin.ads.AdType;

/** Stand-in for the ad SDK's ad state listener (stubs/): override what you need. */
public class AdStateListener {
    public void onAdLoaded(AdType adType, int index) {}

    public void onAdLoadFailed(AdType adType, int index, String errorMsg) {}

    public void onAdClosed(AdType adType, int index) {}
}

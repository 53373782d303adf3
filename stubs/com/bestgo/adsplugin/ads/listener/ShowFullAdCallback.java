package com.bestgo.adsplugin.ads.listener;

/** Stand-in for the ad SDK's answer to a shown interstitial (stubs/). */
public interface ShowFullAdCallback {
    void finish(boolean adSuccess);
}

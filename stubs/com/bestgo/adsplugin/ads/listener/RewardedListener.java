package com.bestgo.adsplugin.ads.listener;

/** Stand-in for the ad SDK's rewarded video listener (stubs/). */
public interface RewardedListener {
    void onReward();

    void onRewardCancel();
}

package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/** Part of the AdMob stand-in (see com.google.android.gms.ads.MobileAds). */
public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}

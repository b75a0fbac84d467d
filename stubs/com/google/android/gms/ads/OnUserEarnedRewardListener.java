package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Part of the AdMob stand-in (see MobileAds). */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}

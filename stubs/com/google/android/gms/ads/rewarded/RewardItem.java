package com.google.android.gms.ads.rewarded;

/** Part of the AdMob stand-in (see com.google.android.gms.ads.MobileAds). */
public class RewardItem {
}

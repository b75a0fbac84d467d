package com.google.android.gms.ads;

/** Part of the AdMob stand-in (see MobileAds). */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}

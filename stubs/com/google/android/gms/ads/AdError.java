package com.google.android.gms.ads;

/** Part of the AdMob stand-in (see MobileAds). */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Contract shared by the ad providers: setup, a consent request, ad preloading, and showing a
 * rewarded ad whose outcome comes back through Callbacks.onGetReward.
 */
package com.quadator;

import android.app.Activity;
import android.content.Context;

public interface AdsManagerInterface {
    void initialize( Activity activity );
    void requestLgpdAgreement();
    void prepareAds( Context Contexto );
    void showAd(Activity Activity, Callbacks Callback, String AdministrationNote);
    public static interface Callbacks {
        public abstract void onGetReward(boolean hasRewarded);
    }
}

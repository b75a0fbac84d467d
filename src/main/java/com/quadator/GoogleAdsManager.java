/*
 * Loads and shows rewarded video ads through Google Mobile Ads. The loaded ad lives in the static
 * RewardAdMob, which every instance shares. Each successful load installs full-screen callbacks
 * that clear it and request the next load. showAd stores the caller's callback and note. It grants
 * the reward at once for premium players; otherwise it shows the ad, or toasts the note when none
 * is loaded, and then requests another load.
 */
package com.quadator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.utils.LibUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GoogleAdsManager implements AdsManagerInterface {
    static RewardedAd RewardAdMob;//Google ADMOB reward video ad instance.
    public String VideoAdMessage; //Last video's ad administration message in case when not loaded yet.
    public Callbacks VideoAdRewardCallback; //Last video's ad administration callback in case when not loaded yet.
    public GoogleAdsManager(Context Contexto) {
        // A load is requested immediately and again once SDK initialization completes; each
        // successful load overwrites RewardAdMob.
        MobileAds.initialize(Contexto, status -> { prepareAds(Contexto); });
        prepareAds(Contexto);
    }
    @Override
    public void prepareAds( Context Contexto ) {
        RewardedAd.load(Contexto, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadError) { RewardAdMob = null; Log.e("ERRO", loadError.getMessage()); }
            @Override
            public void onAdLoaded(RewardedAd ad) {
                //Reward ADMOB next instance defined; every end of its display prepares the next ad.
                RewardAdMob = ad;
                RewardAdMob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() { RewardAdMob = null; prepareAds(Contexto); }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError AdErro) {
                        //Display was blocked, Next ad intent prepared.
                        Log.e("ERRO", AdErro.getMessage());
                        RewardAdMob = null;
                        prepareAds(Contexto);
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        //Next ad intent prepared.
                        RewardAdMob = null;
                        prepareAds(Contexto);
                    }
                });
            }
        });
    }
    /**
     * Both requestLgpdAgreement and initialize do nothing for this provider; all setup happens in
     * the constructor.
     */
    @Override
    public void requestLgpdAgreement() { }
    @Override
    public void initialize (Activity activity) { }
    @Override
    public void showAd(Activity Activity, AdsManagerInterface.Callbacks Callback, String AdministrationNote) {
        VideoAdRewardCallback = Callback;
        VideoAdMessage = AdministrationNote;
        // Premium players get the reward without an ad, and the stored callback and note are
        // cleared.
        if (GameShell.Is_Premium) {
            VideoAdRewardCallback.onGetReward(true);
            VideoAdRewardCallback = null;
            VideoAdMessage = "";
        }
        else {
            if (RewardAdMob != null)
                //GOOGLE ADMOB --------------------------------------------------
                RewardAdMob.show(Activity, rewardItem -> {
                    if (VideoAdRewardCallback != null) VideoAdRewardCallback.onGetReward(true);
                    VideoAdRewardCallback = null;
                    VideoAdMessage = "";
                });
            else LibUtils.showToast(VideoAdMessage, Toast.LENGTH_LONG, Activity);
            prepareAds(Activity.getApplicationContext()); //Prepares next instance to be shown.
        }
    }
}

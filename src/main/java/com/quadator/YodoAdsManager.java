/*
 * Shows rewarded video ads through the Yodo1 MAS SDK. initialize starts the SDK with the app key
 * and, on success, calls prepareAds. prepareAds installs a reward listener on the SDK instance
 * held in YodoRewardInstance. showAd stores the callback and note that this listener later
 * consumes. It grants the reward directly for premium players; otherwise it re-prepares when no
 * rewarded ad is loaded and then asks the SDK to show one.
 */
package com.quadator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.utils.LibUtils;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;

public class YodoAdsManager implements AdsManagerInterface {
    public Yodo1Mas YodoRewardInstance; //Yodo-Mas reward video ad instance.
    public String VideoAdMessage; //Last video's ad administration message in case when not loaded yet.
    public Callbacks VideoAdRewardCallback; //Last video's ad administration callback in case when not loaded yet.

    public YodoAdsManager(Context Contexto) {
        // Only installs the listener; the SDK itself is started later by initialize.
        prepareAds(Contexto);
    }

    @Override
    public void prepareAds(Context Contexto) {
        // The instance is refetched when none is held or no rewarded ad is loaded. The listener is
        // replaced on every call, so toasts use the most recent Contexto.
        final boolean loadedVideoAd = Yodo1Mas.getInstance().isRewardedAdLoaded();
        if (YodoRewardInstance == null || !loadedVideoAd)
            YodoRewardInstance = Yodo1Mas.getInstance();
        
        YodoRewardInstance.setRewardListener(new Yodo1Mas.RewardListener() {
            // An earned reward goes to the stored callback if there is one, otherwise the note is
            // toasted. Both are then cleared, so a reward is delivered once.
            @Override
            public void onAdvertRewardEarned(Yodo1MasAdEvent e) {
                //Save to perform when reward was get.
                if(VideoAdRewardCallback != null) VideoAdRewardCallback.onGetReward(true);
                else if (LibUtils.isFilled(VideoAdMessage)) LibUtils.showToast(VideoAdMessage, Toast.LENGTH_LONG, Contexto);
                VideoAdRewardCallback = null;
                VideoAdMessage = "";
            }
            @Override
            public void onAdError(Yodo1MasAdEvent Yodo1MasAdEvent, Yodo1MasError Yodo1MasError) {
                // On an error the note is toasted, but the callback and note stay stored.
                Log.e("ERRO", Yodo1MasError.getMessage());
                if (LibUtils.isFilled(VideoAdMessage)) LibUtils.showToast(VideoAdMessage, Toast.LENGTH_LONG, Contexto);
            }
            @Override
            public void onAdClosed(Yodo1MasAdEvent Yodo1MasAdEvent) {
                //Save to perform on reward windows closes.
            }
            @Override
            public void onAdOpened(Yodo1MasAdEvent Yodo1MasAdEvent) {
                //Event of reward windows opening
            }
        });
    }

    @Override
    public void requestLgpdAgreement() {
        //LGPD: Parental consent visualization request.
        final Yodo1MasAdBuildConfig config = new Yodo1MasAdBuildConfig.Builder().enableUserPrivacyDialog(true).build();
        // AppShell.onCreate calls this right after building the manager.
        Yodo1Mas.getInstance().setAdBuildConfig(config);
    }

    @Override
    public void showAd(Activity Activity, AdsManagerInterface.Callbacks Callback, String AdministrationNote) {
        VideoAdRewardCallback = Callback;
        VideoAdMessage = AdministrationNote;
        // Premium players skip the ad and receive the reward immediately, with the stored callback
        // and note cleared.
        if (GameShell.Is_Premium) {
            VideoAdRewardCallback.onGetReward(true);
            VideoAdRewardCallback = null;
            VideoAdMessage = "";
        }
        else {
            //YODO - MAS - Chama o anúncio único pré definido na incialização
            boolean loadedVideoAd = Yodo1Mas.getInstance().isRewardedAdLoaded();
            // prepareAds sets YodoRewardInstance, so the show call below always has an instance,
            // even when no ad is loaded.
            if (YodoRewardInstance == null || !loadedVideoAd) prepareAds(Activity.getApplicationContext());
            YodoRewardInstance.showRewardedAd(Activity);
        }
    }

    @Override
    public void initialize(Activity activity) {
        // After a successful init, prepareAds runs again with the activity as context; a failure
        // is only logged.
        Yodo1Mas.getInstance().init(activity, "YOUR_YODO1_APP_KEY", new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() { prepareAds(activity); }
            @Override
            public void onMasInitFailed(Yodo1MasError Yodo1MasError) { Log.e("ERROR", Yodo1MasError.getMessage()); }
        });
    }
}

package com.yodo1.mas;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;

/**
 * Stand-in for the Yodo1 MAS ad SDK (an ad service, not rebuilt): no network and no ad content.
 * Once init has run, one rewarded "ad" is always ready; showing it reports opened, reward earned
 * and closed, in that order, on the main thread. Before init, showing reports an error.
 */
public class Yodo1Mas {
    private static Yodo1Mas instance;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Yodo1MasAdBuildConfig adBuildConfig;
    private RewardListener rewardListener;
    private boolean initialized;

    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }

    public interface RewardListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdvertRewardEarned(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);

        void onAdClosed(Yodo1MasAdEvent event);
    }

    public static synchronized Yodo1Mas getInstance() {
        if (instance == null) instance = new Yodo1Mas();
        return instance;
    }

    public void init(Activity activity, String appKey, InitListener listener) {
        initialized = true;
        mainThread.post(listener::onMasInitSuccessful);
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        adBuildConfig = config;
    }

    public void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    public boolean isRewardedAdLoaded() {
        return initialized;
    }

    public void showRewardedAd(Activity activity) {
        final RewardListener listener = rewardListener;
        if (listener == null) return;
        final Yodo1MasAdEvent event = new Yodo1MasAdEvent();
        mainThread.post(() -> {
            if (!isRewardedAdLoaded()) {
                listener.onAdError(event, new Yodo1MasError("No rewarded ad is loaded"));
                return;
            }
            listener.onAdOpened(event);
            listener.onAdvertRewardEarned(event);
            listener.onAdClosed(event);
        });
    }
}

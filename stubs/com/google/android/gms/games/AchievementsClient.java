package com.google.android.gms.games;

/** Part of the Play Games stand-in: with no games service, nothing is unlocked. */
public class AchievementsClient {
    public void unlock(String achievementId) {
    }
}

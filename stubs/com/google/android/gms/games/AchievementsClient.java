package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Part of the Play Games stand-in: an achievement is unlocked once; the first unlock shows a toast,
 * as the games service shows its banner.
 */
public class AchievementsClient {
    private final Context context;
    private final SharedPreferences unlocked;

    AchievementsClient(Context context) {
        this.context = context;
        unlocked = context.getSharedPreferences("play_games_achievements", Context.MODE_PRIVATE);
    }

    public void unlock(String achievementId) {
        if (unlocked.getBoolean(achievementId, false)) return;
        unlocked.edit().putBoolean(achievementId, true).apply();
        Toast.makeText(context, "Achievement unlocked: " + achievementId, Toast.LENGTH_LONG).show();
    }
}

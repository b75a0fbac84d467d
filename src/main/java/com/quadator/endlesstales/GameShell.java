/*
 * Holds the app-wide session state in static fields and offers helpers around it: startup loading,
 * back-stack navigation, key-value persistence through TinyDB, and music and sound playback.
 * loadAllCacheAndFiles sets LanguageName before calling the GameData loaders, then restores
 * preferences and saved characters. reset clears the session and marks data to be loaded again.
 * Music and effects each use one MediaPlayer that is released and recreated per track, so either
 * field can be null between calls, and each playback helper checks for null before use.
 */
package com.quadator.endlesstales;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.quadator.AppShell;
import com.quadator.endlesstales.classes.Event;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.UserPreferences;
import com.quadator.endlesstales.enums.ExperienceTable;
import com.quadator.endlesstales.utils.LibUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.mukesh.tinydb.TinyDB;

import java.util.ArrayList;
import java.util.Arrays;

public class GameShell extends AppCompatActivity {
    public static String LanguageName = "default";
    public static boolean Is_Premium;
    public static String CurrentActivityViewName = "";
    public static String CurrentFragmentViewName = "";
    public static String LastFragmentName = "";
    public static GoogleSignInAccount GoogleAccountSignedIn;
    public static PlayerCharacter Character;
    /**
     * Characters read from storage. Character is the one chosen for play and is set through
     * setSelectedCharacter.
     */
    public static ArrayList<PlayerCharacter> SavedChars = new ArrayList<>();
    public static Controller Controller = new Controller();
    public static final ArrayMap<String, String> DeviceInfo = new ArrayMap<>();
    public static MediaPlayer FXPlayer = new MediaPlayer();
    public static MediaPlayer MusicPlayer = new MediaPlayer();
    /**
     * Resource id of the track MusicPlayer holds, or -1 when it holds none. playMusic compares
     * against it so that it does not restart the same track.
     */
    public static int CurrentPlayingMusicId = -1;
    public static boolean DialogOnScreen = false;
    public static ArrayList<Event> EventQueue = new ArrayList<>();
    public static FragmentManager CurrentFragmentManager = null;
    public static boolean Corrupted = false;
    public static boolean HasToLoadData = true;

    public static final String STORAGE_PREFERENCES = "key_storage_preferences";
    public static final String STORAGE_CHARS = "key_storage_players";
    public static final String STORAGE_STATISTICS = "key_storage_statistics";

    /**
     * Normally pops one fragment, but when the fragment left before this was LevelUp or Battle it
     * clears the whole back stack. The check reads LastFragmentName before it is overwritten. With
     * LastFragmentName Battle and current view Map, every entry is popped and LastFragmentName
     * becomes Map.
     */
    public static void returnScreen() {
        Controller.NeedFlowUpdate = true;
        if(CurrentFragmentManager != null) {
            boolean forcedNavigation =
                    LastFragmentName.equals("LevelUp") ||
                            LastFragmentName.equals("Battle");

            if (!forcedNavigation) {
                LastFragmentName = CurrentFragmentViewName;
                CurrentFragmentManager.popBackStackImmediate();
            } else {
                forcedNavigation = true;
            }

            if(forcedNavigation) {
                LastFragmentName = CurrentFragmentViewName;
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
                CurrentFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * LanguageName must be set before the GameData loaders run, because they build file paths from
     * it. Returns false as soon as raw files or basic data fail, and then skips preferences and
     * characters. Stored preferences fall back to a new UserPreferences when absent.
     */
    public static boolean loadAllCacheAndFiles(Context context) {
        DeviceInfo.put("VERSION_CODE", String.valueOf(BuildConfig.VERSION_CODE));
        DeviceInfo.put("VERSION", BuildConfig.VERSION_NAME);
        DeviceInfo.put("DEVICE", Build.DEVICE);
        DeviceInfo.put("DEVICE_MODEL", Build.MODEL);
        DeviceInfo.put("LANGUAGE", AppShell.CURRENT_LANGUAGE_CODE);
        LanguageName = AppShell.CURRENT_LANGUAGE_CODE;

        boolean success = GameData.LoadRawFiles(context);

        if (success) success = GameData.LoadBasicData(context);
        if (success)
        {
            UserPreferences preferences = (UserPreferences) getState(STORAGE_PREFERENCES, UserPreferences.class, context);
            if (preferences == null) preferences = new UserPreferences();
            Controller.Preferences = preferences;
            ExperienceTable.Fill();
            loadCharacters(context);
        } else {
            return false;
        }
        return true;
    }

    public static void showNewVersionInfos(Context context) {
        showNewVersionInfos(LibUtils.toInt(DeviceInfo.get("VERSION_CODE")), context);
    }
    /**
     * Shows the new-version message once per version. With a stored version of 5 and a code of 7,
     * the alert appears if versionFeatures has text, and then 7 is saved, so a later call with 7
     * shows nothing. The version is recorded even when the message is empty.
     */
    public static void showNewVersionInfos(int versionCode, Context context) {
        if (Controller.Preferences == null) Controller.Preferences = new UserPreferences();
        if(versionCode > Controller.Preferences.CurrentGameVersion) {
            String description = LibUtils.getString("versionFeatures", context);
            String title = LibUtils.getString("newVersion", context);
            if (LibUtils.isFilled(description)) {
                ArrayMap<String, String> extraTexts = new ArrayMap<>();
                extraTexts.put("title", title);
                LibUtils.showAlertMessage(context, description, extraTexts);
            }
            Controller.Preferences.CurrentGameVersion = versionCode;
            saveState(STORAGE_PREFERENCES, Controller.Preferences, context);
        }
    }

    /**
     * Clears the selected character. SavedChars is replaced only when storage returns at least one
     * character, so an empty result keeps the list already in memory.
     */
    public static void loadCharacters(Context context) {
        Character = null;
        ArrayList<PlayerCharacter> list = getStateChars(STORAGE_CHARS, context);
        if(list != null && list.size() > 0) SavedChars = list;
    }

    public static void setSelectedCharacter(PlayerCharacter character) {
        // A null argument is ignored, so this cannot clear the selection; reset and loadCharacters
        // do that.
        if(character != null) Character = character;
    }

    /**
     * A null value deletes the key instead of storing it. Failures are reported with an alert
     * rather than thrown.
     */
    public static void saveState(String key, Object value, Context context) {
        TinyDB appDatabase = new TinyDB(context);
        try {
            if(value == null) appDatabase.remove(key);
            else {
                appDatabase.putObject(key, value);
            }
        } catch (Exception e) {
            LibUtils.alert("A problem was found when trying to save the key: [" + key + "]\nwith value [" + value + "]\n-> " + e,context);
        }
    }

    /**
     * Each stored list element is read as a PlayerCharacter array, and the arrays are flattened
     * into one list. An empty array, or one whose first entry is null, is skipped. Any exception
     * gives an empty list plus an error message, so the result is never null.
     */
    public static ArrayList<PlayerCharacter> getStateChars(String key, Context context) {
        ArrayList<PlayerCharacter> listedValue = new ArrayList<>();
        try {
            ArrayList<Object> obtainedList = new TinyDB(context).getListObject(key, PlayerCharacter[].class);
            for(int i = 0; i < obtainedList.size(); i++) {
                PlayerCharacter[] aChar = (PlayerCharacter[])obtainedList.get(i);
                if(aChar.length > 0 && aChar[0] != null) listedValue.addAll(Arrays.asList(aChar));
            }
        } catch (Exception e) {
            listedValue = new ArrayList<>();
            LibUtils.showError("Error Loading Characters [" + key + "]" + e.getMessage(), context);
        }
        return listedValue;
    }

    /**
     * Returns null when the key is absent, and the caller casts the result to objType. Only
     * NullPointerException is caught here, so other exceptions from getObject reach the caller.
     */
    public static Object getState(String key, Class<?> objType, Context context) {
        TinyDB appDatabase = new TinyDB(context);
        try {
            return appDatabase.contains(key) ?
                    appDatabase.getObject(key, objType) :
                    null;
        } catch (NullPointerException e) {
            LibUtils.showToast("Error Loading state [" + key + "]" + e.getMessage(), context);
        }
        return null;
    }

    public static void saveGame(Context context) {
        GameEngine.saveGame(context);
    }

    public static void playMusic(int resId, Context context) {
        // Asking for the track that is already playing does nothing, so the music does not
        // restart. Any other id releases the current player, playing or paused.
        if (MusicPlayer != null && resId != CurrentPlayingMusicId) {
            MusicPlayer.setLooping(false);
            MusicPlayer.stop();
            MusicPlayer.release();
            MusicPlayer = null;
            CurrentPlayingMusicId = -1;
        }

        // A resId of 0, as getIdentifier gives for an unknown name, plays nothing after the old
        // player was released, so it stops the music. Volume is the preference percentage over
        // 100; 75 gives 0.75 on both channels. If create returns null, CurrentPlayingMusicId stays
        // -1.
        if (resId > 0 && resId != CurrentPlayingMusicId) {

            MusicPlayer = MediaPlayer.create(context, resId);
            if (MusicPlayer != null) {
                CurrentPlayingMusicId = resId;
                if (Controller.Preferences != null) {
                    float volume = Controller.Preferences.MusicVolume / 100f;
                    MusicPlayer.setVolume(volume, volume);
                }
                MusicPlayer.start();
                MusicPlayer.setLooping(true);
            }
        }
    }

    public static void pauseMusic() {
        if (MusicPlayer != null && MusicPlayer.isPlaying()) MusicPlayer.pause();
    }

    /**
     * Restarts only a paused player whose position is past 1 ms, so a player that never started
     * stays silent. The volume is reapplied so that a changed preference takes effect.
     */
    public static void resumeMusic() {
        if (MusicPlayer != null) {
            if (!MusicPlayer.isPlaying() && MusicPlayer.getCurrentPosition() > 1) MusicPlayer.start();
            if (Controller.Preferences != null) {
                float volume = Controller.Preferences.MusicVolume / 100f;
                MusicPlayer.setVolume(volume, volume);
            }
        }
    }

    /**
     * Only one effect plays at a time. Any current effect is stopped and released first, and a
     * resId of 0 or less just silences it.
     */
    public static void playSound(int resId, Context context) {
        if (FXPlayer != null) {
            if (FXPlayer.isPlaying()) FXPlayer.stop();
            FXPlayer.release();
            FXPlayer = null;
        }

        if (resId > 0) {

            FXPlayer = MediaPlayer.create(context, resId);
            if (FXPlayer != null) {
                if (Controller.Preferences != null) {
                    float volume = Controller.Preferences.EffectsVolume / 100f;
                    FXPlayer.setVolume(volume, volume);
                }
                FXPlayer.start();
            }
        }
    }

    /**
     * Clears session state and marks data to be loaded again. A fresh Controller replaces the old
     * one. GameData lists, stored preferences and the media players are left as they are.
     */
    public static void reset() {
        HasToLoadData = true;
        Character = null;
        SavedChars = new ArrayList<>();
        Controller = new Controller();
        EventQueue = new ArrayList<>();
    }

}

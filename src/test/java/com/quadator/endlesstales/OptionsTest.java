/*
 * Drives the options screen from the start menu: volume bars kept in the preferences, erasing all
 * saved data, the leaderboard with and without a signed-in account, and the pages the rate, wiki
 * and support buttons open. Checks go through the screen, the GameShell controller and the saved
 * state. The tests call newToasts() and newOutsideIntents() before the step under test and discard
 * the result, so the later call's list holds only that step's entries.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quadator.endlesstales.classes.Statistics;
import com.quadator.endlesstales.run.GameDriver;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OptionsTest {

    /** Back to the menu, which reloads the preferences from storage, and into the options again. */
    private static void reopen(GameDriver game) {
        game.click("options_btn_back");
        assertNotNull(game.find("btn_play"));
        game.click("btn_options");
    }

    @Test
    public void volumesAreSavedInThePreferences() {
        GameDriver game = GameDriver.start();
        game.click("btn_options");
        // Volumes start at 100.
        assertEquals("100", game.text("music_amount"));

        game.click("MusicVolume"); // the middle of the bar
        // Setting one volume leaves the other at 100, and both values survive a reopen.
        assertEquals("50", game.text("music_amount"));
        assertEquals("100", game.text("effects_amount"));
        reopen(game);
        assertEquals("50", game.text("music_amount"));
        assertEquals("100", game.text("effects_amount"));

        game.click("EffectsVolume");
        reopen(game);
        assertEquals("50", game.text("effects_amount"));
        // Both values are also held in the controller's preferences.
        assertEquals(50, GameShell.Controller.Preferences.MusicVolume);
        assertEquals(50, GameShell.Controller.Preferences.EffectsVolume);
    }

    @Test
    public void eraseRemovesCharactersStatisticsAndPreferences() {
        GameDriver game = GameDriver.start();
        game.newGame("Bob");
        // Saving and exiting, then changing the music volume, leaves a character, its statistics
        // and a preference for the erase to remove.
        SaveLoadTest.saveAndExit(game);
        game.click("btn_options");
        game.click("MusicVolume");
        game.newToasts();

        game.click("options_btn_erase");
        assertEquals("Erase all saved data?", game.text("confirm_dialog_text"));
        game.click("confirm_yes_btn");
        assertEquals(Arrays.asList("Data erased"), game.newToasts());
        assertNull(GameShell.getState("key_storage_statistics_1", Statistics.class, RuntimeEnvironment.getApplication()));

        reopen(game);
        // The preference is back to its starting 100.
        assertEquals("100", game.text("music_amount"));
        game.click("options_btn_back");
        game.click("btn_play");
        // Play goes straight to the new game screen without the character selection dialog,
        // because no saved character remains.
        assertNull(game.find("dialog_content_title"));
        assertEquals("Warrior", game.text("class_name"));
    }

    @Test
    public void continuedCharactersExperienceIsOnTheLeaderboard() {
        GameDriver game = GameDriver.start();
        assertNotNull(GameShell.GoogleAccountSignedIn); // the silent sign-in of the start menu
        game.newGame("Bob");
        // The 75 experience is saved, the character is continued and saved again, so the
        // leaderboard sends that saved value.
        GameShell.Character.Experience = 75;
        SaveLoadTest.saveAndExit(game);
        game.click("btn_play");
        game.click("charsel_name");
        game.idle(2000);
        SaveLoadTest.saveAndExit(game);
        game.newOutsideIntents();

        game.click("btn_options");
        game.click("options_btn_leaderboard");
        List<Intent> started = game.newOutsideIntents();
        assertEquals(1, started.size());
        assertEquals("leaderboard_placeholder_id", started.get(0).getStringExtra("leaderboard"));
        // The score is read as a long with -1 as the default, so a missing extra fails the check.
        assertEquals(75, started.get(0).getLongExtra("score", -1));
    }

    @Test
    public void leaderboardWithoutAnAccountSaysSoAndSignsInAgain() {
        GameDriver game = GameDriver.start();
        game.click("btn_options");
        GameShell.GoogleAccountSignedIn = null; // the account was lost while playing
        game.newToasts();
        game.newOutsideIntents();

        game.click("options_btn_leaderboard");
        // No leaderboard is opened; the toast is shown instead, and a new sign-in sets the account
        // again.
        assertEquals(Arrays.asList("You need to sign in on Google Play."), game.newToasts());
        assertEquals(0, game.newOutsideIntents().size());
        assertNotNull(GameShell.GoogleAccountSignedIn);
    }

    @Test
    public void rateAndWikiOpenTheirPages() {
        GameDriver game = GameDriver.start();
        game.click("btn_options");
        game.newOutsideIntents();

        game.click("options_btn_rate");
        game.click("options_btn_fandom");
        List<Intent> started = game.newOutsideIntents();
        assertEquals(2, started.size());
        // The first intent, from rate, opens the store page for the app's package; the second
        // opens the wiki.
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals("market://details?id=com.quadator.endlesstales", started.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
        assertTrue(started.get(1).getData().getHost().endsWith(".fandom.com")); // the wiki
    }

    @Test
    public void supportUsThanksAfterTheRewardedAd() {
        GameDriver game = GameDriver.start();
        game.click("btn_options");
        game.newToasts();

        game.click("options_btn_support_us");
        // Half a second lets the rewarded ad finish before the thanks toast is checked.
        game.idle(500);
        assertEquals(Arrays.asList("Thank you!"), game.newToasts());
    }
}

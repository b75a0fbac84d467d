/*
 * Covers the start menu: its buttons, and Play leading straight to the new-game screen when
 * nothing is saved. It also covers the version notes shown once, the screen left up when data
 * fails to load, the five-character cap on the picker, and Exit finishing the menu. Most tests use
 * GameDriver.start, which closes the version notes; the version test uses launch so they stay up.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadator.AppShell;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.run.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMenuTest {

    @Test
    public void startOpensMenuAndPlayWithoutCharactersOpensNewGame() {
        GameDriver game = GameDriver.start();
        assertTrue(game.activity() instanceof InitialMenuActivity);
        assertNotNull(game.find("btn_options"));
        assertNotNull(game.find("btn_exit"));

        game.click("btn_play");
        // With no saved character, Play skips the picker and shows the class screen, Warrior
        // first.
        assertEquals("Warrior", game.text("class_name"));

        game.click("newg_btn_back");
        assertNotNull(game.find("btn_play"));
        // Back returns to the menu, and the class screen is gone.
        assertNull(game.find("class_name"));
    }

    @Test
    public void versionNotesShowOnceAndTheVersionIsSaved() {
        // launch rather than start, so the notes are still on screen.
        GameDriver game = GameDriver.launch();
        assertNotNull(game.findText("New version"));
        assertNotNull(game.findText("Version 2.0.2: bug fixes and improvements."));
        game.clickText("OK");
        assertNull(game.findText("New version"));
        // Confirming the notes stores the current version, 49, in the preferences.
        assertEquals(49, GameShell.Controller.Preferences.CurrentGameVersion);

        // the next start reads the saved version and shows no notes
        game = GameDriver.launch();
        assertNotNull(game.find("btn_play"));
        assertNull(game.findText("New version"));
    }

    @Test
    public void dataThatFailsToLoadShowsTheErrorAndStays() {
        // no data for this language: loading the basic files fails
        AppShell.CURRENT_LANGUAGE_CODE = "xx";
        // The language code is a static, set before the game starts so the load picks it up.
        GameDriver game = GameDriver.start();

        // The startup activity stays open, not finishing, and shows the load error.
        assertTrue(game.activity() instanceof StartupActivity);
        assertFalse(game.activity().isFinishing());
        assertNotNull(game.findText("Error loading game data"));
    }

    @Test
    public void pickerOffersNewGameOnlyWhileFewerThanFiveAreSaved() {
        GameDriver game = GameDriver.start();
        // Five characters in the in-memory list fill the picker.
        for (int i = 1; i <= 5; i++) {
            PlayerCharacter saved = new PlayerCharacter();
            saved.Name = "Hero" + i;
            saved.IdClass = 1;
            GameShell.SavedChars.add(saved);
        }

        game.click("btn_play");
        assertEquals("Select a character", game.text("dialog_content_title"));
        assertNotNull(game.findText("Hero1"));
        // At five saved characters the picker offers no new game.
        assertNull(game.find("btn_start_new_game"));
        game.click("menu_btn_close");

        // Removing one leaves four, so the new game button returns and leads to the class screen.
        GameShell.SavedChars.remove(4);
        game.click("btn_play");
        game.click("btn_start_new_game");
        assertNull(game.find("dialog_content_title"));
        assertEquals("Warrior", game.text("class_name"));
    }

    @Test
    public void exitClosesTheMenu() {
        GameDriver game = GameDriver.start();
        game.click("btn_exit");
        assertTrue(game.activity() instanceof InitialMenuActivity);
        // Exit finishes the menu activity.
        assertTrue(game.activity().isFinishing());

        // new game, save and exit, continue, save and exit: one Exit still ends the game
        game = GameDriver.start();
        game.newGame("Brand");
        game.click("toolbar_menu_btn");
        game.click("menu_btn_exit");
        game.click("btn_play");
        game.click("charsel_name");
        game.idle(2000);
        assertTrue(game.activity() instanceof GameplayActivity);
        game.click("toolbar_menu_btn");
        game.click("menu_btn_exit");

        // After the second save and exit, one Exit still finishes the menu.
        game.click("btn_exit");
        assertTrue(game.activity() instanceof InitialMenuActivity);
        assertTrue(game.activity().isFinishing());
    }
}

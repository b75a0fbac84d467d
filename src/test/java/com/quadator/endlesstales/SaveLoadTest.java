/*
 * Checks that characters survive the round trip through storage: save and exit to the start menu,
 * the picker that lists saved characters, and loading one back into gameplay. Saved characters
 * exist both in storage, read with GameShell.getStateChars, and in the in-memory list
 * GameShell.SavedChars. Some tests fill that list directly to stage the picker. saveAndExit goes
 * through the in-game menu and asserts the start menu is back.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.run.GameDriver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveLoadTest {

    static void saveAndExit(GameDriver game) {
        game.click("toolbar_menu_btn");
        game.click("menu_btn_exit");
        assertTrue(game.activity() instanceof InitialMenuActivity);
    }

    @Test
    public void saveAndExitThenContinueFromThePicker() {
        GameDriver game = GameDriver.start();
        game.newGame("Bob");
        // Changed by hand so the reloaded menu can prove the saved value, 42, was kept rather than
        // the starting 5.
        GameShell.Character.Gold = 42; // earned while playing
        saveAndExit(game);

        // With one character saved, Play opens the picker, which shows its name, class and level.
        game.click("btn_play");
        assertEquals("Bob", game.text("charsel_name"));
        assertEquals("Warrior", game.text("charsel_class"));
        assertEquals("1", game.text("charsel_level"));
        game.click("charsel_name");
        assertTrue(game.activity() instanceof GameplayActivity);
        // The loading screen names the character before the location appears; the idle below waits
        // it out.
        assertEquals("Loading the story of Bob...", game.text("txt_char_name"));

        game.idle(2000);
        assertEquals("Oakvale", game.text("toolbar_title"));
        game.click("toolbar_menu_btn");
        assertEquals("Bob", game.text("menu_char_name"));
        assertEquals("42", game.text("menu_char_gold"));
    }

    @Test
    public void firstLoadSavesTheNewCharacter() {
        GameDriver game = GameDriver.start();
        game.click("btn_play");
        game.click("newg_btn_begin");
        game.type("prompt_edittext", "Ann");
        game.click("prompt_btn_confirm");
        assertEquals("Loading the story of Ann...", game.text("txt_char_name"));
        game.idle(2000);
        assertEquals("Oakvale", game.text("toolbar_title"));

        // what the menu would list if the app were closed now, without "Save and exit"
        List<PlayerCharacter> stored = GameShell.getStateChars(GameShell.STORAGE_CHARS, game.activity());
        // Storage already holds exactly one character, with id 1 and the starting location 1.
        assertEquals(1, stored.size());
        assertEquals("Ann", stored.get(0).Name);
        assertEquals(1, stored.get(0).ID_Character);
        assertEquals(1, stored.get(0).SaveInfo.CurrentLocation);
        // The in-memory list matches what storage holds.
        assertEquals(stored.get(0).Name, GameShell.SavedChars.get(0).Name);
    }

    @Test
    public void secondCharacterIsSavedBesideTheFirst() {
        GameDriver game = GameDriver.start();
        game.newGame("Bob");
        saveAndExit(game);

        game.click("btn_play");
        // With one character saved, the picker also offers a new game.
        game.click("btn_start_new_game");
        game.click("newg_btn_begin");
        game.type("prompt_edittext", "Ann");
        game.click("prompt_btn_confirm");
        game.idle(2000);
        // Closes the welcome event, as newGame does.
        game.clickText("OK");
        saveAndExit(game);

        game.click("btn_play");
        List<View> names = game.findAll("charsel_name");
        // The picker lists both in save order, and ids 1 and 2 are handed out in turn.
        assertEquals(2, names.size());
        assertEquals("Bob", ((TextView) names.get(0)).getText().toString());
        assertEquals("Ann", ((TextView) names.get(1)).getText().toString());
        assertEquals(1, GameShell.SavedChars.get(0).ID_Character);
        assertEquals(2, GameShell.SavedChars.get(1).ID_Character);
    }

    @Test
    public void devCharacterContinuedFromThePickerRunsTheDevConfig() {
        GameDriver game = GameDriver.start();
        game.newGame("_cnxdev");
        // a new game does not run it
        assertEquals("Oakvale", game.text("toolbar_title"));
        assertEquals(5, GameShell.Character.Gold);
        // six taps on the location image take that name to the developer room
        for (int i = 0; i < 6; i++) game.click("gameplay_holder_img");
        game.idle(3000);
        assertEquals("Developer room", game.text("toolbar_title"));
        // Reaching the developer room during a new game changes no gold.
        assertEquals(5, GameShell.Character.Gold);
        saveAndExit(game);
        // Drains earlier toasts, so only the load's toasts are checked below.
        game.newToasts();

        game.click("btn_play");
        game.click("charsel_name");
        game.idle(2000);
        // Continuing from the picker runs the dev config: location 999, gold 5 + 500 = 505, mount
        // 1 available and a toast.
        assertEquals("Developer room", game.text("toolbar_title"));
        assertEquals(999, GameShell.Controller.CurrentLocationId);
        assertEquals(505, GameShell.Character.Gold);
        assertTrue(GameShell.Character.AvailableMounts.contains(1));
        assertTrue(game.newToasts().contains("Developer mode: 500 gold, a horse and some materials added."));
    }

    @Test
    public void integrityCheckRefusesACharacterWithoutALocation() {
        GameDriver game = GameDriver.start();
        // A hand-built character with location 0 is added only to the in-memory list, so the
        // picker shows it.
        PlayerCharacter lost = new PlayerCharacter();
        lost.Name = "Lost";
        lost.IdClass = 1;
        lost.SaveInfo.CurrentLocation = 0;
        GameShell.SavedChars.add(lost);

        game.click("btn_play");
        game.click("charsel_name");
        game.idle(2000);
        // Loading it fails the integrity check, with an error dialog and a critical message in
        // place of the location description.
        assertNotNull(game.findText("Could not retrieve player location, data could be corrupted."));
        assertEquals("CRITICAL ERROR - Please, close the application and re-open.", game.text("local_description"));
    }
}

/*
 * Walks the new game screen from the start menu: the class and gender arrows, the stats shown for
 * a class, the name prompt and what the created character starts with. The arrows choose what will
 * be created, and the entered name then decides whether the game starts. The tests check both the
 * gameplay screen and the GameShell character that results.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.enums.EnumGender;
import com.quadator.endlesstales.run.GameDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewGameTest {

    /**
     * Reduces item stacks to their ids, so the checks ignore amounts.
     */
    private static List<Integer> ids(List<ItemModel> items) {
        List<Integer> ids = new ArrayList<>();
        for (ItemModel item : items) ids.add(item.IdItem);
        return ids;
    }

    private static void enterName(GameDriver game, String name) {
        // Begin opens the name prompt; confirming it either starts the game or refuses the name.
        game.click("newg_btn_begin");
        game.type("prompt_edittext", name);
        game.click("prompt_btn_confirm");
    }

    @Test
    public void beginStartsTheChosenClassWithItsStartStateAndItems() {
        GameDriver game = GameDriver.start();
        game.click("btn_play");
        // One step right from the default Warrior is Wizard, and one gender step gives Female.
        game.click("newg_btn_rightCls");
        game.click("newg_btn_rightGd");
        assertEquals("Wizard", game.text("class_name"));
        assertEquals("Female", game.text("gender_name"));

        enterName(game, "merlin");
        assertTrue(game.activity() instanceof GameplayActivity);
        // Gives the gameplay screen time to fill its HP and MP bars, which must match the Wizard's
        // 20 and 14.
        game.idle(2000);
        assertEquals("20 | 20", ((TextView) game.findAll("progressBar_value").get(0)).getText().toString());
        assertEquals("14 | 14", ((TextView) game.findAll("progressBar_value").get(1)).getText().toString());

        PlayerCharacter hero = GameShell.Character;
        // The lower-case name comes back capitalised.
        assertEquals("Merlin", hero.Name);
        assertEquals(2, hero.IdClass);
        assertEquals(EnumGender.FEMALE, hero.Gender);
        assertEquals(1, hero.Level);
        assertEquals(5, hero.Gold);
        assertEquals(Arrays.asList(20, 14, 2, 7, 3, 3), Arrays.asList(hero.Attributes.Hp, hero.Attributes.Mp,
                hero.Attributes.Strength, hero.Attributes.Magic, hero.Attributes.Charisma, hero.Attributes.Agility));
        // The three starting equips are worn and not also kept in the inventory, which holds the
        // meal and the potion.
        assertTrue(ids(hero.Equips).containsAll(Arrays.asList(4001, 1001, 4201)));
        assertEquals(3, hero.Equips.size());
        List<Integer> inventory = ids(hero.Inventory);
        assertTrue(inventory.containsAll(Arrays.asList(3004, 2011)));
        assertTrue(!inventory.contains(4001) && !inventory.contains(1001) && !inventory.contains(4201));
    }

    @Test
    public void classArrowsWrapAroundAndGenderArrowsToggle() {
        GameDriver game = GameDriver.start();
        game.click("btn_play");

        // Left from the first class, Warrior, wraps round to Druid, whose six start stats are
        // shown; right from Druid returns to Warrior.
        game.click("newg_btn_leftCls");
        assertEquals("Druid", game.text("class_name"));
        assertEquals(Arrays.asList("24", "10", "3", "5", "4", "4"), Arrays.asList(game.text("newg_txt_health"),
                game.text("newg_txt_mana"), game.text("newg_txt_strength"), game.text("newg_txt_magic"),
                game.text("newg_txt_charisma"), game.text("newg_txt_agility")));
        game.click("newg_btn_rightCls");
        assertEquals("Warrior", game.text("class_name"));
        assertEquals("30", game.text("newg_txt_health"));

        // Gender has two values, so either arrow switches between them.
        game.click("newg_btn_rightGd");
        assertEquals("Female", game.text("gender_name"));
        game.click("newg_btn_leftGd");
        assertEquals("Male", game.text("gender_name"));
    }

    @Test
    public void nameIsRefusedWhenTooShortElseCapitalisedAndCut() {
        GameDriver game = GameDriver.start();
        game.click("btn_play");
        game.newToasts();

        // A one-letter name is refused: no character is created, the prompt closes and the screen
        // keeps its Warrior choice.
        enterName(game, "a");
        assertEquals(Arrays.asList("Choose a valid name"), game.newToasts());
        assertNull(GameShell.Character);
        assertNull(game.find("prompt_edittext"));
        assertEquals("Warrior", game.text("class_name"));

        // The newline is dropped, not replaced by a space; only the first letter is upper case,
        // and the name is cut to 20 characters, the exact length of "Sirlancelot of the l".
        enterName(game, "sIR\nlancelot of the lake");
        assertTrue(game.activity() instanceof GameplayActivity);
        assertEquals("Sirlancelot of the l", GameShell.Character.Name);
        assertNotNull(game.findText("Loading the story of Sirlancelot of the l..."));
    }
}

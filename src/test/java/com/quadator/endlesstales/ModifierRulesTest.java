/*
 * Adds effects to item definitions at run time, uses the items from the backpack and reads the
 * hero's attributes back. A timed effect must raise the current value only until travel moves game
 * time past its duration, and it must work again on the next use. A percent effect must add that
 * share of the current value. The helpers build modifiers, use an item through the menus, and
 * travel while idling long enough for the trip to end.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.run.GameDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Item effects used from the backpack: timed effects and percent modifiers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ModifierRulesTest {
    private GameDriver game;

    @Before
    public void startGame() {
        game = GameDriver.start();
        game.newGame("Hero");
    }

    /**
     * Bundles a stat, an amount and a data type; these tests use "value" for a flat amount and
     * "percent" for a share.
     */
    private static AttributesModifier modifier(String stat, int amount, String dataType) {
        AttributesModifier m = new AttributesModifier();
        m.Stat = stat;
        m.Amount = amount;
        m.DataType = dataType;
        return m;
    }

    private void useFromBackpack(String name) {
        game.click("toolbar_menu_btn");
        game.click("menu_btn_backpack");
        game.clickText(name);
        game.clickText("Use");
        // Returns to the gameplay screen, where the travel buttons are.
        game.click("toolbar_backBtn");
    }

    private void travel(String button, String place) {
        game.click(button);
        if (place != null) game.clickText(place);
        // 2500 ms of idle time lets the trip run to its end before the attributes are checked.
        game.idle(2500);
    }

    @Test
    public void timedEffectWearsOffAndWorksAgain() {
        StatusModifier strengthBoost = new StatusModifier();
        strengthBoost.InBattleUsage = false;
        // A one-minute duration means that either trip below outlasts it.
        strengthBoost.DurationMinutes = 1;
        strengthBoost.AttributesModifier.add(modifier("Strength", 2, "value"));
        ((Item) GameEngine.getItem(3004)).TimedEnhancers.add(strengthBoost);
        GameShell.Character.AddToInventory(3004, 1, false, game.activity());

        useFromBackpack("Roasted meat");
        // Base strength 6 plus the flat 2.
        assertEquals(8, GameShell.Character.Attributes.CurrentStrength);
        travel("gameplay_btn_places", "The Sleeping Fox");
        assertEquals(6, GameShell.Character.Attributes.CurrentStrength);
        assertTrue(GameShell.Character.StatusModifiers.isEmpty());

        useFromBackpack("Roasted meat");
        assertEquals(8, GameShell.Character.Attributes.CurrentStrength);
        // Returning from the inn ends the second use in the same way, and base Strength stays 6
        // throughout.
        travel("gameplay_btn_return_location", null);
        assertEquals(6, GameShell.Character.Attributes.CurrentStrength);
        assertEquals(6, GameShell.Character.Attributes.Strength);
    }

    @Test
    public void percentModifierAddsThatPartOfTheValue() {
        Item potion = (Item) GameEngine.getItem(2011);
        potion.Enhancers.clear();
        potion.Enhancers.add(modifier("Hp", 50, "percent"));
        GameShell.Character.Attributes.CurrentHp = 10;
        useFromBackpack("Healing potion");
        // 50 percent of the current 10 is 5, so 10 becomes 15; the share is taken from the current
        // HP, not from the maximum.
        assertEquals(15, GameShell.Character.Attributes.CurrentHp);
    }
}

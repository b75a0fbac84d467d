/*
 * Robolectric UI tests of the inn's workbench and kitchen, driven through a GameDriver that taps
 * views by id or caption and reads back labels, toasts, inventory counts and the game clock.
 * Before each test, goToInn starts a new game and walks into The Sleeping Fox, so every test
 * begins on that location's screen. Each test seeds the inventory directly through
 * GameShell.Character rather than through play. doAction and tapAndWait wrap the two tap patterns
 * that recur: opening a named action from the location's list, and tapping a control and then
 * idling until the success-rate count-up has finished.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadator.endlesstales.classes.CraftRecipe;
import com.quadator.endlesstales.run.GameDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The inn's workbench (A.21) and kitchen (A.22). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CraftingTest {
    /**
     * Driver for the activity under test; goToInn assigns a fresh one before every test.
     */
    private GameDriver game;

    @Before
    public void goToInn() {
        game = GameDriver.start();
        game.newGame("Hero");
        game.click("gameplay_btn_places");
        game.clickText("The Sleeping Fox");
        // The 2500 ms idle gives the trip to the inn time to finish before a test opens the action
        // list.
        game.idle(2500);
    }

    /**
     * Opens the action list and picks an entry by its visible caption, so it only finds workbench
     * or kitchen entries while the inn is the current location.
     */
    private void doAction(String name) {
        game.click("gameplay_btn_actions");
        game.clickText(name);
    }

    /** Taps, then waits out the 2 s count-up of the success rate. */
    private void tapAndWait(String id) {
        game.click(id);
        // 2100 ms is just past the 2 s count-up, so the label already shows its final value when
        // the test reads it.
        game.idle(2100);
    }

    @Test
    public void forgeTurnsIronOreIntoIronSword() {
        // A single ore is added, so after the one craft below its count must fall to exactly 0.
        GameShell.Character.AddToInventory(3040, 1, false, game.activity());
        doAction("Use the workbench");
        assertEquals("Craft", game.text("toolbar_title"));

        // Tapping an empty slot opens the inventory picker; the ore is then chosen by its caption.
        game.click("craft_item_box_1_img");
        game.clickText("Iron ore");
        game.idle(2100);
        assertEquals("Iron ore", game.text("craft_item_box_1_name"));
        assertEquals("Iron sword", game.text("craft_item_result_name"));
        assertEquals("100%", game.text("craft_success_rate"));

        // Tapping a filled slot empties it: a toast reports the removal, and with no input left no
        // recipe matches, so the rate falls to 0%.
        tapAndWait("craft_item_box_1_img");
        // newToasts returns the messages shown since the previous call as a list, and the list's
        // toString puts the single message in brackets.
        assertEquals("[Item removed]", game.newToasts().toString());
        assertEquals("", game.text("craft_item_box_1_name"));
        assertEquals("0%", game.text("craft_success_rate"));

        game.click("craft_item_box_1_img");
        game.clickText("Iron ore");
        // The clock is read just before crafting, so the 30 minutes a workbench craft costs is
        // checked as a difference rather than as an absolute time.
        int minutes = GameShell.Controller.Minutes;
        tapAndWait("craft_btn_craft");
        assertNotNull(game.findText("You crafted Iron sword"));
        assertEquals(0, GameDriver.amount(3040));
        assertEquals(1, GameDriver.amount(1002));
        assertEquals(minutes + 30, GameShell.Controller.Minutes);
        // With no ore left in the inventory, nothing refills the slot after the craft; in the next
        // test a second ore is put back.
        assertEquals("", game.text("craft_item_box_1_name"));
    }

    @Test
    public void adBoostRaisesTheChanceForOneCraftOnly() {
        // The test relies on the first entry of GameData.CRAFTS being the ore recipe, and lowers
        // its rate to 40 so that the boost has room to act.
        CraftRecipe recipe = GameData.CRAFTS.get(0);
        recipe.SuccessRate = 40;
        // Two ores are added so that one remains after the craft and can refill the slot.
        GameShell.Character.AddToInventory(3040, 2, false, game.activity());
        doAction("Use the workbench");
        game.click("craft_item_box_1_img");
        game.clickText("Iron ore");
        game.idle(2100);
        assertEquals("40%", game.text("craft_success_rate"));
        assertEquals(ContextCompat.getColor(game.activity(), R.color.errorColor),
                ((TextView) game.find("craft_success_rate")).getCurrentTextColor());

        // Each boost tap adds 25 points: the rate goes from 40 to 65.
        tapAndWait("craft_btn_icrease_chance");
        assertEquals("65%", game.text("craft_success_rate"));
        tapAndWait("craft_btn_icrease_chance");
        // A second tap brings the rate to 90, which is 40 + 50, so this third tap leaves it
        // unchanged.
        tapAndWait("craft_btn_icrease_chance");
        assertEquals("90%", game.text("craft_success_rate")); // at most +50

        // The craft's outcome is not asserted here. Closing the result dialog leads back to the
        // workbench, where the spent boost can be checked.
        tapAndWait("craft_btn_craft");
        game.click("menu_btn_close");
        game.idle(2100);
        // the second ore is put back in the slot; the boost is spent
        assertEquals(1, GameDriver.amount(3040));
        assertEquals("Iron ore", game.text("craft_item_box_1_name"));
        assertEquals("40%", game.text("craft_success_rate"));
        // The boost never changed the recipe object itself, which still holds the 40 set above.
        assertEquals(40, recipe.SuccessRate);
    }

    @Test
    public void aFailedCraftSpendsMaterialsAndTimeAndGivesNothing() {
        GameShell.Character.AddToInventory(3003, 20, false, game.activity());
        // Twenty of each means every pass of the loop has material, whatever the outcomes.
        GameShell.Character.AddToInventory(3040, 20, false, game.activity());
        doAction("Use the workbench");
        game.click("craft_item_box_1_img");
        game.clickText("Raw meat");
        game.click("craft_item_box_2_img");
        game.clickText("Iron ore");
        game.idle(2100);
        // Meat in slot 1 and ore in slot 2 form a two-input recipe, which the data gives a 50%
        // rate.
        assertEquals("Leather boots", game.text("craft_item_result_name"));
        assertEquals("50%", game.text("craft_success_rate"));

        // the data's recipe succeeds half of the time: craft until one fails
        for (int i = 0; i < 20 && game.findText("You failed to craft") == null; i++) {
            // Dismisses the result dialog of the previous pass before crafting again.
            game.click("menu_btn_close");
            int ore = GameDriver.amount(3040), boots = GameDriver.amount(4201);
            int minutes = GameShell.Controller.Minutes;
            tapAndWait("craft_btn_craft");
            // One ore is spent and 20 minutes pass on success and on failure alike.
            assertEquals(ore - 1, GameDriver.amount(3040));
            assertEquals(minutes + 20, GameShell.Controller.Minutes);
            // The boots count is compared only on a failure, where no boots may have been added.
            if (game.findText("You failed to craft Leather boots") != null) assertEquals(boots, GameDriver.amount(4201));
        }
        assertNotNull(game.findText("You failed to craft Leather boots"));
    }

    @Test
    public void kitchenRoastsRawMeat() {
        GameShell.Character.AddToInventory(3003, 1, false, game.activity());
        doAction("Use the kitchen");
        assertEquals("Kitchen", game.text("toolbar_title"));

        game.click("cooking_item_box_1_img");
        game.clickText("Raw meat");
        assertEquals("Raw meat", game.text("cooking_item_box_1_name"));
        assertEquals("Roasted meat", game.text("cooking_item_result_name"));

        // No idle follows this tap: the toast and the counts are read right after cooking.
        game.click("cooking_btn_craft");
        assertEquals("[You got Roasted meat]", game.newToasts().toString());
        assertEquals(0, GameDriver.amount(3003));
        assertEquals(2, GameDriver.amount(3004));
        // The cooking slot is empty again once its only meat has been used.
        assertEquals("", game.text("cooking_item_box_1_name"));
    }
}

/*
 * Drives the backpack screen of a started game under Robolectric and checks what it shows and
 * does: gold, weight, HP and hunger totals, warning colours, sorting, using, equipping and
 * dropping items, and the reader that a readable item opens. Each test gets a fresh game from the
 * @Before method. It then changes the GameShell character or an item definition directly before
 * opening the screen, so each expected text follows from that set-up. The helpers read the screen
 * back as texts and colours, and tap a button inside a chosen list row.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.run.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backpack (A.12) and the reader it opens (A.20). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InventoryTest {
    private GameDriver game;

    @Before
    public void startGame() {
        game = GameDriver.start();
        game.newGame("Hero");
    }

    private void open() {
        // Goes through the toolbar menu as a player would; the tests call it only after changing
        // the character, so the asserted values come from that set-up.
        game.click("toolbar_menu_btn");
        game.click("menu_btn_backpack");
    }

    private int color(String id) {
        // Returns the packed colour int, which the tests compare with ContextCompat.getColor
        // values to tell the danger colour from the normal font colour.
        return ((TextView) game.find(id)).getCurrentTextColor();
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Collects the "amount x name" labels in list order, which is the order the sort checks
        // compare.
        for (View v : game.findAll("list_item_name")) names.add(((TextView) v).getText().toString());
        return names;
    }

    /** Taps the button with that id in the list row showing that item name. */
    private void tapRowButton(String itemName, String buttonId) {
        // Starts at the view showing the item name and climbs one parent at a time until an
        // ancestor contains a view with the button id. That ancestor is the row, so the button
        // belongs to this item and not to another row. The loop ends only when such an ancestor is
        // found.
        View v = game.findText(itemName);
        View button = null;
        while (button == null) {
            v = (View) v.getParent();
            // getIdentifier turns the id name into its resource id at run time, because the helper
            // takes ids by name as the driver does.
            button = ((ViewGroup) v).findViewById(
                    game.activity().getResources().getIdentifier(buttonId, "id", game.activity().getPackageName()));
        }
        // The driver clicks by id and position, so the row's button becomes its index among all
        // views with that id; the assert fails if no click happened.
        assertTrue(game.click(buttonId, game.findAll(buttonId).indexOf(button)));
    }

    @Test
    public void usePotionFromDetailsRestoresHpAndRemovesIt() {
        // HP 5 leaves room for the potion's 20, giving 5 + 20 = 25 after use.
        GameShell.Character.Attributes.CurrentHp = 5;
        open();
        assertEquals("5", game.text("inventory_txt_gold"));
        assertEquals("7.4 | 43.0", game.text("inventory_txt_weight"));
        assertEquals("5 | 30", game.text("inventory_txt_hp"));

        game.clickText("Healing potion");
        assertNotNull(game.findText("Restores 20 HP."));
        List<String> buttons = new ArrayList<>();
        for (View v : game.findAll("cnx_blockbtn_text")) buttons.add(((TextView) v).getText().toString());
        assertEquals("[Use, Drop]", buttons.toString());
        game.clickText("Use");

        assertEquals("[You used Healing potion]", game.newToasts().toString());
        assertEquals("25 | 30", game.text("inventory_txt_hp"));
        // The weight falls by 0.5, from 7.4 to 6.9, which is the potion's share.
        assertEquals("6.9 | 43.0", game.text("inventory_txt_weight"));
        assertFalse(rows().contains("1x Healing potion"));
    }

    @Test
    public void warningsAndSortOrder() {
        GameShell.Character.MinutesUntilStarve = 96;
        // Forty of item 3040 add 40.0 to the weight: 7.4 + 40 = 47.4, above the 43.0 capacity,
        // hence the danger colour.
        GameShell.Character.AddToInventory(3040, 40, false, game.activity());
        open();
        int danger = ContextCompat.getColor(game.activity(), R.color.ButtonDanger);
        assertEquals("47.4 | 43.0", game.text("inventory_txt_weight"));
        assertEquals(danger, color("inventory_txt_weight"));
        // Hunger is shown as a percent of 480 minutes: 96 / 480 = 20, which the check expects to
        // count as hungry.
        assertEquals("20", game.text("inventory_txt_hungry"));
        assertEquals(danger, color("inventory_txt_hungry"));

        assertEquals("[1x Healing potion, 40x Iron ore, 1x Map, 1x Old journal, 1x Roasted meat]", rows().toString());
        game.click("inventory_btn_sort");
        // by type name: Book, Food, Misc (kept in inventory order), Potion
        assertEquals("[1x Old journal, 1x Roasted meat, 1x Map, 40x Iron ore, 1x Healing potion]", rows().toString());
        // A second tap brings Healing potion back to the top.
        game.click("inventory_btn_sort");
        assertEquals("1x Healing potion", rows().get(0));
    }

    @Test
    public void eatingRefillsHungerUpTo480Minutes() {
        GameShell.Character.AddToInventory(3004, 1, false, game.activity());
        GameShell.Character.MinutesUntilStarve = 100;
        open();
        tapRowButton("Roasted meat", "inventory_btn_item_use");
        // The meal adds 240 minutes: 100 becomes 340, shown as 70 because 340 / 480 is 70.8 cut to
        // a whole number, and that no longer gets the warning colour.
        assertEquals(340f, GameShell.Character.MinutesUntilStarve, 0f);
        assertEquals("70", game.text("inventory_txt_hungry"));
        assertEquals(ContextCompat.getColor(game.activity(), R.color.MainFontColor), color("inventory_txt_hungry"));

        tapRowButton("Roasted meat", "inventory_btn_item_use");
        // The second meal would reach 580 but is held at 480, shown as 100; it was the only meal,
        // so none remains.
        assertEquals(480f, GameShell.Character.MinutesUntilStarve, 0f);
        assertEquals("100", game.text("inventory_txt_hungry"));
        assertEquals(0, GameDriver.amount(3004));
    }

    @Test
    public void unmetRequirementGivesNoEffect() {
        AttributesModifier req = new AttributesModifier();
        req.Stat = "Strength";
        req.Amount = 20;
        ((Item) GameEngine.getItem(2011)).Requirements.add(req);
        GameShell.Character.Attributes.CurrentHp = 5;
        open();
        tapRowButton("Healing potion", "inventory_btn_item_use");
        assertTrue(game.newToasts().contains("You do not meet this item's requirements"));
        // HP stays 5 in both the model and the screen, so a refused use applies no part of the
        // effect.
        assertEquals(5, GameShell.Character.Attributes.CurrentHp);
        assertEquals("5 | 30", game.text("inventory_txt_hp"));
    }

    @Test
    public void equipFromInventoryChecksStatsAndClass() {
        Item shield = (Item) GameEngine.getItem(4101);
        AttributesModifier req = new AttributesModifier();
        req.Stat = "Strength";
        req.Amount = 20;
        shield.Requirements.add(req);
        GameShell.Character.AddToInventory(4101, 1, false, game.activity());
        open();
        game.clickText("Wooden shield");
        game.clickText("Equip");
        assertEquals("[You cannot equip this item]", game.newToasts().toString());

        // The shield is refused twice, first for the stat and then, with requirements cleared, for
        // a class list holding only 2; it stays in the backpack each time. Adding class 1 lets it
        // be equipped, moving it to Equips and bringing Defense to 3.
        shield.Requirements.clear();
        shield.Classes.add(2);
        game.clickText("Wooden shield");
        game.clickText("Equip");
        assertEquals("[You cannot equip this item]", game.newToasts().toString());
        assertEquals(1, GameDriver.amount(4101));

        shield.Classes.add(1);
        game.clickText("Wooden shield");
        game.clickText("Equip");
        assertEquals("[Equipped Wooden shield]", game.newToasts().toString());
        assertFalse(rows().contains("1x Wooden shield"));
        assertTrue(GameShell.Character.Equips.stream().anyMatch(e -> e.IdItem == 4101));
        assertEquals(3, GameShell.Character.Attributes.Defense);
    }

    @Test
    public void dropAsksForConfirmation() {
        open();
        // The drop button opens a confirmation naming the item: "no" keeps the single potion,
        // "yes" removes it and shows a toast.
        tapRowButton("Healing potion", "inventory_btn_item_drop");
        assertEquals("Drop Healing potion?", game.text("confirm_dialog_text"));
        game.click("confirm_no_btn");
        assertEquals(1, GameDriver.amount(2011));

        tapRowButton("Healing potion", "inventory_btn_item_drop");
        game.click("confirm_yes_btn");
        assertEquals("[Healing potion dropped]", game.newToasts().toString());
        assertFalse(rows().contains("1x Healing potion"));
    }

    @Test
    public void readableItemOpensReaderAndBackReturnsToBackpack() {
        open();
        // The journal's use button opens the reader instead of using it up; back returns to the
        // backpack with the journal still listed.
        tapRowButton("Old journal", "inventory_btn_item_use");
        assertEquals("Old journal", game.text("reader_title"));
        assertTrue(game.text("ReaderText").startsWith("Day 12. The wolves grow bolder"));
        assertEquals(View.VISIBLE, game.find("reader_image").getVisibility());

        game.click("reader_btn_back");
        assertEquals("Backpack", game.text("toolbar_title"));
        assertTrue(rows().contains("1x Old journal"));
    }

    @Test
    public void burdenHalvesAgilityOnceNotAtEveryPickup() {
        GameplayTest.travel(game, "gameplay_btn_travel", "Dark forest");
        // Leaves the forest's encounter with Walk away and clears its battles, so gathering is the
        // only thing that changes the character.
        game.clickText("Walk away");
        GameShell.Controller.CurrentLocation.Battles.clear();
        GameEngine.getAction(1).PossibleRecompense.remove(1); // gathering gives the iron ore only
        GameShell.Character.Attributes.CurrentAgility = 40;
        // too heavy: agility halved, and 5 off for the heavy item
        GameShell.Character.AddToInventory(3040, 40, false, game.activity());
        // 40 halved is 20, and 5 off leaves 15.
        assertEquals(15, GameShell.Character.Attributes.CurrentAgility);
        game.click("gameplay_btn_actions");
        game.clickText("Gather");
        // The gathered ore comes while the hero is already over capacity: only 5 more comes off,
        // 15 to 10, with no second halving.
        assertEquals(10, GameShell.Character.Attributes.CurrentAgility);
    }
}

/*
 * UI tests of the equipment screen. Each test starts a new game, adds items with AddToInventory
 * and opens the screen from the toolbar menu. Each then checks the damage, critical and defense
 * labels, the per-slot remove icons and the character's Equips list as items are put on and taken
 * off. Several tests first change the item definition returned by GameEngine.getItem, such as its
 * classes, its TwoHanded flag or its Enhancers. The screen must then apply the changed rule when
 * that item is equipped.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.run.GameDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The equipment screen (A.13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EquipmentTest {
    /**
     * Driver for the activity; startGame assigns a fresh one before each test.
     */
    private GameDriver game;

    @Before
    public void startGame() {
        game = GameDriver.start();
        game.newGame("Hero");
    }

    /**
     * Reaches the equipment screen through the toolbar's main menu.
     */
    private void open() {
        game.click("toolbar_menu_btn");
        game.click("menu_btn_equips");
    }

    /**
     * Scans Equips by item id, returning true at the first match and false for an empty list.
     */
    private boolean equipped(int idItem) {
        for (ItemModel m : GameShell.Character.Equips) if (m.IdItem == idItem) return true;
        return false;
    }

    @Test
    public void equipFromSlotListAndUnequipWithRemoveIcon() {
        GameShell.Character.AddToInventory(4101, 1, false, game.activity());
        open();
        // These are the starting values, with the body slot filled and hand2 empty, so hand2 shows
        // no remove icon.
        assertEquals("1d6 +1", game.text("equips_info_damage"));
        assertEquals("5%", game.text("equips_info_critical"));
        assertEquals("2", game.text("equips_info_defense"));
        assertNull(game.find("equips_remove_hand2"));

        // Tapping a slot image lists the inventory items that fit that slot; the shield is the
        // only candidate, so its name is the one label read.
        game.click("equips_img_hand2");
        assertEquals("Wooden shield", game.text("listitem_item_name"));
        game.clickText("Wooden shield");
        assertEquals("[Equipped Wooden shield]", game.newToasts().toString());
        // Defense goes from 2 to 3 with the shield (+1), and then from 3 to 1 when the body item
        // is removed (−2).
        assertEquals("3", game.text("equips_info_defense"));
        assertTrue(equipped(4101));
        assertEquals(View.VISIBLE, game.find("equips_remove_hand2").getVisibility());

        game.click("equips_remove_body");
        assertEquals("[Item unequipped]", game.newToasts().toString());
        assertEquals("1", game.text("equips_info_defense"));
        assertFalse(equipped(4001));
        // Unequipping returns the body item to the inventory instead of dropping it.
        assertTrue(GameDriver.amount(4001) > 0);
        assertNull(game.find("equips_remove_body"));
    }

    @Test
    public void slotListOffersOnlyItemsTheCharacterCanUse() {
        ((Item) GameEngine.getItem(4101)).Classes.add(2);
        GameShell.Character.AddToInventory(4101, 1, false, game.activity());
        open();
        game.click("equips_img_head");
        assertEquals("[No items available to equip]", game.newToasts().toString());
        game.click("equips_img_hand2");
        assertEquals("[No items available to equip]", game.newToasts().toString());
        assertFalse(equipped(4101));
    }

    @Test
    public void twoHandedWeaponAndOffHandReplaceEachOther() {
        ((Item) GameEngine.getItem(1002)).TwoHanded = true;
        GameShell.Character.AddToInventory(1002, 1, false, game.activity());
        GameShell.Character.AddToInventory(4101, 1, false, game.activity());
        open();
        game.click("equips_img_hand2");
        game.clickText("Wooden shield");
        assertEquals("3", game.text("equips_info_defense"));

        // Putting the two-handed sword in hand1 sends both the previous weapon (1001) and the
        // shield back to the inventory. Defense falls from 3 to 2 as the shield's +1 is lost.
        game.click("equips_img_hand1");
        game.clickText("Iron sword");
        assertTrue(equipped(1002));
        assertTrue(GameShell.Character.IsUsingTwoHands);
        assertTrue(GameDriver.amount(1001) > 0);
        assertTrue(GameDriver.amount(4101) > 0);
        assertEquals("1d8 +2", game.text("equips_info_damage"));
        assertEquals("2", game.text("equips_info_defense"));

        // Equipping the shield in turn removes the two-handed sword and leaves hand1 empty. The
        // 1d2 +1 damage and 0% critical are what the character shows with no weapon, and hand1 has
        // no remove icon.
        game.click("equips_img_hand2");
        game.clickText("Wooden shield");
        assertTrue(equipped(4101));
        assertFalse(GameShell.Character.IsUsingTwoHands);
        assertTrue(GameDriver.amount(1002) > 0);
        assertEquals("1d2 +1", game.text("equips_info_damage"));
        assertEquals("0%", game.text("equips_info_critical"));
        assertEquals("3", game.text("equips_info_defense"));
        assertNull(game.find("equips_remove_hand1"));
    }

    @Test
    public void percentEnhancerAddsThatPartOfTheStat() {
        // A modifier with DataType "percent" scales the stat instead of adding a flat amount: with
        // strength 6, 50% adds 3, giving 9.
        AttributesModifier boost = new AttributesModifier();
        boost.Stat = "Strength";
        boost.Amount = 50;
        boost.DataType = "percent";
        ((Item) GameEngine.getItem(4101)).Enhancers.add(boost);
        GameShell.Character.AddToInventory(4101, 1, false, game.activity());
        open();
        game.click("equips_img_hand2");
        game.clickText("Wooden shield");
        // half of strength 6
        assertEquals(9, GameShell.Character.Attributes.CurrentStrength);
    }
}

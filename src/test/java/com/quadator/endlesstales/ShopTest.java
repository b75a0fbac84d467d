/*
 * Drives the starting town's general store: the buy and sell lists, the trade dialog with its
 * amount picker, the sort and info buttons, and refusals for gold, weight and items no longer
 * held. openShop starts a new game and opens the store with toasts drained. trade selects a row,
 * opens trade and raises the amount with the plus button. column reads one text per shown list
 * row, top to bottom.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.quadator.endlesstales.run.GameDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {

    private static GameDriver openShop() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.click("gameplay_btn_shops");
        game.clickText("General store");
        game.newToasts();
        return game;
    }

    /**
     * The picker starts at 1, so amount - 1 taps on plus are needed; amount 5 taps it four times.
     */
    private static void trade(GameDriver game, String item, int amount) {
        game.clickText(item);
        game.click("shop_btn_trade");
        for (int i = 1; i < amount; i++) game.click("cnx_nbrsel_btnPlus");
        game.click("cnx_nbrsel_btn_confirm");
    }

    private static List<String> column(GameDriver game, String id) {
        List<String> texts = new ArrayList<>();
        for (View v : game.findAll(id)) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    @Test
    public void buyAndSell() {
        GameDriver game = openShop();
        assertEquals("General store", game.text("toolbar_title"));
        // The buy list comes in name order, with prices in gold.
        assertEquals(List.of("Healing potion", "Iron ore", "Raw meat", "Roasted meat", "Wooden shield"),
                column(game, "listitem_item_name"));
        assertEquals(List.of("5g", "3g", "2g", "4g", "15g"), column(game, "listitem_item_price"));

        trade(game, "Raw meat", 2);
        // 2 Raw meat at 2g each cost 4, leaving 1 of the starting 5 gold.
        assertEquals(List.of("Bought 2 Raw meat for 4 gold"), game.newToasts());
        assertEquals("1", game.text("shop_txt_gold"));

        game.click("shop_btn_sell");
        // The sell list holds carried items, at sell prices.
        assertEquals(List.of("Healing potion", "Old journal", "Raw meat", "Roasted meat"),
                column(game, "listitem_item_name")); // the map is not tradeable
        assertEquals(List.of("2g", "1g", "1g", "2g"), column(game, "listitem_item_price"));
        trade(game, "Raw meat", 5); // no more than the two owned
        // Selling 2 at 1g brings 2, so gold goes 1 + 2 = 3, and the row disappears once none are
        // left.
        assertEquals(List.of("Sold 2 Raw meat for 2 gold"), game.newToasts());
        assertEquals("3", game.text("shop_txt_gold"));
        assertFalse(GameEngine.characterHasItem(3003));
        assertEquals(List.of("Healing potion", "Old journal", "Roasted meat"), column(game, "listitem_item_name"));
        // The stored character already holds the new gold.
        assertEquals(3, GameplayTest.storedCharacter(game).Gold);
    }

    @Test
    public void sortCyclesAndInfoShowsTheItem() {
        GameDriver game = openShop();
        // Each click moves to the next order, and the third click returns to name order; the
        // second click orders by price, 2g up to 15g.
        game.click("shop_btn_sort");
        assertEquals(List.of("Roasted meat", "Raw meat", "Iron ore", "Healing potion", "Wooden shield"),
                column(game, "listitem_item_name"));
        game.click("shop_btn_sort");
        assertEquals(List.of("Raw meat", "Iron ore", "Roasted meat", "Healing potion", "Wooden shield"),
                column(game, "listitem_item_name"));
        game.click("shop_btn_sort");
        assertEquals(List.of("Healing potion", "Iron ore", "Raw meat", "Roasted meat", "Wooden shield"),
                column(game, "listitem_item_name"));

        game.clickText("Wooden shield");
        game.click("shop_btn_info");
        // Info shows the selected item's description.
        assertNotNull(game.findText("A round shield of oak planks."));
    }

    @Test
    public void tradeRefusals() {
        GameDriver game = openShop();
        // 20 shields: too dear and too heavy; gold is checked first
        trade(game, "Wooden shield", 20);
        // With 300 gold the gold check passes and the weight check refuses; gold stays 300 and no
        // shield (item 4101) is added.
        GameShell.Character.Gold = 300;
        trade(game, "Wooden shield", 20);
        assertEquals(List.of("Not enough gold", "Too heavy to carry"), game.newToasts());
        assertEquals(300, GameShell.Character.Gold);
        assertFalse(GameEngine.characterHasItem(4101));

        game.click("shop_btn_sell");
        game.clickText("Old journal");
        GameShell.Character.RemoveFromInventory(3010, 1, game.activity()); // gone before the trade
        game.click("shop_btn_trade");
        game.click("cnx_nbrsel_btn_confirm");
        // The trade is refused, and gold is unchanged.
        assertEquals(List.of("You no longer have this item"), game.newToasts());
        assertEquals(300, GameShell.Character.Gold);
    }
}

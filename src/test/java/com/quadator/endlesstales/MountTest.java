/*
 * Covers the horse a character can own: buying it from the elder through dialogue, choosing it on
 * the mount screen, moving items between the backpack and the saddlebag, and the travel time a
 * mount saves. The static helpers act on the running game through the driver. riding() returns a
 * new character already on the mount with the mount screen open, and inBag reads the saddlebag
 * model directly so results can be checked without the screen.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.run.GameDriver;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MountTest {

    /**
     * Exact option text; the test checks that it is offered only with 20 gold and only until the
     * horse is bought.
     */
    static final String BUY = "I would like to buy a horse (20 gold).";

    static void talkToElder(GameDriver game) {
        game.click("gameplay_btn_talk");
        game.clickText("Elder Maren");
    }

    static void sayBye(GameDriver game) {
        game.click("conversation_btn_bye");
        // Waits so that the conversation has closed before the next step.
        game.idle(500);
    }

    /** A new game riding the Elder's horse, on the mount screen. */
    static GameDriver riding() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        // Adds the mount to the owned list and sets it, the state that buying and then choosing it
        // leads to.
        GameShell.Character.AvailableMounts.add(1);
        GameShell.Character.setMount(GameEngine.getMount(1), game.activity());
        game.click("toolbar_menu_btn");
        game.click("menu_btn_mounts");
        return game;
    }

    static void exchange(GameDriver game, String itemName) {
        game.clickText(itemName);
        game.click("horse_btn_trade");
        // Confirms the number selector without changing it, so each exchange here moves one item.
        game.click("cnx_nbrsel_btn_confirm");
    }

    static int inBag(int idItem) {
        // Returns the amount of the first stack of that item in the saddlebag, or 0 when there is
        // none.
        for (ItemModel i : GameShell.Character.Mount.Items) if (i.IdItem == idItem) return i.Amount;
        return 0;
    }

    @Test
    public void buyTheElderHorseAndChooseIt() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        game.click("toolbar_menu_btn");
        // With no mount owned, the menu has no mount entry.
        assertNull(game.find("menu_btn_mounts"));
        game.back();

        // 19 gold, one less than the price, hides the offer; with 20 gold it is offered and the
        // purchase leaves 0.
        GameShell.Character.Gold = 19;
        talkToElder(game);
        assertFalse(ConversationTest.options(game).contains(BUY));
        sayBye(game);
        GameShell.Character.Gold = 20;
        talkToElder(game);
        game.clickText(BUY);
        assertEquals(0, GameShell.Character.Gold);
        assertEquals(Collections.singletonList(1), GameShell.Character.AvailableMounts);
        sayBye(game);
        GameShell.Character.Gold = 20;
        talkToElder(game);
        assertFalse(ConversationTest.options(game).contains(BUY)); // sold only once
        sayBye(game);

        game.click("toolbar_menu_btn");
        game.click("menu_btn_mounts");
        // Owning the horse does not choose it; it is picked from the change list, which then shows
        // its speed and slots.
        assertEquals("No mount selected", game.text("horse_name"));
        game.click("horse_btn_change");
        game.clickText("Brown horse");
        assertEquals("Brown horse", game.text("horse_name"));
        assertEquals("Speed: 4", game.text("horse_speed"));
        assertEquals("Slots: 3", game.text("horse_slots"));
        assertEquals(1, GameShell.Character.Mount.IdMount);
    }

    @Test
    public void saddlebagExchangeAndItsRefusals() {
        GameDriver game = riding();
        // Clears the set-up toasts so that the next check sees only the exchange message.
        game.newToasts();
        game.click("horse_btn_put");
        exchange(game, "Healing potion");
        assertEquals(Collections.singletonList("Put 1 Healing potion in the saddlebag"), game.newToasts());
        assertEquals(1, inBag(2011));
        assertEquals(0, GameDriver.amount(2011));
        game.click("horse_btn_get");
        exchange(game, "Healing potion");
        assertEquals(Collections.singletonList("Took 1 Healing potion from the saddlebag"), game.newToasts());
        assertEquals(0, inBag(2011));
        assertEquals(1, GameDriver.amount(2011));

        // the item left the inventory while selected
        game.click("horse_btn_put");
        game.clickText("Healing potion");
        // The potion is removed after it was selected, so confirming is refused with a message.
        GameShell.Character.RemoveFromInventory(2011, 1, game.activity());
        game.click("horse_btn_trade");
        game.click("cnx_nbrsel_btn_confirm");
        assertEquals(Collections.singletonList("You no longer have this item"), game.newToasts());

        // three slots, three stacks
        exchange(game, "Old journal");
        exchange(game, "Roasted meat");
        // The third stack goes straight into the saddlebag model and fills the 3 slots, so the raw
        // meat stays in the backpack.
        GameShell.Character.Mount.addToSaddlebag(3040, 1);
        GameShell.Character.AddToInventory(3003, 1, game.activity());
        game.click("horse_btn_put");
        game.newToasts();
        exchange(game, "Raw meat");
        assertEquals(Collections.singletonList("No room in the saddlebag"), game.newToasts());
        assertEquals(1, GameDriver.amount(3003));

        // no capacity left for what the bag holds
        GameShell.Character.AddToInventory(3040, 50, game.activity());
        game.click("horse_btn_get");
        game.newToasts();
        exchange(game, "Old journal");
        assertEquals(Collections.singletonList("Too heavy to carry"), game.newToasts());
        assertEquals(1, inBag(3010));
    }

    @Test
    public void horseShortensTravel() {
        GameDriver game = riding();
        game.click("toolbar_backBtn");
        game.click("gameplay_btn_travel");
        game.clickText("Dark forest");
        // 60 minutes outside +20 %, agility 5 saves nothing, speed 4 saves 10
        assertNotNull(game.findText("Travel time: 62 minutes"));
    }
}

/*
 * UI tests of the gameplay hub and what it opens: button layout, closed shops, places and actions
 * with unmet requirements, conversations, gathering, resting, events and travel. Each test starts
 * its own GameDriver and a new game in Oakvale, moves with the static travel helper and checks
 * screen text, toasts and GameShell state. Some tests also read the saved player through
 * storedCharacter. Several tests change loaded game data, such as a shop's hours, a location's
 * flags or an action's requirements, just before tapping. The screen must then refuse or hide the
 * entry. travel is also imported by GameFlowTest.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadator.endlesstales.classes.Action;
import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Event;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.Location;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Shop;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.classes.Variable;
import com.quadator.endlesstales.run.GameDriver;
import com.quadator.endlesstales.ui.Cnx_Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameplayTest {

    @Test
    public void hubShowsTheLocationButtonsWithoutGaps() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        // Oakvale: shops, talk, places, travel and (with the map, outdoors) map; no actions, no return
        assertNull(game.find("gameplay_btn_actions"));
        assertNull(game.find("gameplay_btn_return_location"));
        View shops = game.find("gameplay_btn_shops"), talk = game.find("gameplay_btn_talk");
        View places = game.find("gameplay_btn_places"), travel = game.find("gameplay_btn_travel");
        View map = game.find("gameplay_btn_map");
        // Equal tops mark a shared row and equal lefts a shared column, so the five buttons fill a
        // grid without gaps where the missing actions and return buttons would be.
        assertEquals(shops.getTop(), talk.getTop());
        assertEquals(shops.getLeft(), places.getLeft());
        assertEquals(places.getTop(), travel.getTop());
        assertEquals(talk.getLeft(), travel.getLeft());
        assertEquals(shops.getLeft(), map.getLeft());

        travel(game, "gameplay_btn_places", "The Sleeping Fox");
        // The inn: only actions and return, side by side in the first row; no map indoors
        assertEquals("The Sleeping Fox", game.text("toolbar_title"));
        assertNull(game.find("gameplay_btn_shops"));
        assertNull(game.find("gameplay_btn_map"));
        View actions = game.find("gameplay_btn_actions"), back = game.find("gameplay_btn_return_location");
        assertEquals(actions.getTop(), back.getTop());
        // At the inn, actions takes the first cell that shops used, and return sits to its right
        // on the same row.
        assertEquals(shops.getLeft(), actions.getLeft());
        assertTrue(back.getLeft() > actions.getLeft());

        // Removing item 3007 hides the map button even outdoors, so having that item is what makes
        // the map show.
        GameShell.Character.RemoveFromInventory(3007, 1, false, true, game.activity());
        game.click("gameplay_btn_return_location");
        game.idle(2000);
        assertEquals("Oakvale", game.text("toolbar_title"));
        assertNull(game.find("gameplay_btn_map"));
    }

    @Test
    public void closedShopIsDimmedAndTellsItsHours() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.newToasts();
        Shop shop = GameEngine.getShop(1);
        // 23 * 60 = 1380 minutes, which is 11 PM, after the 10 PM closing.
        GameShell.Controller.Minutes = 23 * 60;
        assertEquals("Closed. Open from 6AM to 10PM", closedShopToast(game));
        // Noon and midnight
        GameShell.Controller.Minutes = 9 * 60;
        shop.OpenHour = 12;
        shop.CloseHour = 24;
        assertEquals("Closed. Open from 12PM to 12AM", closedShopToast(game));
        shop.OpenHour = 0;
        shop.CloseHour = 6;
        assertEquals("Closed. Open from 12AM to 6AM", closedShopToast(game));
        // Being refused by a closed shop leaves the player in Oakvale.
        assertEquals("Oakvale", game.text("toolbar_title"));
    }

    private static String closedShopToast(GameDriver game) {
        game.click("gameplay_btn_shops");
        // An alpha of 0.75 is how the list dims an entry that cannot be used now.
        assertEquals(.75f, buttonWith(game, "General store").getAlpha(), .001f);
        game.clickText("General store");
        game.click("menu_btn_close");
        // The toasts are joined with "|", so an extra toast changes the string and the comparison
        // fails.
        return String.join("|", game.newToasts());
    }

    @Test
    public void talkOpensTheConversation() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.click("gameplay_btn_talk");
        // a disabled button does not act, by setIsClickable or by its Enabled state
        Cnx_Button maren = (Cnx_Button) buttonWith(game, "Elder Maren");
        maren.setIsClickable(false);
        game.clickText("Elder Maren");
        assertNull(game.find("conversation_btn_bye"));
        maren.setIsClickable(true);
        maren.Enabled = false;
        maren.setCurrentEnabled();
        game.clickText("Elder Maren");
        assertNull(game.find("conversation_btn_bye"));
        maren.setIsClickable(true);
        game.clickText("Elder Maren");
        assertTrue(game.text("conversation_npc_talk_msg").startsWith("Welcome to Oakvale"));
        assertNotNull(game.find("conversation_btn_bye"));
    }

    @Test
    public void placesDialogRefusesUnmetRequirements() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.newToasts();
        Location inn = GameEngine.getLocation(2);
        // Night-only places are refused at the time a new game starts, with "You cannot go there
        // now".
        inn.OnlyNight = true;
        game.click("gameplay_btn_places");
        assertEquals(.75f, buttonWith(game, "The Sleeping Fox").getAlpha(), .001f);
        game.clickText("The Sleeping Fox");
        game.click("menu_btn_close");
        inn.OnlyNight = false;
        // The new character lacks this item, so the second attempt is refused for items.
        inn.ItemsRequirements.add(new ItemModel(3040, 1));
        game.click("gameplay_btn_places");
        game.clickText("The Sleeping Fox");
        game.click("menu_btn_close");
        assertEquals(List.of("You cannot go there now", "You lack the items needed"), game.newToasts());
        // With OnlyShowIfValid, an invalid place is left out of the list entirely: the dialog has
        // its title but no buttons.
        inn.OnlyShowIfValid = true;
        game.click("gameplay_btn_places");
        assertEquals("Places in\nOakvale", game.text("dialog_content_title"));
        assertTrue(game.findAll("cnx_button_text").isEmpty());
        game.click("menu_btn_close");
        assertEquals("Oakvale", game.text("toolbar_title"));
    }

    @Test
    public void gatherShowsItsResultsAndPassesTime() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        travel(game, "gameplay_btn_travel", "Dark forest");
        game.clickText("Walk away");
        GameShell.Controller.CurrentLocation.Battles.clear(); // no random encounter
        // Time and experience are read before gathering so that the gains can be bounded.
        int minutes = GameShell.Controller.Minutes, exp = GameShell.Character.Experience;

        game.click("gameplay_btn_actions");
        game.clickText("Gather");
        assertEquals("Gathering results", game.text("infod_title"));
        assertNotNull(game.findText("Iron ore x1"));
        String duration = game.text("infod_extratext");
        // Strips every non-digit from "Duration: N minutes" to get N, and then rebuilds the text
        // to check its exact form.
        int passed = Integer.parseInt(duration.replaceAll("\\D", ""));
        assertEquals("Duration: " + passed + " minutes", duration);
        assertTrue(passed >= 30 && passed <= 60);
        assertEquals(minutes + passed, GameShell.Controller.Minutes);
        assertTrue(GameEngine.characterHasItem(3040));
        int gained = GameShell.Character.Experience - exp;
        assertTrue(gained >= 1 && gained <= 3);
        // The gathered ore is already in the saved player, not only in memory.
        assertTrue(storedCharacter(game).Inventory.stream().anyMatch(i -> i.IdItem == 3040));
    }

    @Test
    public void restAtTheInnOnceAndBuyAtTheCounter() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        travel(game, "gameplay_btn_places", "The Sleeping Fox");
        game.newToasts();
        // HP is lowered to 10 so that the rest's restore to 30 shows.
        GameShell.Character.Attributes.CurrentHp = 10;
        int minutes = GameShell.Controller.Minutes;

        game.click("gameplay_btn_actions");
        game.clickText("Rest");
        assertTrue(game.text("infod_subtitle").endsWith("You found nothing"));
        assertEquals("Duration: 480 minutes", game.text("infod_extratext"));
        assertEquals(30, GameShell.Character.Attributes.CurrentHp);
        // Gold falls from the 5 a new character holds to 3, so one rest costs 2.
        assertEquals(3, GameShell.Character.Gold);
        assertEquals(minutes + 480, GameShell.Controller.Minutes);
        game.click("menu_btn_close");

        game.click("gameplay_btn_actions");
        game.clickText("Rest");
        // A second rest is refused, and the gold check after it shows nothing was charged.
        assertEquals(List.of("You cannot do this any more"), game.newToasts());
        assertEquals(3, GameShell.Character.Gold);

        // A custom action does only what its modifier says: here, open the shop
        game.click("gameplay_btn_actions");
        game.clickText("Buy at the counter");
        assertEquals("General store", game.text("toolbar_title"));
        // No info dialog opens, because the custom action only opened the shop.
        assertNull(game.find("infod_title"));
    }

    @Test
    public void actionRequirementsAreCheckedInOrder() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        travel(game, "gameplay_btn_places", "The Sleeping Fox");
        game.newToasts();
        Action rest = GameShell.Controller.CurrentLocation.AllowedActions.get(0);
        assertEquals("Rest", rest.Name);
        AttributesModifier strength = new AttributesModifier();
        strength.Stat = "Strength";
        strength.Amount = 99;
        Variable global = new Variable("Global");
        // Requires the Global variable's met_stranger switch to be "yes", which a new character
        // does not have.
        global.SwitchesNeed.add(new Switch("met_stranger", "yes", 0));
        rest.ItemsRequirements.add(new ItemModel(3040, 1));
        rest.StatsRequirements.add(strength);
        rest.VariableRequirements.put("Global", global);

        // Each tap reports only the first unmet requirement, checked as items, then stats, then
        // variables. Clearing one at a time yields the three toasts in that order.
        game.click("gameplay_btn_actions");
        assertEquals(.75f, buttonWith(game, "Rest").getAlpha(), .001f);
        game.clickText("Rest");
        rest.ItemsRequirements.clear();
        game.click("gameplay_btn_actions");
        game.clickText("Rest");
        rest.StatsRequirements.clear();
        game.click("gameplay_btn_actions");
        game.clickText("Rest");
        assertEquals(List.of("You lack the items needed", "Your attributes are too low",
                "You cannot do this now"), game.newToasts());
        // Every attempt was refused, so no gold was spent and no info dialog opened.
        assertEquals(5, GameShell.Character.Gold);
        assertNull(game.find("infod_title"));
    }

    @Test
    public void menuButtonOpensTheMainMenuOnlyWithoutADialog() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.click("toolbar_menu_btn");
        assertEquals("Tester", game.text("menu_char_name"));
        // Back closes the main menu.
        game.back();
        assertNull(game.find("menu_btn_backpack"));

        game.click("gameplay_btn_shops");
        // performClick is called on the toolbar button itself while the shop list is open. The
        // menu must stay closed and the list must stay on screen.
        game.find("toolbar_menu_btn").performClick();
        game.idle(400);
        assertNull(game.find("menu_btn_backpack"));
        assertNotNull(game.findText("General store"));
    }

    @Test
    public void strangerEventChoiceRunsAndIsSaved() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.newToasts();
        travel(game, "gameplay_btn_travel", "Dark forest");
        assertEquals("A stranger on the path", game.text("event_title"));
        assertNotNull(game.findText("Walk away"));
        assertNull(game.findText("Rob the stranger")); // needs level 2

        game.clickText("Share your roasted meat");
        // Sharing the meat gives 5 gold (5 to 10) and 10 experience, uses up item 3004, sets the
        // switch and saves the gold.
        assertEquals(List.of("The stranger thanks you and gives you 5 gold."), game.newToasts());
        assertEquals(10, GameShell.Character.Gold);
        assertEquals(10, GameShell.Character.Experience);
        assertFalse(GameEngine.characterHasItem(3004));
        assertEquals("yes", GameEngine.getSwitchFromVariable(
                GameShell.Character.Variables.get("Global"), "met_stranger").Value);
        assertEquals(10, storedCharacter(game).Gold);

        // Once met, the stranger is not seen again
        travel(game, "gameplay_btn_travel", "Oakvale");
        travel(game, "gameplay_btn_travel", "Dark forest");
        assertEquals("Dark forest", game.text("toolbar_title"));
        assertNull(game.find("event_title"));
    }

    @Test
    public void eventsShownTogetherCloseOneEach() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        travel(game, "gameplay_btn_places", "The Sleeping Fox");
        Event welcome = GameEngine.getEvent(29);
        int seen = welcome.TimesTriggered;
        // Queueing the same event twice shows it twice. Each OK closes one, and each showing
        // raises TimesTriggered, for a total of +2.
        GameShell.EventQueue.add(welcome);
        GameShell.EventQueue.add(welcome);
        game.click("gameplay_btn_return_location");
        game.idle(2000);
        game.clickText("OK");
        assertNotNull(game.find("event_title"));
        game.clickText("OK");
        assertNull(game.find("event_title"));
        assertEquals(seen + 2, welcome.TimesTriggered);
    }

    @Test
    public void actionsTakeThePlayerWhereTheyName() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        travel(game, "gameplay_btn_travel", "Dark forest");
        game.clickText("Walk away");
        int minutes = GameShell.Controller.Minutes;
        game.click("gameplay_btn_actions");
        // The action moves the player to Oakvale, and the trip costs 30 minutes.
        game.clickText("Run back to Oakvale");
        game.idle(2000);
        assertEquals("Oakvale", game.text("toolbar_title"));
        assertEquals(minutes + 30, GameShell.Controller.Minutes);

        travel(game, "gameplay_btn_places", "The Sleeping Fox");
        game.click("gameplay_btn_actions");
        // This action opens the conversation directly, so the toolbar shows the NPC's name.
        game.clickText("Sit with Elder Maren");
        assertEquals("Elder Maren", game.text("toolbar_title"));
        assertTrue(ConversationTest.npcTalk(game).startsWith("Welcome to Oakvale"));
    }

    /**
     * Taps a route button and a destination, and then idles 2000 ms so the trip can finish before
     * the next read.
     */
    static void travel(GameDriver game, String button, String destination) {
        game.click(button);
        game.clickText(destination);
        game.idle(2000);
    }

    /**
     * Climbs from the caption's view to the enclosing Cnx_Button, whose alpha and clickable state
     * the tests inspect.
     */
    static View buttonWith(GameDriver game, String caption) {
        View v = game.findText(caption);
        while (!(v instanceof Cnx_Button)) v = (View) v.getParent();
        return v;
    }

    static PlayerCharacter storedCharacter(GameDriver game) {
        // Reads the saved players and requires exactly one, which is the character of the current
        // test.
        ArrayList<PlayerCharacter> saved = GameShell.getStateChars("key_storage_players", game.activity());
        assertEquals(1, saved.size());
        return saved.get(0);
    }
}

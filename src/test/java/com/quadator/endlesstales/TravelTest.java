/*
 * Tests travel: the destination list, the loading screen and its travel time, and the clock moving
 * by that time. It also covers saving the new location, the first-arrival event, a forced random
 * battle and the world map's pages. Expected hours follow from the game clock in minutes: the
 * starting 09:00 am is 540. Agility and mounts cut the time, as traced in travelTimeRules.
 */
package com.quadator.endlesstales;

import static com.quadator.endlesstales.GameplayTest.travel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.run.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelTest {

    @Test
    public void travelToTheForest() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        assertEquals("09:00 am", game.text("toolbar_info_hour"));
        game.click("gameplay_btn_travel");
        assertEquals("Destinations", game.text("dialog_content_title"));
        game.clickText("Dark forest");
        assertEquals("Traveling to Dark forest", game.text("loading_display_message"));
        // 72 minutes from 09:00 am gives 10:12 am, that is 10 * 60 + 12 = 612 minutes.
        assertEquals("Travel time: 72 minutes", game.text("loading_display_traveltime"));
        // The travel screen offers no close button.
        assertNull(game.find("menu_btn_close"));

        game.idle(2000);
        assertEquals("Dark forest", game.text("toolbar_title"));
        assertEquals("10:12 am", game.text("toolbar_info_hour"));
        assertEquals(612, GameShell.Controller.Minutes);
        // The stored character already records location 3, Dark forest.
        assertEquals(3, GameplayTest.storedCharacter(game).SaveInfo.CurrentLocation);
        // The stranger always waits on the first arrival
        assertEquals("A stranger on the path", game.text("event_title"));
    }

    @Test
    public void travelTimeRules() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.click("gameplay_btn_places");
        game.clickText("The Sleeping Fox");
        // Walking to a place inside town takes 5 minutes, and walking back 10.
        assertEquals("Walking to The Sleeping Fox", game.text("loading_display_message"));
        assertEquals("Travel time: 5 minutes", game.text("loading_display_traveltime"));
        game.idle(2000);
        game.click("gameplay_btn_return_location");
        assertEquals("Walking to Oakvale", game.text("loading_display_message"));
        assertEquals("Travel time: 10 minutes", game.text("loading_display_traveltime"));
        game.idle(2000);

        // Agility 12 saves 10 minutes, a horse of speed 4 another 10; the night passes into day 2
        GameShell.Character.Attributes.CurrentAgility = 12;
        GameShell.Character.Mount = GameEngine.getMount(1);
        // 23:30 is 1410 minutes; 72 - 10 - 10 = 52 minutes of travel ends at 1462, which is minute
        // 22 of day 2, shown as 12:22 am.
        GameShell.Controller.Minutes = 23 * 60 + 30;
        game.click("gameplay_btn_travel");
        game.clickText("Dark forest");
        assertEquals("Travel time: 52 minutes", game.text("loading_display_traveltime"));
        game.idle(2000);
        assertEquals("12:22 am", game.text("toolbar_info_hour"));
        assertEquals("Day 2", game.text("toolbar_info_days"));
    }

    @Test
    public void randomBattleAfterTravel() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        // The met_stranger switch keeps the first-arrival stranger away, and an appear chance of
        // 100 makes the forest's first battle certain.
        GameShell.Character.Variables.get("Global").Switches.add(new Switch("met_stranger", "yes", 0));
        GameEngine.getLocation(3).Battles.get(0).AppearChance = 100;
        travel(game, "gameplay_btn_travel", "Dark forest");
        assertNull(game.find("event_title"));
        // Battle 1 is the wolf fight, shown with its intro.
        assertEquals(1, GameShell.Controller.CurrentIdBattle);
        assertNotNull(game.findText("A battle begins!"));
        assertNotNull(game.findText("A hungry wolf"));
        assertNotNull(game.findText("Fight!"));
    }

    @Test
    public void worldMap() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        game.click("gameplay_btn_map");
        assertEquals("My location: Oakvale", game.text("map_CurrentLocation"));
        assertEquals("Kingdom lands", game.text("map_description"));
        // Right walks through the three pages and wraps to the first; left from the first wraps to
        // the last.
        game.click("map_btn_right");
        assertEquals("Whiteshine", game.text("map_description"));
        game.click("map_btn_right");
        assertEquals("Wastelands", game.text("map_description"));
        game.click("map_btn_right");
        assertEquals("Kingdom lands", game.text("map_description"));
        game.click("map_btn_left");
        assertEquals("Wastelands", game.text("map_description"));
        game.click("mapview_btn_back");
        assertEquals("Oakvale", game.text("toolbar_title"));

        // Quest 51 started unlocks the underworld as a fourth page
        GameShell.Character.Variables.get("Quests").Switches.add(new Switch("Status", "Started", 51));
        game.click("gameplay_btn_map");
        game.click("map_btn_left");
        // Left from the first page now reaches Underworld, the new last page.
        assertEquals("Underworld", game.text("map_description"));
    }
}

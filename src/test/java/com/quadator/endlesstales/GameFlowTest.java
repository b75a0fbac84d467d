/*
 * Tests of state that changes as game time passes: hunger counting down during travel, timed
 * status modifiers expiring, and the setup of a fresh character's items and statistics. Time is
 * advanced with GameplayTest.travel, which taps a route and idles until the trip ends. After each
 * trip the tests read GameShell.Character and GameShell.Controller directly. Each test creates its
 * own GameDriver and starts its own game.
 */
package com.quadator.endlesstales;

import static com.quadator.endlesstales.GameplayTest.travel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Statistics;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.run.GameDriver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameFlowTest {

    @Test
    public void hungerWarnsThenStarves() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        // Clears the toasts from the game start, so the asserts below see only those caused by
        // travel.
        game.newToasts();
        // 100 minutes of food: the trips below bring it to 85 (5 + 10), then 13 (−72), then 0,
        // with 59 of the last 72 minutes spent starving.
        GameShell.Character.MinutesUntilStarve = 100;
        // Short walks (5 and 10 minutes) give no warning
        travel(game, "gameplay_btn_places", "The Sleeping Fox");
        game.click("gameplay_btn_return_location");
        game.idle(2000);
        assertEquals(List.of(), game.newToasts());
        // The delta of 0 requires the remaining time to match exactly.
        assertEquals(85, GameShell.Character.MinutesUntilStarve, 0);

        travel(game, "gameplay_btn_travel", "Dark forest");
        assertEquals(List.of("You are hungry"), game.newToasts());
        assertEquals(13, GameShell.Character.MinutesUntilStarve, 0);
        // The forest trip opens the stranger event, which must be closed before the next trip.
        game.clickText("Walk away");
        game.newToasts();

        travel(game, "gameplay_btn_travel", "Oakvale");
        // 59 of the 72 minutes without food
        assertEquals(List.of("You are starving!", "You lost 3 HP"), game.newToasts());
        assertEquals(0, GameShell.Character.MinutesUntilStarve, 0);
        // HP drops from 30 to 27, matching the 3 HP in the toast.
        assertEquals("27 | 30", game.text("progressBar_value"));
    }

    /**
     * Builds a modifier for use outside battle that changes one stat by a fixed amount for the
     * given number of minutes.
     */
    private static StatusModifier timedEffect(String stat, int amount, int minutes) {
        AttributesModifier change = new AttributesModifier();
        change.Stat = stat;
        change.Amount = amount;
        StatusModifier effect = new StatusModifier();
        effect.InBattleUsage = false;
        effect.DurationMinutes = minutes;
        effect.AttributesModifier.add(change);
        return effect;
    }

    @Test
    public void timedEffectsExpireWithTime() {
        GameDriver game = GameDriver.start();
        game.newGame("Tester");
        int strength = GameShell.Character.Attributes.CurrentStrength;
        int magic = GameShell.Character.Attributes.CurrentMagic;
        StatusModifier shortOne = timedEffect("Strength", 3, 30);
        StatusModifier longOne = timedEffect("Magic", 2, 100);
        // Adding a modifier applies its change at once, as the two asserts below show.
        shortOne.addToPlayer(GameShell.Character, game.activity());
        longOne.addToPlayer(GameShell.Character, game.activity());
        assertEquals(strength + 3, GameShell.Character.Attributes.CurrentStrength);
        assertEquals(magic + 2, GameShell.Character.Attributes.CurrentMagic);

        // After 72 minutes the 30-minute effect has expired and its +3 is undone, while the
        // 100-minute effect has 100 − 72 = 28 minutes left.
        travel(game, "gameplay_btn_travel", "Dark forest"); // 72 minutes
        assertEquals(List.of(longOne), GameShell.Character.StatusModifiers);
        assertEquals(28, longOne.RemainingTime);
        assertEquals(strength, GameShell.Character.Attributes.CurrentStrength);
        assertEquals(magic + 2, GameShell.Character.Attributes.CurrentMagic);
        game.clickText("Walk away");

        // Another 72 minutes is more than the remaining 28, so the list empties and magic returns
        // to its base.
        travel(game, "gameplay_btn_travel", "Oakvale");
        assertTrue(GameShell.Character.StatusModifiers.isEmpty());
        assertEquals(magic, GameShell.Character.Attributes.CurrentMagic);
    }

    @Test
    public void freshPlayerGetsTheWelcomeAndNewStatistics() {
        GameDriver game = GameDriver.start();
        // Statistics left under the id the new character loads with
        Statistics stale = new Statistics();
        // Seven won battles are planted, so a BattlesWon of 0 below proves that the new game did
        // not load them.
        stale.BattlesWon = 7;
        GameShell.saveState("key_storage_statistics_0", stale, game.activity());
        game.newGame("Tester");

        assertTrue(GameEngine.characterHasItem(3007));
        assertTrue(GameEngine.characterHasItem(3010));
        // The welcome flow sets FreshPlayer to "false", so it does not run twice.
        assertEquals("false", GameEngine.getSwitchFromVariable(
                GameShell.Character.Variables.get("Global"), "FreshPlayer").Value);
        Statistics stats = GameShell.Character.Statistics;
        // Character and controller share one Statistics object, so an update through either is
        // seen by both.
        assertSame(stats, GameShell.Controller.Statistics);
        assertEquals(0, stats.BattlesWon);
        // One event is already counted, the welcome shown at the start.
        assertEquals(1, stats.EventsWitnessed);
        // The new statistics are saved under the key ending in 1, not the key ending in 0 where
        // the planted object sits.
        Statistics stored = (Statistics) GameShell.getState("key_storage_statistics_1", Statistics.class, game.activity());
        assertEquals(0, stored.BattlesWon);
        assertEquals(1, stored.EventsWitnessed);
    }
}

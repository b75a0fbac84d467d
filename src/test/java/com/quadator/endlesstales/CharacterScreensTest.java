/*
 * Checks the character screens opened from the toolbar menu: the stats screen with its colours and
 * statistics dialog, the level-up screen that spends skill points, and the skills list that casts
 * a skill outside battle. Each test starts a new character called Hero in @Before. Tests set
 * values such as SkillPoints, Strength or CurrentHp directly on GameShell.Character, and then read
 * the screen texts and the toasts collected by GameDriver.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadator.endlesstales.run.GameDriver;
import com.quadator.endlesstales.ui.Cnx_BarGauge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stats (A.15), level-up (A.16) and skills (A.17). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CharacterScreensTest {
    private GameDriver game;

    /**
     * Runs before each test, so every test begins on the gameplay screen with a fresh level 1
     * Warrior.
     */
    @Before
    public void startGame() {
        game = GameDriver.start();
        game.newGame("Hero");
    }

    private void openFromMenu(String button) {
        game.click("toolbar_menu_btn");
        game.click(button);
    }

    /** Scrolls the screen so the view is shown, then taps it. */
    private void scrollAndClick(String id) {
        View v = game.find(id);
        // With immediate set to true, the scrolling parent brings the view on screen without
        // animation, so the tap that follows can land on it.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        game.idle(100);
        game.click(id);
    }

    /**
     * Several incrementers use the same button ids. This method finds the button inside the given
     * incrementer, takes its index among all views with that id, and taps the view at that index.
     */
    private void tapStat(String incrementer, String button) {
        View inc = game.find(incrementer);
        View b = inc.findViewById(inc.getResources().getIdentifier(button, "id", inc.getContext().getPackageName()));
        assertTrue(game.click(button, game.findAll(button).indexOf(b)));
    }

    @Test
    public void statsShowValuesColoursAndStatistics() {
        GameShell.Controller.Statistics.BattlesWon = 3;
        openFromMenu("menu_btn_stats");
        assertEquals("Hero", game.text("stats_txt_name"));
        assertEquals("Warrior", game.text("stats_txt_class"));
        assertEquals("1", game.text("stats_txt_level"));
        // 40 experience is needed to reach the next level from level 1.
        assertEquals("40", game.text("stats_txt_next_lvl"));
        assertEquals("6", game.text("stats_txt_strength"));
        assertEquals("5", game.text("stats_txt_agility")); // 4 + boots
        // Agility that is above its base value is shown in the success colour.
        assertEquals(ContextCompat.getColor(game.activity(), R.color.successColor),
                ((TextView) game.find("stats_txt_agility")).getCurrentTextColor());
        assertEquals("2", game.text("stats_txt_defense"));
        // With no skill points, the stats screen offers no level-up button.
        assertNull(game.find("stats_btn_lvl_up"));
        // a gauge made without a title shows one given later
        ((Cnx_BarGauge) game.find("stats_xp_bar")).changeTitle("Experience bar");
        assertNotNull(game.findText("Experience bar"));

        // The statistics button may lie below the visible area, so it is scrolled into view before
        // it is tapped.
        scrollAndClick("stats_btn_statistics");
        assertNotNull(game.findText("Battles won: 3"));
        game.click("menu_btn_close");

        // a burdened character's agility is halved, below its base value
        game.click("toolbar_backBtn");
        // Forty units of item 3040 are added, which makes the character burdened.
        GameShell.Character.AddToInventory(3040, 40, false, game.activity());
        openFromMenu("menu_btn_stats");
        // Burdened agility drops from 5 to 2, and it is shown in the error colour.
        assertEquals("2", game.text("stats_txt_agility"));
        assertEquals(ContextCompat.getColor(game.activity(), R.color.errorColor),
                ((TextView) game.find("stats_txt_agility")).getCurrentTextColor());
    }

    @Test
    public void levelUpSpendsPointsAndConfirmReturnsToStats() {
        GameShell.Character.SkillPoints = 3;
        openFromMenu("menu_btn_stats");
        game.click("stats_btn_lvl_up");
        assertEquals("3 Skill points", game.text("lvl_skill_pts"));
        // Strength at 6 costs 1 point, leaving 2. The MP step then uses the remaining 2, which
        // brings the total to 0.
        tapStat("lvl_inc_str", "cnx_nbrinc_btnPlus");
        tapStat("lvl_inc_mp", "cnx_nbrinc_btnPlus");
        assertEquals("0 Skill points", game.text("lvl_skill_pts"));

        game.click("lvl_confirm_btn");
        assertEquals("Stats", game.text("toolbar_title"));
        // Confirming applies both steps: strength becomes 7 and MP becomes 5 of 5, and the
        // level-up button disappears with the points.
        assertEquals("7", game.text("stats_txt_strength"));
        assertEquals("5 | 5", game.text("stats_mp_txt"));
        assertEquals(0, GameShell.Character.SkillPoints);
        assertNull(game.find("stats_btn_lvl_up"));
    }

    @Test
    public void levelUpCostsFollowClassTableAndRefuseWhatCannotBeDone() {
        // Warrior strength costs 1 below 10, 2 from 10 to 19
        GameShell.Character.Attributes.Strength = 9;
        GameShell.Character.SkillPoints = 3;
        openFromMenu("menu_btn_stats");
        game.click("stats_btn_lvl_up");
        // Strength of 9 costs 1. After one step it is 10, and the next step costs 2.
        assertEquals("1", game.text("lvl_cost_str"));
        tapStat("lvl_inc_str", "cnx_nbrinc_btnPlus");
        assertEquals("2", game.text("lvl_cost_str"));
        tapStat("lvl_inc_str", "cnx_nbrinc_btnPlus");
        // The steps cost 1 and 2, which uses up all 3 points.
        assertEquals("0 Skill points", game.text("lvl_skill_pts"));

        tapStat("lvl_inc_agi", "cnx_nbrinc_btnPlus");
        // With no points left, raising agility is refused with a toast.
        assertEquals("[Not enough skill points]", game.newToasts().toString());

        tapStat("lvl_inc_str", "cnx_nbrinc_btnMinus");
        // Each minus refunds the cost of the step it undoes: first 1, leaving 2 points, then 2,
        // making 3 points again.
        assertEquals("2 Skill points", game.text("lvl_skill_pts"));
        tapStat("lvl_inc_str", "cnx_nbrinc_btnMinus");
        assertEquals("3 Skill points", game.text("lvl_skill_pts"));
        tapStat("lvl_inc_str", "cnx_nbrinc_btnMinus");
        // Strength cannot go below the 9 it had when the screen opened, so the third minus changes
        // nothing.
        assertEquals("[You cannot lower strength any further]", game.newToasts().toString());
        assertEquals("3 Skill points", game.text("lvl_skill_pts"));
        assertEquals("9", ((TextView) game.find("lvl_inc_str").findViewById(R.id.cnx_nbrinc_display)).getText().toString());
    }

    @Test
    public void castFirstAidOutsideBattle() {
        // HP is set below the maximum so that the heal can be seen.
        GameShell.Character.Attributes.CurrentHp = 10;
        openFromMenu("menu_btn_skills");
        assertEquals(1, game.findAll("list_skill_use").size()); // Strike is battle-only

        game.clickText("First aid");
        game.clickText("Cast");
        assertEquals("[You used First aid]", game.newToasts().toString());
        int hp = GameShell.Character.Attributes.CurrentHp;
        assertTrue(hp >= 13 && hp <= 18); // 1d6+2
        // After one cast, 1 MP is left, and the MP display shows "1 | 4".
        assertEquals(1, GameShell.Character.Attributes.CurrentMp);
        assertNotNull(game.findText("1 | 4"));

        game.click("list_skill_use");
        // A second cast with 1 MP is refused, and it changes neither HP nor MP.
        assertEquals("[Not enough MP]", game.newToasts().toString());
        assertEquals(hp, GameShell.Character.Attributes.CurrentHp);
        assertEquals(1, GameShell.Character.Attributes.CurrentMp);
    }
}

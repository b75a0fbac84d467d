/*
 * Checks how experience sets the hero's level, skill points and class skills, both going up and
 * coming down after the experience is set to zero, by calling GameEngine directly with the
 * activity as context.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.run.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LevelTest {

    @Test
    public void skillPointsAndClassSkillsFollowTheLevel() {
        GameDriver game = GameDriver.start();
        game.newGame("Hero");
        Context context = game.activity();
        PlayerCharacter hero = GameShell.Character;

        // 90 experience gives level 3 and 6 points, 3 for each of levels 2 and 3, and unlocks
        // skill 3.
        GameEngine.addExperience(90, context);
        assertEquals(3, hero.Level);
        assertEquals(6, hero.SkillPoints);
        assertTrue(GameEngine.charHasSkill(hero.Skills, 3));
        // 205 experience is level 5: two levels and the bonus point of a fifth level
        GameEngine.addExperience(115, context);
        // Lets the level-up info dialog appear so that its extra text can be read.
        game.idle(100);
        assertEquals(5, hero.Level);
        assertEquals(13, hero.SkillPoints);
        assertEquals("Skill points: +7", ((TextView) game.find("infod_extratext")).getText().toString());

        hero.Experience = 0;
        // checkCharLevel applies the zeroed experience: it drops the hero to level 1 and removes
        // skill 3, keeps skills 1 and 2, and leaves the 13 points already given.
        assertEquals("LEVEL_DOWN", GameEngine.checkCharLevel(hero, context));
        assertEquals(1, hero.Level);
        assertFalse(GameEngine.charHasSkill(hero.Skills, 3));
        assertTrue(GameEngine.charHasSkill(hero.Skills, 1) && GameEngine.charHasSkill(hero.Skills, 2));
        // levels reached before give no points again, but the skill comes back
        GameEngine.addExperience(40, context);
        assertEquals(2, hero.Level);
        assertEquals(13, hero.SkillPoints);
        assertTrue(GameEngine.charHasSkill(hero.Skills, 3));
    }
}

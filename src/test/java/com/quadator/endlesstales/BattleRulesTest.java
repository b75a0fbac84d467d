/*
 * Checks the damage rules of LibBattle.DoAttackTo and the way Battler.DoCPUAction picks an enemy's
 * action. The roll is fixed, so each expected number can be worked out by hand. The helpers hit
 * and damage build one attack against a given target. Each test then changes only the critical
 * chance, the element, or the target's resistances, weaknesses, defence and statuses. The last
 * test loads the game data so that skill ids lead to real skills with names and effects.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.classes.BattleActionInfo;
import com.quadator.endlesstales.classes.Battler;
import com.quadator.endlesstales.classes.Creature;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumSkillTypes;
import com.quadator.endlesstales.enums.EnumStatus;
import com.quadator.endlesstales.run.GameDriver;
import com.quadator.endlesstales.utils.LibBattle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The battle rules with a one-sided die: every hit rolls exactly 10. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BattleRulesTest {

    /**
     * Attacks from a plain new Creature. The "1d1 +9" text and the numbers 1, 1 and 9 describe the
     * same one-sided die plus 9. In the test below, a critical chance of 0 gave no critical hit
     * and 100 gave a critical hit each time.
     */
    private static ArrayMap<String, Integer> hit(float critical, EnumElements element, Creature target) {
        BattleActionInfo action = new BattleActionInfo("1d1 +9", 1, 1, 9, critical, 0);
        action.Element = element;
        return LibBattle.DoAttackTo(action, new Creature(), target);
    }

    /**
     * Returns only the total damage of a hit with no critical chance. Each hit starts from the
     * fixed 10 before the target's resistance, weakness and defence are applied.
     */
    private static int damage(EnumElements element, Creature target) {
        return hit(0, element, target).get("TOTAL_DAMAGE");
    }

    @Test
    public void criticalDoublesTheRollAndEveryHitTellsWhetherItWasCritical() {
        // A normal hit must report IS_CRITICAL as 0 rather than leave it out, so callers can read
        // the key on every result.
        ArrayMap<String, Integer> plain = hit(0, EnumElements.NORMAL, new Creature());
        assertEquals(Integer.valueOf(10), plain.get("TOTAL_DAMAGE"));
        assertEquals(Integer.valueOf(0), plain.get("IS_CRITICAL"));
        ArrayMap<String, Integer> critical = hit(100, EnumElements.NORMAL, new Creature());
        assertEquals(Integer.valueOf(20), critical.get("TOTAL_DAMAGE"));
        assertEquals(Integer.valueOf(1), critical.get("IS_CRITICAL"));
    }

    @Test
    public void resistanceAndWeaknessApplyToTheirElementOnly() {
        // A resistance of 50 on NORMAL halves 10 to 5. A weakness of 50 on FIRE adds half, giving
        // 15. WATER has neither, so it stays at 10.
        Creature troll = new Creature();
        troll.Resistances.put(EnumElements.NORMAL, 50);
        troll.Weaknesses.put(EnumElements.FIRE, 50);
        assertEquals(5, damage(EnumElements.NORMAL, troll));
        // An UNDEFINED element is resisted like NORMAL and gives the same 5.
        assertEquals(5, damage(EnumElements.UNDEFINED, troll));
        assertEquals(15, damage(EnumElements.FIRE, troll));
        assertEquals(10, damage(EnumElements.WATER, troll));
    }

    @Test
    public void defenceTakesAShareCappedAtHalfThenATenth() {
        Creature target = new Creature();
        target.Attributes.Defense = 10;
        // 10 - 10/33 of it = 7, minus 1
        assertEquals(6, damage(EnumElements.NORMAL, target));
        target.Attributes.Defense = 40;
        // half of it at most, minus 4
        assertEquals(1, damage(EnumElements.NORMAL, target));
        // Half of 10 is 5, and a tenth of 100 takes off another 10, yet the damage is 0, so it is
        // held at zero rather than going negative.
        target.Attributes.Defense = 100;
        assertEquals(0, damage(EnumElements.NORMAL, target));

        StatusModifier defenceless = new StatusModifier();
        defenceless.Status = EnumStatus.DEFENSELESS;
        defenceless.Active = true;
        target.StatusModifiers.add(defenceless);
        // With DEFENSELESS active, even a defence of 100 takes nothing off the 10.
        assertEquals(10, damage(EnumElements.NORMAL, target));
    }

    @Test
    public void enemyUsesTheFirstSkillItRollsThatHasDataElseAttacks() {
        GameDriver.start();
        Context context = RuntimeEnvironment.getApplication();
        // Game data must be loaded before skill ids such as 2 can be matched to a skill's name,
        // type and effect.
        GameData.LoadGameData(context);
        Creature wolf = new Creature();
        wolf.DicesRoll = 1;
        wolf.DicesSides = 1;
        wolf.DamageModifier = 9;
        wolf.Attributes.Hp = 20;
        wolf.Attributes.CurrentHp = 18;
        Battler enemy = new Battler(wolf), player = new Battler(new Creature());

        // With no skills, the wolf attacks, and the attack's value is the fixed 1d1 plus 9, which
        // is 10.
        Battler.CPUAction attack = enemy.DoCPUAction(player, enemy, context);
        assertNull(attack.SkillName);
        assertEquals(EnumSkillTypes.ATTACK, attack.ActionType);
        assertEquals(10, attack.Value);

        // a skill without data is passed over; First aid heals, no more than the HP missing
        for (int idSkill : new int[]{99, 2}) {
            SkillModel skill = new SkillModel();
            skill.IdSkill = idSkill;
            skill.UsageChance = 100;
            wolf.Skills.add(skill);
        }
        Battler.CPUAction heal = enemy.DoCPUAction(player, enemy, context);
        assertEquals("First aid", heal.SkillName);
        assertEquals(EnumSkillTypes.HEALING, heal.ActionType);
        // The missing HP is 20 - 18 = 2, so the heal is 2 whatever First aid rolls, and CurrentHp
        // ends at the maximum of 20.
        assertEquals(2, heal.Value);
        assertEquals(20, wolf.Attributes.CurrentHp);
    }
}

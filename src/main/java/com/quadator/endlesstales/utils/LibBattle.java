package com.quadator.endlesstales.utils;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.classes.Attributes;
import com.quadator.endlesstales.classes.Battle;
import com.quadator.endlesstales.classes.BattleActionInfo;
import com.quadator.endlesstales.classes.BattleResults;
import com.quadator.endlesstales.classes.Battler;
import com.quadator.endlesstales.classes.Creature;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Recompense;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.enums.EnumBattleResult;
import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumStatus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Library for battle calculations
 */
public class LibBattle {

    /**
     * The player rolls once against each battler, and the first failure ends the check with false.
     * An empty list passes. A missing character alerts and fails.
     */
    public static boolean DoAgilityCheck(ArrayList<Battler> creatures, Context context) {
        if (creatures == null) {
            LibUtils.alert("Creatures are null at LibBattle.DoAgilityCheck();", context);
            return false;
        }

        boolean CheckIsOk = true;

        PlayerCharacter Player = GameShell.Character;
        if (Player != null) {
            int PlayerAgility = Player.Attributes.CurrentAgility;

            for (Battler battler : creatures) {
                // The player's share of the combined agility is the chance to pass against this battler
                float Percentage = LibUtils.getPercentInRange(0, PlayerAgility + battler.Attributes.CurrentAgility, PlayerAgility);
                // A roll above the player's share fails. For example, agility 30 against 10 gives
                // the player three quarters of the range.
                float roll = LibUtils.getRandom();

                if (roll > Percentage) {
                    CheckIsOk = false;
                    break;
                } else {
                    CheckIsOk = true;
                }
            }
        } else {
            LibUtils.alert("Error when starting battle: Character not Found at: LibBattle.DoAgilityCheck();", context);
            CheckIsOk = false;
        }
        return CheckIsOk;
    }

    /**
     * Do the math for one actor to another (from action data)
     */
    public static ArrayMap<String, Integer> DoAttackTo(BattleActionInfo action, Creature actor, Creature target) {
        // With a null target the map is returned empty. Otherwise the steps run in this order:
        // roll, critical doubling, resistance, weakness, percentage defense, fixed defense, then a
        // clamp at 0.
        ArrayMap<String, Integer> eventResults = new ArrayMap<>();

        if (target != null){

            // An UNDEFINED element is rewritten to NORMAL on the action object itself, so the
            // caller's action changes too.
            int dices = action.Dices;
            int sides = action.DiceSides;
            int dmgModifier = action.Dmg_Mod;

            int defense = target.Attributes.Defense;
            float critical = action.Critical;

            // Undefined elements are treated as normal
            if (action.Element == EnumElements.UNDEFINED) action.Element = EnumElements.NORMAL;


            // Check for defense down (condition) --
            if (target.StatusModifiers != null){
                for (StatusModifier s: target.StatusModifiers){
                    // Only an active DEFENSELESS status not applied by the target itself zeroes
                    // defense. This happens before both defense parts are derived.
                    if (s.Active && !s.SelfUsage && s.Status == EnumStatus.DEFENSELESS) {
                        defense = 0;
                        break;
                    }
                }
            }

            // Ensure no negative def stats
            if (defense < 0) defense = 0;

            // Critical should never be over 100
            if (critical > 100) critical = 100;

            int outcome = 0;

            // Call total damage (without criticals or resists)
            int totaldmg = GameEngine.rollDices(dices, sides, dmgModifier);

            // Add base damage to results
            eventResults.put("BASE_DAMAGE", totaldmg);

            // -- Check for critical hit and calculate
            if (CheckCritical(critical)) {
                totaldmg = CalculateCritical(totaldmg);
                eventResults.put("IS_CRITICAL", 1);
            } else {
                eventResults.put("IS_CRITICAL", 0);
            }
            eventResults.put("CRITICAL_DAMAGE", totaldmg);

            // -- Now apply the defense reduction (defense should NEVER be over 50%)
            float dR = defense / 33f; // Deflect Ratio
            // The ratio grows as defense/33 and caps at 0.5 from defense 16.5 upward. Defense 10
            // gives about 0.303.
            if (dR > 0.5){
                dR = 0.5f; // limit at 50%
            }

            // -- Calculate defense Fixed value
            float dF = defense/10f; // Deflect fixed

            // Check for elemental resistances
            if (target.Resistances != null && target.Resistances.size() > 0){
                // A resistance removes its percentage, rounding down, and only the first matching
                // element is used. At 100 or more the damage reaches zero or below, which the
                // final clamp turns into 0.
                for (Map.Entry<EnumElements, Integer> e: target.Resistances.entrySet()){
                    if (e.getKey() == action.Element){
                        totaldmg = (int)Math.floor(totaldmg * (1.0f - (e.getValue() / 100f)));
                        break;
                    }
                }
            }
            // Check for weaknesses
            if (target.Weaknesses != null && target.Weaknesses.size() > 0){
                for (Map.Entry<EnumElements, Integer> e: target.Weaknesses.entrySet()){
                    if (e.getKey() == action.Element){
                        // A weakness adds its percentage, rounded up. For example, 15 damage with
                        // a 20% weakness becomes 18.
                        totaldmg += (int)Math.ceil(totaldmg * (e.getValue() / 100f));
                        break;
                    }
                }
            }

            if (dR > 0){
                // Reduce percentage
                totaldmg = Math.round(totaldmg - (totaldmg * dR));
            }

            // Reduce Fixed
            outcome = Math.round(totaldmg - dF);

            // make sure negative values do not enter here
            if (outcome < 0) outcome = 0;

            // Add to results
            eventResults.put("TOTAL_DAMAGE", outcome);
        }
        return eventResults;
    }

    /* Some additional Math Stuff */

    public static int CalculateCritical(int damage){
        // A critical hit doubles the damage.
        return LibUtils.toInt(damage) * 2;
    }

    public static boolean CheckCritical(float CriticalValue) {
        if (CriticalValue <= 0) return false;
        float roll = LibUtils.getRandom();

        // CriticalValue is a percentage, converted by toDecimal before being compared with the
        // roll. Zero or below never crits.
        return roll <= LibUtils.toDecimal(CriticalValue);
    }

    /**
     * Applies the modified damage to the target.
     */
    public static int DoHPDamageTo(int damage, Creature target){
        // Negative damage heals. The result is kept within 0 and max HP, so HP 5 of 20 hit by -30
        // becomes 20.
        int hp = target.Attributes.CurrentHp;
        int result = hp - damage;

        if (result < 0) result = 0;
        if (result > target.Attributes.getMaxHp()) result = target.Attributes.getMaxHp();

        target.Attributes.CurrentHp = result;

        return result;
    }

    /**
     *  Do damage to the WHOs Mp
     * @param damage Total amount of mana points to remove from the target
     * @param who The Attributes object for which to apply the values
     * @return Returns new mp value
     */
    public static int DoMPDamageTo(int damage, Attributes who){
        // MP is clamped at zero only. There is no upper bound here.
        int mpAfter = 0;

        mpAfter = who.CurrentMp - damage;

        if (mpAfter < 0) mpAfter = 0;

        who.CurrentMp = mpAfter;
        return mpAfter;
    }

    /**
     * Check if the actor or target is still alive
     */
    public static boolean IsAlive(Creature who){
        // As a side effect, HP at or below zero is stored as 0 and IsDead is set. Null attributes
        // count as not alive and leave the flags untouched.
        boolean still_alive = false;

        if (who.Attributes != null){
            if (who.Attributes.CurrentHp <= 0) {
                who.Attributes.CurrentHp = 0;
                who.IsDead = true;
            } else {
                still_alive = true;
            }
        }
        return still_alive;
    }

    public static int DoHealingAction(Skill skill, Creature actor, Creature target, Context context){
        int result = 0;

        // Returns 0 when skill, actor or target is null.
        if (skill != null && actor != null && target != null)
            result = skill.UseSkill(actor, target.Attributes, false, false, context);

        return result;
    }

    /**
     * Executes the battle end events.
     * @param battle The Battle object being used
     * @param result The battle outcome
     * @return Returns a BattleResults object, populated with new recompenses given.
     */
    public static BattleResults ExecuteBattleEndResults(Battle battle, EnumBattleResult result, Context context){
       // Only a victory yields recompenses. Each known outcome plays its sound, bumps its
       // statistic and runs its own callback. Any other result leaves Outcome null and changes no
       // statistic.
       Recompense recompenses = null;
       String Outcome = null;
       String Sound = "";

       if (result == EnumBattleResult.VICTORY){
           Sound = "VICTORY";
           LibUtils.getSound(Sound, context, true);
           recompenses = battle.GetAllRecompenses();

           // increase Battles Won stat
           GameShell.Controller.Statistics.BattlesWon++;

           if (battle.OnWin != null) battle.OnWin.Execute(context);
           Outcome = "Victory";
       }
       else if (result == EnumBattleResult.DEFEATED) {
           Sound = "DEFEAT";
           LibUtils.getSound(Sound, context, true);

           // increase Battles Lost stat
           GameShell.Controller.Statistics.BattlesLost++;

           if (battle.OnLost != null) battle.OnLost.Execute(context);
           Outcome = "Defeated";
       }
       else if (result == EnumBattleResult.ESCAPED) {
           Sound = "ESCAPE";
           LibUtils.getSound(Sound, context, true);

           // increase Battles Escaped stat
           GameShell.Controller.Statistics.BattlesEscaped++;

           if (battle.OnRun != null) battle.OnRun.Execute(context);
           Outcome = "Escaped";
       }

       // OnEnd runs for every result, after the outcome-specific callback.
       if (battle.OnEnd != null) battle.OnEnd.Execute(context);

       // Reset battle pointer
       GameShell.Controller.CurrentIdBattle = 0;

       return new BattleResults(recompenses, null, Outcome);
    }
}

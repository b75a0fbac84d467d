/*
 * Holds a skill's data and the logic to use it and to describe it for display. UseSkill is the
 * core path. It runs the optional OnUse modifier and charges the MP and HP costs through
 * GameEngine.getStatValueAfterUse. It then rolls the effect with getFinalInflictValue and applies
 * it to the target's HP or to a healing stat, plays the sound and can save. OnMenuUse is the menu
 * entry point and falls back to the global GameShell.Character. GetCompleteInfoDisplay builds the
 * type, dice, element and status lines shown to the player.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumSkillTypes;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Skill extends SkillModel implements Cloneable {
    public int MinLevel = 0;
    public int DicesRoll = 0;
    public int DicesSides = 0;
    public int DamageModifier = 0;
    public ArrayList<Integer> Classes = new ArrayList<>();
    public boolean MultiTarget = false;
    public String SoundEffect = "";
    public EnumElements Element = EnumElements.UNDEFINED;
    public Modifier OnUse = null;
    public ArrayList<StatusModifier> StatusModifiers = new ArrayList<>();

    /**
     * Object.clone makes a shallow copy, so Classes, StatusModifiers and OnUse are shared with the
     * original. The catch branch returns a fresh default Skill, not a copy.
     */
    public Skill getClone() {
        try {
            return (Skill) super.clone();
        } catch (CloneNotSupportedException e) {
            return new Skill();
        }
    }

    public void OnMenuUse(PlayerCharacter user, Attributes target, Context context) {
        // If user is null and no global character exists, user stays null and UseSkill shows its
        // error alert instead of using the skill.
        if (user == null) {
            if (GameShell.Character != null) {
                user = GameShell.Character;
            }
        }

        // Menu use always saves the game and shows the confirmation toast.
        UseSkill(user, target, true, true, context);
    }

    public int UseSkill(Creature user, Attributes target, boolean canSave, boolean dialogs, Context context) {
        if (user != null) {
            // OnUse runs before the cost check, so it still happens when the skill then fails for
            // lack of MP or HP.
            if (this.OnUse != null) {
                this.OnUse.Execute(context);
            }

            int currentMp = user.Attributes.CurrentMp;
            int currentHp = user.Attributes.CurrentHp;
            int maxMp = user.Attributes.getMaxMp();
            int maxHp = user.Attributes.getMaxHp();

            AttributesModifier newMp = GameEngine.getStatValueAfterUse(currentMp, this.MpCost, 0, maxMp);
            AttributesModifier newHp = GameEngine.getStatValueAfterUse(currentHp, this.HpCost, 0, maxHp);

            // MP is checked before HP. If either result is negative, the method returns 0 with a
            // toast and leaves both the user and the target unchanged.
            if (newMp.FinalValue < 0) {
                GameEngine.showToast(LibUtils.getString("NotMp", context), context);
                return 0;
            } else if (newHp.FinalValue < 0) {
                GameEngine.showToast(LibUtils.getString("NotHp", context), context);
                return 0;
            } else {
                user.Attributes.CurrentHp = LibUtils.toInt(newHp.AdjustedValue);
                user.Attributes.CurrentMp = LibUtils.toInt(newMp.AdjustedValue);
                // The effect is rolled even when target is null, and the rolled value is still
                // returned.
                int inflictValue = getFinalInflictValue(user);
                if (target != null) {
                    int currValue;
                    if (this.Type == EnumSkillTypes.ATTACK) {
                        currValue = target.CurrentHp;
                        // Damage lowers CurrentHp, and the target's Hp is passed as the upper
                        // bound.
                        AttributesModifier attrModifier = GameEngine.getStatValueAfterUse(currValue, inflictValue, 0, target.Hp);
                        target.CurrentHp = LibUtils.toInt(attrModifier.AdjustedValue);
                    } else if (this.Type == EnumSkillTypes.HEALING) {
                        String healingStat = "Hp";
                        // A skill that costs only HP, with MpCost 0, restores Mp instead of Hp.
                        if (this.HpCost > 0 && this.MpCost == 0) {
                            healingStat = "Mp";
                        }

                        // Stats are read and written by name through Get and Set, for example
                        // "CurrentHp" together with "Hp" as its maximum.
                        currValue = target.Get("Current" + healingStat);
                        int maxHealing = target.Get(healingStat);
                        // The value is negated, the opposite sign from the attack branch, so the
                        // stat rises, bounded by its maximum. Skill types other than ATTACK and
                        // HEALING leave the target untouched.
                        AttributesModifier attrModifier = GameEngine.getStatValueAfterUse(currValue, inflictValue * -1, 0, maxHealing);
                        target.Set("Current" + healingStat, LibUtils.toInt(attrModifier.AdjustedValue));
                    }
                }

                if (dialogs) {
                    GameEngine.showToast(LibUtils.getString("youusedskill", this.Name, context), context);
                }

                LibUtils.getSound(this.SoundEffect, context, true);
                // When canSave is false, the caller decides when to save.
                if (canSave) {
                    GameEngine.saveGame(context);
                }

                return inflictValue;
            }
        } else {
            LibUtils.alert("Error: Not able to find a target to use skill.\nFile: Skill.java", context);
            return 0;
        }
    }

    public int getFinalInflictValue(Creature user) {
        int inflict = GameEngine.rollDices(this.DicesRoll, this.DicesSides, this.DamageModifier);
        int magic = user.Attributes.CurrentMagic;
        if (magic > 0) {
            // Example: a roll of 10 with Magic 9. 9/2 truncates to 4, and 4 times 3 gives a 12%
            // bonus. 10*12/100 = 1.2 rounds to 1, and 9/8 truncates to 1 more, so the result is
            // 12. Magic of 0 or below leaves the roll as it is.
            int totalSkillPowerIncreasePercentage = (int) (magic / 2F);
            totalSkillPowerIncreasePercentage = (int) (Math.floor(totalSkillPowerIncreasePercentage) * 3);
            double percentageIncrease = inflict * (double) totalSkillPowerIncreasePercentage / 100.0;
            int amplifierPerMagicPoint = (int) (magic / 8F);
            amplifierPerMagicPoint = (int) Math.floor(amplifierPerMagicPoint);
            percentageIncrease = Math.round(percentageIncrease);
            inflict += (int) percentageIncrease + amplifierPerMagicPoint;
        }
        return inflict;
    }

    public InfoDisplay GetCompleteInfoDisplay(Context context) {
        ArrayList<InnerInfo> GeneralInformation = new ArrayList<>();
        int icon = LibUtils.getImage("icon_damage", context);
        // The enum text is compared with "Healing" and "Support" to choose the icon; any other
        // type keeps the damage icon.
        String type = LibUtils.getEnum(this.Type, context);
        if (type.equals("Healing")) {
            icon = LibUtils.getImage("skills_healing", context);
        } else if (type.equals("Support")) {
            icon = LibUtils.getImage("skills_support", context);
        }

        GeneralInformation.add(new InnerInfo("Type", type, icon, context.getString(R.string.Type)));
        String damage;
        // The dice line appears only when either dice field is positive. It reads "2d6+3" or "2d6
        // -1", or just "2d6" when the modifier is 0.
        if (this.DicesRoll > 0 || this.DicesSides > 0) {
            String infoType = context.getString(R.string.Damage);
            damage = this.DicesRoll + "d" + this.DicesSides;
            if (this.DamageModifier > 0) {
                damage = damage + "+" + this.DamageModifier;
            } else if (DamageModifier < 0) {
                damage = damage + " " + this.DamageModifier;
            }

            if (type.equals("Healing")) {
                infoType = context.getString(R.string.Heals);
            }

            GeneralInformation.add(new InnerInfo("Damage", damage, 0, infoType));
        }

        int imageId;
        if (this.Type == EnumSkillTypes.ATTACK) {
            // Side effect: an attack skill whose element is UNDEFINED is permanently set to NORMAL
            // here.
            if (this.Element == EnumElements.UNDEFINED) {
                this.Element = EnumElements.NORMAL;
            }

            String elementKey = LibUtils.getEnum(this.Element, context);
            imageId = GameEngine.getElementIcon(this.Element, context);
            String elementName = LibUtils.getString(elementKey, context);
            GeneralInformation.add(new InnerInfo("Element", elementName, imageId, context.getString(R.string.Element)));
        }

        StringBuilder status = new StringBuilder();

        for (StatusModifier item : this.StatusModifiers) {
            if (status.length() > 0) {
                status.append("\n");
            }

            String statusDescription = "";
            String statusEnumType = LibUtils.getString(LibUtils.getEnum(item.Status, context), context);
            String textAmount;
            // A Value of 0 uses the "Causes" format string around the status name. Otherwise the
            // name is followed by the signed value, and nothing is added for zero.
            if (item.Value == 0) {
                textAmount = LibUtils.getString("Causes", statusEnumType, context);
                statusDescription = textAmount + " ";
            } else {
                statusDescription = statusEnumType + " ";
            }

            if (item.Value > 0) {
                statusDescription = statusDescription + "+" + item.Value;
            } else if (item.Value < 0) {
                statusDescription = statusDescription + item.Value;
            }

            textAmount = "";
            // The chance is shown only when it is partial, for example Value 5 with Chance 30
            // gives "<name> +5 [Chance: 30%]". Chances of 0 and 100 add nothing.
            if (item.Chance > 0 && item.Chance != 100) {
                textAmount = " [Chance: " + item.Chance + "%]";
                statusDescription = statusDescription + textAmount;
            }

            status.append(statusDescription);
        }

        return new InfoDisplay(this.Name,
                this.Description,
                null, LibUtils.getImage(this.ImgFile, context),
                GeneralInformation, null,
                status.toString());
    }
}

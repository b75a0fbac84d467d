package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.enums.EnumSkillTypes;
import com.quadator.endlesstales.ui.Cnx_BarGauge;
import com.quadator.endlesstales.utils.LibBattle;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

/**
 * A runtime fighter built from a Creature. The view fields are transient, so serialization leaves
 * them out.
 */
public class Battler extends Creature
{
    public int IdBattler = 0;
    public String TurnName = "";
    public boolean IsCPU = true;

    public transient Cnx_BarGauge BattleGauge = null;
    public transient ImageView BattleImageDisplayer = null;
    public transient TextView BattleDamageText = null;

    public ArrayList<ItemModel> Equips = new ArrayList<ItemModel>();
    public ArrayList<ItemModel> Inventory = new ArrayList<>();

    /**
     * Attributes, Skills, Resistances and the other object fields are shared references, not
     * copies. A player character also shares its Inventory list.
     */
    public Battler(Creature creatureToClone)
    {
        this.Attributes = creatureToClone.Attributes;
        this.Name = creatureToClone.Name;
        this.ImgFile = creatureToClone.ImgFile;
        this.Skills = creatureToClone.Skills;
        this.DicesRoll = creatureToClone.DicesRoll;
        this.DicesSides = creatureToClone.DicesSides;
        this.CriticalChance = creatureToClone.CriticalChance;
        this.DamageModifier = creatureToClone.DamageModifier;
        this.OnDie = creatureToClone.OnDie;
        this.OnAppear = creatureToClone.OnAppear;
        this.IdClass = creatureToClone.IdClass;
        this.Resistances = creatureToClone.Resistances;
        this.Weaknesses = creatureToClone.Weaknesses;

        //Set the inventory in childrens
        if (creatureToClone instanceof PlayerCharacter)
        {
            this.Inventory = ((PlayerCharacter)creatureToClone).Inventory;
        }

        // The name is appended without spaces, so "Big Rat" gives "<guid>_BigRat".
        this.Guid = LibUtils.generateGuid() + "_" + creatureToClone.Name.replace(" ", "");
    }//end method

    public BattleActionInfo GetDamageInfo()
    {
        // Dice notation: 2 dice of 6 sides with modifier -1 gives "2d6 -1", and with 3 gives "2d6
        // +3". A zero modifier is left out.
        String display = this.DicesRoll + "d" + this.DicesSides;

        if (this.DamageModifier > 0)
        {
            display = display + " +" + this.DamageModifier;
        }
        else if (this.DamageModifier < 0)
        {
            display = display + " " + this.DamageModifier;
        }

        return new BattleActionInfo(display, this.DicesRoll, this.DicesSides, this.DamageModifier, this.CriticalChance, R.raw.hit_1);
    }//end method

    /**
     * With no player battler, returns a SUPPORT action with value 0. Otherwise the default move is
     * the creature's plain attack.
     */
    public CPUAction DoCPUAction(Battler playerBattler, Battler cpuBattler, Context context)
    {
        EnumSkillTypes type = EnumSkillTypes.SUPPORT;
        int value = 0;
        String sfxName = "HIT_1";
        String skillName = null;
        ArrayList<StatusModifier> statusModifiers = new ArrayList<>();
        boolean isCritical = false;

        if (playerBattler != null)
        {
            //Default Attack As default action
            type = EnumSkillTypes.ATTACK;
            BattleActionInfo cpuAttackInfo = this.GetDamageInfo();

            //Select a skill of the cpu to do action
            for (SkillModel sk : this.Skills)
            {
                // Skills are tried in list order, and the first whose roll is at most its
                // UsageChance is used. A skill id with no data moves on to the next skill. If none
                // is picked, the plain attack stays.
                int rand = LibUtils.getRandom(0, 100);

                if (rand <= sk.UsageChance)
                {
                    //Rescata la informacion de esa skill
                    Skill skill = GameEngine.getSkill(sk.IdSkill);

                    if (skill == null)
                    {
                        continue;
                    }//end if

                    //Rescata y prepara la informacion del skill
                    skillName = skill.Name;
                    // Only dice, modifier and element come from the skill. Critical chance stays
                    // the creature's own.
                    cpuAttackInfo.Dices = skill.DicesRoll;
                    cpuAttackInfo.DiceSides = skill.DicesSides;
                    cpuAttackInfo.Dmg_Mod = skill.DamageModifier;
                    cpuAttackInfo.Element = skill.Element;
                    type = skill.Type;
                    sfxName = skill.SoundEffect;

                    //Add the skill status modifiers to the battlers
                    if (skill.StatusModifiers != null)
                    {
                        for (StatusModifier stMod : skill.StatusModifiers)
                        {
                            if (stMod.SelfUsage)
                            {
                                stMod.addToBattler(cpuBattler);
                            }
                            else
                            {
                                stMod.addToBattler(playerBattler);
                            }
                        }//end for
                    }//end if

                    break;
                }//end if
            }//end for

            // Any type other than ATTACK or HEALING leaves value at 0.
            if (type == EnumSkillTypes.ATTACK)
            {
                //Do attack to the enemy instead heal
                ArrayMap attacks = LibBattle.DoAttackTo(cpuAttackInfo, cpuBattler, playerBattler);
                // The attack map carries TOTAL_DAMAGE and IS_CRITICAL as Integers. IS_CRITICAL is
                // turned into a boolean.
                value = ((Integer) attacks.get("TOTAL_DAMAGE"));

                isCritical = LibUtils.toBool((Integer) attacks.get("IS_CRITICAL"));
            }
            else if (type == EnumSkillTypes.HEALING)
            {
                //The cpu chose healing
                int healAmount = GameEngine.rollDices(cpuAttackInfo.Dices, cpuAttackInfo.DiceSides, cpuAttackInfo.Dmg_Mod);
                // Heals this battler. The value is the Hp actually restored.
                value = this.Heal(healAmount);
            }//end if
        }//end if

        CPUAction action = new CPUAction(skillName, type, value, sfxName, statusModifiers, context);
        action.IsCritical = isCritical;

        return action;
    }//end method

    /**
     * Returns the Hp actually added, so at 18 of 20, healing 5 adds 2. A negative amount lowers
     * CurrentHp with no floor.
     */
    public int Heal(int argAmount)
    {
        int amount = argAmount;
        int newCurrentHp = this.Attributes.CurrentHp + amount;

        if (newCurrentHp > this.Attributes.getMaxHp())
        {
            amount = this.Attributes.getMaxHp() - this.Attributes.CurrentHp;
            newCurrentHp = this.Attributes.getMaxHp();
        }//end if

        this.Attributes.CurrentHp = newCurrentHp;

        return amount;
    }//end method

    public void RemoveFromInventory(int argIdItem, int argQuantity, boolean updateToDatabase, Context context)
    {
        // Ids of 0 or less are ignored.
        if (LibUtils.toDecimal(argIdItem) > 0)
        {
            float qty = argQuantity;

            // A quantity of 0 or less removes one unit.
            if (LibUtils.toInt(qty) <= 0)
            {
                qty = 1;
            }//end if
            else
            {
                qty = LibUtils.toInt(qty);
            }//end if-else

            //Search and removes item
            for (int i = 0; i < this.Inventory.size(); i++)
            {
                ItemModel item = this.Inventory.get(i);

                // Only the first stack with a matching id is changed.
                if (item.IdItem == argIdItem)
                {
                    Item itemInfo = (Item) GameEngine.getItem(item.IdItem);
                    boolean isReusable = false;

                    if (itemInfo != null)
                    {
                        isReusable = itemInfo.Reusable;
                    }//end if

                    //Checks item data and performs the delete of the qty or just a use
                    if (!isReusable)
                    {
                        for (int j = 0; j < qty; j++)
                        {
                            item.Amount--;

                            // Once the stack runs out it is removed and the remaining quantity is
                            // dropped. For example, removing 5 from a stack of 3 just removes the
                            // stack.
                            if (item.Amount <= 0)
                            {
                                //Delete de item from inventory because have none of one
                                this.Inventory.remove(i);

                                //Exit from for
                                break;
                            }
                            else
                            {
                                ItemModel itemInList = this.Inventory.get(i);
                                itemInList.Amount = item.Amount;
                            }//end if-else
                        }//end for
                    }//end if
                    //else if item is reusable there isnt any change or update in the inventory

                    //Exit de main loop
                    break;
                }//end if
            }//end for

            // Saves even when no matching item was found.
            if (updateToDatabase)
            {
                GameShell.saveGame(context);
            }//end if
        }//end if
    }//end method

    /**
     * Recalculate the Equipment atts of the character
     */
    public void CalculateAttributesEquips()
    {
        Item itemModel = null;
        // Starts from a battle copy, so earlier equipment bonuses are discarded and every Current
        // stat restarts from its base.
        Attributes newAtts = new Attributes(this.Attributes, true);

        //Sum of the stats or percentages based on Stat of base
        for (ItemModel model : this.Equips)
        {
            itemModel = (Item) GameEngine.getItem(model.IdItem, null);
            if (itemModel != null)
            {
                for (AttributesModifier att : itemModel.Enhancers)
                {
                    // Bonuses go to the Current stat, except Defense, which goes to Defense
                    // itself, and Hp/Mp, which go to their modifiers.
                    String stat = "Current" + att.Stat;

                    stat = att.Stat.equals("Defense") ? "Defense" : stat;
                    stat = att.Stat.equals("Hp") ? "HpModifier" : stat;
                    stat = att.Stat.equals("Mp") ? "MpModifier" : stat;

                    int currentAtt = newAtts.Get(stat);
                    int amount = att.Amount;

                    int newValue = currentAtt + amount;

                    //Percent modifiers also add the percentage of the base stat
                    if (att.DataType.equals("percent"))
                    {
                        // A percent bonus adds Amount as a flat value and also Amount% of the
                        // base. For example, Strength 20 at 10 percent gains 10 + 2 = 12.
                        newValue += (int) Math.floor(newAtts.Get(att.Stat) * ((float) amount / 100f));
                    }//end if

                    // Equipment never takes a stat below 0, and there is no upper cap here.
                    if (newValue < 0)
                    {
                        newValue = 0;
                    }//end if

                    newAtts.Set(stat, newValue);
                }//end for
            }//end if
        }//end for

        this.Attributes = newAtts;
    }//end method

    /**
     * What the CPU did on its turn, for the battle screen to show.
     */
    public static class CPUAction
    {
        public String SkillName;
        public EnumSkillTypes ActionType;
        public int Value = 0;
        public int IdSound = -1;
        public boolean IsCritical = false;

        /**
         * list of StatusModifiers to add to the player
         */
        public ArrayList<StatusModifier> StatusModifierToAdd = null;

        public CPUAction(String skillUsed, EnumSkillTypes actionType, int value, String effectName, ArrayList<StatusModifier> StatusModifierToAdd, Context context)
        {
            this.SkillName = skillUsed;
            this.ActionType = actionType;
            this.Value = value;
            // The sound name is turned into a resource id here, which is why the Context is
            // needed.
            this.IdSound = LibUtils.getSound(effectName, context, false);
            this.StatusModifierToAdd = StatusModifierToAdd;
        }//end method
    }//end class

}//end class

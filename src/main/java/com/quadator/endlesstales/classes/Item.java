/*
 * Extends ItemModel with the combat, price, requirement and effect data of an item, and applies
 * it. DefaultUseCommand (outside battle, on a player character) and DefaultBattleUse (on a
 * battler) follow the same path. If DontUseDefault is set they only run OnUse. Otherwise they play
 * a sound, test CheckRequirements, and on success push Enhancers into the target's Attributes
 * through CalculateEnhancers before the extra effects. GetCompleteInfoDisplay and
 * GetInfosToDisplay turn the same fields into display text. CalculateItemPrice derives
 * SellingPrice and BuyingPrice from MarketValue. The use command also writes the target back to
 * the shared GameShell.Character and can save the game.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumItemTypes;
import com.quadator.endlesstales.enums.EnumRarity;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Item extends ItemModel implements Cloneable {
    public String Description = "";
    /**
     * Damage is shown as DicesRoll "d" DicesSides plus DamageModifier; a damage row only appears
     * when either dice value is above zero.
     */
    public int DicesRoll = 0;
    public int DicesSides = 0;
    public int DamageModifier = 0;
    /**
     * Only FOOD and POTION items use this; it is added to MinutesUntilStarve, capped at 480.
     */
    public int StarveRecuperationMinutes = 0;

    public float CriticalChance = 0.0f;
    /**
     * When true, both use methods skip every built-in effect and only call OnUse.Execute, so OnUse
     * must be set for such items.
     */
    public boolean DontUseDefault = false;
    public boolean Reusable = false;
    public boolean Readable = false;
    public boolean Tradeable = true;

    public float MarketValue = 0.0f;
    public float Weight = 0.0f;
    public float BuyingPrice = 0.0f;
    public float SellingPrice = 0.0f;

    public String ReaderText = "";
    public String ReaderDisplayImg = null;
    public String SoundEffect = "";
    public String CostDisplay = "";

    public Modifier OnUse, OnEquip, OnUnequip;
    /**
     * May stay null; DefaultBattleUse checks it before iterating.
     */
    public ArrayList<StatusModifier> OnBattleUseModifiers;

    public EnumElements Element = EnumElements.UNDEFINED;

    public ArrayList<UpgradePath> Upgrades = new ArrayList<>();
    public ArrayList<AttributesModifier> Enhancers = new ArrayList<>(); //The modifiers of the item
    public ArrayList<StatusModifier> TimedEnhancers = new ArrayList<>();
    public ArrayList<AttributesModifier> Requirements = new ArrayList<>();
    public ArrayList<ItemModel> ItemsRequirements = new ArrayList<>();
    public ArrayList<Integer> Classes = new ArrayList<>(); //The IDs of the classes that can use the item; if the array is empty, any class can
    public EnumRarity Rarity = EnumRarity.NORMAL;
    public EnumItemTypes Type = EnumItemTypes.MISC;

    public static class UpgradePath {
        int Min_Dmg = 0;
        int Max_Dmg = 0;
        float Weight = 0.0f;
        float CriticalChance = 0.0f;
        float ValueIncrement = 0.0f;
    }

    /**
     * super.clone gives a shallow copy, so the clone shares every list (Enhancers, Requirements,
     * Classes and so on) with this item; changing a list on one changes it on both.
     */
    @Override
    public Item getClone() {
        try{
            return (Item) super.clone();
        }catch(CloneNotSupportedException e){
            // Fallback returns a blank Item with default field values, not a copy.
            return new Item();
        }
    }

    /**
     * With a creature, it checks the attribute minimums and the class list; ItemsRequirements are
     * not looked at then. With null, only the shared character's inventory is checked against
     * ItemsRequirements. Example: a requirement of 10 on a stat where the creature has 9 returns
     * false.
     */
    public boolean CheckRequirements(Creature selectedCreature){
        if(selectedCreature != null){
            Attributes totalAttributes = selectedCreature.Attributes;
            for (AttributesModifier requirement : Requirements) {
                if(totalAttributes.Get(requirement.Stat) < requirement.Amount)
                    return false;
            }
            // An empty Classes list means any class passes; otherwise the creature's IdClass must
            // be in it.
            return Classes.size() <= 0 || Classes.contains(selectedCreature.IdClass);
        }else{
            return GameEngine.checkItemsRequirement(GameShell.Character.Inventory, ItemsRequirements);
        }
    }

    public PlayerCharacter DefaultUseCommand(Creature target, boolean SetonCharacter, boolean showToast,  boolean saveGame){
        return DefaultUseCommand(target, SetonCharacter, showToast, saveGame, null);
    }

    public PlayerCharacter DefaultUseCommand(Creature target, boolean AssignToCreature, boolean showToast,  boolean saveGame,  Context ctx){
        // Precondition: target must be a PlayerCharacter, or this cast throws ClassCastException.
        PlayerCharacter targetChar = (PlayerCharacter) target;
        if(this.DontUseDefault){
            OnUse.Execute(ctx);

        }else{
            // Runs before Attributes is read below, so the enhancers are added to the values this
            // call leaves.
            targetChar.CalculateAttributesEquips();

            Attributes targetAttributes = targetChar.Attributes;

            // The sound is played before the requirement check, so it also plays when the item
            // turns out to be unusable. A default sound id of zero or less is not played.
            if(LibUtils.isFilled(this.SoundEffect))
                LibUtils.getSound(this.SoundEffect,ctx, true);
            else {
                int sound = LibUtils.getSound("USED_ITEM", ctx, false);
                if(sound >0 )
                    GameShell.playSound(sound,ctx);
            }

            // On failure nothing is applied and the game is not saved, but targetChar is still
            // returned unchanged.
            if(CheckRequirements(targetChar)){

                // CalculateEnhancers changes targetAttributes in place and returns it. Attributes therefore
                // end up as the same object with the enhancers added.
                targetChar.Attributes = this.CalculateEnhancers(targetAttributes, false);
                if(this.TimedEnhancers.size() > 0)
                    CalculateTimedEnhancers(targetChar, ctx);

                // Example: 400 minutes left plus 120 from the item gives 520, which is clamped to
                // 480. Negative values are added with no lower bound.
                if((this.Type == EnumItemTypes.FOOD  || this.Type == EnumItemTypes.POTION ) && StarveRecuperationMinutes != 0){
                    targetChar.MinutesUntilStarve += StarveRecuperationMinutes;
                    if(targetChar.MinutesUntilStarve > 480.0f) targetChar.MinutesUntilStarve = 480.0f;
                }

                // Publishes the updated character globally before saving, so the save and later
                // readers see the effects just applied.
                GameShell.Character = targetChar;
                if(saveGame)
                    GameShell.saveGame(ctx);

                if(showToast){
                    // With a context, the localized format string is used; without one, the
                    // message is built from the translated word "Used" and the name.
                    if(ctx != null)
                        LibUtils.showToast(ctx.getString(R.string.menuuseditem, LibUtils.translate(Name)), ctx);
                    else
                        LibUtils.showToast(LibUtils.translate("Used") + " " +  LibUtils.translate(Name), ctx);

                }

            }else{
                LibUtils.showToast(LibUtils.getString("dontmeetrequirementstoitem", ctx), ctx);
            }
        }
        return targetChar;
    }

    /**
     * Changes the given Stats object itself and returns it. capAtMax is passed to each
     * modifier unchanged.
     */
    public Attributes CalculateEnhancers(Attributes Stats, boolean capAtMax){
        // Modifiers are applied in list order on the same object, so each one sees the result of
        // the ones before it.
        for (AttributesModifier itemStat: this.Enhancers) {
           itemStat.Modify(Stats, capAtMax);
        }
        return Stats;
    }

    public void CalculateTimedEnhancers(PlayerCharacter char_, Context ctx){
        for (StatusModifier status :this.TimedEnhancers) {
            status.addToPlayer(char_,ctx);
        }
    }

    /**
     * Needs a non-null ctx, since ctx.getString is called directly. Each InnerInfo row gets a key,
     * a value, an icon looked up as "icon_" plus a lowercased name, and a localized label.
     */
    public InfoDisplay GetCompleteInfoDisplay(Context ctx){

        ArrayList<InnerInfo> Items = new ArrayList<>();
        String requirementsText = "";

        String typename = "";
        if(this.Type != null)
            typename = LibUtils.getEnum(this.Type, ctx);

        Items.add(new InnerInfo("Type",GameEngine.getItemTypeNameToDisplay(typename, ctx), LibUtils.getImage("icon_" + typename.toLowerCase(),ctx),ctx.getString(R.string.Type)));
        Items.add(new InnerInfo("Weight",Weight + "kg",LibUtils.getImage("icon_weight",ctx),ctx.getString(R.string.Weight)));

        if(this.DicesRoll > 0 || this.DicesSides > 0){
            // Example: DicesRoll 2, DicesSides 6, DamageModifier 3 gives "2d6+3". A modifier of -1
            // gives "2d6 -1", since the minus sign comes from the number.
            String sDamage = LibUtils.numberToFixed(this.DicesRoll,0) + "d" + LibUtils.numberToFixed(this.DicesSides, 0);

            if(this.DamageModifier > 0)
                sDamage += "+" + this.DamageModifier;
            else if(this.DamageModifier < 0)
                sDamage += " " + this.DamageModifier;

            Items.add(new InnerInfo("Damage",sDamage, LibUtils.getImage("icon_damage",ctx),ctx.getString(R.string.Damage)));
        }
        // Weapons always get a critical row, even at 0; other items get one only with a positive
        // chance.
        if (this.DicesRoll > 0 || this.DicesSides > 0 || this.CriticalChance > 0.0f){
            String sCriticalChance = LibUtils.numberToFixed(this.CriticalChance,0);
            Items.add(new InnerInfo("Critical %",sCriticalChance, LibUtils.getImage("icon_critical",ctx),ctx.getString(R.string.Critical)));
        }
        for(AttributesModifier enhancer : this.Enhancers){
            String sStatValue = String.valueOf(enhancer.Amount);
            // Enhancers with DataType "percent" get a "%" suffix, for example an Amount of 5 shows
            // as "5%".
            if(enhancer.DataType.equals("percent"))
                sStatValue += "%";
            Items.add(new InnerInfo(enhancer.Stat,sStatValue, LibUtils.getImage("icon_" + enhancer.Stat.toLowerCase(),ctx),LibUtils.getString(enhancer.Stat, ctx)));
        }

        if(this.Requirements.size() >0){
            StringBuilder sbReq = new StringBuilder();
            for (AttributesModifier requirement : this.Requirements) {

                // The first requirement is prefixed with "Require: " and later ones go on new
                // lines, giving "Require: <stat>: 10" then "<stat>: 5".
                if(sbReq.length()>0)
                    sbReq.append("\n");
                else
                    sbReq.append("Require: ");

                sbReq.append(LibUtils.translate(requirement.Stat));
                sbReq.append(": ");
                sbReq.append(requirement.Amount);
            }
            requirementsText += sbReq.toString();
        }
        if(this.Classes.size() > 0){
            if(requirementsText.length()>0) requirementsText +="\n";


            StringBuilder classNames = new StringBuilder();
            // Class ids unknown to GameEngine.getClass are skipped; known names are joined with ",
            // " after "Classes: ".
            for (Integer idClass : this.Classes) {

                CharClass charclass = GameEngine.getClass(idClass);
                if (charclass != null) {
                    if(classNames.length()>0)
                        classNames.append(", ");
                    else
                        classNames.append("Classes: ");

                    classNames.append(LibUtils.translate(charclass.Name));
                }
            }
            requirementsText += classNames.toString();
        }
        if(TwoHanded)
            requirementsText += "\n" + LibUtils.getString("twohands", ctx);

        return new InfoDisplay(Name, Description, null, LibUtils.getImage(this.ImgFile,ctx) ,Items, null, requirementsText);
    }



    /**
     * Unlike GetCompleteInfoDisplay, Damage and Critical are always present, even as "0d0" and
     * "0%", and Type uses the raw enum text. ArrayMap.put replaces existing keys, so an enhancer
     * whose Stat matches an earlier key overwrites it, and the last duplicate wins.
     */
    public  ArrayMap<String, String> GetInfosToDisplay(Context ctx){
        ArrayMap<String, String> theInfo = new ArrayMap<>();
        theInfo.put("Type", this.Type.toString());
        theInfo.put("Weight",this.Weight + "kg");




        String sDamage = LibUtils.numberToFixed(this.DicesRoll,0) + "d" + LibUtils.numberToFixed(this.DicesSides, 0);
        if(this.DamageModifier > 0)
            sDamage += "+" + this.DamageModifier;
        else if(this.DamageModifier < 0)
            sDamage += " " + this.DamageModifier;

        String sCriticalChance = LibUtils.numberToFixed(this.CriticalChance,0);
        theInfo.put("Damage", sDamage);
        theInfo.put("Critical", sCriticalChance + "%");

        for(AttributesModifier enhancer : this.Enhancers){
            String sStatValue = String.valueOf(enhancer.Amount);
                   if(enhancer.DataType.equals("percent"))
                       sStatValue +="%";

            theInfo.put(enhancer.Stat,sStatValue);
        }

        if(this.Requirements.size() >0){
            StringBuilder sbReq = new StringBuilder();
            for (AttributesModifier requirement : this.Requirements) {
                if(sbReq.length()>0)
                    sbReq.append("\n");
                else{
                    // The heading here is the localized "require" string, not the fixed English
                    // text used in GetCompleteInfoDisplay.
                    sbReq.append(LibUtils.getString("require", ctx));
                    sbReq.append(": ");
                }
                sbReq.append(LibUtils.translate(requirement.Stat));
                sbReq.append(": ");
                sbReq.append(requirement.Amount);
            }
            theInfo.put("Requirements", sbReq.toString());        }

        if(this.Classes.size() > 0){
            StringBuilder classNames = new StringBuilder();
            for (Integer idClass : this.Classes) {

                CharClass charclass = GameEngine.getClass(idClass);
                if (charclass != null) {
                    if(classNames.length()>0)
                        classNames.append(", ");

                    classNames.append(LibUtils.translate(charclass.Name));
                }
            }
            theInfo.put("Classes", classNames.toString());
        }
        return theInfo;
    }

    /**
     * Example for the base price: MarketValue 100 with valueBonus 10 gives round(100 + 10) = 110.
     */
    public  void CalculateItemPrice(float valueBonus, int playerLevel){

        float SellingPriceMod = 0.0f;

        int price = Math.round(MarketValue + ((valueBonus /100) * MarketValue) );

        // Levels below 8 keep a modifier of 0. Level 8 gives 4, level 12 gives 4 + floor(6.4) =
        // 10, level 15 gives 15, and level 21 gives 15 + floor(3) = 18.
        if(playerLevel >= 8)
        {
            if(playerLevel == 8)
                SellingPriceMod = (int) Math.floor(playerLevel* 0.5);
            else if(playerLevel <= 15)
                SellingPriceMod = 4 + (int)Math.floor((playerLevel-8)* 1.6);
            else
                SellingPriceMod = 15 +(int)Math.floor((playerLevel-15)/2f);
        }
        // The cap of 50 is first reached at level 85 (15 + 70 / 2).
        if(SellingPriceMod > 50) SellingPriceMod = 50;

        SellingPrice = GameEngine.getItemSellingValue(price,SellingPriceMod);
        BuyingPrice = GameEngine.getItemBuyingValue(price, SellingPriceMod);

        // Keeps the sell value from exceeding the buy value, whatever the two GameEngine formulas
        // return.
        if(SellingPrice > BuyingPrice)
            SellingPrice = BuyingPrice;
    }

    public  Battler DefaultBattleUse(Battler target){
        return DefaultBattleUse(target,null);
    }

    /**
     * Compared with DefaultUseCommand, this works on any Battler. It skips the equipment
     * recalculation, hunger, saving and the success toast, and adds OnBattleUseModifiers instead
     * of TimedEnhancers.
     */
    public  Battler DefaultBattleUse(Battler target, Context ctx){

        if(this.DontUseDefault){
            OnUse.Execute(ctx);
        }else{

            Attributes targetAttributes = target.Attributes;

            if(LibUtils.isFilled(this.SoundEffect))
                LibUtils.getSound(this.SoundEffect,ctx, true);
            else {
                int SndEffect = LibUtils.getSound("USED_ITEM", ctx, false);
                if (SndEffect > 0)
                    GameShell.playSound(SndEffect, ctx);
            }

            if(CheckRequirements(target)){
                // Same in-place change as in DefaultUseCommand: target.Attributes stays the same
                // object, now holding the enhancer effects.
                target.Attributes = this.CalculateEnhancers(targetAttributes, false);

                if(this.OnBattleUseModifiers != null)
                    for (StatusModifier status :this.OnBattleUseModifiers) {
                        status.addToBattler(target);
                    }
            }else{
                LibUtils.showToast(LibUtils.getString("dontmeetrequirementstoitem", ctx), ctx);
            }
        }
        return target;
    }
}

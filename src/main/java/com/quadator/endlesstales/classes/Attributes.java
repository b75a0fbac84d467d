/*
 * Holds a creature's stats, each with a base value and a Current working value; Hp and Mp also
 * carry a modifier that raises their maximum. Get and Set reach fields by a case-insensitive name,
 * which is how AttributesModifier and Battler.CalculateAttributesEquips build names such as
 * "Current" plus a stat at runtime. The copy constructor with forBattle set yields a baseline
 * where equipment bonuses can be re-added from zero, so it must run before those bonuses are
 * applied.
 */
package com.quadator.endlesstales.classes;

public class Attributes implements Cloneable
{
    //NOTES: For Battle use only the variables CurrentStrength, CurrentMagic, CurrentAgility, CurrentCharisma

    public int Hp = 0;
    /**
     * Added to Hp by getMaxHp. Equipment "Hp" enhancers are written here, not into Hp.
     */
    public int HpModifier = 0;
    /**
     * Working hit points. Nothing in this class clamps it to getMaxHp; callers such as
     * Battler.Heal do the capping.
     */
    public int CurrentHp = 0;

    public int MpModifier = 0;
    public int Mp = 0;
    public int CurrentMp = 0;

    public int Strength = 0;
    public int CurrentStrength = 0;

    public int Magic = 0;
    public int CurrentMagic = 0;

    public int Charisma = 0;
    public int CurrentCharisma = 0;

    public int Agility = 0;
    public int CurrentAgility = 0;

    public int Crafting = 0;
    public int CurrentCrafting = 0;

    public int Defense = 0;

    /**
     * Maximum is base plus modifier, e.g. Hp 30 and HpModifier 5 give 35; getMaxMp works the same
     * way.
     */
    public int getMaxHp(){return this.Hp + this.HpModifier;}
    public int getMaxMp(){return this.Mp + this.MpModifier;}

    /**
     * All fields start at zero.
     */
    public Attributes()
    {
    }//end method

    /**
     * Makes an copy of the other Attributes, if the second parameter send true it create an Attribute for battle
     */
    public Attributes(Attributes copyAtt, boolean forBattle)
    {
        // Every field is copied first, so without forBattle the result is a plain field-by-field
        // copy.
        this.Hp = copyAtt.Hp;
        this.CurrentHp = copyAtt.CurrentHp;

        this.Mp = copyAtt.Mp;
        this.CurrentMp = copyAtt.CurrentMp;

        this.HpModifier = copyAtt.HpModifier;
        this.MpModifier = copyAtt.MpModifier;

        this.Strength = copyAtt.Strength;
        this.CurrentStrength = copyAtt.CurrentStrength;

        this.Magic = copyAtt.Magic;
        this.CurrentMagic = copyAtt.CurrentMagic;

        this.Charisma = copyAtt.Charisma;
        this.CurrentCharisma = copyAtt.CurrentCharisma;

        this.Agility = copyAtt.Agility;
        this.CurrentAgility = copyAtt.CurrentAgility;

        this.Crafting = copyAtt.Crafting;
        this.CurrentCrafting = copyAtt.CurrentCrafting;

        this.Defense = copyAtt.Defense;

        // Battle mode clears Defense and both modifiers and resets each Current stat to its base
        // value, e.g. Strength 10 with CurrentStrength 14 gives a copy with CurrentStrength 10.
        // CurrentHp and CurrentMp keep their copied values, so damage taken so far survives the
        // reset.
        if (forBattle)
        {
            this.Defense = 0;
            this.HpModifier = 0;
            this.MpModifier = 0;

            this.CurrentStrength = copyAtt.Strength;
            this.CurrentMagic = copyAtt.Magic;
            this.CurrentCharisma = copyAtt.Charisma;
            this.CurrentAgility = copyAtt.Agility;
            this.CurrentCrafting = copyAtt.Crafting;
        }
    }//end method

    /**
     * Unknown names fall through the switch and return 0 with no error, so a misspelt stat reads
     * as zero rather than failing; a null name throws on toLowerCase.
     */
    public int Get(String att)
    {
        int result = 0;

        switch (att.toLowerCase())
        {
            case "hp":
                result = this.Hp;
                break;
            case "mp":
                result = this.Mp;
                break;
            case "hpmodifier":
                result = this.HpModifier;
                break;
            case "mpmodifier":
                result = this.MpModifier;
                break;
            case "currenthp":
                result = this.CurrentHp;
                break;
            case "currentmp":
                result = this.CurrentMp;
                break;
            case "currentstrength":
                result = this.CurrentStrength;
                break;
            case "currentagility":
                result = this.CurrentAgility;
                break;
            case "currentmagic":
                result = this.CurrentMagic;
                break;
            case "currentcharisma":
                result = this.CurrentCharisma;
                break;
            case "currentcrafting":
                result = this.CurrentCrafting;
                break;
            case "strength":
                result = this.Strength;
                break;
            case "magic":
                result = this.Magic;
                break;
            case "agility":
                result = this.Agility;
                break;
            case "charisma":
                result = this.Charisma;
                break;
            case "crafting":
                result = this.Crafting;
                break;
            case "defense":
                result = this.Defense;
                break;
        }//end switch

        return result;
    }//end method

    /**
     * Accepts the same names as Get. Unknown names are silently ignored and values are stored
     * unclamped; range limits are applied by callers such as AttributesModifier.Modify.
     */
    public void Set(String att, int val)
    {
        switch (att.toLowerCase())
        {
            case "hp":
                this.Hp = val;
                break;
            case "mp":
                this.Mp = val;
                break;
            case "hpmodifier":
                this.HpModifier = val;
                break;
            case "mpmodifier":
                this.MpModifier = val;
                break;
            case "currenthp":
                this.CurrentHp = val;
                break;
            case "currentmp":
                this.CurrentMp = val;
                break;
            case "currentstrength":
                this.CurrentStrength = val;
                break;
            case "currentagility":
                this.CurrentAgility = val;
                break;
            case "currentmagic":
                this.CurrentMagic = val;
                break;
            case "currentcharisma":
                this.CurrentCharisma = val;
                break;
            case "currentcrafting":
                this.CurrentCrafting = val;
                break;
            case "strength":
                this.Strength = val;
                break;
            case "magic":
                this.Magic = val;
                break;
            case "agility":
                this.Agility = val;
                break;
            case "charisma":
                this.Charisma = val;
                break;
            case "crafting":
                this.Crafting = val;
                break;
            case "defense":
                this.Defense = val;
                break;
        }//end switch
    }//end method

    /**
     * Object.clone copies every int field, so the clone's values change independently of the
     * source. Because the class implements Cloneable, the catch branch is not expected to run; its
     * fallback would return all zeros.
     */
    public Attributes getClone()
    {
        try
        {
            return (Attributes) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }

        return new Attributes();
    }//end method
}//end class

/*
 * Describes one damage roll: dice count and sides, flat modifier, critical chance, sound and
 * element. Battler.GetDamageInfo builds it from the creature, and DoCPUAction overwrites the dice,
 * modifier and element when a skill is chosen.
 */
package com.quadator.endlesstales.classes;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.enums.EnumElements;

import java.util.ArrayList;

public class BattleActionInfo
{
    public String Display = "";
    public int Dices = 0;
    public int DiceSides = 0;
    public int Dmg_Mod = 0;
    public float Critical = 0;
    public int IdSoundEffect = R.raw.hit_1;
    public EnumElements Element = EnumElements.UNDEFINED;
    public ArrayList<StatusModifier> StatusModifiers = null;

    public BattleActionInfo()
    {
    }

    /**
     * Element stays UNDEFINED and StatusModifiers stays null here.
     */
    public BattleActionInfo(String display, int dices, int diceSides, int dmg_mod, float critical, int idSoundEffect)
    {
        this.Display = display;
        this.Dices = dices;
        this.DiceSides = diceSides;
        this.Critical = critical;
        this.Dmg_Mod = dmg_mod;
        this.IdSoundEffect = idSoundEffect;
    }//end method
}//end class

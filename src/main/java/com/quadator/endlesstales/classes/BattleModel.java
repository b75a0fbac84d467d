package com.quadator.endlesstales.classes;

/**
 * Class to describe the Battle probabilities to appear
 */
public class BattleModel
{
    /**
     * Set by the Battle constructors.
     */
    public int IdBattle = 0;

    public float AppearChance = 0;
}//end class

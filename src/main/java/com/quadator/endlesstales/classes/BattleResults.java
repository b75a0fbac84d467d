/*
 * Bundles a battle's recompense with its message and result text; Info stays null unless it is
 * assigned after construction.
 */
package com.quadator.endlesstales.classes;

public class BattleResults
{
    public Recompense AllRecompense = null;
    public String Message = null;
    public String Result = null;
    public String Info = null;

    public BattleResults(Recompense allRecompense, String message, String result)
    {
        this.AllRecompense = allRecompense;
        this.Message = message;
        this.Result = result;
    }

}

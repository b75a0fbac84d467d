/*
 * Applies one stat change to an Attributes object, either a flat Amount or a percentage of the
 * stat's current value. The result is written to the Current field of the stat, and for stats
 * other than Hp and Mp to the base field as well.
 */
package com.quadator.endlesstales.classes;

public class AttributesModifier
{
    public String Stat;
    public int Amount;
    public String DataType;
    public float FinalValue;
    public float CurrentValue;
    public float InitialValue;
    public float AdjustedValue;

    public AttributesModifier()
    {
        this.Stat = "";
        this.Amount = 0;
        this.DataType = "value";//all minus "percent" its reinterpreted as value
        this.FinalValue = 0;
        this.CurrentValue = 0;
        this.InitialValue = 0;
        this.AdjustedValue = 0;
    }//end method

    /**
     * Changes the atts passed by argument by this modifiers
     * @return the modified atts
     */
    public Attributes Modify(Attributes atts, boolean capAtMax)
    {
        String stat = this.Stat;
        int amount = this.Amount;
        // "Hp" becomes "CurrentHp"; a Stat that already contains "Current" is used unchanged.
        String current = (!this.Stat.contains("Current") ? "Current" : "") + this.Stat;

        int currentAtt = atts.Get(current);
        int maxAtt = 0;

        // Hp and Mp are capped at their maximum including modifiers; other stats are capped at
        // their base value.
        if (this.Stat.equals("Hp"))
        {
            maxAtt = atts.getMaxHp();
        }
        else if (this.Stat.equals("Mp"))
        {
            maxAtt = atts.getMaxMp();
        }
        else
        {
            maxAtt = atts.Get(this.Stat);
        }

        int newValue = 0;

        if (this.DataType.equals("percent"))
        {
            // Percent is taken from the current value and truncated, e.g. current 40 with amount
            // 25 gives 40 + 10 = 50.
            newValue = currentAtt + (int) ( (amount / 100f) * currentAtt );
        }
        else
        {
            newValue = currentAtt + this.Amount;
        }

        //Max Check
        if (stat.equals("Hp") || stat.equals("Mp") || capAtMax)
        {
            // Hp and Mp are always capped; other stats are capped only when capAtMax is true.
            if (newValue > maxAtt)
            {
                newValue = maxAtt;
            }
        }//end if

        //Final check
        if (newValue < 0)
        {
            // The 0 to 999 range is enforced after the max cap, for every stat.
            newValue = 0;
        }
        else if (newValue > 999)
        {
            newValue = 999;
        }

        //Sync the Current and Max values
        atts.Set(current, newValue);

        if (!(stat.equals("Hp") || stat.equals("Mp")))
        {
            if (!stat.contains("Current"))
            {
                // Keeps base and current in step, so Strength raised from 12 to 15 leaves both
                // fields at 15.
                atts.Set(stat, newValue);
            }
        }//end if-else

        // The argument itself is mutated and returned, not a copy.
        return atts;
    }//end method

}//end class

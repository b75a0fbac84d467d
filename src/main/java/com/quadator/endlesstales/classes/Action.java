package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

/**
 * Describes an action the player can perform: what it requires, how long it takes and what it can
 * reward.
 */
public class Action implements Cloneable
{
    public  int IdAction = 0;
    public String Name = "";
    public String Description = "";

    /**
     * Image file of the Action on display (minibutton)
     */
    public String ImgFile = "";

    /**
     * Items requirement
     */
    public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();

    /**
     * Level or Attributes requirement
     */
    public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<AttributesModifier>();

    /**
     * Variables requirements
     */
    public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();

    /**
     * Modifier executed before the action is performed
     */
    public Modifier OnExecute = null;

    /**
     * Minutes need to execute this action
     */
    public float MinExecutionTime = 0;
    public float MaxExecutionTime = 0;

    /**
     * Final reward per execution
     */
    public ArrayList<ItemModel> PossibleRecompense = new ArrayList<>();
    public int MinExperience = 0;
    public int MaxExperience = 0;
    public int MinGold = 0;
    public int MaxGold = 0;

    /**
     * Max Times is possible to execute this action cumulative
     */
    public int MaxCumulativeTriggers = 1;

    public int CurrentTriggeredTimes = 0;

    /**
     * Se anade esta propiedad para identificar que las stats, los items y las variables se cumplen
     */
    public boolean RequirementsFulfilled = false;

    /**
     * Define that action is always visible disregard the requirements
     */
    public boolean AlwaysVisible = false;

    public boolean IsCustomExecuted = false;

    //region Clone and constructors

    public Action()
    {
    }

    /**
     * Shallow copy. The requirement lists, the variable map, OnExecute and PossibleRecompense are
     * shared with the original, so changing them through the clone changes both.
     */
    public Action getClone()
    {
        try
        {
            return (Action) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }

        return new Action();
    }//end method

    /**
     * Executes the action and builds its result (time passed, items, experience and gold)
     */
    public ActionResult Execute(Context context)
    {
        // OnExecute runs before the clock moves and before any reward is rolled.
        if (this.OnExecute != null)
        {
            this.OnExecute.Execute(context);
        }

        ActionResult result = new ActionResult();

        //Set the Total minutes passed
        int minutes = LibUtils.getRandom(LibUtils.toInt(this.MinExecutionTime), LibUtils.toInt(this.MaxExecutionTime));
        result.TimePassed = minutes;
        // The game clock advances by the same rolled minutes that the result reports.
        GameEngine.addMinutesToGameClock(minutes);

        //Calculates items chance
        for (ItemModel item : PossibleRecompense)
        {
            // Each item is rolled on its own and kept when the roll is at most its Chance. The
            // same ItemModel object is added to the result, not a copy.
            int chance = LibUtils.toInt(item.Chance);
            int rand = LibUtils.getRandom();

            if (rand <= chance)
            {
                result.Items.add(item);
            }
        }//end for

        //Set others things
        String resultMessage = LibUtils.getString(this.Name + "Results", context);
        // When the action-specific text comes back empty, the generic ActionResults text is used.
        if (resultMessage.length() == 0)
        {
            resultMessage = LibUtils.getString("ActionResults", context);
        }

        // The result's Name carries the result message, not the action's own Name.
        result.Name = resultMessage;
        result.Experience = LibUtils.getRandom(this.MinExperience, this.MaxExperience);
        result.Gold = LibUtils.getRandom(this.MinGold, this.MaxGold);
        result.ImgFile = this.ImgFile;
        result.Description = this.Description;

        return result;
    }//end method

    //endregion

    /**
     * Checks if the action fits the requirements of the player pjCharacter
     */
    public String checkAllRequirements(PlayerCharacter pjCharacter)
    {
        // All three checks run first, but only the first failure is reported, in the order items,
        // stats, variables. RequirementsFulfilled is updated as a side effect.
        String result = "";
        boolean passItemReq = GameEngine.checkItemsRequirement(pjCharacter.Inventory, this.ItemsRequirements);
        boolean passStatsReq = GameEngine.checkStatsRequirement(pjCharacter.Attributes, this.StatsRequirements);
        boolean passVariablesReq = GameEngine.checkVariablesRequirement(pjCharacter.Variables, this.VariableRequirements);

        if (!passItemReq)
        {
            result = "NEED_ITEMS";
            this.RequirementsFulfilled = false;
            return result;
        }//end if

        if (!passStatsReq)
        {
            result = "NEED_STATS";
            this.RequirementsFulfilled = false;
            return result;
        }//end if

        if (!passVariablesReq)
        {
            result = "NEED_VARIABLES";
            this.RequirementsFulfilled = false;
            return result;
        }//end if

        this.RequirementsFulfilled = true;
        result = "OK";

        return result;
    }//end method

}//end class

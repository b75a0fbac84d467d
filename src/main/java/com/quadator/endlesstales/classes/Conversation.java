/*
 * Plain data for one conversation entry: its text, colour and NPC reaction, its level, item, stat,
 * variable, day and gold requirements, its Stage and ToStage numbers, and the OnSelect Modifier,
 * which defaults to null.
 */
package com.quadator.endlesstales.classes;

import android.util.ArrayMap;

import java.util.ArrayList;

public class Conversation
{
    public int IdConversation = 0;
    public String Description = "";
    public int LevelRequirement = 0;
    public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();
    public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<AttributesModifier>();
    public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();
    public ArrayMap<Integer, String> DaysRequirements = new ArrayMap<Integer, String>();
    public int GoldRequirement = 0;
    public String Color = "";
    public int Stage = 0;
    public String NpcReaction = "";
    public int ToStage = 0;
    public Modifier OnSelect = null;
}

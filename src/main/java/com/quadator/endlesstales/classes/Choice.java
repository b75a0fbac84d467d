/*
 * Plain data for one selectable option: its text and colour, its level, item, stat and variable
 * requirements, and the OnSelect Modifier, which stays null until assigned.
 */
package com.quadator.endlesstales.classes;

import android.util.ArrayMap;

import java.util.ArrayList;

public class Choice
{
	public int IdChoice = 0;
	public String Description = "";
	public Modifier OnSelect;
	public int LevelRequirement = 0;
	public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();
	public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<AttributesModifier>();
	public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();
	public String Color = "";
}

/*
 * Holds one character class's starting stats, initial skills and items, alignment and per-stat
 * cost tables, and applies them to a new PlayerCharacter. SetCharacterInitialAttributesAndItems
 * copies the start values onto the character and then gives it a fixed set of items by id,
 * equipping some of them. getStatCost selects the cost table that matches the stat and returns the
 * cost of the first amount limit the amount falls under, or 3 when no limit matches.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.enums.EnumStat;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class CharClass
{
	public int IdClass = 0;
	public String Name = "";
	public String ImgFile = "";
	public String FileName = "";
	public String Description = "";
	public int StartHp = 0;
	public int StartMp = 0;
	public int StartStrength = 0;
	public int StartMagic = 0;
	public int StartCharisma = 0;
	public int StartAgility = 0;
	/**
	 * Each cost table maps an amount limit (key) to the cost (value) that applies below it;
	 * getStatCost reads the table that matches the requested stat.
	 */
	public ArrayMap<Integer, Integer> HpCost = new ArrayMap<Integer, Integer>();
	public ArrayMap<Integer, Integer> MpCost = new ArrayMap<Integer, Integer>();
	public ArrayMap<Integer, Integer> StCost = new ArrayMap<Integer, Integer>();
	public ArrayMap<Integer, Integer> MgCost = new ArrayMap<Integer, Integer>();
	public ArrayMap<Integer, Integer> ChCost = new ArrayMap<Integer, Integer>();
	public ArrayMap<Integer, Integer> AgCost = new ArrayMap<Integer, Integer>();
	public ArrayList<SkillModel> InitialSkills = new ArrayList<SkillModel>();
	public ArrayList<ItemModel> InitialItems = new ArrayList<ItemModel>();
	public int InitialAlignment = 0;
	
	public void SetCharacterInitialAttributesAndItems(PlayerCharacter PCharacter, Context Context)
	{	
		if (PCharacter != null)
		{
			PCharacter.Attributes.Hp = StartHp;
			PCharacter.Attributes.Mp = StartMp;
			PCharacter.Attributes.Strength = StartStrength;
			PCharacter.Attributes.Magic = StartMagic;
			PCharacter.Attributes.Charisma = StartCharisma;
			PCharacter.Attributes.Agility = StartAgility;
			// Skills and Inventory are given this class's own list objects, not copies, so a
			// change made through the character is also seen through InitialSkills and
			// InitialItems.
			PCharacter.Skills = InitialSkills;
			PCharacter.Inventory = InitialItems;
			PCharacter.Alignment = InitialAlignment;		

			//give equipment
			PCharacter.AddToInventory(4001, 1, false, Context);
			PCharacter.EquipItem(4001, false, false, Context);
			PCharacter.AddToInventory(1001, 1, false, Context);
			PCharacter.EquipItem(1001, false, false, Context);
			PCharacter.AddToInventory(4201, 1, false, Context);
			PCharacter.EquipItem(4201, false, false, Context);

			// These two ids are only added to the inventory and are not equipped, unlike the three
			// items above, which are each added before their EquipItem call.
			PCharacter.AddToInventory(3004, 1, false, Context);
			PCharacter.AddToInventory(2011, 1, false, Context);
		}
	}

	public String getDescription (Context context)
	{
		// The string key is the lower-cased FileName followed by "classdescription", so FileName
		// "Warrior" looks up "warriorclassdescription"; the Description field is not used here.
		return LibUtils.getString(this.FileName.toLowerCase() + "classdescription", context);
	}

	public int getStatCost(EnumStat Stat, int Amount)
	{
		// Uses the strict comparison, so an amount exactly equal to a limit does not take that
		// limit's cost.
		return getStatCost(Stat, Amount, false);
	}

	public int getStatCost(EnumStat Stat, int Amount, boolean UseEqual)
	{
		// 3 is the fallback when no limit matches; for a stat outside the six handled below,
		// CostArray stays empty and the loop never runs.
		int Cost = 3;
		ArrayMap<Integer, Integer> CostArray = new ArrayMap<Integer, Integer>();

		if (Stat == EnumStat.HP) CostArray = this.HpCost;
		else if (Stat == EnumStat.MP) CostArray = this.MpCost;
		else if (Stat == EnumStat.STRENGTH) CostArray = this.StCost;
		else if (Stat == EnumStat.MAGIC) CostArray = this.MgCost;
		else if (Stat == EnumStat.CHARISMA) CostArray = this.ChCost;
		else if (Stat == EnumStat.AGILITY) CostArray = this.AgCost;

		for (int idLimit : CostArray.keySet())
		{
			// With the table {10:2, 20:4}, visiting 10 before 20, Amount 10 costs 2 when UseEqual
			// is true but 4 when it is false, because 10 < 10 fails; Amount 25 matches neither
			// limit and keeps the default 3.
			if (UseEqual && Amount <= idLimit)
			{
				 Cost = CostArray.get(idLimit);
				 break;
			}
			else if (Amount < idLimit)
			{
				 Cost = CostArray.get(idLimit);
				 break;
			}
		}
    	return Cost;
	}
}

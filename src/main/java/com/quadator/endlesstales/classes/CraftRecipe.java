/*
 * Describes a crafting recipe, meaning the required items, the crafted item id, a success rate and
 * a production time, and carries it out against a character. Convenience constructors build the
 * requirement list from one or two item ids. DoCraft takes the ingredients out of the inventory,
 * advances the game clock and rolls for success, adding the crafted item only when the roll
 * succeeds.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class CraftRecipe
{
	public int IdCraftRecipe = 0;
	public String Name = "";
	public String Description = "";
	public String Type = "";
	public String ImgFile = "";
	public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();
	public int CraftedItemId = 0;
	public int SuccessRate = 100;
	public int ProductionTime = 0;

	//Default constructor
	public CraftRecipe() {}

	//Constructors
	public CraftRecipe(int ProductionTime, int CraftedItemId, int RequiredItemId)
	{
		this.ProductionTime = ProductionTime;
		this.CraftedItemId = CraftedItemId;

		// Ids of zero or below are skipped, so passing 0 makes a recipe with no requirements; each
		// required item counts as an amount of 1.
		if (RequiredItemId > 0)
		{
			ItemModel Item1 = new ItemModel();
			Item1.IdItem = RequiredItemId;
			Item1.Amount = 1;
			this.ItemsRequirements.add(Item1);
		}
	}

	public CraftRecipe(int ProductionTime, int CraftedItemId, int RequiredItemId1, int RequiredItemId2)
	{
		this.ProductionTime = ProductionTime;
		this.CraftedItemId = CraftedItemId;

		if (RequiredItemId1 > 0)
		{
			ItemModel Item1 = new ItemModel();
			Item1.IdItem = RequiredItemId1;
			Item1.Amount = 1;
			this.ItemsRequirements.add(Item1);
		}
		if (RequiredItemId2 > 0)
		{
			ItemModel Item1 = new ItemModel();
			Item1.IdItem = RequiredItemId2;
			Item1.Amount = 1;
			this.ItemsRequirements.add(Item1);
		}
	}

	public Item DoCraft(PlayerCharacter Character, Context context)
	{
		// A null character falls back to GameShell.Character; if both are null nothing is consumed
		// and null is returned.
		if (Character == null && GameShell.Character != null)
			Character = GameShell.Character;

		Item CraftedItem = null;
		if (Character != null)
		{
			CraftedItem = (Item) GameEngine.getItem(CraftedItemId);
			// Ingredients are removed before the success roll, so they are used up even when the
			// craft fails.
			for (ItemModel iteminfo : this.ItemsRequirements)
				Character.RemoveFromInventory(iteminfo.IdItem, iteminfo.Amount, context);

			int Random = LibUtils.getRandom();
			int UseChance = this.SuccessRate;
			int Minutes = this.ProductionTime;

			// Time passes whatever the outcome of the roll.
			if (Minutes > 0)
				GameEngine.addMinutesToGameClock(Minutes);

			// Succeeds when the random value is at most SuccessRate; the returned Item comes from
			// GameEngine.getItem, while the inventory receives the id.
			if (Random <= UseChance)
			{
				Character.AddToInventory(this.CraftedItemId, 1, context);
			}
			else
			{
				// A failed roll returns null, the same as when there is no character.
				CraftedItem = null;
			}
		}

		return CraftedItem;
	}
}

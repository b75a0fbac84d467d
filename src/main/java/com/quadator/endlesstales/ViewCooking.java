/*
 * Drives a two-slot cooking screen. The player fills the slots from a working copy of the
 * character's inventory, and every change re-runs recipe matching to show the resulting dish and
 * its time and to enable the craft button. The copy (VirtualInventory) absorbs picks and returns,
 * so the real inventory changes only when a recipe is crafted. onCreate clears the slots and
 * clones the inventory, onCreateView binds the views, and onResume loads the recipes and then
 * calls updateScreen, which needs those views bound. Crafting saves the game, applies the recipe
 * to the character, rebuilds the copy and re-reserves whatever ingredients are still available.
 */
package com.quadator.endlesstales;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quadator.endlesstales.classes.CraftRecipe;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerListItems;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ViewCooking extends Fragment
{
	private TextView ItemResultName;
	private TextView ProductionTimeDisplay;
	private ImageView ImgItem1;
	private ImageView ImgItem2;
	private ImageView ItemResultImg;
	private TextView NameItem1;
	private TextView NameItem2;
	private Cnx_Button BtnCraft;

    public static ViewCooking newInstance() {
        return new ViewCooking();
    }

    /**
     * Maps slot number to the chosen ingredient. After clearProduction both keys 0 and 1 exist,
     * possibly holding null. ArrayMap orders Integer keys by their value, so setValueAt(slot, ...)
     * by index hits the matching slot key.
     */
    public final ArrayMap<Integer, ItemModel> Ingredients = new ArrayMap<>();
	public ArrayList<CraftRecipe> AllRecipes = new ArrayList<>();
	/**
	 * Set by the last verifyRecipe call; both this and CraftedItem are null when the filled slots
	 * match no recipe.
	 */
	public CraftRecipe CraftRecipe;
	public ItemModel CraftedItem = null;
	/**
	 * Clones of the character's items whose amounts are reduced by whatever currently sits in the
	 * slots.
	 */
	public final ArrayList<ItemModel> VirtualInventory = new ArrayList<>();
	private ContentDialog Dialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Slots get their null placeholders before any view code reads them.
		clearProduction();
		if(GameShell.Character != null && GameShell.Character.Inventory != null)
		{
			for(ItemModel oItem : GameShell.Character.Inventory)
			{
				// Clones are used so lowering amounts while picking never changes the character's
				// real items.
				VirtualInventory.add(oItem.getClone());
			}
		}
		GameShell.CurrentFragmentViewName = "Craft";
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cooking, container, false);
		ItemResultName = v.findViewById(R.id.cooking_item_result_name);
		NameItem1 = v.findViewById(R.id.cooking_item_box_1_name);
		NameItem2 = v.findViewById(R.id.cooking_item_box_2_name);
		ProductionTimeDisplay = v.findViewById(R.id.cooking_cooking_time);
		ImgItem1 = v.findViewById(R.id.cooking_item_box_1_img);
		ImgItem2 = v.findViewById(R.id.cooking_item_box_2_img);
		// Tapping a slot empties it if it is filled, otherwise it opens the ingredient picker for
		// that slot.
		ImgItem1.setOnClickListener(vw -> onTapItem(0));
		ImgItem2.setOnClickListener(vw -> onTapItem(1));
		ItemResultImg = v.findViewById(R.id.cooking_item_result_img);
		BtnCraft = v.findViewById(R.id.cooking_btn_craft);
		BtnCraft.setOnClickListener(vw -> onTapCraft());
        return v;
    }

	@Override
	public void onResume()
	{
		super.onResume();
		fillRecipesList();
		GameEngine.updateTopToolbar(getView(), getString(R.string.Kitchen), false, false);
		updateScreen();
	}

	public void updateScreen()
	{
		// Starts disabled; only a matched recipe below turns crafting back on.
		BtnCraft.setIsClickable(false);
		ProductionTimeDisplay.setText("");
		ItemResultName.setText("");
		for(int Loop=0; Loop < 2; Loop++)
		{
			ItemModel oItem = Ingredients.get(Loop);
			float Transparency = 1;
			// An empty slot keeps this placeholder icon and is drawn at 60% opacity.
			Drawable ItemIcon= LibUtils.getImageDrawable("icon_equip_item", requireContext());
			String ItemName = "";
			if(oItem != null)
			{
				ItemIcon = LibUtils.getImageDrawable(oItem.ImgFile, requireContext());
				ItemName = oItem.Name;
			}
			else
			{
				Transparency = 0.6f;
			}
			if(Loop == 0)
			{
				ImgItem1.setImageDrawable(ItemIcon);
				NameItem1.setText(ItemName);
				ImgItem1.setAlpha(Transparency);
			}
			else
			{
				ImgItem2.setImageDrawable(ItemIcon);
				NameItem2.setText(ItemName);
				ImgItem2.setAlpha(Transparency);
			}
		}
		// Refreshes CraftedItem and CraftRecipe, which the branch below reads.
		verifyRecipe();
		if(CraftedItem != null)
		{
			Drawable ResultItemIcon = LibUtils.getImageDrawable(CraftedItem.ImgFile, requireContext());
			ItemResultImg.setImageDrawable(ResultItemIcon);
			ItemResultName.setText(CraftedItem.Name);
			ItemResultImg.setAlpha(1);
			// For example, a ProductionTime of 25 gives "25 " plus the minutes string, which is
			// then put into the cookingTime template.
			String ProdTimeStr = CraftRecipe.ProductionTime + " " + getString(R.string.minutes);
			ProdTimeStr = LibUtils.getString("cookingTime", ProdTimeStr, requireContext());
			ProductionTimeDisplay.setText(ProdTimeStr);
			BtnCraft.setIsClickable(true);
		}
		else
		{
			ItemResultImg.setAlpha(0.6f);
			Drawable ResultItemIcon = LibUtils.getImageDrawable("icon_dish", requireContext());
			ItemResultImg.setImageDrawable(ResultItemIcon);
		}
	}

	/**
	 * Picks the first recipe whose requirement count equals the number of filled slots and whose
	 * every required id can be consumed from the slot ids. For example, with slots holding ids A
	 * and A, a recipe needing A and A removes A twice and matches, while a recipe needing A and B
	 * fails on B.
	 */
	void verifyRecipe()
	{
		CraftedItem = null;
		CraftRecipe = null;
		ArrayList<Integer> Ingrds = new ArrayList<>();
		for(int Loop=0;Loop<2;Loop++)
		{
			ItemModel ItemAt = Ingredients.get(Loop);
			if(ItemAt != null) Ingrds.add(ItemAt.IdItem);
		}
		if(Ingrds.size() > 0)
		{
			for(CraftRecipe oRecipe : AllRecipes)
			{
				// The count check stops a one-ingredient recipe from matching when two slots are
				// filled.
				if(oRecipe.ItemsRequirements.size() == Ingrds.size())
				{
					boolean CanBeCrafted = true;
					for(ItemModel oIngrdnt : oRecipe.ItemsRequirements)
					{
						if(!Ingrds.contains(oIngrdnt.IdItem))
						{
							CanBeCrafted = false;
							break;
						}
						else
						{
							// Consume the matched ingredient so duplicates must be present twice
							int Index = Ingrds.indexOf(oIngrdnt.IdItem);
							if(Index > -1)
							{
								Ingrds.remove(Index);
							}
						}
					}
					if(CanBeCrafted)
					{
						CraftRecipe = oRecipe;
						CraftedItem = GameEngine.getItem(CraftRecipe.CraftedItemId);
						return;
					}
					else
					{
						// The failed attempt already removed the ids it matched, so the list is
						// rebuilt from the slots before the next recipe is tried.
						Ingrds.clear();
						for(int Loop=0;Loop<3;Loop++)
						{
							ItemModel ItemAt = Ingredients.get(Loop);
							if(ItemAt != null) Ingrds.add(ItemAt.IdItem);
						}
					}
				}
			}
		}
	}

	void onTapItem(int slot)
	{
		ItemModel IngrdnItem = Ingredients.get(slot);
		if(IngrdnItem != null)
		{
			// A filled slot is emptied and its item goes back to the working inventory instead of
			// the picker opening.
			returnItemToInventory(IngrdnItem);
			Ingredients.setValueAt(slot,null);
			updateScreen();
			return;
		}
		String DialogTitle = getString(R.string.Choose) + " " + LibUtils.translate("Item");
		ArrayList<Item> InvItemsList = new ArrayList<>();
		for(int Index = 0; Index < VirtualInventory.size(); Index++)
		{
			// The picker lists item definitions from GameEngine with the amount taken from the
			// working copy, and only items marked as cooking ingredients are included.
			Item ItemAt = (Item) GameEngine.getItem(VirtualInventory.get(Index).IdItem);
			if(ItemAt != null && ItemAt.CanBeCookingIngredient)
			{
				ItemAt.Amount = VirtualInventory.get(Index).Amount;
				InvItemsList.add(ItemAt);
			}
		}
		DisplayerListItems DisplayList = new DisplayerListItems(requireContext(), InvItemsList, "dish", (view, SelectedItem, Position) -> {
			onSelectItem(SelectedItem, slot);
		});
		Dialog = new ContentDialog().newInstance(DisplayList, true, DialogTitle);
		GameEngine.showDialog(Dialog);
	}

	/**
	 * Adds one unit back to the working-inventory entry with the same id. If no such entry exists,
	 * because it was removed when its last unit was picked, the item is appended with amount 1.
	 */
	void returnItemToInventory(ItemModel ReturningIngredient)
	{
		int Id = ReturningIngredient.IdItem;
		boolean FoundAtInventory = false;
		for(int Index = 0; Index < VirtualInventory.size(); Index++)
		{
			ItemModel ItemAt = VirtualInventory.get(Index);
			if(ItemAt.IdItem == Id)
			{
				VirtualInventory.get(Index).Amount += 1;
				FoundAtInventory = true;
				// Setting Index to the size ends the loop after the first id match.
				Index = VirtualInventory.size();
			}
		}
		if(!FoundAtInventory)
		{
			ReturningIngredient.Amount = 1;
			VirtualInventory.add(ReturningIngredient);
		}
	}

	/**
	 * Takes one unit from the entry with the matching id. An entry that reaches zero is removed,
	 * so the picker stops offering it.
	 */
	void removeItemFromInventory(ItemModel IngrdnItem)
	{
		for(int Index = 0; Index < VirtualInventory.size(); Index++)
		{
			ItemModel ItemAt = VirtualInventory.get(Index);
			if(ItemAt.IdItem == IngrdnItem.IdItem)
			{
				VirtualInventory.get(Index).Amount--;
				if(VirtualInventory.get(Index).Amount <= 0)
					VirtualInventory.remove(Index);
				else
					VirtualInventory.get(Index).Amount = ItemAt.Amount;
				Index = VirtualInventory.size();
			}
		}
	}

	void onSelectItem(ItemModel SelItem, int slot)
	{
		// A null selection only closes the dialog and redraws.
		if(SelItem != null)
		{
			Ingredients.setValueAt(slot, SelItem);
			removeItemFromInventory(SelItem);
		}
		closeDialog();
		updateScreen();
	}

	void closeDialog()
	{
		if(Dialog != null)
		{
			if(Dialog.isVisible())
			{
				Dialog.Close();
				Dialog = null;
			}
		}
	}

	void onTapCraft()
	{
		// If no recipe matched, nothing is crafted and the screen is only redrawn.
		if(CraftedItem != null)
		{
			GameEngine.saveGame(requireContext());
			CraftRecipe.DoCraft(GameShell.Character, requireContext());
			GameShell.playSound(LibUtils.getSound("EVENT", requireContext()), requireContext());
			String CraftResultMsg = LibUtils.getString("gotItem", CraftedItem.Name, requireContext());
			LibUtils.showToast(CraftResultMsg,Toast.LENGTH_LONG, "success",requireContext());
			// The working copy is rebuilt from the character's inventory as it stands after
			// DoCraft, dropping the reservations made while picking.
			VirtualInventory.clear();
			for(ItemModel oItem : GameShell.Character.Inventory)
			{
				VirtualInventory.add(oItem.getClone());
			}
			finishProduction();
		}
		updateScreen();
	}

	/**
	 * Keeps the same ingredients in the slots for another batch. Each slot whose item is still in
	 * the rebuilt copy reserves one unit again; otherwise the slot is emptied. For example, with
	 * two slots of id A and 1 A left, the first slot takes it and the entry is removed, so the
	 * second slot finds nothing and is cleared.
	 */
	void finishProduction()
	{
		for(int Loop=0; Loop < 2; Loop++)
		{
			ItemModel oIngredient = Ingredients.get(Loop);
			if(oIngredient != null)
			{
				ItemModel ItemFromInv = null;
				for(int Index=0;Index < VirtualInventory.size(); Index++)
				{
					ItemModel ItemAt = VirtualInventory.get(Index);
					if(ItemAt.IdItem == oIngredient.IdItem)
					{
						ItemFromInv = ItemAt;
						break;
					}
				}
				if(ItemFromInv != null && ItemFromInv.Amount > 0)
				{
					removeItemFromInventory(oIngredient);
				}
				else
				{
					// put on an existing key replaces the value, so both slot keys stay present.
					Ingredients.put(Loop, null);
				}
			}
		}
		CraftedItem = null;
		CraftRecipe = null;
	}

	/**
	 * Both keys are added back with null so that later get(0), get(1) and setValueAt by index see
	 * two entries.
	 */
	void clearProduction()
	{
		Ingredients.clear();
		Ingredients.put(0, null);
		Ingredients.put(1, null);
		CraftedItem = null;
		CraftRecipe = null;
	}

	/**
	 * The recipe list is rebuilt from scratch on every resume, so matching only sees these eight
	 * entries.
	 */
	void fillRecipesList()
	{
		AllRecipes = new ArrayList<>();
		CraftRecipe recipe1 = new CraftRecipe(25, 3004, 3003);
		CraftRecipe recipe2 = new CraftRecipe(15, 3023, 3021);
		CraftRecipe recipe3 = new CraftRecipe(20, 3024, 3022);
		CraftRecipe recipe4 = new CraftRecipe(20, 3030, 3029);
		CraftRecipe recipe5 = new CraftRecipe(30, 3031, 3029, 3012);
		CraftRecipe recipe6 = new CraftRecipe(15, 3029, 3028);
		CraftRecipe recipe7 = new CraftRecipe(30, 3032, 3033, 3028);
		CraftRecipe recipe8 = new CraftRecipe(40, 3084, 3003, 3003);
		AllRecipes.add(recipe1);
		AllRecipes.add(recipe2);
		AllRecipes.add(recipe3);
		AllRecipes.add(recipe4);
		AllRecipes.add(recipe5);
		AllRecipes.add(recipe6);
		AllRecipes.add(recipe7);
		AllRecipes.add(recipe8);
	}
}

/*
 * Holds a mount's data and its saddlebag of item stacks, with Slots limiting the number of
 * distinct stacks. addToSaddlebag merges into an existing stack or opens a new one, and
 * removeFromSaddlebag reduces a stack and drops it at zero.
 */
package com.quadator.endlesstales.classes;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Mount implements Cloneable {
	
	public int IdMount = 0;
	public String Name = "";
	public String ImgFile = "";
	public int Speed = 0;
	public int Slots = 0;
	public ArrayList<ItemModel> Items = new ArrayList<ItemModel>();
	
	
	/**
	 * super.clone copies the fields shallowly, so the clone shares the same Items list. If cloning
	 * fails, a default Mount is returned instead.
	 */
	public Mount getClone()
	{
		Mount obj = null;
		try {
			obj = (Mount)super.clone();
		} catch (CloneNotSupportedException e) {
			obj = new Mount();
		}
		return obj;
	}
	
	/**
	 * Unknown or non-positive ids are ignored. An existing stack grows with no slot check, while a
	 * new stack needs a free slot: with Slots 3 and three stacks, a new id is silently dropped.
	 */
	public void addToSaddlebag(int IdItem, int Amount) {
		if (IdItem > 0) {
			Item itemInfo = (Item) GameEngine.getItem(IdItem);
			if (itemInfo != null) {
				boolean updated = false;
				for (int i = 0; i < this.Items.size(); i++) {
					ItemModel itemModel = this.Items.get(i);
					if (itemModel.IdItem == IdItem) {
						itemModel.Amount += Amount;
						updated = true;
						break;
					}
				}
				if(!updated)
				{
					// No free slot left for a new item
					if (!(this.Items.size() + 1 <= this.Slots))
						return;
					ItemModel obj = getModelFromItem(itemInfo);
					obj.Amount = Amount;
					this.Items.add(obj);
				}
			}
		}
	}

	private ItemModel getModelFromItem(Item itemInfo) {
		ItemModel obj = new ItemModel(itemInfo.IdItem, 1);
		obj.ImgFile = itemInfo.ImgFile;
		obj.OutBattleUsage = itemInfo.OutBattleUsage;
		obj.SlotPart = itemInfo.SlotPart;
		obj.InBattleUsage = itemInfo.InBattleUsage;
		obj.Name = itemInfo.Name;
		return obj;
	}
	
	public void removeFromSaddlebag(int IdItem, int Amount) {
		if (LibUtils.toDecimal(IdItem) > 0) {
			// At least 1 is removed, and the stack is deleted once it reaches 0 or below; for
			// example a stack of 2 with Amount 5 is removed entirely.
			int amountCompare = Math.max(LibUtils.toInt(Amount), 1);
			for (int i = 0; i < this.Items.size(); i++) {
				ItemModel itemModel = this.Items.get(i);
				if (itemModel.IdItem == IdItem) {
					itemModel.Amount -= amountCompare;
					if (itemModel.Amount <= 0) {
						this.Items.remove(i);
					}
					break;
				}
			}
		}
	}

}

package com.quadator.endlesstales.classes;

import android.content.Context;

import com.quadator.endlesstales.enums.EnumSlotPart;
import com.quadator.endlesstales.utils.LibUtils;

public class ItemModel implements Cloneable {
    public int IdItem = 0; //Id of the item
    public String ImgFile = "";
    public int Icon = -1;
    public int Amount = 0; //Start Amount
    public int Chance = 0; //Possibility to draw the item
    public String Name = "";
    public EnumSlotPart SlotPart = EnumSlotPart.NONE; //If the item can be equipped on the character, this holds the slot where it is equipped
    public boolean TwoHanded = false;
    public String TWeight = "0kg";
    public boolean InBattleUsage = false;
    public boolean OutBattleUsage = false;
    public boolean CanBeRawMaterial = false;
    public boolean CanBeCookingIngredient = false;

    public ItemModel(){}

    public ItemModel(int IdItem, int amount){
        this.IdItem = IdItem;
        this.Amount = amount;
    }

    public ItemModel(int IdItem, EnumSlotPart slot){
        this.IdItem = IdItem;
        this.SlotPart = slot;
    }

    /**
     * Object.clone is shallow. The fallback keeps only IdItem and Amount.
     */
    public ItemModel getClone(){

        try{
            return (ItemModel) super.clone();
        }catch(CloneNotSupportedException e){
            return new ItemModel(IdItem,Amount);
        }
    }


    /**
     * A null slot is not equippable. Otherwise the item is equippable unless LibUtils.getEnum
     * gives "None" for the slot.
     */
    public boolean IsEquippable(Context ctx){
        return this.SlotPart != null && !LibUtils.getEnum(this.SlotPart, ctx).equals("None");
    }

}

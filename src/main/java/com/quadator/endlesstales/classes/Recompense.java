/*
 * A reward of experience, gold and items that can be given to a character and shown as an
 * InfoDisplay. GiveTo grants experience through GameEngine, adds each item and then adds gold,
 * with toasts and saves turned off for both, so saving is left to the caller. GetInfoDisplay lists
 * each known item with its amount, rarity colour and image, then always adds Gold and Experience
 * entries, even when they are zero.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Recompense{
    public int IdRecompense =0;
    public String Name="";
    public String ImgFile="";
    public String Description = "";
    public String Type = "";
    public int Experience=0;
    public int Gold=0;
    public ArrayList<ItemModel> Items = new ArrayList<ItemModel>();

    public Recompense(){}
    /**
     * Takes gold before experience, the reverse of the field order. The caller's list is stored as
     * it is, so later changes to that list change the reward.
     */
    public Recompense(int Gold ,int Experience,ArrayList<ItemModel> Items){
        this.Experience = Experience;
        this.Gold       = Gold;
        this.Items      = Items;
    }
    public Recompense(String name,ArrayList<ItemModel> Items){
        this.Name = name;
        this.Items = Items;
    }

    public void GiveTo(PlayerCharacter character, Context context){
        if(character != null){
            GameEngine.addExperience( this.Experience , character , context);
            if(this.Items != null){
                for(ItemModel i: this.Items){
                    // Items are added even past carry capacity, at the cost of the agility penalty
                    // applied in AddToInventory.
                    character.AddToInventory(i.IdItem, i.Amount,false, context);
                }
            }
            character.AddGold(LibUtils.toInt(this.Gold), false, false, context);
        }
    }
    public InfoDisplay GetInfoDisplay(Context context){
        ArrayList<TextLines> lines = new ArrayList<>();

        if(this.Items != null){
            for(ItemModel i : this.Items){
                Item itemInfo = (Item) GameEngine.getItem(i.IdItem);
                // Ids with no item definition are left out of the listing.
                if(itemInfo != null) {
                    String name = itemInfo.Name + " x" + i.Amount;
                    int color = GameEngine.getItemRarityColor(itemInfo.Rarity, context);
                    lines.add(new TextLines("", name, LibUtils.getImage(itemInfo.ImgFile, context), color));
                }
            }
        }
        InfoDisplay inf = new InfoDisplay(
                this.Name,
                this.Description,
                lines,
                LibUtils.getImage(this.ImgFile , context)
        );
        inf.PrimaryInfo =new ArrayList<InnerInfo>();

        inf.PrimaryInfo.add(
                new InnerInfo(
                        "Gold",
                        String.valueOf(this.Gold),
                        LibUtils.getImage("icon_coins_color", context)
                )
        );
        inf.PrimaryInfo.add(
                new InnerInfo(
                        "Experience",
                        String.valueOf(this.Experience),
                        LibUtils.getImage("icon_exp_color", context)
                )
        );
        return inf;
    }
}

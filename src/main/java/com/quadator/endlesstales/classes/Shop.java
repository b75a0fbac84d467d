/*
 * A shop's stock, gold, price settings, music and opening hours; IsClosed decides from a game hour
 * whether the shop is open.
 */
package com.quadator.endlesstales.classes;

import com.quadator.endlesstales.enums.EnumShopTypes;

import java.util.ArrayList;

public class Shop {
    public int IdShop=0;
    public String Name="";
    public String ImgFile="";

    public String ShopKeeper="";

    public int ShopGold=0;
    public int GoldRateMinute=0;
    public int PriceModifier=0;
    public ArrayList<ItemModel> Items=new ArrayList<ItemModel>();

    public int OpenHour=6;
    public int CloseHour=18;

    public String Music="";

    public EnumShopTypes Type= EnumShopTypes.GENERAL;
    public String WorksWith="all";
    /**
     * Open from OpenHour inclusive to CloseHour exclusive, so with the defaults hour 6 is open and
     * hour 18 is closed; a CloseHour below OpenHour leaves the shop closed at every hour.
     */
    public boolean IsClosed(int currentGameHour){
        return (currentGameHour < this.OpenHour || currentGameHour >= this.CloseHour);
    }
}

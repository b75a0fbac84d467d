/*
 * Save-time world state: day, minute of day starting at 9 × 60 (9:00), current battle and
 * location, and an economic price modifier.
 */
package com.quadator.endlesstales.classes;

public class SaveObject {
    public int CurrentDay=1;
    public int CurrentMinute=9*60;

    public int CurrentIdBattle=0;

    public int CurrentLocation=1;
    public int LastLocation=1;
    public boolean IsWatchingAd = false;
    public float CurrentEconomicPriceModifier=0.0f;

}

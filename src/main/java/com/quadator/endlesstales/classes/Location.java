/*
 * Holds one place of the world: its paths to other places and the ids of its shops, NPCs, events
 * and actions, which it filters into the entries open to the current character. prepareLocation
 * refreshes three things in order. AllowedNpcs is checked against the shared GameShell.Character,
 * AllowedActions against the character passed in, and Events is rebuilt from GameData.EVENTS. The
 * index getters return fallback values instead of throwing.
 */
package com.quadator.endlesstales.classes;

import android.content.Context;
import android.util.ArrayMap;

import com.quadator.endlesstales.GameData;
import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.enums.EnumLocationTypes;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class Location {
    public int IdLocation = 0;
    public String Name = "";
    public String Description = "";
    public String ImgFile = "";

    public ArrayList<ItemModel> ItemsRequirements = new ArrayList<>();
    public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<>();
    /**
     * Keyed by variable name; this list, ItemsRequirements and StatsRequirements are not read by
     * any method of this class.
     */
    public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<>();

    public boolean OnlyDay = false;
    public boolean OnlyNight = false; //if open, it will not allow access to the local during the day

    public boolean IsExternalPlace = true; //If the place will display the sky or not
    public ArrayList<BattleModel> Battles = new ArrayList<>();
    public ArrayList<LocationPath> Destinations = new ArrayList<>();
    public ArrayList<LocationPath> Places = new ArrayList<>();
    public ArrayList<Integer> Shops = new ArrayList<>(); //Holds the Id of the shops in the region
    public ArrayList<Integer> Npcs = new ArrayList<>(); //Holds the Npcs in the region
    public ArrayList<Integer> Events = new ArrayList<>(); //Holds the Events in the region
    public ArrayList<Integer> Actions = new ArrayList<>(); //Holds the Actions in the region

    public EnumLocationTypes Type = EnumLocationTypes.UNDEFINED;
    public String Music = "";
    public int ReturnToLocation = -1; //The default destination
    public int IdRegion = 1;
    public boolean OnlyShowIfValid = false;

    /**
     * Rebuilt by fillAllowedActions; getActionTriggers reads counters only from this list.
     */
    public ArrayList<Action> AllowedActions = new ArrayList<>(); //Holds the actions that are currently available or always visible

    public void OnArrive(){

    }

    /**
     * Rebuilt by verifyNpcs from the Npcs ids.
     */
    public ArrayList<Npc> AllowedNpcs = new ArrayList<>();


    /**
     * Without OverrideArray, a non-empty Events list is kept as is. If GameData.EVENTS is null,
     * Events is left unchanged even when overriding.
     */
    public void fillEventsArray(boolean OverrideArray){
        if(!OverrideArray && this.Events != null && this.Events.size() != 0)
            return;

        if(GameData.EVENTS != null){
            ArrayList<Integer> nEvents = new ArrayList<>();
            for (Event event : GameData.EVENTS) {
                // An event with no PossibleLocations goes to every external place but never to an
                // inner one. Otherwise it goes only where its list contains this IdLocation.
                if(event.PossibleLocations.size() == 0 && this.IsExternalPlace){
                    nEvents.add(event.IdEvent);
                }else if(event.PossibleLocations.size() > 0){
                    for (Integer integer : event.PossibleLocations) {
                        // The Integer is unboxed for this comparison, so ids are compared by
                        // value.
                        if(integer == this.IdLocation) {
                            nEvents.add(event.IdEvent);
                            break;
                        }
                    }
                }
            }
            this.Events = nEvents;
        }

    }


    public void fillAllowedActions(PlayerCharacter selectedCharacter){
        this.AllowedActions.clear();
        if(this.Actions != null && this.Actions.size() > 0){
            for (int idaction : this.Actions) {
                // Any exception, for example from an id that GameEngine.getAction cannot resolve,
                // drops only that action and the loop continues.
                try{
                    // Requirement results are stored on the clone that getClone returns, not on
                    // the object GameEngine.getAction returns.
                    Action clone = GameEngine.getAction(idaction).getClone();
                    clone.checkAllRequirements(selectedCharacter);

                    if(clone.RequirementsFulfilled || clone.AlwaysVisible) this.AllowedActions.add(clone);
                }catch(Exception e){
                    continue;
                }
            }
        }
    }

    /**
     * Case-insensitive: "Places" and "places" both return the Places list itself, not a copy. Any
     * other type returns a new empty list; a null type throws.
     */
    public ArrayList<LocationPath> GetLocals(String type){

        String lowerType = type.toLowerCase();
        if(lowerType.equals("destinations"))
            return this.Destinations;
        else if(lowerType.equals("places"))
            return this.Places;

        return new ArrayList<>();
    }

    public int getIdMusic(Context ctx){
        // An explicit Music name is returned as is, without the positive-id check used below.
        if(LibUtils.isFilled(this.Music))
            return LibUtils.getMusic(this.Music,ctx);

        // Otherwise the name is derived from the type, for example VILLE becomes "VILLAGE_MUSIC".
        // If no positive id is found, the result is -1.
        String musicType = this.Type.name();
        if(musicType.equals("VILLE"))
            musicType = "VILLAGE";

        musicType +="_MUSIC";

        int idmusic = LibUtils.getMusic(musicType, ctx);
        if(idmusic>0)
            return idmusic;

        return -1;
    }

    public String getIdImage(boolean ofDay){
        // Only external places have night images, for example "forest" becomes "forest_night";
        // inner places always use ImgFile.
        if(!ofDay && IsExternalPlace)
            return ImgFile + "_night";

        return ImgFile;
    }

    /**
     * Returns 0 for actions that are not currently allowed, or before fillAllowedActions has run.
     */
    public int getActionTriggers(int idAction){
        for(Action action: this.AllowedActions){
            if(action.IdAction ==idAction)
                return action.CurrentTriggeredTimes;
        }
        return 0;
    }

    /**
     * Reads GameShell.Character rather than a parameter, so that character must be set first.
     * Unknown NPC ids are skipped, and an NPC must pass all three requirement checks.
     */
    public void verifyNpcs(){
        this.AllowedNpcs.clear();
        for (Integer idNpc : this.Npcs) {
            Npc npc = GameEngine.getNpc(idNpc);
            if(npc==null)
                continue;

            boolean metVariablesRequirements = GameEngine.checkVariablesRequirement(GameShell.Character.Variables, npc.VariableRequirements);
            boolean metItemsRequirements = GameEngine.checkItemsRequirement(GameShell.Character.Inventory, npc.ItemsRequirements);
            boolean metStatsRequirements = GameEngine.checkStatsRequirement(GameShell.Character.Attributes, npc.StatsRequirements);

            if(metVariablesRequirements && metItemsRequirements && metStatsRequirements)
                AllowedNpcs.add(npc);
        }
    }


    public void prepareLocation(PlayerCharacter char_){
        verifyNpcs();
        fillAllowedActions(char_);
        fillEventsArray(true);
    }

    /**
     * Returns null when there are no places. An out-of-range index gives a new empty LocationPath
     * instead, for example index 5 with two places gives IdLocation 0.
     */
    public LocationPath getPlaceAt(int index){
        LocationPath place = null;
        if(this.Places != null && this.Places.size() > 0){
            try{
                place = this.Places.get(index);
            }catch(Exception ex){
                place = new LocationPath();
            }
        }
        return place;
    }
    public LocationPath getDestinationAt(int index){
        LocationPath place = null;
        if(this.Destinations != null && this.Destinations.size() > 0){
            try{
                place = this.Destinations.get(index);
            }catch(Exception ex){
                place = new LocationPath();
            }
        }
        return place;
    }

    public int getShopAt(int index){
        int shopId = 0;
        // Returns 0 when there are no shops. With shops present, a failed lookup leaves the preset
        // 1: for Shops [7, 9], index 1 gives 9 and index 4 gives 1.
        if(this.Shops != null && this.Shops.size() > 0){
            shopId = 1;
            try{
             shopId = this.Shops.get(index);
            }catch(Exception ex){
            }
        }
        return shopId;
    }
}

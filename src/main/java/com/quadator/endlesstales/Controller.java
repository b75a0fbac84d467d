/*
 * Holds the player's location, clock and battle state and runs one turn of game flow.
 * updateGameFlow picks a destination: the residence after death, a pending travel target, or the
 * current place. It loads that place through setLocation and prepares its actions. Outside battle
 * it repairs or advances global and quest switches. It then advances the clock by MinutesToUpdate,
 * applies hunger and timed status effects, and saves. setLocation flags GameShell.Corrupted when a
 * location is missing; updateGameFlow clears that flag first and checks it after loading.
 */
package com.quadator.endlesstales;

import android.content.Context;
import android.widget.Toast;

import com.quadator.endlesstales.classes.Event;
import com.quadator.endlesstales.classes.Location;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Statistics;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.classes.UserPreferences;
import com.quadator.endlesstales.classes.Variable;
import com.quadator.endlesstales.utils.LibQuest;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public final class Controller {
    public int             ID_Character         = 0;
    public int             LastLocationId       = 1;
    public UserPreferences Preferences          = null;
    public int             CurrentLocationId    = 1;
    public Location        CurrentLocation      = null;
    public String          CurrentLocationName  = "Umera";
    public int             Days                 = 0;
    public int             Minutes              = 0;
    public boolean         IsDayLight           = false;
    public String          HoursDisplay         = "";
    public int             CurrentIdBattle      = 0;
    public boolean         PlayerIsDead         = false;
    public boolean         PlayerIsBattling     = false;
    /**
     * A target above zero overrides the requested location on the next updateGameFlow, provided a
     * location is already loaded; it is reset to 0 after a successful update.
     */
    public int             AwaitingNewLocationId= 0;
    public float           EconomicPricesModifier=  0;
    /**
     * Set to false after a death, starvation or a missing character or location. Set to true when
     * moving to a pending target or falling back to the current place. Otherwise left unchanged.
     */
    public boolean         CheckEvents            = true;
    public Statistics      Statistics           = new Statistics();
    /**
     * Elapsed minutes consumed by the next flow update for the clock, house construction, hunger
     * and status durations, then zeroed at the end of a successful update.
     */
    public  int MinutesToUpdate = 0;
    /**
     * Final and true, so the hunger block in updateGameFlow always runs.
     */
    public final boolean   CheckStarve = true;
    public boolean         NeedFlowUpdate=false;

    //Utilities and methods
    public String getHours() {return GameEngine.getHoursFromGameMinutes();}
    /**
     * Uses the current location as the requested one, so a death or pending target still redirects
     * it.
     */
    public void updateGameFlow(Context Contexto){ this.updateGameFlow(CurrentLocationId, Contexto); }
    public void updateGameFlow(int nextLocationId, Context Contexto){
        // Captured at entry and written back before saving; a null here aborts the update with an
        // alert.
        PlayerCharacter charBackup = GameShell.Character;
        // Must be cleared before setLocation, which only ever sets the flag and never resets it.
        GameShell.Corrupted = false;
        if (charBackup != null) {
            int DestinationLocation = nextLocationId;
            //A dead character goes back to the residence location
            if (PlayerIsDead) {
                PlayerIsDead = false;
                DestinationLocation = charBackup.IdResidenceLocation;
                CheckEvents = false;
            }
            else if (AwaitingNewLocationId > 0 && CurrentLocation != null) {
                CheckEvents = true;
                DestinationLocation = AwaitingNewLocationId;
            }

            // Example: not dead, no pending target, nextLocationId 0 keeps the player at
            // CurrentLocationId with events enabled.
            if (DestinationLocation == 0) {
                DestinationLocation = CurrentLocationId;
                CheckEvents = true;
            }
            setLocation(DestinationLocation);
            if (!GameShell.Corrupted) {
                CurrentLocation.prepareLocation(charBackup);
                // fillAllowedActions runs only when prepareLocation left the action list empty.
                if (CurrentLocation.AllowedActions.size() == 0) CurrentLocation.fillAllowedActions(GameShell.Character); //Fills the actions when none were prepared
                //Checks global and quest switches when not in battle.
                if (LibUtils.toDecimal(CurrentIdBattle) == 0 && !PlayerIsBattling) {
                    CurrentIdBattle = 0;

                        Variable G = charBackup.Variables.get("Global");
                        if (G != null) {

                            Switch switchTrigger=null;
                            Event eventTrigger = null;

                            // FreshPlayer fires once. It is set to false on both the fetched
                            // switch and the Global variable, event 29 is queued, and statistics
                            // are reset on both the controller and the character.
                            switchTrigger = GameEngine.getSwitchFromVariable(G, "FreshPlayer");
                            if ( switchTrigger != null && switchTrigger.Value.equals("true")) {
                                switchTrigger.Value = "false";
                                GameShell.Character.Variables.get("Global").setSwitchValue("FreshPlayer", "false");
                                eventTrigger =  GameEngine.getEvent(29);
                                GameShell.EventQueue.add(eventTrigger);
                                this.Statistics = GameShell.Character.Statistics = new Statistics();
                            }
                            //Fix missing variable on old characters
                            if (GameEngine.getSwitchFromVariable(G, "Economy") == null) {
                                Switch economy = new Switch("Economy", "stable", 0);
                                GameShell.Character.Variables.get("Global").Switches.add(economy);
                            }
                            // Advances the player house construction time
                            switchTrigger = GameEngine.getSwitchFromVariable(G, "player_house");
                            if (switchTrigger != null && switchTrigger.Value.equals("building")) {
                                switchTrigger = GameEngine.getSwitchFromVariable(G, "player_house_minutes");
                                if (switchTrigger != null) {
                                    int progress = LibUtils.toInt(switchTrigger.Value);
                                    // Construction counts up to 4320 minutes and stops changing at
                                    // the cap. Example: 4300 plus 60 elapsed gives 4360, which is
                                    // clamped to 4320.
                                    if (progress >= 0 && progress < 4320) {
                                        progress += MinutesToUpdate;
                                        if (progress > 4320) progress = 4320;
                                        GameShell.Character.Variables.get("Global").setSwitchValue("player_house_minutes", "" + progress);
                                    }
                                }
                            }
                        }
                        //Quest quickfix(Incorrect quest status or missing progress switch)
                        Variable Q = charBackup.Variables.get("Quests");
                        Variable Enemies = charBackup.Variables.get("Enemies");
                        // Quest checks need both the Quests and Enemies variables. A missing kill
                        // counter is created at "0" so the comparisons below never see null.
                        if(Enemies != null && Q != null) {
                            //Quest 18 requirement update
                            if(GameEngine.getSwitchFromVariable(Q, "18_Status") != null && !GameEngine.getSwitchFromVariable(Q, "18_Status").Value.equals("Completed")) {
                                Switch killed22Switch= GameEngine.getSwitchFromVariable(Enemies, "22_Killed");
                                if(killed22Switch==null){
                                    killed22Switch= new Switch("Killed", "0", 22);
                                    GameShell.Character.Variables.get("Enemies").Switches.add(killed22Switch);
                                }
                                Switch killed4Switch= GameEngine.getSwitchFromVariable(Enemies, "4_Killed");
                                if(killed4Switch==null){
                                    killed4Switch= new Switch("Killed", "0", 4);
                                    GameShell.Character.Variables.get("Enemies").Switches.add(killed4Switch);
                                }

                                // While quest 18 is not Completed, stage 18002 is requested on
                                // every flow update in which both the enemy 22 and enemy 4
                                // counters are at least 5.
                                if(LibUtils.toInt(killed22Switch.Value) >= 5 && LibUtils.toInt(killed4Switch.Value) >= 5){
                                    LibQuest.UpdateQuest(18, 18002, false, GameShell.Character, Contexto);
                                }
                            }
                            //Quest 51 requirement update
                            if(GameEngine.getSwitchFromVariable(Q, "51_Status") != null) {
                                Switch questStatusSwitch = GameEngine.getSwitchFromVariable(Q, "51_Status");
                                if(questStatusSwitch!=null && !questStatusSwitch.Value.equals("Completed")){
                                    Switch killedSwitch= GameEngine.getSwitchFromVariable(Enemies, "11_Killed");
                                    if(killedSwitch==null){
                                        killedSwitch= new Switch("Killed", "0", 11);
                                        GameShell.Character.Variables.get("Enemies").Switches.add(killedSwitch);
                                    }
                                    // Quest 51 advances to 51006 at five kills of enemy 11.
                                    if(LibUtils.toInt(killedSwitch.Value) >= 5){
                                        LibQuest.UpdateQuest(51, 51006, false, GameShell.Character, Contexto);
                                    }
                                }

                            }
                            //Quest 53 requirement update
                            if(GameEngine.getSwitchFromVariable(Q, "53_Status") != null) {
                                Switch questStatusSwitch = GameEngine.getSwitchFromVariable(Q, "53_Status");
                                if(questStatusSwitch!=null && !questStatusSwitch.Value.equals("Completed")){
                                    Switch killedSwitch= GameEngine.getSwitchFromVariable(Enemies, "19_Killed");
                                    if(killedSwitch==null){
                                        killedSwitch= new Switch("Killed", "0", 19);
                                        GameShell.Character.Variables.get("Enemies").Switches.add(killedSwitch);
                                    }
                                    // Quest 53 advances to 53003 at ten kills of enemy 19.
                                    if(LibUtils.toInt(killedSwitch.Value) >= 10){
                                        LibQuest.UpdateQuest(53, 53003, false, GameShell.Character, Contexto);
                                    }
                                }

                            }
                        }
                    }
                //Advances the game clock
                if (MinutesToUpdate > 0) GameEngine.addMinutesToGameClock(MinutesToUpdate);
                // controlGameClock runs even when no minutes were added.
                GameEngine.controlGameClock();
                //Check for starving condition here
                if (CheckStarve) {
                    // Hunger drains on every update, but warnings and HP loss apply only when more
                    // than 10 minutes passed. Smaller steps can therefore push MinutesUntilStarve
                    // below zero until a larger step charges the whole deficit.
                    GameShell.Character.MinutesUntilStarve -= MinutesToUpdate;
                    boolean stillAlive = true;
                    if (MinutesToUpdate > 10) {
                        if (GameShell.Character.MinutesUntilStarve <= 0) {
                            // Example: 20 minutes left and 60 elapsed gives -40, so 40 starving
                            // minutes and floor(40/15) = 2 HP lost; 90 starving minutes would give
                            // 6, capped at 5.
                            float starvingMinutes = -GameShell.Character.MinutesUntilStarve;
                            // Resetting to 0 makes each deficit count once.
                            GameShell.Character.MinutesUntilStarve = 0;
                            LibUtils.showToast(LibUtils.getString("youstarving", Contexto), Toast.LENGTH_LONG, "warning", Contexto);
                            //One HP lost per 15 starving minutes, at most 5
                            long losthp = Math.min(Math.round(Math.floor(starvingMinutes / 15.0F)), 5);
                            GameShell.Character.Attributes.CurrentHp -= losthp;
                            LibUtils.showToast(LibUtils.getString("losthp", String.valueOf(losthp), Contexto), Toast.LENGTH_LONG, "error", Contexto);
                            if (GameShell.Character.Attributes.CurrentHp <= 0) { //die by starving
                                GameShell.Character.Attributes.CurrentHp = 0;
                                // After a starvation death the player is moved to the residence
                                // with events off, and the update still continues on to clear
                                // minutes and save.
                                GameEngine.charDeath(true, Contexto);
                                stillAlive = false;
                                CheckEvents = false;
                                setLocation(GameShell.Character.IdResidenceLocation);
                            }
                        } else {
                            // Warns of hunger once 120 or fewer minutes remain.
                            if (GameShell.Character.MinutesUntilStarve <= 120)
                                LibUtils.showToast(LibUtils.getString("youhungry", Contexto), Toast.LENGTH_LONG, "warning", Contexto);
                        }
                    }

                    if (stillAlive) {
                        // Iterating over a copy lets checkDuration change StatusModifiers without
                        // breaking the loop; only active out-of-battle modifiers are aged.
                        for (StatusModifier _SM : new ArrayList<>(GameShell.Character.StatusModifiers))
                            if (!_SM.InBattleUsage && _SM.Active && MinutesToUpdate > 0)
                                _SM.checkDuration(GameShell.Character, MinutesToUpdate, Contexto);
                    }
                }
                //Clearing last minute remainder
                MinutesToUpdate = 0;
                // Restores the character captured at entry, undoing any reassignment of
                // GameShell.Character during the steps above.
                GameShell.Character = charBackup;
                AwaitingNewLocationId = 0;
                // Only this path saves; both failure branches stop with an alert and no save.
                GameEngine.saveGame(Contexto); //Saving all at clock end.
            }else{
                // Location lookup failed, so events are stopped and the user is told to restart.
                CheckEvents = false;
                GameShell.Corrupted = true;
                LibUtils.alert("ERROR: Location not found.\nContact Developers.\nRestart the app", Contexto);
            }
        }
        else{
            CheckEvents = false;
            GameShell.Corrupted = true;
            LibUtils.alert("ERROR: Character not found\nRestart the app.", Contexto);
        }
    }
    /**
     * On success, copies the location's id and name into the controller fields. On a missing id,
     * CurrentLocation becomes null, the other fields keep their old values and GameShell.Corrupted
     * is set.
     */
    public void setLocation(int idLocation){
        CurrentLocation = GameEngine.getLocation(idLocation);
        if(CurrentLocation!=null){
            this.CurrentLocationId = CurrentLocation.IdLocation;
            this.CurrentLocationName = CurrentLocation.Name;
        }else{
            GameShell.Corrupted = true;
        }
    }
}

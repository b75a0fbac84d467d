/*
 * Holds the game's rules as static methods that screens and dialogs call with an Android Context.
 * Shared state lives outside this class: GameShell.Character is the active save,
 * GameShell.Controller carries the clock, location, battle id and flags, GameData holds the lookup
 * lists, and GameShell.DialogOnScreen and the static Dialog field track modal windows.
 * setGameplayVariables copies a character's SaveInfo into the Controller. Each change then ends in
 * saveGame, which first normalizes the clock with controlGameClock and copies the Controller back
 * into SaveInfo and GameShell.SavedChars. Travel runs in this order: calculateTravelTime, then
 * showTravelingDialog, then updateGameFlow after a delay, then afterTravelEvents, which may queue
 * a random event or set a pending battle id before the location's OnArrive runs.
 */
package com.quadator.endlesstales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.quadator.endlesstales.classes.Action;
import com.quadator.endlesstales.classes.Attributes;
import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Battle;
import com.quadator.endlesstales.classes.BattleModel;
import com.quadator.endlesstales.classes.CharClass;
import com.quadator.endlesstales.classes.Choice;
import com.quadator.endlesstales.classes.Conversation;
import com.quadator.endlesstales.classes.Enemy;
import com.quadator.endlesstales.classes.Event;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.InnerInfo;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.Location;
import com.quadator.endlesstales.classes.LocationPath;
import com.quadator.endlesstales.classes.Mount;
import com.quadator.endlesstales.classes.Npc;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.QuestModel;
import com.quadator.endlesstales.classes.QuestPart;
import com.quadator.endlesstales.classes.Recompense;
import com.quadator.endlesstales.classes.Shop;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.classes.Variable;
import com.quadator.endlesstales.dialogs.ButtonsDialog;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.dialogs.MainMenuDialog;
import com.quadator.endlesstales.enums.EnumElements;
import com.quadator.endlesstales.enums.EnumRarity;
import com.quadator.endlesstales.enums.ExperienceTable;
import com.quadator.endlesstales.interfaces.TravelCallback;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerEventContent;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.ui.DisplayerLoading;
import com.quadator.endlesstales.ui.DisplayerRecompenseContent;
import com.quadator.endlesstales.utils.LibUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Has no instance state: every caller shares GameShell and the static Dialog field, so a dialog
 * opened by callEvent can be dismissed later from any button handler through closeDialog.
 */
public final class GameEngine {

    //-----------------------------------------------------------//
    //-----------------------------------------------------------//

    /**
     * CORE GAME LOOP
     *
     *  Every event that happen in the
     *  game is triggered by this GameEngine class,
     *  its the logic holder of the game.
     */

    //-----------------------------------------------------------//
    //-----------------------------------------------------------//

    public static ContentDialog Dialog;

    public static void showToast(String message, Context context) {
        LibUtils.showToast(message, context);
    }

    /**
     * Shortest overload: hides the hour and day info, shows the menu button and leaves the back
     * button visible.
     */
    public static void updateTopToolbar(View rowView, String title){
        updateTopToolbar(rowView, title, false, true);
    }

    public static void updateTopToolbar(View rowView, String title, boolean showLeftInfo){
        updateTopToolbar(rowView, title, showLeftInfo, true);
    }

    public static void updateTopToolbar(View rowView, String title, boolean showLeftInfo, boolean showMenuButton){
        updateTopToolbar(rowView, title, showLeftInfo, showMenuButton, false);
    }

    /**
     * Refreshes the toolbar inside rowView from the Controller clock. It returns quietly when
     * rowView or its toolbar_box is missing, so the same call works from screens without a
     * toolbar.
     */
    public static void updateTopToolbar(View rowView, String title, boolean showLeftInfo, boolean showMenuButton, boolean backButtonGone)
    {
        // The clock is normalized before anything is painted, so IsDayLight and HoursDisplay
        // reflect minutes added since the last refresh.
        controlGameClock();

        if (rowView == null) return;

        Context context = rowView.getContext();
        Activity activity = LibUtils.getActivityFromView(rowView);
        LinearLayout toolbarBox = rowView.findViewById(R.id.toolbar_box);

        if (toolbarBox == null) return;

        // DAYLIGHT TIME
        ImageView daylightIcon = toolbarBox.findViewById(R.id.toolbar_icone_daylight);
        // IsDayLight is true from minute 360 to minute 1080 inclusive, as set by controlGameClock;
        // any other minute paints the night theme and icon.
        if (GameShell.Controller.IsDayLight) {
            toolbarBox.setBackgroundColor(LibUtils.getColor("Primary", context));
            if (daylightIcon!= null){
                daylightIcon.setImageDrawable(LibUtils.getImageDrawable("icon_daytime", context));
            }
        }
        else {
            toolbarBox.setBackgroundColor(LibUtils.getColor("ThemeNight", context));
            if (daylightIcon!= null){
                daylightIcon.setImageDrawable(LibUtils.getImageDrawable("icon_nighttime", context));
            }
        }

        // TOOLBAR TITLE
        TextView toolbarTitle = toolbarBox.findViewById(R.id.toolbar_title);
        if (toolbarTitle != null){
            toolbarTitle.setText(title);
            // Titles of 20 characters or more drop to 18sp; shorter titles keep the size from the
            // layout, which is never restored here once a long title shrank it.
            if (title.length() >= 20){
                toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            }
        }

        // LEFT INFO
        if (showLeftInfo){
            // HoursDisplay is the "hh:mm am" text cached by getHoursFromGameMinutes during the
            // controlGameClock call above.
            TextView hourInfo = toolbarBox.findViewById(R.id.toolbar_info_hour);
            TextView daysInfo = toolbarBox.findViewById(R.id.toolbar_info_days);
            if (hourInfo != null && daysInfo != null){
                hourInfo.setText(GameShell.Controller.HoursDisplay);
                daysInfo.setText(LibUtils.getString("day", context) + " " + GameShell.Controller.Days);
            }
        }
        else {
            // HIDE LEFT INFO
            LinearLayout toolbarLeftInfo = toolbarBox.findViewById(R.id.toolbar_left_info);
            // The back button is only configured on this branch; when left info is shown, the
            // button keeps whatever visibility it already had.
            toolbarLeftInfo.setVisibility(View.GONE);

            ImageButton backBtn = toolbarBox.findViewById(R.id.toolbar_backBtn);
            if (backButtonGone){
                backBtn.setVisibility(View.GONE);
            }
            else {
                backBtn.setVisibility(View.VISIBLE);
                // A listener is attached only on the first refresh, so repeated calls do not
                // replace it; the first activity type seen decides which handler stays.
                if (!backBtn.hasOnClickListeners()) {
                    // Inside GameplayActivity the button runs that activity's GoBack; any other
                    // activity uses OnTapToolbarBackButton, which calls GameShell.returnScreen.
                    if (activity instanceof GameplayActivity){
                        backBtn.setOnClickListener(v -> ((GameplayActivity) activity).GoBack());
                    }
                    else {
                        backBtn.setOnClickListener(OnTapToolbarBackButton);
                    }
                }
            }
        }

        ImageButton menuBtn = toolbarBox.findViewById(R.id.toolbar_menu_btn);
        // As with the back button, the menu listener is attached once and then reused on later
        // refreshes.
        if (!menuBtn.hasOnClickListeners()) {
            menuBtn.setOnClickListener(OnTapToolbarMenuButton);
        }
        if (showMenuButton){
            menuBtn.setVisibility(View.VISIBLE);
        }
        else {
            menuBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shared back-button handler for screens other than GameplayActivity.
     */
    static final View.OnClickListener OnTapToolbarBackButton = view -> GameShell.returnScreen();

    /**
     * The main menu opens only when DialogOnScreen is false, so repeated taps while a dialog is up
     * do not stack menus.
     */
    static final View.OnClickListener OnTapToolbarMenuButton = view -> {
        if (!GameShell.DialogOnScreen) {
            showDialog(new MainMenuDialog());
        }
    };

    public static int getItemImage(String itemImgName, Context context){
        return LibUtils.getImage(itemImgName, context);
    }

    /**
     * Builds a color resource name "Item_" plus the localized rarity text and returns its id. If
     * getIdentifier returns 0 or throws, the result falls back to R.color.MainFontColor, so the
     * caller always gets a usable color id.
     */
    public static int getItemRarityColor(EnumRarity rarity, Context context) {
        int color = R.color.MainFontColor;
        String rarityTxt = LibUtils.getEnum(rarity, context);
        Resources resources = context.getResources();
        try {
            final int colorId = resources.getIdentifier("Item_" + rarityTxt, "color", context.getPackageName());
            if (colorId > 0) {
                color = colorId;
            }
        } catch (Exception e) {
            // not found
        }
        return color;
    }

    /**
     * Turns Controller.Minutes (minutes since midnight) into 12-hour text and caches it in
     * HoursDisplay. For example, 810 gives 13.5 hours, so hour 13, minute 30, "pm", and hour 1,
     * which yields "01:30 pm". 0 gives "12:00 am" and 720 gives "12:00 pm".
     */
    public static String getHoursFromGameMinutes(){

        float totalTime = GameShell.Controller.Minutes;
        float numAux = totalTime / 60f;
        int hour = (int) numAux;
        // The fraction is rounded in float arithmetic, so it can come out as 60; that case is
        // clamped further down.
        int minutes = Math.round((numAux - hour) * 60);
        // Hours of 24 or more only appear when the clock was not normalized first; they are shown
        // as midnight.
        if (hour >= 24) {
            hour = 0;
        }
        String amp = "am";
        if (hour >= 12) {
            amp = "pm";
        }

        if (hour > 12) {
            hour = hour - 12;
            hour = java.lang.Math.abs(hour);
        } else {
            if (hour == 0){
                hour = 12;
            }
        }

        String hourDisplay = hour < 10 ? "0" + hour : hour + "";

        // A rounded minute of 60 is shown as 00 without carrying into the hour.
        if (minutes >= 60) {
            minutes = 0;
        }

        String minutesDisplay = minutes < 10 ? "0" + minutes : minutes + "";

        hourDisplay = hourDisplay + ":" + minutesDisplay + " " + amp;

        // Caches the text that updateTopToolbar later shows.
        GameShell.Controller.HoursDisplay = hourDisplay;

        return hourDisplay;
    }

    /**
     * Makes the given character the active one and seeds the Controller clock, location, battle
     * and price modifier from its SaveInfo. The saveGame at the end writes the same values back
     * and adds the character to SavedChars if it is not there yet.
     */
    public static void setGameplayVariables(PlayerCharacter character, Context context) {
        if (character == null){
            LibUtils.alert("Error: GameShell and/or Character Class are not defined at GameEngine.SetGameplayVariables function." , context);
            return;
        }

        GameShell.Character = character;
        GameShell.Controller.Days = character.SaveInfo.CurrentDay;
        GameShell.Controller.Minutes = character.SaveInfo.CurrentMinute;
        GameShell.Controller.CurrentLocationId = character.SaveInfo.CurrentLocation;
        GameShell.Controller.LastLocationId = character.SaveInfo.LastLocation;
        GameShell.Controller.CurrentIdBattle = character.SaveInfo.CurrentIdBattle;
        GameShell.Controller.EconomicPricesModifier = character.SaveInfo.CurrentEconomicPriceModifier;

        // The Controller now holds the character's own Statistics object, so counters raised
        // through the Controller, such as EventsWitnessed, change the character's statistics
        // directly.
        GameShell.Controller.Statistics = character.Statistics;

        saveGame(context);
    }

    /**
     * Folds Controller.Minutes into the 0..1439 range by moving one day at a time and recomputes
     * IsDayLight and HoursDisplay. For example, 1500 minutes on day 3 becomes 60 minutes on day 4
     * at night.
     */
    public static void controlGameClock() {

        int minutes = GameShell.Controller.Minutes;
        int days = GameShell.Controller.Days;
        boolean daylight = false;

        // Only one day is subtracted per call: 3000 minutes becomes 1560, and a later call is
        // needed to finish the rollover.
        if (minutes >= 1440) {
            minutes = minutes -1440;
            days = days + 1;
        }

        // Both bounds are inclusive, so 06:00 and 18:00 exactly both count as daylight.
        if (minutes >= (6*60) && minutes <= (18*60)) {
            daylight = true;
        }

        GameShell.Controller.Days = days;
        GameShell.Controller.IsDayLight = daylight;
        GameShell.Controller.Minutes = minutes;

        // Recomputed here so HoursDisplay always matches the normalized minutes.
        getHoursFromGameMinutes();
    }

    /**
     * Adds time without normalizing; the next controlGameClock call, through a toolbar refresh or
     * saveGame, rolls the excess into days.
     */
    public static void addMinutesToGameClock(int minutes){
        GameShell.Controller.Minutes += minutes;
    }

    /**
     * Checks in a fixed order (character, then loaded items and locations, then a positive
     * location id) and reports only the first failure. Only the missing-data case sets
     * GameShell.Corrupted.
     */
    public static boolean getGameplayIntegrityCheck(Context context) {
        boolean canOpen = true;

        if (GameShell.Character == null) {
            LibUtils.showInfo("* Critical Error *\nGameplay screen called without a Character defined.", "error", context);
            canOpen = false;
        }
        else if (GameData.ITEMS == null || GameData.ITEMS.size() == 0
                || GameData.LOCATIONS == null || GameData.LOCATIONS.size() == 0) {

            // After travel, the delayed handler in showTravelingDialog stops early when this flag
            // is set, so no events or callback run on an unloaded game.
            GameShell.Corrupted = true;

            LibUtils.showInfo("* Critical Error *\nGameData is not loaded, close the game app and re-open.", "error", context);
            canOpen = false;
        }
        else if (LibUtils.toDecimal(GameShell.Controller.CurrentLocationId) <= 0)
        {
            LibUtils.showInfo("Error\nCould not retrieve player location, data could be corrupted.", "error", context);
            canOpen = false;
        }

        return canOpen;
    }

    public static void addExperience(int exp, Context context){
        addExperience(exp, null, context);
    }

    /**
     * Uses GameShell.Character when no character is passed and does nothing if neither exists. A
     * negative amount lowers Experience, and checkCharLevel can then level the character down.
     */
    public static void addExperience(int exp, PlayerCharacter character, Context context){

        if (character == null){
            if (GameShell.Character != null){
                character = GameShell.Character;
            }
        }

        if (character != null){
            character.Experience = character.Experience + LibUtils.toInt(exp);
            checkCharLevel(character, context);
        }

    }

    /**
     *
     * @return LEVEL_UP, LEVEL_DOWN or SAME_LEVEL
     */
    public static String checkCharLevel(PlayerCharacter character, Context context){
        // Same fallback as addExperience; with no character at all the result is SAME_LEVEL and
        // nothing changes.
        if (character == null){
            if (GameShell.Character != null){
                character = GameShell.Character;
            }
        }

        if (character == null){
            return "SAME_LEVEL";
        }

        int charExp = character.Experience;
        int levelToCheck = character.Level;
        // Only levels within 10 of the current one are searched, clamped to 1..999. For a level 5
        // character the loop tries levels 1 to 15.
        int levelWindowMin = character.Level - 10 < 1 ? 1 : character.Level - 10;
        int levelWindowMax = character.Level + 10 > 999 ? 999 : character.Level + 10;
        int newlvl = character.Level;
        for (int i = levelWindowMin; i <= levelWindowMax; i++) {
            levelToCheck = i;
            int experienciaParaNivel = ExperienceTable.Get(levelToCheck);
            int experienciaParaProximoNivel = ExperienceTable.Get(levelToCheck + 1);
            // A level matches when experience is at least its threshold and below the next one. A
            // level whose next threshold is -1 is skipped. If nothing in the window matches,
            // newlvl stays at the current level and the result is SAME_LEVEL.
            if (charExp >= experienciaParaNivel && experienciaParaProximoNivel > -1 && charExp < experienciaParaProximoNivel) {
                newlvl = levelToCheck;
                break;
            }
        }
        // A higher level goes through charLevelUp, which awards points and skills and shows a
        // dialog; a lower one goes through charLevelDown, which strips skills and shows nothing.
        if (newlvl > character.Level){
            charLevelUp(newlvl, character, context);
            return "LEVEL_UP";
        }
        else if (newlvl < character.Level) {
            charLevelDown(newlvl, character, context);
            return "LEVEL_DOWN";
        } else {
            return "SAME_LEVEL";
        }
    }

    /**
     * Sets the new level, awards skill points only above the highest level ever reached, grants
     * every class skill now allowed that the character lacks, saves, and then shows the level-up
     * dialog.
     */
    public static void charLevelUp(int newLevel, PlayerCharacter character, Context context) {
        if (character == null){
            if (GameShell.Character != null){
                character = GameShell.Character;
            }
        }

        if (character == null){
            return;
        }

        int actualSkillPts = 0;

        // SKILL POINT RECORD
        if (character.RecordLevel < newLevel){
            // Three points for each level gained above the record, plus 1 when the new level itself
            // is a multiple of 5. For example, 4 to 5 gives 3 + 1 = 4, while 3 to 6 gives 9 with no
            // bonus.
            int skillPoints = ((newLevel - Math.max(character.Level, character.RecordLevel)) * 3);
            // BONUS POINT - SKILL POINTS EVERY 5 LEVELS
            if (newLevel % 5 == 0)
                skillPoints += 1;

            // Counting starts from the higher of Level and RecordLevel. For example, with record 8
            // and level 6 after a death, rising to 9 gives (9 - 8) * 3 = 3 points. Levels regained
            // up to the record give none.
            actualSkillPts = skillPoints;
            // Raising the record here keeps points from being paid twice for the same levels after
            // a level loss.
            character.RecordLevel = newLevel;
        }

        // When newLevel does not pass RecordLevel, this adds 0 and the dialog reports "+0".
        character.SkillPoints += actualSkillPts;
        character.Level = newLevel;

        //
        //    CHECK FOR NEW SKILLS
        //

        boolean gotNewSkills = false;
        StringBuilder newSkills = new StringBuilder();
        // Scans every skill in GameData, not just those at the new level, so any skill of the
        // class with MinLevel at or below newLevel that is missing is granted now. Its name is
        // added to a comma-separated list for the dialog.
        for (Skill skill : GameData.SKILLS) {
            if (skill.Classes.contains(character.IdClass) && (newLevel >= skill.MinLevel)){
                if (!charHasSkill(character.Skills, skill.IdSkill))
                {
                    SkillModel newSkill = new SkillModel();
                    newSkill.IdSkill = skill.IdSkill;
                    newSkill.Name = skill.Name;
                    if (newSkills.length() > 0){
                        newSkills.append(", ");
                    }
                    newSkills.append(newSkill.Name);
                    character.Skills.add(newSkill);
                    gotNewSkills = true;
                }
            }
        }

        // The save runs before the dialog is shown, so the new level, points and skills are stored
        // even if the dialog never appears.
        saveGame(context);

        String title = LibUtils.getString("levelup", context);
        String description = LibUtils.getString("Level", context) + " " + newLevel;

        // MODAL WINDOW
        InfoDisplay infoDisplay = new InfoDisplay(title, description, null, LibUtils.getImage("icon_levelup", context));
        // Appends to any ExtraText the InfoDisplay constructor set, rather than replacing it.
        infoDisplay.ExtraText += LibUtils.getString("SkillPts", context) + ": +" + actualSkillPts;

        if (gotNewSkills){
            infoDisplay.ExtraText += "\n" + LibUtils.getString("Newskills", context) + "\n" + newSkills.toString();
        }

        DisplayerInfoContent infoDisplayerInfoContent = new DisplayerInfoContent(context, infoDisplay);
        DialogFragment dialog = getContentDialogInstance(infoDisplayerInfoContent, true, "");
        showDialog(dialog);
        LibUtils.getSound("LEVEL_UP", context, true);
    }

    /**
     * Convenience overload for the active character.
     */
    public static void charLevelDown(int newLevel, Context context) {
        charLevelDown(newLevel, GameShell.Character, context);
    }

    /**
     * Sets the level and removes each owned skill whose GameData entry needs a higher MinLevel.
     * Owned skills with no GameData entry are kept. SkillPoints and RecordLevel are left
     * unchanged. Any exception while removing is swallowed, but the finally block still saves.
     */
    public static void charLevelDown(int newLevel, PlayerCharacter character, Context context) {

        character.Level = newLevel;

        try {
            // Indexes are collected in a first pass so the list is not changed while it is being
            // scanned.
            ArrayList<Integer> skillsToDelete = new ArrayList<>();
            for (int i = 0; i < character.Skills.size(); i++){
                Skill sk = getSkill(character.Skills.get(i).IdSkill);
                if (sk != null){
                    if (sk.MinLevel > newLevel){
                        skillsToDelete.add(i);
                    }
                }
            }

            // remove from the highest index so the lower indexes stay valid
            Collections.reverse(skillsToDelete);
            for (Integer key : skillsToDelete){
                // The bounds check skips any stored index that no longer fits the list.
                if (key >= 0 && key < character.Skills.size()){
                    character.Skills.remove((int) key);
                }
            }
        }catch (Exception ignored){}
        finally {
            saveGame(context);
        }
    }


    /**
     * Applies the defeat penalty in order. Losses are computed from the current experience and
     * gold before either is reduced. The level is checked after the experience loss so a
     * LEVEL_DOWN can be shown. HP and MP are set to half, hunger is reset, the day advances,
     * PlayerIsDead is set and the game is saved whether or not the info dialog is shown.
     */
    public static void charDeath(boolean showInfo, Context context){
        int expLoss = calculateDefeatedLostExperience();
        int goldLoss = calculateDefeatedLostGold();

        // LOSS EXP AFTER BATTLE DEFEAT
        GameShell.Character.Experience -= expLoss;
        // Floors at zero so a penalty can never leave negative experience.
        if (GameShell.Character.Experience < 0){
            GameShell.Character.Experience = 0;
        }

        // LOSS GOLD AFTER BATTLE DEFEAT
        GameShell.Character.Gold -= goldLoss;
        if (GameShell.Character.Gold < 0){
            GameShell.Character.Gold = 0;
        }

        // CHECK IF CHAR LEVELED DOWN
        String levelStatus = checkCharLevel(GameShell.Character, context);

        // RESTORES HP AND MP BUT PUT BACK TO THE POSITION HALF THE HP AND MP.
        GameShell.Character.Attributes.CurrentHp = LibUtils.toInt(Math.floor(GameShell.Character.Attributes.getMaxHp() / 2f));
        GameShell.Character.Attributes.CurrentMp = LibUtils.toInt(Math.floor(GameShell.Character.Attributes.getMaxMp() / 2f));

        // RESTORE NUTRITION AND HYDRATION
        GameShell.Character.MinutesUntilStarve = 8 * 60;

        // ADVANCE 1 DAY
        GameShell.Controller.Days++;
        // Days was raised directly, so the clock is normalized to refresh daylight and
        // HoursDisplay; the time of day is unchanged, only the day moves forward by one.
        controlGameClock();

        if (showInfo){

            // MODAL WINDOW
            InfoDisplay infoDisplay = new InfoDisplay(LibUtils.getString("Youdied", context), "", null, LibUtils.getImage("icon_skull", context));
            InnerInfo exp = new InnerInfo("Experience", "-" + expLoss, R.drawable.icon_exp_color, LibUtils.getString("Experience", context));
            infoDisplay.PrimaryInfo.add(exp);
            InnerInfo gold = new InnerInfo("Gold", "-" + goldLoss, R.drawable.icon_coins_color, LibUtils.getString("Gold", context));
            infoDisplay.PrimaryInfo.add(gold);

            // The level-loss note is shown only when checkCharLevel reported LEVEL_DOWN.
            if (levelStatus.equals("LEVEL_DOWN")){
                infoDisplay.ExtraText = LibUtils.getString("lostlvl", context);
            }

            DisplayerInfoContent infoDisplayerInfoContent = new DisplayerInfoContent(context, infoDisplay);
            DialogFragment dialog = getContentDialogInstance(infoDisplayerInfoContent, true, "");
            showDialog(dialog);
            LibUtils.getSound("DEFEAT", context, true);
        }

        // Set even when showInfo is false, so the flag does not depend on the dialog.
        GameShell.Controller.PlayerIsDead = true;
        GameEngine.saveGame(context);
    }

    /**
     * Reads the current experience, so it must be called before the experience is reduced, as
     * charDeath does; the result is rounded to an int.
     */
    public static int calculateDefeatedLostExperience(){
        return Math.round(LibUtils.getPercentFrom(GameShell.Character.Experience, 12f));
    }

    /**
     * Like the experience loss, it uses the gold held at the time of the call, with factor 10f
     * passed to LibUtils.getPercentFrom.
     */
    public static int calculateDefeatedLostGold(){
        return Math.round(LibUtils.getPercentFrom(GameShell.Character.Gold, 10f));
    }

    /**
     * Asks LibUtils.getRandom for a value between baseRoll and baseRoll * maxRoll plus bonusRoll
     * and raises negative results to 0. For example, (2, 6, 0) asks for a value between 2 and 12.
     */
    public static int rollDices(int baseRoll, int maxRoll, int bonusRoll) {
        int mathRandom = LibUtils.getRandom(baseRoll, (baseRoll * maxRoll), bonusRoll);
        return Math.max(mathRandom, 0);
    }

    /**
     * Subtracts amountToChange from the old value. FinalValue keeps the raw difference, and
     * AdjustedValue is that difference clamped to minValue..maxValue. With old 10, amount 15, min
     * 0 and max 20, FinalValue is -5 and AdjustedValue is 0. With amount -15 the difference is 25,
     * so FinalValue is 25 and AdjustedValue is 20.
     */
    public static AttributesModifier getStatValueAfterUse(int statOldValue, int amountToChange, int minValue, int maxValue){
        AttributesModifier eval = new AttributesModifier();
        int diff = statOldValue - amountToChange;
        eval.FinalValue = diff;
        eval.InitialValue = statOldValue;
        eval.Amount = amountToChange;
        eval.AdjustedValue = 0;
        if (diff < minValue) {
            diff = minValue;
        }
        if (diff > maxValue) {
            eval.AdjustedValue = maxValue;
        }
        else {
            eval.AdjustedValue = diff;
        }
       return eval;
    }

    /**
     * check if something could happen based on the chance value.
     * @param chance higher values more chance to happen, lower values less chance to happen.
     */
    public static boolean checkIfHappen(float chance, int base, int max){
        // Same roll with no bonus.
        return checkIfHappen(chance, base, max, 0);
    }

    /**
     * check if something could happen based on the chance value.
     * @param chance higher values more chance to happen, lower values less chance to happen.
     */
    public static boolean checkIfHappen(float chance, int base, int max, int bonus){
        // Succeeds when the value from LibUtils.getRandom is at or below chance, so with base 1
        // and max 100 a larger chance passes more rolls.
        float happenChance = LibUtils.getRandom(base, max, bonus);
        return happenChance <= chance;
    }

    /**
     * Buys or sells amount units at a unit price and returns a status code: "not_char",
     * "not_gold", "not_cap", "not_item" or "ok". Amounts below 1 are treated as 1. A successful
     * trade saves the game.
     */
    public static String doTrade(int price, int amount, int idItem, String side, Context context){

        if (amount < 1) amount = 1;

        // From here on, price is the total: a unit price of 15 for 3 units becomes 45, which a
        // player with 40 gold cannot pay.
        price = price * amount;
        boolean canBuy = true;
        boolean hasItem = false;

        if (GameShell.Character == null) {
            return "not_char";
        }

        if (side.equals("buy")) {

            // Gold is checked before capacity, so a player short on both gets "not_gold".
            if (GameShell.Character.Gold - price < 0) return "not_gold";

            float weight = GameShell.Character.GetAllItemsWeight();
            float capacity = GameShell.Character.GetCapacity();
            // Without a source list, getItem searches GameData.ITEMS, whose entries are Item,
            // which is what the cast relies on.
            Item item = (Item) getItem(idItem);

            if (item != null){
                // Capacity is compared after the purchase: with weight 48 and capacity 50, buying
                // 3 items of weight 1 gives 51, so "not_cap".
                if (weight + (amount * item.Weight) > capacity) canBuy = false;

                if (canBuy) {
                    GameShell.Character.RemoveGold(price, false, false, context);
                    GameShell.Character.AddToInventory(idItem, amount,false, context);
                }
                else {
                    return "not_cap";
                }
            }

        } else if (side.equals("sell")){

            // CHECK IF PLAYER OWNS ITEM
            if (GameShell.Character.Inventory != null) {
                // Ownership only needs an entry with this id and Amount above zero; the requested
                // amount is passed on to RemoveFromInventory unchanged.
                for (ItemModel item : GameShell.Character.Inventory) {
                    if (item.IdItem == idItem) {
                        if (item.Amount > 0) {
                            hasItem = true;
                            break;
                        }
                    }
                }
            }

            if (!hasItem) {
                return "not_item";
            }

            // Gold is added before the item is removed, and the price credited is the total
            // computed above.
            GameShell.Character.AddGold(price, false, false, context);
            GameShell.Character.RemoveFromInventory(idItem, amount,false, true, context);
        }

        saveGame(context);

        return "ok";
    }

    /**
     * Moves qt units between the inventory and the mount's saddlebag. "get" takes from the mount
     * if the player can carry the weight, and "put" gives to the mount if the player owns the item
     * and the mount has a free slot. The status codes match doTrade, plus "not_space", and the
     * game is saved on success.
     */
    public static String doExchange(int qt, int idItem, String side, Mount mount, Context context){

        if (qt < 1) {
            qt = 1;
        }

        if (GameShell.Character == null) {
            return "not_char";
        }

        boolean canGet = true;
        boolean hasItem = false;

        if (side.equals("get")) {

            float weight = GameShell.Character.GetAllItemsWeight();
            float capacity = GameShell.Character.GetCapacity();
            // The cast follows the same GameData.ITEMS lookup as in doTrade.
            Item item = (Item) getItem(idItem);

            if (item != null){
                if (weight + (qt * item.Weight) > capacity) canGet = false;

                // The item is added to the inventory before it is removed from the saddlebag.
                if (canGet) {
                    GameShell.Character.AddToInventory(idItem, qt,false, context);
                    mount.removeFromSaddlebag(idItem, qt);
                }
                else {
                    return "not_cap";
                }
            }

        } else if (side.equals("put")){

            // CHECK IF PLAYER OWNS ITEM
            if (GameShell.Character.Inventory != null) {
                for (ItemModel item : GameShell.Character.Inventory) {
                    if (item.IdItem == idItem) {
                        if (item.Amount > 0) {
                            hasItem = true;
                            break;
                        }
                    }
                }
            }

            if (!hasItem) {
                return "not_item";
            }

            // Slots count saddlebag entries, not units: a mount with Slots 4 already holding 4
            // entries refuses any put.
            if (mount.Items.size() + 1 > mount.Slots) {
                return "not_space";
            }

            // The item is removed from the inventory before it is added to the saddlebag,
            // mirroring the get branch.
            GameShell.Character.RemoveFromInventory(idItem, qt,false, true, context);
            mount.addToSaddlebag(idItem, qt);
        }

        saveGame(context);

        return "ok";
    }

    /**
     * Start event traveling from start location to the destination location.
     * @param startLocation Start location.
     * @param endLocation Destination location.
     * @param callback function that will be called after traveling.
     */
    public static void executeTravelEvent(Location startLocation, Location endLocation, TravelCallback callback, Context context){

        // Null locations stop the travel with an alert before any time is spent or dialog shown.
        if (startLocation == null || endLocation == null) {
            LibUtils.alert("Error: Can't travel from a null location.\nFile: GameEngine.executeTravelEvent" , context);
            return;
        }

        showTravelingDialog(startLocation, endLocation, callback, context);
    }

    /**
     * Computes the minutes a trip costs. The destination type picks the path list and the base
     * extra. Agility and a mount then shave time off, with 1 minute as the floor. For example, an
     * external destination with a 60-minute path gives 60 + 12 = 72; agility 20 removes
     * floor(20/6) * 5 = 15, leaving 57; a mount of speed 4 removes 10, leaving 47.
     */
    public static int calculateTravelTime(Location fromLocation, Location toLocation){
        int travelMinutes = 0;
        LocationPath idPath = null;
        int additionalMinutes = 0;

        String listToSearch = "Places";

        // Internal places are searched in "Places" with no extra time; external ones are searched
        // in "Destinations" and may get 10 extra minutes.
        if (!toLocation.IsExternalPlace) {
            additionalMinutes = 0;
        }
        else {
            additionalMinutes = 10; // MINUTES
            listToSearch = "Destinations";
        }

        ArrayList<LocationPath> localsList = fromLocation.GetLocals(listToSearch);

        //  GET TRAVEL MINUTES SET BETWEEN LOCATIONS
        for (int i = 0; i < localsList.size(); i++) {
            idPath = localsList.get(i);

            // The first path to the destination wins; if none matches, the base time stays 0 and
            // the trip ends at the 1-minute floor.
            if (idPath.IdLocation == toLocation.IdLocation) {
                travelMinutes = LibUtils.toInt(idPath.TravelMinutes);
                break;
            }

        }

        // IF THE TRAVEL IS SHORT ADD THE EXTRA TIME.
        if (travelMinutes < 30) {
            // Trips under 30 minutes get the flat extra, which is 10 for external destinations and
            // 0 otherwise; for a 20-minute external trip that makes 30.
            travelMinutes = travelMinutes + additionalMinutes;
        }
        else {
            // IF LOCATION IS DISTANT AND IS AN EXTERNAL PLACE INCREASE TRAVEL TIME 20%
            if (toLocation.IsExternalPlace){
                // Longer external trips grow by 20% truncated to an int: 47 minutes add 9, giving
                // 56.
                travelMinutes = travelMinutes + (int)(travelMinutes * 0.20f);
            }
        }

        //  AGILITY REDUCES TAVELING TIME
        int hasteMinutes = 0;
        // Every full 6 points of current agility saves 5 minutes: agility 17 saves 10, agility 18
        // saves 15.
        float reducePlayerAgility = (float) (Math.floor(GameShell.Character.Attributes.CurrentAgility / 6f) * 5);

        hasteMinutes = LibUtils.toInt(Math.floor(reducePlayerAgility));

        travelMinutes = LibUtils.toInt(Math.floor(travelMinutes - hasteMinutes));

        if (GameShell.Character != null) {
            // ADD MOUNT SPEED MODIFIER
            if (GameShell.Character.Mount != null){
                travelMinutes -= (int) Math.round(GameShell.Character.Mount.Speed * 2.5);
            }
        }

        // Large reductions cannot make a trip free or negative; the minimum is 1 minute.
        if (travelMinutes < 1) travelMinutes = 1;

        return travelMinutes;
    }

    /**
     * Charges the travel time, shows a loading dialog that cannot be closed, and finishes the trip
     * 2000 ms of real time later whatever the game minutes are. The label reads "Walkingto" unless
     * both ends are external places, in which case it uses "Travelingto".
     */
    public static void showTravelingDialog(Location startLocation, Location endLocation, TravelCallback callback, Context context){

        if (context == null) {
            return;
        }

        int travelMinutes = calculateTravelTime(startLocation, endLocation);
        String travelingTo = context.getString(R.string.Walkingto, endLocation.Name);

        if (endLocation.IsExternalPlace && startLocation.IsExternalPlace){
            travelingTo = context.getString(R.string.Travelingto, endLocation.Name);
        }

        // The minutes are queued on Controller.MinutesToUpdate rather than added to Minutes here.
        GameShell.Controller.MinutesToUpdate += travelMinutes;

        DisplayerLoading displayerLoading = new DisplayerLoading(context, travelingTo, travelMinutes);
        ContentDialog dialog = new ContentDialog().newInstance(displayerLoading, false);
        showDialog(dialog);
        // A Handler built without a Looper posts to the current thread's looper, so the delayed
        // block runs on the thread that started the travel, normally the UI thread.
        new Handler().postDelayed(() -> {

            //  END OF TRAVEL, UPDATE CONTROLLER VARIABLES AND GO BACK TO TRAVELMAP
            GameShell.Controller.updateGameFlow(endLocation.IdLocation, context);

            if (dialog != null){
                dialog.Close();
            }

            // When the flow update marked the game corrupted, the dialog is still closed but no
            // events run and the callback is never called.
            if (GameShell.Corrupted) return;

            GameShell.Controller.CheckEvents = true;

            afterTravelEvents();

            callback.afterTravel();

        }, 2000);

    }

    /**
     * At most one surprise per arrival: a random event is queued first, and only if none fires is
     * a random encounter rolled. An encounter only stores its battle id on the Controller and does
     * not start the battle. The location's OnArrive always runs last.
     */
    public static void afterTravelEvents() {
        // CHECK IF A OCASIONAL RANDOM EVENT WILL HAPPEN
        Event resultEvent = checkRandomEvent(GameShell.Character, GameShell.Controller.CurrentLocation);
        if (resultEvent != null){
            prepareRandomEvent(resultEvent, GameShell.Character);
        }
        else {
            // CHECK IF THERE IS A FREE OCCASIONAL BATTLE OR ATTACK
            Battle battle = checkRandomEncounter(GameShell.Controller.CurrentLocation, GameShell.Character);
            if (battle != null) {
                GameShell.Controller.CurrentIdBattle = battle.IdBattle;
            }
        }

        // run the arrive action of the location
        GameShell.Controller.CurrentLocation.OnArrive();
    }

    /**
     * Shows an event as a dialog. Non-action events, and action events without choices, get a
     * single OK button. Action events get one button per choice the character qualifies for. Each
     * button closes the dialog, processes the event, saves and sets NeedFlowUpdate. Nothing
     * happens for an unknown id or a null context.
     */
    public static void callEvent(int idEvent, Context context){

        Event event = getEvent(idEvent);

        if (event == null) return;

        if (context == null) return;

        InfoDisplay infoDisplay = event.GetEventDisplayInfo(context);
        Cnx_Button[] buttons = null;

        // Lowercases the shared GameData event in place, so the type comparison below is
        // case-insensitive and later readers see the lowercase value.
        event.EventType = event.EventType.toLowerCase();

        if (!event.EventType.equals("action") || event.Choices.size() <= 0) {
            buttons = new Cnx_Button[1];

            // CONFIRMATION BUTTON
            Cnx_Button confirmBtn = new Cnx_Button(context, 200, 60, 0, "OK");
            confirmBtn.setClick(view -> {
                closeDialog();
                event.Process(context);
                saveGame(context);
                GameShell.Controller.NeedFlowUpdate = true;
            });
            buttons[0] = confirmBtn;

        } else {
            buttons = new Cnx_Button[event.Choices.size()];
            for (int i = 0; i < event.Choices.size(); i++){
                Choice choice = event.Choices.get(i);

                // CHECK REQUIREMENT OF CHARACTER
                boolean meetChoiceRequirement = true;

                // Requirements are checked in order (variables, level, items, stats) and the first
                // failure hides the choice.
                if (!checkVariablesRequirement(GameShell.Character.Variables, choice.VariableRequirements)) {
                    meetChoiceRequirement = false;
                }

                else if (!checkLevelRequirement(GameShell.Character.Level, choice.LevelRequirement)) {
                    meetChoiceRequirement = false;
                }

                else if (!checkItemsRequirement(GameShell.Character.Inventory, choice.ItemsRequirements)) {
                    meetChoiceRequirement = false;
                }

                else if (!checkStatsRequirement(GameShell.Character.Attributes, choice.StatsRequirements)) {
                    meetChoiceRequirement = false;
                }

                if (meetChoiceRequirement)
                {
                    Cnx_Button confirmBtn = new Cnx_Button(context, 160, 60, 0, LibUtils.translateFromJsonToStringsXml(choice.Description,context));
                    confirmBtn.setClick(view -> {
                        GameShell.playSound(GameData.SOUNDS.get("BUTTON_CLICK"), context);
                        closeDialog();

                        // In the choice handler, the event is processed before the choice's
                        // OnSelect runs, and saving happens after both.
                        event.Process(context);
                        if (choice.OnSelect != null) {
                            choice.OnSelect.Execute(context);
                        }
                        saveGame(context);
                        GameShell.Controller.NeedFlowUpdate = true;
                    });
                    // A choice that fails its requirements leaves its slot null, so each array
                    // index still matches its choice index.
                    buttons[i] = confirmBtn;
                }
            }
        }

        // SOUND
        int messageSound = LibUtils.getSound("EVENT", context);
        // The two-argument getSound returns a sound id, which GameShell.playSound then plays.
        GameShell.playSound(messageSound, context);

        DisplayerEventContent displayerEventContent = new DisplayerEventContent(context, infoDisplay, buttons);
        // Kept in the static Dialog field so the button handlers can dismiss it through
        // closeDialog.
        Dialog = new ContentDialog().newInstance(displayerEventContent, false);

        showDialog(Dialog);

        // Counted each time an event dialog is shown, whether or not a choice is made.
        GameShell.Controller.Statistics.EventsWitnessed++;
    }

    /**
     * Dismisses only the dialog stored in the static Dialog field, but clears DialogOnScreen in
     * every case, so calling it while another dialog is open also lets a new menu or buttons
     * dialog open.
     */
    public static void closeDialog(){
        if (Dialog != null) {
            Dialog.dismiss();
        }
        GameShell.DialogOnScreen = false;
        Dialog = null;
    }

    /**
     * Counts the trigger in the character's Events variable and queues the event.
     * @param event Param Event to process.
     */
    public static void prepareRandomEvent(Event event, PlayerCharacter character){
        // Records that the event fired by raising TimesTriggered on the switch keyed by the event
        // id inside the "Events" variable, then queues the event with a fresh QueueGuid.
        int idEvent = event.IdEvent;
        String includeOrReplace = "include";

        // The switch is matched by its compound key against the event id as text; with none found,
        // a new switch with that key is created and appended instead of replaced.
        Switch eventSwitch = getVariableSwitch("Events", String.valueOf(idEvent), character);

        if (eventSwitch == null) {
            eventSwitch = new Switch(String.valueOf(idEvent));
        } else {
            includeOrReplace = "replace";
        }

        eventSwitch.TimesTriggered += 1;

        // GET THE EVENTS VARIABLE FROM CHARACTER
        Variable eventsVariable = character.Variables.get("Events");
        // A character without an "Events" variable records nothing and the event is not queued.
        if (eventsVariable != null){
            if (includeOrReplace.equals("replace")){
                for (int i = 0; i < eventsVariable.Switches.size(); i++) {
                    if (eventsVariable.Switches.get(i).Key.equals(eventSwitch.Key)) {
                        eventsVariable.Switches.set(i, eventSwitch);
                        break;
                    }
                }
            } else {
                eventsVariable.Switches.add(eventSwitch);
            }

            // The index comes from the passed character's map but is written into
            // GameShell.Character; afterTravelEvents passes GameShell.Character itself, so both
            // refer to the same map there.
            GameShell.Character.Variables.setValueAt(character.Variables.indexOfKey("Events"), eventsVariable);
            // Each queued entry gets its own guid, which tells repeated queueings of the same
            // event apart.
            event.QueueGuid = LibUtils.generateGuid();
            GameShell.EventQueue.add(event);
        }
    }

    /**
     *
     * @param location The location where battles could appear.
     * @param character Character to get variables.
     * @return a copy of a battle of the location that happened and whose requirements the character meets, or null.
     */
    public static Battle checkRandomEncounter(Location location, PlayerCharacter character) {
        return checkRandomEncounter(location, character, false);
    }

    /**
     * Rolls each battle of the location in list order. The first one whose roll hits and whose
     * variable and level requirements the character meets is returned as battle.getClone(). A hit
     * that fails its requirements moves on to the next battle. reduceChance halves each chance and
     * rounds it: 30 becomes 15, and 5 becomes 3.
     */
    public static Battle checkRandomEncounter(Location location, PlayerCharacter character, boolean reduceChance) {

        if (location != null) {
            for (int i = 0; i < location.Battles.size(); i++) {
                BattleModel battleModel = location.Battles.get(i);

                float appearChance = battleModel.AppearChance;

                if (reduceChance && appearChance > 0){
                    appearChance = Math.round(appearChance - (0.5 * appearChance));
                    if (appearChance < 0){
                        appearChance = 1;
                    }
                }

                if (checkIfHappen(appearChance, 1, 100)) {
                    Battle battle = getBattle(battleModel.IdBattle);
                    if (battle != null) {
                        if (checkVariablesRequirement(character.Variables, battle.VariableRequirements) &&
                                checkLevelRequirement(character.Level, battle.LevelRequirement)) {
                            return battle.getClone();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Falls back to GameShell.Character and returns null without one. The loop does not stop at a
     * match, so when several switches share the compound key, the last one is returned.
     */
    public static Switch getVariableSwitch(String key, String switchKey, PlayerCharacter character){
        Switch switchTo = null;

        if (character == null){
            if (GameShell.Character != null){
                character = GameShell.Character;
            }
        }

        if (character == null){ return null; }

        ArrayMap<String, Variable> characterVariables = character.Variables;

        if (characterVariables.containsKey(key)) {
            Variable eventVar = characterVariables.get(key);

            for (Switch eventSwitch : eventVar.Switches) {
                if (switchKey.equals(eventSwitch.getCompoundKey())) {
                    switchTo = eventSwitch;
                }
            }
        }
        return switchTo;
    }

    /**
     * Returns the first switch with that compound key, or null.
     */
    public static Switch getSwitchFromSwitches(ArrayList<Switch> switches, String switchCompoundKey){
        for (Switch sw : switches) {
            if (sw.getCompoundKey().equals(switchCompoundKey)) {
                return sw;
            }
        }
        return null;
    }

    /**
     * Same search as getSwitchFromSwitches, over the variable's own switch list.
     */
    public static Switch getSwitchFromVariable(Variable variable, String switchCompoundKey){
        for (Switch sw : variable.Switches) {
            if (sw.getCompoundKey().equals(switchCompoundKey)) {
                return sw;
            }
        }
        return null;
    }

    /**
     * Strips underscores and capitalizes before looking up the localized string, so "two_handed"
     * is looked up from "twohanded". A type made only of underscores returns an empty string.
     */
    public static String getItemTypeNameToDisplay(String type, Context context){
        String parsedType = type.replace("_","");
        if (parsedType.length() > 0) {
            return  LibUtils.getString(LibUtils.capitalizeString(parsedType), context);
        }
        return "";
    }


    /**
     * Returns the Controller's price modifier, which is a percentage; both branches yield 0 when
     * it is 0.
     */
    public static float getCurrentEconomicPriceModifier(){
        if (GameShell.Controller.EconomicPricesModifier != 0) {
            return GameShell.Controller.EconomicPricesModifier;
        }
        else {
            return 0;
        }
    }

    /**
     * Adds factorPercentage percent to the value, applies the economic modifier as a percentage,
     * then halves and floors. Value 100, factor 20 and modifier 10 give 120, then 132, then 66.
     * Negative totals become 0.
     */
    public static int getItemSellingValue(int value, float factorPercentage) {
        float currentEconomicModifier = getCurrentEconomicPriceModifier();
        float factor = (factorPercentage / 100) * value;

        float baseSellValue = value + (factor);
        float adjustTotal = baseSellValue + ((baseSellValue * currentEconomicModifier) / 100);

        int total = (int) Math.floor(adjustTotal / 2);

        if (total < 0){
            total = 0;
        }

        return total;
    }

    /**
     * Subtracts factorPercentage percent, applies the economic modifier, then rounds with a floor
     * of 1. Value 100, factor 20 and modifier 10 give 80, then 88. Value 1, factor 0 and modifier
     * -60 give 0.4, which rounds to 0 and is raised to 1.
     */
    public static int getItemBuyingValue(int value, float factorPercentage) {
        float currentEconomicModifier = getCurrentEconomicPriceModifier();
        float factor = (factorPercentage / 100) * value;

        float baseBuyValue = value - (factor);
        float adjustTotal = baseBuyValue + ((baseBuyValue * currentEconomicModifier) / 100);

        int total = Math.round(adjustTotal);
        if (total < 1){
            total = 1;
        }

        return total;
    }

    /**
     * Rolls each of the location's event ids in order and returns the first event whose roll hits
     * and whose requirements all pass, checked as level, gold, items, stats, then variables.
     * Returns null when none qualifies.
     */
    public static Event checkRandomEvent(PlayerCharacter character, Location location) {
        if (location != null) {
            if (location.Events != null) {
                for (int i = 0; i < location.Events.size(); i++) {
                    Event event = getEvent(location.Events.get(i));
                    if (event != null) {
                        // HappenChance is truncated to an int before the roll, so 12.7 counts as
                        // 12.
                        if (checkIfHappen((int) event.HappenChance, 1, 100))
                        {
                            boolean canTrigger = true;
                            if (!checkLevelRequirement(character.Level, event.LevelRequirement)) {
                                canTrigger = false;
                            }
                            else if (!checkGold(character.Gold, event.GoldRequirement)) {
                                canTrigger = false;
                            }
                            else if (!checkItemsRequirement(character.Inventory, event.ItemsRequirements)) {
                                canTrigger = false;
                            }
                            else if (!checkStatsRequirement(character.Attributes, event.StatsRequirements)) {
                                canTrigger = false;
                            }
                            else if (!checkVariablesRequirement(character.Variables, event.VariableRequirements)) {
                                canTrigger = false;
                            }

                            if (canTrigger){
                                return event;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean checkItemsRequirement(ArrayList<ItemModel> items, ArrayList<ItemModel> itemsNeeds)
    {
        // Equipped items count toward item requirements along with the inventory.
        return checkItemsRequirement(items, GameShell.Character.Equips, itemsNeeds);
    }

    public static boolean checkItemsRequirement(ArrayList<ItemModel> items, ArrayList<ItemModel> equips, ArrayList<ItemModel> itemsNeeds)
    {
        // Inventory entries come before equips in the merged list, so when an id appears in both,
        // only the inventory entry is compared.
        ArrayList<ItemModel> iAll = new ArrayList<>();
        iAll.addAll(items);
        iAll.addAll(equips);

        if (LibUtils.isFilled(itemsNeeds)){
            for (ItemModel item: itemsNeeds) {
                // Each needed item must be found with at least the required Amount in that single
                // entry; an empty or unfilled needs list passes.
                ItemModel itemChar = getItem(item.IdItem, iAll);
                if (itemChar == null) {
                    return false;
                }
                else if (itemChar.Amount < item.Amount) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean characterHasItem(int idItem){ return characterHasItem(idItem, 1); }

    /**
     * Looks only at the inventory, not Equips, and stops at the first entry with the id; amounts
     * split across several entries are not added together.
     */
    public static boolean characterHasItem(int idItem, int qt){
        if (GameShell.Character != null){
            for (ItemModel itemModel : GameShell.Character.Inventory) {
                if (itemModel.IdItem == idItem) {
                    if (itemModel.Amount >= qt) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    public static boolean checkStatsRequirement(Attributes characterAttrs, ArrayList<AttributesModifier> statsNeeds){
        if (LibUtils.isFilled(statsNeeds)){
            for (AttributesModifier statNeed: statsNeeds) {
                // Each requirement reads the "Current" stat: a requirement on "Agility" passes
                // "CurrentAgility" to Attributes.Get.
                if (characterAttrs.Get("Current" + statNeed.Stat) < statNeed.Amount){
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkGold(int actualCharGold, int neededGoldAmount){
        return actualCharGold >= neededGoldAmount;
    }

    /**
     * Defaults to bounds 0 and 9999, both inclusive.
     */
    public static boolean checkLevelRequirement(int charLevel){
        return checkLevelRequirement(charLevel, 0, 9999);
    }

    public static boolean checkLevelRequirement(int charLevel, int minLevel){
        return checkLevelRequirement(charLevel, minLevel, 9999);
    }

    /**
     * Both bounds are inclusive: level 10 passes a 10..10 requirement.
     */
    public static boolean checkLevelRequirement(int charLevel, int minLevel, int maxLevel){
        return charLevel >= minLevel && charLevel <= maxLevel;
    }

    /**
     * Only the first entry of daysNeed is used, with the key as the day count and the value as the
     * operator. An empty map passes. A game still at day 0 or below fails any requirement, and an
     * unknown operator passes. For example, {5: ">="} on day 3 fails.
     */
    public static boolean checkDaysRequirement(ArrayMap<Integer, String> daysNeed) {
        boolean canTrigger = true;

        int totalDays = GameShell.Controller.Days;
        int daysNeedTotal = 0;
        String daysNeedOperator = "";

        if (daysNeed.size() > 0){
            daysNeedTotal = daysNeed.keyAt(0);
            daysNeedOperator = daysNeed.valueAt(0);

            if (totalDays > 0) {
                switch (daysNeedOperator) {
                    case ">=":
                        if (totalDays < daysNeedTotal) canTrigger = false;
                        break;
                    case "<=":
                        if (totalDays > daysNeedTotal) canTrigger = false;
                        break;
                    case "==":
                        if (totalDays != daysNeedTotal) canTrigger = false;
                        break;
                    case ">":
                        if (totalDays <= daysNeedTotal) canTrigger = false;
                        break;
                    case "<":
                        if (totalDays >= daysNeedTotal) canTrigger = false;
                        break;
                }
            } else {
                canTrigger = false;
            }
        }

        return canTrigger;
    }

    /**
     * Needed variables the character does not have are skipped and do not fail the check. For each
     * present one, every SwitchesNeed entry must be satisfied and no SwitchesNot entry may match.
     * Any miss returns false at once.
     */
    public static boolean checkVariablesRequirement(ArrayMap<String, Variable> characterVariables, ArrayMap<String, Variable> variablesNeeds) {

        if (LibUtils.isFilled(variablesNeeds)) {

            for (Map.Entry<String, Variable> variablesNeed : variablesNeeds.entrySet()) {

                Variable charVar;

                String variableName = variablesNeed.getKey();

                if (characterVariables.containsKey(variableName)) {

                    charVar = characterVariables.get(variableName);
                    Variable varNeeded = variablesNeed.getValue();

                    if (LibUtils.isFilled(varNeeded.SwitchesNeed)) {
                        if (charVar != null) {

                            for (Switch switchNeeded : varNeeded.SwitchesNeed) {

                                String keyReference = switchNeeded.getCompoundKey();

                                boolean canTrigger = false;
                                boolean found = false;
                                String valueFound = null;

                                for (Switch sw : charVar.Switches) {
                                    String curKeyToCheck = sw.getCompoundKey();
                                    // "anything" accepts any character switch with the same Id
                                    // whatever its value. Otherwise the compound keys are compared
                                    // ignoring case, and the scan stops at the first hit of either
                                    // kind.
                                    if (switchNeeded.Value.equals("anything") && switchNeeded.Id == sw.Id){
                                        canTrigger = true;
                                        break;
                                    }
                                    else if (keyReference.equalsIgnoreCase(curKeyToCheck)){
                                        found = true;
                                        valueFound = sw.Value;
                                        break;
                                    }
                                }

                                if (found){
                                    // A found switch must carry the needed value, ignoring case; a
                                    // different value fails the whole check.
                                    if (valueFound != null && valueFound.equalsIgnoreCase(switchNeeded.Value)){
                                        canTrigger = true;
                                    } else {
                                        return false;
                                    }
                                }

                                // A needed switch that is neither matched by "anything" nor found
                                // by key fails the whole check.
                                if (!canTrigger){
                                    return false;
                                }
                            }
                        }
                    }

                    if (LibUtils.isFilled(varNeeded.SwitchesNot)) {

                        for (Switch switchNeeded : varNeeded.SwitchesNot) {
                            boolean canTrigger = true;

                            for (Switch sw : charVar.Switches) {
                                // "nothing" forbids any switch with that Id. Otherwise a switch
                                // fails the check only when its compound key matches ignoring case
                                // and its value matches exactly, with case counting.
                                if (switchNeeded.Value.equalsIgnoreCase("nothing"))
                                {
                                    if (sw.Id == switchNeeded.Id)
                                    {
                                        canTrigger = false;
                                        break;
                                    }
                                }
                                else if (sw.getCompoundKey().equalsIgnoreCase(switchNeeded.getCompoundKey()))
                                {
                                    if (sw.Value.equals(switchNeeded.Value))
                                    {
                                        canTrigger = false;
                                        break;
                                    }
                                }
                            }

                            if (!canTrigger){
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     *
     * @param channelVars Modifications to be applied to the character.
     *            The method could alter the character variable.
     */
    public static void modifyVariables(ArrayMap<String, Variable> channelVars)
    {
        // Applies each channel only to switches the character already has under the same compound
        // key: "++" and "--" add or subtract 1 from the parsed current value, and any other text
        // replaces it. "3" with "++" becomes "4". Channels and switches the character lacks are
        // not created.
        for (int i = 0; i < channelVars.size(); i++){

            Variable selectedChannel = channelVars.valueAt(i);
            String channelKey = channelVars.keyAt(i);

            if (GameShell.Character.Variables.containsKey(channelKey)) {
                for (Switch charChannelsSwitch : (GameShell.Character.Variables.get(channelKey)).Switches) {
                    for (Switch selectedChannelSwitch : selectedChannel.Switches) {
                        // AJUSTA PARA O CANAL JÁ EXISTENTE NO PERSONAGEM
                        if (charChannelsSwitch.getCompoundKey().equals(selectedChannelSwitch.getCompoundKey())) {

                            String currentChannelValue = charChannelsSwitch.Value;

                            String finalValue;
                            if (selectedChannelSwitch.Value.equals("++")) {
                                finalValue = String.valueOf(LibUtils.toInt(currentChannelValue) + 1);
                            } else if (selectedChannelSwitch.Value.equals("--")) {
                                finalValue = String.valueOf(LibUtils.toInt(currentChannelValue) - 1);
                            } else {
                                finalValue = selectedChannelSwitch.Value;
                            }

                            // The field is written first, and then setSwitchValue is called with
                            // the same key and value so the stored variable gets the new value
                            // too.
                            charChannelsSwitch.Value = finalValue;

                            // THIS WILL UPDATE THE OLD SWITCH CHARACTER VALUE WITH THE NEW ONE.
                            GameShell.Character.Variables.get(channelKey).setSwitchValue(charChannelsSwitch.getCompoundKey(), charChannelsSwitch.Value);
                        }
                    }
                }
            }

        }
    }

    /**
     * Like the other lookups below, this scans the GameData list in order and returns the first
     * entry with the id. It returns null when the list is null, the id is 0 or less, or nothing
     * matches.
     */
    public static CharClass getClass(int idClass){
        if (GameData.CLASSES != null) {
            if (idClass > 0) {
                for (CharClass charClass : GameData.CLASSES) {
                    if (charClass.IdClass == idClass) {
                        return charClass;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan over GameData.ENEMIES.
     */
    public static Enemy getEnemy(int idEnemy){
        if (GameData.ENEMIES != null) {
            if (idEnemy > 0) {
                for (Enemy enemy : GameData.ENEMIES) {
                    if (enemy.IdEnemy == idEnemy) {
                        return enemy;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan over GameData.EVENTS; callEvent and checkRandomEvent rely on the null result to
     * skip unknown ids.
     */
    public static Event getEvent(int idEvent){
        if (GameData.EVENTS != null) {
            if (idEvent > 0) {
                for (Event event : GameData.EVENTS) {
                    if (event.IdEvent == idEvent) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    public static Choice getChoice(int idChoice){
        if (GameData.CHOICES != null) {
            if (idChoice > 0) {
                for (Choice choice : GameData.CHOICES) {
                    if (choice.IdChoice == idChoice) {
                        return choice;
                    }
                }
            }
        }
        return null;
    }

    public static Mount getMount(int idMount){
        if (GameData.MOUNTS != null) {
            if (idMount > 0) {
                for (Mount mount : GameData.MOUNTS) {
                    if (mount.IdMount == idMount) {
                        return mount;
                    }
                }
            }
        }
        return null;
    }

    /**
     * An empty or null list searches GameData.CONVERSATIONS; a filled list is searched instead,
     * with no fallback to the global list.
     */
    public static Conversation getConversation(int idConversation, ArrayList<Conversation> conversationsLoadFrom){
        if (!LibUtils.isFilled(conversationsLoadFrom)) {
            if (GameData.CONVERSATIONS != null) {
                if (idConversation > 0) {
                    for (Conversation conversation : GameData.CONVERSATIONS) {
                        if (conversation.IdConversation == idConversation) {
                            return conversation;
                        }
                    }
                }
            }
        }
        else {
            if (idConversation > 0) {
                for (Conversation conversation : conversationsLoadFrom) {
                    if (conversation.IdConversation == idConversation) {
                        return conversation;
                    }
                }
            }
        }
        return null;
    }

    public static Skill getSkill(int idSkill){
        return getSkill(idSkill, false);
    }

    /**
     * With clone set, getClone is returned instead of the GameData entry itself.
     */
    public static Skill getSkill(int idSkill, boolean clone){
        if (GameData.SKILLS != null) {
            if (idSkill > 0) {
                for (Skill skill : GameData.SKILLS) {
                    if (skill.IdSkill == idSkill) {
                        if (clone) {
                            return skill.getClone();
                        }
                        return skill;
                    }
                }
            }
        }
        return null;
    }

    public static Location getLocation(int idLocation){
        if (GameData.LOCATIONS != null) {
            if (idLocation > 0) {
                for (Location location : GameData.LOCATIONS) {
                    if (location.IdLocation == idLocation) {
                        return location;
                    }
                }
            }
        }
        return null;
    }

    public static ItemModel getItem(int idItem) {
        return getItem(idItem, null);
    }

    /**
     * Without a filled list the result is an Item from GameData.ITEMS; with one, it is the
     * matching entry from that list, such as an inventory slot with its Amount.
     */
    public static ItemModel getItem(int idItem, ArrayList<ItemModel> loadItemsFrom){
        if (!LibUtils.isFilled(loadItemsFrom)) {
            if (GameData.ITEMS != null) {
                if (idItem > 0) {
                    for (Item item : GameData.ITEMS) {
                        if (item.IdItem == idItem) {
                            return item;
                        }
                    }
                }
            }
        } else {
            if (idItem > 0) {
                for (ItemModel item : loadItemsFrom) {
                    if (item.IdItem == idItem) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public static QuestModel getQuest(int idQuest) {
        return getQuest(idQuest, null);
    }

    /**
     * Same list-or-global rule as getItem, over quests.
     */
    public static QuestModel getQuest(int idQuest, ArrayList<QuestModel> loadQuestFrom){
        if (!LibUtils.isFilled(loadQuestFrom)) {
            if (GameData.QUESTS != null) {
                if (idQuest > 0) {
                    for (QuestModel quest : GameData.QUESTS) {
                        if (quest.IdQuest == idQuest) {
                            return quest;
                        }
                    }
                }
            }
        }
        else {
            if (idQuest > 0) {
                for (QuestModel quest : loadQuestFrom) {
                    if (quest.IdQuest == idQuest) {
                        return quest;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Searches only the given parts; an empty list returns null with no global fallback.
     */
    public static QuestPart getQuestPart(int idQuestPart, ArrayList<QuestPart> questPartToSearchFrom){
        if (LibUtils.isFilled(questPartToSearchFrom)) {
            if (idQuestPart > 0) {
                for (QuestPart part : questPartToSearchFrom) {
                    if (part.IdQuestPart == idQuestPart) {
                        return part;
                    }
                }
            }
        }
        return null;
    }

    public static Shop getShop(int idShop){
        if (GameData.SHOPS != null) {
            if (idShop > 0) {
                for (Shop shop : GameData.SHOPS) {
                    if (shop.IdShop == idShop) {
                        return shop;
                    }
                }
            }
        }
        return null;
    }

    public static Npc getNpc(int idNpc) {
        if (GameData.NPCS != null) {
            if (idNpc > 0) {
                for (Npc npc : GameData.NPCS) {
                    if (npc.IdNpc == idNpc) {
                        return npc;
                    }
                }
            }
        }
        return null;
    }

    public static Battle getBattle(int idBattle){
        return getBattle(idBattle, false);
    }

    /**
     * Like getSkill, clone decides whether the GameData entry or its getClone is returned.
     */
    public static Battle getBattle(int idBattle, boolean clone){
        if (GameData.BATTLES != null) {
            if (idBattle > 0) {
                for (Battle battle : GameData.BATTLES) {
                    if (battle.IdBattle == idBattle) {
                        if (clone ) {
                            return battle.getClone();
                        }
                        else {
                            return battle;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static Recompense getRecompense(int idRecompense) {
        if (GameData.RECOMPENSES != null) {
            if (idRecompense > 0) {
                for (Recompense recompense : GameData.RECOMPENSES) {
                    if (recompense.IdRecompense == idRecompense) {
                        return recompense;
                    }
                }
            }
        }
        return null;
    }

    public static Action getAction(int idAction) {
        if (GameData.ACTIONS != null) {
            if (idAction > 0) {
                for (Action action : GameData.ACTIONS) {
                    if (action.IdAction == idAction) {
                        return action;
                    }
                }
            }
        }
        return null;
    }

    /**
     *
     * @param character Character receiving the rewards.
     * @param selectedRecompense The recompense to give.
     */
    public static InfoDisplay giveRecompense(Recompense selectedRecompense, PlayerCharacter character, boolean save, Context context) {

        // Uses GameShell.Character when no character is passed. With neither, nothing is given and
        // null is returned. Otherwise it hands out the rewards, shows a closable dialog with a
        // check icon and " - Completed" added to the title, and saves first when save is true.
        InfoDisplay resultDisplay = null;

        if (character == null){
            if (GameShell.Character != null){
                character = GameShell.Character;
            }
        }

        if (character != null){
            // The default name is written into the recompense object itself, so it stays on that
            // object afterwards.
            if (LibUtils.isEmpty(selectedRecompense.Name)){
                selectedRecompense.Name = LibUtils.getString("Recompense", context);
            }

            selectedRecompense.GiveTo(character, context);

            resultDisplay = selectedRecompense.GetInfoDisplay(context);
            resultDisplay.Image = LibUtils.getImage("icon_check", context);
            resultDisplay.Title = resultDisplay.Title + " - " + LibUtils.getString("Completed", context);

            DisplayerRecompenseContent displayerRecompenseContent = new DisplayerRecompenseContent(context, resultDisplay);
            ContentDialog dialog = new ContentDialog().newInstance(displayerRecompenseContent, true);

            if (save) {
                saveGame(context);
            }

            showDialog(dialog);
        }

        return resultDisplay;
    }

    /**
     *
     * @param title Title to be displayed in the window...
     * @param exp The experience to be given to character...
     * @param gold  The gold to be given to character...
     * @param character Character receiving the rewards...
     */
    public static InfoDisplay giveExtraRecompense(String title, int exp, int gold, PlayerCharacter character, Context context) {

        // Creates a Recompense carrying only exp and gold, gives it, and always saves at once,
        // while the dialog appears 800 ms later.
        InfoDisplay resultDisplay = null;

        if (character == null){
            if (GameShell.Character != null){
                character = GameShell.Character;
            }
        }

        if (character != null){
            Recompense extraRecompense = new Recompense(exp, gold, null);
            extraRecompense.GiveTo(character, context);

            resultDisplay = extraRecompense.GetInfoDisplay(context);
            resultDisplay.Title = title;

            DisplayerRecompenseContent displayerRecompenseContent = new DisplayerRecompenseContent(context, resultDisplay);
            ContentDialog dialog = new ContentDialog().newInstance(displayerRecompenseContent, true);

            saveGame(context);

            // The dialog is posted with a delay, so the returned InfoDisplay is ready before the
            // dialog is on screen.
            new Handler().postDelayed(() -> {
                showDialog(dialog);
            }, 800);
        }

        return resultDisplay;
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks every touch on the activity window until a matching call with true
     * clears it.
     */
    public static void setScreenTouchable(boolean value, Activity screenActivity) {
        if (value) {
            screenActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            screenActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Matches by IdSkill only.
     */
    public static boolean charHasSkill(ArrayList<SkillModel> skills, int idSkill){
       for (SkillModel skillModel : skills) {
           if (skillModel.IdSkill == idSkill){
               return true;
           }
       }
       return false;
    }


    // ----------------------------------------------------------------
    // NATIVE SYSTEM
    // ----------------------------------------------------------------

    public static DialogFragment getDialogWithContent(View displayerView, String title, boolean useButtonClose, Context context){
        return getContentDialogInstance(displayerView, useButtonClose, title);
    }

    public static DialogFragment getContentDialogInstance(DisplayerInfoContent content) {
        return getContentDialogInstance(content, true, "");
    }

    /**
     * Wraps a DisplayerInfoContent in a new ContentDialog with the given close-button flag and
     * title.
     */
    public static DialogFragment getContentDialogInstance(DisplayerInfoContent content, boolean useButtonClose, String title) {
        return new ContentDialog().newInstance(content, useButtonClose, title);
    }

    /**
     * Overload for any View, used by getDialogWithContent.
     */
    public static DialogFragment getContentDialogInstance(View displayerView, boolean useButtonClose, String title) {
        return new ContentDialog().newInstance(displayerView, useButtonClose, title);
    }

    /**
     * Marks a dialog as on screen before anything else, even when no fragment manager or dialog is
     * present. It then adds the fragment under the tag "DIALOG" with commitAllowingStateLoss,
     * which lets the commit go through after the activity state was saved.
     */
    public static void showDialog(DialogFragment dialog) {
        GameShell.DialogOnScreen = true;

        if (GameShell.CurrentFragmentManager != null && dialog != null) {
            FragmentTransaction ft = GameShell.CurrentFragmentManager.beginTransaction();
            ft.add(dialog, "DIALOG");
            ft.commitAllowingStateLoss();

            // solution to set dialogfragment on fullscreen
            Dialog d = dialog.getDialog();
            if (d != null) {
                Window window = d.getWindow();
                if (window != null)
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Returns null and shows nothing while another dialog is flagged on screen, so callers must
     * handle a null result.
     */
    public static DialogFragment showButtonsDialog(View[] buttons, String title, Context context){
        DialogFragment buttonDialog = null;
        if (!GameShell.DialogOnScreen) {
            buttonDialog = ButtonsDialog.newInstance(title, buttons);
            showDialog(buttonDialog);
        }
        return buttonDialog;
    }


    /**
     * GOOGLE SIGN SYSTEM
     */

    public static void giveGoogleAchievement(String achievementCode, Activity activity) {
        // With no signed-in account the unlock is skipped silently.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (googleSignInAccount != null) {
            AchievementsClient achievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
            achievementsClient.unlock(achievementCode);
        }
    }

    // ----------------------------------------------------------------
    // IMAGES AND GRAHPICS SYSTEM
    // ----------------------------------------------------------------


    /**
     * Get element icon by its enumeration
     * @param enumElement Enumeration of desired element.
     * @return a image id integer.
     */
    public static int getElementIcon(EnumElements enumElement, Context context){
        // Any value other than the six listed elements gets the normal element icon.
        switch (enumElement)
        {
            case FIRE:
                return LibUtils.getImage("icon_fire_element", context);
            case WATER:
                return LibUtils.getImage("icon_water_element", context);
            case EARTH:
                return LibUtils.getImage("icon_earth_element", context);
            case WIND:
                return LibUtils.getImage("icon_wind_element", context);
            case LIGHT:
                return LibUtils.getImage("icon_light_element", context);
            case DARK:
                return LibUtils.getImage("icon_dark_element", context);
            default:
                return LibUtils.getImage("icon_normal_element", context);
        }
    }

    /**
     * Normalizes the clock and copies the Controller's day, minute, battle, location and price
     * modifier into SaveInfo. It then stores the character in GameShell.SavedChars and persists
     * the list and statistics. Nothing happens without an active character.
     */
    public static void saveGame(Context context) {

        if (GameShell.Character == null) {
            return;
        }

        PlayerCharacter character = GameShell.Character;

        controlGameClock();

        Controller controller = GameShell.Controller;

        // SAVE GAME
        controller.ID_Character = character.ID_Character;
        // controlGameClock ran just before, so the stored minute is always within one day.
        character.SaveInfo.CurrentDay = controller.Days;
        character.SaveInfo.CurrentMinute = controller.Minutes;
        character.SaveInfo.CurrentIdBattle = controller.CurrentIdBattle;
        character.SaveInfo.CurrentLocation = controller.CurrentLocationId;
        character.SaveInfo.LastLocation = controller.LastLocationId;
        character.SaveInfo.CurrentEconomicPriceModifier = controller.EconomicPricesModifier;
        // The ad flag is cleared on every save.
        character.SaveInfo.IsWatchingAd = false;
        // END SAVE GAME

        ArrayList<PlayerCharacter> chars = GameShell.SavedChars;

        if (chars.size() != 0) {
            int charIndex = -1;

            for (int i = 0; i < chars.size(); i++) {
                if (chars.get(i).ID_Character == character.ID_Character) {
                    charIndex = i;
                    break;
                }
            }

            // A character whose id is not in the list gets size + 1 as its new id: with ids 1 and
            // 2 stored, it becomes 3 and is appended.
            if (charIndex > -1) {
                // UPDATE EXISTING CHAR
                chars.set(charIndex, character);
            } else {
                // CREATE NEW CHAR ON SAVED LIST
                character.ID_Character = (chars.size() + 1);
                chars.add(character);
            }
        } else {
            // CREATE NEW CHAR ON SAVED LIST
            chars = new ArrayList<>();
            character.ID_Character = 1;
            chars.add(character);
            GameShell.SavedChars = chars;
        }

        // FAILSAFE
        if (character.ID_Character == 0) {
            // A character whose id is still 0 here gets a random id from 99 to 999.
            character.ID_Character = LibUtils.getRandom(99, 999);
        }

        GameShell.Character = character;

        // The whole character list is written under STORAGE_CHARS each time.
        GameShell.saveState(GameShell.STORAGE_CHARS, chars, context);
        // Statistics are stored under a key suffixed with the character id, and then assigned back
        // to the character so both point to the Controller's object.
        GameShell.saveState("key_storage_statistics_" + character.ID_Character, controller.Statistics, context);

        // UPDATING STATISTICS
        GameShell.Character.Statistics = controller.Statistics;
    }

}

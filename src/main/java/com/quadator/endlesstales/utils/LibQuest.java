package com.quadator.endlesstales.utils;

import android.content.Context;

import com.quadator.endlesstales.GameData;
import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Quest;
import com.quadator.endlesstales.classes.QuestModel;
import com.quadator.endlesstales.classes.QuestPart;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.enums.EnumQuestStatus;

import java.util.ArrayList;

public final class LibQuest {

    /**
     * Includes quest to character.
     * @param quest Quest data to include
     * @param player Character to add the quest to
     */
    public static void IncludeQuestToChar(Quest quest, PlayerCharacter player, Context context){
        // A null player falls back to the current character. If there is still none, nothing
        // happens.
        if (player == null && GameShell.Character != null) player = GameShell.Character;
        if (player != null){

            boolean isOnIt = false;
            int partId = 1;

            for (QuestModel q: player.Quests){
                // The quest may be added again only when every earlier entry for it is CANCELED. A
                // failed or completed entry still blocks it.
                if (q.IdQuest == quest.IdQuest && q.Status != EnumQuestStatus.CANCELED){
                    isOnIt = true;
                    break;
                }
            }
            if (!isOnIt){
                // not on it, ok to add
                if (quest.Parts.get(0) != null){
                    partId = quest.Parts.get(0).IdQuestPart;
                }
                player.Quests.add(new QuestModel(quest.IdQuest, partId, EnumQuestStatus.STARTED));

                // Add extra switch values, just for use in switch data
                Switch questStatusSwitch = new Switch("Status", LibUtils.getEnum(EnumQuestStatus.STARTED, context), quest.IdQuest);
                Switch questPartSwitch = new Switch("Part", String.valueOf(partId), quest.IdQuest);

                // Add to switches
                player.Variables.get("Quests").Switches.add(questStatusSwitch);
                player.Variables.get("Quests").Switches.add(questPartSwitch);

                // Now call the start event
                quest.OnStart(context);

                // Save progress
                GameEngine.saveGame(context);
            } else {
                LibUtils.showToast(LibUtils.getString("alreadyinbook", context), context);
            }
        }
    }

    /**
     * Updates the quest progression conditions, for a character
     * @param questId The quest ID linked to the quest controller to update
     * @param partId The ID of the part within the quest where the player is
     * @param completed The status of the quest, if completed, the recompense will be given.
     * @param CharacterTarget The character for which the quest will be updated
     */
    public static void UpdateQuest(int questId, int partId, boolean completed, PlayerCharacter CharacterTarget, Context context){
        UpdateQuest(questId, partId, completed, false, false, CharacterTarget, context);
    }

    public static void UpdateQuest(int questId, boolean completed, PlayerCharacter CharacterTarget, Context context){
        // A part id of -1 leaves the part untouched, since only positive part ids are applied.
        UpdateQuest(questId, -1, completed, false, false, CharacterTarget, context);
    }

    /**
     * Updates a quest controller in a save file.
     * @param questId The 'numeric' quest id
     * @param partId The 'numeric' part id
     * @param completed Was the quest completed successfully?
     * @param cancelled Was the quest cancelled?
     * @param failed Was the quest failed?
     * @param CharacterTarget The character to use
     */
    public static void UpdateQuest(int questId, int partId, boolean completed, boolean cancelled, boolean failed, PlayerCharacter CharacterTarget, Context context){
        // Quest ids of zero or below are ignored.
        if (LibUtils.toInt(questId) > 0){
            if (CharacterTarget == null) CharacterTarget = GameShell.Character;
            if (CharacterTarget != null) {

                QuestModel quest = GameEngine.getQuest(questId, CharacterTarget.Quests);
                Quest questData = (Quest) GameEngine.getQuest(questId);

                ArrayList<Switch> charSwitches = CharacterTarget.Variables.get("Quests").Switches;

                // The status switch is looked up under "<id>_Status" and the part switch under
                // "<id>_Part", so quest 12 uses "12_Status" and "12_Part".
                String statusVariableName = questId + "_Status";

                if (quest != null && questData != null){

                    // Get quest part Switch, to compare if current value is not equal to quest part Target ID
                    // We must first check for the switch
                    Switch questPartSwitch = GameEngine.getSwitchFromSwitches(charSwitches, questId + "_Part");

                    if (questPartSwitch == null){
                        // There is no part switch yet, create it
                        questPartSwitch = new Switch("Part", String.valueOf(quest.Part), questId);
                        CharacterTarget.Variables.get("Quests").Switches.add(questPartSwitch);
                    }

                    // Validate parts
                    if (LibUtils.toInt(partId) > 0){
                        // Set the quest part so it can be shown properly in quest information
                        quest.Part = LibUtils.toInt(partId);

                        // If part value is unique, we will need to call the part 'OnStart' callback
                        QuestPart currentPart = GameEngine.getQuestPart(partId, questData.Parts);
                        if (currentPart != null){
                            // A part's OnStart fires only when the stored part differs from the
                            // new one, so repeating the same part does not fire it again.
                            if (!String.valueOf(partId).equals(questPartSwitch.Value)){
                                currentPart.OnStart(context);
                            }
                        }

                        // Now set the modifications to the referenced value in the save file
                        questPartSwitch.Value = String.valueOf(partId);
                    }

                    // Get Quest Status Switch, if it's not found, it is created
                    Switch questStatusSwitch = GameEngine.getSwitchFromSwitches(charSwitches, statusVariableName);
                    if (questStatusSwitch == null){
                        questStatusSwitch = new Switch("Status", LibUtils.getEnum(EnumQuestStatus.STARTED, context), questId);
                        CharacterTarget.Variables.get("Quests").Switches.add(questStatusSwitch);
                    }

                    // Completed is checked before cancelled, and cancelled before failed. With no
                    // flag set, only the part is updated.
                    if (completed){
                        quest.Status = EnumQuestStatus.COMPLETED;
                        questStatusSwitch.Value = LibUtils.getEnum(EnumQuestStatus.COMPLETED, context);

                        // Add a temp switch for the recompense claim
                        Switch reward = new Switch("Recompense", "false", questId);
                        CharacterTarget.Variables.get("Quests").Switches.add(reward);

                        // Execute quest completion
                        CompleteQuest(questData, CharacterTarget, false, context);
                    }
                    else if (cancelled) {
                        quest.Status = EnumQuestStatus.CANCELED;
                        questStatusSwitch.Value = LibUtils.getEnum(EnumQuestStatus.CANCELED, context);

                        questData.OnFail();
                    }
                    else if (failed){
                        quest.Status = EnumQuestStatus.FAILED;
                        questStatusSwitch.Value = LibUtils.getEnum(EnumQuestStatus.FAILED, context);

                        questData.OnFail();
                    }

                    // Update referenced switches
                    if (CharacterTarget.Variables.get("Quests") != null){
                        CharacterTarget.Variables.get("Quests").setSwitchValue(questStatusSwitch.getCompoundKey(), questStatusSwitch.Value);
                        CharacterTarget.Variables.get("Quests").setSwitchValue(questPartSwitch.getCompoundKey(), questPartSwitch.Value);

                        // Save progress
                        GameEngine.saveGame(context);
                    }
                }
            }
        }
    }

    /**
     * Removes every "Quests" switch with this id, including status, part and recompense switches.
     * The QuestModel in player.Quests stays.
     */
    public static void DeleteQuest(int questId, PlayerCharacter CharacterTarget, Context context){
        if (LibUtils.toInt(questId) > 0){
            if (CharacterTarget == null) CharacterTarget = GameShell.Character;

            // Iterate all switches, locate the ones linked to the passed id
            for (int i = 0; i < CharacterTarget.Variables.get("Quests").Switches.size(); i++){
                if (CharacterTarget.Variables.get("Quests").Switches.get(i).Id == questId){
                    CharacterTarget.Variables.get("Quests").Switches.remove(i);
                    // Stepping back keeps the index on the element that shifted into the removed
                    // slot.
                    i--;
                }
            }
        }
    }

    /**
     * Performs the quest completion events, including recompenses.
     * @param quest Quest data, used for recompenses
     * @param player Character receiving the recompense
     */
    public static void CompleteQuest(Quest quest, PlayerCharacter player, Context context){
       CompleteQuest(quest, player, true, context);
    }

    public static void CompleteQuest(Quest quest, PlayerCharacter player, boolean doSave, Context context){
        if (player == null && GameShell.Character != null) player = GameShell.Character;
        // The sound plays even when no player is found. The statistic is counted before the
        // recompense is given.
        GameShell.playSound(GameData.SOUNDS.get("QUEST_COMPLETE"), context);
        if (player != null){
            // Increase Quest Statistics
            GameShell.Controller.Statistics.QuestsCompleted++;
            InfoDisplay Display = GameEngine.giveRecompense(quest.Recompense, player, false, context);
            // The callback and the save both run only when giveRecompense returns a display.
            if (Display != null){
                // Use callback
                if (quest.Callbacks != null){
                    quest.Callbacks.OnCompleteCallback(Display);
                }

                if (doSave){
                    GameEngine.saveGame(context);
                }
            }
        }
    }
}

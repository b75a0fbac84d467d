/*
 * Applies one scripted bundle of game effects to the shared player character. Execute first checks
 * level, stats, items and variables against GameShell.Character and stops with false if any check
 * fails. It then applies the effects in a fixed order: restore, items, gold, alignment,
 * experience, prices, quests, skills, mounts, variables, residence, time, hunger and attributes.
 * After those come messages and an event, at most one screen change and at most one menu, then
 * achievements and a save. GameShell.Character and GameShell.Controller are changed in place, so
 * each call acts on whatever game is currently loaded.
 */
package com.quadator.endlesstales.classes;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.GameplayActivity;
import com.quadator.endlesstales.utils.LibQuest;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;
import java.util.Map;

public class Modifier {

	/**
	 * The four requirement fields below are only read by Execute's entry check and are never
	 * changed by it.
	 */
	public ArrayList<ItemModel> ItemsRequirements = new ArrayList<ItemModel>();
	public ArrayList<AttributesModifier> StatsRequirements = new ArrayList<AttributesModifier>();
	public ArrayMap<String, Variable> VariableRequirements = new ArrayMap<String, Variable>();
	public int LevelRequirement = 0;
	public int GoldRequirement = 0;

	// *Modifiers
	public ArrayList<ItemModel> ItemsToAdd = new ArrayList<ItemModel>();
	public ArrayList<Integer> NewMounts = new ArrayList<Integer>(); 
	public ArrayList<ItemModel> ItemsToRemove = new ArrayList<ItemModel>();
	public ArrayList<Integer> QuestsToAdd = new ArrayList<Integer>();
	public ArrayMap<Integer, Integer> QuestsToUpdateParts = new ArrayMap<Integer, Integer>();// Key is questId, Value is questPart
	public ArrayList<Integer> QuestsToComplete = new ArrayList<Integer>();
	public ArrayList<Integer> QuestsToFail = new ArrayList<Integer>();
	public ArrayList<Integer> QuestsToCancel = new ArrayList<Integer>();
	public ArrayList<Integer> QuestsToDelete = new ArrayList<Integer>();
	public ArrayMap<String, Variable> VariablesToAdd = new ArrayMap<String, Variable>();
	public ArrayList<Integer> SkillsToAdd = new ArrayList<Integer>();
	public ArrayList<Integer> SkillsToRemove = new ArrayList<Integer>();
	public ArrayMap<String, Variable> VariablesToModifyValue = new ArrayMap<String, Variable>();
	public ArrayList<AttributesModifier> AttributesModify = new ArrayList<AttributesModifier>();// Modify current Values of Attributes

	// *Other Modifiers
	public int GoldModifier = 0;
	public int ExperienceModifier = 0;
	public int EconomicModifier = 999;// Economic Prices Modificator in shops, 999 means unchanged
	public int IdBattleToStart = 0;
	public int IdLocationTravel = 0;
	public int MinutesPassed = 0;
	public int IdEventToCall = 0;
	public int IdShopToGo = 0;
	public int IdNpcToTalk = 0;
	/**
	 * -1 leaves hunger alone; 0 or more overwrites MinutesUntilStarve, and this happens after
	 * MinutesPassed has already been applied.
	 */
	public int SetHungryMinutes = -1;
	public int AlignmentModifier = 0;
	public ArrayList<String> AchievementsIdToUnlock = new ArrayList<String>();
	// ~Sound, Dialog, msg, Img Icon
	public String PlaySound = "";// Filename
	public String ToastMsg = "";// Small info msg
	public String AlertMsg = "";// Big info msg
	public String Icon = "";
	// ~Menu to Open
	public boolean OpenMap = false;// Open Map menu
	public boolean OpenForge = false;// Open Forge menu
	public boolean OpenCookScreen = false;// Open Cook menu
	public Boolean FullRestore = false;// Restore all HP and MP to character
	public Boolean GoToGameplayView = false;

	public int NewIdResidence = 0;

	/**
	 * Returns false when no character is loaded, a requirement fails, or any step throws;
	 * otherwise true. Screen-changing steps use the activity behind c and only act when that
	 * activity is a GameplayActivity.
	 */
	public boolean Execute(Context c) {

		if (GameShell.Character == null)
			return false;

		PlayerCharacter character = GameShell.Character;

		// The && chain stops at the first failed check, so the later checks do not run once one
		// fails.
		if (GameEngine.checkLevelRequirement(character.Level, this.LevelRequirement)
				&& GameEngine.checkStatsRequirement(character.Attributes, this.StatsRequirements)
				&& GameEngine.checkItemsRequirement(character.Inventory, this.ItemsRequirements)
				&& GameEngine.checkVariablesRequirement(character.Variables, this.VariableRequirements)) {
		} else
			return false;

		// An exception in any step leaves the earlier steps applied, skips the save at the end,
		// and shows the message as a toast and in the log.
		try {
			Activity a = LibUtils.getActivityFromContext(c);
			if (LibUtils.isFilled(this.PlaySound))
				LibUtils.getSound(this.PlaySound, c, true);
			if (this.FullRestore) {
				int maxhp = GameShell.Character.Attributes.getMaxHp();
				int maxmp = GameShell.Character.Attributes.getMaxMp();
				GameShell.Character.Attributes.CurrentHp = maxhp;
				GameShell.Character.Attributes.CurrentMp = maxmp;
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).UpdateGaugesBar();
			}
			// An amount of 0 or less is written back as 1 into the modifier's own ItemModel, so
			// later executions of the same modifier also grant 1.
			if (this.ItemsToAdd.size() > 0) {// Add items to character inventory
				for (ItemModel item : this.ItemsToAdd) {
					if (item.Amount <= 0)
						item.Amount = 1;
					GameShell.Character.AddToInventory(item.IdItem, item.Amount, false, c);
				}
			}
			if (this.ItemsToRemove.size() > 0) {
				for (ItemModel item : this.ItemsToRemove)
					GameShell.Character.RemoveFromInventory(item.IdItem, item.Amount, false, c);
			}
			// Zero leaves gold untouched; the sign chooses between AddGold and RemoveGold.
			if (this.GoldModifier > 0)
				GameShell.Character.AddGold(this.GoldModifier, false, false, c);
			else if (this.GoldModifier < 0)
				GameShell.Character.RemoveGold(this.GoldModifier, false, false, c);
			if (this.AlignmentModifier > 0)
				GameShell.Character.Alignment += this.AlignmentModifier;
			else if (this.AlignmentModifier < 0)
				GameShell.Character.Alignment += this.AlignmentModifier;
			// Only positive experience is applied; zero or negative values are ignored.
			if (this.ExperienceModifier > 0) {
				GameEngine.addExperience(this.ExperienceModifier, c);
			}
			if (this.EconomicModifier != 999)
				GameShell.Controller.EconomicPricesModifier = this.EconomicModifier;
			// Quests are processed in the order fail, delete, cancel, add, update part, complete;
			// the boolean flags passed to UpdateQuest select the fail or cancel outcome.
			if (this.QuestsToFail.size() > 0) {
				for (int id : this.QuestsToFail) {
					LibQuest.UpdateQuest(id, 0, false, false, true, GameShell.Character, c);
				}
			}
			if (this.QuestsToDelete.size() > 0) {
				for (int id : this.QuestsToDelete) {
					LibQuest.DeleteQuest(id, GameShell.Character, c);
				}
			}
			if (this.QuestsToCancel.size() > 0) {
				for (int id : this.QuestsToCancel) {
					LibQuest.UpdateQuest(id, 0, false, true, false, GameShell.Character, c);
				}
			}
			if (this.QuestsToAdd.size() > 0) {
				for (int id : this.QuestsToAdd) {
					// Only add quests the character does not have yet
					if (GameEngine.getVariableSwitch("Quests", String.valueOf(id), GameShell.Character) == null) {
						Quest q = (Quest) GameEngine.getQuest(id);
						LibQuest.IncludeQuestToChar(q, GameShell.Character, c);
					}
				}
			}
			if (this.QuestsToUpdateParts.size() > 0) {
				// Each entry moves quest getKey() to part getValue(), for example {12→3} sets
				// quest 12 to part 3.
				for (Map.Entry<Integer, Integer> qu : this.QuestsToUpdateParts.entrySet()) {
					LibQuest.UpdateQuest(qu.getKey(), qu.getValue(), false, false, false, GameShell.Character, c);
				}
			}
			if (this.QuestsToComplete.size() > 0) {
				for (int id : this.QuestsToComplete) {
					Quest q = (Quest) GameEngine.getQuest(id);
					LibQuest.UpdateQuest(id, true, GameShell.Character, c);
				}
			}
			if (this.SkillsToAdd.size() > 0) {
				for (int skillId : this.SkillsToAdd) {
					// Skills are appended as returned by getSkill, and removal below drops every
					// skill whose IdSkill matches.
					Skill skill = GameEngine.getSkill(skillId);
					GameShell.Character.Skills.add(skill);
				}
			}
			if (this.SkillsToRemove.size() > 0) {
				for (int skillId : this.SkillsToRemove) {
					GameShell.Character.Skills.removeIf(skill -> skill.IdSkill == skillId);
				}
			}
			if (this.NewMounts.size() > 0) {
				for (int idmount : this.NewMounts) {
					// Ids of 0 or less, ids with no mount found, and mounts already owned are all
					// skipped, so AvailableMounts holds each mount id at most once.
					if (idmount > 0) {
						Mount mt = GameEngine.getMount(idmount);
						if (mt != null && !GameShell.Character.AvailableMounts.contains(mt.IdMount))
							GameShell.Character.AvailableMounts.add(mt.IdMount);
					}
				}
			}
			if (this.VariablesToAdd.size() > 0) {
				for (int i = 0; i < this.VariablesToAdd.size(); i++) {
					Variable var = this.VariablesToAdd.valueAt(i);
					String key = this.VariablesToAdd.keyAt(i);
					// A new key stores the modifier's own Variable object in the character. For an
					// existing key the switches are merged by compound key: stored switches A and
					// B with incoming B' and C become A, B (with B's value taken from B') and C.
					if (!GameShell.Character.Variables.containsKey(key)) {
						GameShell.Character.Variables.put(key, var);
					}
					else {
						// Merge switches: update matching ones, append the rest
						Variable stored = GameShell.Character.Variables.get(key);
						for (Switch s : var.Switches) {
							String compoundKey = s.getCompoundKey();
							boolean matched = false;
							for (Switch ss : stored.Switches) {
								if (ss.getCompoundKey().equals(compoundKey)) {
									ss.Value = s.Value;
									matched = true;
									break;
								}
							}
							if (!matched)
								stored.Switches.add(s);
						}
					}
				}
			}
			if (this.NewIdResidence > 0)
				GameShell.Character.IdResidenceLocation = this.NewIdResidence;
			if (this.VariablesToModifyValue.size() > 0)
				GameEngine.modifyVariables(this.VariablesToModifyValue);
			// Advances the game clock and hunger together, for example MinutesUntilStarve 30 with
			// 45 minutes passed gives -15, which is clamped to 0. A negative value moves the clock
			// back and raises MinutesUntilStarve.
			if (this.MinutesPassed != 0) {
				GameShell.Controller.Minutes += this.MinutesPassed;
				GameShell.Character.MinutesUntilStarve -= this.MinutesPassed;
				if (GameShell.Character.MinutesUntilStarve < 0)
					GameShell.Character.MinutesUntilStarve = 0;
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).UpdateClock();
			}
			if (this.SetHungryMinutes >= 0)
				GameShell.Character.MinutesUntilStarve = this.SetHungryMinutes;
			if (this.AttributesModify.size() > 0) {
				for (AttributesModifier attribModifier : this.AttributesModify) {
					attribModifier.Modify(GameShell.Character.Attributes, false);
				}
			}
			// Toast and info messages
			if (LibUtils.isFilled(this.ToastMsg)) {
				if (LibUtils.isFilled(this.Icon)) {
					LibUtils.getImage(this.Icon, c);
				}
				// The translated text is stored back into ToastMsg before it is shown.
				this.ToastMsg = LibUtils.translateFromJsonToStringsXml(this.ToastMsg, c);
				LibUtils.showToast(this.ToastMsg, Toast.LENGTH_LONG, c);
			}
			if (LibUtils.isFilled(this.AlertMsg)) {
				if (LibUtils.isFilled(this.Icon)) {
					LibUtils.getImage(this.Icon, c);
				}
				LibUtils.showInfo(this.AlertMsg, c);
			}
			// Call an event and make actions
			if (this.IdEventToCall > 0)
				GameEngine.callEvent(this.IdEventToCall, a);


			// Start a battle
			if (this.IdBattleToStart > 0) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).StartBattleScreen(this.IdBattleToStart);
			}
				// If will travel to another location
			
				else if (this.IdLocationTravel > 0) {
				GameShell.Controller.AwaitingNewLocationId = this.IdLocationTravel;
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).TravelTo(this.IdLocationTravel);
			} else if (this.IdShopToGo > 0 && c != null) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).GoToViewShop(this.IdShopToGo);
			} else if (this.IdNpcToTalk > 0 && c != null) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).StartConversation(this.IdNpcToTalk);
			}
			if (this.GoToGameplayView) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).ReturnToGameplay();
			}
			// At most one menu opens, chosen in the order map, forge, cook.
			if (this.OpenMap && c != null) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).GoToViewMap();
			} else if (this.OpenForge && c != null) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).GoToCraft();
			} else if (this.OpenCookScreen && c != null) {
				if (a instanceof GameplayActivity)
					((GameplayActivity) a).GoToCookingScreen();
			}
			if (this.AchievementsIdToUnlock.size() > 0 && a instanceof GameplayActivity) {
				for (int i = 0; i < this.AchievementsIdToUnlock.size(); i++) {
					GameEngine.giveGoogleAchievement(this.AchievementsIdToUnlock.get(i), a);
				}

			}
			// The game is saved only after every earlier step has finished without an exception.
			GameEngine.saveGame(c);
		} catch (Exception ex) {
			LibUtils.showToast(ex.getMessage(), c);
			Log.e("ERROR", ex.getMessage());
			return false;
		}

		return true;
	}

}

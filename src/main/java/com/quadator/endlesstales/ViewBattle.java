/*
 * Runs a turn-based battle between the player character and one or two on-screen enemies. onResume
 * loads the Battle and calls updateScreen, which prepares the battle on first use, redraws the
 * log, enemy images and gauges, checks for victory or defeat, and schedules the next turn through
 * prepareNextTurn. A player action goes from onPressActionButton through attack, skill, item or
 * escape handling, and can wait for onTapEnemy to pick a target. Both sides' actions end in
 * finalizeTurn, which rotates TurnOwner and calls updateScreen again, closing the loop.
 * terminateBattle copies the player's state back to the game character and shows the results
 * dialog.
 */
package com.quadator.endlesstales;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.quadator.AppShell;
import com.quadator.endlesstales.classes.Battle;
import com.quadator.endlesstales.classes.BattleActionInfo;
import com.quadator.endlesstales.classes.BattleResults;
import com.quadator.endlesstales.classes.Battler;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.enums.EnumBattleResult;
import com.quadator.endlesstales.enums.EnumSkillTypes;
import com.quadator.endlesstales.ui.Cnx_BarGauge;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerBattleResults;
import com.quadator.endlesstales.ui.DisplayerListItems;
import com.quadator.endlesstales.ui.DisplayerListSkills;
import com.quadator.endlesstales.utils.LibBattle;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ViewBattle extends Fragment
{
    /**
     * Stays -1 unless the fragment arguments carry "idBattle"; onResume passes it to
     * GameEngine.getBattle.
     */
    int IdBattle = -1;
    Cnx_BarGauge CharHpGauge;
    Cnx_BarGauge CharMpGauge;
    TextView CharNameDisplay;
    TextView DamageEnemy1;
    TextView DamageEnemy2;
    Cnx_BarGauge EnemyGauge1;
    Cnx_BarGauge EnemyGauge2;
    ImageView EnemyImg1;
    ImageView EnemyImg2;
    ConstraintLayout BoxImages;
    ImageView FieldBackground;
    TextView BoxMessages;
    ScrollView MessageScrollView;
    /**
     * Holds PLAYER_TURN, ENEMY_1_TURN or ENEMY_2_TURN once startBattlePreparation has run;
     * prepareNextTurn treats null as the player's turn.
     */
    String TurnOwner = "";
    String SelectedAction = "";
    /**
     * Dice, modifier, element, sound and status modifiers of the player's pending action. The
     * attack, skill and item paths set it, onTapEnemy reads it when a target is chosen later, and
     * hitEnemies sets it back to null.
     */
    BattleActionInfo currentBattleActionInfo;
    /**
     * UNDEFINED while the battle runs; updateScreen sets VICTORY or DEFEATED, tryEscape sets
     * ESCAPED, and tapping OK in the results dialog resets it. Inside terminateBattle,
     * this.BattleResults is this enum field, while the parameter of the same name is a
     * BattleResults object.
     */
    EnumBattleResult BattleResults = EnumBattleResult.UNDEFINED;
    boolean IsProcessing = false;
    /**
     * Number of living enemies. It is set to the enemy count at preparation and reduced by one for
     * each death from a hit or from poison. At zero or below updateScreen declares victory, and at
     * one or below no target choice is needed.
     */
    int RemainingCreatures = -1;
    /**
     * True while the player must tap an enemy to finish an action; it drives the target highlight
     * in updateEnemiesImages and is the gate onTapEnemy checks.
     */
    boolean IsWaitingTargetSelection = false;
    /**
     * Set once a rewarded ad has granted the bonus; from then on updateScreen skips everything
     * after disabling touch, so the battle loop does not restart behind the results dialog.
     */
    boolean GotExtraReward = false;
    ContentDialog Dialog;
    /**
     * Battle log, joined line by line into BoxMessages. terminateBattle clears it, and
     * addInitialMessage only writes when it is empty.
     */
    final ArrayList<String> Messages = new ArrayList<>();
    /**
     * Built from GameShell.Character in startBattlePreparation; its HP, MP, inventory and poison
     * state are copied back in terminateBattle.
     */
    Battler PlayerBattler = null;
    public static ViewBattle newInstance() { return new ViewBattle(); }
    int BUTTON_CLICK; Battle Battle = null;
    /**
     * Guards against scheduling two delayed turn callbacks, since updateScreen runs both from
     * onResume and from each finalizeTurn.
     */
    boolean IsAwaitingNextTurn = false;
    Cnx_Button BtnAttack; Cnx_Button BtnSkills; Cnx_Button BtnItems; Cnx_Button BtnRun;
    /**
     * Action keys passed from the buttons to onPressActionButton, which compares them after
     * lower-casing.
     */
    final String DO_ATTACK = "attack"; final String USE_SKILL = "skill"; final String USE_ITEM = "item"; final String ESCAPE = "escape";
    /**
     * Values TurnOwner cycles through; each also keys the enemy list index in processEnemyAction.
     */
    final String PLAYER_TURN = "player"; final String ENEMY_1_TURN = "enemy1"; final String ENEMY_2_TURN = "enemy2";
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Battle starts as null so that onResume fetches it from GameEngine.
        Battle = null;
        if (getArguments() != null)
            this.IdBattle = getArguments().getInt("idBattle");
        GameShell.CurrentFragmentViewName = "Battle";
        // Sound id is resolved once here and played on every action button press.
        BUTTON_CLICK = LibUtils.getSound("BUTTON_CLICK", requireContext());
    }
    /**
     * Binds every view once. Each enemy image forwards a tap only when the battle is prepared and
     * has an enemy at that index (0 for the first image, 1 for the second).
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) // Called to create the content view for this Fragment
    {
        View root = inflater.inflate(R.layout.fragment_battle, container, false);
        this.BoxMessages = root.findViewById(R.id.battle_messages);
        this.CharNameDisplay = root.findViewById(R.id.battle_char_name);
        this.FieldBackground = root.findViewById(R.id.battle_background);
        this.CharHpGauge = root.findViewById(R.id.battle_char_gauge_hp);
        this.CharMpGauge = root.findViewById(R.id.battle_char_gauge_mp);
        this.EnemyGauge1 = root.findViewById(R.id.battle_enemy_1_gauge);
        this.EnemyGauge2 = root.findViewById(R.id.battle_enemy_2_gauge);
        this.EnemyImg1 = root.findViewById(R.id.battle_enemy_1_img);
        this.EnemyImg2 = root.findViewById(R.id.battle_enemy_2_img);
        this.DamageEnemy1 = root.findViewById(R.id.battle_enemy_1_damage_value);
        this.DamageEnemy2 = root.findViewById(R.id.battle_enemy_2_damage_value);
        this.BtnAttack = root.findViewById(R.id.battle_btn_attack);
        this.BtnSkills = root.findViewById(R.id.battle_btn_skills);
        this.BtnItems = root.findViewById(R.id.battle_btn_items);
        this.BtnRun = root.findViewById(R.id.battle_btn_run);
        this.BoxImages = root.findViewById(R.id.battle_box_imgs);
        this.MessageScrollView = root.findViewById(R.id.battle_scroll_messages);
        this.EnemyImg1.setOnClickListener(v -> { if(Battle != null && Battle.IsPrepared) { if(Battle.EnemyBattlers.size()>0) onTapEnemy(Battle.EnemyBattlers.get(0)); } });
        this.EnemyImg2.setOnClickListener(v -> { if(Battle != null && Battle.IsPrepared){ if(Battle.EnemyBattlers.size()>1) onTapEnemy(Battle.EnemyBattlers.get(1)); }});
        this.BtnAttack.setOnClickListener(v -> onPressActionButton(DO_ATTACK));
        this.BtnSkills.setOnClickListener(v -> onPressActionButton(USE_SKILL));
        this.BtnItems.setOnClickListener(v -> onPressActionButton(USE_ITEM));
        this.BtnRun.setOnClickListener(v -> onPressActionButton(ESCAPE));
        return root;
    }
    /**
     * Marks the player as battling again, since onStop cleared the flag. An existing prepared
     * Battle is kept across pause and resume, so the fight continues where it left off.
     */
    @Override
    public void onResume() { super.onResume(); GameShell.Controller.PlayerIsBattling = true; GameShell.CurrentFragmentViewName = "Battle"; if(Battle == null || Battle.IsPrepared == false) Battle = GameEngine.getBattle(IdBattle, true); updateScreen(); } // Called when Screen is Resumed
    /**
     * Refreshes the screen and either ends the battle or queues the next turn. Touch is disabled
     * first and turned back on only when the battle goes on or when no battle exists.
     */
    public void updateScreen() // Makes sure the information on the screen is updated
    {
        int BattleEnded = 0;
        GameEngine.setScreenTouchable(false, requireActivity());
        if(GotExtraReward == false)
        {
            if(Battle != null)
            {
                GameEngine.updateTopToolbar(getView(), getString(R.string.Battle), false, false, true);
                // First call after loading builds the player battler, enemy bindings and
                // initiative, so the redraws below have data to show.
                if(Battle.IsPrepared == false) startBattlePreparation();
                updateMessagesDisplay();
                updateEnemiesImages();
                updateScreenGauges();
                if(BattleResults == EnumBattleResult.UNDEFINED)
                {
                    // Victory is tested before defeat, so a round that leaves no enemies alive
                    // counts as a win even if the player's HP is also at or below zero.
                    if(RemainingCreatures <= 0) { BattleResults = EnumBattleResult.VICTORY; BattleEnded = 1; }
                    else if(PlayerBattler.Attributes.CurrentHp <= 0) { BattleResults = EnumBattleResult.DEFEATED; BattleEnded = 1; }
                }
                if(BattleEnded == 1)
                {
                    enableButtons(false);
                    GameEngine.setScreenTouchable(false, requireActivity());
                    // ExecuteBattleEndResults returns the reward or result object that
                    // terminateBattle shows in the dialog.
                    terminateBattle(LibBattle.ExecuteBattleEndResults(Battle, BattleResults, requireContext()));
                }
                else
                {
                    // A result already set elsewhere, such as ESCAPED, stops here without queuing
                    // another turn.
                    if(BattleResults == EnumBattleResult.UNDEFINED)
                    {
                        GameEngine.setScreenTouchable(true, requireActivity());
                        prepareNextTurn();
                    }
                }
            }
            else
            {
                GameEngine.setScreenTouchable(true, requireActivity());
                // With no battle to show, control goes back to the gameplay screen when the host
                // activity supports it.
                if(getActivity() instanceof GameplayActivity)
                    ((GameplayActivity)getActivity()).ReturnToGameplay();
            }
        }
    }
    /**
     * Waits 1500 ms so the player can read the log, then hands the turn to the player by enabling
     * buttons or runs the enemy's action.
     */
    void prepareNextTurn() // Prepare the next attack on the battle
    {
        if(IsAwaitingNextTurn == false)
        {
            IsAwaitingNextTurn = true;
            new Handler(Looper.getMainLooper()).postDelayed(() ->
            {
                // The flag is cleared before the turn runs because the turn ends in finalizeTurn,
                // which calls back into this method and must be able to schedule the following
                // turn.
                IsAwaitingNextTurn = false;
                IsWaitingTargetSelection = false;
                if(BattleResults != null && BattleResults.equals(EnumBattleResult.UNDEFINED))
                {
                    if(TurnOwner == null || TurnOwner.equals(PLAYER_TURN))
                    {
                        boolean AvoidTurn = false;
                        // A paralyzed player loses the turn: the message is logged and
                        // finalizeTurn passes play to the first enemy, leaving the buttons
                        // disabled.
                        if(PlayerBattler.IsParalyzed)
                        {
                            AvoidTurn = true;
                            Messages.add(getString(R.string.IsParalyzed, PlayerBattler.Name));
                            finalizeTurn();
                        }
                        if(AvoidTurn == false) enableButtons(true);
                    }
                    else processEnemyAction();
                }
            },1500);
        }
    }
    /**
     * Ignored outside the player's turn. Escape and plain attack start at once, while skill and
     * item open a dialog whose selection handler continues the action.
     */
    void onPressActionButton(String action) // Occurs when user clicks in an action button
    {
        if(TurnOwner != null && TurnOwner.equals(PLAYER_TURN))
        {
            GameShell.playSound(BUTTON_CLICK, getContext());
            SelectedAction = action.toLowerCase();
            if(SelectedAction.equals(ESCAPE))  { IsProcessing = true; tryEscape(); }
            else if(SelectedAction.equals(USE_SKILL)) openSkillListDialog();
            else if(SelectedAction.equals(USE_ITEM)) openItemListDialog();
            else { IsProcessing = true; currentBattleActionInfo = PlayerBattler.GetDamageInfo(); beginAttackAction(); }
        }
    }
    /**
     * With zero or one living enemy, the action hits the living ones right away. Otherwise the
     * buttons are disabled and the enemies are highlighted until onTapEnemy supplies the target.
     */
    void beginAttackAction() // Begins an action for the player character
    {
        Messages.add(getString(R.string.creatureattacked, PlayerBattler.Name));
        if(RemainingCreatures <= 1)
        {
            IsWaitingTargetSelection = false;
            ArrayList<Battler>enemies = new ArrayList<>();
            for(Battler enemy: Battle.EnemyBattlers) { if(LibBattle.IsAlive(enemy)) enemies.add(enemy); }
            hitEnemies(enemies);
        }
        else
        {
            IsWaitingTargetSelection = true;
            enableButtons(false);
            updateEnemiesImages();
        }
    }
    /**
     * Builds action info for an attack skill whose damage comes only from Dmg_Mod, since Dices and
     * DiceSides are zero; the dice text is kept in Display. MP and HP costs are paid before
     * targeting, so they are spent even while waiting for a tap.
     */
    void beginSkillAttack(SkillModel moveSelected)
    {
        ArrayList<Battler>enemies = new ArrayList<>();
        Skill selectedSkill = GameEngine.getSkill(moveSelected.IdSkill);
        if(selectedSkill != null)
        {
            currentBattleActionInfo = new BattleActionInfo(); currentBattleActionInfo.Dices = 0; currentBattleActionInfo.DiceSides = 0;
            currentBattleActionInfo.Dmg_Mod = 0; currentBattleActionInfo.Critical = 0; currentBattleActionInfo.Display = selectedSkill.DicesRoll + "d" + selectedSkill.DicesSides;
            currentBattleActionInfo.Element = selectedSkill.Element; currentBattleActionInfo.IdSoundEffect = LibUtils.getSound(selectedSkill.SoundEffect, requireContext());
            if(selectedSkill.StatusModifiers != null) currentBattleActionInfo.StatusModifiers = selectedSkill.StatusModifiers;
            currentBattleActionInfo.Dmg_Mod = selectedSkill.getFinalInflictValue(PlayerBattler);
            PlayerBattler.Attributes.CurrentMp -= selectedSkill.MpCost; PlayerBattler.Attributes.CurrentHp -= selectedSkill.HpCost;
            // Multi-target skills hit every living enemy with no selection step, whatever
            // RemainingCreatures is.
            if(selectedSkill.MultiTarget)
            {
                for(Battler enemy: Battle.EnemyBattlers) { if(LibBattle.IsAlive(enemy)) enemies.add(enemy); }
                // Adds the skill status modifiers to all selected enemies
                if(selectedSkill.StatusModifiers != null)
                {
                    // A multi-target skill applies its modifiers to every living enemy and then
                    // hits the same list.
                    for(Battler enemy: enemies)
                    {
                        for(StatusModifier statusM : currentBattleActionInfo.StatusModifiers)
                            statusM.addToBattler(enemy);
                    }
                }
                hitEnemies(enemies);
            }
            else
            {
                // A single-target skill needs a tap only when two or more enemies are alive; in
                // that case onTapEnemy applies the status modifiers to the chosen enemy.
                if(RemainingCreatures <= 1)
                {
                    IsWaitingTargetSelection = false;
                    for(Battler enemy: Battle.EnemyBattlers)
                    {
                        if(LibBattle.IsAlive(enemy))
                        {
                            // Adds the skill status modifiers to the selected enemy
                            for(StatusModifier statusM : currentBattleActionInfo.StatusModifiers)
                                statusM.addToBattler(enemy);
                            enemies.add(enemy);
                        }
                    }
                    hitEnemies(enemies);
                }
                else
                {
                    IsWaitingTargetSelection = true;
                    enableButtons(false);
                    updateEnemiesImages();
                }
            }
        }
    }
    /**
     * Completes a pending attack, skill or item action on the tapped enemy. The flag is cleared
     * first, so a second tap during the hit does nothing.
     */
    void onTapEnemy(Battler enemy)
    {
        if(TurnOwner.equals(PLAYER_TURN) && IsWaitingTargetSelection == true)
        {
            IsWaitingTargetSelection = false;
            updateEnemiesImages();
            ArrayList<Battler>enemies = new ArrayList<>();
            if(currentBattleActionInfo.StatusModifiers != null)
                for(StatusModifier statusM : currentBattleActionInfo.StatusModifiers) statusM.addToBattler(enemy);
            enemies.add(enemy);
            hitEnemies(enemies);
        }
    }
    /**
     * Applies the pending action to each listed enemy, then closes the turn through
     * checkEnemiesAfterTurn. currentBattleActionInfo is nulled only after finalizeTurn returns,
     * which is safe because the next turn is delayed.
     */
    void hitEnemies(ArrayList<Battler>enemies)
    {
        int TotalDmg;
        enableButtons(false);
        for(Battler enemy : enemies)
        {
            ArrayMap<String, Integer> result;
            // DoAttackTo returns a map; when TOTAL_DAMAGE is missing, the damage stays 0 and the
            // "no damage" message is logged.
            result = LibBattle.DoAttackTo(currentBattleActionInfo, PlayerBattler, enemy);
            TotalDmg = 0;
            if(result.containsKey("TOTAL_DAMAGE")) TotalDmg = result.get("TOTAL_DAMAGE");
            if(currentBattleActionInfo.IdSoundEffect > 0)
                GameShell.playSound(currentBattleActionInfo.IdSoundEffect, getContext());
            // Clamps the shown and applied damage to the remaining HP; for example, 9 damage
            // against an enemy with 4 HP shows and logs 4.
            if(TotalDmg > enemy.Attributes.CurrentHp)
                TotalDmg = enemy.Attributes.CurrentHp;
            // The hit animation starts before the HP change, but the redraw of gauges and images
            // only happens later in updateScreen.
            animateHitEnemy(enemy, TotalDmg);
            enemy.Attributes.CurrentHp = LibBattle.DoHPDamageTo(TotalDmg, enemy);
            String CriticalText = "";
            if(LibUtils.toBool(result.get("IS_CRITICAL"))) CriticalText = getString(R.string.CRITICAL) + " ";
            if(TotalDmg > 0) Messages.add(CriticalText + getString(R.string.creaturelosthp, enemy.Name, String.valueOf(TotalDmg)));
            else Messages.add(CriticalText + getString(R.string.creaturenodamage, enemy.Name));
        }
        checkEnemiesAfterTurn(enemies);
        currentBattleActionInfo = null;
    }
    /**
     * Checks only the enemies just hit. Each dead one is logged, reduces RemainingCreatures and
     * runs its OnDie hook before the turn passes on.
     */
    void checkEnemiesAfterTurn(ArrayList<Battler>enemies)
    {
        for(Battler enemy : enemies)
        {
            if(LibBattle.IsAlive(enemy) == false)
            {
                Messages.add(getString(R.string.waskilled, enemy.Name));
                RemainingCreatures -= 1;
                if(enemy.OnDie != null)
                    enemy.OnDie.Execute(requireActivity());
            }
        }
        finalizeTurn();
    }
    /**
     * Runs the action of the enemy named by TurnOwner: ENEMY_1_TURN maps to index 0 and any other
     * enemy turn maps to index 1.
     */
    void processEnemyAction()
    {
        if(TurnOwner.equals(PLAYER_TURN) == false)
        {
            String Message = "";
            int index = 1;
            if(TurnOwner.equals(ENEMY_1_TURN)) index = 0;
            Battler enemy = Battle.EnemyBattlers.get(index);
            Battler.CPUAction action;
            // A dead first enemy hands its turn straight to the second enemy through recursion,
            // and a dead second enemy just ends the turn, so a dead enemy spends no time acting.
            if(enemy.IsDead) // If the enemy is dead, skip their turn
            {
                if(TurnOwner.equals(ENEMY_1_TURN))
                {
                    TurnOwner = ENEMY_2_TURN;
                    processEnemyAction();
                }
                else finalizeTurn();
            }
            else
            {
                if(enemy.IsParalyzed)
                {
                    Messages.add(getString(R.string.IsParalyzed, enemy.Name));
                }
                else
                {
                    // DoCPUAction decides the move and reports its type, value, critical flag,
                    // sound and optional skill name; only the consequences below are applied here.
                    action = enemy.DoCPUAction(PlayerBattler, enemy, requireContext());
                    if(action.SkillName != null)
                        Messages.add(getString(R.string.usedskill, enemy.Name, action.SkillName));
                    else if(action.ActionType == EnumSkillTypes.ATTACK) // If not a skill, it only attacked
                        Messages.add(getString(R.string.creatureattacked, enemy.Name));
                    // Falls back to the "hit_1" sound when the action carries no usable sound id.
                    if(action.IdSound <= 0)
                        action.IdSound = LibUtils.getSound("hit_1", requireContext());
                    Message = "";
                    if(action.IsCritical) Message = getString(R.string.CRITICAL) + " ";
                    // A damaging attack hurts the player, plays its sound and runs the enemy's
                    // lunge animation.
                    if(action.ActionType == EnumSkillTypes.ATTACK && action.Value > 0)
                    {
                        if(action.IdSound > 0) GameShell.playSound(action.IdSound, getContext());
                        Message += getString(R.string.creaturelosthp, PlayerBattler.Name, String.valueOf(action.Value)); // i.e. "Zarth lost 6 HP!"
                        LibBattle.DoHPDamageTo(action.Value, PlayerBattler);
                        animateAttackingEnemy(enemy);
                    }
                    else if(action.ActionType == EnumSkillTypes.ATTACK) // If it blocked the attack then it has no HP damage
                    {
                        if(GameData.SOUNDS != null && GameData.SOUNDS.containsKey("BLOCKED_HIT"))
                            action.IdSound = GameData.SOUNDS.get("BLOCKED_HIT");
                        if(action.IdSound > 0)
                            GameShell.playSound(action.IdSound, getContext());
                        Message += getString(R.string.creaturenodamage, PlayerBattler.Name); // i.e. "There was no damage to Zarth!"
                        animateAttackingEnemy(enemy);
                    }
                    else if(action.ActionType == EnumSkillTypes.HEALING)
                    {
                        if(action.IdSound > 0) GameShell.playSound(action.IdSound, getContext());
                        // Assigning instead of appending drops any critical prefix from a healing
                        // message.
                        Message = getString(R.string.creaturehealedhp, enemy.Name, String.valueOf(action.Value));
                        enemy.Attributes.CurrentHp += action.Value;
                        // Healing is capped at max HP; for example, an enemy at 18 of 20 HP healed
                        // by 5 ends at 20, while the floating number still shows +5.
                        if(enemy.Attributes.CurrentHp > enemy.Attributes.getMaxHp())
                            enemy.Attributes.CurrentHp = enemy.Attributes.getMaxHp();
                        animateEnemyHealing(enemy, action.Value);
                    }
                    if(Message.length() > 0) Messages.add(Message);
                }
                finalizeTurn();
            }
        }
        else finalizeTurn();
    }
    /**
     * Rotates the turn: player to enemy 1; enemy 1 to enemy 2 if more than one enemy is alive,
     * otherwise back to the player; enemy 2 back to the player. Then it refreshes through
     * updateScreen, which checks the end of the battle and queues the next turn.
     */
    void finalizeTurn() // Finalizes the turn and starts another one
    {
        enableButtons(false);
        if(RemainingCreatures > 0 && BattleResults.equals(EnumBattleResult.UNDEFINED))
        {
            // do not change the current turn owner if there are no remaining creatures
            if(TurnOwner.equals(PLAYER_TURN)) TurnOwner = ENEMY_1_TURN;
            else if(TurnOwner.equals(ENEMY_1_TURN)) { if(RemainingCreatures > 1) TurnOwner = ENEMY_2_TURN; else TurnOwner = PLAYER_TURN; }
            else TurnOwner = PLAYER_TURN;
            // Status modifiers tick once per round, at the moment the turn comes back to the
            // player, before the "your turn" message.
            if(TurnOwner.equals(PLAYER_TURN))
            {
                processBattleStatusModifiers();
                Messages.add(getString(R.string.isyourturn) + ", " + PlayerBattler.Name);
            }
        }
        // Only a log line is added here; updateScreen decides the defeat from the player's HP.
        if(LibBattle.IsAlive(PlayerBattler) == false)
        {
            Messages.add(PlayerBattler.Name + " " + getString(R.string.isdead) + "...");
        }
        IsProcessing = false;
        updateScreen();
    }
    /**
     * Ticks the player first, then each enemy that is still alive. An enemy killed by its own
     * modifiers is logged and counted the same way as one killed by a hit, while a player killed
     * this way is caught by the HP check in updateScreen.
     */
    void processBattleStatusModifiers() // Processes the status modifiers for all creatures
    {
        processStatusModifier(PlayerBattler);
        for(Battler enemy: Battle.EnemyBattlers)
        {
            if(LibBattle.IsAlive(enemy))
            {
                processStatusModifier(enemy);
                // An enemy that the poison kills is reported and counted as one killed by a hit.
                if(LibBattle.IsAlive(enemy) == false)
                {
                    Messages.add(getString(R.string.waskilled, enemy.Name));
                    RemainingCreatures -= 1;
                    if(enemy.OnDie != null)
                        enemy.OnDie.Execute(requireActivity());
                }
            }
        }
    }
    /**
     * Executes each active modifier, drops finished ones, clears the four status flags once no
     * modifiers remain, logs the flags still set, and applies poison damage.
     */
    void processStatusModifier(Battler battler) // Executes all the active status modifiers
    {
        ArrayList<StatusModifier>toRemove = new ArrayList<>();
        if(battler.StatusModifiers != null && battler.StatusModifiers.size() > 0)
        {
            // Iterates over a copy because executing or removing a modifier can change the
            // battler's own list during the loop.
            for(StatusModifier statusM : new ArrayList<>(battler.StatusModifiers))
            {
                statusM.executeStatusModifier(battler, true);
                // Modifiers that went inactive or whose DurationTurns dropped below 0 are
                // collected and removed after the loop, unless executing already removed them.
                if(statusM.Active == false || statusM.DurationTurns < 0)
                    toRemove.add(statusM);
            }
            for(StatusModifier statusM : toRemove)
            {
                // The contains check skips modifiers that executeStatusModifier already removed,
                // so none is removed twice.
                if(battler.StatusModifiers.contains(statusM))
                    statusM.removeFromBattler(battler);
            }
        }
        // If there are no more status modifiers, then reset all modifiers to false
        if(battler.StatusModifiers != null && battler.StatusModifiers.size() <= 0)
        {
            battler.IsBlind = false;
            battler.IsDefenseless = false;
            battler.IsParalyzed = false;
            battler.IsPoisoned = false;
        }
        if(battler.IsBlind) Messages.add(getString(R.string.IsBlind, battler.Name));
        if(battler.IsParalyzed) Messages.add(getString(R.string.IsParalyzed, battler.Name));
        if(battler.IsPoisoned) Messages.add(getString(R.string.IsPoisoned, battler.Name));
        if(battler.IsDefenseless) Messages.add(getString(R.string.IsDefenseless, battler.Name));
        if(battler.IsPoisoned) // If is poisoned, cause damage on HP
        {
            // Poison takes a random LibUtils.getRandom(1, 3) from HP directly, with no lower
            // bound, so HP can drop below zero.
            int poisonDmg = LibUtils.getRandom(1, 3);
            battler.Attributes.CurrentHp -= poisonDmg;
            Messages.add(getString(R.string.LoseByPoison, battler.Name, String.valueOf(poisonDmg)));
        }
    }
    /**
     * Uses the same agility check as initiative. Success ends the battle as ESCAPED right away,
     * while failure only logs a message and passes the turn to the enemies.
     */
    void tryEscape() // Try to escape from the current battle
    {
        boolean esc = LibBattle.DoAgilityCheck(Battle.EnemyBattlers, requireContext());
        enableButtons(false);
        if(esc)
        {
            Messages.add(getString(R.string.escapedbattle));
            BattleResults = EnumBattleResult.ESCAPED;
            terminateBattle(LibBattle.ExecuteBattleEndResults(this.Battle, BattleResults, requireContext()));
        }
        else
        {
            Messages.add(getString(R.string.escapefail));
            finalizeTurn();
        }
    }
    void updateMessagesDisplay() // Updates the screen messages
    {
        StringBuilder result = new StringBuilder();
        for(String message: Messages)
        {
            if(result.length() > 0) result.append("\n");
            result.append(message);
        }
        this.BoxMessages.setText(result.toString());
        // The scroll is posted so that it runs after the new text has been laid out; otherwise it
        // would stop above the last line.
        this.MessageScrollView.post(() -> MessageScrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }
    /**
     * Only enemies given an ImageView in startBattlePreparation can be drawn. Living ones are
     * shown and, while a player target is pending, get the target frame and pulse animation; dead
     * ones are hidden with GONE.
     */
    void updateEnemiesImages() { for(Battler enemy : Battle.EnemyBattlers) { ImageView enemyImg = enemy.BattleImageDisplayer; if(enemy.Attributes.CurrentHp > 0)
    { enemyImg.setVisibility(View.VISIBLE); enemyImg.setImageResource(LibUtils.getImage(enemy.ImgFile, getContext())); if(IsWaitingTargetSelection && TurnOwner.equals(PLAYER_TURN))
    { enemyImg.setBackground(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.xml_enemy_target_square, null));
        enemyImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pulse)); } else { enemyImg.clearAnimation(); enemyImg.setBackground(null); } } else { enemyImg.clearAnimation(); enemyImg.setVisibility(View.GONE); } } }
    /**
     * Flashes a red tint over the enemy image. The drawable is mutated so the tint affects only
     * this image, and with 400 ms, two repeats and REVERSE the flash runs three passes (1200 ms)
     * before the filter is cleared.
     */
    void animateHitEnemy(final Battler enemy, final int dmg)
    {
        ValueAnimator color = new ValueAnimator();
        color.setIntValues(Color.parseColor("#22DD3311"), Color.parseColor("#EEFF4422"));
        color.setEvaluator(new ArgbEvaluator());
        color.addUpdateListener(valueAnimator -> enemy.BattleImageDisplayer.getDrawable().mutate().setColorFilter((int)valueAnimator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP));
        color.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animator) { super.onAnimationEnd(animator); enemy.BattleImageDisplayer.getDrawable().mutate().clearColorFilter(); }
        });
        color.setDuration(400);
        color.setRepeatCount(2);
        color.setRepeatMode(ValueAnimator.REVERSE);
        color.start();
        animateEnemyDamageValue(String.valueOf(dmg), enemy.BattleDamageText, R.color.HealthColor);
    }
    /**
     * Same three-pass tint flash as a hit but in blue, followed by a "+value" number in the mana
     * colour.
     */
    void animateEnemyHealing(final Battler enemy, int Value)
    {
        ValueAnimator color = new ValueAnimator();
        color.setIntValues(Color.parseColor("#22BBCCFF"), Color.parseColor("#BBAABBFF"));
        color.setEvaluator(new ArgbEvaluator());
        color.addUpdateListener(valueAnimator -> enemy.BattleImageDisplayer.getDrawable().mutate().setColorFilter((int)valueAnimator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP));
        color.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animator) { super.onAnimationEnd(animator); enemy.BattleImageDisplayer.getDrawable().mutate().clearColorFilter(); }
        });
        color.setDuration(400);
        color.setRepeatCount(2);
        color.setRepeatMode(ValueAnimator.REVERSE);
        color.start();
        animateEnemyDamageValue("+" + Value, enemy.BattleDamageText, R.color.ManaColor);
    }
    /**
     * Shrinks the attacking enemy's image to 95% and springs it back: a 300 ms scale repeated
     * twice in reverse, three passes in all.
     */
    void animateAttackingEnemy(final Battler enemy)
    {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 0.95f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 0.95f, 1f);
        ObjectAnimator attack = ObjectAnimator.ofPropertyValuesHolder(enemy.BattleImageDisplayer, scaleX, scaleY);
        attack.setDuration(300);
        attack.setRepeatCount(2);
        attack.setRepeatMode(ValueAnimator.REVERSE);
        attack.start();
    }
    /**
     * The text rises from about its middle to 130 px above, over 1 s, and is then hidden.
     * colorResId is a colour resource id.
     */
    void animateEnemyDamageValue(String dmg, final TextView txtView, int colorResId) // Creates an animation for dmg value
    {
        txtView.setText(dmg);
        txtView.setTextColor(LibUtils.getColor(colorResId, getContext()));
        txtView.setVisibility(View.VISIBLE);
        // Offsets are relative to the view. The start y depends on the view's height, which reads
        // 0 before layout; for example, a 60 px tall text starts at y 0 and ends 130 px up.
        TranslateAnimation anim = new TranslateAnimation(10, 10, (txtView.getHeight()/2.0f)-30, -130);
        anim.setDuration(1000);
        // Without fill-after the text snaps back at the end, and hiding it on end keeps it from
        // lingering in place.
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) { txtView.setVisibility(View.GONE); }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        txtView.startAnimation(anim);
    }
    /**
     * A dead enemy's gauge keeps its visibility but shows zero and the "dead" label after the
     * name. Each max is set before its value so the value fits the new range.
     */
    void updateScreenGauges()
    {
        for (Battler enemy : Battle.EnemyBattlers)
        {
            Cnx_BarGauge gauge = enemy.BattleGauge;
            if(enemy.Attributes.CurrentHp > 0)
            {
                gauge.setVisibility(View.VISIBLE);
                gauge.changeTitle(enemy.Name);
                gauge.changeMax(enemy.Attributes.getMaxHp());
                gauge.changeValue(enemy.Attributes.CurrentHp);
            }
            else { gauge.changeTitle(enemy.Name + " - " + LibUtils.getString("dead", getContext())); gauge.changeValue(0); }
        }
        CharHpGauge.changeMax(PlayerBattler.Attributes.getMaxHp());
        CharHpGauge.changeValue(PlayerBattler.Attributes.CurrentHp);
        CharMpGauge.changeMax(PlayerBattler.Attributes.getMaxMp());
        CharMpGauge.changeValue(PlayerBattler.Attributes.CurrentMp);
    }
    /**
     * Lists every known player skill, marking one disabled when its MP or HP cost exceeds the
     * current amount or when it is not usable in battle. For example, a skill costing 5 MP with 3
     * MP left is shown but disabled.
     */
    void openSkillListDialog() // Open the dialog to choose a skill
    {
        ArrayList<Skill>allSkills = new ArrayList<>();
        ArrayList<SkillModel>skills = PlayerBattler.Skills;
        if(skills.size() > 0)
        {
            for(int i = 0; i < skills.size(); i++)
            {
                Skill skill = GameEngine.getSkill(skills.get(i).IdSkill, true);
                if(skill != null)
                {
                    skill.Disabled = false;
                    if((skill.MpCost > 0 && skill.MpCost > PlayerBattler.Attributes.CurrentMp) || (skill.HpCost > 0 && skill.HpCost > PlayerBattler.Attributes.CurrentHp) || skill.InBattleUsage == false)
                    skill.Disabled = true;
                    allSkills.add(skill);
                }
            }
        }
        // The list's tap callback sends the chosen skill to onSelectSkillToUse.
        DisplayerListSkills skillsList = new DisplayerListSkills(requireContext(), allSkills, (v, theSkill) -> onSelectSkillToUse(theSkill));
        Dialog = new ContentDialog().newInstance(skillsList, true, getString(R.string.skills));
        GameEngine.showDialog(Dialog);
    }
    /**
     * A null or disabled pick just re-enables the buttons, so the player keeps the turn. Attack
     * skills go to beginSkillAttack; other skills apply their self-usage modifiers and their
     * healing or support effect, then end the turn.
     */
    void onSelectSkillToUse(Skill skill) // Occurs when user selects a skill
    {
        closeDialog();
        if(skill == null || skill.Disabled)
            enableButtons(true);
        else
        {
            IsProcessing = true;
            Messages.add(getString(R.string.usedskill, PlayerBattler.Name, skill.Name));
            if(skill.Type == EnumSkillTypes.ATTACK)
                beginSkillAttack(skill);
            else // If the user chooses a non-attack skill
            {
                if(skill.StatusModifiers != null) // Adds possible status modifiers to the player
                {
                    for(StatusModifier statusM : skill.StatusModifiers)
                    {
                        if(statusM.SelfUsage)
                            statusM.addToBattler(PlayerBattler);
                    }
                }
                if(skill.Type == EnumSkillTypes.HEALING) // If was a healing skill, then execute it
                {
                    // DoHealingAction returns the HP restored, which is what the log reports.
                    int HP_Healed = LibBattle.DoHealingAction(skill, PlayerBattler, PlayerBattler, requireContext());
                    Messages.add(getString(R.string.creaturehealedhp, PlayerBattler.Name, String.valueOf(HP_Healed)));
                }
                if(skill.Type == EnumSkillTypes.SUPPORT)
                    skill.UseSkill(PlayerBattler, null, false, false, getContext());
                finalizeTurn();
            }
        }
    }
    /**
     * Offers only inventory items that resolve in GameEngine, meet the player's requirements and
     * are usable in battle.
     */
    void openItemListDialog() // Open the dialog to choose an item
    {
        String title = getString(R.string.Choose) + " " + LibUtils.translate("Item");
        ArrayList<Item>inventory = new ArrayList<>();
        ArrayList<ItemModel>items = PlayerBattler.Inventory;
        for(int i = 0; i < items.size(); i++)
        {
            Item item = (Item) GameEngine.getItem(items.get(i).IdItem);
            if(item != null && item.CheckRequirements(PlayerBattler) && item.InBattleUsage)
                inventory.add(item);
        }
        DisplayerListItems itemList = new DisplayerListItems(requireContext(), inventory, "battle", (v, theItem, position) -> onSelectItemToUse(theItem));
        Dialog = new ContentDialog().newInstance(itemList, true, title);
        GameEngine.showDialog(Dialog);
    }
    /**
     * One unit is removed from the inventory before the effect. Items with dice attack through the
     * normal target flow using their own dice and sound; other items apply their battle effect and
     * end the turn. A null item also ends the turn.
     */
    void onSelectItemToUse(Item item) // Occurs when user selects an item
    {
        closeDialog();
        IsProcessing = true;
        if(item != null)
        {
            Messages.add(getString(R.string.useditem, PlayerBattler.Name, item.Name));
            PlayerBattler.RemoveFromInventory(item.IdItem, 1, false, requireContext());
            if(item.DicesSides > 0 || item.DicesRoll > 0)
            {
                currentBattleActionInfo = new BattleActionInfo();
                currentBattleActionInfo.Dices = item.DicesRoll;
                currentBattleActionInfo.DiceSides = item.DicesSides;
                currentBattleActionInfo.Critical = 0;
                currentBattleActionInfo.IdSoundEffect = LibUtils.getSound(item.SoundEffect, requireContext());
                beginAttackAction();
            }
            else // If item is not used as an attack, then choose another behavior
            {
                item.DefaultBattleUse(PlayerBattler, requireContext());
                finalizeTurn();
            }
        }
        else finalizeTurn();
    }
    /**
     * Writes HP, MP and inventory back to the game character. Paralysis, blindness,
     * defenselessness and the modifier list are cleared, while poison carries over. With a results
     * object it shows the results dialog; without one it saves and leaves directly.
     */
    void terminateBattle(final BattleResults battleResults) // After battle, clean everything and display end results
    {
        enableButtons(false);
        GameEngine.setScreenTouchable(false, requireActivity());
        GameShell.Controller.CurrentIdBattle = 0;
        GameShell.Character.Attributes.CurrentHp = PlayerBattler.Attributes.CurrentHp;
        GameShell.Character.Attributes.CurrentMp = PlayerBattler.Attributes.CurrentMp;
        GameShell.Character.Inventory = PlayerBattler.Inventory;
        GameShell.Character.IsParalyzed = false;
        GameShell.Character.IsBlind = false;
        GameShell.Character.IsPoisoned = PlayerBattler.IsPoisoned;
        GameShell.Character.IsDefenseless = false;
        GameShell.Character.StatusModifiers.clear();
        if(battleResults != null)
        {
            // Victory replaces this blank info with the reward summary, and defeat only adds the
            // "you died" subtitle.
            InfoDisplay infos = new InfoDisplay("", "", null, 0);
            battleResults.Result = LibUtils.getEnum(this.BattleResults, requireContext());
            if(this.BattleResults == EnumBattleResult.VICTORY)
                infos = battleResults.AllRecompense.GetInfoDisplay(requireContext());
            else if(this.BattleResults == EnumBattleResult.DEFEATED)
                infos.SubTitle = getString(R.string.youdied);
            infos.Title = LibUtils.getString(battleResults.Result.toLowerCase(), requireContext());
            // The title string and image are both looked up from the lower-cased result text; the
            // image name is that text prefixed with "battle_".
            infos.Image = LibUtils.getImage("battle_" + battleResults.Result.toLowerCase(), getContext());
            DisplayerBattleResults battleInfo = new DisplayerBattleResults(requireContext(), infos, (this.BattleResults == EnumBattleResult.VICTORY));
            battleInfo.addButtonsListeners(new DisplayerBattleResults.ButtonsListener()
            {
                @Override
                public void onTapOk(View btn)
                {
                    GameEngine.setScreenTouchable(false, requireActivity());
                    closeDialog();
                    GameShell.Controller.PlayerIsBattling = false;
                    if(BattleResults == EnumBattleResult.DEFEATED) GameEngine.charDeath(true, getContext());
                    else if(battleResults.AllRecompense != null) // If there is any recompense, then reward the player
                    {
                        GameShell.Character.AddGold(battleResults.AllRecompense.Gold, false, false, requireContext());
                        GameEngine.addExperience(battleResults.AllRecompense.Experience, getContext());
                        for(ItemModel item: battleResults.AllRecompense.Items)
                            GameShell.Character.AddToInventory(item.IdItem, item.Amount, false, requireContext());
                    }
                    BattleResults = EnumBattleResult.UNDEFINED;
                    GameEngine.saveGame(requireContext());
                    GameEngine.setScreenTouchable(true, requireActivity());
                    try
                    {
                        GameShell.LastFragmentName = "Battle";
                        GameShell.Controller.NeedFlowUpdate = true;
                        if(GameShell.Character.Statistics.BattlesWon >= 50) // If the player won at least 50 battles, then award an achievement
                            GameEngine.giveGoogleAchievement("ACHIEVEMENT_ID_PLACEHOLDER", getActivity());
                        // If navigation throws, the fallback is the activity's own return method
                        // or GameShell.returnScreen.
                        Navigation.findNavController(getActivity(), R.id.main).navigate(ViewBattleDirections.actionViewBattleToViewGameplay());
                    }
                    catch(Exception ex) { if(getActivity() instanceof GameplayActivity) ((GameplayActivity)getActivity()).ReturnToGameplay(); else GameShell.returnScreen(); }
                }

                @Override
                public void onTapVideo(View btn)
                {
                    GameEngine.setScreenTouchable(false, requireActivity());
                    AppShell.AdManager.showAd(requireActivity(), (userGotReward) ->
                    {
                        GameEngine.setScreenTouchable(true, requireActivity());
                        if(userGotReward && GotExtraReward == false)
                        {
                            GotExtraReward = true;
                            int recomGold = battleResults.AllRecompense.Gold + 1;
                            int recomExp = battleResults.AllRecompense.Experience + 1;
                            // Gold gets +1 and then a further 25%, rounded, while experience gets
                            // +1 and then 15%; for example, 20 gold becomes 21 + round(5.25) = 26,
                            // and 10 experience becomes 11 + round(1.65) = 13.
                            recomGold += Math.round(recomGold * 0.25f);
                            recomExp += Math.round(recomExp * 0.15f);
                            battleResults.AllRecompense.Gold = recomGold; battleResults.AllRecompense.Experience = recomExp;
                            battleInfo.Infos = battleResults.AllRecompense.GetInfoDisplay(requireContext());
                            battleInfo.ShowVideoButton = false;
                            battleInfo.updateRewardInfo(true, requireContext());
                        }
                    }, getString(R.string.noExtra));
                }
            });
            Dialog = new ContentDialog().newInstance(battleInfo, false);
            GameEngine.setScreenTouchable(true, requireActivity());
            GameEngine.showDialog(Dialog);
        }
        else
        {
            GameShell.Controller.PlayerIsBattling = false;
            GameEngine.saveGame(requireContext());
            GameEngine.setScreenTouchable(true, requireActivity());
            if(getActivity() instanceof GameplayActivity)
                ((GameplayActivity)getActivity()).ReturnToGameplay();
            else GameShell.returnScreen();
        }
        // Clearing the log lets the next battle's opening message be added, since
        // addInitialMessage writes only to an empty log.
        Messages.clear();
    }
    /**
     * The Run button can become clickable only in battles whose CanEscape is true; the other three
     * follow the enabled argument.
     */
    void enableButtons(Boolean enabled) { this.BtnAttack.setIsClickable(enabled); this.BtnSkills.setIsClickable(enabled); this.BtnItems.setIsClickable(enabled); if(Battle.CanEscape == true) this.BtnRun.setIsClickable(enabled); else this.BtnRun.setIsClickable(false); }
    /**
     * Closes and forgets the dialog only when it is visible; otherwise the reference is kept.
     */
    void closeDialog() { if(Dialog != null && Dialog.isVisible()) { Dialog.Close(); Dialog = null; } }
    /**
     * Builds the player battler and binds up to two enemies to the screen slots. It then sets the
     * location and battle background and music, counts the enemies, and decides who moves first.
     */
    void startBattlePreparation() // Prepare the battle before starting
    {
        final String FIRST_TURN = PLAYER_TURN;
        BattleActionInfo playerDmgInfo = GameShell.Character.GetDamageInfo(requireContext()); // Gets info about the damage the character will deal
        PlayerBattler = new Battler(GameShell.Character); PlayerBattler.IsCPU = false; PlayerBattler.TurnName = PLAYER_TURN; PlayerBattler.DicesSides = playerDmgInfo.DiceSides;
        PlayerBattler.DicesRoll = playerDmgInfo.Dices; PlayerBattler.CriticalChance = (int)playerDmgInfo.Critical; PlayerBattler.DamageModifier = playerDmgInfo.Dmg_Mod;
        // The location image is drawn at 60% alpha; a battle-specific BackgroundImg set further
        // down replaces it.
        if(GameShell.Controller.CurrentLocationId > 0) { String backImg = GameShell.Controller.CurrentLocation.ImgFile; if(backImg != null && backImg.length() > 0) { int IdImg = LibUtils.getImage(backImg, getContext()); if(IdImg > 0) { FieldBackground.setAlpha(0.60f); FieldBackground.setImageResource(IdImg); } } }
        int IdMusic = -1;
        if(LibUtils.isFilled(Battle.Music))
            IdMusic = LibUtils.getMusic(Battle.Music, requireContext(), false);
        else IdMusic = LibUtils.getMusic("BATTLE_1", requireContext(), false);
        if(IdMusic > 0) GameShell.playMusic(IdMusic, getContext());
        CharNameDisplay.setText(PlayerBattler.Name);
        if(LibUtils.isFilled(Battle.BackgroundImg))
        {
            Drawable backImg = LibUtils.getImageDrawable(Battle.BackgroundImg, requireContext());
            FieldBackground.setImageDrawable(backImg);
        }
        // The character's modifier list is created if missing, because terminateBattle clears it
        // without a null check.
        if(GameShell.Character.StatusModifiers == null) GameShell.Character.StatusModifiers = new ArrayList<>();
        Battle.prepareBattle();
        RemainingCreatures = Battle.EnemyBattlers.size();
        if(Battle.EnemyBattlers.size() > 0) // Prepares the first enemy
        {
            Battler enemy = Battle.EnemyBattlers.get(0);
            enemy.BattleGauge = EnemyGauge1;
            enemy.BattleImageDisplayer = EnemyImg1;
            enemy.BattleDamageText = DamageEnemy1;
        }
        // With one or no enemy, the first image and its damage text get their end edge connected
        // to the parent's end so they sit centred. Any enemies past the second get no views.
        if(Battle.EnemyBattlers.size() <= 1) // If battle has only one enemy, then set it at the center
        {
            ConstraintSet set = new ConstraintSet(); set.clone(BoxImages);
            set.connect(R.id.battle_enemy_1_img, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            set.applyTo(BoxImages);
            set = new ConstraintSet(); set.clone(BoxImages);
            set.connect(R.id.battle_enemy_1_damage_value, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            set.applyTo(BoxImages);
        }
        else // If there are more than one enemy creatures, prepare the second one
        {
            Battler enemy = Battle.EnemyBattlers.get(1);
            EnemyGauge2.setVisibility(View.VISIBLE); EnemyImg2.setVisibility(View.VISIBLE);
            enemy.BattleGauge = EnemyGauge2;
            enemy.BattleImageDisplayer = EnemyImg2;
            enemy.BattleDamageText = DamageEnemy2;
        }
        this.BattleResults = EnumBattleResult.UNDEFINED;
        // Success of the agility check gives the player the first turn; otherwise the first enemy
        // starts.
        boolean hasInitiative = LibBattle.DoAgilityCheck(Battle.EnemyBattlers, requireContext()); // Checks to see which creature has initiative
        TurnOwner = ENEMY_1_TURN;
        if(hasInitiative) TurnOwner = FIRST_TURN;
        addInitialMessage();
    }
    /**
     * Logs who has initiative, only when the log is still empty, so a resumed battle does not
     * repeat it.
     */
    void addInitialMessage()
    {
        String initialMessage;
        if(Messages.size() == 0)
        {
            if(TurnOwner.equals(PLAYER_TURN))
                initialMessage = getString(R.string.hasinitiative, PlayerBattler.Name);
            else
                initialMessage = getString(R.string.hasinitiative, Battle.EnemyBattlers.get(0).Name);
            Messages.add(initialMessage);
        }
    }
    /**
     * Clears the battling flag when the screen stops; onResume sets it again.
     */
    public void onStop() { super.onStop(); GameShell.Controller.PlayerIsBattling = false; }
}

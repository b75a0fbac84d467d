/*
 * Plays whole battles through the app with GameDriver, which taps views by id name or text,
 * advances time with idle and reads texts back. toForest starts a new character in the forest, and
 * fight chooses an action, taps Fight! and returns the ViewBattle fragment so tests can read and
 * change the battlers directly. awaitTurn and attackUntilOver wait for the player's turn and for
 * the result dialog. Most tests change game data through GameEngine or GameShell before or during
 * a battle, so that rolls, hit points or chances lead to one outcome. Every test builds its own
 * game with GameDriver.start.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.classes.Battler;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.StatusModifier;
import com.quadator.endlesstales.enums.EnumRarity;
import com.quadator.endlesstales.enums.EnumStatus;
import com.quadator.endlesstales.run.GameDriver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every test runs at 360 by 640 dp and xhdpi, so layouts and taps on views behave the same way
 * from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BattleTest {
    /**
     * Set by toForest, or directly by tests that do not start in the forest.
     */
    private GameDriver game;

    /** A new character in the Dark forest, past the stranger met on arrival. */
    private void toForest() {
        game = GameDriver.start();
        game.newGame("Hero");
        game.click("gameplay_btn_travel");
        game.clickText("Dark forest");
        // The 3000 ms let the travel end, so that the arrival prompt is on screen before "Walk
        // away" is tapped.
        game.idle(3000);
        game.clickText("Walk away");
    }

    /** Chooses the forest action and taps Fight on the prompt. */
    private ViewBattle fight(String action) {
        game.click("gameplay_btn_actions");
        game.clickText(action);
        // clickText returns whether the text was found and tapped, so this fails at once if no
        // battle prompt appeared.
        assertTrue(game.clickText("Fight!"));
        game.idle(500);
        // The battle screen is the primary navigation fragment of the child fragment manager of
        // the fragment in R.id.main. The cast fails if another screen is shown there.
        Fragment host = ((FragmentActivity) game.activity()).getSupportFragmentManager().findFragmentById(R.id.main);
        return (ViewBattle) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Lets enemies act until the buttons are the player's again. */
    private void awaitTurn(ViewBattle vb) {
        // Polls up to 20 times, 500 ms apart, until TurnOwner is "player" and no next turn is
        // pending. The assertion then fails the test if the turn never came back within that time.
        for (int i = 0; i < 20 && !(vb.TurnOwner.equals("player") && !vb.IsAwaitingNextTurn); i++) game.idle(500);
        assertTrue(vb.BtnAttack.isEnabled());
    }

    /** Attacks each turn until the result dialog shows. */
    private void attackUntilOver(ViewBattle vb) {
        // Attacks at most 30 times, waiting 1000 ms each time, and stops as soon as the OK button
        // of the result dialog exists. It asserts nothing itself, so callers check the result
        // title.
        for (int i = 0; i < 30 && game.find("battle_battle_recomp_btn_ok") == null; i++) {
            game.click("battle_btn_attack");
            game.idle(1000);
        }
    }

    @Test
    public void huntShowsBattlePromptThatOnlyFightCloses() {
        toForest();
        game.click("gameplay_btn_actions");
        game.clickText("Hunt a wolf");
        assertEquals("A battle begins!", game.text("infod_title"));
        assertEquals("A hungry wolf", game.text("infod_subtitle"));
        // Hunting the wolf records battle 1 as the current battle while the prompt is still open.
        assertEquals(1, GameShell.Controller.CurrentIdBattle);
        // Going back must not close the prompt; only Fight! starts the battle.
        game.back();
        assertNotNull(game.findText("Fight!"));
        game.clickText("Fight!");
        game.idle(500);
        assertEquals("Battle", game.text("toolbar_title"));
        assertEquals("Hungry wolf", game.text("progressBar_title"));
        assertNull(game.findText("Fight!"));
    }

    @Test
    public void randomEncounterOnArrivalShowsBattlePrompt() {
        game = GameDriver.start();
        game.newGame("Hero");
        // Event 1 is given no chance to happen and the first battle of location 3 is made certain,
        // so arriving by travel must show the wolf prompt.
        GameEngine.getEvent(1).HappenChance = 0;
        GameEngine.getLocation(3).Battles.get(0).AppearChance = 100;
        game.click("gameplay_btn_travel");
        game.clickText("Dark forest");
        game.idle(3000);
        assertEquals("A hungry wolf", game.text("infod_subtitle"));
    }

    @Test
    public void victoryRewardsOnOkAndLevelsUp() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        // With 1 HP left, the wolf falls to the first successful hit.
        vb.Battle.EnemyBattlers.get(0).Attributes.CurrentHp = 1;
        // Gold and the amount of item 3003 are read before the battle, so the rewards can be
        // checked as differences.
        int gold = GameShell.Character.Gold, meat = GameDriver.amount(3003);
        attackUntilOver(vb);
        assertEquals("Victory!", game.text("battle_recomp_title"));
        game.idle(1500);
        assertEquals("6", game.text("battle_recomp_txt_gold"));
        assertEquals("40", game.text("battle_recomp_txt_xp"));
        // The rewards are shown but not yet given; gold is unchanged until OK is tapped.
        assertEquals(gold, GameShell.Character.Gold);
        game.click("battle_battle_recomp_btn_ok");
        // The 6 gold, the 40 experience and one unit of item 3003 arrive together on OK, and the
        // battle is counted as won.
        assertEquals(gold + 6, GameShell.Character.Gold);
        assertEquals(40, GameShell.Character.Experience);
        assertEquals(meat + 1, GameDriver.amount(3003));
        assertEquals(1, GameShell.Controller.Statistics.BattlesWon);
        assertEquals("Dark forest", game.text("toolbar_title"));
        // 40 experience reaches level 2: 3 skill points and the class skill of that level
        assertEquals("Level 2", game.text("infod_subtitle"));
        assertEquals("Skill points: +3\nNew skills:\nFire bolt", game.text("infod_extratext"));
        assertEquals(2, GameShell.Character.Level);
        assertEquals(3, GameShell.Character.SkillPoints);
    }

    @Test
    public void videoAfterVictoryAddsBonusOnce() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        vb.Battle.EnemyBattlers.get(0).Attributes.CurrentHp = 1;
        int gold = GameShell.Character.Gold;
        attackUntilOver(vb);
        // Watching the video raises the shown rewards before OK is tapped.
        game.click("battle_battle_recomp_btn_video");
        game.idle(1500);
        // 6 gold: 7 + round(1.75); 40 exp: 41 + round(6.15)
        assertEquals("9", game.text("battle_recomp_txt_gold"));
        assertEquals("47", game.text("battle_recomp_txt_xp"));
        // The video button is gone after one use, so the bonus cannot be taken twice.
        assertNull(game.find("battle_battle_recomp_btn_video"));
        game.click("battle_battle_recomp_btn_ok");
        // The raised amounts, 9 gold and 47 experience, are what OK gives.
        assertEquals(gold + 9, GameShell.Character.Gold);
        assertEquals(47, GameShell.Character.Experience);
    }

    @Test
    public void defeatByTheTrollCannotBeEscapedAndSendsHome() {
        toForest();
        // The 40 experience bring the character to level 2 before the fight, so that the defeat
        // below can take the level away again. The level-up dialog is then closed.
        GameEngine.addExperience(40, game.activity());
        game.idle(100);
        game.click("menu_btn_close");
        // Gold is set to 50 so that losing a tenth comes out as a round number.
        GameShell.Character.Gold = 50;
        int day = GameShell.Controller.Days, maxHp = GameShell.Character.Attributes.Hp;
        // survives the troll's first blows to try to run, then falls at the next one
        GameShell.Character.Attributes.Hp = GameShell.Character.Attributes.CurrentHp = 1000;
        ViewBattle vb = fight("Enter the cave");
        awaitTurn(vb);
        game.click("battle_btn_run");
        game.idle(1600);
        // After one attempt to run, the run button stays disabled and no escape message is shown,
        // so this battle cannot be fled.
        assertFalse(vb.BtnRun.isEnabled());
        assertFalse(game.text("battle_messages").contains("escape"));
        // Restores the real maximum and leaves 1 HP, so the troll's next blow ends the battle as a
        // defeat.
        GameShell.Character.Attributes.Hp = maxHp;
        GameShell.Character.Attributes.CurrentHp = 1;
        attackUntilOver(vb);
        assertEquals("Defeated", game.text("battle_recomp_title"));
        // A defeat offers no video bonus.
        assertNull(game.find("battle_battle_recomp_btn_video"));
        game.click("battle_battle_recomp_btn_ok");
        assertEquals("You died", game.text("infod_title"));
        assertEquals("You lost a level", game.text("infod_extratext"));
        // 12 % of 40 experience and 10 % of 50 gold are lost, which drops the level and its skill
        assertEquals(35, GameShell.Character.Experience);
        assertEquals(45, GameShell.Character.Gold);
        assertEquals(1, GameShell.Character.Level);
        assertFalse(GameEngine.charHasSkill(GameShell.Character.Skills, 3));
        // After death the character comes back with 15 HP and 2 MP, one day later, in Oakvale.
        assertEquals(15, GameShell.Character.Attributes.CurrentHp);
        assertEquals(2, GameShell.Character.Attributes.CurrentMp);
        assertEquals(day + 1, GameShell.Controller.Days);
        assertEquals(1, GameShell.Controller.Statistics.BattlesLost);
        assertEquals("Oakvale", game.text("toolbar_title"));
    }

    @Test
    public void runEscapesFromTheWolf() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        // Agility of 1000 makes the escape succeed, and 1000 HP keep the character alive through
        // the wolf's turns while running is tried, up to 10 times.
        GameShell.Character.Attributes.CurrentAgility = 1000;
        GameShell.Character.Attributes.Hp = GameShell.Character.Attributes.CurrentHp = 1000;
        for (int i = 0; i < 10 && game.find("battle_battle_recomp_btn_ok") == null; i++) {
            awaitTurn(vb);
            game.click("battle_btn_run");
        }
        assertEquals("Escaped", game.text("battle_recomp_title"));
        int gold = GameShell.Character.Gold;
        game.click("battle_battle_recomp_btn_ok");
        // Escaping gives neither gold nor experience, but it is counted in the statistics.
        assertEquals(gold, GameShell.Character.Gold);
        assertEquals(0, GameShell.Character.Experience);
        assertEquals(1, GameShell.Controller.Statistics.BattlesEscaped);
        assertEquals("Dark forest", game.text("toolbar_title"));
    }

    @Test
    public void disabledSkillsKeepTheTurnAndStrikeCostsMp() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        Battler wolf = vb.Battle.EnemyBattlers.get(0);
        wolf.Attributes.Hp = wolf.Attributes.CurrentHp = 100;
        awaitTurn(vb);
        // With 1 MP, Strike cannot be paid for.
        vb.PlayerBattler.Attributes.CurrentMp = 1;
        game.click("battle_btn_skills");
        // Two skills are listed in battle.
        assertEquals(2, game.findAll("battle_skill_name").size());
        game.clickText("Strike");
        // Tapping the unaffordable skill leaves the list open, so it is closed by hand.
        game.click("menu_btn_close");
        // Nothing happened: the wolf's HP, the MP and the turn are all as before.
        assertEquals(100, wolf.Attributes.CurrentHp);
        assertEquals(1, vb.PlayerBattler.Attributes.CurrentMp);
        assertEquals("player", vb.TurnOwner);
        assertTrue(vb.BtnAttack.isEnabled());

        vb.PlayerBattler.Attributes.CurrentMp = 4;
        game.click("battle_btn_skills");
        game.clickText("Strike");
        // From 4 MP down to 2, so Strike costs 2 MP. A used skill passes the turn to the enemy.
        assertEquals(2, vb.PlayerBattler.Attributes.CurrentMp);
        assertTrue(wolf.Attributes.CurrentHp < 100);
        assertTrue(game.text("battle_messages").contains("Hero used Strike"));
        assertFalse(vb.TurnOwner.equals("player"));
    }

    @Test
    public void potionFromTheItemsListHealsAndIsUsedUp() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        ((Item) GameEngine.getItem(2011)).Rarity = EnumRarity.RARE;
        awaitTurn(vb);
        vb.PlayerBattler.Attributes.CurrentHp = 5;
        int potions = GameDriver.amount(2011);
        game.click("battle_btn_items");
        // Only one usable item is listed in the battle's item list.
        assertEquals(1, game.findAll("battleitem_item_name").size());
        TextView name = (TextView) game.find("battleitem_item_name");
        assertEquals("Healing potion", name.getText().toString());
        assertEquals(ContextCompat.getColor(game.activity(), R.color.Item_Rare), name.getCurrentTextColor());
        // After the potion becomes Normal and the rows are bound again, the name falls back to the
        // main font colour instead of keeping the rare colour.
        assertEquals(ContextCompat.getColor(game.activity(), R.color.MainFontColor), rebound(2011, "battleitem_item_name"));
        game.click("battleitem_item_name");
        // The character goes from 5 HP to 25, a heal of 20, and one potion is used up.
        assertEquals(25, vb.PlayerBattler.Attributes.CurrentHp);
        assertEquals(potions - 1, GameDriver.amount(2011));
        assertTrue(game.text("battle_messages").contains("Hero used Healing potion"));
    }

    @Test
    public void workbenchRowShowsTheRarityColour() {
        game = GameDriver.start();
        game.newGame("Hero");
        ((Item) GameEngine.getItem(3040)).Rarity = EnumRarity.UNCOMMON;
        GameShell.Character.AddToInventory(3040, 1, game.activity());
        game.click("gameplay_btn_places");
        game.clickText("The Sleeping Fox");
        game.idle(3000);
        game.click("gameplay_btn_actions");
        game.clickText("Use the workbench");
        game.click("craft_item_box_1_img");
        TextView name = (TextView) game.find("craftitem_item_name");
        assertEquals("Iron ore", name.getText().toString());
        assertEquals(ContextCompat.getColor(game.activity(), R.color.Item_Uncommon), name.getCurrentTextColor());
        // As in the potion test, a rebound row must drop the uncommon colour.
        assertEquals(ContextCompat.getColor(game.activity(), R.color.MainFontColor), rebound(3040, "craftitem_item_name"));
    }

    /** Makes the item Normal, lets the shown list bind its rows again, and gives the name's colour. */
    private int rebound(int idItem, String nameId) {
        ((Item) GameEngine.getItem(idItem)).Rarity = EnumRarity.NORMAL;
        ((RecyclerView) game.find("listview_recycler")).getAdapter().notifyDataSetChanged();
        // The short idle lets the list bind its rows again before the colour is read.
        game.idle(100);
        return ((TextView) game.find(nameId)).getCurrentTextColor();
    }

    @Test
    public void withTwoEnemiesTheTappedOneIsHitUntilOneIsLeft() {
        toForest();
        // Battle 1 is changed to hold enemy 1 twice, so the hunt brings two wolves.
        GameEngine.getBattle(1).Enemies = new ArrayList<>(Arrays.asList(1, 1));
        GameShell.Character.Attributes.Hp = GameShell.Character.Attributes.CurrentHp = 1000;
        ViewBattle vb = fight("Hunt a wolf");
        Battler wolf1 = vb.Battle.EnemyBattlers.get(0), wolf2 = vb.Battle.EnemyBattlers.get(1);
        wolf1.Attributes.CurrentHp = 1;
        wolf2.Attributes.Hp = wolf2.Attributes.CurrentHp = 100;
        awaitTurn(vb);
        game.click("battle_btn_attack");
        // With two living enemies, Attack waits for a target, and nothing is hit until an enemy is
        // tapped.
        assertTrue(vb.IsWaitingTargetSelection);
        assertEquals(100, wolf2.Attributes.CurrentHp);
        game.click("battle_enemy_2_img");
        assertTrue(wolf2.Attributes.CurrentHp < 100);
        // Only the tapped second wolf was hit; the first still has its 1 HP.
        assertEquals(1, wolf1.Attributes.CurrentHp);

        awaitTurn(vb);
        game.click("battle_btn_attack");
        game.click("battle_enemy_1_img");
        // The first wolf, at 1 HP, is killed by the attack aimed at it.
        assertTrue(game.text("battle_messages").contains("Hungry wolf 1 was killed"));
        // the second wolf still gets its turn, and the next attack goes to it without a tap
        awaitTurn(vb);
        // The dead wolf's picture is removed.
        assertNull(game.find("battle_enemy_1_img"));
        int hp = wolf2.Attributes.CurrentHp;
        game.click("battle_btn_attack");
        assertTrue(wolf2.Attributes.CurrentHp < hp);

        // a skill for all enemies hits the living one only, and the battle goes on
        awaitTurn(vb);
        // Strike is made to hit all enemies for the rest of this test, and 10 MP pay for it.
        GameEngine.getSkill(1).MultiTarget = true;
        vb.PlayerBattler.Attributes.CurrentMp = 10;
        game.click("battle_btn_skills");
        game.clickText("Strike");
        // Only the surviving wolf remains counted. The battle does not end because the
        // multi-target skill also covered the dead one.
        assertEquals(1, vb.RemainingCreatures);
        assertNull(game.find("battle_battle_recomp_btn_ok"));
    }

    @Test
    public void poisonThatKillsTheLastEnemyWinsTheBattle() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        Battler wolf = vb.Battle.EnemyBattlers.get(0);
        awaitTurn(vb);
        // The wolf is left with 1 HP and a poison of 2 turns, so its first poison damage kills it.
        wolf.Attributes.CurrentHp = 1;
        StatusModifier poison = new StatusModifier();
        poison.Status = EnumStatus.POISONED;
        poison.DurationTurns = 2;
        poison.addToBattler(wolf);
        vb.PlayerBattler.Attributes.CurrentMp = 10;
        game.click("battle_btn_skills");
        // First aid does not touch the wolf, so the kill can only come from the poison. The 3000
        // ms let that happen.
        game.clickText("First aid");
        game.idle(3000);
        assertTrue(game.text("battle_messages").contains("Hungry wolf was killed"));
        // A death from poison ends the battle as a victory, just as one from an attack does.
        assertEquals("Victory!", game.text("battle_recomp_title"));
    }

    @Test
    public void poisonHurtsEachRoundParalysisSkipsTurnsAndBothEndTogether() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        Battler wolf = vb.Battle.EnemyBattlers.get(0);
        wolf.Attributes.Hp = wolf.Attributes.CurrentHp = 100;
        awaitTurn(vb);
        vb.PlayerBattler.Attributes.CurrentMp = 10;
        // The player's MP and HP are set so that First aid can be cast in both rounds below.
        vb.PlayerBattler.Attributes.CurrentHp = 30;
        for (EnumStatus status : new EnumStatus[]{EnumStatus.POISONED, EnumStatus.PARALYZED}) {
            StatusModifier effect = new StatusModifier();
            effect.Status = status;
            // Both statuses last one turn, so both should end in the same round.
            effect.DurationTurns = 1;
            effect.addToBattler(wolf);
        }
        game.click("battle_btn_skills");
        game.clickText("First aid");
        awaitTurn(vb);
        int hp = wolf.Attributes.CurrentHp;
        // After one round the poison took between 1 and 3 HP from 100, and the message below must
        // name that exact loss.
        assertTrue(hp >= 97 && hp <= 99);
        String messages = game.text("battle_messages");
        assertTrue(messages.contains("Hungry wolf is paralyzed"));
        assertTrue(messages.contains("Hungry wolf lost " + (100 - hp) + " HP to poison"));
        assertTrue(wolf.IsPoisoned && wolf.IsParalyzed);

        game.click("battle_btn_skills");
        game.clickText("First aid");
        awaitTurn(vb);
        // the last round of both: no more poison, and both are gone at once
        assertEquals(hp, wolf.Attributes.CurrentHp);
        // Both statuses are removed together, and their flags on the battler are cleared.
        assertTrue(wolf.StatusModifiers.isEmpty());
        assertFalse(wolf.IsPoisoned || wolf.IsParalyzed);
        assertEquals(30, vb.PlayerBattler.Attributes.CurrentHp);
    }

    @Test
    public void cappedBonusesAreTakenBackExactlyAndAMissedOneGivesNone() {
        toForest();
        ViewBattle vb = fight("Hunt a wolf");
        Battler wolf = vb.Battle.EnemyBattlers.get(0);
        wolf.Attributes.Hp = wolf.Attributes.CurrentHp = 100;
        awaitTurn(vb);
        // The wolf's defence is set to 5, so the DEFENSE bonus below meets its floor.
        wolf.Attributes.Defense = 5;
        int damage = wolf.DamageModifier;
        // critical 5 + 98 stops at 100, defense 5 - 10 at 0; the damage bonus fails its roll
        EnumStatus[] kinds = {EnumStatus.CRITICAL_CHANCE, EnumStatus.DEFENSE, EnumStatus.DAMAGE};
        // Each row gives a value and a chance in percent. A chance of 0 means the damage bonus
        // never takes hold.
        int[][] valueAndChance = {{98, 100}, {-10, 100}, {3, 0}};
        for (int i = 0; i < 3; i++) {
            StatusModifier effect = new StatusModifier();
            effect.Status = kinds[i];
            effect.Value = valueAndChance[i][0];
            effect.Chance = valueAndChance[i][1];
            effect.DurationTurns = 0;
            effect.addToBattler(wolf);
        }
        // The critical chance rose by only 95 to reach 100, and the defence fell by only 5 to
        // reach 0. The failed damage bonus left DamageModifier unchanged.
        assertEquals(100, wolf.CriticalChance);
        assertEquals(0, wolf.Attributes.Defense);
        assertEquals(damage, wolf.DamageModifier);
        game.click("battle_btn_attack");
        awaitTurn(vb);
        // With a duration of 0, every modifier is gone after one turn. Each one took back only
        // what it had applied. Taking back the full 98 would have left the critical chance at 2,
        // and adding back the full 10 would have left defence at 10, but both return to 5.
        assertTrue(wolf.StatusModifiers.isEmpty());
        assertEquals(5, wolf.CriticalChance);
        assertEquals(5, wolf.Attributes.Defense);
        assertEquals(damage, wolf.DamageModifier);
    }
}

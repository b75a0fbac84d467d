/*
 * Exercises quest 1 under Robolectric through GameDriver: taking it from the elder's conversation,
 * advancing it when the wolf battle's win handler runs, and completing it for its reward. Progress
 * is read back from switches in the character's "Quests" variable, such as 1_Status and 1_Part,
 * through questSwitch. newGameWithQuest gives a fresh game with the quest already in the book,
 * skipping the conversation. Each test begins through GameDriver.start, which empties GameShell's
 * static session state first.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.quadator.endlesstales.classes.Modifier;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Quest;
import com.quadator.endlesstales.classes.Statistics;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.enums.EnumQuestStatus;
import com.quadator.endlesstales.run.GameDriver;
import com.quadator.endlesstales.utils.LibQuest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestTest {

    /**
     * Looks the switch up by its compound key in the "Quests" variable and returns its Value, or
     * null when no such switch exists; before the quest is taken, "1_Part" gives null.
     */
    static String questSwitch(String key) {
        Switch s = GameEngine.getSwitchFromSwitches(GameShell.Character.Variables.get("Quests").Switches, key);
        return s == null ? null : s.Value;
    }

    static GameDriver newGameWithQuest() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        // Puts quest 1 in the character's book directly, without the elder's conversation.
        LibQuest.IncludeQuestToChar((Quest) GameEngine.getQuest(1), null, game.activity());
        return game;
    }

    @Test
    public void takeAdvanceAndCompleteTheElderQuest() {
        GameDriver game = ConversationTest.talkToElder();
        // Drains the toasts shown so far, so the next check sees only what the click caused.
        game.newToasts();
        game.clickText("Do you need help?");
        assertEquals(Collections.singletonList("New quest"), game.newToasts());
        assertEquals("Started", questSwitch("1_Status"));
        assertEquals("1001", questSwitch("1_Part"));
        // Once the quest is taken the offer disappears, and the turn-in answer is not offered yet
        // while the part is 1001.
        assertFalse(ConversationTest.options(game).contains("Do you need help?"));
        assertFalse(ConversationTest.options(game).contains("The wolf is dead."));

        // the wolf battle is won
        GameEngine.getBattle(1).OnWin.Execute(game.activity());
        // Running the win handler with the quest at part 1001 moves it to 1002 and shows one
        // toast.
        assertEquals(Collections.singletonList("Quest updated"), game.newToasts());
        assertEquals("1002", questSwitch("1_Part"));

        // Leaving and talking to the elder again rebuilds the answers, so the turn-in answer
        // appears for part 1002.
        game.click("conversation_btn_bye");
        game.idle(500);
        game.click("gameplay_btn_talk");
        game.clickText("Elder Maren");
        game.newToasts();
        game.clickText("The wolf is dead.");
        assertNotNull(game.findText("Wolf trouble - Completed"));
        // the answer's modifier unlocks the data's achievement on the games service
        assertTrue(game.newToasts().contains("Achievement unlocked: achievement_wolf_trouble"));
        // The reward lands on the character: 25 gold, 30 experience, two of item 2011, and one
        // more completed quest in the statistics.
        assertEquals(25, GameShell.Character.Gold);
        assertEquals(30, GameShell.Character.Experience);
        assertEquals(2, GameDriver.amount(2011));
        assertEquals(1, GameShell.Controller.Statistics.QuestsCompleted);
        assertEquals(EnumQuestStatus.COMPLETED, GameShell.Character.Quests.get(0).Status);
        assertEquals("Completed", questSwitch("1_Status"));
        assertEquals("1003", questSwitch("1_Part"));
        assertEquals("false", questSwitch("1_Recompense"));
        game.click("menu_btn_close");
        // After the completion screen closes, the turn-in answer is gone, so the quest cannot be
        // handed in twice.
        assertFalse(ConversationTest.options(game).contains("The wolf is dead."));
    }

    @Test
    public void questIsTakenOnceAndAdvancedOnlyFromItsPart() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        // battle 1's OnWin needs part 1001
        assertFalse(GameEngine.getBattle(1).OnWin.Execute(game.activity()));
        // The refused handler leaves no part switch behind.
        assertNull(questSwitch("1_Part"));

        LibQuest.IncludeQuestToChar((Quest) GameEngine.getQuest(1), null, game.activity());
        game.newToasts();
        // A modifier parsed from JSON that adds quest 1 again is refused with a toast, and the
        // book keeps a single entry.
        new Gson().fromJson("{'QuestsToAdd':[1]}", Modifier.class).Execute(game.activity());
        assertEquals(Collections.singletonList("Quest already in your book"), game.newToasts());
        assertEquals(1, GameShell.Character.Quests.size());
    }

    @Test
    public void missingPartSwitchIsCreatedWithThePartId() {
        GameDriver game = newGameWithQuest();
        // Drops the part switch, so the update below has to create it.
        GameShell.Character.Variables.get("Quests").Switches.removeIf(s -> s.getCompoundKey().equals("1_Part"));

        // With true the update marks the quest completed, and the missing part switch is recreated
        // holding 1001.
        LibQuest.UpdateQuest(1, true, null, game.activity());
        assertEquals("Completed", questSwitch("1_Status"));
        assertEquals("1001", questSwitch("1_Part"));
    }

    @Test
    public void completingAQuestSavesTheReward() {
        GameDriver game = newGameWithQuest();
        LibQuest.CompleteQuest((Quest) GameEngine.getQuest(1), null, game.activity());
        game.idle(100);
        assertNotNull(game.findText("Wolf trouble - Completed"));

        Context c = game.activity();
        // Reads the character back from storage rather than the live object, to prove the reward
        // was saved; the statistics sit under STORAGE_STATISTICS, "_" and the character's id.
        PlayerCharacter saved = GameShell.getStateChars(GameShell.STORAGE_CHARS, c).get(0);
        assertEquals(25, saved.Gold);
        Statistics stats = (Statistics) GameShell.getState(
                GameShell.STORAGE_STATISTICS + "_" + saved.ID_Character, Statistics.class, c);
        assertEquals(1, stats.QuestsCompleted);
    }
}

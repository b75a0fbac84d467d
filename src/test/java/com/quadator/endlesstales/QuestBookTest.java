/*
 * Checks the quest book: the list of running quests, the details of one quest, and the extra
 * reward a completed quest pays once. Each test takes its quest from QuestTest.newGameWithQuest()
 * and completes or cancels it through LibQuest.UpdateQuest directly. The book is then reopened
 * through the menu so that it shows the new state.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quadator.endlesstales.classes.Quest;
import com.quadator.endlesstales.run.GameDriver;
import com.quadator.endlesstales.utils.LibQuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestBookTest {

    static void openBook(GameDriver game) {
        game.click("toolbar_menu_btn");
        game.click("menu_btn_quests");
    }

    /** Completes quest 1, closes the reward dialog and opens the book. */
    static void completeAndOpenBook(GameDriver game) {
        LibQuest.UpdateQuest(1, 1003, true, null, game.activity());
        // Lets the reward dialog open so that it can be closed.
        game.idle(100);
        game.click("menu_btn_close");
        openBook(game);
    }

    @Test
    public void bookListsTheQuestAndShowsItsDetails() {
        GameDriver game = QuestTest.newGameWithQuest();
        openBook(game);
        assertNotNull(game.findText("Wolf trouble"));
        // A running quest has no extra reward button.
        assertNull(game.find("questlist_btn_get_extra"));

        game.clickText("Wolf trouble");
        assertNotNull(game.findText("has been killing Oakvale's sheep"));
        // The details show the reward, 20 gold and 30 experience, and only the current objective.
        assertEquals("20", game.text("quest_amount_gold"));
        assertEquals("30", game.text("quest_amount_exp"));
        assertNotNull(game.findText("Healing potion"));
        assertNotNull(game.findText("Hunt the wolf"));
        assertNull(game.findText("Report to the elder"));

        // a cancelled quest leaves the book
        LibQuest.UpdateQuest(1, 0, false, true, false, null, game.activity());
        game.click("toolbar_backBtn");
        openBook(game);
        assertNull(game.findText("Wolf trouble"));
    }

    @Test
    public void extraRewardIsClaimedOnce() {
        GameDriver game = QuestTest.newGameWithQuest();
        completeAndOpenBook(game);
        // Completion adds 20 to the starting 5 gold and gives 30 experience.
        assertEquals(25, GameShell.Character.Gold);
        assertEquals(30, GameShell.Character.Experience);

        game.click("questlist_btn_get_extra");
        // The extra pays half the gold, 20 / 2 = 10, and a quarter of the experience, 30 / 4 = 7.5
        // cut to 7; after that the button is gone.
        assertEquals(35, GameShell.Character.Gold);
        assertEquals(37, GameShell.Character.Experience);
        assertNull(game.find("questlist_btn_get_extra"));
        // The extra reward dialog appears only after the idle; the "1_Recompense" switch records
        // the claim.
        assertNull(game.findText("Extra reward"));
        game.idle(500);
        assertNotNull(game.findText("Extra reward"));
        assertEquals("10", game.text("recomp_txt_gold"));
        assertEquals("7", game.text("recomp_txt_xp"));
        assertEquals("true", QuestTest.questSwitch("1_Recompense"));
    }

    @Test
    public void extraRewardHasAFloor() {
        GameDriver game = QuestTest.newGameWithQuest();
        Quest quest = (Quest) GameEngine.getQuest(1);
        quest.Recompense.Gold = 3;
        quest.Recompense.Experience = 3;
        completeAndOpenBook(game);

        game.click("questlist_btn_get_extra"); // half of 3 gold is 1, a quarter of 3 exp is 0
        // Even with the rounding, the extra still adds 2 gold and 1 experience, more than half and
        // a quarter of 3.
        assertEquals(5 + 3 + 2, GameShell.Character.Gold);
        assertEquals(3 + 1, GameShell.Character.Experience);
    }
}

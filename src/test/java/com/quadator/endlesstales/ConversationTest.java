/*
 * Checks talks with the elder of Oakvale. The tests cover how the options lead from stage to
 * stage, when the talk screen closes, which picture an NPC without one shows, what a chosen
 * option's OnSelect does to the character, and that option rows do not keep an earlier colour.
 * talkToElder, options and npcTalk are static helpers that start a new character called Tess, read
 * the option rows in the order shown and read the NPC's current line. Some tests change the NPC's
 * data through GameEngine before the talk is opened, so the change is in place when the options
 * are built.
 */
package com.quadator.endlesstales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.quadator.endlesstales.classes.Conversation;
import com.quadator.endlesstales.classes.SkillModel;
import com.quadator.endlesstales.run.GameDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationTest {

    /**
     * Starts a new game and opens the talk with the elder from the gameplay screen.
     */
    static GameDriver talkToElder() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        game.click("gameplay_btn_talk");
        game.clickText("Elder Maren");
        return game;
    }

    /**
     * Reads the texts of all option rows, in the order they are shown.
     */
    static List<String> options(GameDriver game) {
        List<String> texts = new ArrayList<>();
        for (View v : game.findAll("list_conv_phrase")) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    static String npcTalk(GameDriver game) {
        return game.text("conversation_npc_talk_msg");
    }

    @Test
    public void talkThroughStagesThenSayBye() {
        GameDriver game = talkToElder();
        assertEquals("Welcome to Oakvale, sir. What can an old woman do for you?", npcTalk(game));
        assertEquals(Arrays.asList("Tell me about Oakvale.", "Do you need help?", "Goodbye."), options(game));

        game.clickText("Tell me about Oakvale.");
        assertTrue(npcTalk(game).startsWith("Oakvale is a small village"));
        // This stage offers a single option, which returns to the stage with the three questions.
        assertEquals(Collections.singletonList("I see. I have another question."), options(game));
        game.clickText("I see. I have another question.");
        assertEquals("Ask away, Tess.", npcTalk(game));
        assertEquals(3, options(game).size());

        game.click("conversation_btn_bye"); // 400 ms pass
        assertEquals("Safe travels, Tess.", npcTalk(game));
        // The goodbye line is shown while the talk screen stays up. The gameplay screen comes back
        // only after the extra 500 ms.
        assertNull(game.find("gameplay_btn_talk"));
        game.idle(500);
        assertNotNull(game.find("gameplay_btn_talk"));
    }

    @Test
    public void npcWithoutPictureShowsTheOneOfItsGender() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        // The first value is a real null. The second is the four-letter text "null" that Gson
        // reads from a quoted JSON string. Both must fall back to the female picture.
        for (String img : new String[] {null, new Gson().fromJson("'null'", String.class)}) {
            GameEngine.getNpc(1).ImgFile = img; // as "ImgFile": null or "null" in the npc's file
            game.click("gameplay_btn_talk");
            game.clickText("Elder Maren");
            // The Robolectric shadow reports which drawable resource the image was created from.
            assertEquals(R.drawable.npc_female, shadowOf(((ImageView) game.find("conversation_img_npc"))
                    .getDrawable()).getCreatedFromResId());
            game.click("conversation_btn_bye");
            game.idle(500);
        }
    }

    @Test
    public void goodbyeOptionKeepsTheReactionAndEndsTheTalk() {
        GameDriver game = talkToElder();
        game.clickText("Goodbye.");
        game.idle(1000); // the talk ends 700 ms after the choice, the screen leaves 800 ms later
        assertEquals("Goodbye, Tess. Come back any time.", npcTalk(game));
        game.idle(500);
        assertNotNull(game.find("gameplay_btn_talk"));
    }

    @Test
    public void chosenOptionRunsItsModifier() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        // Adds an option at stage 0 that stays at stage 0. Its OnSelect adds two of item 3040,
        // removes one of item 3004, takes 3 gold, adds quest 1, removes skill 1, and both adds and
        // increments the switch "met" of NPC 1.
        GameEngine.getNpc(1).Conversations.add(new Gson().fromJson("{'Stage':0,'ToStage':0,"
                + "'Description':'Teach me.','NpcReaction':'There.','OnSelect':{"
                + "'ItemsToAdd':[{'IdItem':3040,'Amount':2}],'ItemsToRemove':[{'IdItem':3004,'Amount':1}],"
                + "'GoldModifier':-3,'QuestsToAdd':[1],'SkillsToRemove':[1],"
                + "'VariablesToAdd':{'Npcs':{'Key':'Npcs','Switches':[{'Id':1,'Key':'met','Value':'1'}]}},"
                + "'VariablesToModifyValue':{'Npcs':{'Key':'Npcs','Switches':[{'Id':1,'Key':'met','Value':'++'}]}}}}",
                Conversation.class));
        // Reading the toasts here empties the queue, so the check below sees only the toasts
        // raised by this option.
        game.newToasts();
        game.click("gameplay_btn_talk");
        game.clickText("Elder Maren");
        game.clickText("Teach me.");

        assertEquals("There.", npcTalk(game));
        assertEquals(2, GameDriver.amount(3040));
        assertEquals(0, GameDriver.amount(3004));
        // The gold goes from 5 to 2, which means the character started with 5.
        assertEquals(2, GameShell.Character.Gold);
        assertEquals(Collections.singletonList("New quest"), game.newToasts());
        assertEquals(1, GameShell.Character.Quests.get(0).IdQuest);
        // The switch is first added as "1" and then changed by "++" to "2", so the additions are
        // applied before the changes.
        assertEquals("2", GameEngine.getSwitchFromSwitches(
                GameShell.Character.Variables.get("Npcs").Switches, "1_met").Value);
        List<Integer> skills = new ArrayList<>();
        for (SkillModel s : GameShell.Character.Skills) skills.add(s.IdSkill);
        // Removing skill 1 leaves only skill 2.
        assertEquals(Collections.singletonList(2), skills);
    }

    @Test
    public void optionWithoutColourDoesNotKeepTheRowsLastColour() {
        GameDriver game = GameDriver.start();
        game.newGame("Tess");
        // Every stage 0 option is given the danger colour. The next stage's option has no colour
        // and may reuse one of those rows.
        for (Conversation c : GameEngine.getNpc(1).Conversations) if (c.Stage == 0) c.Color = "ButtonDanger";
        game.click("gameplay_btn_talk");
        game.clickText("Elder Maren");
        game.clickText("Tell me about Oakvale.");
        // An option without a colour must show the main font colour, not the danger colour left on
        // the row it reused.
        assertEquals(ContextCompat.getColor(game.activity(), R.color.MainFontColor),
                ((TextView) game.findText("I see. I have another question.")).getCurrentTextColor());
    }
}

/*
 * Dialogue screen for the NPC whose id arrives under "idNpc", run as a stage machine. Stage -1
 * means not started, so the first UpdateScreen shows the greeting and moves to stage 0; each stage
 * lists the NPC's conversations for that stage whose requirements the character meets. Choosing
 * one runs its OnSelect action, moves to its ToStage and shows the NPC's reaction, and a stage of
 * 999 or more ends the talk. Saying bye locks the screen, waits 800 ms, clears the state and
 * navigates back to gameplay with a flow update requested.
 */
package com.quadator.endlesstales;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.adapters.ConversationsAdapter;
import com.quadator.endlesstales.classes.Conversation;
import com.quadator.endlesstales.classes.Npc;
import com.quadator.endlesstales.classes.Variable;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ViewConversation extends Fragment {

    int IdNpc = 0;
    /**
     * -1 means not started, 0 is the first stage, and any value of 999 or above ends the
     * conversation.
     */
    int CurrentConversationStage = -1;
    Npc Npc;
    ImageView NpcImg;
    TextView TxtNpcTalk;
    Conversation CurrentConversation;
    String NpcTalkString = "";
    /**
     * Set by onSayBye so choices tapped during the closing delay are ignored.
     */
    boolean ConversationFinished = false;

    ArrayList<Conversation> StageConversationsList;
    RecyclerView ListChoices;
    ConversationsAdapter ConversationAdapter;
    Cnx_Button BtnBye;
    /**
     * Sound id returned by LibUtils.getSound and passed to GameShell.playSound on each tap.
     */
    int BUTTON_CLICK;

    public static ViewConversation newInstance() {
        return new ViewConversation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) IdNpc = getArguments().getInt("idNpc");

        GameShell.CurrentFragmentViewName = "Conversation";
        BUTTON_CLICK = LibUtils.getSound("BUTTON_CLICK", requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_conversation, container, false);
        NpcImg = v.findViewById(R.id.conversation_img_npc);
        TxtNpcTalk = v.findViewById(R.id.conversation_npc_talk_msg);
        ListChoices = v.findViewById(R.id.conversation_list_choices);
        BtnBye = v.findViewById(R.id.conversation_btn_bye);

        BtnBye.setOnClickListener(v2 -> {
            GameShell.playSound(BUTTON_CLICK, getContext());
            
            onSayBye();
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume so choices respond again after the fragment returns.
        ConversationFinished = false;
        UpdateScreen();
    }

    public void UpdateScreen() {
        Npc = GameEngine.getNpc(IdNpc);
        if (Npc == null) {
            // When the NPC cannot be found, the previous screen is restored instead.
            GameShell.returnScreen();
            return;
        }
        GameEngine.updateTopToolbar(getView(), Npc.Name, false, false);
        // The greeting appears only at the first display; on a later resume the stage and the last
        // reaction are kept.
        if (CurrentConversationStage == -1) {
            NpcTalkString = Npc.GreetMsg;
            CurrentConversationStage = 0;
        }
        updateTalkDisplay();

        Context cxt = requireContext();
        Drawable npcImage;
        // Without an image file, a generic picture is chosen by gender, "npc_" plus the lowercased
        // gender name.
        if (LibUtils.isEmpty(Npc.ImgFile))
            npcImage = LibUtils.getImageDrawable(
                    "npc_" + LibUtils.getEnum(Npc.Gender, cxt).toLowerCase(), cxt);
        else npcImage = LibUtils.getImageDrawable(Npc.ImgFile, cxt);

        NpcImg.setImageDrawable(npcImage);
        updateChoices();

        // choices listing
        ConversationAdapter =
                new ConversationsAdapter(cxt, StageConversationsList, (v, choice) -> onChooseConversation(choice));
        ListChoices.setLayoutManager(new GridLayoutManager(getContext(), 1));
        ListChoices.setAdapter(ConversationAdapter);
    }

    void onChooseConversation(Conversation choice) {
        if (ConversationFinished) return;

        GameShell.playSound(BUTTON_CLICK, getContext());
        
        // The choice's action runs before the stage and text change.
        if (choice.OnSelect != null) choice.OnSelect.Execute(requireActivity());
        CurrentConversation = choice;
        CurrentConversationStage = choice.ToStage;
        NpcTalkString = choice.NpcReaction;

        updateTalkDisplay();
        updateChoices();
    }

    void updateChoices() {
        // The existing list is reused, not replaced, because the adapter holds a reference to it.
        if (StageConversationsList != null)
            StageConversationsList.clear();
        else
            StageConversationsList = new ArrayList<>();

        // Ending stage: touch is disabled and bye follows after 700 ms. With ToStage 999 no bye
        // message is shown, because onSayBye checks for exactly 999, and navigation happens about
        // 1500 ms after the tap; a stage of 1000 would still show ByeMsg.
        if (CurrentConversationStage >= 999) {
            GameEngine.setScreenTouchable(false, requireActivity());
            new Handler(Looper.getMainLooper()).postDelayed(() -> onSayBye(), 700);
            if (ConversationAdapter != null)
                ConversationAdapter.updateData(StageConversationsList);
            return; //ends "talk"
        }

        for (Conversation c : Npc.Conversations) {
            if (c == null) continue;
            if (c.Stage != CurrentConversationStage) continue;

            ArrayMap<String, Variable> vars = GameShell.Character.Variables;

            // A conversation is offered only when all six checks pass, evaluated left to right and
            // stopping at the first failure.
            if (GameEngine.checkLevelRequirement(GameShell.Character.Level, c.LevelRequirement) &&
                    GameEngine.checkGold(GameShell.Character.Gold, c.GoldRequirement) &&
                    GameEngine.checkItemsRequirement(
                            GameShell.Character.Inventory, c.ItemsRequirements) &&
                    GameEngine.checkStatsRequirement(
                            GameShell.Character.Attributes, c.StatsRequirements) &&
                    GameEngine.checkVariablesRequirement(vars, c.VariableRequirements) &&
                    GameEngine.checkDaysRequirement(c.DaysRequirements)) {
                StageConversationsList.add(c);
            }
        }
        if (ConversationAdapter != null)
            ConversationAdapter.updateData(StageConversationsList);
    }

    void updateTalkDisplay() {
        TxtNpcTalk.setText(Npc.Talk(NpcTalkString, requireContext()));
    }

    void onSayBye() {
        try {
            // Wrapped in try because requireActivity throws when the fragment is no longer
            // attached.
            GameEngine.setScreenTouchable(false, requireActivity());
        } catch (Exception ignored) {
        }
        if (Npc != null && CurrentConversationStage != 999)
            TxtNpcTalk.setText(Npc.Talk(Npc.ByeMsg, requireContext()));

        // Resetting to -1 makes a later conversation start again from the greeting.
        CurrentConversationStage = -1;
        ConversationFinished = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                () -> {
                    Npc = null;
                    IdNpc = 0;
                    if (StageConversationsList != null) StageConversationsList.clear();
                    GameShell.LastFragmentName = "Conversation";
                    GameShell.Controller.NeedFlowUpdate = true;
                    // Without a view there is no NavController to reach, so only touch is
                    // restored.
                    if(getView() != null) {
                        GameEngine.setScreenTouchable(true, requireActivity());
                        Navigation.findNavController(getView()).navigate(
                                ViewConversationDirections.actionViewConversationToViewGameplay());
                    }
                    else {
                        try {
                            GameEngine.setScreenTouchable(true, requireActivity());
                            finalize();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }, 800);
    }
}

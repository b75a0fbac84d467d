/*
 * Shows a finished or in-progress quest: its name, description, gold and experience reward, reward
 * items, and the parts reached so far. The constructor looks up the quest definition from the
 * engine by the character's quest id. Init then inflates the template and builds the display only
 * when both the character quest and the definition exist. A close tap is passed to the listener
 * together with the quest definition.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.adapters.QuestPartsAdapter;
import com.quadator.endlesstales.adapters.QuestRecompenseAdapter;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.Quest;
import com.quadator.endlesstales.classes.QuestModel;
import com.quadator.endlesstales.classes.QuestPart;

import java.util.ArrayList;

public class DisplayerQuest extends LinearLayout {
  public final Quest QuestData;
  public final QuestModel CharQuest;
  public ArrayList<QuestPart> Parts;
  /**
   * May be null, in which case the close button gets no click handler.
   */
  public final QuestDisplayerListeners Listeners;

  public DisplayerQuest(Context context, QuestModel charQuest, QuestDisplayerListeners questDisplayerListeners) {
    super(context);
    // charQuest is dereferenced here, before init's null check, so it must be non-null. If
    // QuestData comes back null, only the template is shown.
    this.QuestData = (Quest) GameEngine.getQuest(charQuest.IdQuest);
    this.CharQuest = charQuest;
    this.Listeners = questDisplayerListeners;
    this.init();
  }

  // Methods

  private void init() {
    inflate(getContext(), R.layout.template_quest_complete, this);

    if (this.CharQuest != null && this.QuestData != null) {
      this.buildDisplay();
    }
  }

  public void buildDisplay() {
    TextView Name = findViewById(R.id.quest_name);
    TextView Description = findViewById(R.id.quest_description);
    TextView AmountGold = findViewById(R.id.quest_amount_gold);
    TextView AmountExperience = findViewById(R.id.quest_amount_exp);
    ImageView BtnClose = findViewById(R.id.quest_close_btn);

    Name.setText(this.QuestData.Name);
    Description.setText(this.QuestData.Description);
    AmountGold.setText(String.valueOf(this.QuestData.Recompense.Gold));
    AmountExperience.setText(String.valueOf(this.QuestData.Recompense.Experience));
    if (Listeners != null) {
      BtnClose.setOnClickListener((View view) -> {
        this.Listeners.onClose(view, this.QuestData);
      });
    }

    ArrayList<ItemModel> ItemsListData = this.QuestData.Recompense.Items;
    RecyclerView ListRecompense = findViewById(R.id.quest_recompense_itemslist);
    RecyclerView ListParts = findViewById(R.id.quest_partslist);
    ListRecompense.setLayoutManager(new GridLayoutManager(this.getContext(), 1));
    ListParts.setLayoutManager(new GridLayoutManager(this.getContext(), 1));

    // Refinar os dados: Parts x ListPartsCompleted
    this.Parts = this.QuestData.Parts;
    // Example with CharQuest.Part at 2 and the quest not completed: part 1 is kept and flagged
    // complete, part 2 is kept unflagged, and part 3 is dropped. If IsCompleted is true, parts 1
    // and 2 are both flagged.
    ArrayList<QuestPart> TmpListParts = new ArrayList<>();

    for (QuestPart Part : this.Parts) {
      // Part tem que estar anterior ou igual a parte atual da quest
      if (Part.IdQuestPart <= this.CharQuest.Part) {
        // Parte é igual a parte atual, mas quest não foi finalizada
        if (!(Part.IdQuestPart == this.CharQuest.Part && !this.CharQuest.IsCompleted)) {
          // The flag is written onto the QuestPart objects held by QuestData and is never set back
          // to false here.
          Part.IsCompleted = true;
        }
        TmpListParts.add(Part);
      }
    }

    ListRecompense.setAdapter(new QuestRecompenseAdapter(this.getContext(), ItemsListData));
    ListParts.setAdapter(new QuestPartsAdapter(this.getContext(), TmpListParts));
  }

  /**
   * Callback for the close button, given the tapped view and the quest definition.
   */
  public interface QuestDisplayerListeners {
    void onClose(View view, Quest quest);
  }
}

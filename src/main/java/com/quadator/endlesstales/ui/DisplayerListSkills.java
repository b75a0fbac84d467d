/*
 * Shows skills as a two-column grid sorted by name, or a no-skills message when the list is empty.
 * The constructor stores the list and the listener, then init inflates the shared recycler
 * template and builds the grid if a list was given.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.adapters.BattleSkillsAdapter;
import com.quadator.endlesstales.classes.Skill;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DisplayerListSkills extends LinearLayout {

  public final BattleSkillsAdapter.TapListenerAdapter TapListener;
  public final ArrayList<Skill> Skills;
  public boolean UseSimpleDisplay = false;

  public DisplayerListSkills(Context context, ArrayList<Skill> skills, BattleSkillsAdapter.TapListenerAdapter tapListener) {
    super(context);
    this.Skills = skills;
    this.TapListener = tapListener;
    this.init();
  }

  private void init() {
    inflate(getContext(), R.layout.template_recycler_view, this);

    if (this.Skills != null) {
      this.updateSkills();
    }
  }

  public void updateSkills() {
    TextView NoDataMessage = findViewById(R.id.listview_item_no_data);
    int TotalItems = this.Skills.size();

    // The no-data view is not hidden in this branch; it keeps the template's visibility.
    if (TotalItems > 0) {
      RecyclerView listViewRecycler = findViewById(R.id.listview_recycler);
      listViewRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
      // Sorts the stored list in place, so the caller's list is reordered too. String.compareTo is
      // case-sensitive: "Zap" sorts before "arrow" because uppercase letters come first. A null
      // Name throws.
      Collections.sort(this.Skills, (Skill a, Skill b) -> a.Name.compareTo(b.Name));
      listViewRecycler.setAdapter(new BattleSkillsAdapter(this.getContext(), this.Skills, this.TapListener));

    } else {
      NoDataMessage.setText(LibUtils.getString("listNoSkills", this.getContext()));
      NoDataMessage.setVisibility(View.VISIBLE);
    }

  }

}

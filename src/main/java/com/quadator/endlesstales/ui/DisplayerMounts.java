/*
 * Shows mounts as a single-column tappable list, reusing the character selection template. The
 * constructor stores the list and the listener before init, which builds the list only for a
 * non-null list.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.adapters.MountsAdapter;
import com.quadator.endlesstales.classes.Mount;

import java.util.ArrayList;

public class DisplayerMounts extends LinearLayout {
  public final MountsAdapter.TapListenerAdapter TapListener;
  public final ArrayList<Mount> Mounts;

  public DisplayerMounts(Context context, ArrayList<Mount> mounts, MountsAdapter.TapListenerAdapter tapListener) {
    super(context);
    this.Mounts = mounts;
    this.TapListener = tapListener;
    this.init();
  }

  private void init() {
    inflate(getContext(), R.layout.template_list_char_selection, this);
    // Adds 5 px on every side, applied after the template is inflated.
    this.setPadding(5, 5, 5, 5);
    if(this.Mounts != null){
      this.updateMounts();
    }
  }

  public void updateMounts() {
    // This needs a non-null list; an empty one leaves the recycler with no layout manager or
    // adapter.
    if(this.Mounts.size() > 0){
      RecyclerView listViewRecycler = findViewById(R.id.listview_recycler);
      listViewRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 1));
      listViewRecycler.setAdapter(new MountsAdapter(this.getContext(), this.Mounts, this.TapListener));
    }

  }

}

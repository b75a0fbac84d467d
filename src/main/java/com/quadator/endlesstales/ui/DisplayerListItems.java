/*
 * Shows a one-column list of items, choosing the row adapter from a mode string, or a no-data
 * message when the list is empty. The constructors store items, listener and mode before init
 * inflates the recycler template and builds the list if items were given.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.adapters.BattleItemsAdapter;
import com.quadator.endlesstales.adapters.CraftItemsAdapter;
import com.quadator.endlesstales.adapters.EquipsItemsAdapter;
import com.quadator.endlesstales.adapters.ListItemsAdapter;
import com.quadator.endlesstales.classes.Item;

import java.util.ArrayList;

public class DisplayerListItems extends LinearLayout {

  public final ListItemsAdapter.TapItemListener TapListener;
  public final ArrayList<Item> Items;
  /**
   * The modes handled are "battle", "equipment", "craft" and "simple"; any other value falls to
   * the default adapter. Mode must not be null, since a Java switch on a null String throws
   * NullPointerException.
   */
  public String Mode = "default";

  public DisplayerListItems(Context context, ArrayList<Item> items, ListItemsAdapter.TapItemListener tapListener) {
    super(context);
    this.Items = items;
    this.TapListener = tapListener;
    this.init();
  }

  public DisplayerListItems(Context context, ArrayList<Item> items, String mode, ListItemsAdapter.TapItemListener tapListener) {
    super(context);
    this.Items = items;
    this.TapListener = tapListener;
    this.Mode = mode;
    this.init();
  }

  private void init() {
    inflate(getContext(), R.layout.template_recycler_view, this);

    if (this.Items != null) {
      this.updateItems();
    }
  }

  /**
   * Reads Items directly, so it must be non-null here. Changing Mode and calling this again
   * rebuilds the list with the new adapter. With an empty list only the message is shown, and any
   * adapter set earlier stays on the recycler.
   */
  public void updateItems() {
    TextView NoDataMessage = findViewById(R.id.listview_item_no_data);
    int TotalItems = this.Items.size();

    if (TotalItems > 0) {
      NoDataMessage.setVisibility(View.GONE);

      RecyclerView listViewRecycler = findViewById(R.id.listview_recycler);
      listViewRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 1));


      switch (this.Mode) {
        case "battle":
          listViewRecycler.setAdapter(new BattleItemsAdapter(this.getContext(), this.Items, this.TapListener));
          break;
        case "equipment":
          // Uses the same adapter as the default case, but with its boolean flag set to true.
          listViewRecycler.setAdapter(new ListItemsAdapter(this.getContext(), this.Items,true, this.TapListener));
          break;
        case "craft":
          listViewRecycler.setAdapter(new CraftItemsAdapter(this.getContext(), this.Items, this.TapListener));
          break;
        case "simple":
          // The "simple" mode is the one served by EquipsItemsAdapter, not "equipment".
          listViewRecycler.setAdapter(new EquipsItemsAdapter(this.getContext(), this.Items, this.TapListener));
        break;
        default:
          listViewRecycler.setAdapter(new ListItemsAdapter(this.getContext(), this.Items, this.TapListener));
      }

    } else {
      NoDataMessage.setVisibility(View.VISIBLE);
    }

  }

}

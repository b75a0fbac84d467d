/*
 * Shows saved characters as a tappable grid plus a new-character button, built from the character
 * selection template. The constructor stores the list and the listener before init, which reads
 * both. The listener is handed to CharactersAdapter for the cards and is also called directly by
 * the button.
 */
package com.quadator.endlesstales.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameShell;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.adapters.CharactersAdapter;
import com.quadator.endlesstales.classes.PlayerCharacter;

import java.util.ArrayList;

public class DisplayerCharacters extends LinearLayout {
  public final CharactersAdapter.TapListenerAdapter TapListener;
  public final ArrayList<PlayerCharacter> PlayerCharacters;

  public DisplayerCharacters(Context context, ArrayList<PlayerCharacter> characters, CharactersAdapter.TapListenerAdapter tapListener) {
    super(context);
    this.PlayerCharacters = characters;
    this.TapListener = tapListener;
    this.init();
  }

  private void init() {
    inflate(getContext(), R.layout.template_list_char_selection, this);
    this.setPadding(5, 5, 5, 5);
    if(this.PlayerCharacters != null){
      this.updatePlayerCharacters();
    }

    Cnx_Button btnNewChar = findViewById(R.id.btn_start_new_game);
    // The button is shown only while GameShell.SavedChars exists with fewer than five entries;
    // otherwise it is removed from the layout.
    if(GameShell.SavedChars != null && GameShell.SavedChars.size() < 5){
      btnNewChar.setVisibility(View.VISIBLE);
      btnNewChar.setOnClickListener(onClickView -> {
        if (TapListener != null) {
          // Passes null as the character for this tap.
          TapListener.onTapPlayerCharacter(onClickView, null);
        }
      });
    } else {
      btnNewChar.setVisibility(View.GONE);
    }
  }

  public void updatePlayerCharacters() {
    if(this.PlayerCharacters.size() > 0){
      // One character fills a single column; two or more, say three, use two columns. This needs a
      // non-null list, since size() is read directly.
      int spanCount = this.PlayerCharacters.size() == 1 ? 1 : 2;
      RecyclerView listViewRecycler = findViewById(R.id.listview_recycler);
      listViewRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount));
      listViewRecycler.setAdapter(new CharactersAdapter(this.getContext(), this.PlayerCharacters, this.TapListener));
    }

  }

}

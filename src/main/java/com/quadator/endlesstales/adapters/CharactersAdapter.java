/*
 * Lists player characters for selection. Each template_character_selection row shows a name, level
 * and class name, and a tap passes the row view and character to TapListenerAdapter.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.PlayerCharacter;

import java.util.ArrayList;

public class CharactersAdapter extends RecyclerView.Adapter<CharactersAdapter.ViewHolder> {

    /**
     * The caller's list is held as given, and its size is the row count.
     */
    private final ArrayList<PlayerCharacter> Characters;
    private final LayoutInflater LayInflator;
    public final TapListenerAdapter TapListeners;

    public interface TapListenerAdapter { void onTapPlayerCharacter(View v, PlayerCharacter pc); }

    public CharactersAdapter(Context context, ArrayList<PlayerCharacter> characters, TapListenerAdapter tapListeners) {
        this.LayInflator = LayoutInflater.from(context);
        this.Characters = characters;
        this.TapListeners = tapListeners;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_character_selection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) { holder.bind(position, TapListeners); }

    @Override
    public int getItemCount() {
        return Characters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtLvl, txtClass;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.charsel_name);
            txtLvl = itemView.findViewById(R.id.charsel_level);
            txtClass = itemView.findViewById(R.id.charsel_class);
        }

        /**
         * Each bind overwrites all three texts and the click listener, so a reused holder carries
         * nothing over from its previous character.
         */
        public void bind(final int position, final TapListenerAdapter tapListener) {
            PlayerCharacter character = Characters.get(position);
            txtName.setText(character.Name);
            txtLvl.setText(String.valueOf(character.Level));
            // The class text comes from getCharClassName rather than from a stored field.
            txtClass.setText(character.getCharClassName());
            itemView.setOnClickListener(v -> tapListener.onTapPlayerCharacter(v, character));
        }
    }
}

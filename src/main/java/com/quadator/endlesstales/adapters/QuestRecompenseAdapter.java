/*
 * Lists the reward items of a quest as an amount and a name tinted by rarity. Each entry in the
 * list holds an item ID and an amount. onBindViewHolder resolves the ID through GameEngine.getItem
 * to read the name and rarity, then maps the rarity to a colour resource through a string from
 * LibUtils.getEnum.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.enums.EnumRarity;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class QuestRecompenseAdapter extends RecyclerView.Adapter<QuestRecompenseAdapter.ViewHolder>{
    private final LayoutInflater LayInflator;
    private final ArrayList<ItemModel> Items;

    public QuestRecompenseAdapter(Context context, ArrayList<ItemModel> items) {
        this.LayInflator = LayoutInflater.from(context);
        this.Items = items;
    }

    @Override
    public QuestRecompenseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_item_recompense, parent, false);
        return new QuestRecompenseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestRecompenseAdapter.ViewHolder holder, int position) {
        // Positions outside the list return without touching the row.
        if (position < 0 || position >= Items.size()) return;

        ItemModel model = Items.get(position);
        Item item = (Item) GameEngine.getItem(model.IdItem);

        // Casting a null result to Item is allowed in Java, so an unknown ID reaches this check
        // and the row is left as it was.
        if (item == null) return;

        // For example, an Amount of 3 is shown as "x3".
        holder.txtAmount.setText("x" + model.Amount);
        holder.txtName.setText(item.Name);

        // getItemRarityColor gives a colour resource ID, which ContextCompat.getColor turns into
        // the colour value that setTextColor needs.
        int color = ContextCompat.getColor(LayInflator.getContext(), getItemRarityColor(item.Rarity, LayInflator.getContext()));
        holder.txtName.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    /**
     * Chooses the colour resource by matching the string from LibUtils.getEnum exactly against
     * "Rare", "Uncommon" and "Special"; any other string falls back to soft_black.
     */
    private int getItemRarityColor(EnumRarity rarity, Context c) {
        int color;
        String raritystring = LibUtils.getEnum(rarity, c);

        switch (raritystring) {
            case "Rare":
                color = R.color.Item_Rare;
                break;
            case "Uncommon":
                color = R.color.Item_Uncommon;
                break;
            case "Special":
                color = R.color.Item_Special;
                break;
            default:
                color = R.color.soft_black;
                break;
        }

        return color;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtAmount;

        ViewHolder(View view) {
            super(view);
            this.txtName = view.findViewById(R.id.recompense_item_name);
            this.txtAmount = view.findViewById(R.id.recompense_item_amount);
        }
    }
}

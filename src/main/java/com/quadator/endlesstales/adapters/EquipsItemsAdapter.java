/*
 * Lists equipment rows from template_items_equipments, each with an icon, a rarity-colored name,
 * damage, critical and defense. bind takes the damage and critical display strings from the item's
 * GetInfosToDisplay map, while the defense figure comes straight from the item's Enhancers list.
 * Taps go to the shared TapListener with the item and its position, and the list is held by
 * reference, not copied.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class EquipsItemsAdapter extends RecyclerView.Adapter<EquipsItemsAdapter.ViewHolder> {
    private final LayoutInflater LayInflator;
    private final ArrayList<Item> Items;
    public final ListItemsAdapter.TapItemListener TapListener;

    public EquipsItemsAdapter(final Context context, final ArrayList<Item> items, final ListItemsAdapter.TapItemListener tapListener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Items = items;
        this.TapListener = tapListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.LayInflator.inflate(R.layout.template_items_equipments, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position, TapListener);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView txtName;
        final TextView txtDmg;
        final TextView txtDef;
        final TextView txtCritical;
        final LinearLayout infoDmgBox;
        final LinearLayout infoCriticalBox;
        final LinearLayout infoDefBox;
        final LinearLayout infoBoxEnhancer;

        ViewHolder(View v) {
            super(v);
            this.icon = v.findViewById(R.id.equipsitem_item_icon);
            this.txtName = v.findViewById(R.id.equipsitem_item_name);
            this.txtDmg = v.findViewById(R.id.equipsitem_item_dmg);
            this.txtDef = v.findViewById(R.id.equipsitem_item_def);
            this.txtCritical = v.findViewById(R.id.equipsitem_item_critical);
            this.infoDmgBox = v.findViewById(R.id.equipsitem_item_info_dmg);
            this.infoCriticalBox = v.findViewById(R.id.equipsitem_item_info_critical);
            this.infoDefBox = v.findViewById(R.id.equipsitem_item_info_def);
            this.infoBoxEnhancer = v.findViewById(R.id.equipsitem_item_info_enhancers);

        }

        public void bind(final int itemPosition, ListItemsAdapter.TapItemListener onClickListener) {
            final Item item = Items.get(itemPosition);
            // The map is keyed by stat name; this holder reads its "Damage" and "Critical"
            // entries, and a missing key gives null text.
            ArrayMap<String, String> infos = item.GetInfosToDisplay(LayInflator.getContext());

            //tap item listener
            itemView.setOnClickListener(v -> TapListener.onTap(itemView, item, itemPosition));

            // The icon drawable comes from the item's image file name via LibUtils.
            Drawable drawable = LibUtils.getImageDrawable(item.ImgFile, LayInflator.getContext());

            this.icon.setImageDrawable(drawable);
            this.txtName.setText(item.Name);

            //color the item name depending on the rarity
            if (!LibUtils.getEnum(item.Rarity, LayInflator.getContext()).equals("Normal")) {
                // Rarities other than "Normal" get their color resource from GameEngine, which
                // ContextCompat turns into a color int.
                int color = ContextCompat.getColor(LayInflator.getContext(), GameEngine.getItemRarityColor(item.Rarity, LayInflator.getContext()));
                this.txtName.setTextColor(color);
            } else {
                // Reset explicitly so a recycled row never keeps a previous item's rarity color.
                this.txtName.setTextColor(ContextCompat.getColor(LayInflator.getContext(), R.color.MainFontColor));
            }

            this.txtDmg.setText(infos.get("Damage"));
            //adjust critical
            if (item.CriticalChance <= 0) {
                // The critical box is hidden when CriticalChance is zero or negative, e.g. 0 hides
                // it and 5 shows it; both branches set visibility because the holder may be
                // reused.
                this.infoCriticalBox.setVisibility(View.GONE);
            } else {
                this.infoCriticalBox.setVisibility(View.VISIBLE);
            }

            //adjust defense
            boolean nodefense = true;
            // Defense is shown only if some enhancer's Stat equals "Defense" exactly, case
            // included; with several such enhancers, the last one's Amount is the text left in
            // txtDef.
            if (item.Enhancers.size() > 0) {
                for (AttributesModifier attrModifier : item.Enhancers) {
                    if (attrModifier.Stat.equals("Defense")) {
                        this.infoDefBox.setVisibility(View.VISIBLE);
                        // The amount is printed bare, with no sign or percent suffix.
                        this.txtDef.setText(String.valueOf(attrModifier.Amount));
                        nodefense = false;
                    }
                }
            }

            // nodefense stays true for an empty Enhancers list or one with no Defense entry, so
            // the box is hidden instead of showing a stale value from a recycled row.
            if (nodefense) {
                this.infoDefBox.setVisibility(View.GONE);
            }

            // The critical text is set whether or not its box is visible.
            this.txtCritical.setText(infos.get("Critical"));

        }
    }
}

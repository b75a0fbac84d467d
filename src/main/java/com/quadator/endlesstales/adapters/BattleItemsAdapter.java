/*
 * Binds a list of items to battle rows, one template_item_battle view per item. Each holder shows
 * the icon, the name coloured by rarity and the description. It shows or hides the damage,
 * critical, HP and MP boxes based on the item's dice, critical chance and enhancers. A tap
 * forwards the row view, item and position to the ListItemsAdapter.TapItemListener given at
 * construction. Because RecyclerView reuses holders, every bind sets each box's visibility and the
 * name colour in both branches.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.AttributesModifier;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class BattleItemsAdapter extends RecyclerView.Adapter<BattleItemsAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list; getItemCount and bind read it directly, indexed by
     * adapter position.
     */
    private final ArrayList<Item> Items;
    private final LayoutInflater LayInflator;
    /**
     * Public, and it is this field, not the bind parameter, that the row click calls.
     */
    public final ListItemsAdapter.TapItemListener TapListener;

    public BattleItemsAdapter(Context context, ArrayList<Item> items, ListItemsAdapter.TapItemListener tapListener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Items = items;
        this.TapListener = tapListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_item_battle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) { holder.bind(position, TapListener); }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView txtName, txtDmg, txtHp, txtMp, txtDesc, txtCritical;
        final LinearLayout infoDmgBox, infoHpBox, infoMpBox, infoCriticalBox;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.battleitem_item_icon);
            txtName = itemView.findViewById(R.id.battleitem_item_name);
            txtDmg = itemView.findViewById(R.id.battleitem_item_dmg);
            txtHp = itemView.findViewById(R.id.battleitem_item_hp);
            txtMp = itemView.findViewById(R.id.battleitem_item_mp);
            txtDesc = itemView.findViewById(R.id.battleitem_item_description);
            txtCritical = itemView.findViewById(R.id.battleitem_item_critical);
            infoDmgBox = itemView.findViewById(R.id.battleitem_item_info_dmg);
            infoHpBox = itemView.findViewById(R.id.battleitem_item_info_hp);
            infoMpBox = itemView.findViewById(R.id.battleitem_item_info_mp);
            infoCriticalBox = itemView.findViewById(R.id.battleitem_item_info_critical);
        }

        /**
         * Reads the item at position and its display map, then fills every view, so values left
         * from an earlier item are overwritten or hidden.
         */
        public void bind(final int position, final ListItemsAdapter.TapItemListener tapListener) {
            final Item item = Items.get(position);
            ArrayMap<String, String> infos = item.GetInfosToDisplay(LayInflator.getContext());
            // The lambda captures the position as bound, and the listener receives that position
            // along with the item.
            itemView.setOnClickListener(v -> TapListener.onTap(itemView, item, position));

            Drawable imgDraw = LibUtils.getImageDrawable(item.ImgFile, LayInflator.getContext());
            icon.setImageDrawable(imgDraw);
            txtName.setText(item.Name);
            txtDesc.setText(item.Description);
            String rarityName = LibUtils.getEnum(item.Rarity, LayInflator.getContext());
            // Normal rarity gets the layout's default name colour back, as holders are reused.
            // Every other rarity gets its colour from GameEngine.
            if (!rarityName.equals("Normal")) {
                int color = ContextCompat.getColor(LayInflator.getContext(), GameEngine.getItemRarityColor(item.Rarity, LayInflator.getContext()));
                txtName.setTextColor(color);
            } else {
                txtName.setTextColor(ContextCompat.getColor(LayInflator.getContext(), R.color.MainFontColor));
            }

            // adding damages elements
            if (item.DicesRoll > 0 || item.DicesSides > 0) {
                txtDmg.setText(infos.get("Damage"));
                infoDmgBox.setVisibility(View.VISIBLE);
            } else infoDmgBox.setVisibility(View.GONE);

            // Critical
            if (item.CriticalChance > 0) infoCriticalBox.setVisibility(View.VISIBLE);
            else infoCriticalBox.setVisibility(View.GONE);

            // Enhancers
            infoHpBox.setVisibility(View.GONE);
            infoMpBox.setVisibility(View.GONE);
            if (item.Enhancers.size() > 0) {
                // Only enhancers whose Stat is "Hp" or "Mp" are shown, and others are ignored. If
                // several target the same stat, the last one's Amount is the one left in the text.
                for (AttributesModifier enhancer : item.Enhancers) {
                    if (enhancer.Stat.equals("Hp")) {
                        infoHpBox.setVisibility(View.VISIBLE);
                        txtHp.setText(String.valueOf(enhancer.Amount));
                    } else if (enhancer.Stat.equals("Mp")) {
                        infoMpBox.setVisibility(View.VISIBLE);
                        txtMp.setText(String.valueOf(enhancer.Amount));
                    }
                }
            }

            // Set on every bind, whether or not the critical box is visible.
            txtCritical.setText(infos.get("Critical"));
        }
    }
}

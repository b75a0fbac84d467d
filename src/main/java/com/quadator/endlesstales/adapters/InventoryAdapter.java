/*
 * Renders inventory rows from template_inventory_item and routes four actions (select, use, equip
 * and drop) to one TapListenerAdapter. For each row, bind reads the entry from the list, then
 * fetches the Item that GameEngine returns for its IdItem to decide whether dropping is allowed.
 * Use and equip visibility come from the entry itself. Each action button is wired and shown only
 * when the entry qualifies, and hidden otherwise.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.ViewHolder> {
    private final LayoutInflater LayInflator;
    private final ArrayList<Item> Items;
    /**
     * One object receives all four row actions, each called with the tapped view and the row's
     * entry.
     */
    public final TapListenerAdapter TapListeners;

    public InventoryAdapter(final Context context, final ArrayList<Item> items, final TapListenerAdapter listeners) {
        LayInflator = LayoutInflater.from(context);
        this.Items = items;
        this.TapListeners = listeners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayInflator.inflate(R.layout.template_inventory_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position, TapListeners);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    /**
     * Each callback gets the clicked view, such as the clickable box or a button, rather than the
     * whole row, plus the entry typed as ItemModel.
     */
    public interface TapListenerAdapter {
        void onTapItem(View view, ItemModel item);

        void onTapUse(View view, ItemModel item);

        void onTapDrop(View view, ItemModel item);

        void onTapEquip(View view, ItemModel item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView txtName;
        final ImageButton btnUse;
        final ImageButton btnEquip;
        final ImageButton btnDrop;
        final LinearLayout clickableArea;

        ViewHolder(View v) {
            super(v);
            this.icon = v.findViewById(R.id.list_item_icon);
            this.txtName = v.findViewById(R.id.list_item_name);
            this.btnUse = v.findViewById(R.id.inventory_btn_item_use);
            this.btnEquip = v.findViewById(R.id.inventory_btn_item_equip);
            this.btnDrop = v.findViewById(R.id.inventory_btn_item_drop);
            this.clickableArea = v.findViewById(R.id.listitem_clickable_box);
        }

        public void bind(final int itemPosition, TapListenerAdapter onClickListener) {
            // The list holds Item objects that are read here as ItemModel, so Item is assignable
            // to ItemModel.
            final ItemModel invitem = Items.get(itemPosition);
            // A second lookup by IdItem supplies Tradeable and Reusable; the cast throws
            // ClassCastException if GameEngine returns an object that is not an Item.
            final Item item = (Item) GameEngine.getItem(invitem.IdItem);

            // LibUtils.toBool converts OutBattleUsage, and only a true result shows the use
            // button.
            boolean outBattleUsage = LibUtils.toBool(invitem.OutBattleUsage);

            // The icon is a resource id held on the entry, not an image file name as in the other
            // adapters.
            this.icon.setImageResource(invitem.Icon);

            //tap the whole element to raise the onTapItem event
            this.clickableArea.setOnClickListener(v -> onClickListener.onTapItem(v, invitem));

            //tap the button to raise the onTapUse event
            if (outBattleUsage) {
                this.btnUse.setOnClickListener(v -> onClickListener.onTapUse(v, invitem));
                this.btnUse.setVisibility(View.VISIBLE);
            } else {
                this.btnUse.setVisibility(View.GONE);
            }

            //tap the button to raise the onTapEquip event
            if (invitem.IsEquippable(LayInflator.getContext())) {
                // Whether the item can be equipped is decided by the entry itself, using the
                // inflater's context.
                this.btnEquip.setOnClickListener(v -> onClickListener.onTapEquip(v, invitem));
                this.btnEquip.setVisibility(View.VISIBLE);
            } else {
                this.btnEquip.setVisibility(View.GONE);
            }


            //tap the button to raise the onTapDrop event
            if (item.Tradeable && !item.Reusable) {
                // Dropping needs the looked-up Item to be Tradeable and not Reusable; for example,
                // a tradeable but reusable item shows no drop button.
                this.btnDrop.setOnClickListener(v -> onClickListener.onTapDrop(v, invitem));
                this.btnDrop.setVisibility(View.VISIBLE);
            } else {
                this.btnDrop.setVisibility(View.GONE);
            }

            // The label puts the amount first, e.g. Amount 3 and Name "Potion" give "3x Potion";
            // the amount is shown even when it is 1.
            String invname = invitem.Amount + "x " + invitem.Name;

            this.txtName.setText(invname);
        }
    }
}

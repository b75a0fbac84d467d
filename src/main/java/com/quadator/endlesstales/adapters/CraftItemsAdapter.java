/*
 * Backs a RecyclerView of craft items, where each row inflated from template_item_craft shows an
 * item's icon, name and amount. The adapter keeps a reference to the list it was given rather than
 * a copy, so getItemCount and bind always read its current contents. onBindViewHolder hands each
 * position to the holder's bind, which reads the item and sends taps to TapListener with that item
 * and position.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.GameEngine;
import com.quadator.endlesstales.R;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class CraftItemsAdapter extends RecyclerView.Adapter<CraftItemsAdapter.ViewHolder> {
    private final LayoutInflater LayInflator;
    private final ArrayList<Item> Items;
    /**
     * Called with the tapped row's view, its Item and the position captured when the row was
     * bound.
     */
    public final ListItemsAdapter.TapItemListener TapListener;

    public CraftItemsAdapter(final Context context, final ArrayList<Item> items, ListItemsAdapter.TapItemListener tapListener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Items = items;
        this.TapListener = tapListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.LayInflator.inflate(R.layout.template_item_craft, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.bind(position, TapListener);
    }

    @Override
    public int getItemCount() {
        return Items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView txtName;
        final TextView txtAmount;

        ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.craftitem_item_icon);
            txtName = v.findViewById(R.id.craftitem_item_name);
            txtAmount = v.findViewById(R.id.craftitem_item_amount);

        }

        public void bind(final int itemPosition, ListItemsAdapter.TapItemListener onClickListener) {
            // The position comes from onBindViewHolder, so it is below Items.size(); because the
            // list is shared by reference, changes to it need the adapter notified before rows are
            // rebound.
            final Item item = Items.get(itemPosition);

            //tap item listener
            itemView.setOnClickListener(v -> TapListener.onTap(itemView, item, itemPosition));

            Context ctx = LayInflator.getContext();
            // The drawable is resolved from the item's image file name through LibUtils, using the
            // inflater's context.
            Drawable drawable = LibUtils.getImageDrawable(item.ImgFile, ctx);

            this.icon.setImageDrawable(drawable);
            this.txtName.setText(item.Name);

            //color the item name depending on the rarity
            if (!LibUtils.getEnum(item.Rarity, ctx).equals("Normal")) {
                // Any rarity whose enum string is not "Normal" takes its color resource from
                // GameEngine, and ContextCompat turns that resource into a color int here.
                int color = ContextCompat.getColor(LayInflator.getContext(), GameEngine.getItemRarityColor(item.Rarity, LayInflator.getContext()));
                this.txtName.setTextColor(color);
            } else {
                // The default font color is set explicitly because holders are recycled and would
                // otherwise keep a rarity color from an item bound earlier.
                this.txtName.setTextColor(ContextCompat.getColor(ctx, R.color.MainFontColor));
            }
            // The amount is shown as the bare number, e.g. 3 becomes "3", with no "x" prefix.
            this.txtAmount.setText(String.valueOf(item.Amount));

        }
    }
}

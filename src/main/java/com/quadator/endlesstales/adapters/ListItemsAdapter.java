/*
 * Builds full item rows from template_item_complete: icon, amount, rarity-colored name, type,
 * price, weight, damage, critical, class names and per-stat enhancer boxes. bind fills each row
 * from the item and its GetInfosToDisplay map, then adjustEnhancersDisplay resets and reveals the
 * stat boxes, and the private getItemRarityColor maps each rarity to a color resource. Two public
 * fields shape the output: DisplayAsEquipmentList hides price and weight, and SelectedIndex
 * highlights one row; a change to either shows only when rows are rebound. updateData swaps the
 * backing list and rebinds every row. The TapItemListener declared here is also used by the craft
 * and equipment adapters.
 */
package com.quadator.endlesstales.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.quadator.endlesstales.enums.EnumRarity;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ListItemsAdapter extends RecyclerView.Adapter<ListItemsAdapter.ViewHolder> {
    private final LayoutInflater LayInflator;
    /**
     * Not final, because updateData replaces it; it is held by reference, not copied.
     */
    private ArrayList<Item> Items;
    public final TapItemListener TapListener;
    /**
     * Read at bind time, so toggling it needs a rebind before it shows.
     */
    public boolean DisplayAsEquipmentList = false;
    /**
     * The value -1 selects no row because adapter positions start at 0; the caller sets it and
     * must trigger a rebind for the highlight to move.
     */
    public int SelectedIndex = -1;

    public ListItemsAdapter(final Context context, final ArrayList<Item> items, final TapItemListener tapListener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Items = items;
        this.TapListener = tapListener;
    }

    /**
     * Same as the three-argument constructor, but sets DisplayAsEquipmentList up front.
     */
    public ListItemsAdapter(final Context context, final ArrayList<Item> items, boolean equipmentList, final TapItemListener tapListener) {
        this.LayInflator = LayoutInflater.from(context);
        this.Items = items;
        this.TapListener = tapListener;
        this.DisplayAsEquipmentList = equipmentList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.LayInflator.inflate(R.layout.template_item_complete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position, TapListener);
    }

    @Override
    public int getItemCount() {
        return this.Items.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible row; SelectedIndex is left unchanged and may now
     * point at a different item.
     */
    public void updateData(ArrayList<Item> items) {
        this.Items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Tap callback shared with the craft and equipment adapters; position is the one captured when
     * the row was bound.
     */
    public interface TapItemListener {
        void onTap(View view, Item item, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView txtName;
        final TextView txtAmount;
        final TextView txtDmg;
        final ImageView iconDmg;
        final TextView txtCritical;
        final TextView txtWeight;
        final TextView txtDef;
        final TextView txtHp;
        final TextView txtMp;
        final TextView txtSt;
        final TextView txtMg;
        final TextView txtCh;
        final TextView txtAg;
        final TextView txtClasses;
        final TextView txtValue;
        final TextView txtType;
        final LinearLayout infoGold;
        final LinearLayout infoDmgBox;
        final LinearLayout infoWeightBox;
        final LinearLayout infoDefBox;
        final LinearLayout infoHpBox;
        final LinearLayout infoMpBox;
        final LinearLayout infoStrengthBox;
        final LinearLayout infoMagicBox;
        final LinearLayout infoCharismaBox;
        final LinearLayout infoAgilityBox;
        final LinearLayout infoCriticalBox;


        ViewHolder(View v) {
            super(v);
            this.icon = v.findViewById(R.id.listitem_item_icon);
            this.txtName = v.findViewById(R.id.listitem_item_name);
            this.txtAmount = v.findViewById(R.id.listitem_item_amount);
            this.txtDmg = v.findViewById(R.id.listitem_item_dmg);
            this.iconDmg = v.findViewById(R.id.listitem_icon_dmg);
            this.txtCritical = v.findViewById(R.id.listitem_item_critical);
            this.txtWeight = v.findViewById(R.id.listitem_item_weight);
            this.txtDef = v.findViewById(R.id.listitem_item_def);
            this.txtHp = v.findViewById(R.id.listitem_item_hp);
            this.txtMp = v.findViewById(R.id.listitem_item_mp);
            this.txtSt = v.findViewById(R.id.listitem_item_st);
            this.txtMg = v.findViewById(R.id.listitem_item_mg);
            this.txtCh = v.findViewById(R.id.listitem_item_ch);
            this.txtAg = v.findViewById(R.id.listitem_item_ag);
            this.txtClasses = v.findViewById(R.id.listitem_item_classes);
            this.txtValue = v.findViewById(R.id.listitem_item_price);
            this.txtType = v.findViewById(R.id.listitem_item_type);
            this.infoGold = v.findViewById(R.id.listitem_item_info_gold);
            this.infoDmgBox = v.findViewById(R.id.listitem_item_info_dmg);
            this.infoWeightBox = v.findViewById(R.id.listitem_item_info_weight);
            this.infoDefBox = v.findViewById(R.id.listitem_item_info_def);
            this.infoHpBox = v.findViewById(R.id.listitem_item_info_hp);
            this.infoMpBox = v.findViewById(R.id.listitem_item_info_mp);
            this.infoStrengthBox = v.findViewById(R.id.listitem_item_info_st);
            this.infoMagicBox = v.findViewById(R.id.listitem_item_info_mg);
            this.infoCharismaBox = v.findViewById(R.id.listitem_item_info_ch);
            this.infoAgilityBox = v.findViewById(R.id.listitem_item_info_ag);
            this.infoCriticalBox = v.findViewById(R.id.listitem_item_info_critical);

        }

        public void bind(final int itemPosition, TapItemListener onClickListener) {
            final Item item = Items.get(itemPosition);

            // Both branches set the background because holders are reused; without the transparent
            // reset, an old highlight would stay on another item.
            if (SelectedIndex == itemPosition) {
                itemView.setBackgroundColor(Color.parseColor("#19eeeeee"));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // The display strings for Type, Damage, Critical and Weight come from this map, keyed
            // by name.
            ArrayMap<String, String> infos = item.GetInfosToDisplay(LayInflator.getContext());

            Drawable drawable = LibUtils.getImageDrawable(item.ImgFile, LayInflator.getContext());

            //tap item listener
            itemView.setOnClickListener(v -> onClickListener.onTap(itemView, item, itemPosition));

            this.icon.setImageDrawable(drawable);
            this.txtName.setText(item.Name);
            // Counts above 1 show as "x" plus the number, e.g. 4 gives "x4"; a count of 1 or less
            // shows nothing.
            if (item.Amount > 1) {
                this.txtAmount.setText("x" + item.Amount);
            } else {
                this.txtAmount.setText("");
            }

            //color the item name depending on the rarity
            int color = ContextCompat.getColor(LayInflator.getContext(), getItemRarityColor(item.Rarity, LayInflator.getContext()));
            // The color comes from this adapter's own getItemRarityColor, so any unknown rarity
            // string falls back to Item_Normal.
            this.txtName.setTextColor(color);

            // GameEngine turns the raw "Type" entry into display text; two-handed items get " - "
            // and the twohands string appended.
            String texttype = GameEngine.getItemTypeNameToDisplay(infos.get("Type"), LayInflator.getContext());
            if (item.TwoHanded) {
                texttype += " - " + itemView.getContext().getString(R.string.twohands);
            }
            this.txtType.setText(texttype);

            //simplified view for equipments is shown
            if (DisplayAsEquipmentList) {
                // The simplified equipment view drops price and weight; the price text is set only
                // when it is shown.
                this.infoGold.setVisibility(View.GONE);
                this.infoWeightBox.setVisibility(View.GONE);
            } else {
                this.infoGold.setVisibility(View.VISIBLE);
                this.txtValue.setText(item.CostDisplay);
                this.infoWeightBox.setVisibility(View.VISIBLE);
            }


            //adjust the damage displayed
            if (item.DicesRoll > 0 || item.DicesSides > 0) {
                // Damage is shown when either dice field is positive, and in that case the
                // critical box is always shown too.
                this.infoDmgBox.setVisibility(View.VISIBLE);
                this.infoCriticalBox.setVisibility(View.VISIBLE);
                this.txtDmg.setText(infos.get("Damage"));
            } else {
                this.infoDmgBox.setVisibility(View.GONE);
                // Without dice, the critical box still shows for any nonzero CriticalChance,
                // negative values included.
                if (item.CriticalChance == 0) {
                    this.infoCriticalBox.setVisibility(View.GONE);
                } else {
                    this.infoCriticalBox.setVisibility(View.VISIBLE);
                }
            }

            // Runs after the fixed fields and handles only HP, MP, defense and the four
            // attributes.
            adjustEnhancersDisplay(item, LayInflator.getContext());

            // Class names are joined with ", ", e.g. two class ids give "A, B" using the names
            // GameEngine returns for them; an empty list hides the line.
            if (item.Classes.size() > 0) {
                StringBuilder classes = new StringBuilder();
                for (int idClass : item.Classes) {
                    if (classes.length() > 0) {
                        classes.append(", ");
                    }
                    // The separator goes before every name except the first, so the text never
                    // ends with a comma.
                    classes.append(GameEngine.getClass(idClass).Name);
                }
                this.txtClasses.setText(classes.toString());
                this.txtClasses.setVisibility(View.VISIBLE);
            } else {
                this.txtClasses.setVisibility(View.GONE);
            }
            // The critical and weight texts are filled even when their boxes are hidden.
            this.txtCritical.setText(infos.get("Critical"));
            this.txtWeight.setText(infos.get("Weight"));

        }

        /**
         * Hides all seven enhancer boxes first, then reveals the box for each matching enhancer,
         * so a recycled row never keeps stale stats.
         */
        private void adjustEnhancersDisplay(Item item, Context context) {
            this.infoHpBox.setVisibility(View.GONE);
            this.infoMpBox.setVisibility(View.GONE);
            this.infoDefBox.setVisibility(View.GONE);
            this.infoStrengthBox.setVisibility(View.GONE);
            this.infoMagicBox.setVisibility(View.GONE);
            this.infoCharismaBox.setVisibility(View.GONE);
            this.infoAgilityBox.setVisibility(View.GONE);

            for (AttributesModifier enhancer : item.Enhancers) {
                // Negative amounts use the ButtonDanger color, while zero and positive amounts use
                // MainFontColor; the color is looked up by name for each enhancer.
                int color = LibUtils.getColor((enhancer.Amount < 0 ? "ButtonDanger" : "MainFontColor"), context);
                String amount = String.valueOf(enhancer.Amount);

                // Only the DataType "percent" adds a suffix, e.g. 10 becomes "10%".
                if (enhancer.DataType.equals("percent")) {
                    amount += "%";
                }

                // Stats match case-insensitively, so "HP" and "hp" both fill the HP box; a stat
                // matching none of the seven names is ignored, and a repeated stat overwrites the
                // earlier value.
                if (enhancer.Stat.toLowerCase().equals("hp")) {
                    this.txtHp.setText(amount);
                    this.txtHp.setTextColor(color);
                    this.infoHpBox.setVisibility(View.VISIBLE);
                }
                if (enhancer.Stat.toLowerCase().equals("mp")) {
                    this.txtMp.setTextColor(color);
                    this.txtMp.setText(amount);
                    this.infoMpBox.setVisibility(View.VISIBLE);
                }
                if (enhancer.Stat.toLowerCase().equals("defense")) {
                    this.txtDef.setTextColor(color);
                    this.txtDef.setText(amount);
                    this.infoDefBox.setVisibility(View.VISIBLE);
                }
                if (enhancer.Stat.toLowerCase().equals("strength")) {
                    // Attributes, unlike HP, MP and defense, get a plus sign when positive: 5 with
                    // percent gives "+5%", -2 stays "-2", and 0 gets no sign.
                    if (enhancer.Amount > 0) {
                        amount = "+" + amount;
                    }
                    this.txtSt.setTextColor(color);
                    this.txtSt.setText(amount);
                    this.infoStrengthBox.setVisibility(View.VISIBLE);
                }
                if (enhancer.Stat.toLowerCase().equals("magic")) {
                    if (enhancer.Amount > 0) {
                        amount = "+" + amount;
                    }
                    this.txtMg.setTextColor(color);
                    this.txtMg.setText(amount);
                    this.infoMagicBox.setVisibility(View.VISIBLE);
                }
                if (enhancer.Stat.toLowerCase().equals("charisma")) {
                    if (enhancer.Amount > 0) {
                        amount = "+" + amount;
                    }
                    this.txtCh.setTextColor(color);
                    this.txtCh.setText(amount);
                    this.infoCharismaBox.setVisibility(View.VISIBLE);
                }
                if (enhancer.Stat.toLowerCase().equals("agility")) {
                    if (enhancer.Amount > 0) {
                        amount = "+" + amount;
                    }
                    this.txtAg.setTextColor(color);
                    this.txtAg.setText(amount);
                    this.infoAgilityBox.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns a color resource id, not a color, and callers resolve it with
     * ContextCompat.getColor. The string from LibUtils.getEnum selects Uncommon, Rare or Special;
     * anything else, "Normal" included, maps to Item_Normal.
     */
    private int getItemRarityColor(final EnumRarity rarity, Context ctx) {
        int clr;
        switch (LibUtils.getEnum(rarity, ctx)) {
            case "Uncommon": {
                clr = R.color.Item_Uncommon;
                break;
            }
            case "Rare": {
                clr = R.color.Item_Rare;
                break;
            }
            case "Special": {
                clr = R.color.Item_Special;
                break;
            }
            default: {
                clr = R.color.Item_Normal;
                break;
            }
        }
        return clr;
    }


}

/*
 * Runs a three-slot crafting screen: the player fills slots from a cloned copy of the character's
 * inventory, and each change rematches the slots against the known recipes. updateScreen is the
 * hub: it redraws the slots, calls verifyRecipe to set CraftRecipe and CraftedItem, then shows the
 * result and an animated success rate. Picking an item moves it from VirtualInventory into
 * RawMaterials, and tapping a filled slot moves it back. Only onTapCraft touches the real
 * character: it crafts, saves, rebuilds VirtualInventory from the real inventory, and then
 * finishProduction reconciles the slots with that new copy.
 */
package com.quadator.endlesstales;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quadator.AppShell;
import com.quadator.endlesstales.classes.CraftRecipe;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.ui.DisplayerListItems;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ViewCraft extends Fragment {

    private TextView NameItem1, NameItem2, NameItem3, ItemResultName, SuccessRateEl;
    private ImageView ImgItem1, ImgItem2, ImgItem3, ItemResultImg;
    private Cnx_Button BtnCraft, BtnVideo;
    private ContentDialog Dialog;

    /**
     * Always holds keys 0, 1 and 2 (set by clearProduction), with a null value for an empty slot.
     * setValueAt(index, ...) relies on this: ArrayMap orders keys by hash code, and an Integer's
     * hash is its value, so position 0..2 is key 0..2.
     */
    public final ArrayMap<Integer, ItemModel> RawMaterials = new ArrayMap<>();
    public ArrayList<CraftRecipe> AllRecipes = new ArrayList<>();
    public ItemModel CraftedItem = null;
    public CraftRecipe CraftRecipe;
    /**
     * Ad boost in percentage points: 0, 25 or 50.
     */
    private int ExtraSuccess;
    /**
     * Clones of the character's items, so choosing slots never changes the real inventory before a
     * craft.
     */
    public final ArrayList<ItemModel> VirtualInventory = new ArrayList<>();

    public static ViewCraft newInstance() {
        return new ViewCraft();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with three empty slot keys, which the setValueAt calls depend on.
        this.clearProduction();

        // Copy player inventory
        if (GameShell.Character != null && GameShell.Character.Inventory != null) {
            for (ItemModel item : GameShell.Character.Inventory) {
                this.VirtualInventory.add(item.getClone());
            }
        }

        // Records that the craft view is the current screen.
        GameShell.CurrentFragmentViewName = "Craft"; // set control flow
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_craft, container, false);
        ItemResultName = root.findViewById(R.id.craft_item_result_name);
        NameItem1 = root.findViewById(R.id.craft_item_box_1_name);
        NameItem2 = root.findViewById(R.id.craft_item_box_2_name);
        NameItem3 = root.findViewById(R.id.craft_item_box_3_name);
        ImgItem1 = root.findViewById(R.id.craft_item_box_1_img);
        ImgItem2 = root.findViewById(R.id.craft_item_box_2_img);
        ImgItem3 = root.findViewById(R.id.craft_item_box_3_img);
        // Each slot image passes its slot key, 0 to 2, to onTapItem.
        ImgItem1.setOnClickListener((View v) -> {
            this.onTapItem(0);
        });
        ImgItem2.setOnClickListener((View v) -> {
            this.onTapItem(1);
        });
        ImgItem3.setOnClickListener((View v) -> {
            this.onTapItem(2);
        });
        SuccessRateEl = root.findViewById(R.id.craft_success_rate);
        ItemResultImg = root.findViewById(R.id.craft_item_result_img);

        BtnCraft = root.findViewById(R.id.craft_btn_craft);
        BtnVideo = root.findViewById(R.id.craft_btn_icrease_chance);
        BtnCraft.setOnClickListener((View v) -> {
            this.onTapCraft();
        });

        // Premium
        if (GameShell.Is_Premium) {
            BtnVideo.setLeftIcon(LibUtils.getImage("icon_premium", this.getContext()));
        }

        BtnVideo.setOnClickListener((View v) -> {
            this.onTapVideo();
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // With no recipe data the screen is not drawn; the game state is marked corrupted and the
        // controller is asked to update the flow.
        if(GameData.CRAFTS != null && GameData.CRAFTS.size() != 0) {
            // Get all recipes from Game Data
            this.AllRecipes = new ArrayList<>(GameData.CRAFTS);

            GameEngine.updateTopToolbar(this.getView(), this.getString(R.string.Craft), false, false);
            this.updateScreen();
        }
        else {
            GameShell.Corrupted = true;
            GameShell.Controller.NeedFlowUpdate = true;
        }
    }

    public void updateScreen() {

        // Craft stays disabled unless a recipe matches below.
        this.BtnCraft.setIsClickable(false);

        for (int i = 0; i < 3; i++) {
            ItemModel item = RawMaterials.get(i);
            String name = "";
            Drawable img = LibUtils.getImageDrawable("icon_equip_item", this.requireContext());
            // Empty slots show a placeholder icon at 60% opacity.
            float alpha = 0.6f;

            if (item != null) {
                img = LibUtils.getImageDrawable(item.ImgFile, this.requireContext());
                name = item.Name;
                alpha = 1.0f;
            }

            if (0 == i) {
                ImgItem1.setImageDrawable(img);
                NameItem1.setText(name);
                ImgItem1.setAlpha(alpha);
            } else if (1 == i) {
                ImgItem2.setImageDrawable(img);
                NameItem2.setText(name);
                ImgItem2.setAlpha(alpha);
            }else {
                ImgItem3.setImageDrawable(img);
                NameItem3.setText(name);
                ImgItem3.setAlpha(alpha);
            }
        }

        // Find the recipe matching the input items
        this.verifyRecipe();

        // Results bloc
        Drawable img;
        int rate;
        if (this.CraftedItem != null) {
            img = LibUtils.getImageDrawable(this.CraftedItem.ImgFile, this.requireContext());
            ItemResultImg.setImageDrawable(img);
            ItemResultName.setText(this.CraftedItem.Name);
            ItemResultImg.setAlpha(1.0f);

            // The shown rate is capped at 100: a 90% recipe with a 25-point boost shows 100%.
            rate = this.CraftRecipe.SuccessRate + this.ExtraSuccess;
            if(rate > 100) rate = 100;

            this.BtnCraft.setIsClickable(true);
            this.BtnVideo.setIsClickable(true);
        } else {
            ItemResultImg.setAlpha(0.6f);
            img = LibUtils.getImageDrawable("icon_tool", this.requireContext());
            ItemResultImg.setImageDrawable(img);
            rate = 0;
            this.BtnVideo.setIsClickable(false);
        }
        // The boost stops at 50 points, so the ad button is disabled once two boosts have been
        // applied.
        if(this.ExtraSuccess >= 50) {
            this.BtnVideo.setIsClickable(false);
        }

        // Font color
        if (rate < 50) {
            SuccessRateEl.setTextColor(ContextCompat.getColor(requireContext(), R.color.errorColor));
        } else {
            if (rate >= 75) {
                SuccessRateEl.setTextColor(ContextCompat.getColor(requireContext(), R.color.successColor));
            } else {
                SuccessRateEl.setTextColor(ContextCompat.getColor(requireContext(), R.color.MainFontColor));
            }
        }

        // Success rate
        startCountAnimation(rate);
    }

    /*
    Get the recipe
     */
    void verifyRecipe() {
        this.CraftedItem = null;
        this.CraftRecipe = null;

        ArrayList<Integer> slotIds = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ItemModel itt = this.RawMaterials.get(i);
            if (itt != null) {
                slotIds.add(itt.IdItem);
            }
        }

        if(slotIds.size() > 0) {
            for (CraftRecipe rr : this.AllRecipes) {
                // A recipe can only match when it needs exactly as many items as there are filled
                // slots.
                if (rr.ItemsRequirements.size() == slotIds.size()) {
                    boolean foundItemRecipe = true;
                    for (ItemModel ir : rr.ItemsRequirements) {
                        if (slotIds.contains(ir.IdItem)) {
                            int index = slotIds.indexOf(ir.IdItem);
                            if (index > -1) {
                                // Removes one occurrence, so duplicate ids must be present as
                                // often as the recipe lists them. Slots [5, 5, 7] match
                                // requirements [5, 7, 5], but not [5, 7, 7]: the second 7 is no
                                // longer in the list.
                                slotIds.remove(index);
                            }
                        } else {
                            foundItemRecipe = false;
                            break;
                        }
                    }
                    if (foundItemRecipe) {
                        this.CraftRecipe = rr;
                        this.CraftedItem = GameEngine.getItem(rr.CraftedItemId);
                        break;
                    } else {
                        // A failed attempt has already removed ids, so the list is rebuilt from
                        // the slots before the next recipe is tried.
                        slotIds.clear();
                        for (int i = 0; i < 3; i++) {
                            ItemModel itt = this.RawMaterials.get(i);
                            if (itt != null) {
                                slotIds.add(itt.IdItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A filled slot is emptied and its item goes back to VirtualInventory. An empty slot opens a
     * picker of the inventory items that can be raw materials.
     */
    void onTapItem(int index) {
        ItemModel itt = this.RawMaterials.get(index);
        if(itt != null) {
            this.returnItemToInventory(itt);
            this.RawMaterials.setValueAt(index, null);
            LibUtils.showToast(this.getString(R.string.itemRemoved), this.requireContext());
            this.updateScreen();
        }
        else {
            String title = this.getString(R.string.Choose) +" " + LibUtils.translate("Item");
            // Build items
            ArrayList<Item> itemObjects = new ArrayList<>();
            for (int i = 0; i < this.VirtualInventory.size(); i++) {
                // Builds each entry from GameEngine's item definition and shows the stack count
                // from the virtual inventory.
                Item o = (Item) GameEngine.getItem(this.VirtualInventory.get(i).IdItem);
                if (o != null && o.CanBeRawMaterial) {
                    o.Amount = this.VirtualInventory.get(i).Amount;
                    itemObjects.add(o);
                }
            }
            DisplayerListItems content = new DisplayerListItems(this.requireContext(), itemObjects, "craft", (view, selectedModel, position) -> {
                this.onSelectItem(selectedModel, index);
            });
            Dialog = new ContentDialog().newInstance(content, true, title);
            GameEngine.showDialog(this.Dialog);
        }
    }

    // Return item to inventory when in production alchemy cases
    void returnItemToInventory(ItemModel item) {
        // Adds one to an existing stack with the same id. Otherwise the slot's object itself joins
        // the inventory with Amount 1.
        boolean added = false;
        int idItem = item.IdItem;

        for (int t = 0; t < this.VirtualInventory.size(); t++) {
            ItemModel it = this.VirtualInventory.get(t);
            if (it.IdItem == idItem) {
                it.Amount++;
                added = true;
                break;
            }
        }
        if (!added) {
            item.Amount = 1;
            this.VirtualInventory.add(item);
        }
    }

    // Remove item from inventory when in production alchemy cases
    void removeItemFromInventory(ItemModel item) {
        for (int t = 0; t < this.VirtualInventory.size(); t++) {
            ItemModel it = this.VirtualInventory.get(t);
            if (it.IdItem == item.IdItem) {
                it.Amount--;
                if (it.Amount <= 0) {
                    this.VirtualInventory.remove(t);
                }else {
                    ItemModel itt = this.VirtualInventory.get(t);
                    itt.Amount = it.Amount;
                }
                break;
            }
        }
    }

    void onSelectItem(ItemModel item, int index) {

        if(item != null) {
            // The slot is filled before the inventory count is lowered. A null selection just
            // closes the picker.
            this.RawMaterials.setValueAt(index, item);
            this.removeItemFromInventory(item);
        }
        this.closeDialog();
        this.updateScreen();
    }

    /*
    Video Ad boost
     */
    void onTapVideo() {
        AppShell.AdManager.showAd(this.requireActivity(), watched -> {
            if(watched) {
                // Increase recipe success
                if(this.ExtraSuccess < 50) {
                    // Each watched ad adds 25 points, from 0 to 25 to 50. The extra 25 is only
                    // added while the boost is below 50.
                    this.ExtraSuccess += 25;
                    this.updateScreen();
                }
            }
        }, this.getString(R.string.noExtra));
    }

    void closeDialog() {
        // The reference is only cleared when the dialog was visible and has been closed.
        if (Dialog != null && Dialog.isVisible()) {
            Dialog.Close();
            this.Dialog = null;
        }
    }

    /*
    Do Craft Action
     */
    void onTapCraft() {
        if(this.CraftedItem != null) {

            // finalize real rate (Ad extra boost)
            this.CraftRecipe.SuccessRate += this.ExtraSuccess;

            // Craft item
            Item craftedItem = CraftRecipe.DoCraft(GameShell.Character, this.requireContext());
            this.CraftRecipe.SuccessRate -= this.ExtraSuccess;
            GameEngine.saveGame(this.requireContext());
            InfoDisplay info;
            // A null result from DoCraft is treated as a failed craft.
            if(craftedItem != null) {
                // SUCCESS
                GameShell.playSound(LibUtils.getSound("EVENT",  this.requireContext()),this.getContext());
                // CraftedItem is read here, before finishProduction sets it to null.
                info = new InfoDisplay(this.getString(R.string.Craft), this.getString(R.string.craftedsuccess, this.CraftedItem.Name), LibUtils.getImage(this.CraftedItem.ImgFile,this.getContext()));
                DisplayerInfoContent content = new DisplayerInfoContent(this.requireContext(), info);
                Dialog = new ContentDialog().newInstance(content, true);
            }
            else {
                // FAILED
                GameShell.playSound(LibUtils.getSound("BLOCKED_HIT",  this.requireContext()),this.getContext());
                info = new InfoDisplay(this.getString(R.string.Craft), this.getString(R.string.craftedfail, this.CraftedItem.Name), LibUtils.getImage("icon_error",this.getContext()));
                DisplayerInfoContent content = new DisplayerInfoContent(this.requireContext(), info);
                Dialog = new ContentDialog().newInstance(content, true);

            }
            GameEngine.showDialog(Dialog);

            // Update virtual inventory
            VirtualInventory.clear();
            // The virtual inventory is rebuilt from the character's real inventory after the craft
            // and save.
            for (ItemModel item : GameShell.Character.Inventory) {
                this.VirtualInventory.add(item.getClone());
            }

            // Clear recipe
            this.finishProduction();
        }
        this.updateScreen();
    }

    /*
    Effect count increase
     */
    private void startCountAnimation(final int target) {
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> {
            String text = animation.getAnimatedValue().toString() + "%";
            this.SuccessRateEl.setText(text);
        });
        animator.start();
    }

    /**
     * Called after VirtualInventory has been rebuilt. A slot keeps its item when the new copy
     * still has a stack of that id, and one unit is then taken off so that the slotted item is not
     * counted twice. Otherwise the slot is emptied; its key stays in the map.
     */
    void finishProduction() {
        // Remove items from inventory
        for (int i = 0; i < 3; i++) {
            ItemModel aitem = this.RawMaterials.get(i);
            if(aitem != null) {
                ItemModel it = null;
                for(int ii=0; ii < this.VirtualInventory.size(); ii++) {
                    if(this.VirtualInventory.get(ii).IdItem == aitem.IdItem) {
                        it = this.VirtualInventory.get(ii);
                        break;
                    }
                }
                if(it != null && it.Amount > 0) {
                    this.removeItemFromInventory(aitem);
                }else {
                    this.RawMaterials.put(i, null);
                }
            }
        }

        // Clear recipe
        CraftedItem = null;
        CraftRecipe = null;

        // Reset extra success
        ExtraSuccess = 0;
    }

    /**
     * Resets to three empty slot keys, with no recipe and no boost.
     */
    void clearProduction() {
        this.RawMaterials.clear();
        RawMaterials.put(0, null);
        RawMaterials.put(1, null);
        RawMaterials.put(2, null);

        // Clear recipe
        CraftedItem = null;
        CraftRecipe = null;

        // Reset extra success
        ExtraSuccess = 0;
    }

}

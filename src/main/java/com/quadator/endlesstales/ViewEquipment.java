/*
 * Shows the character's six equipment slots and lets the player equip or unequip items in them.
 * Each refresh dims every slot, recomputes the damage, critical and defense bar from the
 * character's attributes, and then lights up each slot that GameShell.Character.Equips fills.
 * Slots are matched by the upper-case name of the item's slot enum against keys such as "HEAD" and
 * "HAND_1". Tapping a slot filters the inventory to usable items for that slot and offers them in
 * a dialog; choosing one frees conflicting hands, equips it and redraws. Tapping a slot's remove
 * icon resets that slot's image and unequips the matching item.
 */
package com.quadator.endlesstales;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quadator.endlesstales.classes.BattleActionInfo;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.enums.EnumSlotPart;
import com.quadator.endlesstales.ui.DisplayerListItems;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;

public class ViewEquipment extends Fragment {
    /**
     * Slot images, stat labels and remove icons are looked up once in onCreateView and reused by
     * every later refresh and handler.
     */
    private ImageView SlotHead;
    private ImageView SlotNeck;
    private ImageView SlotBody;
    private ImageView SlotHand1;
    private ImageView SlotHand2;
    private ImageView SlotFeet;
    private TextView TxtDmg;
    private TextView TxtCrit;
    private TextView TxtDef;
    private ImageButton IconRemoveHead;
    private ImageButton IconRemoveHand1;
    private ImageButton IconRemoveHand2;
    private ImageButton IconRemoveJewel;
    private ImageButton IconRemoveBody;
    private ImageButton IconRemoveFeet;
    /**
     * The dialog currently listing equippable items; null when none is open, and set back to null
     * by closeDialog.
     */
    private DialogFragment Dialog;
    /**
     * Becomes true once addSlotListeners runs, so later refreshes on resume do not attach the
     * click handlers again.
     */
    private boolean ListenersOk = false;

    public static ViewEquipment newInstance() {
        return new ViewEquipment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen's name in shared game state as soon as the fragment is created,
        // before any view exists.
        GameShell.CurrentFragmentViewName = "Equipment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        View root = inflater.inflate(R.layout.fragment_equipment, container, false);
        this.SlotHead = root.findViewById(R.id.equips_img_head);
        this.SlotNeck = root.findViewById(R.id.equips_img_necklace);
        this.SlotBody = root.findViewById(R.id.equips_img_body);
        this.SlotHand1 = root.findViewById(R.id.equips_img_hand1);
        this.SlotHand2 = root.findViewById(R.id.equips_img_hand2);
        this.SlotFeet = root.findViewById(R.id.equips_img_feet);
        this.TxtDmg = root.findViewById(R.id.equips_info_damage);
        this.TxtCrit = root.findViewById(R.id.equips_info_critical);
        this.TxtDef = root.findViewById(R.id.equips_info_defense);
        this.IconRemoveHead = root.findViewById(R.id.equips_remove_head);
        this.IconRemoveHand1 = root.findViewById(R.id.equips_remove_hand1);
        this.IconRemoveHand2 = root.findViewById(R.id.equips_remove_hand2);
        this.IconRemoveJewel = root.findViewById(R.id.equips_remove_necklace);
        this.IconRemoveBody = root.findViewById(R.id.equips_remove_body);
        this.IconRemoveFeet = root.findViewById(R.id.equips_remove_feet);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that changes made on other screens are shown when the player
        // comes back here.
        updateScreen();
    }

    public void updateScreen() {
        GameEngine.updateTopToolbar(getView(), getString(R.string.equipments), false, false);
        ArrayList<ItemModel> equips = GameShell.Character.Equips;

        // Every slot starts dimmed to 40% opacity; the loop below restores full opacity only for
        // slots that hold an item.
        this.SlotHead.setAlpha(0.4f);
        this.SlotHand1.setAlpha(0.4f);
        this.SlotHand2.setAlpha(0.4f);
        this.SlotNeck.setAlpha(0.4f);
        this.SlotBody.setAlpha(0.4f);
        this.SlotFeet.setAlpha(0.4f);

        SetBottomInfoBar();

        for (ItemModel equipModel : equips) {
            // The enum name is upper-cased so it can match the switch keys in SetSlotEquipped,
            // e.g. a SlotPart of HAND_1 yields "HAND_1".
            SetSlotEquipped(equipModel.SlotPart.name().toUpperCase(), equipModel);
        }

        // Handlers are attached on the first refresh only, guarded by ListenersOk.
        if (!this.ListenersOk) {
            this.addSlotListeners();
        }

    }

    public void SetBottomInfoBar() {
        // Attributes are recomputed from the current equipment first, because the damage info and
        // the defense value below read from them.
        GameShell.Character.CalculateAttributesEquips();
        BattleActionInfo dmg = GameShell.Character.GetDamageInfo(this.requireContext());
        this.TxtDmg.setText(dmg.Display);
        // Critical is shown with no decimals followed by a percent sign.
        this.TxtCrit.setText(LibUtils.numberToFixed(dmg.Critical, 0) + "%");
        this.TxtDef.setText(String.valueOf(GameShell.Character.Attributes.Defense));
    }

    public void SetSlotEquipped(String slotName, ItemModel equipItem) {
        // The drawable is loaded before the switch, so a slot name that matches no case loads it
        // but changes nothing on screen.
        Drawable itemImg = LibUtils.getImageDrawable(equipItem.ImgFile, this.getContext());
        // These keys must match the strings used by the tap and remove listeners and by
        // RemoveEquipmentFromSlot; the necklace slot uses the key "JEWEL".
        switch (slotName) {
            case "HEAD":
                this.SlotHead.setImageDrawable(itemImg);
                this.SlotHead.setAlpha(1.0f);
                this.IconRemoveHead.setVisibility(View.VISIBLE);
                break;
            case "JEWEL":
                this.SlotNeck.setImageDrawable(itemImg);
                this.SlotNeck.setAlpha(1.0f);
                this.IconRemoveJewel.setVisibility(View.VISIBLE);
                break;
            case "HAND_1":
                this.SlotHand1.setImageDrawable(itemImg);
                this.SlotHand1.setAlpha(1.0f);
                this.IconRemoveHand1.setVisibility(View.VISIBLE);
                break;
            case "HAND_2":
                this.SlotHand2.setImageDrawable(itemImg);
                this.SlotHand2.setAlpha(1.0f);
                this.IconRemoveHand2.setVisibility(View.VISIBLE);
                break;
            case "BODY":
                this.SlotBody.setImageDrawable(itemImg);
                this.SlotBody.setAlpha(1.0f);
                this.IconRemoveBody.setVisibility(View.VISIBLE);
                break;
            case "FEET":
                this.SlotFeet.setImageDrawable(itemImg);
                this.SlotFeet.setAlpha(1.0f);
                this.IconRemoveFeet.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void addSlotListeners() {
        // The flag is set first so that no later updateScreen call attaches a second set of
        // handlers.
        this.ListenersOk = true;
        this.SlotHead.setOnClickListener(OnTapHeadSlot);
        this.SlotNeck.setOnClickListener(OnTapNeckSlot);
        this.SlotHand1.setOnClickListener(OnTapHand1Slot);
        this.SlotHand2.setOnClickListener(OnTapHand2Slot);
        this.SlotBody.setOnClickListener(OnTapBodySlot);
        this.SlotFeet.setOnClickListener(OnTapFeetSlot);

        this.IconRemoveHead.setOnClickListener(OnRemoveHead);
        this.IconRemoveHand1.setOnClickListener(OnRemoveHand1);
        this.IconRemoveHand2.setOnClickListener(OnRemoveHand2);
        this.IconRemoveBody.setOnClickListener(OnRemoveBody);
        this.IconRemoveJewel.setOnClickListener(OnRemoveJewel);
        this.IconRemoveFeet.setOnClickListener(OnRemoveFeet);
    }

    /**
     * Each tap handler passes the fixed slot key used throughout this class, opening the item
     * picker for that slot.
     */
    public final View.OnClickListener OnTapHeadSlot = view -> SelectNewEquipment("HEAD");

    public final View.OnClickListener OnTapNeckSlot = view -> SelectNewEquipment("JEWEL");

    public final View.OnClickListener OnTapHand1Slot = view -> SelectNewEquipment("HAND_1");

    public final View.OnClickListener OnTapHand2Slot = view -> SelectNewEquipment("HAND_2");

    public final View.OnClickListener OnTapBodySlot = view -> SelectNewEquipment("BODY");

    public final View.OnClickListener OnTapFeetSlot = view -> SelectNewEquipment("FEET");

    /**
     * Each remove handler resets and unequips one slot, using the same keys as the tap handlers.
     */
    public final View.OnClickListener OnRemoveHead = view -> RemoveEquipmentFromSlot("HEAD");

    public final View.OnClickListener OnRemoveJewel = view -> RemoveEquipmentFromSlot("JEWEL");

    public final View.OnClickListener OnRemoveHand1 = view -> RemoveEquipmentFromSlot("HAND_1");

    public final View.OnClickListener OnRemoveHand2 = view -> RemoveEquipmentFromSlot("HAND_2");

    public final View.OnClickListener OnRemoveBody = view -> RemoveEquipmentFromSlot("BODY");

    public final View.OnClickListener OnRemoveFeet = view -> RemoveEquipmentFromSlot("FEET");

    public void SelectNewEquipment(String slotPart) {
        // An inventory entry is offered only if its slot name matches, IsEquippable accepts it,
        // and its full Item record passes the character's requirements.
        ArrayList<ItemModel> items = GameShell.Character.Inventory;
        ArrayList<Item> equipments = new ArrayList<>();

        String mySlot;

        for (ItemModel item : items) {
            mySlot = item.SlotPart.name().toUpperCase();
            if (item.IsEquippable(this.requireContext()) && mySlot.equals(slotPart)) {
                // The inventory holds ItemModel entries, so the full Item is fetched from
                // GameEngine by id and cast; a null result drops the entry.
                Item validItem = (Item) GameEngine.getItem(item.IdItem);
                if (validItem != null && validItem.CheckRequirements(GameShell.Character)) {
                    equipments.add(validItem);
                }
            }
        }

        // The comparisons below expect capitalizeString to turn "HAND_1" into "Hand_1", which is
        // then replaced by the Weapon string; a name matching none of them stays as capitalized.
        String slotPartTitle = LibUtils.capitalizeString(slotPart);
        if (slotPartTitle.equals("Hand_1")) {
            slotPartTitle = getString(R.string.Weapon);
        }
        if (slotPartTitle.equals("Hand_2")) {
            slotPartTitle = getString(R.string.Shield);
        }
        if (slotPartTitle.equals("Head")) {
            slotPartTitle = getString(R.string.Head);
        }
        if (slotPartTitle.equals("Body")) {
            slotPartTitle = getString(R.string.Body);
        }
        if (slotPartTitle.equals("Jewel")) {
            slotPartTitle = getString(R.string.Jewel);
        }
        if (slotPartTitle.equals("Feet")) {
            slotPartTitle = getString(R.string.Feet);
        }


        // With at least one candidate the list is shown in a dialog whose item taps go to
        // onClickItemToEquip; with none, only a toast appears.
        if (equipments.size() > 0) {
            this.Dialog = GameEngine.getDialogWithContent(new DisplayerListItems(this.requireContext(), equipments, "equipment", this::onClickItemToEquip), slotPartTitle, true, this.getContext());
            this.showDialog();
        } else {
            LibUtils.showToast(getString(R.string.NoAvailableItemsEquip), this.requireContext());
        }
    }

    private void onClickItemToEquip(View view, Item itemClicked, int position) {
        // The picker is closed and its reference cleared before the equipment changes.
        this.closeDialog();
        // A two-handed item frees the off hand; an off-hand item frees a two-handed weapon
        if (itemClicked.TwoHanded) {
            RemoveEquipmentFromSlot("HAND_2");
        } else if (itemClicked.SlotPart == EnumSlotPart.HAND_2 && GameShell.Character.IsUsingTwoHands) {
            RemoveEquipmentFromSlot("HAND_1");
        }

        // Equipping runs after the hands are freed; updateScreen then redraws all slots and the
        // stat bar from the updated Equips list.
        GameShell.Character.EquipItem(itemClicked.IdItem, this.getContext());
        this.updateScreen();
    }

    public void RemoveEquipmentFromSlot(String slotName) {
        // Placeholder art, dimming and a hidden remove icon are applied for the slot even when
        // nothing is equipped in it.
        switch (slotName) {
            case "HEAD":
                this.SlotHead.setImageDrawable(LibUtils.getImageDrawable("slot_head", this.requireContext()));
                this.SlotHead.setAlpha(0.4f);
                this.IconRemoveHead.setVisibility(View.GONE);
                break;
            case "JEWEL":
                this.SlotNeck.setImageDrawable(LibUtils.getImageDrawable("slot_amulet", this.requireContext()));
                this.SlotNeck.setAlpha(0.4f);
                this.IconRemoveJewel.setVisibility(View.GONE);
                break;
            case "HAND_1":
                this.SlotHand1.setImageDrawable(LibUtils.getImageDrawable("slot_hand1", this.requireContext()));
                this.SlotHand1.setAlpha(0.4f);
                this.IconRemoveHand1.setVisibility(View.GONE);
                break;
            case "HAND_2":
                this.SlotHand2.setImageDrawable(LibUtils.getImageDrawable("slot_hand2", this.requireContext()));
                this.SlotHand2.setAlpha(0.4f);
                this.IconRemoveHand2.setVisibility(View.GONE);
                break;
            case "BODY":
                this.SlotBody.setImageDrawable(LibUtils.getImageDrawable("slot_body", this.requireContext()));
                this.SlotBody.setAlpha(0.4f);
                this.IconRemoveBody.setVisibility(View.GONE);
                break;
            case "FEET":
                this.SlotFeet.setImageDrawable(LibUtils.getImageDrawable("slot_feet", this.requireContext()));
                this.SlotFeet.setAlpha(0.4f);
                this.IconRemoveFeet.setVisibility(View.GONE);
                break;
        }

        // Only the first equipped item whose slot name matches is unequipped, and the method
        // returns right after it; if none matches, the stat bar is not refreshed.
        for (ItemModel equipped : GameShell.Character.Equips) {
            String slotPartItem = equipped.SlotPart.name().toUpperCase();
            if (slotName.equals(slotPartItem)) {

                this.RemoveEquipment(equipped);
                return;
            }
        }
    }

    public void RemoveEquipment(ItemModel equip) {
        // Unequipping is skipped when the item, its slot or the character is missing, but the stat
        // bar is recomputed either way.
        if (equip != null && equip.SlotPart != null && GameShell.Character != null) {
            GameShell.Character.UnequipItem(equip.SlotPart, true, true, this.getContext());
        }
        this.SetBottomInfoBar();
    }

    private void showDialog() {
        // Does nothing when no dialog has been built.
        if (this.Dialog != null) {
            GameEngine.showDialog(Dialog);
        }
    }

    private void closeDialog() {
        if (this.Dialog != null) {
            ((ContentDialog) this.Dialog).Close();
        }
        // Cleared whether or not a dialog was open, so a repeated call does nothing.
        this.Dialog = null;
    }
}

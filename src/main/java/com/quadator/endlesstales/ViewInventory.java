/*
 * The character's backpack screen: a two-column grid of items with readouts for gold, weight
 * against capacity, HP, MP and hunger. updateScreen rebuilds everything on each resume and after
 * each change. It clones every inventory entry's catalog item with its icon and amount, sorts by
 * the current mode, installs a fresh adapter and restores the saved scroll position. Item taps
 * open a detail dialog whose Use, Equip and Drop buttons depend on the item's flags. Those buttons
 * and the adapter's own buttons call the command methods, which change GameShell.Character, save
 * the scroll state and call updateScreen again. The sort button cycles through SortTypes.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.adapters.InventoryAdapter;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.dialogs.ConfirmationDialog;
import com.quadator.endlesstales.ui.Cnx_BlockButton;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ViewInventory extends Fragment {

    /**
     * Gets a new layout manager and adapter on every updateScreen call.
     */
    public RecyclerView ListViewItems;
    private TextView TotalGoldElem;
    private TextView TotalWeightElem;
    private TextView CharHpDisplay;
    private TextView CharMpDisplay;
    private TextView CharHungryDisplay;
    private Cnx_Button BtnSort;
    /**
     * Index into SortTypes: 0 is "az" and 1 is "type", in the order onCreate adds them.
     */
    int CurrentSort = 0;

    /**
     * Filled once in onCreate; its order sets the cycle that onTapSortButton walks through.
     */
    final ArrayList<String> SortTypes = new ArrayList<>();

    /**
     * The detail dialog opened by openDetailsCommand, or null. It is kept so a new detail closes
     * the old one and so each button handler can dismiss it.
     */
    private DialogFragment Dialog;
    /**
     * Scroll state captured just before each rebuild and reapplied at the end of updateScreen, so
     * the grid keeps its position after use, equip, drop or sort; it is null until the first
     * capture.
     */
    private Parcelable RecyclerViewState;

    public ViewInventory() {
        // Required empty public constructor
    }

    public static ViewInventory newInstance() {
        return new ViewInventory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this screen's name in the shared GameShell state as soon as the fragment is
        // created.
        GameShell.CurrentFragmentViewName = "Inventory";
        SortTypes.add("az");
        SortTypes.add("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventory, container, false);

        //Assign objects
        //RecyclerView
        ListViewItems = view.findViewById(R.id.item_list_view);
        //TextViews
        TotalGoldElem = view.findViewById(R.id.inventory_txt_gold);
        TotalWeightElem = view.findViewById(R.id.inventory_txt_weight);
        CharHpDisplay = view.findViewById(R.id.inventory_txt_hp);
        CharMpDisplay = view.findViewById(R.id.inventory_txt_mp);
        CharHungryDisplay = view.findViewById(R.id.inventory_txt_hungry);
        //Buttons
        BtnSort = view.findViewById(R.id.inventory_btn_sort);
        BtnSort.setOnClickListener(this::onTapSortButton);
        // Records Inventory as the last fragment before opening equipment; the freshly inflated
        // view is the fallback when getView is null.
        view.findViewById(R.id.btn_go_equips).setOnClickListener(v -> {
            GameShell.LastFragmentName = "Inventory";
            Navigation.findNavController(getView() != null ? getView() : view)
                    .navigate(R.id.action_viewInventory_to_viewEquipment);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume shows changes made on other screens, such as equipment.
        updateScreen();
    }

    public void updateScreen() {
        GameEngine.updateTopToolbar(getView(), getString(R.string.backpack), false, false);
        //Load the items
        final ArrayList<Item> ListItems = new ArrayList<>();
        updateValuesDisplay();

        // Entries whose IdItem GameEngine.getItem cannot resolve are skipped silently.
        for (ItemModel model : GameShell.Character.Inventory) {
            Item currentItem = (Item) GameEngine.getItem(model.IdItem);

            if (currentItem != null) {
                Item itemClone = currentItem.getClone(); //Copy the item
                itemClone.Icon = GameEngine.getItemImage(currentItem.ImgFile, getContext()); //Displays the icon
                // Amounts of zero or below display as 1; for example, Amount 0 shows 1 and Amount
                // 3 shows 3.
                itemClone.Amount = model.Amount > 0 ? model.Amount : 1;
                itemClone.SlotPart = currentItem.SlotPart;

                //Add the new item clone to the list
                ListItems.add(itemClone);
            }
        }

        // With zero or one item nothing is sorted and the sort icon is not updated, so it keeps
        // whatever it showed before.
        if (ListItems.size() > 1) {
            // Type mode compares the localized display names of the types. Collections.sort is
            // stable, so items of the same type keep their inventory order.
            if (SortTypes.get(CurrentSort).equals("type")) {
                BtnSort.setLeftIcon(R.drawable.icon_sort_type);
                //We need to sort it by type
                Collections.sort(ListItems, (it1, it2) -> GameEngine.getItemTypeNameToDisplay(LibUtils.getEnum(it1.Type, requireContext()), getContext())
                        .compareTo(GameEngine.getItemTypeNameToDisplay(LibUtils.getEnum(it2.Type, requireContext()), getContext())));
            } else {
                // A-Z mode compares Name with String.compareTo, which is case-sensitive, so
                // uppercase names sort before lowercase ones.
                BtnSort.setLeftIcon(R.drawable.icon_sort_az);
                //We need to sort the items in alphabetical order (A-Z)
                Collections.sort(ListItems, (it1, it2) -> it1.Name.compareTo(it2.Name));
            }
        }

        // Use passes the whole entry; Equip and Drop pass only its IdItem.
        InventoryAdapter Adapter = new InventoryAdapter(getContext(), ListItems, new InventoryAdapter.TapListenerAdapter() {
            @Override
            public void onTapItem(View v, ItemModel current) {
                openDetailsCommand(current);
            }

            @Override
            public void onTapUse(View v, ItemModel current) {
                useItemCommand(current);
            }

            @Override
            public void onTapEquip(View v, ItemModel current) {
                equipItemCommand(current.IdItem);
            }

            @Override
            public void onTapDrop(View v, ItemModel current) {
                askDropItemCommand(current.IdItem);
            }
        });
        ListViewItems.setLayoutManager(new GridLayoutManager(getContext(), 2));
        ListViewItems.setAdapter(Adapter);
        // Runs after the adapter is set, so the restored position applies to the new item list.
        LibUtils.restoreRecyclerViewState(ListViewItems, RecyclerViewState);
    }

    public void updateValuesDisplay() {
        // With no current character, none of the readouts or colors are touched.
        if(GameShell.Character != null) {
            float weight = GameShell.Character.GetAllItemsWeight();
            float maxWeight = GameShell.Character.GetCapacity();
            float hp = GameShell.Character.Attributes.CurrentHp;
            float mp = GameShell.Character.Attributes.CurrentMp;
            // Hunger shows as the whole percentage that LibUtils.getPercentInRange gives for
            // MinutesUntilStarve within 0 to 480.
            float hungry = (int) LibUtils.getPercentInRange(0, 480, (int) GameShell.Character.MinutesUntilStarve);

            // Both weights print as floats, for example "12.5 | 40.0".
            String formatWeight = weight + " | " + maxWeight;
            String formatGold = String.valueOf(GameShell.Character.Gold);
            // Current HP is truncated, not rounded, so 37.8 shows as "37 | " followed by the
            // maximum.
            String formatHp = (int) hp + " | " + GameShell.Character.Attributes.getMaxHp();
            String formatMp = (int)mp+" | "+ GameShell.Character.Attributes.getMaxMp();
            String formatHungry = String.valueOf((int)hungry);

            TotalGoldElem.setText(formatGold);
            TotalWeightElem.setText(formatWeight);
            CharHpDisplay.setText(formatHp);
            CharMpDisplay.setText(formatMp);
            CharHungryDisplay.setText(formatHungry);

            if (GameShell.Character.IsBurdened)
                TotalWeightElem.setTextColor(LibUtils.getColor(R.color.ButtonDanger, getContext()));
            else
                TotalWeightElem.setTextColor(LibUtils.getColor(R.color.MainFontColor, getContext()));

            // The threshold is inclusive: 20 shows in the danger color and 21 in the normal font
            // color.
            if (hungry <= 20.0f) {
                CharHungryDisplay.setTextColor(LibUtils.getColor(R.color.ButtonDanger, getContext()));
            } else {
                CharHungryDisplay.setTextColor(LibUtils.getColor(R.color.MainFontColor, getContext()));
            }
        }
    }

    /**
     * Shows the item's full info with up to three action buttons. Any previously open detail is
     * dismissed first, so only one is held in Dialog.
     */
    protected void openDetailsCommand(ItemModel Selected) {
        //If any dialog is open, then close it first
        if (Dialog != null) {
            Dialog.dismiss();
            Dialog = null;
        }

        Item itemInfo = (Item) GameEngine.getItem(Selected.IdItem);

        if (itemInfo != null) {
            InfoDisplay display = itemInfo.GetCompleteInfoDisplay(getContext());
            // The three conditions here must match the three if blocks below, so the array has
            // exactly one slot per added button. For example, a non-equippable item that is usable
            // out of battle, tradeable and not reusable gives 2 slots: Use at index 0 and Drop at
            // index 1.
            int buttonsCount = 0;

            buttonsCount += Selected.OutBattleUsage ? 1 : 0;
            buttonsCount += Selected.IsEquippable(requireContext()) ? 1 : 0;
            buttonsCount += itemInfo.Tradeable && !itemInfo.Reusable ? 1 : 0;

            Cnx_BlockButton[] Buttons = new Cnx_BlockButton[buttonsCount];
            int buttonCounter = 0;

            // When no button applies, an empty array is passed to DisplayerInfoContent.
            if (buttonsCount > 0) {
                //The use button
                if (Selected.OutBattleUsage) {
                    Cnx_BlockButton BtnUse = new Cnx_BlockButton(requireContext(), 100, getString(R.string.Use), R.drawable.icon_use_item);
                    BtnUse.setClick((View v) -> {
                        // Use runs first and the dialog is dismissed after it.
                        useItemCommand(Selected);

                        if (Dialog != null) {
                            Dialog.dismiss();
                            Dialog = null;
                        }
                    });

                    Buttons[buttonCounter] = BtnUse;

                    buttonCounter++;
                }
                //The wear/equip button
                if (Selected.IsEquippable(requireContext())) {
                    Cnx_BlockButton BtnEquip = new Cnx_BlockButton(requireContext(), 100, getString(R.string.Equip), R.drawable.icon_equip_item);
                    BtnEquip.setClick((View v) -> {
                        equipItemCommand(Selected.IdItem);

                        if (Dialog != null) {
                            Dialog.dismiss();
                            Dialog = null;
                        }
                    });

                    Buttons[buttonCounter] = BtnEquip;

                    buttonCounter++;
                }
                //The drop button
                if (itemInfo.Tradeable && !itemInfo.Reusable) {
                    Cnx_BlockButton BtnDrop = new Cnx_BlockButton(requireContext(), 100, getString(R.string.Drop), R.drawable.icon_drop_item);
                    BtnDrop.setClick((View v) -> {
                        // Drop closes the detail dialog before the confirmation dialog appears.
                        if (Dialog != null) {
                            Dialog.dismiss();
                            Dialog = null;
                        }
                        askDropItemCommand(Selected.IdItem);
                    });

                    // Drop is always the last possible button, so the counter is not advanced
                    // after it.
                    Buttons[buttonCounter] = BtnDrop;
                }
            }

            Dialog = GameEngine.getContentDialogInstance(new DisplayerInfoContent(requireContext(), display, Buttons), true, "");
            GameEngine.showDialog(Dialog);
        }
    }

    protected void useItemCommand(ItemModel Selected) {
        // Readable items open the reader through GameplayActivity with touch blocked and nothing
        // removed. Any other item loses one unit unless Reusable, then DefaultUseCommand returns
        // the character that replaces GameShell.Character.
        if (Selected != null) {
            Item itemInfo = (Item) GameEngine.getItem(Selected.IdItem);

            if (itemInfo != null) {
                if (itemInfo.Readable) {
                    GameEngine.setScreenTouchable(false, requireActivity());
                    GameShell.LastFragmentName = "Inventory";
                    ((GameplayActivity) getActivity()).GoToViewReader(itemInfo.IdItem);
                } else {
                    // One unit is removed before the use command runs, so the command receives the
                    // already reduced inventory.
                    if (!itemInfo.Reusable)
                        GameShell.Character.RemoveFromInventory(Selected.IdItem, 1, requireContext());

                    //Executes the specific use command
                    GameShell.Character = itemInfo.DefaultUseCommand(GameShell.Character, true, false, true, requireContext());

                    LibUtils.showToast(getString(R.string.menuuseditem, itemInfo.Name), Toast.LENGTH_SHORT, requireContext());
                    //Stores the current state of the recycler view
                    RecyclerViewState = LibUtils.getRecyclerViewState(ListViewItems);
                    // The rebuild drops the item from the grid once its last unit is gone.
                    updateScreen();
                }
            }
        }
    }

    protected void equipItemCommand(int IdItem) {
        // Ids that are not positive after LibUtils.toDecimal are ignored.
        if (LibUtils.toDecimal(IdItem) > 0) {
            GameShell.Character.EquipItem(IdItem, getContext());
            //Stores the current state of the recycler view
            RecyclerViewState = LibUtils.getRecyclerViewState(ListViewItems);
            updateScreen();
        }
    }

    protected void askDropItemCommand(int IdItem) {
        // The item's name is read once here and reused in both the prompt and the toast.
        if (LibUtils.toDecimal(IdItem) > 0) {
            String strItemName = GameEngine.getItem(IdItem).Name;

            GameEngine.showDialog(LibUtils.getConfirmationDialog(requireContext(),
                    getString(R.string.confirm), getString(R.string.suredropitem, strItemName),
                    new ConfirmationDialog.ConfirmTapListeners() {
                        @Override
                        public void onYes() {
                            // Only the Yes path removes anything: one unit, then a toast and a
                            // rebuild.
                            GameShell.Character.RemoveFromInventory(IdItem, 1, true, requireContext());
                            LibUtils.showToast(getString(R.string.Dropped, strItemName), Toast.LENGTH_SHORT, "error", requireContext());
                            //Stores the current state of the recycler view
                            RecyclerViewState = LibUtils.getRecyclerViewState(ListViewItems);
                            updateScreen();
                        }
                    }
            ));
        }
    }

    public void onTapSortButton(View v) {
        // Wraps around the list, so with two modes the index goes 0, 1, 0, and so on.
        CurrentSort++;

        if (CurrentSort >= SortTypes.size())
            CurrentSort = 0;

        //Stores the current state of the recycler view
        RecyclerViewState = LibUtils.getRecyclerViewState(ListViewItems);
        updateScreen();
    }
}

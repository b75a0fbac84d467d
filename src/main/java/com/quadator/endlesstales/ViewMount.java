/*
 * Shows the character's current mount and lets the player move tradeable items between the
 * character's inventory and the mount's item list, or pick a different mount. updateScreen is the
 * central refresh. It fills the mount stats and rebuilds the item list through getItemsList, and
 * it runs again after every mode switch, sort change, successful trade and mount change. Shared
 * fields carry state between taps: TransactionMode picks the list and the direction, SelectedItem
 * is set by the list adapter and used by the trade and info actions, and RecyclerViewState keeps
 * the scroll position across rebuilds. A trade runs chooseQuantity, then the amount dialog's
 * callback, then executeTrade.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.adapters.ListItemsAdapter;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.Mount;
import com.quadator.endlesstales.classes.Shop;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.Cnx_NumberSelector;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.ui.DisplayerMounts;
import com.quadator.endlesstales.utils.LibUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class ViewMount extends Fragment {

    public static ViewMount newInstance() {
        return new ViewMount();
    }

    /**
     * Sound id resolved in onCreate and played when a mount is picked in the mount dialog.
     */
    int BUTTON_CLICK = 0;

    Cnx_Button BtnExchange,BtnInfo, BtnSort, BtnSetGet, BtnSetPut, BtnChooseMount;
    TextView TxtHorseName, TxtHorseSpeed, TxtHorseSlots;
    ContentDialog AmountDialog;

    /**
     * Either "get" (take from the mount's items) or "put" (take from the character's inventory);
     * it picks the list shown and is passed as the direction to GameEngine.doExchange.
     */
    String TransactionMode = "get";

    private DialogFragment Dialog;
    ListItemsAdapter mItemsAdapter;
    RecyclerView ListItems;

    /**
     * Scroll position captured by the get/put handlers before the list is rebuilt, and restored in
     * updateScreen.
     */
    private Parcelable RecyclerViewState;

    final Shop Shop = null;

    Item SelectedItem;
    /**
     * Quantity chosen in the amount dialog; executeTrade raises anything below 1 to 1 before
     * trading.
     */
    int SelectedItemAmount = 1;

    /**
     * Sort keys cycled by the sort button; CurrentSort is the index into this list.
     */
    final ArrayList<String> SortTypes = new ArrayList<String>();
    int CurrentSort = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BUTTON_CLICK = LibUtils.getSound("BUTTON_CLICK", requireContext());

        SortTypes.add("az");
        SortTypes.add("type");

        // Records this screen's name in the shared GameShell state.
        GameShell.CurrentFragmentViewName = "Horse";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mount, container, false);

        BtnExchange = rootView.findViewById(R.id.horse_btn_trade);
        BtnInfo = rootView.findViewById(R.id.horse_btn_info);
        BtnSetGet = rootView.findViewById(R.id.horse_btn_get);
        BtnSetPut = rootView.findViewById(R.id.horse_btn_put);
        BtnSort = rootView.findViewById(R.id.horse_btn_sort);
        BtnChooseMount = rootView.findViewById(R.id.horse_btn_change);

        ListItems = rootView.findViewById(R.id.horse_horse_list);

        TxtHorseName = rootView.findViewById(R.id.horse_name);
        TxtHorseSpeed = rootView.findViewById(R.id.horse_speed);
        TxtHorseSlots = rootView.findViewById(R.id.horse_slots);

        BtnChooseMount.setOnClickListener(this::onTapChooseMount);
        BtnSetGet.setOnClickListener(this::onTapGetButton);
        BtnSetPut.setOnClickListener(this::onTapPutButton);
        BtnSort.setOnClickListener(this::onTapSortButton);
        // Trade and info both act on SelectedItem, which is set only when a list row is tapped.
        BtnExchange.setOnClickListener((v)-> chooseQuantity());
        BtnInfo.setOnClickListener((v)-> openItemInfo());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared character state each time the screen returns to the foreground.
        updateScreen();
    }

    public void updateScreen(){
        // With a mount, the stats and item list are shown; without one, the screen either prompts
        // for a mount choice or leaves through GameShell.returnScreen when the character or its
        // mount list is null.
        if (GameShell.Character != null && GameShell.Character.Mount != null){
            TxtHorseName.setText(GameShell.Character.Mount.Name);

            String Speed = requireContext().getString(R.string.Speed) + ": " +
                    GameShell.Character.Mount.Speed;
            TxtHorseSpeed.setText(Speed);

            String Slots = requireContext().getString(R.string.Slots) + ": " +
                    GameShell.Character.Mount.Slots;
            TxtHorseSlots.setText(Slots);

            // Trade stays disabled, and trade and info stay dimmed, until the adapter's click
            // callback reports a selected row.
            BtnExchange.setEnabled(false);

            GameEngine.updateTopToolbar(getView(), GameShell.Character.Mount.Name, false,false);

            ArrayList<Item> listData = getItemsList();

            BtnExchange.setAlpha(0.70f);
            BtnInfo.setAlpha(0.70f);
            BtnSort.setAlpha(1.0f);

            // Reusing the adapter keeps its click callback; the highlight is reset to -1 because
            // the rebuilt list may hold a different item at the old index.
            if (mItemsAdapter != null) {
                mItemsAdapter.SelectedIndex = -1;
                mItemsAdapter.updateData(listData);
            } else {
                // The tapped row becomes the highlighted index and the SelectedItem used by trade
                // and info.
                mItemsAdapter = new ListItemsAdapter(requireContext(), listData, (v, selected, index) -> {
                        mItemsAdapter.SelectedIndex = index;
                        mItemsAdapter.notifyDataSetChanged();

                        SelectedItem = selected;
                        BtnExchange.setEnabled(true);
                        BtnInfo.setEnabled(true);

                        BtnExchange.setAlpha(1.0f);
                        BtnInfo.setAlpha(1.0f);
                });
                mItemsAdapter.DisplayAsEquipmentList = true;
            }

            ListItems.setLayoutManager(new GridLayoutManager(getContext(), 1));
            ListItems.setAdapter(mItemsAdapter);
            // Restores the scroll position saved by the get/put handlers, so switching modes does
            // not jump back to the top.
            LibUtils.restoreRecyclerViewState(ListItems, RecyclerViewState);

        } else{
            if (GameShell.Character != null && GameShell.Character.AvailableMounts != null){
                BtnSetGet.setAlpha(0.70f);
                BtnSetPut.setAlpha(0.70f);
                BtnSort.setAlpha(0.70f);

                // With an empty mount list, the name and stat texts are left as they were.
                if (GameShell.Character.AvailableMounts.size() > 0){
                    TxtHorseName.setText(getString(R.string.noHorseSelected));
                    TxtHorseSlots.setText("");
                    TxtHorseSpeed.setText("");
                }

            } else {
                GameShell.returnScreen();
            }
        }
    }

    /**
     * Builds the rows for the current mode and updates the get/put highlight and trade label to
     * match. Only items that the engine resolves and marks Tradeable are kept, each with its
     * stored amount and an empty cost text.
     */
    public ArrayList<Item> getItemsList(){
        ArrayList<Item> listData = new ArrayList<Item>();

        // Any mode other than "put" is treated as get.
        boolean get = !TransactionMode.equals("put");
        ArrayList<ItemModel> characterItems;

        if (GameShell.Character != null && GameShell.Character.Mount != null){
            if (!get) {
                BtnSetPut.setAlpha(1);
                BtnSetGet.setAlpha(0.70f);
                BtnExchange.setText(getString(R.string.Put));
                characterItems = GameShell.Character.Inventory;
            } else {
                BtnSetPut.setAlpha(0.70f);
                BtnSetGet.setAlpha(1);
                BtnExchange.setText(getString(R.string.Get));
                characterItems = GameShell.Character.Mount.Items;
            }

            for (ItemModel mc : characterItems) {

                Item item = (Item) GameEngine.getItem(mc.IdItem);

                if (item != null && item.Tradeable) {
                    // A stored amount of 0 or less is shown as 1; for example, an entry with
                    // Amount 0 displays 1 and caps the quantity selector at 1.
                    if (mc.Amount > 0) {
                        item.Amount = mc.Amount;
                    } else {
                        item.Amount = 1;
                    }

                    item.CostDisplay = "";
                    listData.add(item);
                }
            }
        }

        // Lists of zero or one item skip sorting, and the sort icon is set only here, so it keeps
        // its previous icon in that case.
        if (listData.size() > 1){

            if (SortTypes.get(CurrentSort).equals("type")){
                BtnSort.setLeftIcon(R.drawable.icon_sort_type);
                // Compares the localized type names, so items group by the text the player sees.
                listData.sort((mItem1, mItem2) ->
                        GameEngine.getItemTypeNameToDisplay(
                                LibUtils.getEnum(mItem1.Type, requireContext()),
                                getContext()
                        ).compareTo(
                                GameEngine.getItemTypeNameToDisplay(
                                        LibUtils.getEnum(mItem2.Type, requireContext()),
                                        getContext()
                                )
                        )
                );
            } else {
                BtnSort.setLeftIcon(R.drawable.icon_sort_az);
                listData.sort(Comparator.comparing(mItem -> mItem.Name));
            }
        }

        return listData;
    }

    /**
     * Opens the amount picker, capped at the selected item's amount. Its callback locks touch
     * input, closes the dialog and runs executeTrade, which unlocks input again.
     */
    public void chooseQuantity(){
        if (SelectedItem != null){
            Cnx_NumberSelector numberSelector = new Cnx_NumberSelector(requireContext(),
                    getString(R.string.Amount),
                    selectedNumber -> {
                        GameEngine.setScreenTouchable(false, requireActivity());
                        AmountDialog.Close();
                        SelectedItemAmount = selectedNumber;
                        executeTrade();
                    }
            );
            numberSelector.MaxValue = SelectedItem.Amount;

            AmountDialog = new ContentDialog().newInstance(numberSelector, true);

            GameEngine.showDialog(AmountDialog);
        }
    }

    /**
     * Sends the chosen amount and direction to GameEngine.doExchange and turns its result code
     * into a toast. Only "ok" refreshes the screen, and a result code not listed in the switch
     * shows nothing.
     */
    public void executeTrade(){
        if (SelectedItem != null) {

            if (SelectedItemAmount < 1) {
                SelectedItemAmount = 1;
            }

            String transactionResult = GameEngine.doExchange(SelectedItemAmount, SelectedItem.IdItem, TransactionMode, GameShell.Character.Mount, requireContext());

            switch (transactionResult) {
                case "ok":
                    String amt_char = String.valueOf(SelectedItemAmount);
                    String target_name = requireContext().getString(R.string.Saddlebag);

                    // Get and put use different message templates, each filled with the amount,
                    // item name and saddlebag label; any other mode yields an empty message.
                    String message = TransactionMode.equals("get")
                            ? requireContext().getString(R.string.gotItemFrom, amt_char, SelectedItem.Name, target_name)
                            : TransactionMode.equals("put")
                            ? requireContext().getString(R.string.addedItemTo, amt_char, SelectedItem.Name, target_name)
                            : "";

                    LibUtils.showToast(message, Toast.LENGTH_LONG, "success", requireContext());

                    updateScreen();
                    break;
                case "not_item":
                    LibUtils.showToast(getString(R.string.dontHaveItemAnymore), Toast.LENGTH_LONG, "error", requireContext());
                    break;
                case "not_space":
                    LibUtils.showToast(getString(R.string.notEnoughSpace), Toast.LENGTH_LONG, "error", requireContext());
                    break;
                case "not_cap":
                    LibUtils.showToast(getString(R.string.notEnoughCap), Toast.LENGTH_LONG, "error", requireContext());
                    break;
            }
        }
        // Reached on every path that does not throw, including when nothing is selected, so the
        // lock taken in the amount callback is released.
        GameEngine.setScreenTouchable(true, requireActivity());
    }

    /**
     * Dismisses any dialog already held in Dialog, so only one is tracked, then shows the selected
     * item's full info.
     */
    public void openItemInfo(){
        if (Dialog != null){
            Dialog.dismiss();
            Dialog =  null;
        }

        if (SelectedItem != null){
            InfoDisplay infoDisplay = SelectedItem.GetCompleteInfoDisplay(getContext());
            Dialog = GameEngine.getContentDialogInstance(new DisplayerInfoContent(requireContext(), infoDisplay), true, "");
            GameEngine.showDialog(Dialog);
        }
    }

    /**
     * Clearing SelectedItem stops an item chosen from the other list from being traded in the new
     * mode; the scroll state is saved before the rebuild.
     */
    public void onTapGetButton(View v){
        if (GameShell.Character != null && GameShell.Character.Mount != null){
            SelectedItem = null;
            TransactionMode = "get";
            BtnSetPut.setAlpha(0.70f);
            BtnSetGet.setAlpha(1);

            RecyclerViewState = LibUtils.getRecyclerViewState(ListItems);
            updateScreen();
        }
    }

    /**
     * Mirror of onTapGetButton for the inventory-to-mount direction.
     */
    public void onTapPutButton(View v){
        if (GameShell.Character != null && GameShell.Character.Mount != null){
            SelectedItem = null;
            TransactionMode = "put";
            BtnSetPut.setAlpha(1);
            BtnSetGet.setAlpha(0.70f);

            RecyclerViewState = LibUtils.getRecyclerViewState(ListItems);
            updateScreen();
        }
    }

    /**
     * Cycles through SortTypes and wraps to 0; with two types the index goes 0, 1, 0.
     */
    public void onTapSortButton(View v){
        CurrentSort += 1;
        if (CurrentSort >= SortTypes.size()){
            CurrentSort = 0;
        }

        updateScreen();
    }

    /**
     * Resolves each available mount id through GameEngine.getMount and lists the results in a
     * dialog. Picking one closes the dialog, sets it as the character's mount, saves the game and
     * refreshes the screen.
     */
    void onTapChooseMount(View v){

        if (Dialog != null){
            Dialog.dismiss();
            Dialog =  null;
        }

        if (GameShell.Character.AvailableMounts != null && GameShell.Character.AvailableMounts.size() > 0){
            ArrayList<Mount> usableMounts = new ArrayList<>();

            for (Integer mountId: GameShell.Character.AvailableMounts){
                usableMounts.add(GameEngine.getMount(mountId));
            }

            // Touch input is locked only while the dialog is built and shown, and it is unlocked
            // right after showDialog.
            GameEngine.setScreenTouchable(false, requireActivity());

            ContentDialog mDialog = new ContentDialog();

            DisplayerMounts displayerMounts = new DisplayerMounts(requireContext(), usableMounts, (v1, clickedMount)->{
                GameShell.playSound(BUTTON_CLICK, getContext());

                mDialog.Close();

                GameShell.Character.setMount(clickedMount, requireContext());

                GameEngine.saveGame(requireContext());

                updateScreen();
            });

            mDialog.Title = getString(R.string.SelectMount);
            mDialog.ContentView = displayerMounts;
            GameEngine.showDialog(mDialog);
            GameEngine.setScreenTouchable(true, requireActivity());
        }
    }
}

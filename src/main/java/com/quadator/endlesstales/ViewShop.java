/*
 * Shows a shop screen where the player buys from the shop's stock or sells from the character's
 * inventory. onResume loads the shop for the id read in onCreate and calls updateScreen, which
 * rebuilds the list from getItemsList and resets the selection. Tapping a row enables the trade
 * and info buttons. Trade opens a number selector whose callback calls setScreenTouchable(false),
 * stores the amount and runs executeTrade, which calls setScreenTouchable(true) at its end. The
 * mode and sort buttons change shared fields and redraw through updateScreen, and the mode buttons
 * save the scroll position first.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadator.endlesstales.adapters.ListItemsAdapter;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.classes.ItemModel;
import com.quadator.endlesstales.classes.Shop;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.Cnx_NumberSelector;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.utils.LibUtils;
import com.github.aakira.compoundicontextview.CompoundIconTextView;

import java.util.ArrayList;
import java.util.Collections;

public class ViewShop extends Fragment {

    /**
     * Shop id read from the "idShop" argument; it stays 0 when the fragment has no arguments.
     */
    int IdShop = 0;
    /**
     * Either "buy" or "sell"; it selects the list source, the price shown, the amount cap and the
     * toast text.
     */
    String ShopMode = "buy";

    /**
     * Reloaded on each onResume; when it is null, updateScreen calls GameShell.returnScreen
     * instead of drawing.
     */
    Shop Shop = null;

    /**
     * Set by the row tap callback and cleared by the mode buttons; trade and info do nothing while
     * it is null.
     */
    Item SelectedItem;
    /**
     * Amount picked in the number selector; executeTrade raises values below 1 to 1.
     */
    int SelectedItemAmount = 1;

    Cnx_Button BtnTrade, BtnInfo, BtnSetBuy, BtnSetSell, BtnSort;
    CompoundIconTextView TxtGold;

    ListItemsAdapter ShopItemAdapter;
    RecyclerView ListItems;

    /**
     * Sound id from LibUtils.getSound; it is played after a successful trade only when it is above
     * 0.
     */
    int TRADE_SOUND;
    int PlayerGold;

    ContentDialog AmountDialog;
    private DialogFragment Dialog;

    /**
     * Sort keys in cycle order; CurrentSort indexes this list and onTapSortButton wraps it from 2
     * back to 0.
     */
    final ArrayList<String> SortTypes = new ArrayList<>();
    int CurrentSort = 0;

    public static ViewShop newInstance() {
        return new ViewShop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            IdShop = getArguments().getInt("idShop");
        }
        SortTypes.add("az");
        SortTypes.add("type");
        SortTypes.add("cost");
        GameShell.CurrentFragmentViewName = "Shop";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        TRADE_SOUND = LibUtils.getSound("TRADE", requireContext());

        BtnTrade = view.findViewById(R.id.shop_btn_trade);
        BtnInfo = view.findViewById(R.id.shop_btn_info);
        BtnSetBuy = view.findViewById(R.id.shop_btn_buy);
        BtnSetSell = view.findViewById(R.id.shop_btn_sell);
        BtnSort = view.findViewById(R.id.shop_btn_sort);
        ListItems = view.findViewById(R.id.shop_shop_list);
        TxtGold = view.findViewById(R.id.shop_txt_gold);

        BtnSetBuy.setOnClickListener(this::onTapBuyButton);
        BtnSetSell.setOnClickListener(this::onTapSellButton);
        BtnSort.setOnClickListener(this::onTapSortButton);

        // Trade only opens the amount chooser; the trade itself runs from the chooser's callback.
        BtnTrade.setOnClickListener(e -> chooseQuantity());
        BtnInfo.setOnClickListener(e -> openItemInfo());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Shop = GameEngine.getShop(IdShop);
        updateScreen();
    }

    public void updateScreen() {
        // Gold is read again on every redraw, so after a trade the label shows the new total.
        PlayerGold = GameShell.Character.Gold;
        if (Shop != null) {
            // Both buttons start disabled and dimmed because the adapter selection is reset below;
            // only a row tap enables them again.
            BtnTrade.setEnabled(false);
            BtnInfo.setEnabled(false);
            GameEngine.updateTopToolbar(getView(), Shop.Name, false, false);
            ArrayList<Item> itemsList = getItemsList();
            BtnTrade.setAlpha(0.7f);
            BtnInfo.setAlpha(0.7f);
            TxtGold.setText(String.valueOf(PlayerGold));
            // The adapter is created once and reused; later redraws replace its data and clear its
            // highlighted row with -1.
            if (ShopItemAdapter != null) {
                ShopItemAdapter.SelectedIndex = -1;
                ShopItemAdapter.updateData(itemsList);
            } else {
                // A row tap highlights the row, stores its item and enables both buttons at full
                // opacity.
                ShopItemAdapter = new ListItemsAdapter(requireContext(), itemsList, (View v, Item obj, int position) -> {
                    ShopItemAdapter.SelectedIndex = position;
                    ShopItemAdapter.notifyDataSetChanged();
                    SelectedItem = obj;
                    BtnTrade.setEnabled(true);
                    BtnInfo.setEnabled(true);
                    BtnTrade.setAlpha(1f);
                    BtnInfo.setAlpha(1f);
                });
            }
            ListItems.setLayoutManager(new GridLayoutManager(getContext(), 1));
            ListItems.setAdapter(ShopItemAdapter);
            // Restores the scroll position saved by a mode button; RecyclerViewState stays null
            // until one of them is tapped.
            LibUtils.restoreRecyclerViewState(ListItems, RecyclerViewState);
        } else {
            GameShell.returnScreen();
        }
    }

    /**
     * Builds the list for the current mode. Sell mode reads the character's inventory and, unless
     * WorksWith is "all", keeps only matching types; buy mode reads the shop's items with no type
     * filter. Only tradeable items that GameEngine.getItem resolves are kept, each priced and
     * labelled. The list is empty when Shop or the character is null.
     */
    public ArrayList<Item> getItemsList() {
        ArrayList<Item> itemsList = new ArrayList<>();
        boolean Sell = ShopMode.equals("sell");
        if (Shop != null && GameShell.Character != null) {
            ArrayList<ItemModel> Source;
            // The type filter is a substring test, so a WorksWith of "Potion Food" lowercases to
            // "potion food" and accepts a type whose name is "potion" or "food".
            String worksWith = Shop.WorksWith.toLowerCase();
            boolean TestWorksWith = false;
            if (Sell) {
                Source = GameShell.Character.Inventory;
                if (!worksWith.equals("all")) {
                    TestWorksWith = true;
                }
            } else {
                Source = Shop.Items;
            }
            for (ItemModel baseModel : Source) {
                Item item = (Item) GameEngine.getItem(baseModel.IdItem);
                if (item != null) {
                    if (!TestWorksWith || worksWith.contains(LibUtils.getEnum(item.Type, requireContext()).toLowerCase())) {
                        if (item.Tradeable) {
                            int chr = GameShell.Character.Attributes.CurrentCharisma;
                            // The price depends on Shop.PriceModifier and the character's current
                            // charisma, and is computed before CostDisplay is built from it.
                            item.CalculateItemPrice(Shop.PriceModifier, chr);
                            if (Sell) {
                                // Stack size comes from the inventory entry, and zero or negative
                                // amounts become 1; buy mode leaves Amount as getItem returned it.
                                item.Amount = (baseModel.Amount > 0) ? baseModel.Amount : 1;
                            }
                            // The price is cast to int for display, so 12.9 shows as "12g".
                            item.CostDisplay = Sell ? ((int)item.SellingPrice) + "g" : ((int)item.BuyingPrice) + "g";
                            itemsList.add(item);
                        }
                    }
                }
            }
        }

        // Lists with 0 or 1 item are not sorted, and the sort button icon is not updated for them.
        if (itemsList.size() > 1) {
            if (SortTypes.get(CurrentSort).equals("type")) {
                BtnSort.setLeftIcon(R.drawable.icon_sort_type);
                // Sorts by the displayed type name, not by the raw type value.
                Collections.sort(itemsList, (x, y) -> GameEngine.getItemTypeNameToDisplay(LibUtils.getEnum(x.Type, requireContext()), getContext())
                        .compareTo(GameEngine.getItemTypeNameToDisplay(LibUtils.getEnum(y.Type, requireContext()), getContext())));

            } else if (SortTypes.get(CurrentSort).equals("cost")) {
                BtnSort.setLeftIcon(R.drawable.icon_sort_cost);
                if (Sell) {
                    // Prices sort ascending, using the same price the rows show for the mode.
                    Collections.sort(itemsList, (x, y) -> Float.compare(x.SellingPrice, y.SellingPrice));
                } else {
                    Collections.sort(itemsList, (x, y) -> Float.compare(x.BuyingPrice, y.BuyingPrice));
                }

            } else {
                BtnSort.setLeftIcon(R.drawable.icon_sort_az);
                // String.compareTo is case-sensitive, so uppercase names sort before lowercase
                // ones.
                Collections.sort(itemsList, (x, y) -> x.Name.compareTo(y.Name));
            }
        }

        return itemsList;
    }

    /**
     * Opens a number dialog for the selected item; in sell mode its maximum is the owned stack,
     * and in buy mode MaxValue keeps the selector's default.
     */
    public void chooseQuantity() {
        if (SelectedItem != null) {
            Cnx_NumberSelector content = new Cnx_NumberSelector(requireContext(), getString(R.string.Amount), (num) -> {
                GameEngine.setScreenTouchable(false, requireActivity());
                AmountDialog.Close();
                SelectedItemAmount = num;
                executeTrade();
            });
            if (ShopMode.equals("sell")) {
                content.MaxValue = SelectedItem.Amount;
            }
            AmountDialog = new ContentDialog().newInstance(content, true);
            GameEngine.showDialog(AmountDialog);
        }
    }

    /**
     * Sends the unit price and amount to GameEngine.doTrade and acts on the returned string. "ok"
     * plays the sound, shows a toast and redraws; "not_gold", "not_item" and "not_cap" show error
     * toasts; any other result shows nothing.
     */
    public void executeTrade() {
        if (SelectedItem != null) {
            if (SelectedItemAmount < 1) SelectedItemAmount = 1;
            // Unit price for the current mode, converted through LibUtils.toInt.
            int ItemCost = (ShopMode.equals("sell")) ? LibUtils.toInt(SelectedItem.SellingPrice) : LibUtils.toInt(SelectedItem.BuyingPrice);
            // Used only for the toast: a unit price of 15 and an amount of 4 give 60, while
            // doTrade gets the unit price and the amount separately.
            int TotalCost = ItemCost * SelectedItemAmount;
            String tradeResult = GameEngine.doTrade(ItemCost, SelectedItemAmount, SelectedItem.IdItem, ShopMode, requireContext());
            switch (tradeResult) {
                case "ok":
                    if (TRADE_SOUND > 0) GameShell.playSound(TRADE_SOUND, getContext());
                    String txtX = String.valueOf(SelectedItemAmount);
                    String txtY = String.valueOf(TotalCost);
                    if (ShopMode.equals("buy")) {
                        LibUtils.showToast(requireContext().getString(R.string.BoughtXItem, txtX, SelectedItem.Name, txtY), Toast.LENGTH_LONG, "success", requireContext());
                    } else if (ShopMode.equals("sell")) {
                        LibUtils.showToast(requireContext().getString(R.string.SoldXItem, txtX, SelectedItem.Name, txtY), Toast.LENGTH_LONG, "success", requireContext());
                    } else {
                        LibUtils.showToast("", Toast.LENGTH_LONG, "success", requireContext());
                    }
                    updateScreen();
                    break;

                case "not_gold":
                    LibUtils.showToast(getString(R.string.notEnoughGold), Toast.LENGTH_LONG, "error", requireContext());
                    break;

                case "not_item":
                    LibUtils.showToast(getString(R.string.dontHaveItemAnymore), Toast.LENGTH_LONG, "error", requireContext());
                    break;

                case "not_cap":
                    LibUtils.showToast(getString(R.string.notEnoughCap), Toast.LENGTH_LONG, "error", requireContext());
                    break;
            }
        }
        // Runs even when no item is selected, so touch turned off in the amount callback is turned
        // back on.
        GameEngine.setScreenTouchable(true, requireActivity());
    }

    /**
     * Dismisses any info dialog still held, then shows the selected item's full info in a new
     * dialog stored in Dialog.
     */
    public void openItemInfo() {
        if (Dialog != null) {
            Dialog.dismiss();
            Dialog = null;
        }
        if (SelectedItem != null) {
            InfoDisplay infoDisplay = SelectedItem.GetCompleteInfoDisplay(getContext());
            DisplayerInfoContent content = new DisplayerInfoContent(requireContext(), infoDisplay);
            GameEngine.showDialog(Dialog = GameEngine.getContentDialogInstance(content, true, ""));
        }
    }

    /**
     * Scroll position captured before a mode switch and restored by updateScreen.
     */
    private Parcelable RecyclerViewState;

    /**
     * Clears the selection, highlights the buy button, saves the scroll position and redraws the
     * list in buy mode.
     */
    public void onTapBuyButton(View v) {
        SelectedItem = null;
        ShopMode = "buy";
        BtnSetSell.setAlpha(0.7f);
        BtnSetBuy.setAlpha(1f);
        RecyclerViewState = LibUtils.getRecyclerViewState(ListItems);
        updateScreen();
    }

    /**
     * Same steps as onTapBuyButton, but for sell mode.
     */
    public void onTapSellButton(View v) {
        SelectedItem = null;
        ShopMode = "sell";
        BtnSetSell.setAlpha(1f);
        BtnSetBuy.setAlpha(0.7f);
        RecyclerViewState = LibUtils.getRecyclerViewState(ListItems);
        updateScreen();
    }

    /**
     * Moves to the next sort key, wrapping from "cost" back to "az"; getItemsList applies the sort
     * during the redraw.
     */
    public void onTapSortButton(View v) {
        CurrentSort++;
        if (CurrentSort >= SortTypes.size()) {
            CurrentSort = 0;
        }
        updateScreen();
    }
}

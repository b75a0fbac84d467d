/*
 * Fragment for the main gameplay screen. It shows the current location's image and description,
 * the vitality gauges, and a grid of command buttons, each visible only when the location has
 * something for it. A button opens a list dialog built from the location's data. A choice there
 * either travels through GameEngine.executeTravelEvent, with TRAVEL_CALLBACK redrawing the screen
 * afterwards, or hands off to GameplayActivity for shops, conversations, battles and the map.
 * updateScreen is the central refresh: it runs an integrity check, then either loads the dev mod
 * or redraws the location and shows queued events. All game state is read from the static
 * GameShell.Controller, GameShell.Character and GameShell.EventQueue, and the Dialog field holds
 * the open dialog so that click handlers can dismiss it.
 */
package com.quadator.endlesstales;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quadator.endlesstales.classes.Action;
import com.quadator.endlesstales.classes.ActionResult;
import com.quadator.endlesstales.classes.Battle;
import com.quadator.endlesstales.classes.Choice;
import com.quadator.endlesstales.classes.Event;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.classes.Location;
import com.quadator.endlesstales.classes.LocationPath;
import com.quadator.endlesstales.classes.Npc;
import com.quadator.endlesstales.classes.Shop;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.interfaces.TravelCallback;
import com.quadator.endlesstales.ui.Cnx_BlockButton;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.Cnx_Button_Dialog;
import com.quadator.endlesstales.ui.Cnx_GridLayout;
import com.quadator.endlesstales.ui.DisplayerEventContent;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.ui.VitalityGauges;
import com.quadator.endlesstales.utils.LibUtils;

public class ViewGameplay extends Fragment {

    Cnx_BlockButton BtnTalk;
    Cnx_BlockButton BtnPlaces;
    Cnx_BlockButton BtnActions;
    Cnx_BlockButton BtnTravel;
    TextView LocalDescription;
    /**
     * Set by ShowButtonsDialog and ProcessAwaitingEvents. The list-dialog click handlers dismiss
     * and act only while it is non-null, so when it is null their clicks only play the sound.
     */
    DialogFragment Dialog;
    ImageView LocalImage;
    VitalityGauges VitalityGauges;
    Cnx_BlockButton BtnShop;
    Cnx_BlockButton BtnReturnLocation;
    ImageButton MenuBtn;
    Cnx_BlockButton BtnOpenMap;
    Cnx_GridLayout BoxButtons;
    /**
     * Copied from Controller.CurrentLocationId in updateScreen before updateLocationDisplays runs,
     * because ProcessAwaitingEvents filters events against it.
     */
    int IdLocation = 0;
    /**
     * Counts taps on the image holder. It goes back to 0 on the sixth tap.
     */
    int DevCounter = 0;
    /**
     * Sound id loaded in onResume. Every click handler plays it, so it stays at the int default 0
     * until the first resume.
     */
    int BUTTON_CLICK;

    public static ViewGameplay newInstance()
    {
        return new ViewGameplay();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(null);

        // onResume sets the same name again, so it is restored whenever the fragment comes back to
        // the front.
        GameShell.CurrentFragmentViewName = "Gameplay";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gameplay, container, false);

        LocalDescription = view.findViewById(R.id.local_description);
        LocalImage = view.findViewById(R.id.img_location);
        MenuBtn = view.findViewById(R.id.toolbar_menu_btn);
        BoxButtons = view.findViewById(R.id.box_buttons);
        // Called before any visibility change. ControlButtonsDisplay later calls arrangeElements
        // on the same grid.
        BoxButtons.saveViews();

        VitalityGauges = view.findViewById(R.id.gameplay_vitality_gauges);

        BtnShop = view.findViewById(R.id.gameplay_btn_shops);
        // Each block button only delegates to a dialog or command method. Visibility is decided in
        // ControlButtonsDisplay, not here.
        BtnShop.setClick(p -> {
            OpenShopsDialog();
        });

        BtnTalk = view.findViewById(R.id.gameplay_btn_talk);
        BtnTalk.setClick(p -> {
            OpenNpcsDialog();
        });

        BtnPlaces = view.findViewById(R.id.gameplay_btn_places);
        BtnPlaces.setClick(p -> {
            OpenPlacesDialog();
        });

        BtnActions = view.findViewById(R.id.gameplay_btn_actions);
        BtnActions.setClick(p -> {
            OpenActionsDialog();
        });

        BtnTravel = view.findViewById(R.id.gameplay_btn_travel);
        BtnTravel.setClick(p -> {
            OpenDestinationsDialog();
        });

        BtnReturnLocation = view.findViewById(R.id.gameplay_btn_return_location);
        BtnReturnLocation.setClick(p -> {
            LeavePlaceCommand();
        });

        BtnOpenMap = view.findViewById(R.id.gameplay_btn_map);
        BtnOpenMap.setClick(p -> {
            OpenMapCommand();
        });

        View HolderImg = view.findViewById(R.id.gameplay_holder_img);
        HolderImg.setOnClickListener(v -> {
            // Taps count only when the character's name is exactly "_cnxdev". Taps one to five
            // only increment the counter. On the sixth, 6 > 5 holds, so the counter resets and the
            // character travels to location 999.
            if (GameShell.Character.Name.equals("_cnxdev")) {
                DevCounter++;
                if (DevCounter > 5 ) {
                    DevCounter = 0;
                    Location MockLocation = GameEngine.getLocation(999);
                    TravelToDestination(MockLocation);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BUTTON_CLICK = LibUtils.getSound("BUTTON_CLICK", requireContext());
        GameShell.CurrentFragmentViewName = "Gameplay";

        // The pending flow update runs once and the flag is then cleared, so a later resume does
        // not repeat it. It runs before updateScreen so the redraw sees the updated flow.
        if (GameShell.Controller.NeedFlowUpdate) {
            GameShell.Controller.updateGameFlow(requireContext());
            GameShell.Controller.NeedFlowUpdate = false;
        }

        updateScreen();
    }

    /**
     * Passed to every executeTravelEvent call in this class so the whole screen is rebuilt once
     * travel finishes.
     */
    final TravelCallback TRAVEL_CALLBACK = new TravelCallback() {
        @Override
        public void afterTravel() {
            updateScreen();
        }
    };

    public void updateScreen() {
        try {

            // On a failed check, the description shows the error and the menu button is rewired to
            // finish the activity. The method then throws, and the catch below logs the error and
            // shows it.
            if (!GameEngine.getGameplayIntegrityCheck(requireContext()))
            {
                if (null != LocalDescription) {
                    LocalDescription.setText("CRITICAL ERROR - Please, close the application and re-open.");
                }

                if (null != MenuBtn) {
                    MenuBtn.setOnClickListener(v -> requireActivity().finish());
                }

                throw new Exception("DATA ERROR\nPlease, close the application and re-open.");
            }

            // Touch input is disabled for the whole redraw. updateLocationDisplays enables it
            // again only when no battle is started.
            GameEngine.setScreenTouchable(false, requireActivity());

            // callDevMods clears CallDevMode before calling updateScreen again, so that second
            // pass takes the else branch and draws the location.
            if (GameShell.Character.CallDevMode) {
                callDevMods();
            }
            else {
                if (GameShell.Corrupted) { throw new Exception("DATA ERROR\nPlease, close the application and re-open.");}
                IdLocation = GameShell.Controller.CurrentLocationId;
                VitalityGauges.updateBars();
                updateLocationDisplays();
                // Reached only after a full redraw without an exception.
                GameShell.Character.IsDead = false;
            }
        }

        catch (Exception ex) {
            ex.printStackTrace();
            Log.e("ERROR", ex.getMessage());
            LibUtils.showError(ex.getMessage(), requireContext());
        }
    }

    private void updateLocationDisplays() {
        // Becomes false only when a battle is started below. In that case the battle screen takes
        // over, queued events are not shown, and touch stays disabled.
        boolean allowInput = true;
        GameEngine.updateTopToolbar(getView(),
                GameShell.Controller.CurrentLocationName,
                true,
                true);
        // Music and button visibility are set before the battle check, so they are applied even
        // when a battle screen is opened next.
        PlayLocationMusic();
        ControlButtonsDisplay();

        // A battle starts only when an id is pending and the player is not already battling. If
        // getBattle returns null, input stays allowed and the location is shown normally.
        if (GameShell.Controller.CurrentIdBattle > 0 &&
                !GameShell.Controller.PlayerIsBattling)
         {
            int IdBattle = GameShell.Controller.CurrentIdBattle;
            var Battle = GameEngine.getBattle(IdBattle);

            if (Battle != null) {
                allowInput = false;
                GameEngine.setScreenTouchable(false, requireActivity());
                ((GameplayActivity) getActivity()).StartBattleScreen(IdBattle);
            }
        }

            // The location image and description are set even when a battle was just started.
            final Drawable Image = LibUtils.getImageDrawable(
                    GameShell.Controller.CurrentLocation.getIdImage(true),
                    requireContext());

            LocalImage.setImageDrawable(Image);
            LocalDescription.setText(GameShell.Controller.CurrentLocation.Description);

        //Check events
        if (allowInput) {
            // Queued events are shown only when the queue is non-empty and CheckEvents is set.
            // Touch is enabled again whether or not events were shown.
            if (GameShell.EventQueue.size() > 0 && GameShell.Controller.CheckEvents)
                ProcessAwaitingEvents();

            GameEngine.setScreenTouchable(true, requireActivity());
        }
    }

    protected void ControlButtonsDisplay()
    {
        // Each of the first five buttons is hidden when its list on the current location is empty
        // and shown otherwise.
        if (GameShell.Controller.CurrentLocation.Shops.size() == 0) {
            BtnShop.setVisibility(View.GONE);
        }
        else {
            BtnShop.setVisibility(View.VISIBLE);
        }

        if (GameShell.Controller.CurrentLocation.AllowedNpcs.size() == 0) {
            BtnTalk.setVisibility(View.GONE);
        }
        else {
            BtnTalk.setVisibility(View.VISIBLE);
        }

        if (GameShell.Controller.CurrentLocation.Places.size() == 0) {
            BtnPlaces.setVisibility(View.GONE);
        }
        else {
            BtnPlaces.setVisibility(View.VISIBLE);
        }

        if (GameShell.Controller.CurrentLocation.AllowedActions.size() == 0) {
            BtnActions.setVisibility(View.GONE);
        }
        else {
            BtnActions.setVisibility(View.VISIBLE);
        }

        if (GameShell.Controller.CurrentLocation.Destinations.size() == 0) {
            BtnTravel.setVisibility(View.GONE);
        }
        else {
            BtnTravel.setVisibility(View.VISIBLE);
        }

        // Any ReturnToLocation of 0 or below hides the return button. LeavePlaceCommand looks up
        // this same id.
        if (GameShell.Controller.CurrentLocation.ReturnToLocation <= 0) {
            BtnReturnLocation.setVisibility(View.GONE);
        }
        else {
            BtnReturnLocation.setVisibility(View.VISIBLE);
        }

        //Open MapBtn
        if (GameEngine.characterHasItem(3007)
                && GameShell.Controller.CurrentLocation.IsExternalPlace) {
            // Shown only when the character holds item id 3007 and the current location is marked
            // IsExternalPlace. Both conditions are required.
            BtnOpenMap.setVisibility(View.VISIBLE);
        }
        else {
            BtnOpenMap.setVisibility(View.GONE);
        }

        // Runs last, after all seven visibility settings have been applied.
        BoxButtons.arrangeElements();
    }

    protected void OpenShopsDialog()
    {
        // Touch is disabled first. ShowButtonsDialog enables it again once the dialog is
        // requested.
        GameEngine.setScreenTouchable(false, requireActivity());
        if (GameShell.Controller.PlayerIsBattling ||
                GameShell.Controller.CurrentLocation == null ||
                GameShell.Controller.CurrentLocation.Shops == null)
        {
            return;
        }

        GameShell.playSound(BUTTON_CLICK, getContext());

        // Sized to the full Shops list and indexed by position. Slots whose shop id is 0 or less,
        // or whose shop lookup returns null, stay null.
        View[] PotButtons = new View[GameShell.Controller.CurrentLocation.Shops.size()];
        for (int i = 0; i < GameShell.Controller.CurrentLocation.Shops.size(); i++) {
            int IdShop = GameShell.Controller.CurrentLocation.getShopAt(i);

            if (IdShop > 0) {
                final Shop CurrentShop = GameEngine.getShop(IdShop);
                if (CurrentShop != null) {
                    Cnx_Button CurrentButton = new Cnx_Button(requireContext(),
                            360, -1, 20, CurrentShop.Name);
                    // Opening hours are checked against the whole hour. For example, Minutes 545
                    // gives 545 / 60 = 9. Closed shops are dimmed to 0.75 alpha but still
                    // clickable.
                    boolean IsClosed = CurrentShop.IsClosed((GameShell.Controller.Minutes / 60));

                    if (IsClosed)
                        CurrentButton.setAlpha(.75f);

                    CurrentButton.setClick(v -> {
                        GameShell.playSound(BUTTON_CLICK, getContext());

                        // A tap on a closed shop only shows a toast with its opening and closing
                        // hours in AM/PM form and stays in the dialog.
                        if (IsClosed) {
                            LibUtils.showToast(getString(R.string.shopClosed,
                                    LibUtils.getAmPmHour(CurrentShop.OpenHour),
                                    LibUtils.getAmPmHour(CurrentShop.CloseHour)), requireContext());
                            return;
                        }

                        if (Dialog != null) {
                            Dialog.dismiss();
                            ((GameplayActivity) getActivity()).GoToViewShop(CurrentShop.IdShop);
                        }
                    });

                    PotButtons[i] = CurrentButton;
                }
            }
        }

        ShowButtonsDialog(PotButtons, getString(R.string.shopsin)
                + "\n" + GameShell.Controller.CurrentLocation.Name);
    }

    protected void OpenNpcsDialog()
    {
        GameEngine.setScreenTouchable(false, requireActivity());
        if (GameShell.Controller.PlayerIsBattling) return;

        GameShell.playSound(BUTTON_CLICK, getContext());

        if (GameShell.Controller.CurrentLocation == null ||
                GameShell.Controller.CurrentLocation.AllowedNpcs == null)
            return;

        View[] PotButtons = new View[GameShell.Controller.CurrentLocation.AllowedNpcs.size()];
        for (int i = 0; i < GameShell.Controller.CurrentLocation.AllowedNpcs.size(); i++) {
            // NPCs are taken straight from AllowedNpcs as objects. No id lookup is done, unlike
            // shops and places.
            final Npc Npc = GameShell.Controller.CurrentLocation.AllowedNpcs.get(i);


            if (Npc != null) {
                Cnx_Button CurrentButton = new Cnx_Button(requireContext(),
                        360, -1, 20, Npc.Name);
                CurrentButton.setClick(v -> {
                    GameShell.playSound(BUTTON_CLICK, getContext());
                    if (Dialog != null) {
                        // The list dialog is dismissed before the activity opens the conversation
                        // with this NPC's id.
                        Dialog.dismiss();
                        ((GameplayActivity) getActivity()).StartConversation(Npc.IdNpc);
                    }
                });

                PotButtons[i] = CurrentButton;
            }
        }

        ShowButtonsDialog(PotButtons, getString(R.string.npcsin)
                + "\n" + GameShell.Controller.CurrentLocation.Name);
    }

    protected void OpenPlacesDialog()
    {
        GameEngine.setScreenTouchable(false, requireActivity());
        if (GameShell.Controller.PlayerIsBattling) return;

        GameShell.playSound(BUTTON_CLICK, getContext());

        if (GameShell.Controller.CurrentLocation == null ||
                GameShell.Controller.CurrentLocation.Places == null ||
                GameShell.Controller.CurrentLocation.Places.size() <= 0)
            return;

        View[] PotButtons = new View[GameShell.Controller.CurrentLocation.Places.size()];
        for (int i = 0; i < GameShell.Controller.CurrentLocation.Places.size(); i++) {
            // Each Places entry is a LocationPath whose IdLocation is resolved through
            // GameEngine.getLocation. A null path or a failed lookup leaves the slot null.
            LocationPath LocationToPlace = GameShell.Controller.CurrentLocation.getPlaceAt(i);

            if (LocationToPlace != null) {
                final Location Location = GameEngine.getLocation(LocationToPlace.IdLocation);
                if (Location != null) {
                    Cnx_Button CurrentButton = new Cnx_Button(requireContext(),
                            360, -1, 20, Location.Name);
                    // Reachable places keep full alpha and travel on tap. Unreachable places are
                    // dimmed, and a tap only explains why.
                    if (CheckCanGoToLocation(Location)) {
                        CurrentButton.setAlpha(1.0f);
                        CurrentButton.setClick(v -> {
                            GameShell.playSound(BUTTON_CLICK, getContext());

                            if (Dialog != null) {
                                Dialog.dismiss();
                                TravelToPlace(Location);
                            }
                        });
                    }
                    else {
                        CurrentButton.setAlpha(.75f);
                        CurrentButton.setClick(v -> {
                            // Items are the only requirement with its own message. A failed time,
                            // stats or variables check falls through to the generic message.
                            if (!GameEngine.checkItemsRequirement(GameShell.Character.Inventory, Location.ItemsRequirements)) {
                                LibUtils.showToast(
                                        LibUtils.getString("DontHaveItems", requireContext()),
                                        requireContext());
                            }
                            else {
                                LibUtils.showToast(
                                        LibUtils.getString("dontmeetrequirementsPlace", requireContext()),
                                        requireContext());
                            }
                        });

                        // OnlyShowIfValid hides an unreachable place entirely. The hidden button
                        // is still put into the array.
                        if (Location.OnlyShowIfValid) {
                            CurrentButton.setVisibility(View.GONE);
                        }
                    }
                    PotButtons[i] = CurrentButton;
                }
            }
        }

        ShowButtonsDialog(PotButtons, getString(R.string.placesin)
                + "\n" + GameShell.Controller.CurrentLocation.Name);
    }

    protected void OpenActionsDialog()
    {
        GameEngine.setScreenTouchable(false, requireActivity());

        if (GameShell.Controller.PlayerIsBattling) return;

        GameShell.playSound(BUTTON_CLICK, getContext());

        if (GameShell.Controller.CurrentLocation == null ||
                GameShell.Controller.CurrentLocation.AllowedActions == null ||
                GameShell.Controller.CurrentLocation.AllowedActions.size() <= 0)
            return;

        View[] PotButtons = new View[GameShell.Controller.CurrentLocation.AllowedActions.size()];
        // i advances for null actions too, so each button keeps the same index as its action in
        // AllowedActions.
        int i = 0;

        for (Action ActionToDo : GameShell.Controller.CurrentLocation.AllowedActions) {
            if (ActionToDo != null) {
                String ButtonTitle = ActionToDo.Name;

                Cnx_Button CurrentButton = new Cnx_Button(requireContext(),
                        360, -1, 20, ButtonTitle);

                // Called to refresh RequirementsFulfilled before dimming. Dimmed actions stay
                // clickable, and OnChooseActionToDo checks them again.
                ActionToDo.checkAllRequirements(GameShell.Character);
                if (!ActionToDo.RequirementsFulfilled) {
                    CurrentButton.setAlpha(.75f);
                }

                CurrentButton.setClick(v -> {
                    GameShell.playSound(BUTTON_CLICK, getContext());
                    if (Dialog != null) {
                        Dialog.dismiss();
                        OnChooseActionToDo(ActionToDo);
                    }
                });

                PotButtons[i] = CurrentButton;
            }
            i++;
        }

        ShowButtonsDialog(PotButtons, getString(R.string.todoin) + "\n" + GameShell.Controller.CurrentLocation.Name);
    }

    protected void OpenDestinationsDialog()
    {
        GameEngine.setScreenTouchable(false, requireActivity());
        if (GameShell.Controller.PlayerIsBattling) return;

        GameShell.playSound(BUTTON_CLICK, getContext());

        if (GameShell.Controller.CurrentLocation == null ||
                GameShell.Controller.CurrentLocation.Destinations == null)
            return;

        View[] PotButtons = new View[GameShell.Controller.CurrentLocation.Destinations.size()];
        for (int i = 0; i < GameShell.Controller.CurrentLocation.Destinations.size(); i++) {
            LocationPath CurrentDestination = GameShell.Controller.CurrentLocation.getDestinationAt(i);

            if (CurrentDestination != null) {
                final Location CurrentLocation = GameEngine.getLocation(CurrentDestination.IdLocation);
                // Unlike places, an unreachable destination gets no button at all, and its slot
                // stays null.
                if (CurrentLocation != null && CheckCanGoToLocation(CurrentLocation)) {
                    String ObservationsText = "";
                    if (!CurrentDestination.Direction.equals(""))
                        ObservationsText = ("misc_direction_" + CurrentDestination.Direction).toLowerCase();
                    Cnx_Button_Dialog CurrentButton = new Cnx_Button_Dialog(requireContext(),
                            CurrentLocation.Name, ObservationsText);

                    CurrentButton.setClick(v -> {
                        GameShell.playSound(BUTTON_CLICK, getContext());
                        if (Dialog != null) {
                            Dialog.dismiss();
                            TravelToDestination(CurrentLocation);
                        }
                    });

                    PotButtons[i] = CurrentButton;
                }
            }
        }

        ShowButtonsDialog(PotButtons, getString(R.string.destinations));
    }

    protected void TravelToPlace(Location NewLocation)
    {
        // Makes the same call as TravelToDestination: the current and new locations go to
        // executeTravelEvent, and TRAVEL_CALLBACK redraws the screen afterwards.
        GameEngine.executeTravelEvent(GameShell.Controller.CurrentLocation,
                NewLocation,
                TRAVEL_CALLBACK,
                requireContext());
    }

    protected void TravelToDestination(Location NewLocation)
    {
        //Move
        GameEngine.executeTravelEvent(GameShell.Controller.CurrentLocation,
                NewLocation,
                TRAVEL_CALLBACK,
                requireContext());
    }

    protected void LeavePlaceCommand()
    {
        if (GameShell.Controller.PlayerIsBattling) return;

        GameShell.playSound(BUTTON_CLICK, getContext());
        Location ReturnLocation;
        // Without a current location, location 1 is loaded and set as current, an error is shown,
        // and the method then travels to location 1.
        if (GameShell.Controller.CurrentLocation == null) {
            ReturnLocation = GameEngine.getLocation(1);
            GameShell.Controller.CurrentLocation = ReturnLocation;
            LibUtils.showError("Current Location is Null - Runtime Error", getContext());
        }
        else {
            ReturnLocation = GameEngine.getLocation(GameShell.Controller.CurrentLocation.ReturnToLocation);
        }

        // If the lookup returns null, for example for an unknown ReturnToLocation id, nothing
        // happens after the click sound.
        if (ReturnLocation != null)
            TravelToDestination(ReturnLocation);
    }

    protected void ShowButtonsDialog(View[] Content, String Title)
    {
        // While battling, no dialog is shown and Dialog keeps its previous value. Touch is enabled
        // again in both cases.
        if (!GameShell.Controller.PlayerIsBattling) {
            Dialog = GameEngine.showButtonsDialog(Content, Title, requireContext());
        }

        GameEngine.setScreenTouchable(true, requireActivity());
    }

    protected void OnChooseActionToDo(Action TheAction)
    {
        // A MaxCumulativeTriggers of 0 means no cap: CurrentTrigger stays -1, and -1 >= 0 is
        // false. With a cap of 3, a count of 3 from getActionTriggers is refused and 2 proceeds.
        int MaxTriggered = TheAction.MaxCumulativeTriggers;
        int CurrentTrigger = -1;

        if (MaxTriggered > 0)
            CurrentTrigger = GameShell.Controller.CurrentLocation.getActionTriggers(TheAction.IdAction);

        // Requirements are checked again here even though OpenActionsDialog already checked them,
        // because dimmed actions can still be chosen. Each of the three known failure codes shows
        // its own toast. Any other result continues.
        String RequirementsResult = TheAction.checkAllRequirements(GameShell.Character);

        //Check requirements
        if (RequirementsResult.equals("NEED_ITEMS")) {
            LibUtils.showToast(getString(R.string.actionNoItems), requireContext());
            return;
        }

        if (RequirementsResult.equals("NEED_STATS")) {
            LibUtils.showToast(getString(R.string.actionNoStats), requireContext());
            return;
        }

        if (RequirementsResult.equals("NEED_VARIABLES")) {
            LibUtils.showToast(getString(R.string.actionNoVariables), requireContext());
            return;
        }

        if (CurrentTrigger >= MaxTriggered) {
            LibUtils.showToast(getString(R.string.actionmaxtriggered), requireContext());
            return;
        }

        // Custom-executed actions run and return at once. They skip the random encounter, the
        // trigger count, the result dialog and the save below.
        if (TheAction.IsCustomExecuted) {
            TheAction.Execute(requireContext());
            return;
        }

        // The encounter is rolled before the action runs. If a battle comes up, the action is not
        // executed. updateScreen then sees the new CurrentIdBattle and starts the battle through
        // updateLocationDisplays.
        Battle RndBattle = GameEngine.checkRandomEncounter(
                GameShell.Controller.CurrentLocation, GameShell.Character,
                true);

        if (RndBattle != null) {
            GameShell.Controller.CurrentIdBattle = RndBattle.IdBattle;
            updateScreen();
            return;
        }

        //Execute action
        ActionResult Result = TheAction.Execute(requireContext());
        // Counts executions on the Action object itself. The cap check above reads the location's
        // getActionTriggers instead.
        TheAction.CurrentTriggeredTimes ++;

        // The note is added only when the result gives no experience, no gold and no items.
        if (Result.Experience == 0 &&
                Result.Gold == 0 &&
                Result.Items.size() == 0)
            Result.Description += "\n\r" + getString(R.string.actionwithoutresults);

        // The result is applied to the character before its info display is built.
        Result.GiveTo(GameShell.Character, requireContext());
        final InfoDisplay ActionInfo = Result.GetInfoDisplay(requireContext());
        int PositionToRemove = 0;

        // Assumes Gold is row 0 and Experience follows it. With Gold 0, row 0 is removed and
        // Experience moves to index 0, so the index stays 0. With Gold 10, the index becomes 1 and
        // row 1 is checked for Experience.
        if (Result.Gold == 0 && ActionInfo.PrimaryInfo.get(0).Key.equals("Gold"))
            ActionInfo.PrimaryInfo.remove(PositionToRemove);
        else PositionToRemove ++;

        if (Result.Experience == 0 && ActionInfo.PrimaryInfo.get(PositionToRemove).Key.equals("Experience"))
            ActionInfo.PrimaryInfo.remove(PositionToRemove);

        // For a TimePassed of 30, this appends the duration label, ": 30 " and the minutes label
        // to ExtraText.
        ActionInfo.ExtraText  += getString(R.string.duration)
                + ": " + Result.TimePassed + " "
                + getString(R.string.minutes);
        ActionInfo.Title = Result.Name;
        ActionInfo.Image = LibUtils.getImage(Result.ImgFile, requireContext());

        DialogFragment infoDialog = GameEngine.getContentDialogInstance(
                new DisplayerInfoContent(requireContext(), ActionInfo));
        // The game is saved before the result dialog is shown, so the applied result is already
        // stored when the dialog appears.
        GameEngine.saveGame(requireContext());
        GameEngine.showDialog(infoDialog);

        GameEngine.updateTopToolbar(
                getView(),
                GameShell.Controller.CurrentLocationName,
                true,
                true);
    }

    protected boolean CheckCanGoToLocation(Location To)
    {
        //Checks the time of day and the location's item, stat and variable requirements.
        int CurrentHour = GameShell.Controller.Minutes / 60;
        // Day covers hours 6 through 19. Minutes 1170 gives hour 19, which is day. Minutes 1200
        // gives hour 20, which is night. A location flagged both OnlyDay and OnlyNight passes at
        // every hour, because one of the first two clauses always holds.
        boolean TimeRequirementMet = (To.OnlyDay && (CurrentHour >= 6 && CurrentHour <= 19))
                || (To.OnlyNight && (CurrentHour < 6 || CurrentHour > 19))
                || (!To.OnlyNight && !To.OnlyDay);

        return TimeRequirementMet && GameEngine.checkItemsRequirement(GameShell.Character.Inventory, To.ItemsRequirements)
                && GameEngine.checkStatsRequirement(GameShell.Character.Attributes, To.StatsRequirements)
                && GameEngine.checkVariablesRequirement(GameShell.Character.Variables, To.VariableRequirements);
    }

    public void OpenMapCommand()
    {
        GameShell.playSound(BUTTON_CLICK, getContext());
        // Recorded before the activity switches to the map screen.
        GameShell.LastFragmentName = "Gameplay";
        ((GameplayActivity) requireActivity()).GoToViewMap();
    }

    /**
     * Shows one dialog per matching event. Dialog is overwritten each time, so it holds only the
     * last one; each event's buttons close their own dialog.
     */
    public void ProcessAwaitingEvents()
    {
        for(Event TheEvent : GameShell.EventQueue) {
            TheEvent.EventType = TheEvent.EventType.toLowerCase();
            // Events with no PossibleLocations show anywhere. Other events show only when
            // IdLocation is in their list, or when IdLocation is 999, which is the id the
            // image-tap shortcut and callDevMods use.
            if (TheEvent.PossibleLocations.size() != 0)
                if (!TheEvent.PossibleLocations.contains(IdLocation) &&
                    IdLocation != 999) //DEv Mode
                    continue;

            final InfoDisplay infoDisplay = TheEvent.GetEventDisplayInfo(requireContext());
            final ContentDialog EventDialog = new ContentDialog();
            Cnx_Button[] button;
            TheEvent.EventType = TheEvent.EventType.toLowerCase();

            // Only "action" events with at least one choice get choice buttons. A choice failing
            // any of the four requirement checks is skipped, and its slot in the button array
            // stays null.
            if (TheEvent.EventType.equals("action") &&
                    TheEvent.Choices.size() > 0) {
                button = new Cnx_Button[TheEvent.Choices.size()];

                for (int cho = 0; cho < TheEvent.Choices.size(); cho++) {
                    final Choice TheChoice = TheEvent.Choices.get(cho);

                    //HERE CHECKS THE CHOICE REQUIREMENTS BEFORE CREATING THE BUTTON
                    if (!GameEngine.checkVariablesRequirement(GameShell.Character.Variables, TheChoice.VariableRequirements)) continue;
                    if (!GameEngine.checkLevelRequirement(GameShell.Character.Level, TheChoice.LevelRequirement)) continue;
                    if (!GameEngine.checkItemsRequirement(GameShell.Character.Inventory, TheChoice.ItemsRequirements)) continue;
                    if (!GameEngine.checkStatsRequirement(GameShell.Character.Attributes, TheChoice.StatsRequirements)) continue;

                    button[cho] = new Cnx_Button(requireContext(), 160, 60, 0,
                            LibUtils.translateFromJsonToStringsXml(TheChoice.Description, requireContext()));

                    button[cho].setClick(v -> {
                        GameShell.playSound(BUTTON_CLICK, getContext());
                        Dialog = EventDialog;
                        CloseDialog();
                        // The event is processed first, then the choice's OnSelect action, if any.
                        // The game is saved and the screen redrawn only after both.
                        TheEvent.Process(requireContext());
                        if (TheChoice.OnSelect != null) {
                            TheChoice.OnSelect.Execute(requireContext()); //HERE IS EXECUTING THE CHOSEN CHOICE ACTION (if its set)
                        }
                        GameEngine.saveGame(requireContext());
                        updateScreen();
                    });
                }
            }
            else {
                // Any other event type, or an action event with no choices, gets a single OK
                // button. It does the same as a choice button but has no OnSelect step and no
                // click sound.
                button = new Cnx_Button[1];
                button[0] = new Cnx_Button(requireContext(),  200, 60, 0, "OK");
                button[0].setClick(v -> {
                    Dialog = EventDialog;
                    CloseDialog();
                    TheEvent.Process(requireContext());
                    GameEngine.saveGame(requireContext());
                    updateScreen();
                });
            }
            GameShell.playSound(LibUtils.getSound("EVENT", requireContext()), getContext());
            var eventContent = new DisplayerEventContent(requireContext(), infoDisplay, button);

            Dialog = EventDialog.newInstance(eventContent, false);
            GameEngine.showDialog(Dialog);
            // Counted once for each event shown. Events skipped by the location filter are not
            // counted.
            GameShell.Controller.Statistics.EventsWitnessed ++;
        }

        // Clears every queued event, including those skipped by the location filter, so they are
        // not shown on a later redraw.
        GameShell.EventQueue.clear();
    }

    void PlayLocationMusic()
    {
        if (null == GameShell.Controller.CurrentLocation) return;

        int LocationMusicId = GameShell.Controller.CurrentLocation.getIdMusic(requireContext());

        // A location music id of 0 or below falls back to GAMEPLAY_MUSIC when GameData.MUSICS has
        // that key. Otherwise the id is passed on unchanged.
        if (LocationMusicId <= 0 &&
                GameData.MUSICS.containsKey("GAMEPLAY_MUSIC")) {
            LocationMusicId = GameData.MUSICS.get("GAMEPLAY_MUSIC");
        }

        GameShell.playMusic(LocationMusicId, getContext());
    }

    public void CloseDialog() {
        if (Dialog != null) {
            Dialog.dismiss();
        }
        // The flag and the field are reset even when no dialog was open.
        GameShell.DialogOnScreen = false;
        Dialog = null;
    }

    private void callDevMods() {
        // Clears any pending battle first, so the redraw at the end does not start one.
        GameShell.Controller.CurrentIdBattle = 0;
        GameData.LoadDevMod(getContext())
                .Execute(getContext());
        // Cleared before updateScreen is called below. Otherwise updateScreen would call this
        // method again.
        GameShell.Character.CallDevMode = false;
        // Uses the same id 999 that ProcessAwaitingEvents lets through regardless of an event's
        // PossibleLocations.
        GameShell.Controller.updateGameFlow(999, requireContext()); //Special ID


        updateScreen();
    }
}

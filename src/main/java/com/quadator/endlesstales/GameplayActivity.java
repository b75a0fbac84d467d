/*
 * Hosts the gameplay screens inside the navigation host R.id.main and offers one method per
 * destination, passing ids in Bundle keys that the target fragments read. Navigation works with
 * GameShell's shared state: LastFragmentName and CurrentFragmentViewName decide how GoBack
 * returns, and Controller.NeedFlowUpdate is set whenever control comes back to the gameplay view.
 * Pausing drops queued events and stops event checks, and resuming re-registers this activity's
 * fragment manager. A battle opens as a dialog that saves the game first and navigates to the
 * battle view only when Fight is tapped.
 */
package com.quadator.endlesstales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.quadator.AppShell;
import com.quadator.endlesstales.classes.Battle;
import com.quadator.endlesstales.classes.InfoDisplay;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.ui.DisplayerInfoContent;
import com.quadator.endlesstales.ui.VitalityGauges;
import com.quadator.endlesstales.utils.LibUtils;

public class GameplayActivity extends AppCompatActivity {

    /**
     * The battle-start dialog opened by StartBattleScreen, kept so the Fight button can dismiss
     * it; null while none is open.
     */
    DialogFragment Dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super has used the bundle, so anything reading this bundle later in the
        // launch finds it empty.
        if (savedInstanceState != null) savedInstanceState.clear();
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetFullScreen();
        // Follows requestWindowFeature, because Android requires window features to be requested
        // before content is added and throws otherwise.
        setContentView(R.layout.activity_gameplay);

        GameShell.CurrentActivityViewName = "Gameplay";

        AppShell.AdManager.initialize(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music stops, pending events are discarded and both controller flags are cleared so
        // nothing keeps driving the game flow in the background; GoBack, ReturnToGameplay and
        // TravelTo set NeedFlowUpdate again.
        GameShell.pauseMusic();
        GameShell.EventQueue.clear();
        GameShell.Controller.CheckEvents = false;
        GameShell.Controller.NeedFlowUpdate = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so shared code uses this activity's fragment manager and not the one
        // InitialMenuActivity registered.
        GameShell.CurrentFragmentManager = getSupportFragmentManager();
        GameShell.resumeMusic();
        // Reapplied on resume because system UI visibility can be cleared while the activity is
        // away.
        SetFullScreen();
    }

    @Override
    public void onBackPressed() {
        //Back button is disabled
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode; the layout flags keep content
     * sized as if the bars were absent, so it does not jump when they briefly reappear.
     */
    public void SetFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void OpenInventory() {
        // "Gameplay" is not one of the names GoBack treats specially, so returning from the
        // inventory pops the back stack; OpenEquipments and OpenQuests leave the previous value in
        // place.
        GameShell.LastFragmentName = "Gameplay";
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewInventory);
    }

    public void OpenEquipments() {
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewEquipment);
    }

    public void OpenQuests() {
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewQuestBook);
    }

    public void OpenStats() {
        GameShell.LastFragmentName = "Gameplay";
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewStats);
    }

    public void OpenHorseStats() {
        GameShell.LastFragmentName = "Gameplay";
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewHorse);
    }

    public void OpenSkills() {
        GameShell.LastFragmentName = "Gameplay";
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewSkills);
    }

    public void SaveExit() {
        // Saving happens before leaving, and HasToLoadData tells the menu side to reload; finish
        // removes this activity so back cannot return to it.
        GameEngine.saveGame(getApplicationContext());
        GameShell.HasToLoadData = true;
        Intent myIntent = new Intent(this, InitialMenuActivity.class);
        startActivity(myIntent);
        finish();
    }

    public void GoBack() {
        // Set in both branches so the controller re-evaluates the flow once gameplay is showing
        // again.
        GameShell.Controller.NeedFlowUpdate = true;
        NavController vc = Navigation.findNavController(this, R.id.main);

        // With no back stack entry, or when the last screen was LevelUp, Map, Reader or Battle,
        // gameplay is opened by navigating instead of popping; for example LastFragmentName "Map"
        // leads to navigate(viewGameplay).
        if (vc.getCurrentBackStackEntry() == null || GameShell.LastFragmentName.equals("LevelUp")
                || GameShell.LastFragmentName.equals("Map")
                || GameShell.LastFragmentName.equals("Reader")
                || GameShell.LastFragmentName.equals("Battle")) {
            GameShell.LastFragmentName = GameShell.CurrentFragmentViewName;
            vc.navigate(R.id.viewGameplay);
        } else {
            GameShell.LastFragmentName = GameShell.CurrentFragmentViewName;
            // When nothing is left to pop, the activity itself closes.
            if (!vc.popBackStack()) finish();
        }
    }

    public void GoToViewMap() {
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewMap);
    }

    public void GoToViewReader(int iditem) {
        Bundle bundle = new Bundle();
        // The key "IdItem" must match the name the reader destination reads its argument from.
        bundle.putInt("IdItem", iditem);
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewReader, bundle);
    }

    public void GoToViewShop(int idshop) {
        Bundle bundle = new Bundle();
        bundle.putInt("idShop", idshop);
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewShop, bundle);
    }

    public void GoToCraft() {
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewCraft);
    }

    public void StartConversation(int id) {
        Bundle bundle = new Bundle();
        // ViewConversation.onCreate reads this same "idNpc" key; with no arguments it keeps IdNpc
        // at 0.
        bundle.putInt("idNpc", id);
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewConversation, bundle);
    }

    /**
     * Unlike GoBack, this always navigates to a fresh gameplay view and never pops the back stack.
     */
    public void ReturnToGameplay() {
        NavController vc = Navigation.findNavController(this, R.id.main);
        GameShell.LastFragmentName = GameShell.CurrentFragmentViewName;
        GameShell.Controller.NeedFlowUpdate = true;
        vc.navigate(R.id.viewGameplay);
    }

    public void TravelTo(int idlocation) {
        // The target id is stored for the controller to act on once the flow update runs after the
        // navigation.
        GameShell.Controller.AwaitingNewLocationId = idlocation;
        NavController vc = Navigation.findNavController(this, R.id.main);
        GameShell.Controller.NeedFlowUpdate = true;
        vc.navigate(R.id.viewGameplay);
    }

    public void UpdateGaugesBar() {
        View VitalitygaugesBox = findViewById(R.id.gameplay_vitality_gauges);
        // Only the gameplay layout contains the gauges, so on other screens this returns without
        // doing anything.
        if (VitalitygaugesBox == null)
            return; //if we are at Map or other fragment screen, the Gauges is not available
        try {
            VitalityGauges vgauges = (VitalityGauges) VitalitygaugesBox;
            vgauges.updateBars();
        } catch (Exception ex) {
           // ignored
        }
    }

    public void UpdateClock() {

        View toolbarBox = findViewById(R.id.toolbar_box);
        if (toolbarBox == null) return;

        // The clock advances only here and only when the toolbar exists, and it runs before
        // IsDayLight, HoursDisplay and Days are read so the display shows the updated time.
        GameEngine.controlGameClock();
        ImageView iconedaylight = toolbarBox.findViewById(R.id.toolbar_icone_daylight);
        if (GameShell.Controller.IsDayLight) {
            toolbarBox.setBackgroundColor(LibUtils.getColor("Primary", getApplicationContext()));
            if (iconedaylight != null)
                iconedaylight.setImageDrawable(LibUtils.getImageDrawable("icon_daytime", this));
        } else {
            toolbarBox.setBackgroundColor(LibUtils.getColor("ThemeNight", getApplicationContext()));
            if (iconedaylight != null)
                iconedaylight.setImageDrawable(LibUtils.getImageDrawable("icon_nighttime", this));
        }
        TextView clock = toolbarBox.findViewById(R.id.toolbar_info_hour);
        TextView days = toolbarBox.findViewById(R.id.toolbar_info_days);
        // Both text views must be present before either is written.
        if (clock != null && days != null) {
            clock.setText(GameShell.Controller.HoursDisplay);
            days.setText(LibUtils.getString("day", getApplicationContext()) + " " + GameShell.Controller.Days);
        }
    }

    public void StartBattleScreen(int idbattle) {
        // Ids of zero or below, and ids for which getBattle returns null, open nothing.
        if (idbattle <= 0) return;
        Battle b = GameEngine.getBattle(idbattle);
        if (b != null) {
            InfoDisplay infoDisplay = new InfoDisplay(getString(R.string.battlebegins), b.Name, null, R.drawable.battle_begin);
            Cnx_Button but = new Cnx_Button(this, 180, 60, 0, getString(R.string.Fight));
            // Fight closes the dialog, marks the player as battling and opens the battle view with
            // the id under "idBattle".
            but.setClick(v -> {
                //Close box
                if (Dialog != null) Dialog.dismiss();
                Dialog = null;
                GameShell.Controller.PlayerIsBattling = true;
                Bundle bundle = new Bundle();
                bundle.putInt("idBattle", idbattle);
                NavController vc = Navigation.findNavController(this, R.id.main);
                vc.navigate(R.id.viewBattle, bundle);
            });

            DisplayerInfoContent infoContent = new DisplayerInfoContent(this, infoDisplay, new Cnx_Button[]{but});
            Dialog = new ContentDialog().newInstance(infoContent, false);
            GameEngine.showDialog(Dialog);
            // The battle id is stored and the game saved while the dialog is still open, so the
            // save already records the pending battle before Fight is tapped.
            GameShell.Controller.CurrentIdBattle = idbattle;
            GameEngine.saveGame(getApplicationContext());
            GameShell.Controller.PlayerIsBattling = true;
            LibUtils.getSound("BATTLE_START", this, true);
        }
    }

    public void GoToCookingScreen() {
        NavController vc = Navigation.findNavController(this, R.id.main);
        vc.navigate(R.id.viewCooking);
    }
}

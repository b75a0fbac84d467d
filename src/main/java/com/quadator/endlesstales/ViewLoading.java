/*
 * Shows a loading screen with the character's name and a random tip, then prepares the game and
 * moves to the gameplay screen. onCreateView posts PrepareGame to the main thread's queue.
 * PrepareGame loads game data, checks gameplay integrity, restores saved statistics and sets the
 * gameplay variables. It then navigates after a short delay through the controller taken in
 * onResume, so that callback depends on onResume having run first.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.Statistics;
import com.quadator.endlesstales.utils.LibUtils;

public class ViewLoading extends Fragment {
    NavController NavController;
    View VIEW;

    //region <-- Basic Methods -->
    public static ViewLoading newInstance() {
        return new ViewLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavController = NavHostFragment.findNavController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VIEW = inflater.inflate(R.layout.fragment_loading, container, false);
        TextView LoadingTitle = VIEW.findViewById(R.id.txt_char_name);
        // Reads the name from GameShell.Character, so a character must already be set when this
        // screen is built.
        LoadingTitle.setText(getString(R.string.loadingstoryname,
                GameShell.Character.Name));
        TextView txttip = VIEW.findViewById(R.id.txt_tip);
        txttip.setText(LibUtils.getString("tip" + LibUtils.getRandom(1, 18), requireContext()));

        new Handler().post(this::PrepareGame);
        return VIEW;
    }

    protected void PrepareGame() {
        // The full one-second pause is kept only while data still has to be loaded; otherwise
        // navigation follows after 1 ms.
        final int TimeDelay = GameShell.HasToLoadData ? 1000 : 1;

        // If loading or the integrity check fails, nothing is scheduled and the screen stays on
        // loading.
        if (GameData.LoadGameData(getContext()) && GameEngine.getGameplayIntegrityCheck(requireContext())) {
            //Carga las estadisticas del personaje:
            PlayerCharacter character = GameShell.Character;
            // Statistics are stored per character under a key ending in its id; with none stored,
            // the character keeps the statistics it already has.
            Statistics stat = (Statistics) GameShell.getState("key_storage_statistics_" + character.ID_Character, Statistics.class, getContext());
            if(stat != null)
                character.Statistics = stat;

            GameEngine.setGameplayVariables(character, getContext());
            GameShell.Controller.updateGameFlow(0, getContext());
            new Handler().postDelayed(() -> {
                // The flag is cleared only when navigation happens, so later loads use the 1 ms
                // delay.
                GameShell.HasToLoadData = false;
                NavController.navigate(R.id.action_viewLoading_to_viewGameplay);
            }, TimeDelay);
        }
    }
    //endregion
}

/*
 * The main menu screen: it pulses the logo, plays a click sound on taps, and wires up the Play,
 * Options and Exit buttons. Each time the screen resumes, onResume resets GameShell, reloads its
 * caches, files and saved characters, keeps the NavController and starts the theme music. Play
 * reads GameShell.SavedChars: if it is non-empty, a dialog lists the characters, otherwise the
 * new-game destination opens. Picking a character stores it in GameShell, may submit its
 * experience to a leaderboard, and swaps this activity for GameplayActivity. Screen touch is
 * turned off around these transitions and turned back on afterwards.
 */
package com.quadator.endlesstales;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.quadator.endlesstales.adapters.CharactersAdapter;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.dialogs.ContentDialog;
import com.quadator.endlesstales.ui.DisplayerCharacters;
import com.quadator.endlesstales.utils.LibUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

public class ViewInitialMenu extends Fragment {

    /**
     * Sound handle from LibUtils.getSound, passed to GameShell.playSound on every tap; it stays 0
     * until onCreateView loads it.
     */
    int BUTTON_CLICK = 0;

    /**
     * Set in onResume and used by StartNewGame, so StartNewGame relies on onResume having run at
     * least once.
     */
    NavController NavController;

    public ViewInitialMenu() {
        // Required empty public constructor
    }

    public static ViewInitialMenu newInstance() {
        return new ViewInitialMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_initialmenu, container, false);

        BUTTON_CLICK = LibUtils.getSound("BUTTON_CLICK", requireContext());

        //Title
        ImageView ImgGameLogo = view.findViewById(R.id.game_logo);
        ImgGameLogo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pulse));

        // SavedChars is checked at tap time, so it reflects the last onResume reload; a null or
        // empty list goes straight to StartNewGame.
        view.findViewById(R.id.btn_play).setOnClickListener(v -> {
            GameShell.playSound(BUTTON_CLICK, requireContext());

            if (GameShell.SavedChars != null && GameShell.SavedChars.size() > 0) {
                SelectChar();
            } else
                StartNewGame();
        });

        view.findViewById(R.id.btn_options).setOnClickListener(v -> {
            GameShell.playSound(BUTTON_CLICK, requireContext());
            Navigation.findNavController(v).navigate(R.id.menuToOptions);
        });

        // Exit finishes the host activity without playing the click sound.
        view.findViewById(R.id.btn_exit).setOnClickListener(v -> requireActivity().finish());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so Play sees characters loaded at this point and
        // not data left from earlier in the session.
        GameShell.reset();
        GameShell.loadAllCacheAndFiles(requireContext());
        GameShell.loadCharacters(getContext());

        // Taken from the fragment rather than from a view, so StartNewGame can also navigate when
        // it is called from the dialog's tap callback.
        NavController = NavHostFragment.findNavController(this);
        //Play the music theme
        LibUtils.getMusic("endless_theme", requireContext(), true);
    }

    /**
     * Touch is blocked while the dialog is built and re-enabled once GameEngine.showDialog
     * returns.
     */
    public void SelectChar() {
        ContentDialog selectChar = new ContentDialog();
        GameEngine.setScreenTouchable(false, requireActivity());

        DisplayerCharacters Displayer = new DisplayerCharacters(requireContext(), GameShell.SavedChars, new CharactersAdapter.TapListenerAdapter() {
            @Override
            public void onTapPlayerCharacter(View v, PlayerCharacter character) {
                GameShell.playSound(BUTTON_CLICK, requireContext());
                // The dialog is closed before acting on the choice; a null character sends the
                // player to a new game instead of loading one.
                selectChar.Close();

                if (character != null)
                    startSavedGame(character);
                else
                    StartNewGame();
            }
        });
        selectChar.Title = getString(R.string.SelectChar);
        selectChar.ContentView = Displayer;

        GameEngine.showDialog(selectChar);
        GameEngine.setScreenTouchable(true, requireActivity());
    }

    /**
     * Makes the character the current one, optionally reports it, then starts GameplayActivity and
     * finishes this activity, so Back does not return to the menu.
     */
    public void startSavedGame(PlayerCharacter character) {
        GameEngine.setScreenTouchable(false, requireActivity());
        GameShell.setSelectedCharacter(character);

        // A score is submitted only when a signed-in account is stored. It reads
        // GameShell.Character, which is read after setSelectedCharacter.
        if (GameShell.GoogleAccountSignedIn != null) {
            LeaderboardsClient leaderboardsClient =
                    Games.getLeaderboardsClient(requireActivity(), GameShell.GoogleAccountSignedIn);

            // Submit the player's experience.
            leaderboardsClient.submitScore(getString(R.string.leaderboard_experience_leaderboard),
                    GameShell.Character.Experience
            );
        }

        // An exact, case-sensitive name match sets CallDevMode before gameplay starts.
        if (GameShell.Character.Name.equals("_cnxdev"))
            GameShell.Character.CallDevMode = true;

        // Create an intent to start the gameplay activity
        Intent gameplayIntent = new Intent(getActivity(), GameplayActivity.class);
        // Touch is re-enabled before the activity switch, so the flag is not left off.
        GameEngine.setScreenTouchable(true, requireActivity());
        startActivity(gameplayIntent);
        requireActivity().finish();
    }

    /**
     * Uses the stored NavController; a failed navigation is logged and shown as a toast. The
     * finally block turns touch back on whether or not navigation succeeded.
     */
    public void StartNewGame() {
        GameEngine.setScreenTouchable(false, requireActivity());

        try {
            NavController.navigate(R.id.menuToNewgame);
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
            LibUtils.showToast("Device ERROR: Please, Restart the application", requireContext());
        } finally {
            GameEngine.setScreenTouchable(true, requireActivity());
        }
    }
}

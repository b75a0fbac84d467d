/*
 * Runs the options screen. On creation it loads the music and effects volumes from the shared
 * preferences object, installing a default one when none exists. It then wires the buttons to
 * navigation, data erasure, the leaderboard, the store page, a video ad and the wiki page. Both
 * seek bars share one listener that tells them apart by view id. On every change that listener
 * updates the label and the preference field, applies the music volume to a playing player, and
 * saves the preferences.
 */
package com.quadator.endlesstales;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

import com.quadator.AppShell;
import com.quadator.endlesstales.classes.PlayerCharacter;
import com.quadator.endlesstales.classes.UserPreferences;
import com.quadator.endlesstales.dialogs.ConfirmationDialog;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.utils.LibUtils;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class ViewOptions extends Fragment {

	/**
	 * Both volumes use a 0–100 scale and stay at 100 unless stored preferences exist. The music
	 * value is divided by 100 before it reaches the player.
	 */
	int Music = 100;
	int Effects = 100;

	TextView TxtMusic;
	TextView TxtEffects;
	TextView TxtIsPremium;

	public ViewOptions() { }

	public static ViewOptions newInstance() {
		return new ViewOptions();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_options, container, false);

		GameShell.CurrentFragmentViewName = "Options";

		SeekBar musicBar = view.findViewById(R.id.MusicVolume);
		SeekBar effectsBar = view.findViewById(R.id.EffectsVolume);

		TxtMusic = view.findViewById(R.id.music_amount);
		TxtEffects = view.findViewById(R.id.effects_amount);
		TxtIsPremium = view.findViewById(R.id.txt_isPremium);

		// When Preferences is null, a new UserPreferences is installed so the seek bar listener
		// can write into it. In that case the fields keep their default of 100.
		if (GameShell.Controller.Preferences != null) {
			Music = GameShell.Controller.Preferences.MusicVolume;
			Effects = GameShell.Controller.Preferences.EffectsVolume;
		} else GameShell.Controller.Preferences = new UserPreferences();

		TxtMusic.setText(String.valueOf(Music));
		TxtEffects.setText(String.valueOf(Effects));

		// The progress is set before the listener is attached further down, so loading the stored
		// values does not trigger a save.
		musicBar.setProgress(Music);
		effectsBar.setProgress(Effects);

		@SuppressLint("CutPasteId") Cnx_Button btnBuyPremium = (Cnx_Button) view.findViewById(R.id.options_btn_buy_premium);

		view.findViewById(R.id.options_btn_back).setOnClickListener(v -> {
			try {
				// If navigation throws, for example when no NavController is found for the view,
				// the host activity is finished instead.
				Navigation.findNavController(v).navigate(R.id.optionsToMenu);
			} catch (Exception ee) {
				requireActivity().finish();
			}
		});
		view.findViewById(R.id.options_btn_erase).setOnClickListener(v -> onTapErase());
		view.findViewById(R.id.options_btn_leaderboard).setOnClickListener(v -> onTapLeaderboard());
		view.findViewById(R.id.options_btn_rate).setOnClickListener(v -> openGooglePlayApp());
		view.findViewById(R.id.options_btn_support_us).setOnClickListener(v -> openVideoAd());
		view.findViewById(R.id.options_btn_fandom).setOnClickListener(v -> goToFandomPage());

		musicBar.setOnSeekBarChangeListener(onBarChange);
		effectsBar.setOnSeekBarChangeListener(onBarChange);

		TextView txtGameVersion = view.findViewById(R.id.game_version);
		// The version text comes from the "VERSION" entry of GameShell.DeviceInfo.
		txtGameVersion.setText("Northwind Studio - Endless Tales - " + GameShell.DeviceInfo.get("VERSION"));

		return view;
	}

	//region Actions
	private void goToFandomPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://endless-tales.fandom.com/wiki/Endless_Tales_Wiki"));
		startActivity(intent);
	}

	/**
	 * Nothing is erased unless the user confirms. The per-character statistics entries must be
	 * cleared first, because they are keyed by the IDs in SavedChars, and that list is replaced
	 * with an empty one afterwards.
	 */
	public void onTapErase() {
		GameEngine.showDialog(LibUtils.getConfirmationDialog(requireContext(), getString(R.string.confirm), getString(R.string.sureEraseData), new ConfirmationDialog.ConfirmTapListeners() {
			@Override
			public void onYes() {
				for (PlayerCharacter character : GameShell.SavedChars)
					GameShell.saveState("key_storage_statistics_" + character.ID_Character, null, requireContext());

				GameShell.saveState(GameShell.STORAGE_CHARS, null, requireContext());
				GameShell.saveState(GameShell.STORAGE_PREFERENCES, null, requireContext());

				GameShell.Character = null;
				GameShell.SavedChars = new ArrayList<>();

				LibUtils.showToast("Data erased", Toast.LENGTH_SHORT, "error", requireContext());
			}
		}));
	}

	/**
	 * When signed in, the leaderboard intent is fetched asynchronously and launched only if the
	 * fetch succeeds. Otherwise a toast is shown, and sign-in is started only when the host is an
	 * InitialMenuActivity.
	 */
	public void onTapLeaderboard() {
		if (GameShell.GoogleAccountSignedIn != null) {
			Task<Intent> pendingIntentTask = Games.getLeaderboardsClient(requireActivity(), GameShell.GoogleAccountSignedIn).getLeaderboardIntent(getString(R.string.leaderboard_experience_leaderboard));

			pendingIntentTask.addOnSuccessListener(intent -> startActivityForResult(intent, AppShell.INTENT_GOOGLE_LEADERBOARD));
		} else {
			LibUtils.showToast("You need to sign in on Google Play.", requireContext());

			try {
				FragmentActivity activity = getActivity();
				if (activity instanceof InitialMenuActivity)
					((InitialMenuActivity) activity).performGooglePlaySignIn();

			} catch (Exception ignored) { }
		}
	}

	public void openGooglePlayApp() {
		// This uses the market scheme. When no installed app handles it, the
		// ActivityNotFoundException is swallowed and nothing happens.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quadator.endlesstales"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ignored) { }
	}

	public void openVideoAd() {
		// The callback shows the thank-you toast whatever isRewarded is.
		AppShell.AdManager.showAd(requireActivity(), isRewarded -> LibUtils.showToast(getString(R.string.thankYou), Toast.LENGTH_LONG, requireActivity()), getString(R.string.noVideoAd));
	}

	public void onTapBuyPremium() { }

	//endregion

	//region Events
	public final SeekBar.OnSeekBarChangeListener onBarChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (seekBar.getId() == R.id.MusicVolume) {
				Music = progress;
				TxtMusic.setText(String.valueOf(Music));
				GameShell.Controller.Preferences.MusicVolume = Music;

				if (GameShell.MusicPlayer != null) {
					// The volume is applied only while the player is playing; for example, a
					// progress of 50 sets 0.5F on both channels.
					if (GameShell.MusicPlayer.isPlaying()) GameShell.MusicPlayer.setVolume(Music / 100F, Music / 100F);
				}
			} else if (seekBar.getId() == R.id.EffectsVolume) {
				Effects = progress;
				TxtEffects.setText(String.valueOf(Effects));
				GameShell.Controller.Preferences.EffectsVolume = Effects;
			}

			// The whole preferences object is saved on every progress step of either bar.
			GameShell.saveState(GameShell.STORAGE_PREFERENCES, GameShell.Controller.Preferences, requireContext());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	//endregion
}

/*
 * Shows a readable item whose IdItem comes from the fragment arguments. On each resume it looks
 * the item up, runs its OnUse action, and fills in the title, the translated text and an optional
 * image. The back button returns to the inventory or the gameplay screen depending on
 * GameShell.LastFragmentName, then records "Reader" as the last fragment.
 */
package com.quadator.endlesstales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.quadator.endlesstales.classes.Item;
import com.quadator.endlesstales.utils.LibUtils;

public class ViewReader extends Fragment {

	/**
	 * A value of 0, which is also what a missing argument gives, leaves the screen unfilled.
	 */
	int IdItem = 0;

	TextView TitleDisplay;
	TextView TextDisplay;
	ImageView ImageDisplay;

	public ViewReader() { }

	public static ViewReader newInstance() {
		return new ViewReader();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) IdItem = getArguments().getInt("IdItem");
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reader, container, false);

		GameShell.CurrentFragmentViewName = "Reader";

		TitleDisplay = view.findViewById(R.id.reader_title);
		TextDisplay = view.findViewById(R.id.ReaderText);
		ImageDisplay = view.findViewById(R.id.reader_image);

		//region listeners
		view.findViewById(R.id.reader_btn_back).setOnClickListener(tappedView -> {
			NavController navController = Navigation.findNavController(tappedView);

			// The target depends on the screen that opened the reader. LastFragmentName is
			// overwritten only after navigating.
			if (GameShell.LastFragmentName.equals("Inventory")) navController.navigate(R.id.action_viewReader_to_viewInventory);
			else navController.navigate(R.id.action_viewReader_to_viewGameplay);

			GameShell.LastFragmentName = "Reader";
		});
		//endregion

		return view;
	}

	@Override public void onResume() {
		super.onResume();
		GameShell.CurrentFragmentViewName = "Reader";
		GameEngine.setScreenTouchable(true, requireActivity());
		updateScreen();
	}

	public void updateScreen() {
		if (IdItem > 0) {
			Item item = (Item) GameEngine.getItem(IdItem);
			if (item != null) {
				// OnUse runs on every resume, so returning to this screen runs it again.
				if (item.OnUse != null) item.OnUse.Execute(requireContext());

				TitleDisplay.setText(item.Name);
				TextDisplay.setText(LibUtils.translateFromJsonToStringsXml(item.ReaderText, requireContext()));

				// Without an image name the view is set to GONE, so it takes up no layout space.
				if (item.ReaderDisplayImg != null) {
					ImageDisplay.setVisibility(View.VISIBLE);

					ImageDisplay.setImageResource(LibUtils.getImage(item.ReaderDisplayImg, getContext()));
				} else ImageDisplay.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Builds the navigation actions that lead from the reader screen back to gameplay or to the
 * inventory. The back button uses the same two action ids.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewReaderDirections {
	private ViewReaderDirections() { }

	public static NavDirections actionViewReaderToViewGameplay() {
		return new ActionOnlyNavDirections(R.id.action_viewReader_to_viewGameplay);
	}

	public static NavDirections actionViewReaderToViewInventory() {
		return new ActionOnlyNavDirections(R.id.action_viewReader_to_viewInventory);
	}
}

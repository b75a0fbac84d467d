/*
 * Builds the navigation action that leads from the options screen back to the menu.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewOptionsDirections {
	private ViewOptionsDirections() { }

	public static NavDirections optionsToMenu() {
		return new ActionOnlyNavDirections(R.id.optionsToMenu);
	}
}

/*
 * Builds the navigation action that leads from the quest book screen to the gameplay screen.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewQuestBookDirections {
	private ViewQuestBookDirections() { }

	public static NavDirections actionViewQuestBookToViewGameplay() {
		return new ActionOnlyNavDirections(R.id.action_viewQuestBook_to_viewGameplay);
	}
}

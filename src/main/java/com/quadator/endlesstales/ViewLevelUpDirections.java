/*
 * Builds the single argument-free navigation action from the level-up screen to the stats screen.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewLevelUpDirections {
  private ViewLevelUpDirections() {
  }

  public static NavDirections actionViewLevelUpToViewStats() {
    return new ActionOnlyNavDirections(R.id.action_viewLevelUp_to_viewStats);
  }
}

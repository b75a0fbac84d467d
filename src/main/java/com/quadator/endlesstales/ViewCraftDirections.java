/*
 * Navigation directions from the craft view, with one action leading to the gameplay view.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewCraftDirections {
  private ViewCraftDirections() {
  }

  /**
   * Builds an argument-free navigation action for moving to the gameplay view.
   */
  public static NavDirections actionViewCraftToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewCraft_to_viewGameplay);
  }
}

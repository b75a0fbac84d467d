/*
 * Builds the two argument-free navigation actions out of the map screen, one to the inventory and
 * one to the gameplay screen.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewMapDirections {
  private ViewMapDirections() {
  }

  public static NavDirections actionViewMapToViewInventory() {
    return new ActionOnlyNavDirections(R.id.action_viewMap_to_viewInventory);
  }

  public static NavDirections actionViewMapToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewMap_to_viewGameplay);
  }
}

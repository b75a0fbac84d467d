/*
 * Supplies the navigation action leading from the mount screen to the gameplay screen.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewMountDirections {
  private ViewMountDirections() {
  }

  public static NavDirections actionViewHorseToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewHorse_to_viewGameplay);
  }
}

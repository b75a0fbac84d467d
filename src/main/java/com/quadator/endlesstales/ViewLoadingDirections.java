/*
 * Builds the single argument-free navigation action from the loading screen to the gameplay
 * screen.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewLoadingDirections {
  private ViewLoadingDirections() {
  }

  public static NavDirections actionViewLoadingToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewLoading_to_viewGameplay);
  }
}

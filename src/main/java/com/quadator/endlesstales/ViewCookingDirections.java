/*
 * Supplies the navigation action that leaves the cooking screen and moves to the gameplay screen.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewCookingDirections
{
  private ViewCookingDirections() {}

  public static NavDirections actionViewCookingToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewCooking_to_viewGameplay);
  }
}

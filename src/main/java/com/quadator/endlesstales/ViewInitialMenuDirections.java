/*
 * Static factories for the two argument-free navigation actions that leave the initial menu, to
 * options and to a new game; the class itself cannot be instantiated.
 */
package com.quadator.endlesstales;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewInitialMenuDirections {
  private ViewInitialMenuDirections() {
  }

  @NonNull
  public static NavDirections menuToOptions() {
    return new ActionOnlyNavDirections(R.id.menuToOptions);
  }

  @NonNull
  public static NavDirections menuToNewgame() {
    return new ActionOnlyNavDirections(R.id.menuToNewgame);
  }
}

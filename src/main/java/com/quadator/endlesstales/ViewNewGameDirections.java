/*
 * Supplies the navigation action that returns from the new-game screen to the menu.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewNewGameDirections {
  private ViewNewGameDirections() {
  }

  public static NavDirections newGameToMenu() {
    return new ActionOnlyNavDirections(R.id.newGameToMenu);
  }
}

/*
 * Navigation directions from the battle view, giving the action that leads back to the gameplay
 * view.
 */
package com.quadator.endlesstales;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewBattleDirections {
  private ViewBattleDirections() {
  }

  @NonNull
  public static NavDirections actionViewBattleToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewBattle_to_viewGameplay);
  }
}

/*
 * Supplies the single navigation action from the equipment screen back to gameplay, as
 * argument-free directions holding only its action id.
 */
package com.quadator.endlesstales;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewEquipmentDirections {
  private ViewEquipmentDirections() {
  }

  @NonNull
  public static NavDirections actionViewEquipmentToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewEquipment_to_viewGameplay);
  }
}

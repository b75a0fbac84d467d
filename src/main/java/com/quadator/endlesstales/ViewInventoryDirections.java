/*
 * Static NavDirections factories for the actions leaving the inventory screen: three without
 * arguments and one to the reader that carries an int IdItem. The reader action keeps its argument
 * in a map; getArguments always writes IdItem, defaulting to 0. Equality checks whether IdItem was
 * set, its value and the action id.
 */
package com.quadator.endlesstales;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class ViewInventoryDirections {
  private ViewInventoryDirections() {
  }

  @NonNull
  public static NavDirections actionViewInventoryToViewEquipment() {
    return new ActionOnlyNavDirections(R.id.action_viewInventory_to_viewEquipment);
  }

  @NonNull
  public static NavDirections actionViewInventoryToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewInventory_to_viewGameplay);
  }

  @NonNull
  public static NavDirections actionViewInventoryToViewMap() {
    return new ActionOnlyNavDirections(R.id.action_viewInventory_to_viewMap);
  }

  @NonNull
  public static ActionViewInventoryToViewReader actionViewInventoryToViewReader() {
    return new ActionViewInventoryToViewReader();
  }

  /**
   * Built through the factory; setIdItem returns the same instance so calls can be chained.
   */
  public static class ActionViewInventoryToViewReader implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewInventoryToViewReader() {
    }

    @NonNull
    public ActionViewInventoryToViewReader setIdItem(int idItem) {
      this.arguments.put("IdItem", idItem);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The bundle always has the IdItem key, so the destination can read it without a presence
      // check.
      if (arguments.containsKey("IdItem")) {
        int IdItem = (int) arguments.get("IdItem");
        __result.putInt("IdItem", IdItem);
      } else {
        __result.putInt("IdItem", 0);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_viewInventory_to_viewReader;
    }

    @SuppressWarnings("unchecked")
    public int getIdItem() {
      // Unboxes the stored value. When IdItem was never set it is 0, as in the bundle.
      // equals, hashCode and toString depend on this too.
      return arguments.containsKey("IdItem") ? (int) arguments.get("IdItem") : 0;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionViewInventoryToViewReader that = (ActionViewInventoryToViewReader) object;
      // An unset IdItem and one set explicitly to 0 compare unequal even though both report 0;
      // their hash codes still match.
      if (arguments.containsKey("IdItem") != that.arguments.containsKey("IdItem")) {
        return false;
      }
      if (getIdItem() != that.getIdItem()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, IdItem 5 gives 31 * 1 + 5 = 36, and the result is then 36 * 31 plus the
      // action id.
      result = 31 * result + getIdItem();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionViewInventoryToViewReader(actionId=" + getActionId() + "){"
          + "IdItem=" + getIdItem()
          + "}";
    }
  }
}

/*
 * Builds navigation directions for the actions that lead from the gameplay screen. Destinations
 * that need no data get an ActionOnlyNavDirections holding only the action id. The conversation,
 * shop, reader, horse and battle destinations each get a nested class that stores one integer
 * argument in a map through a chainable setter and turns it into a Bundle in getArguments, writing
 * 0 when the setter was never called. Private constructors mean instances come only from the
 * static factory methods; for example, actionViewGameplayToViewShop().setIdShop(7) yields a Bundle
 * holding idShop = 7.
 */
package com.quadator.endlesstales;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class ViewGameplayDirections {
  /**
   * The private constructor leaves the class as a holder of static factory methods only.
   */
  private ViewGameplayDirections() {
  }

  /**
   * Argument-free actions like this one return ActionOnlyNavDirections, whose getArguments is an
   * empty Bundle.
   */
  @NonNull
  public static NavDirections actionViewGameplayToViewQuestBook() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewQuestBook);
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewInventory() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewInventory);
  }

  /**
   * Returns a fresh builder with no idNpc stored; callers chain setIdNpc before navigating,
   * otherwise the destination receives 0.
   */
  @NonNull
  public static ActionViewGameplayToViewConversation actionViewGameplayToViewConversation() {
    return new ActionViewGameplayToViewConversation();
  }

  @NonNull
  public static ActionViewGameplayToViewShop actionViewGameplayToViewShop() {
    return new ActionViewGameplayToViewShop();
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewCraft() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewCraft);
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewCooking() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewCooking);
  }

  @NonNull
  public static ActionViewGameplayToViewReader actionViewGameplayToViewReader() {
    return new ActionViewGameplayToViewReader();
  }

  @NonNull
  public static ActionViewGameplayToViewHorse actionViewGameplayToViewHorse() {
    return new ActionViewGameplayToViewHorse();
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewEquipment() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewEquipment);
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewSkills() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewSkills);
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewStats() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewStats);
  }

  @NonNull
  public static ActionViewGameplayToViewBattle actionViewGameplayToViewBattle() {
    return new ActionViewGameplayToViewBattle();
  }

  @NonNull
  public static NavDirections actionViewGameplayToViewMap() {
    return new ActionOnlyNavDirections(R.id.action_viewGameplay_to_viewMap);
  }

  /**
   * Directions to the conversation screen carrying the id of the NPC to talk to under the Bundle
   * key "idNpc".
   */
  public static class ActionViewGameplayToViewConversation implements NavDirections {
    /**
     * Keyed by argument name; an entry exists only after the setter ran, which is how getArguments
     * tells a set value from an unset one.
     */
    private final HashMap arguments = new HashMap();

    private ActionViewGameplayToViewConversation() {
    }

    /**
     * Returns this so the call can be chained onto the factory method; a second call overwrites
     * the stored id.
     */
    @NonNull
    public ActionViewGameplayToViewConversation setIdNpc(int idNpc) {
      this.arguments.put("idNpc", idNpc);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An absent key becomes 0 in the Bundle rather than being left out, so the destination
      // always finds the argument.
      if (arguments.containsKey("idNpc")) {
        int idNpc = (int) arguments.get("idNpc");
        __result.putInt("idNpc", idNpc);
      } else {
        __result.putInt("idNpc", 0);
      }
      return __result;
    }

    /**
     * Reads the map directly without the 0 default that getArguments applies, so it relies on
     * setIdNpc having been called.
     */
    public int getIdNpc() {
      return (int) arguments.get("idNpc");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionViewGameplayToViewConversation that = (ActionViewGameplayToViewConversation) object;
      if (arguments.containsKey("idNpc") != that.arguments.containsKey("idNpc")) {
        return false;
      }
      if (getIdNpc() != that.getIdNpc()) {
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
      result = 31 * result + getIdNpc();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      return "ActionViewGameplayToViewConversation(actionId=" + getActionId() + "){"
          + "idNpc=" + getIdNpc()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewGameplay_to_viewConversation;
    }
  }

  /**
   * Directions to the shop screen, carrying the shop id under the key "idShop" with the same set,
   * default-to-0 and equality rules as the conversation directions.
   */
  public static class ActionViewGameplayToViewShop implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewGameplayToViewShop() {
    }

    @NonNull
    public ActionViewGameplayToViewShop setIdShop(int idShop) {
      this.arguments.put("idShop", idShop);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("idShop")) {
        int idShop = (int) arguments.get("idShop");
        __result.putInt("idShop", idShop);
      } else {
        __result.putInt("idShop", 0);
      }
      return __result;
    }

    /**
     * Like the other getters, returns the raw stored value with no default, so setIdShop must have
     * been called first.
     */
    public int getIdShop() {
      return (int) arguments.get("idShop");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionViewGameplayToViewShop that = (ActionViewGameplayToViewShop) object;
      if (arguments.containsKey("idShop") != that.arguments.containsKey("idShop")) {
        return false;
      }
      if (getIdShop() != that.getIdShop()) {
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
      result = 31 * result + getIdShop();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      return "ActionViewGameplayToViewShop(actionId=" + getActionId() + "){"
          + "idShop=" + getIdShop()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewGameplay_to_viewShop;
    }
  }

  /**
   * Directions to the reader screen carrying an item id; the Bundle key is "IdItem" with a capital
   * I, and it must match the destination's argument name exactly.
   */
  public static class ActionViewGameplayToViewReader implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewGameplayToViewReader() {
    }

    @NonNull
    public ActionViewGameplayToViewReader setIdItem(int idItem) {
      this.arguments.put("IdItem", idItem);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // When setIdItem was never called, the reader receives IdItem = 0.
      if (arguments.containsKey("IdItem")) {
        int IdItem = (int) arguments.get("IdItem");
        __result.putInt("IdItem", IdItem);
      } else {
        __result.putInt("IdItem", 0);
      }
      return __result;
    }

    public int getIdItem() {
      return (int) arguments.get("IdItem");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionViewGameplayToViewReader that = (ActionViewGameplayToViewReader) object;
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
      result = 31 * result + getIdItem();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      return "ActionViewGameplayToViewReader(actionId=" + getActionId() + "){"
          + "IdItem=" + getIdItem()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewGameplay_to_viewReader;
    }
  }

  /**
   * Directions to the horse screen carrying a mount id under the capitalised key "IdMount",
   * following the same pattern as the other argument classes.
   */
  public static class ActionViewGameplayToViewHorse implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewGameplayToViewHorse() {
    }

    @NonNull
    public ActionViewGameplayToViewHorse setIdMount(int idMount) {
      this.arguments.put("IdMount", idMount);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("IdMount")) {
        int IdMount = (int) arguments.get("IdMount");
        __result.putInt("IdMount", IdMount);
      } else {
        __result.putInt("IdMount", 0);
      }
      return __result;
    }

    public int getIdMount() {
      return (int) arguments.get("IdMount");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionViewGameplayToViewHorse that = (ActionViewGameplayToViewHorse) object;
      if (arguments.containsKey("IdMount") != that.arguments.containsKey("IdMount")) {
        return false;
      }
      if (getIdMount() != that.getIdMount()) {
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
      // The hash mixes the mount id first and the action id second, matching the fields compared
      // in equals.
      result = 31 * result + getIdMount();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      return "ActionViewGameplayToViewHorse(actionId=" + getActionId() + "){"
          + "IdMount=" + getIdMount()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewGameplay_to_viewHorse;
    }
  }

  /**
   * Directions to the battle screen carrying the battle id under the key "idBattle"; an unset id
   * reaches the destination as 0.
   */
  public static class ActionViewGameplayToViewBattle implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewGameplayToViewBattle() {
    }

    @NonNull
    public ActionViewGameplayToViewBattle setIdBattle(int idBattle) {
      this.arguments.put("idBattle", idBattle);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("idBattle")) {
        int idBattle = (int) arguments.get("idBattle");
        __result.putInt("idBattle", idBattle);
      } else {
        __result.putInt("idBattle", 0);
      }
      return __result;
    }

    public int getIdBattle() {
      return (int) arguments.get("idBattle");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionViewGameplayToViewBattle that = (ActionViewGameplayToViewBattle) object;
      if (arguments.containsKey("idBattle") != that.arguments.containsKey("idBattle")) {
        return false;
      }
      // Compared only after both sides agree on whether the id was set at all.
      if (getIdBattle() != that.getIdBattle()) {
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
      result = 31 * result + getIdBattle();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    @NonNull
    public String toString() {
      return "ActionViewGameplayToViewBattle(actionId=" + getActionId() + "){"
          + "idBattle=" + getIdBattle()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewGameplay_to_viewBattle;
    }
  }
}

/*
 * Navigation directions from the conversation view, providing the action that onSayBye uses to
 * return to gameplay.
 */
package com.quadator.endlesstales;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewConversationDirections {
  private ViewConversationDirections() {
  }

  @NonNull
  public static NavDirections actionViewConversationToViewGameplay() {
    return new ActionOnlyNavDirections(R.id.action_viewConversation_to_viewGameplay);
  }
}

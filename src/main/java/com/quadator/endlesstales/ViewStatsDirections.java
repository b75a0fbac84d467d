/*
 * Static factories for the two navigation actions leaving the stats screen; each wraps an action
 * id in an ActionOnlyNavDirections, so no arguments are passed.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewStatsDirections {
    private ViewStatsDirections() {
    }

    public static NavDirections actionViewStatsToViewLevelUp() {
        return new ActionOnlyNavDirections(R.id.action_viewStats_to_viewLevelUp);
    }

    public static NavDirections actionViewStatsToViewGameplay() {
        return new ActionOnlyNavDirections(R.id.action_viewStats_to_viewGameplay);
    }
}

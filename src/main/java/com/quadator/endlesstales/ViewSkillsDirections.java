/*
 * Provides the navigation action from the skills screen back to gameplay through its only static
 * factory.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewSkillsDirections {

    private ViewSkillsDirections() {
    }

    public static NavDirections actionViewSkillsToViewGameplay() {
        return new ActionOnlyNavDirections(R.id.action_viewSkills_to_viewGameplay);
    }
}

/*
 * Provides the navigation action from the shop screen to gameplay; the private constructor leaves
 * only the static factory.
 */
package com.quadator.endlesstales;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class ViewShopDirections {

    private ViewShopDirections() {
    }

    public static NavDirections actionViewShopToViewGameplay() {
        return new ActionOnlyNavDirections(R.id.action_viewShop_to_viewGameplay);
    }
}

/*
 * Pager for the building info pages, with the pager and its cell both aligned to the left.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.dralevia.sandship.game.ui.refactored.util.NavigationPagerAdapter;

public class BuildingInfoPager extends NavigationPagerAdapter {

    public BuildingInfoPager() {
        left();
        cell.left();
    }
}

/*
 * Pager that left-aligns itself and its cell and builds all of its pages in one call.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.NavigationPagerAdapter;

import java.util.Iterator;

public class BuildingColorPager extends NavigationPagerAdapter {

    public BuildingColorPager() {
        left();
        cell.left();
    }

    /**
     * Calls build on every page in order; AbstractBuildingColorPage's build does nothing.
     */
    public void build() {
        Iterator<Navigation.IPage> iterator = pages.iterator();
        while (iterator.hasNext()) {
            iterator.next().build();
        }
    }
}

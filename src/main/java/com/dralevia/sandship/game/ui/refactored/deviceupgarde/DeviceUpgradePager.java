/*
 * Pager adapter whose only change is aligning its inherited page cell to the top.
 */
package com.dralevia.sandship.game.ui.refactored.deviceupgarde;

import com.dralevia.sandship.game.ui.refactored.util.NavigationPagerAdapter;

public class DeviceUpgradePager extends NavigationPagerAdapter {
    public DeviceUpgradePager() {
        super();

        cell.top();
    }
}

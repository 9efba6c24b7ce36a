/*
 * Lets a page receive the device component ID it should display.
 */
package com.dralevia.sandship.game.ui.refactored.deviceupgarde;

import com.dralevia.sandship.runtime.components.ComponentID;

public interface DeviceUpgradeTabSelectionListener {

    void updateFromData(ComponentID ec);
}

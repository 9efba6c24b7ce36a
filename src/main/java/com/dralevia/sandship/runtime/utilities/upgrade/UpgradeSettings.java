package com.dralevia.sandship.runtime.utilities.upgrade;

/**
 * Constants only; every building shares the same level cap of 23.
 */
public final class UpgradeSettings {

    /**
     * The max level for each building
     */
    public final static int MAX_BUILDING_LEVEL = 23;

}

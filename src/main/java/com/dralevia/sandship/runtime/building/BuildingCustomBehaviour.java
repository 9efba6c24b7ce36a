package com.dralevia.sandship.runtime.building;

/**
 * Per-building hook that is called whenever a building reaches a new level.
 */
public interface BuildingCustomBehaviour {
    /**
     * Called every time when building gets levels. "levelID" is the string id of the level,
     * that was upgraded to
     * @param levelID is the ID of the building level going to be upgraded to
     */
    void levelUp(String levelID);
}

/*
 * Declares throughput work: computing it for one building, queuing building ids to check,
 * optionally after a delay, and pausing or resuming the checks.
 */
package com.dralevia.sandship.game.controllers;

public interface IThroughputController {
    void calculateThroughput(String buildingId, boolean startBuilding, String underwellConfigVersion);
    void addBuildingToCheck(String guid);
    void addBuildingToCheck(String guid, float delay);
    void pauseChecking();
    void resumeChecking();

    void checkForThroughputs();
}

/*
 * Consumable target whose active consumables are the transporter consumables of the player
 * controller. Each call forwards to getTransporterConsumables and returns that array directly,
 * with no caching.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.IPlayerController;

public class TransporterConsumableTarget implements ConsumableTarget {

    private IPlayerController playerController;

    public TransporterConsumableTarget(IPlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public Array<ComponentID> getActiveConsumables() {
        return playerController.getTransporterConsumables();
    }
}

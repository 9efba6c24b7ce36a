/*
 * Client-side setup for consumable compatibility, filling in the base class's lookup hooks from
 * the live game API. Building, transporter and ship-VFX targets and the contract provider are all
 * reached through the current player controller, and components come from the component library.
 * Active world events come through one adapter object. The adapter reads the events anew on every
 * call, so nothing returned here is a snapshot.
 */
package com.dralevia.sandship.game.consumables;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility.ConsumableCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ContractConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ShipVfxConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.TransporterConsumableTarget;
import com.dralevia.sandship.runtime.controllers.IContractProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;

public class ConsumableCompatibilityClient extends ConsumableCompatibility {

    /**
     * Created once and holds no events itself. Each getCurrentGameEvents call asks the player for
     * the world events active at that moment.
     */
    private GameEventsProvider gameEventsProvider = new GameEventsProvider() {
        @Override
        public Iterable<String> getCurrentGameEvents() {
            return Sandship.API().Player().getCurrentActiveWorldEvents();
        }
    };

    public ConsumableCompatibilityClient() {
        // Field initializers run before this body, so the events adapter above already exists when
        // init() runs.
        init();
    }

    @Override
    protected BuildingConsumableTarget getBuildingConsumableTarget(String uniqueId) {
        return getPlayerController().getBuildingConsumableTarget(uniqueId);
    }

    @Override
    protected ContractConsumableTarget getContractConsumableTarget(int contractSlot) {
        return getContractProvider().getContractConsumableTarget(contractSlot);
    }

    @Override
    protected TransporterConsumableTarget getTransporterConsumableTarget() {
        return getPlayerController().getTransporterConsumableTarget();
    }

    @Override
    protected ShipVfxConsumableTarget getShipVfxConsumableTarget() {
        return getPlayerController().getShipVfxConsumableTarget();
    }

    @Override
    protected GameEventsProvider getCurrentEvents() {
        return gameEventsProvider;
    }

    @Override
    protected ComponentLibrary getComponentLibrary() {
        return Sandship.API().Components();
    }

    @Override
    protected IContractProvider getContractProvider() {
        // Contracts are reached through the player controller. Contract targets therefore follow
        // whichever controller getPlayerController returns, not a stored reference.
        return getPlayerController().getContractProvider();
    }

    @Override
    protected IPlayerController getPlayerController() {
        return Sandship.API().Player();
    }

}

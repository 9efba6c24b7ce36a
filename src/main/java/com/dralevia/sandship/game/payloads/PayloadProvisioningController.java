/*
 * Turns server payload results and consumable items into changes to the game state. Three maps are
 * filled once in the constructor, and each picks a handler by the exact runtime class of a payload
 * or consumable model: provisioners grant rewards, consume handlers apply a consumable's effect,
 * and deactivate handlers undo it. consumeConsumable marks a model consumed under a fresh job ID,
 * runs the matching handler, fires a ConsumableConsumedEvent and returns that job ID.
 * deactivateConsumable later finds the model by that job ID and reverses the effect. The work goes
 * through the global Sandship.API() services for the player, ship, events and UI.
 */
package com.dralevia.sandship.game.payloads;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ShipVFXConsumable;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ContractConsumableTarget;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.controllers.IPayloadProvisioningController;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.building.BuildingAddedEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ConsumableProcessEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

import java.util.UUID;

public class PayloadProvisioningController implements IPayloadProvisioningController {
    private static final Logger logger = LoggerFactory.getLogger(PayloadProvisioningController.class);
    /**
     * Keyed by the exact payload class, because lookups pass the object's getClass(); a subclass
     * of a registered class finds no entry.
     */
    private ObjectMap<Class<? extends PayloadDataObjects.PayloadResultData>, Provisioner<?>> handlers = new ObjectMap<>();
    /**
     * Keyed by the concrete consumable model class. Unlike the payload map, a missing entry here
     * makes the getters throw instead of returning null.
     */
    private ObjectMap<Class<? extends ConsumableModel>, ConsumableHandler<?, ?>> consumableHandlers = new ObjectMap<>();
    private ObjectMap<Class<? extends ConsumableModel>, ConsumableDeactivateHandler<?, ?>> consumableDeactivateHandlers = new ObjectMap<>();

    public PayloadProvisioningController() {
        PayloadProvisioningController controller = this;
        register(PayloadDataObjects.CreditRewardPayloadData.class, controller::giveCredits);
        register(PayloadDataObjects.CrystalRewardPayloadData.class, controller::giveCrystals);
        register(PayloadDataObjects.TrophyRewardPayloadData.class, controller::giveTrophy);
        register(PayloadDataObjects.ResourceRewardPayloadData.class, controller::giveResources);
        register(PayloadDataObjects.ChestRewardPayloadData.class, controller::giveChests);
        register(PayloadDataObjects.MessageRewardPayloadData.class, controller::giveMessage);
        register(PayloadDataObjects.ConsumableResultData.class, controller::giveConsumable);
        register(PayloadDataObjects.BuildingPayloadResultData.class, controller::giveBuilding);
        register(PayloadDataObjects.ChestDoublerPayloadResultData.class, controller::giveDoubleChest);
        // The container provisioner looks each element up in this same map, so a container can
        // hold any registered payload type, other containers included.
        register(PayloadDataObjects.PayloadResultArrayContainer.class, controller::giveContainer);

        registerConsumableHandler(ContractConsumableModel.class, controller::consumeContractConsumable);
        registerConsumableHandler(TransporterConsumableModel.class, controller::consumeTransporterConsumable);
        registerConsumableHandler(BuildingConsumableModel.class, controller::consumeBuildingConsumable);
        registerConsumableHandler(ShipVFXConsumable.class, controller::consumeShipVfxConsumable);

        registerConsumableDeactivateHandler(ContractConsumableModel.class, controller::deactivateContractConsumable);
        registerConsumableDeactivateHandler(TransporterConsumableModel.class, controller::deactivateTransporterConsumable);
        registerConsumableDeactivateHandler(BuildingConsumableModel.class, controller::deactivateBuildingConsumable);
        registerConsumableDeactivateHandler(ShipVFXConsumable.class, controller::deactivateShipVfxConsumable);
    }

    /**
     * The shared type parameter pairs each class with a provisioner for that same class, which is
     * what the unchecked casts in getProvisioner and consumePayloadResult rely on. Registering a
     * class a second time replaces its earlier provisioner.
     */
    private <T extends PayloadDataObjects.PayloadResultData> void register(Class<T> payloadClass, Provisioner<T> provisioner) {
        handlers.put(payloadClass, provisioner);
    }

    private <T extends ConsumableModel, C extends PayloadDataObjects.ConsumableConsumeParam> void registerConsumableHandler(Class<T> consumableClass, ConsumableHandler<T, C> handler) {
        consumableHandlers.put(consumableClass, handler);
    }

    private <T extends ConsumableModel, C extends PayloadDataObjects.ConsumableConsumeParam> void registerConsumableDeactivateHandler(Class<T> consumableClass, ConsumableDeactivateHandler<T, C> handler) {
        consumableDeactivateHandlers.put(consumableClass, handler);
    }

    /**
     * Returns false for an unregistered class instead of throwing, so callers can check before
     * calling consumePayloadResult, which throws on a miss.
     */
    public boolean supportsPayload(Class<? extends PayloadDataObjects.PayloadResultData> payloadClass) {
        Provisioner<?> provisioner = getProvisioner(payloadClass);
        return provisioner != null;
    }

    private void giveCredits(PayloadDataObjects.CreditRewardPayloadData resultData, PayloadSource source) {
        // Credits are added to the PERMANENT warehouse through the call that bypasses the limit,
        // and the payload source is passed along with the amount.
        Sandship.API().Player().addCoinsBypassingLimit(resultData.getTotalCredits(), WarehouseType.PERMANENT, source);
    }

    private void giveCrystals(PayloadDataObjects.CrystalRewardPayloadData resultData, PayloadSource source) {
        Sandship.API().Player().addCrystals(resultData.getTotalCrystals(), source);
    }

    private void giveTrophy(PayloadDataObjects.TrophyRewardPayloadData resultData, PayloadSource source) {
        Sandship.API().Player().addTrophy(resultData.getTrophyID(), resultData.getTotalTrophies());
    }

    private void giveResources(PayloadDataObjects.ResourceRewardPayloadData resultData, PayloadSource source) {
        // Each entry maps a resource component ID to an amount, and the entries are added one at a
        // time as permanent materials.
        for (ObjectMap.Entry<ComponentID, Integer> entry: resultData.getResources()) {
            Sandship.API().Player().getWarehouse().putPermMaterial(entry.key, entry.value);
        }
    }

    private void giveConsumable(PayloadDataObjects.ConsumableResultData resultData, PayloadSource source) {
        // One model is created per unique ID, and all of them share the payload's single
        // consumable ID. For example, two unique IDs give two models and two
        // ConsumableProcessEvents.
        for (String consumableUniqueId : resultData.getConsumableIDs()) {
            ConsumableModel consumableModel = Sandship.API().Player().processConsumableModel(resultData.getConsumableID());
            consumableModel.setUniqueID(consumableUniqueId);
            // Events come from a pool through obtainFreeEvent and are filled in before fireEvent.
            ConsumableProcessEvent consumableProcessEvent = Sandship.API().Events().obtainFreeEvent(ConsumableProcessEvent.class);
            consumableProcessEvent.setConsumableID(resultData.getConsumableID());
            consumableProcessEvent.setConsumableUniqueID(consumableUniqueId);
            Sandship.API().Events().fireEvent(consumableProcessEvent);
        }
    }

    private void giveBuilding(PayloadDataObjects.BuildingPayloadResultData resultData, PayloadSource source) {
        // Builds a controller from the building type ID and unique ID, then announces the new
        // building to listeners through a BuildingAddedEvent.
        BuildingController buildingControllerForBuildingID = BuildingController.createBuildingControllerForBuildingID(resultData.getBuildingID(), resultData.getBuildingUniqueID());
        BuildingAddedEvent buildingAddedEvent = Sandship.API().Events().obtainFreeEvent(BuildingAddedEvent.class);
        buildingAddedEvent.set(buildingControllerForBuildingID.getBuilding());
        Sandship.API().Events().fireEvent(buildingAddedEvent);
    }

    private void giveChests(PayloadDataObjects.ChestRewardPayloadData resultData, PayloadSource source) {

    }

    private void giveDoubleChest(PayloadDataObjects.ChestDoublerPayloadResultData resultData, PayloadSource source) {

    }

    private void giveMessage(PayloadDataObjects.MessageRewardPayloadData resultData, PayloadSource source) {

    }

    private <T extends PayloadDataObjects.PayloadResultData> void giveContainer(PayloadDataObjects.PayloadResultArrayContainer resultData, PayloadSource source) {
        // Elements are provisioned in array order, and each one gets the container's own source.
        for (int i = 0; i < resultData.getPayloadResultData().size; i++) {
            PayloadDataObjects.PayloadResultData payloadResultData = resultData.getPayloadResultData().get(i);
            // The lookup uses each element's own runtime class, so the different payload types in
            // one container each reach their own provisioner.
            Provisioner<T> provisioner = (Provisioner<T>) getProvisioner(payloadResultData.getClass());
            provisioner.provisionPayloadData((T) payloadResultData, source);
        }
    }

    private <T extends PayloadDataObjects.PayloadResultData> Provisioner<T> getProvisioner(Class<T> payloadClass) {
        return (Provisioner<T>) handlers.get(payloadClass);
    }

    private <T extends ConsumableModel, C extends PayloadDataObjects.ConsumableConsumeParam> ConsumableHandler<T, C> getConsumableHandler(Class<T> consumableClass) {
        // A missing handler counts as a programming error and raises a GdxRuntimeException that
        // names the class.
        ConsumableHandler<T, C> handler = (ConsumableHandler<T, C>) consumableHandlers.get(consumableClass);
        if (handler == null) {
            throw new GdxRuntimeException("No consumable handler found for " + consumableClass);
        }
        return handler;
    }

    private <T extends ConsumableModel, C extends PayloadDataObjects.ConsumableConsumeParam> ConsumableDeactivateHandler<T, C> getConsumableDeactivateHandler(Class<T> consumableClass) {
        ConsumableDeactivateHandler<T, C> handler = (ConsumableDeactivateHandler<T, C>) consumableDeactivateHandlers.get(consumableClass);
        if (handler == null) {
            throw new GdxRuntimeException("No consumable deactivate handler found for " + consumableClass);
        }
        return handler;
    }

    @Override
    public <T extends PayloadDataObjects.PayloadResultData> void consumePayloadResult(T payloadResultData, PayloadSource source) {
        // The cast holds because getClass() returns the payload's own class, and register paired
        // that class with a provisioner of the same type.
        Provisioner<T> provisioner = getProvisioner((Class<T>) payloadResultData.getClass());
        if (provisioner == null) {
            throw new GdxRuntimeException("No provisioner found for: " + payloadResultData.getClass());
        }
        provisioner.provisionPayloadData(payloadResultData, source);
    }

    @Override
    public <T extends PayloadDataObjects.ConsumableData> void processConsumable(T resultData, boolean shouldBeActivated) {
        for (String consumableUniqueId : resultData.getConsumableUniqueIds()) {
            ConsumableModel consumableModel = Sandship.API().Player().processConsumableModel(resultData.getConsumableID());
            consumableModel.setUniqueID(consumableUniqueId);
            // When the flag is true, the loop moves on here, so the model has been created but no
            // process event is fired. processAndConsumeConsumable passes true when it is about to
            // consume these models right away.
            if (shouldBeActivated) continue;
            ConsumableProcessEvent consumableProcessEvent = Sandship.API().Events().obtainFreeEvent(ConsumableProcessEvent.class);
            consumableProcessEvent.setConsumableID(resultData.getConsumableID());
            // This reads back the unique ID that was just set, so it equals consumableUniqueId.
            consumableProcessEvent.setConsumableUniqueID(consumableModel.getUniqueID());
            Sandship.API().Events().fireEvent(consumableProcessEvent);
        }
    }

    @Override
    public <T extends PayloadDataObjects.ConsumableData> void processConsumables(PayloadDataObjects.PayloadArrayContainer<T> consumables) {
        for (PayloadDataObjects.ConsumableData consumableResultData : consumables.getPayloadData()) {
            // Always passes false, so every unique ID gets its ConsumableProcessEvent.
            processConsumable((T) consumableResultData, false);
        }
    }

    @Override
    public <T extends PayloadDataObjects.ConsumableData> void processAndConsumeConsumables(PayloadDataObjects.PayloadArrayContainer<T> consumables) {
        for (PayloadDataObjects.ConsumableData consumableResultData : consumables.getPayloadData()) {
            processAndConsumeConsumable((T) consumableResultData);
        }
    }

    private <T extends PayloadDataObjects.ConsumableData> void processAndConsumeConsumable(T consumableResultData) {
        // This one flag decides two things: whether the process events are skipped, and whether
        // the models are consumed straight away.
        boolean processAndConsume = consumableResultData.isShouldConsume();
        processConsumable(consumableResultData, processAndConsume);

        if (processAndConsume) {
            // Each model is fetched again by unique ID from the unconsumed set, where
            // processConsumable has just put it, and is consumed with an empty params array.
            for (String consumableUniqueId: consumableResultData.getConsumableUniqueIds()) {
                ConsumableModel model = Sandship.API().Player().getUnconsumedConsumableModelByUniqueID(consumableUniqueId);
                consumeConsumable(model, new Array<>());
            }
        }
    }

    @Override
    public <T extends PayloadDataObjects.ConsumableConsumeParam> void consumeConsumable(ConsumableModel consumableModel, Array<T> params) {
        // Uses false for propagateToServer and throws away the returned job ID.
        consumeConsumable(consumableModel, params, false);
    }

    @Override
    public <T extends PayloadDataObjects.ConsumableConsumeParam> String consumeConsumable(ConsumableModel consumableModel, Array<T> params, boolean propagateToServer) {
        // The component ID is read before consumption so that the consumed event can carry it.
        ComponentID componentID = consumableModel.getComponentID();
        // A random UUID serves as the job ID; the caller passes it to deactivateConsumable later.
        String consumableJobID = UUID.randomUUID().toString();
        Sandship.API().Player().consumeConsumable(consumableModel, consumableJobID);
        // Raw types are used because the handler is chosen by the model's runtime class, so the
        // compiler cannot tie the params' type to the handler's type.
        ConsumableHandler handler = getConsumableHandler(consumableModel.getClass());
        // The params are stored on the model so that deactivateConsumable can later hand the same
        // params to the deactivate handler.
        consumableModel.setParams((Array) params);

        // The target is resolved once from the params and then used by both the building branch
        // and the contract branch.
        ConsumableTarget consumableTarget = Sandship.API().ConsumableCompatibility().obtainTargetFromParams(consumableModel, params);

        IBuildingController buildingController = null;
        boolean isProducing = false;

        // The building's executing state is recorded before the handler runs, because
        // consumeBuildingConsumable stops a running building. That saved state decides the restart
        // at the end of this method.
        if (consumableModel.getTargetType() == ConsumableTargetType.BUILDING) {
            BuildingConsumableTarget target = (BuildingConsumableTarget) consumableTarget;
            String buildingUniqueID = target.getBuildingUniqueID();
            buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUniqueID);
            isProducing = buildingController.isExecuting();
        }

        // The handler is chosen by the model's runtime class, and it receives the same params that
        // were stored on the model.
        handler.consumeConsumableModel(consumableModel, params);

        if (consumableModel.getTargetType() == ConsumableTargetType.CONTRACT) {
            ContractConsumableTarget target = (ContractConsumableTarget) consumableTarget;

            // The dialog opens only if it is not already showing, and it opens at the contract
            // slot named by the target.
            if (!Sandship.API().UIController().Dialogs().getContractsDialog().isShown()) {
                // Open contracts dialog
                Sandship.API().UIController().Dialogs().showContractsDialogForConsumable(target.getSlotIndex());
            }
        }

        ConsumableConsumedEvent consumableConsumedEvent = Sandship.API().Events().obtainFreeEvent(ConsumableConsumedEvent.class);
        // propagateToServer is only carried inside the event. The event itself is always fired.
        consumableConsumedEvent.set(componentID, consumableJobID, consumableModel.getUniqueID(), propagateToServer, params);

        Sandship.API().Events().fireEvent(consumableConsumedEvent);

        // Only a building that was executing before consumption is restarted, and this happens
        // after the consumed event has fired.
        if (isProducing) {
            buildingController.startExecution();
        }
        return consumableJobID;
    }

    @Override
    public void deactivateConsumable(String consumableJobID) {
        // The model is looked up among ongoing consumables by the job ID that consumeConsumable
        // returned. The params saved at that time through setParams are passed back to the
        // deactivate handler.
        ConsumableModel consumableModel = Sandship.API().Player().getOngoingConsumableModelByJobID(consumableJobID);
        ConsumableDeactivateHandler deactivateHandler = getConsumableDeactivateHandler(consumableModel.getClass());
        deactivateHandler.deactivateConsumableModel(consumableModel, consumableModel.getParams());
        // The player state is updated only after the handler has reversed the effect.
        Sandship.API().Player().deactivateConsumable(consumableModel);
    }

    private void consumeContractConsumable(ContractConsumableModel consumableModel, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        // Applying a contract consumable passes the whole model, while deactivating it passes only
        // the component ID.
        Sandship.API().Player().getContractProvider().applyContractConsumable(consumableModel);
    }

    private void deactivateContractConsumable(ContractConsumableModel consumableModel, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        Sandship.API().Player().getContractProvider().deactivateContractConsumable(consumableModel.getComponentID());
    }

    private void consumeTransporterConsumable(TransporterConsumableModel consumableModel, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        // Transporter consumables are applied and deactivated by component ID alone; the params
        // are not used.
        Sandship.API().Player().applyTransporterConsumable(consumableModel.getComponentID());
    }

    private void consumeShipVfxConsumable(ShipVFXConsumable consumable, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        // Ship VFX consumables pass the whole model to the player for both apply and deactivate.
        Sandship.API().Player().applyShipVfxConsumable(consumable);
    }

    private void deactivateTransporterConsumable(TransporterConsumableModel consumableModel, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        Sandship.API().Player().deactivateTransporterConsumable(consumableModel.getComponentID());
    }

    private void consumeBuildingConsumable(BuildingConsumableModel consumableModel, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        // The target is resolved again from the same params that consumeConsumable used.
        ConsumableTarget consumableTarget = Sandship.API().ConsumableCompatibility().obtainTargetFromParams(consumableModel, params);

        // A null target also fails the instanceof test, so in either case the method logs and
        // returns without stopping the building or applying any modifier.
        if (!(consumableTarget instanceof BuildingConsumableTarget)) {
            logger.error("Not found building target for consumable");
            return;
        }

        BuildingConsumableTarget target = (BuildingConsumableTarget) consumableTarget;
        String buildingUniqueID = target.getBuildingUniqueID();
        IBuildingController buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUniqueID);

        // Execution is stopped before the modifiers change the model. consumeConsumable restarts
        // it afterwards, using its own isExecuting check made before this handler ran.
        boolean isProducing = buildingController.isExecuting();
        if (isProducing) {
            buildingController.stopExecution();
        }

        Array<BuildingModifier> modifiers = consumableModel.getModifiers();

        for (int i = 0; i < modifiers.size; i++) {
            BuildingModifier modifier = modifiers.get(i);
            // Each modifier is applied in order to the building's model component.
            modifier.apply(buildingController.getBuilding().getModelComponent());
        }

        BuildingModel modelComponent = buildingController.getBuilding().getModelComponent();
        Array<BuildingConsumableModel> activeBuildingConsumables = modelComponent.getActiveBuildingConsumables();
        // The model is added to the building's active list, which is where
        // deactivateBuildingConsumable later removes it from.
        activeBuildingConsumables.add(consumableModel);
    }

    private void deactivateShipVfxConsumable(ShipVFXConsumable consumable, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        Sandship.API().Player().deactivateShipVfxConsumable(consumable);
    }

    private void deactivateBuildingConsumable(BuildingConsumableModel consumableModel, Array<PayloadDataObjects.ConsumableConsumeParam> params) {
        // The params here are the ones saved on the model when it was consumed, so the same
        // building is found again.
        ConsumableTarget target = Sandship.API().ConsumableCompatibility().obtainTargetFromParams(consumableModel, params);

        if (target == null) {
            logger.error("Not found building target for consumable");
            return;
        }

        BuildingConsumableTarget actualTarget = (BuildingConsumableTarget) target;
        String buildingUniqueID = actualTarget.getBuildingUniqueID();

        IBuildingController buildingController = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUniqueID);

        // This stays false when there is no controller, so a building that is not placed on the
        // ship is never queued for a throughput check.
        boolean isProducing = false;

        if (buildingController != null) {
             isProducing = buildingController.isExecuting();
        }


        Array<BuildingModifier> modifiers = consumableModel.getModifiers();

        BuildingModel modelComponent;

        // a building without a controller is looked up in the building warehouse
        if (buildingController != null) {
            modelComponent = buildingController.getBuilding().getModelComponent();
        } else {
            // The warehouse entry's component is cast to BuildingModel so that the modifiers and
            // the active list can be reached the same way as for a placed building.
            modelComponent = (BuildingModel) Sandship.API().Player().getBuildingWarehouseProvider().getBuildingByID(buildingUniqueID).getModelComponent();
        }

        for (int i = 0; i < modifiers.size; i++) {
            BuildingModifier modifier = modifiers.get(i);
            // The modifiers are detached from the model in the same order in which they were
            // applied.
            modifier.detach(modelComponent);
        }

        Array<BuildingConsumableModel> activeBuildingConsumables = modelComponent.getActiveBuildingConsumables();
        // With identity set to false, removeValue compares entries by equals and removes the first
        // match only.
        activeBuildingConsumables.removeValue(consumableModel, false);

        // Execution is not restarted here; instead, a building that was running is queued by
        // unique ID with the throughput service.
        if (isProducing) {
            Sandship.API().Throughput().addBuildingToCheck(buildingUniqueID);
        }
    }

    /**
     * The shapes of these three interfaces match the private give, consume and deactivate methods,
     * so the constructor can register them directly as method references.
     */
    private interface Provisioner<T extends PayloadDataObjects.PayloadResultData> {
        void provisionPayloadData(T resultData, PayloadSource source);
    }

    private interface ConsumableHandler<T extends ConsumableModel, C extends PayloadDataObjects.ConsumableConsumeParam> {
        void consumeConsumableModel(T consumableModel, Array<C> params);
    }

    private interface ConsumableDeactivateHandler<T extends ConsumableModel, C extends PayloadDataObjects.ConsumableConsumeParam> {
        void deactivateConsumableModel(T consumableModel, Array<C> params);
    }
}

package com.dralevia.sandship.runtime.ship;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.utilities.data.immutable.ImmutableObjectFloatMap;

/**
 * Advances the simulation in sub-steps, each ending when the first resource would hit zero or its
 * cap. Building multipliers are then adjusted so that resource stops changing, and the step
 * continues. Both arrays are reused on every call, so one instance should run one step at a time.
 */
public class ShipSimulator {
    private static final Logger logger = LoggerFactory.getLogger(ShipSimulator.class);
    /**
     * Tolerance for zero-length steps, for matching stop times and for skipping negligible level
     * changes.
     */
    public static final float VELOCITY_PRECISION = 0.000001f;
    final Array<StoppedResource> stoppedResources = new Array<>();
    final Array<ShipSimResourceVelocityProvider> affectedBuildings = new Array<>();

    public void stepSimulation(ShipSimulationModel model, float timeStep) throws ShipSimulatorException {
        // reset all multipliers
        for (ShipSimResourceVelocityProvider building : model.getBuildings()) {
            building.resetBeforeStep();
        }
        // Stopped resources from an earlier call must be checked again, since multipliers were
        // just reset.
        model.getAlreadyStoppedResources().clear();
        model.recalculateTotalVelocitiesFromBuildings(); // initial

        float remainingTime = timeStep;
        int noStepsTaken = 0;

        // Taken once, as the limit on consecutive zero-length steps. Each such step should stop at
        // least one more resource, so more steps than resources means no progress. The loop then
        // breaks quietly and the remaining time is not simulated.
        int resourceCount = model.getResourceTotalVelocity().size;
        long startTime = System.currentTimeMillis();
        while (true) {

            long currentTime = System.currentTimeMillis();
            // Wall-clock guard over the whole call. It throws rather than breaks, so the caller
            // sees the failure.
            if (currentTime - startTime >= 1000) {
                throw new ShipSimulatorException("Time threshold passed 1 second");
            }

            if (noStepsTaken > resourceCount) {
                // something has gone horribly wrong if we're acting like this.

                if (SANDSHIP_BUILD.isDebugMode()) {
                    logger.warn("This time really shouldn't get here.");
                }
                break;
            }

            // If nothing stops, the whole remaining time is simulated in one go.
            float stepLength = remainingTime;

            // Calculate how far we can step before a resource stops
            final Array<StoppedResource> stoppedResources = findStoppedResources(remainingTime, model);

            if (!stoppedResources.isEmpty()) {
                // All entries stop within VELOCITY_PRECISION of each other, so the first one's
                // time serves for all.
                stepLength = stoppedResources.get(0).getTimeUntilStopped();
            }

            // Step up to whenever the first resource stops and update all warehouse levels
            simulateStep(stepLength, model);

            // Count consecutive zero-length steps
            if (MathUtils.isZero(stepLength, VELOCITY_PRECISION)) {
                noStepsTaken++;
            } else {
                noStepsTaken = 0;
            }

            // Only resources stopped in this sub-step are skipped by the next search; older ones
            // are checked again.
            model.getAlreadyStoppedResources().clear();
            if (!stoppedResources.isEmpty()) {

                // Adjust all building multipliers taking into account whether each resource is full or empty
                for (int i = 0; i < stoppedResources.size; i++) {
                    final StoppedResource stoppedResource = stoppedResources.get(i);
                    adjustStoppedResource(stoppedResource, model);
                    model.getAlreadyStoppedResources().add(stoppedResource.getResource());
                }
            }

            remainingTime -= stepLength;
            // The negated test also ends the loop if remainingTime is NaN.
            if (model.areAllVelocitiesZero() || !(remainingTime > 0)) {
                break;
            }
        }
    }

    /**
     * Adjusts the warehouse resource levels, also calculates if coins/resources are generated or consumed and how much
     * based on all {@code ComponentShipBuildingSpecs} multipliers and velocities.
     *
     * @param time timeStep in seconds
     * @param model
     */
    private void simulateStep(float time, ShipSimulationModel model) {
        // Positive deltas are clamped at the cap and the new level at zero. For ordinary materials
        // the cap is checked against the composite total, but the delta is added to this
        // material's own level. Example: capacity 100, composite total 90, own level 40, velocity
        // 5 over 4 s gives delta 20, clamped to 10, so the new level is 50.
        WarehouseProvider warehouse = model.getWarehouseProvider();

        // Iterate through a HashMap of all unique resources and generate the appropriate number of coins or adjust the warehouse levels
        final ObjectFloatMap<ComponentID> resourceTotalVelocity = model.getResourceTotalVelocity();

        final float tempCoinsCap = warehouse.getTempCoinsCap();
        final int substanceCap = warehouse.getSubstanceCap();

        for (ObjectFloatMap.Entry<ComponentID> entry : resourceTotalVelocity) {
            final ComponentID resourceID = entry.key;
            final float velocity = entry.value;
            float startLevel = warehouse.getMaterialAmountFloatUnsafe(resourceID, WarehouseType.TEMPORARY);
            float resourceDelta = velocity * time;

            if (ComponentIDLibrary.EngineComponents.COINS.equals(resourceID)) {
                if (startLevel + resourceDelta > tempCoinsCap) {
                    resourceDelta = tempCoinsCap - startLevel;
                }
            } else if (ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(resourceID)) {
                if (startLevel + resourceDelta > substanceCap) {
                    resourceDelta = substanceCap - startLevel;
                }
            } else {
                int maxSize = warehouse.getMaterialCapacity(resourceID, WarehouseType.TEMPORARY);
                float level = warehouse.getTotalAmountForComposite(resourceID, WarehouseType.TEMPORARY);

                if (level + resourceDelta > maxSize) {
                    resourceDelta = maxSize - level;
                }
            }
            // Skipping near-zero deltas keeps the model from being marked modified without a real
            // change.
            if (!MathUtils.isEqual(0, resourceDelta, VELOCITY_PRECISION)) {
                float newLevel = startLevel + resourceDelta;
                if (newLevel < 0) {
                    newLevel = 0;
                }
                // We need to set the resource using the newAmount
                warehouse.setMaterial(resourceID, newLevel, WarehouseType.TEMPORARY);
                model.setModified(true);
            }
        }
    }

    /**
     * Calculates if resources will stop before {@code timeStep} seconds have passed.  If multiple resources are going to stop
     * they are AND'ed and accumulated in the list.  If a resource stops before another, then the list is overwritten and
     * only ANDs in the resources that will stop at the same time.
     *
     * @param timeStep in seconds
     * @param model
     * @return Array of resources that will stop.
     */
    private Array<StoppedResource> findStoppedResources(float timeStep, ShipSimulationModel model) {
        // Returns the shared field, so the result is overwritten by the next call.
        stoppedResources.clear();

        final WarehouseProvider warehouse = model.getWarehouseProvider();
        final ObjectFloatMap<ComponentID> resources = model.getResourceTotalVelocity();
        final ImmutableObjectFloatMap<ComponentID> warehouseAmounts = warehouse.getAvailableResources(WarehouseType.TEMPORARY);

        // Starts at MAX_VALUE so the first stop found always sets the list.
        float shortestTime = Float.MAX_VALUE;

        for (ObjectFloatMap.Entry<ComponentID> entry : resources) {
            final ComponentID resource = entry.key;
            final float velocity = entry.value;

            if (model.getAlreadyStoppedResources().contains(resource, false)) {
                continue;
            }

            float level = warehouseAmounts.getAmount(resource);
            float levelAfterTimeDelta = level + (velocity * timeStep);

            int warehouseMaxSize;

            if (ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(resource)) {
                warehouseMaxSize = warehouse.getSubstanceCap();

            } else if (ComponentIDLibrary.EngineComponents.COINS.equals(resource)) {
                warehouseMaxSize = warehouse.getTempCoinsCap();

            } else {
                warehouseMaxSize = warehouse.getMaterialCapacity(resource, WarehouseType.TEMPORARY);

                // When filling, capacity applies to the composite total, so its level is used
                // instead of the available amount.
                if (velocity * timeStep > 0) {
                    level = warehouse.getTotalAmountForComposite(resource, WarehouseType.TEMPORARY);
                    levelAfterTimeDelta = level + (velocity * timeStep);
                }
            }

            StoppedResource stoppedResource = null;

            if (levelAfterTimeDelta < 0) {
                // Velocity is negative here. Example: level 10 at -2/s empties in 5 s. A level
                // already below zero clamps to 0.
                float timeUntilStopped = -level / velocity;
                timeUntilStopped = timeUntilStopped < 0 ? 0 : timeUntilStopped;

                stoppedResource = new StoppedResource(resource, timeUntilStopped, StoppedResource.StopReason.EMPTY);

            } else if (levelAfterTimeDelta > warehouseMaxSize) {
                // resource full and needs to be stopped
                float timeUntilStopped = (warehouseMaxSize - level) / velocity;
                timeUntilStopped = timeUntilStopped < 0 ? 0 : timeUntilStopped;

                stoppedResource = new StoppedResource(resource, timeUntilStopped, StoppedResource.StopReason.FULL);

            }

            if (stoppedResource != null) {
                // Ties within precision add to the list; a strictly earlier stop replaces it;
                // later stops are ignored.
                if (MathUtils.isEqual(stoppedResource.getTimeUntilStopped(), shortestTime, VELOCITY_PRECISION)) {
                    stoppedResources.add(stoppedResource);
                } else if (stoppedResource.getTimeUntilStopped() < shortestTime) {
                    stoppedResources.clear();
                    stoppedResources.add(stoppedResource);
                    shortestTime = stoppedResource.getTimeUntilStopped();
                }
            }

        }

        return stoppedResources;
    }

    /**
     * Sums the stopped resource's input (divider) and output (other) velocities over contributing
     * buildings, then picks a factor so they cancel: other + factor * divider = 0.
     */
    private void adjustStoppedResource(StoppedResource stoppedResource, ShipSimulationModel model) {
        float stopSumDivider = -0.0f;
        float stopSumOther = 0;
        boolean affectAllOutputs = true;

        affectedBuildings.clear();

        // Find out if resource stopped means we should reduce only one of the dividers
        for (ShipSimResourceVelocityProvider building : model.getBuildings()) {
            if (!building.doesContribute()) {
                continue;
            }

            float divider = -0.0f;
            float other = 0;
            boolean isInput = false;
            boolean isOutput = false;
            boolean foundResource = false; // this investigates if our resource matters here

            for (ResourceVelocityProvider velocity : building.getResourceVelocities()) {
                if (velocity.getResource().equals(stoppedResource.getResource())) {

                    if (velocity.isInput()) {
                        isInput = true;
                        divider += velocity.getVelocity();
                    } else {
                        other += velocity.getVelocity();
                        isOutput = true;
                    }

                    // Flags the input velocities that could not be fed.
                    if (velocity.isInput() && StoppedResource.StopReason.EMPTY == stoppedResource.getStopReason()) {
                        // receivables
                        velocity.setStopReason(true);
                    }

                    foundResource = true;
                }
            }

            if (!foundResource) continue;

            // EMPTY affects buildings that consume the resource; FULL affects those that produce
            // it.
            if ((StoppedResource.StopReason.EMPTY.equals(stoppedResource.getStopReason()) && isInput)
                    || (StoppedResource.StopReason.FULL.equals(stoppedResource.getStopReason()) && isOutput)) {
                affectedBuildings.add(building);
            }

            stopSumDivider += divider;
            stopSumOther += other;
        }

        // Don't set dividers to zero if everything has been stopped already
        float mulDivider = 1.0f;
        float mulOther = 1.0f;


        // if resource is empty we have to construct items from somewhere
        if (StoppedResource.StopReason.EMPTY.equals(stoppedResource.getStopReason())
                && !MathUtils.isEqual(stopSumDivider, 0f, VELOCITY_PRECISION)) {

            //Total positive multipliers always has to follow the total negative multipliers (receivables)
            mulDivider = -stopSumOther / stopSumDivider;
            mulOther = mulDivider;

            affectAllOutputs = true;

        } else {
            if (StoppedResource.StopReason.FULL.equals(stoppedResource.getStopReason())
                    && !MathUtils.isEqual(stopSumOther, 0f, VELOCITY_PRECISION)) {
                // if resource is full we have to destroy objects on that side

                //Total negative multipliers (produces) has to follow the total positive multipliers
                mulOther = -stopSumDivider / stopSumOther;
            }

            affectAllOutputs = false;
        }

        for (int i = 0; i < affectedBuildings.size; i++) {
            ShipSimResourceVelocityProvider building = affectedBuildings.get(i);
            Array<ResourceVelocityProvider> velocities = building.getResourceVelocities();

            if (!building.doesContribute()) {
                continue;
            }

            for (int j = 0; j < velocities.size; j++) {
                ResourceVelocityProvider velocity = velocities.get(j);

                if (velocity.isInput()) {
                    velocity.addMultiplier(mulDivider);
                } else { // just receive
                    if (affectAllOutputs || velocity.getResource().equals(stoppedResource.getResource())) {
                        velocity.addMultiplier(mulOther);
                    }
                }
            }
        }

        // Totals must be rebuilt so the next search and step see the adjusted velocities.
        model.recalculateTotalVelocitiesFromBuildings();
    }
}

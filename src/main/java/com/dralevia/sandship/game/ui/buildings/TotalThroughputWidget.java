/*
 * Shows the summed throughput of a changeable set of building controllers as a single panel.
 * getThroughput lazily merges the resource velocities of every executing, contributing controller
 * into a cached TransportNetworkThroughput. Each rebuild discards that cache through
 * clearThroughput and then recreates it. After each ship simulation step, onPostStep recomputes
 * per-resource sums with the same filters, scales the cached providers by them, and refreshes the
 * item widgets. A remote throughput event or update() triggers a full rebuild. Positive SUBSTANCE
 * velocities are left out in both paths.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public class TotalThroughputWidget extends ThroughputWidget {

    /**
     * Stored as given, so add and remove change the same array the caller passed in.
     */
    private Array<IBuildingController> buildingControllers;
    /**
     * Null after clearThroughput until the next getThroughput call recreates it.
     */
    private TransportNetworkThroughput combinedThroughput;
    /**
     * Scratch per-resource velocity sums, reused on every step.
     */
    private ObjectFloatMap<ComponentID> throughputs = new ObjectFloatMap<>();

    public TotalThroughputWidget(Array<IBuildingController> buildingControllers) {
        super();
        // Controllers must be assigned before rebuild, because rebuild reaches getThroughput,
        // which loops over them. The listener is registered only after combinedThroughput exists.
        this.buildingControllers = buildingControllers;
        rebuild();

        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onPostStep(PostShipSimulationStepEvent event) {
        throughputs.clear();
        // Needs combinedThroughput to be non-null, which holds after any completed rebuild since
        // getThroughput recreates it during calculateInputOutputs.
        combinedThroughput.resetBeforeStep();

        for (int i = 0; i < buildingControllers.size; i++) {
            IBuildingController buildingController = buildingControllers.get(i);

            // These are the same three filters as in getThroughput, so controllers that stopped
            // executing since the last rebuild add nothing to the sums.
            if (buildingController.getThroughput() == null) continue;
            if (!buildingController.isExecuting()) continue;
            if (!buildingController.getThroughput().doesContribute()) continue;
            for (ResourceVelocityProvider provider : buildingController.getThroughput().getResourceVelocities()) {
                if (provider.getResource().equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                    if (provider.getVelocity() > 0f) {
                        continue;
                    }
                }

                // getAndIncrement starts a missing resource at 0 and adds the velocity, so
                // providers at 1.5 and -0.5 for one resource sum to 1.0.
                throughputs.getAndIncrement(provider.getResource(), 0f, provider.getVelocity());
            }
        }

        for (ResourceVelocityProvider provider : combinedThroughput.getComponentsPerSecondIn()) {
            float base = provider.getBaseVelocity();
            // The multiplier is this step's sum divided by the combined provider's base: a sum of
            // 3 over a base of 4 gives 0.75, and a resource with no contributor this step gets 0.
            provider.addMultiplier(throughputs.get(provider.getResource(), 0f) / base);
        }

        for (ResourceVelocityProvider provider : combinedThroughput.getComponentsPerSecondOut()) {
            float base = provider.getBaseVelocity();
            provider.addMultiplier(throughputs.get(provider.getResource(), 0f) / base);
        }

        // Updates the existing widgets from the new velocities without rebuilding the layout.
        recalculateVelocities();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onThroughputUpdate(BuildingThroughputRemoteUpdateEvent event) {
        // Runs at LOWEST priority and rebuilds the whole panel.
        updateFromRemote();
    }

    public void addBuildingController(IBuildingController buildingController) {
        // Does not rebuild. A new controller's velocities enter the step sums right away, but only
        // for resources already in combinedThroughput, until the next rebuild merges it.
        buildingControllers.add(buildingController);
    }

    public void removeBuildingController(IBuildingController buildingController) {
        buildingControllers.removeValue(buildingController, true);
    }

    public void update() {
        this.rebuild();
    }


    @Override
    protected void clearThroughput() {
        // Clearing the cache forces getThroughput to merge everything again during
        // calculateInputOutputs.
        this.combinedThroughput = null;
    }

    @Override
    public TransportNetworkThroughput getThroughput() {
        if (combinedThroughput == null) {
            combinedThroughput = new TransportNetworkThroughput();

            // Groups the filtered providers by resource before merging.
            ObjectMap<ComponentID, Array<ResourceVelocityProvider>> combinedProviders = new ObjectMap<>();

            for (int i = 0; i < buildingControllers.size; i++) {
                IBuildingController buildingController = buildingControllers.get(i);

                if (buildingController.getThroughput() == null) continue;
                if (!buildingController.isExecuting()) continue;
                if (!buildingController.getThroughput().doesContribute()) continue;

                Array<ResourceVelocityProvider> velocityProviders = buildingController.getThroughput().getResourceVelocities();
                for (int j = 0; j < velocityProviders.size; j++) {
                    ResourceVelocityProvider provider = velocityProviders.get(j);
                    ComponentID resource = provider.getResource();

                    // positive substance velocities are left out of the total
                    if (resource.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                        if (provider.getVelocity() > 0f) {
                            continue;
                        }
                    }

                    if (!combinedProviders.containsKey(resource)) {
                        combinedProviders.put(resource, new Array<>());
                    }

                    combinedProviders.get(resource).add(provider);
                }
            }

            for (ObjectMap.Entry<ComponentID, Array<ResourceVelocityProvider>> entry : combinedProviders) {
                ComponentID key = entry.key;
                for (ResourceVelocityProvider resourceVelocity : entry.value) {
                    float velocity = resourceVelocity.getVelocity();
                    // The base rate is taken without modifiers, while the current rate includes
                    // them.
                    float baseVelocity = resourceVelocity.getVelocityWithoutModifiers();
                    ResourceVelocityProvider providerToAddInto = combinedThroughput.getCombinedResourceVelocity(key);
                    // When getCombinedResourceVelocity returns null for the key, the provider's
                    // sign picks the side: a positive velocity creates an output rate, and zero or
                    // negative creates an input rate. Otherwise the rates are added into the
                    // returned provider whatever their sign.
                    if (velocity > 0) {
                        if (providerToAddInto != null) {
                            providerToAddInto.addResourceRates(velocity, baseVelocity);
                        } else {
                            combinedThroughput.addOutputRate(key, velocity, baseVelocity);
                        }
                    } else {
                        if (providerToAddInto != null) {
                            providerToAddInto.addResourceRates(velocity, baseVelocity);
                        } else {
                            combinedThroughput.addInputRate(key, velocity, baseVelocity);
                        }
                    }
                }
            }
        }
        return combinedThroughput;
    }

    @Override
    protected InternationalString getTitle() {
        return new InternationalString(I18NKeys.TOTAL_THROUGHPUT);
    }
}

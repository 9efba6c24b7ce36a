/*
 * Aggregates resource flow rates from the ship's buildings into a total per resource and one
 * warehouse total that leaves out SUBSTANCE. rebuildTotalVelocities sums unmultiplied base rates
 * and records which non-SUBSTANCE resources have a positive rate.
 * recalculateTotalVelocitiesFromBuildings sums rates with their current multipliers and fires a
 * MaterialStoppedProducingEvent for each recorded resource whose total has dropped to zero. Adding
 * or removing a throughput triggers a rebuild, while setVelocities adds one flow straight to both
 * totals.
 */
package com.dralevia.sandship.runtime.ship;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.player.MaterialStoppedProducingEvent;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import java.util.Iterator;

public class ShipSimulationModel {


    private WarehouseProvider warehouseProvider;
    /**
     * Net rate over all non-SUBSTANCE resources. Inputs are negative, so production and
     * consumption cancel each other out.
     */
    private float warehouseResourceTotalVelocity;
    private ObjectFloatMap<ComponentID> resourceTotalVelocity = new ObjectFloatMap<>();

    /**
     * Resources seen with a positive base rate during a rebuild. An entry leaves only when a
     * recalculation finds its total at zero.
     */
    private Array<ComponentID> producingItems = new Array<>();

    private Array<ShipSimResourceVelocityProvider> buildings = new Array<>();
    private boolean modified;

    private Array<ComponentID> alreadyStoppedResources = new Array<>();

    public WarehouseProvider getWarehouseProvider() {
        return warehouseProvider;
    }

    public void setWarehouseProvider(WarehouseProvider warehouseProvider) {
        this.warehouseProvider = warehouseProvider;
    }

    public float getWarehouseResourceTotalVelocity() {
        return warehouseResourceTotalVelocity;
    }

    public void setWarehouseResourceTotalVelocity(float warehouseResourceTotalVelocity) {
        this.warehouseResourceTotalVelocity = warehouseResourceTotalVelocity;
    }

    public ObjectFloatMap<ComponentID> getResourceTotalVelocity() {
        return resourceTotalVelocity;
    }

    public void setResourceTotalVelocity(ObjectFloatMap<ComponentID> resourceTotalVelocity) {
        this.resourceTotalVelocity = resourceTotalVelocity;
    }

    public Array<ShipSimResourceVelocityProvider> getBuildings() {
        return buildings;
    }

    public void setBuildings(Array<ShipSimResourceVelocityProvider> buildings) {
        this.buildings = buildings;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public Array<ComponentID> getAlreadyStoppedResources() {
        return alreadyStoppedResources;
    }

    public void addWarehouseResourceTotalVelocity(float amount) {

        this.warehouseResourceTotalVelocity += amount;
    }

    /**
     * Scales the base rate by the number of connected areas. For example, 1.5 with 3 areas adds
     * 4.5 to both totals and becomes the new flow's base rate, while its unmodified rate stays
     * 1.5. The totals are added to here, not recomputed; a later rebuild recomputes them from
     * whatever flows the buildings list holds.
     */
    public void setVelocities(ShipSimBuildingModel building, ComponentID resourceID, float baseResourceVelocity, float baseResourceVelocityWithoutApplyModifiers, int connectedAreaAmount) {
        float additionalResourceVelocity = baseResourceVelocity * connectedAreaAmount;

        if (!resourceID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
            addWarehouseResourceTotalVelocity(additionalResourceVelocity);
        }
        float resourceTotalVelocity = this.resourceTotalVelocity.get(resourceID, 0f);
        this.resourceTotalVelocity.put(resourceID, resourceTotalVelocity + additionalResourceVelocity);

        building.addResourceVelocity(new ResourceVelocity(resourceID, additionalResourceVelocity, baseResourceVelocityWithoutApplyModifiers));
    }

    public void addThroughput(TransportNetworkThroughput throughput) {
        // The check is by identity, so the same throughput object is never listed twice and a
        // repeated call does not rebuild.
        if (buildings.contains(throughput, true)) {
            return;
        }
        buildings.add(throughput);
        rebuildTotalVelocities();
    }

    public void removeThroughput(TransportNetworkThroughput throughput) {
        // Rebuilds even when the throughput was not in the list.
        buildings.removeValue(throughput, true);
        rebuildTotalVelocities();
    }


    public void rebuildTotalVelocities() {
        // Clearing first makes each call's sums start from zero; without it, rates would pile up
        // across rebuilds.
        resourceTotalVelocity.clear();
        warehouseResourceTotalVelocity = 0;

        for (int j = 0; j < buildings.size; j++) {
            ShipSimResourceVelocityProvider velocityProvider = buildings.get(j);

            if (!velocityProvider.doesContribute()) continue;

            for (int i = 0; i < velocityProvider.getResourceVelocities().size; i++) {

                ResourceVelocityProvider resourceVelocityProvider = velocityProvider.getResourceVelocities().get(i);

                ComponentID resourceID = resourceVelocityProvider.getResource();
                // Takes the base rate, so any multipliers currently set on the flow are ignored
                // here.
                float resourceVelocity = resourceVelocityProvider.getBaseVelocity();

                if (!resourceID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                    addWarehouseResourceTotalVelocity(resourceVelocity);
                    // Only rebuilds add to producingItems, and only for a positive rate, so a
                    // resource that is only consumed never triggers the stopped event.
                    if (!producingItems.contains(resourceID, false) && resourceVelocity > 0) {
                        producingItems.add(resourceID);
                    }
                }
                this.resourceTotalVelocity.getAndIncrement(resourceID, 0f, resourceVelocity);
            }
        }

    }

    public void recalculateTotalVelocitiesFromBuildings() {
        resourceTotalVelocity.clear();
        warehouseResourceTotalVelocity = 0;

        for (int j = 0; j < buildings.size; j++) {
            ShipSimResourceVelocityProvider velocityProvider = buildings.get(j);

            if (!velocityProvider.doesContribute()) continue;

            for (int i = 0; i < velocityProvider.getResourceVelocities().size; i++) {

                ResourceVelocityProvider resourceVelocityProvider = velocityProvider.getResourceVelocities().get(i);

                ComponentID resourceID = resourceVelocityProvider.getResource();
                // Takes the effective rate including multipliers, so a zero multiplier set during
                // the step can bring a resource's total to zero.
                float resourceVelocity = resourceVelocityProvider.getVelocity();

                if (!resourceID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                    addWarehouseResourceTotalVelocity(resourceVelocity);
                }
                this.resourceTotalVelocity.getAndIncrement(resourceID, 0f, resourceVelocity);
            }
        }

        for (Iterator<ComponentID> iterator = producingItems.iterator(); iterator.hasNext(); ) {
            ComponentID resourceID = iterator.next();

            // Totals are net, so production of 2 and consumption of -2 for one resource give 0 and
            // fire the event. MathUtils.isEqual uses its default tolerance. Removing the entry
            // means the event fires once per stop, until a rebuild records the resource again.
            if (!resourceTotalVelocity.containsKey(resourceID) || MathUtils.isEqual(resourceTotalVelocity.get(resourceID, 0f), 0)) {
                //we stopped producing this item
                MaterialStoppedProducingEvent event = SandshipRuntime.Events.obtainFreeEvent(MaterialStoppedProducingEvent.class);
                event.set(resourceID);
                SandshipRuntime.Events.fireEvent(event);
                iterator.remove();
            }
        }
    }

    public boolean areAllVelocitiesZero() {
        // An empty map counts as all zero, and values within 1e-6 of zero also count as zero.
        for (ObjectFloatMap.Entry<ComponentID> velocitiesEntry : resourceTotalVelocity) {
            if (!MathUtils.isZero(velocitiesEntry.value, 1e-6f)) {
                return false;
            }
        }
        return true;
    }
}

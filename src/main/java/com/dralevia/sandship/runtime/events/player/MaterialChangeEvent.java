/*
 * Reports a material stock change. It keeps the exact float stock and the float change, and stores
 * a truncated integer copy of the stock in the inherited amount. Nested filters let listeners
 * choose events by warehouse type, or by whether the material is substance, coins or neither. An
 * event whose warehouse type is unset matches neither warehouse filter.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class MaterialChangeEvent extends ResourceChangeEvent {

    private ComponentID materialId;
    private float floatAmount;
    private float changedAmount;

    public ComponentID getMaterialId () {
        return materialId;
    }

    public float getFloatAmount () {
        return floatAmount;
    }

    public float getChangedAmount () {
        return changedAmount;
    }

    /**
     * The inherited integer amount comes from floatAmount cast to int, not from amount, which is
     * kept as the change. For example, set(2.5f, 10.75f, 50, id) stores amount 10, floatAmount
     * 10.75 and changedAmount 2.5.
     */
    public void set (float amount, float floatAmount, int cap, ComponentID materialId) {
        super.set((int) floatAmount, cap);
        this.materialId = materialId;
        this.floatAmount = floatAmount;
        this.changedAmount = amount;
    }


    /**
     * Passes only events whose warehouse type is PERMANENT; a null type fails.
     */
    public static final class PermanentWarehouseFilter implements EventFilter<MaterialChangeEvent> {

        @Override
        public boolean shouldExecute (MaterialChangeEvent event) {
            return event.getWarehouseType()  == WarehouseType.PERMANENT;
        }
    }

    /**
     * Passes only events whose warehouse type is TEMPORARY; a null type fails.
     */
    public static final class TemporaryWarehouseFilter implements EventFilter<MaterialChangeEvent> {

        @Override
        public boolean shouldExecute (MaterialChangeEvent event) {
            return event.getWarehouseType()  == WarehouseType.TEMPORARY;
        }
    }

    /**
     * Gives the change, truncated toward zero, for permanent warehouses and 0 otherwise: 3.9 gives
     * 3 and -3.9 gives -3.
     */
    public int getAmountIfPermanent() {
        return (getWarehouseType() == WarehouseType.PERMANENT) ? (int)changedAmount : 0;
    }

    /**
     * Passes any material whose id equals neither the substance constant nor the coins constant.
     */
    public static final class MaterialOnly implements EventFilter<MaterialChangeEvent> {

        @Override
        public boolean shouldExecute (MaterialChangeEvent event) {
            return (!ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(event.getMaterialId())
                    && !ComponentIDLibrary.EngineComponents.COINS.equals(event.getMaterialId()));
        }
    }

    /**
     * Passes only events whose material id equals the substance constant.
     */
    public static final class SubstanceFilter implements EventFilter<MaterialChangeEvent> {

        @Override
        public boolean shouldExecute (MaterialChangeEvent event) {
            return ComponentIDLibrary.EngineComponents.SUBSTANCE.equals(event.getMaterialId());
        }
    }

    /**
     * Passes only events whose material id equals the coins constant.
     */
    public static final class CoinFilter implements EventFilter<MaterialChangeEvent> {

        @Override
        public boolean shouldExecute (MaterialChangeEvent event) {
            return ComponentIDLibrary.EngineComponents.COINS.equals(event.getMaterialId());
        }
    }
}

/*
 * Event for damage to a living device, from one of two sources chosen by which set overload ran:
 * another device (damager) or a status effect. isByDevice records the choice, so readers should
 * check it before reading damager or effect.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.transport.interfaces.ILivingDevice;

public class DeviceAttackedEvent extends BaseBuildingEvent {
    ILivingDevice target;
    NetworkItemModel damager;
    StatusEffect effect;
    /**
     * Defaults to true before either set runs.
     */
    private boolean isByDevice = true;

    public ILivingDevice getTarget() {
        return target;
    }

    public NetworkItemModel getDamager() {
        return damager;
    }

    public StatusEffect getEffect() {
        return effect;
    }

    public boolean isByDevice() {
        return isByDevice;
    }

    public void set(ILivingDevice target, NetworkItemModel damager) {
        this.target = target;
        this.damager = damager;
        isByDevice = true;
    }

    public void set(ILivingDevice target, StatusEffect statusEffect) {
        this.target = target;
        this.effect = statusEffect;
        // Only the field for the chosen source is written; the other one keeps whatever it held
        // before.
        isByDevice = false;
    }
}

package com.dralevia.sandship.runtime.events.statuseffects;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

/**
 * Event for transfer of {@link StatusEffect} to a {@link NetworkItemModel}.
 *
 * {@link StatusEffectDeviceEvent#attach} indicates if {@link StatusEffect} is attached to given {@link NetworkItemModel}.
 */
@Data
public class StatusEffectDeviceEvent extends Event {
    private boolean attach;
    private NetworkItemModel device;
    private StatusEffect statusEffect;

    /**
     * Overwrites all three fields, so a reused instance keeps nothing from its previous send. When
     * attach is false, the effect is not attached to the device.
     */
    public void set(StatusEffect statusEffect, NetworkItemModel device, boolean attach) {
        this.statusEffect = statusEffect;
        this.device = device;
        this.attach = attach;
    }
}

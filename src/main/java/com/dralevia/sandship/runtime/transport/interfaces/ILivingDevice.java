/*
 * Declares a device with integer health and a maximum. Health can be raised, or lowered with the
 * loss credited to an attacking AIDeviceModel or a StatusEffect. The device can be tested for
 * death and traced to its EngineComponent.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AIDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;

public interface ILivingDevice {

    void giveHealth(int amountToGiveHealth);

    void takeHealth(int amountToTakeHealth, AIDeviceModel attackerDevice);
    void takeHealth(int amountToTakeHealth, StatusEffect statusEffect);
    boolean isDead();

    int getHealth();
    int getMaxHealth();
    EngineComponent getEC();
}

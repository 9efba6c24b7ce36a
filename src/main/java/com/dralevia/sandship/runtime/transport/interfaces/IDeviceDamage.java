/*
 * Declares how health changes reach an ILivingDevice through the network. Damage is credited
 * either to a source device or to a StatusEffect. Healing adds an integer amount, and a full
 * restore takes no amount at all.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

public interface IDeviceDamage {

    void damageDevice(TransportNetwork network, ILivingDevice target, NetworkItemModel source, int damage);
    void damageDeviceByDeBuff(TransportNetwork network, ILivingDevice target, StatusEffect source, int damage);
    void healDevice(TransportNetwork network, ILivingDevice target, int healAmount);
    void restoreDeviceHealth(TransportNetwork network, ILivingDevice target);
}

/*
 * Applies damage and healing to living devices in a transport network. Both damage paths subtract
 * health and fire an attacked event. If the device died, they notify death listeners and lower the
 * enemy count for AI devices, then tell the network and fire a killed event. Direct damage is
 * scaled by resonator count for enemies, while debuff damage is not. Events fire only when
 * SandshipRuntime reports the right thread.
 */
package com.dralevia.sandship.runtime.transport.ai;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.events.device.DeviceAttackedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceKilledEvent;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceDamage;
import com.dralevia.sandship.runtime.transport.interfaces.ILivingDevice;

public class DeviceDamage implements IDeviceDamage {
    @Override
    public void damageDevice(TransportNetwork transportNetwork, ILivingDevice livingDeviceLogic, NetworkItemModel deviceModel, int damage) {
        // Health drops by the scaled amount; deviceModel's AI model goes to takeHealth, and
        // deviceModel goes to the attacked event.
        livingDeviceLogic.takeHealth(getOverallDamage(transportNetwork, deviceModel, damage), deviceModel.getAiDeviceModel());

        if (SandshipRuntime.isOnRightThread()) {
            DeviceAttackedEvent event = SandshipRuntime.Events.obtainFreeEvent(DeviceAttackedEvent.class);
            event.set(transportNetwork.getBuilding());
            event.set(livingDeviceLogic, deviceModel);
            SandshipRuntime.Events.fireEvent(event);
        }

        if (livingDeviceLogic.isDead()) {
            // Every living device reaching this point must be a NetworkItemModel, or the cast
            // throws ClassCastException.
            NetworkItemModel deviceModelToProcess = (NetworkItemModel) livingDeviceLogic;

            if (deviceModelToProcess.isAiControlledDevice()) {
                ((NetworkItemModel) livingDeviceLogic).notifyListenersDead();

                if (deviceModelToProcess.getAiDeviceModel().isEnemy()) {
                    // Lowers this enemy type's active count by one, keyed by component ID and
                    // starting from 0 when the ID has no entry.
                    transportNetwork.getActiveSpawnedEnemies().getAndIncrement(deviceModelToProcess.getEcReference().getComponentID(), 0, -1);
                }
            }

            // The network hears of every death, AI-controlled or not, before the killed event
            // fires.
            transportNetwork.onDeviceKilled(livingDeviceLogic);
            if (SandshipRuntime.isOnRightThread()) {
                DeviceKilledEvent event = SandshipRuntime.Events.obtainFreeEvent(DeviceKilledEvent.class);
                event.set(transportNetwork.getBuilding(), livingDeviceLogic);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }

    @Override
    public void damageDeviceByDeBuff(TransportNetwork transportNetwork, ILivingDevice livingDeviceLogic, StatusEffect effect, int damage) {
        // Debuff damage is not scaled by resonators, and the effect, not a device model, goes to
        // takeHealth and the attacked event.
        livingDeviceLogic.takeHealth(damage, effect);

        if (SandshipRuntime.isOnRightThread()) {
            DeviceAttackedEvent event = SandshipRuntime.Events.obtainFreeEvent(DeviceAttackedEvent.class);
            event.set(transportNetwork.getBuilding());
            event.set(livingDeviceLogic, effect);
            SandshipRuntime.Events.fireEvent(event);
        }

        if (livingDeviceLogic.isDead()) {
            NetworkItemModel deviceModelToProcess = (NetworkItemModel) livingDeviceLogic;

            if (deviceModelToProcess.isAiControlledDevice()) {
                ((NetworkItemModel) livingDeviceLogic).notifyListenersDead();

                if (deviceModelToProcess.getAiDeviceModel().isEnemy()) {
                    transportNetwork.getActiveSpawnedEnemies().getAndIncrement(deviceModelToProcess.getEcReference().getComponentID(), 0, -1);
                }
            }

            transportNetwork.onDeviceKilled(livingDeviceLogic);

            if (SandshipRuntime.isOnRightThread()) {
                DeviceKilledEvent event = SandshipRuntime.Events.obtainFreeEvent(DeviceKilledEvent.class);
                event.set(transportNetwork.getBuilding(), livingDeviceLogic);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }

    /**
     * Damage is multiplied by the resonator count only when deviceModel is an enemy: 5 damage with
     * 3 resonators gives 15, and with none it gives 0. Otherwise it is returned unchanged.
     */
    private int getOverallDamage(TransportNetwork transportNetwork, NetworkItemModel deviceModel, int damage) {
        if (deviceModel.getAiDeviceModel().isEnemy()) {

            // Control enemies by resonators
            int size = transportNetwork.getResonators().size;
            damage *= size; // damage scales with the number of resonators
        }

        return damage;
    }

    @Override
    public void healDevice(TransportNetwork transportNetwork, ILivingDevice livingDeviceLogic, int health) {
        livingDeviceLogic.giveHealth(health);
    }

    @Override
    public void restoreDeviceHealth(TransportNetwork transportNetwork, ILivingDevice livingDeviceLogic) {
        // Passes the full max health to giveHealth, not just the missing amount.
        livingDeviceLogic.giveHealth(livingDeviceLogic.getMaxHealth());
    }
}

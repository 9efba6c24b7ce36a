/*
 * Declares combat between network items. An attack can start from a device or from a projectile,
 * each under an AttackTypeConfig and each returning a boolean. One device can damage another with
 * an integer base damage. Targets can be checked for validity, and a new one can be searched for
 * within a float range.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

public interface IAttackSystem {

    boolean attack(TransportNetwork network, NetworkItemModel networkItem, AttackTypeConfig attackTypeConfig);
    /**
     * Same as the device overload, but the source is a ProjectileModel.
     */
    boolean attack(TransportNetwork network, ProjectileModel projectileModel, AttackTypeConfig attackTypeConfig);
    void attackDevice(TransportNetwork network, NetworkItemModel turretModel, NetworkItemModel targetModel, AttackTypeConfig attackTypeConfig, int baseDamage);
    boolean isTargetValid(NetworkItemModel attackingDevice, NetworkItemModel targetDevice, TransportNetwork network, AttackTypeConfig attackTypeConfig);
    /**
     * The range is passed in explicitly, next to the config, instead of coming from the device.
     */
    NetworkItemModel findNewTarget(TransportNetwork transportNetwork, NetworkItemModel attackingDevice,
                                   float range, AttackTypeConfig attackTypeConfig, boolean selectDistractedOne);
}

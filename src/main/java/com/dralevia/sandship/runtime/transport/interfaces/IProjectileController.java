/*
 * Declares a projectile driver: step advances it, reset clears it, and activateProjectile fires
 * from a device and reports a boolean.
 */
package com.dralevia.sandship.runtime.transport.interfaces;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;

public interface IProjectileController {

    void step();
    void reset();

    boolean activateProjectile(NetworkItemModel from, AttackTypeConfig attackTypeConfig);
}

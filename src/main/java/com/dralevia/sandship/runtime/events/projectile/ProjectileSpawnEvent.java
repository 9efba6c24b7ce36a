/*
 * Spawn event that pairs a projectile model with an attack type config.
 */
package com.dralevia.sandship.runtime.events.projectile;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;

public class ProjectileSpawnEvent extends ProjectileBaseEvent {
    private AttackTypeConfig attackTypeConfig;

    public AttackTypeConfig getAttackTypeConfig() {
        return attackTypeConfig;
    }

    /**
     * Fills both fields in one call, passing the model to the base set first.
     */
    public void set(ProjectileModel projectileModel, AttackTypeConfig attackTypeConfig) {
        super.set(projectileModel);
        this.attackTypeConfig = attackTypeConfig;
    }
}

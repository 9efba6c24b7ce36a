/*
 * Base for projectile events, holding the projectile model each one concerns. The field is
 * protected, so subclasses can read it directly or fill it by calling this set from their own set.
 */
package com.dralevia.sandship.runtime.events.projectile;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.events.Event;

public abstract class ProjectileBaseEvent extends Event {
    protected ProjectileModel projectileModel;

    public ProjectileModel getProjectileModel() {
        return projectileModel;
    }

    public void set(ProjectileModel projectileModel) {
        this.projectileModel = projectileModel;
    }
}

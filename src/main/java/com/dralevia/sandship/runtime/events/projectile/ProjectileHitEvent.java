/*
 * Projectile hit signal, carrying only the inherited projectile model.
 */
package com.dralevia.sandship.runtime.events.projectile;

public class ProjectileHitEvent extends ProjectileBaseEvent {
}

/*
 * Holds the editor-set look of a projectile: a body sprite, particle descriptors for flight and
 * impact, and flags saying whether each effect is used. The live flight effect is not created
 * here; outside code stores it through setWorkingFlyingEffect and reads it back, and reset drops
 * it.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.ProjectileModel;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;

@ViewCompatibility(compatibleRootModelClass = ProjectileModel.class)
public class ProjectileView extends ManipulatableView<ProjectileModel> {
    @EditorProperty(name = "Body", description = "Body TextureRegion")
    private SpriteView bodySprite;

    @EditorProperty(name = "Flying effect", description = "Effect whilst projectile is flying")
    private ParticleEffectResourceDescriptor flyingEffect;
    /**
     * Runtime handle; set() does not copy it and reset() clears it to null.
     */
    private transient GameParticleEffect workingFlyingEffect = null;
    @EditorProperty(name = "Has flying VFX", description = "Boolean to flag if the projectile has flying vfx")
    private boolean hasFlyingVFX = false;

    @EditorProperty(name = "Hit effect", description = "Effect when the particle hit")
    private ParticleEffectResourceDescriptor hitEffect;
    @EditorProperty(name = "Has hit VFX", description = "Boolean to flag if the projectile has hit vfx")
    private boolean hasHitVFX = false;

    /**
     * Fills every descriptor, so the getters and set() never meet a null sub-object on a fresh
     * view.
     */
    public ProjectileView() {
        bodySprite = new SpriteView();
        flyingEffect = new ParticleEffectResourceDescriptor();
        hitEffect = new ParticleEffectResourceDescriptor();
    }

    public SpriteView getBodySprite() {
        return bodySprite;
    }

    public ParticleEffectResourceDescriptor getFlyingEffect() {
        return flyingEffect;
    }

    public GameParticleEffect getWorkingFlyingEffect() {
        return workingFlyingEffect;
    }

    public void setWorkingFlyingEffect(GameParticleEffect workingFlyingEffect) {
        this.workingFlyingEffect = workingFlyingEffect;
    }

    public boolean isHasFlyingVFX() {
        return hasFlyingVFX;
    }

    public ParticleEffectResourceDescriptor getHitEffect() {
        return hitEffect;
    }

    public boolean isHasHitVFX() {
        return hasHitVFX;
    }

    @Override
    public <T extends Component> T copy() {
        // A default instance; configured values come over by calling set() on it.
        return (T) new ProjectileView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        // The cast throws ClassCastException if other is not a ProjectileView.
        ProjectileView casted = (ProjectileView) other;

        // Copies configuration into this view's existing objects and flags; workingFlyingEffect is
        // left as it was.
        this.bodySprite.set(casted.bodySprite);
        this.flyingEffect.set(casted.flyingEffect);
        this.hitEffect.set(casted.hitEffect);
        this.hasFlyingVFX = casted.hasFlyingVFX;
        this.hasHitVFX = casted.hasHitVFX;
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }

    @Override
    public void reset() {
        // Drops the stored flight effect so a reused view starts without one.
        super.reset();
        workingFlyingEffect = null;
    }
}

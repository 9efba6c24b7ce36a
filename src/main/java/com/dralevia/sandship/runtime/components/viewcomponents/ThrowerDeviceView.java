/*
 * Animates a thrower device with a Spine skeleton, picking random idle or throwing animations for
 * the current orientation from two AnimationCaches. cachedAnimation holds that orientation,
 * starting at EAST and returning to EAST on reset. init builds both caches from the skeleton,
 * applies the orientation and starts an idle animation. Rotation stores the new orientation,
 * reapplies it and restarts idle. Attacks and START_THROW_MATERIAL events play a throw animation
 * and then add an idle one behind it.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.esotericsoftware.spine.Animation;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.ai.AttackType;

@ViewCompatibility(compatibleRootModelClass = ThrowerDeviceModel.class)
public class ThrowerDeviceView extends DeviceViewComponent<ThrowerDeviceModel> {

    @EditorProperty(description = "spine animation", name = "skeletonView")

    private SkeletonView skeletonView = new SkeletonView();


    @EditorProperty(description = "Idle animations", name = "idle")
    private AnimationCache idleAnimations = new AnimationCache();

    @EditorProperty(description = "Throwing animations", name = "throwing")
    private AnimationCache throwingAnimations = new AnimationCache();

    /**
     * The orientation that every animation lookup and rotate call uses; set by onRotate, and reset
     * to EAST by reset.
     */
    private transient Orientation cachedAnimation;

    {
        cachedAnimation = Orientation.EAST;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ThrowerDeviceView();
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // Both caches must be built from the skeleton before rotate or any random lookup runs on
        // them.
        throwingAnimations.build(skeletonView);
        idleAnimations.build(skeletonView);

        // Applies the stored orientation before choosing the first idle animation.
        updateSkeletonFlip();

        Animation idleOnAnimation = idleAnimations.getRandomAnimationForOrientation(cachedAnimation);

        skeletonView.setAnimation(idleOnAnimation, true, false);

        return (T) this;
    }

    @Override
    public void render(RenderingInterface ri, ThrowerDeviceModel model) {
        super.render(ri, model);
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        ThrowerDeviceView otherComp = (ThrowerDeviceView) other;
        skeletonView.set(otherComp.skeletonView);
        // The caches are shared by reference with the other instance, not copied, so init on
        // either instance builds the same cache objects.
        throwingAnimations = otherComp.throwingAnimations;
        idleAnimations = otherComp.idleAnimations;

        return (T) this;
    }

    private void playThrowAnimation() {
        // The throw is set first; the idle animation then goes through addAnimation rather than
        // setAnimation, so it does not replace the throw.
        Animation throwAnimation = throwingAnimations.getRandomAnimationForOrientation(cachedAnimation);
        skeletonView.setAnimation(throwAnimation, false, false);

        Animation idleOnAnimation = idleAnimations.getRandomAnimationForOrientation(cachedAnimation);
        skeletonView.addAnimation(idleOnAnimation, true);
    }

    private void updateSkeletonFlip() {
        throwingAnimations.rotate(skeletonView, cachedAnimation);
        idleAnimations.rotate(skeletonView, cachedAnimation);
    }

    @Override
    public void onRotate(NetworkItemModel from, Orientation oldValue, Orientation newValue) {
        super.onRotate(from, oldValue, newValue);

        // Stored before updateSkeletonFlip so both caches rotate to the new orientation, not the
        // old one.
        cachedAnimation = newValue;

        updateSkeletonFlip();

        Animation idleOnAnimation = idleAnimations.getRandomAnimationForOrientation(cachedAnimation);

        skeletonView.setAnimation(idleOnAnimation, true, false);
    }

    @Override
    public void onAttack(NetworkItemModel from, AttackType attackType) {
        super.onAttack(from, attackType);

        // Applies the orientation again before the throw; the same sequence runs for
        // START_THROW_MATERIAL.
        updateSkeletonFlip();

        playThrowAnimation();
    }

    @Override
    public void onGenericEvent(GenericEventType type) {
        super.onGenericEvent(type);

        if (type == GenericEventType.START_THROW_MATERIAL) {
            updateSkeletonFlip();

            playThrowAnimation();
        }
    }

    @Override
    public void onBuildingStartExecution() {
        super.onBuildingStartExecution();
    }

    @Override
    public void reset() {
        super.reset();
        // Only the stored orientation resets; the skeleton's current animation changes at the next
        // init, rotation or throw.
        cachedAnimation = Orientation.EAST;
    }
}

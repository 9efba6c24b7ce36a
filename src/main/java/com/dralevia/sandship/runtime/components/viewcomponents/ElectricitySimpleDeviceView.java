/*
 * Animates a skeleton-based network device by power state and facing, using four editor-set
 * animation sets for power-on, power-off, active and inactive. init builds every set against the
 * skeleton and, once the skeleton resource is loaded, plays the power-off animation followed by
 * the looping inactive one. Power callbacks record the new state and play the matching
 * transition-then-loop pair, and onRotate re-targets all sets to the new facing and replays the
 * pair for the current power state. currentOrientation and currentlyPoweredOn are the state these
 * steps share, and reset returns them to east and off.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.esotericsoftware.spine.Animation;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AnimationCache;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = NetworkItemModel.class)
public class ElectricitySimpleDeviceView extends DeviceViewComponent<NetworkItemModel> {

    private static final transient Logger logger = LoggerFactory.getLogger(ElectricitySimpleDeviceView.class);

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView deviceSkeleton = new SkeletonView();


    @EditorProperty(description = "Animations to play on power on", name = "Power on animations")
    private AnimationCache powerOnAnimations = new AnimationCache();

    @EditorProperty(description = "Animations to play on power off", name = "Power off animations")
    private AnimationCache powerOffAnimations = new AnimationCache();

    @EditorProperty(description = "Animations to play on active state", name = "Active state animations")
    private AnimationCache activeAnimations = new AnimationCache();

    @EditorProperty(description = "Animations to play on inactive state", name = "Inactive state animations")
    private AnimationCache inactiveAnimations = new AnimationCache();


    /**
     * Facing used to pick animations; changed only by onRotate and reset.
     */
    private transient Orientation currentOrientation = Orientation.EAST;
    /**
     * Power state as last reported to this view; onRotate uses it to choose which pair to replay.
     */
    private transient boolean currentlyPoweredOn = false;


    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, NetworkItemModel rootModel) {
        super.renderBehindParticles(renderingInterface, rootModel);
        deviceSkeleton.renderBehindParticles(renderingInterface, rootModel);

    }

    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, NetworkItemModel rootModel) {
        super.renderInfrontParticles(renderingInterface, rootModel);
        deviceSkeleton.renderInfrontParticles(renderingInterface, rootModel);
    }

    @Override
    public <U extends Component> U set(U other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);

        ElectricitySimpleDeviceView view = (ElectricitySimpleDeviceView) other;
        deviceSkeleton.set(view.deviceSkeleton);
        // The animation sets are shared by reference with the other view while the skeleton keeps
        // its own object; orientation is not copied and keeps its current value.
        powerOnAnimations = view.powerOnAnimations;
        powerOffAnimations = view.powerOffAnimations;
        activeAnimations = view.activeAnimations;
        inactiveAnimations = view.inactiveAnimations;
        currentlyPoweredOn = view.currentlyPoweredOn;

        return (U) this;
    }

    @Override
    public <U extends Component> U copy() {
        return (U) new ElectricitySimpleDeviceView();
    }

    @Override
    public <U extends Component> U init() {
        super.init();
        // All four sets are built against the skeleton here, before the first playback below reads
        // from them.
        powerOnAnimations.build(deviceSkeleton);
        powerOffAnimations.build(deviceSkeleton);
        activeAnimations.build(deviceSkeleton);
        inactiveAnimations.build(deviceSkeleton);

        // With no skeleton resource loaded there is nothing to animate, so the starting power-off
        // sequence is skipped.
        if (deviceSkeleton.getSkeletonResource().getResource() != null) {
            playPowerSequenceAnimation(powerOffAnimations, inactiveAnimations);
        }

        return (U) this;
    }


    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        super.onRotate(model, oldOrientation, newOrientation);
        currentOrientation = newOrientation;

        // Every set is re-targeted to the new facing before replaying, so the replayed pair is
        // chosen for that facing.
        powerOnAnimations.rotate(deviceSkeleton, currentOrientation);
        powerOffAnimations.rotate(deviceSkeleton, currentOrientation);
        activeAnimations.rotate(deviceSkeleton, currentOrientation);
        inactiveAnimations.rotate(deviceSkeleton, currentOrientation);

        if (currentlyPoweredOn) {
            playPowerSequenceAnimation(powerOnAnimations, activeAnimations);
        } else {
            playPowerSequenceAnimation(powerOffAnimations, inactiveAnimations);
        }
    }


    /**
     * Replaces track 0 with a one-shot animation from cache1, then queues a looping animation from
     * cache2 on the same track to follow it; for example, power-on plays once and then the active
     * animation loops. A missing animation is logged and skipped, so with no cache1 animation the
     * loop is queued behind whatever already plays on track 0.
     */
    private void playPowerSequenceAnimation(AnimationCache cache1, AnimationCache cache2) {

        Animation animation1 = cache1.getRandomAnimationForOrientation(currentOrientation);
        Animation animation2 = cache2.getRandomAnimationForOrientation(currentOrientation);

        if(animation1 == null) {
            logger.error("No animation1 found for orientation: " + currentOrientation);
        } else {
            deviceSkeleton.getState().setAnimation(0, animation1, false);
        }

        if(animation2 == null) {
            logger.error("No animation2 found for orientation: " + currentOrientation);
        } else {
            deviceSkeleton.getState().addAnimation(0, animation2, true, 0);
        }
    }

    /**
     * Replaces track 0 with a looping animation from cache for the current facing, logging and
     * leaving the track untouched when none exists.
     */
    private void playLoopingAnimation(AnimationCache cache) {

        Animation animation = cache.getRandomAnimationForOrientation(currentOrientation);

        if(animation == null) {
            logger.error("No animation found for orientation: " + currentOrientation);
            return;
        }

        deviceSkeleton.getState().setAnimation(0, animation, true);
    }

    @Override
    public void onPowerOn(NetworkItemModel model) {
        super.onPowerOn(model);
        currentlyPoweredOn = true;
        // The transition plays only while the model does not yet report being powered on.
        if(!model.isPoweredOn()) {
            playPowerSequenceAnimation(powerOnAnimations, activeAnimations);
        }
    }

    @Override
    public void onPowerOff(NetworkItemModel model) {
        super.onPowerOff(model);
        currentlyPoweredOn = false;

        // The shutdown pair plays only while the model still reports being powered on and is not
        // translating.
        if(model.isPoweredOn() && !model.isTranslating()) {
            playPowerSequenceAnimation(powerOffAnimations, inactiveAnimations);
        }

    }

    @Override
    public void reset() {
        // Clears facing and power state but leaves the skeleton's current animation as it is.
        super.reset();

        currentOrientation = Orientation.EAST;
        currentlyPoweredOn = false;
    }
}

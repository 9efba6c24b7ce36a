/*
 * Drives a device's skeleton animation and sound from building execution. init snaps the skeleton
 * to its closed pose without sound. Stopping execution plays the deactivate animation, queues
 * closed and posts the stop sound. Starting execution plays activate, queues levitate and posts
 * the start sound. When the skeleton has no loaded resource, activate and deactivate do nothing,
 * and no sound is posted either.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

@ViewCompatibility(
        compatibleRootModelClass = ResonatorModel.class
)
public class ResonatorView extends DeviceViewComponent<ResonatorModel> {

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    protected SkeletonView deviceSkeleton = new SkeletonView();

    private static transient Logger logger = LoggerFactory.getLogger(ResonatorView.class);

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh view with default fields; callers copy state across with set.
        return (T) new ResonatorView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        // Runs before the cast below; if other is not a ResonatorView, the cast throws
        // ClassCastException.
        Component.compatibleModelCheck(other, this);
        ResonatorView otherView = (ResonatorView) other;

        deviceSkeleton.set(otherView.deviceSkeleton);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // preFire true jumps straight to the closed pose with no deactivate animation and no stop
        // sound, so nothing is heard at load time.
        deactivate(true);
        deviceSkeleton.setDefaultDelta(true);

        return (T) this;
    }

    @Override
    public void onBuildingStopExecution() {
        deactivate(false);
    }

    @Override
    public void onBuildingStartExecution() {
        activate();
    }

    public void deactivate(boolean preFire) {
        if (deviceSkeleton.getSkeletonResource().getResource()==null) return;

        if (preFire) {
            deviceSkeleton.setAnimation("closed", false, false);
        } else {
            deviceSkeleton.setAnimation("deactivate", false, false);
            deviceSkeleton.addAnimation("closed", false);
            postEvent(WwiseCatalogue.EVENTS.DEVICE_RESONTOR_STOP);
        }
    }

    public void activate() {
        if (deviceSkeleton.getSkeletonResource().getResource()==null) return;

        deviceSkeleton.setAnimation("activate", false, false);
        deviceSkeleton.addAnimation("levitate", true);
        postEvent(WwiseCatalogue.EVENTS.DEVICE_RESONTOR_START);
    }
}

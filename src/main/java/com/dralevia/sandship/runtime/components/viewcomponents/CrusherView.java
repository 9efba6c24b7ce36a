/*
 * Draws a crusher device in layers and drives its Spine skeleton and sounds from the device's
 * processing state. Each render pass runs the base DeviceViewComponent pass first, then adds the
 * skeleton's particles, the skeleton body shifted half a unit right of the view's position, or the
 * injected conveyor's belt and belt shadow along the model's orientation. init loads the looping
 * "vertical" animation frozen at time scale 0. onRotate swaps between "horizontal" and "vertical",
 * and the processing callbacks unfreeze or refreeze the skeleton while posting start and stop
 * audio events.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CrusherModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = CrusherModel.class)
public class CrusherView extends DeviceViewComponent<CrusherModel> {

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, CrusherModel model) {
        super.renderShadowLayer(renderingInterface, model);

        // The base pass has already run at this point and does its own visibility check, so an
        // invisible crusher skips only the conveyor shadow here.
        if (!isVisible()) {
            return;
        }

        // The conveyor is injected and may be absent; with no component the belt shadow is simply
        // not drawn.
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }

        conveyorView.renderBeltShadow(renderingInterface, model.getOrientation(), model, this);
    }

    @Override
    public void renderBehindParticles(RenderingInterface renderingInterface, CrusherModel model) {
        super.renderBehindParticles(renderingInterface, model);
        skeleton.renderBehindParticles(renderingInterface, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface renderingInterface, CrusherModel model) {
        super.renderInfrontParticles(renderingInterface, model);
        skeleton.renderInfrontParticles(renderingInterface, model);
    }

    @Override
    public void renderBeltLayer(RenderingInterface renderingInterface, CrusherModel model) {
        super.renderBeltLayer(renderingInterface, model);
        if (!isVisible()) {
            return;
        }
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if (conveyorView == null) {
            return;
        }

        conveyorView.renderBelt(renderingInterface, model.getOrientation(), model, this);
    }

    @Override
    public void render(RenderingInterface renderingInterface, CrusherModel model) {
        super.render(renderingInterface, model);
        if (!isVisible()) {
            return;
        }

        // The base render has just set this transform from the model's render position, so the
        // skeleton follows a translating device too. A crusher at (3, 2) puts its skeleton at
        // (3.5, 2).
        Position position = getTransform().position;

        skeleton.getTransform().setPosition(position.getX() + 0.5f, position.getY());
        skeleton.render(renderingInterface, model);
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a blank instance; field values are carried over separately through set.
        return (T) new CrusherView();
    }

    @Override
    public <T extends Component> T set(T source) {
        super.set(source);
        compatibleModelCheck(source, this);
        CrusherView other = (CrusherView) source;

        // Only the skeleton and the conveyor reference are copied here; the shadow and other base
        // fields go through super.set.
        skeleton.set(other.skeleton);

        conveyorViewInjectedComponent.set(other.conveyorViewInjectedComponent);
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // Animation setup runs only when skeleton data is loaded. Time scale 0 holds the loop
        // still until processing starts, and the device shadow is shifted 0.4 units down only in
        // this case.
        if (skeleton.getState().getData() != null) {
            skeleton.getState().setAnimation(0, "vertical", true);
            skeleton.getState().setTimeScale(0f);
            baseDeviceShadow.getOffset().set(0, -0.4f);
        }

        return (T) this;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation previousOrientation, Orientation newOrientation) {
        super.onRotate(model, previousOrientation, newOrientation);
        if (skeleton.getState().getData() != null) {
            // East and west use the horizontal loop; every other orientation uses the vertical
            // one.
            if (newOrientation.equals(Orientation.EAST) || newOrientation.equals(Orientation.WEST)) {
                skeleton.getState().setAnimation(0, "horizontal", true);
            } else {
                skeleton.getState().setAnimation(0, "vertical", true);
            }
        }

    }

    @Override
    public void onStartProcessing(NetworkItemModel model) {
        // isProcessing is read before super sets it, so the start sound posts only on the change
        // from idle to processing, not on repeated start calls.
        if(!isProcessing){
            postEvent(WwiseCatalogue.EVENTS.DEVICE_CRUSHER_START);
        }
        super.onStartProcessing(model);
        skeleton.getState().setTimeScale(1f);
    }

    @Override
    public void onStopProcessing() {
        // The flag is checked before super clears it, so the stop sound posts once per processing
        // run.
        if(isProcessing){
            postEvent(WwiseCatalogue.EVENTS.DEVICE_CRUSHER_STOP);
        }
        super.onStopProcessing();
        skeleton.getState().setTimeScale(0f);
    }

    @Override
    public void onExecutionResume() {
        super.onExecutionResume();
        // The start sound posts on resume whatever isProcessing holds.
        postEvent(WwiseCatalogue.EVENTS.DEVICE_CRUSHER_START);
    }
}

/*
 * Renders a seller device in three passes. The shadow and belt passes draw a partial conveyor belt
 * in the device's own orientation, using an injected ConveyorView. The main pass draws a door
 * sprite and then a body sprite at this view's position. Each pass first delegates to
 * DeviceViewComponent and then stops when the view is hidden. The belt passes also stop when the
 * device is not connected to a belt or no conveyor view is injected, and set copies the two
 * sprites and the conveyor injection from another SellerView.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(
        compatibleRootModelClass = SellerDevice.class
)
public class SellerView extends DeviceViewComponent<SellerDevice> {

    @EditorProperty(description = "Body TextureRegion", name = "Body")
    private SpriteView bodySprite = new SpriteView();

    @EditorProperty(description = "Door TextureRegion", name = "Door")
    private SpriteView doorSprite = new SpriteView();

    @Deprecated
    private ClippedAnimationView verticalBeltAnim = new ClippedAnimationView();

    @Deprecated
    private ClippedAnimationView horizontalBeltAnim = new ClippedAnimationView();

    @Deprecated
    private SpriteView deviceShadow = new SpriteView();

    @Deprecated
    private SpriteView verticalBeltShadow = new SpriteView();

    @Deprecated
    private SpriteView horizontalBeltShadow = new SpriteView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, SellerDevice device) {
        super.renderShadowLayer(renderingInterface, device);
        if (!isVisible()) return;

        if (!device.isConnectedToBelt()) return;
        ConveyorView conveyor = conveyorViewInjectedComponent.getComponent();
        if (conveyor == null) return;

        // The same orientation is passed as both direction arguments, so the partial belt runs
        // along the device's facing; for example, an EAST seller passes EAST, EAST. An orientation
        // outside the four compared draws nothing.
        if (device.getOrientation() == Orientation.NORTH) {
            conveyor.renderPartialBeltShadow(renderingInterface, Orientation.NORTH, Orientation.NORTH, device, this);
        } else if (device.getOrientation() == Orientation.EAST) {
            conveyor.renderPartialBeltShadow(renderingInterface, Orientation.EAST, Orientation.EAST, device, this);
        } else if (device.getOrientation() == Orientation.WEST) {
            conveyor.renderPartialBeltShadow(renderingInterface, Orientation.WEST, Orientation.WEST, device, this);
        } else if (device.getOrientation() == Orientation.SOUTH) {
            conveyor.renderPartialBeltShadow(renderingInterface, Orientation.SOUTH, Orientation.SOUTH, device, this);
        }
    }

    @Override
    public void renderBeltLayer(RenderingInterface renderingInterface, SellerDevice device) {
        super.renderBeltLayer(renderingInterface, device);
        if (!isVisible()) return;

        if (!device.isConnectedToBelt()) return;
        ConveyorView conveyor = conveyorViewInjectedComponent.getComponent();
        if (conveyor == null) return;

        // Mirrors the shadow branch above with renderPartialBelt, so a belt and its shadow get the
        // same direction pair under the same conditions.
        if (device.getOrientation() == Orientation.NORTH) {
            conveyor.renderPartialBelt(renderingInterface, Orientation.NORTH, Orientation.NORTH, device, this);
        } else if (device.getOrientation() == Orientation.EAST) {
            conveyor.renderPartialBelt(renderingInterface, Orientation.EAST, Orientation.EAST, device, this);
        } else if (device.getOrientation() == Orientation.WEST) {
            conveyor.renderPartialBelt(renderingInterface, Orientation.WEST, Orientation.WEST, device, this);
        } else if (device.getOrientation() == Orientation.SOUTH) {
            conveyor.renderPartialBelt(renderingInterface, Orientation.SOUTH, Orientation.SOUTH, device, this);
        }
    }

    @Override
    public void render(RenderingInterface renderingInterface, SellerDevice model) {
        super.render(renderingInterface, model);

        if (!isVisible()) return;

        // A north-facing seller skips the door sprite. For other orientations the door is drawn
        // first, so the body drawn afterwards lies over it.
        if (!model.getOrientation().equals(Orientation.NORTH)) {
            // Sprite positions are copied from this view's transform on every render, so moving
            // the view moves both sprites.
            doorSprite.getTransform().position.setFrom(this.getTransform().position);
            doorSprite.render(renderingInterface, model);
        }

        bodySprite.getTransform().position.setFrom(this.getTransform().position);
        bodySprite.render(renderingInterface, model);
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a default instance; callers fill it with set.
        return (T) new SellerView();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // Throws ClassCastException when other is not a SellerView.
        SellerView customOther = (SellerView) other;

        bodySprite.set(customOther.bodySprite);
        doorSprite.set(customOther.doorSprite);

        conveyorViewInjectedComponent.set(customOther.conveyorViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        return (T) this;
    }
}

/*
 * Draws an underground pipe end as a shadow pass and a sprite pass, each selecting one sprite from
 * the model's orientation. The shadow pass starts with updateTransformPosition and places its
 * shadow at the model's own coordinates. The sprite pass copies this view's transform position
 * instead. Child sprites are created once per instance and reused, so position and flip are
 * reassigned on every call, and set copies each child's settings from another instance.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = UndergroundPipeModel.class)
public class UndergroundPipeView extends DeviceViewComponent<UndergroundPipeModel> {

    /**
     * The four ground sprites are picked by render: NORTH draws groundDown, EAST groundLeft, SOUTH
     * groundUp and WEST groundRight.
     */
    @EditorProperty(description = "Ground left", name = "Ground left")
    private SpriteView groundLeft;
    @EditorProperty(description = "Ground right", name = "Ground right")
    private SpriteView groundRight;
    @EditorProperty(description = "Ground up", name = "Ground up")
    private SpriteView groundUp;
    @EditorProperty(description = "Ground down", name = "Ground down")
    private SpriteView groundDown;

    /**
     * The three shadows are picked by renderShadowLayer: NORTH uses shadowGroundUp, SOUTH
     * shadowGroundDown, and EAST and WEST share shadowGroundLeftRight.
     */
    @EditorProperty(description = "Ground down", name = "Shadow Ground Down")
    private SpriteView shadowGroundDown;
    @EditorProperty(description = "Ground down", name = "Shadow Ground Up")
    private SpriteView shadowGroundUp;
    @EditorProperty(description = "Ground down", name = "Shadow Ground leftRight")
    private SpriteView shadowGroundLeftRight;


    /**
     * Every child is built here so set can copy into existing objects.
     */
    public UndergroundPipeView() {

        groundLeft = new SpriteView();
        groundRight = new SpriteView();
        groundUp = new SpriteView();
        groundDown = new SpriteView();

        shadowGroundDown = new SpriteView();
        shadowGroundUp = new SpriteView();
        shadowGroundLeftRight = new SpriteView();
    }

    @Override
    public void renderShadowLayer(RenderingInterface ri, UndergroundPipeModel model) {
        // Refreshing the position before the visibility check keeps the transform current even
        // when the view is hidden.
        updateTransformPosition(model);
        if (!isVisible()) return;

        switch (model.getOrientation()) {
            case NORTH:
                // Shadows take the model's X and Y directly rather than this view's transform
                // position.
                shadowGroundUp.getTransform().setPosition(model.getPosition().getX(), model.getPosition().getY());
                shadowGroundUp.render(ri, model);
                break;
            case EAST:
                // The shared left-right shadow is flipped on X for EAST and reset for WEST, since
                // the flag persists between frames.
                shadowGroundLeftRight.setFlipX(true);
                shadowGroundLeftRight.getTransform().setPosition(model.getPosition().getX(), model.getPosition().getY());
                shadowGroundLeftRight.render(ri, model);
                break;
            case SOUTH:
                shadowGroundDown.getTransform().setPosition(model.getPosition().getX(), model.getPosition().getY());
                shadowGroundDown.render(ri, model);
                break;
            case WEST:
                shadowGroundLeftRight.setFlipX(false);
                shadowGroundLeftRight.getTransform().setPosition(model.getPosition().getX(), model.getPosition().getY());
                shadowGroundLeftRight.render(ri, model);
                break;
        }
    }

    @Override
    public void render(RenderingInterface ri, UndergroundPipeModel model) {
        // The parent render runs first and executes even when this view is hidden.
        super.render(ri, model);
        if (!isVisible()) return;


        switch (model.getOrientation()) {

            case NORTH:
                // The sprite takes this view's transform position, as refreshed by
                // updateTransformPosition in the shadow pass.
                groundDown.getTransform().position.setFrom(getTransform().position);

                groundDown.render(ri, model);
                break;
            case EAST:

                groundLeft.getTransform().position.setFrom(getTransform().position);

                groundLeft.render(ri, model);
                break;
            case SOUTH:

                groundUp.getTransform().position.setFrom(getTransform().position);

                groundUp.render(ri, model);
                break;
            case WEST:

                groundRight.getTransform().position.setFrom(getTransform().position);

                groundRight.render(ri, model);
                break;
        }
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh default instance; set must be called on it to copy settings.
        return (T) new UndergroundPipeView();
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        return (T) this;
    }

    @Override
    public <T extends Component> T set(T other) {
        // The cast throws ClassCastException unless other is an UndergroundPipeView; each sprite
        // then copies from its counterpart.
        super.set(other);
        Component.compatibleModelCheck(other, this);

        UndergroundPipeView that = (UndergroundPipeView) other;

        groundLeft.set(that.groundLeft);
        groundRight.set(that.groundRight);
        groundUp.set(that.groundUp);
        groundDown.set(that.groundDown);

        shadowGroundDown.set(that.shadowGroundDown);
        shadowGroundUp.set(that.shadowGroundUp);
        shadowGroundLeftRight.set(that.shadowGroundLeftRight);

        return (T) this;
    }
}

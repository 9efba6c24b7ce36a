/*
 * Draws a glass blower device as a skeleton animation over one of two belt animations chosen by
 * orientation. The skeleton's idle animation is parked at a fixed track time with time scale zero,
 * so it shows a still pose until onStartProcessing sets the time scale to one; onStopProcessing
 * freezes it again. init sets up the idle track, and onRotate parks it again at the same time
 * after a turn. set copies the skeleton and both belts from another glass blower view.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GlassBlowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = GlassBlowerModel.class)
public class GlassBlowerView extends DeviceViewComponent<GlassBlowerModel> {

    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @EditorProperty(description = "AnimationView", name = "Vert belt")
    private AnimationView verticalBelt = new AnimationView();
    @EditorProperty(description = "AnimationView", name = "Horizontal belt")
    private AnimationView horizontalBelt = new AnimationView();

    /**
     * Track returned by the latest setAnimation call, replaced on init and on every rotation.
     */
    private transient AnimationState.TrackEntry currentTrack;
    /**
     * Track time in seconds where the idle animation rests; 0.175 is applied on init and after
     * each rotation.
     */
    private transient float normalStateInAnimation = 0.175f;

    @Override
    public void renderBehindParticles(RenderingInterface ri, GlassBlowerModel model) {
        super.renderBehindParticles(ri, model);
        skeleton.renderBehindParticles(ri, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface ri, GlassBlowerModel model) {
        super.renderInfrontParticles(ri, model);
        skeleton.renderInfrontParticles(ri, model);
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, GlassBlowerModel model) {
        super.renderBeltLayer(ri, model);
        if(!isVisible()) return;

        // we have to select what belt we want to render
        switch (model.getOrientation()) {
            case EAST:
                verticalBelt.setVisible(false);
                horizontalBelt.setFlipX(false);
                horizontalBelt.setVisible(true);
                break;
            case NORTH:
                horizontalBelt.setVisible(false);
                verticalBelt.setFlipY(false);
                verticalBelt.setVisible(true);
                break;
            case WEST:
                verticalBelt.setVisible(false);
                horizontalBelt.setFlipX(true);
                horizontalBelt.setVisible(true);
                break;
            case SOUTH:
                horizontalBelt.setVisible(false);
                verticalBelt.setFlipY(true);
                verticalBelt.setVisible(true);
                break;
            default:
                break;
        }

        // Both belts are moved to this view's position and rendered on every call, whichever one
        // is marked visible.
        verticalBelt.getTransform().position.setFrom(getTransform().position);
        horizontalBelt.getTransform().position.setFrom(getTransform().position);

        verticalBelt.render(ri, model);
        horizontalBelt.render(ri, model);
    }

    @Override
    public void render(RenderingInterface ri, GlassBlowerModel model) {
        super.render(ri, model);

        if(!isVisible()) return;

        skeleton.getTransform().position.setFrom(getTransform().position);
        skeleton.render(ri, model);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new GlassBlowerView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // Any other component type raises GdxRuntimeException, but only after super.set has
        // already run.
        if (!(component instanceof GlassBlowerView)) {
            throw new GdxRuntimeException("Set component failed. " + component.getClass() + " is not an instance of " + getClass());
        }
        GlassBlowerView other = (GlassBlowerView) component;
        this.skeleton.set(other.skeleton);
        this.verticalBelt.set(other.verticalBelt);
        this.horizontalBelt.set(other.horizontalBelt);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // Skipped when the skeleton has no animation data; otherwise time scale 0 holds the idle
        // pose at 0.175 seconds.
        if (skeleton.getState().getData() != null) {
            currentTrack = skeleton.getState().setAnimation(0, "idle", true);
            currentTrack.setTrackTime(normalStateInAnimation);
            skeleton.getState().setTimeScale(0);
        }

        return (T) this;
    }

    @Override
    public void onRotate(NetworkItemModel model, Orientation oldOrientation, Orientation newOrientation) {
        super.onRotate(model, oldOrientation, newOrientation);
        // Both orientation branches reset the idle track to the same time; the time scale is left
        // unchanged, so a processing device keeps animating after a rotation.
        if (skeleton.getState().getData() != null) {
            if(newOrientation.equals(Orientation.EAST) || newOrientation.equals(Orientation.WEST)) {
                currentTrack = skeleton.getState().setAnimation(0, "idle", true);
                currentTrack.setTrackTime(normalStateInAnimation);
            } else {
                currentTrack = skeleton.getState().setAnimation(0, "idle", true);
                currentTrack.setTrackTime(normalStateInAnimation);
            }
        }
    }

    @Override
    public void onStartProcessing(NetworkItemModel model) {
        // Time scale 1 plays the idle track at normal speed from where it was parked.
        skeleton.getState().setTimeScale(1);
    }

    @Override
    public void onStopProcessing() {
        skeleton.getState().setTimeScale(0);
    }
}

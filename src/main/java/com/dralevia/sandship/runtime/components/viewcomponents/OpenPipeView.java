/*
 * Draws an open pipe device in three parts: an orientation-dependent shadow sprite, the connected
 * pipe through an injected PipeView, and a Spine skeleton for the liquid. The skeleton's animation
 * is chosen from the tracked deviceOrientation plus the liquid state (default, empty or full)
 * driven by rotate and generic events. Its liquid slot is tinted with the last received color.
 * init must run first, because it looks up the slots and sets deviceOrientation, which the event
 * handlers dereference.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Slot;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OpenPipeModel;
import com.dralevia.sandship.runtime.components.properties.GenericEventType;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = OpenPipeModel.class)
public class OpenPipeView extends DeviceViewComponent<OpenPipeModel> {

    @Deprecated
    private SpriteView pipeHorizontalBg = new SpriteView();

    @Deprecated
    private SpriteView pipeVerticalBg = new SpriteView();

    @EditorProperty(description = "Horizontal shadow", name = "Horizontal shadow")
    private SpriteView horizontalShadow = new SpriteView();

    @EditorProperty(description = "Vertical shadow", name = "Vertical shadow")
    private SpriteView verticalShadow = new SpriteView();

    @EditorProperty(description = "Open pipe animation", name = "Open Pipe Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @EditorProperty(description = "Pipe View", name = "Pipe View")
    private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

    /**
     * Set to EAST by init and reset, and updated by onRotate. It decides which animation name and
     * which liquid slot are used.
     */
    private transient Orientation deviceOrientation;

    /**
     * Found by name only in initAnimationSlots. They stay null if the skeleton resource was absent
     * at init.
     */
    private transient Slot verticalSlot;
    private transient Slot horizontalSlot;

    /**
     * Animation names. Each event picks the vertical or horizontal variant from deviceOrientation.
     */
    private transient final String HORIZONTAL_DEFAULT = "horizontal-default";
    private transient final String VERTICAL_DEFAULT = "vertical-default";
    private transient final String HORIZONTAL_EMPTY = "horizontal-empty";
    private transient final String VERTICAL_EMPTY = "vertical-empty";
    private transient final String HORIZONTAL_FULL = "horizontal-full";
    private transient final String VERTICAL_FULL = "vertical-full";

    /**
     * Null means no tint is applied. Once created, the same Color instance is reused by setColor.
     */
    private transient Color liquidColor;

    @Override
    public void renderShadowLayer(RenderingInterface ri, OpenPipeModel model) {
        // Unlike the other passes, this one does not call the superclass. It also returns before
        // updating the position when the view is hidden.
        if (!isVisible()) return;
        updateTransformPosition(model);

        Position position = getTransform().position;

        if (model.getOrientation().isVertical()) {
            // The vertical shadow sits 0.1 world units below the view position; the horizontal one
            // uses the position unchanged.
            verticalShadow.getTransform().setPosition(position.getX(), position.getY() - 0.1f);
            verticalShadow.render(ri, model);
        } else {
            horizontalShadow.getTransform().setPosition(position.getX(), position.getY());
            horizontalShadow.render(ri, model);
        }
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, OpenPipeModel model) {
        super.renderBeltLayer(ri, model);
    }

    @Override
    public void render(RenderingInterface ri, OpenPipeModel model) {
        super.render(ri, model);
        if (!isVisible()) return;


        PipeView connectedPipe = pipeViewInjectedComponent.getComponent();

        // A missing pipe only skips drawing the pipe; the skeleton is still drawn.
        if (connectedPipe != null) {
            connectedPipe.renderPipe(ri, model.getOrientation(), model, this);
        }

        // The order is position, update, tint, then draw, so the tint is written after this
        // frame's skeleton update and before drawing.
        if (skeleton.getSkeletonResource().getResource() != null) {
            skeleton.getTransform().position.setFrom(getTransform().position);
            skeleton.justUpdate();
            setLiquidColor();
            skeleton.justRender(ri, model);
        }

    }

    @Override
    public <T extends Component> T copy() {
        return (T) new OpenPipeView();
    }

    @Override
    public <T extends Component> T set(T comp) {
        super.set(comp);
        Component.compatibleModelCheck(comp, this);
        OpenPipeView openPipeView = (OpenPipeView) comp;

        skeleton.set(openPipeView.skeleton);
        horizontalShadow.set(openPipeView.horizontalShadow);
        verticalShadow.set(openPipeView.verticalShadow);
        pipeViewInjectedComponent.set(openPipeView.pipeViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        skeleton.offset.set(0.5f, 0.15f);

        initAnimationSlots();
        // init starts from east and the horizontal default animation. It does not read the model's
        // actual orientation.
        deviceOrientation = Orientation.EAST;
        animate(HORIZONTAL_DEFAULT);

        return (T) this;
    }

    private void initAnimationSlots() {
        if (skeleton.getSkeletonResource().getResource() != null) {
            verticalSlot = skeleton.getSkeletonResource().getResource().findSlot("device-open-pipe-liquid-vertical");
            horizontalSlot = skeleton.getSkeletonResource().getResource().findSlot("device-open-pipe-liquid-horizontal");
        }
    }

    /**
     * Replaces track 0 with a non-looping animation at normal speed. It does nothing while the
     * animation state has no data.
     */
    private void animate(String anim) {
        if (skeleton.getState().getData() != null) {
            skeleton.getState().setAnimation(0, anim, false);
            skeleton.getState().setTimeScale(1);
        }
    }

    /**
     * The target slot follows deviceOrientation, so the tint lands on the vertical or the
     * horizontal liquid slot.
     */
    private void setLiquidColor() {
        if (liquidColor == null)
            return;

        if (deviceOrientation.isVertical()) {
            verticalSlot.getColor().set(liquidColor);
        } else {
            horizontalSlot.getColor().set(liquidColor);
        }
    }

    @Override
    public void onRotate(NetworkItemModel deviceModel, Orientation previousOrientation, Orientation newDeviceOrientation) {
        super.onRotate(deviceModel, previousOrientation, newDeviceOrientation);

        // The color is cleared on rotation, so the old tint does not carry over to the other slot,
        // and the new axis restarts at its default animation.
        clearColor();
        deviceOrientation = newDeviceOrientation;
        if (newDeviceOrientation.isVertical()) {
            animate(VERTICAL_DEFAULT);
        } else {
            animate(HORIZONTAL_DEFAULT);
        }
    }

    @Override
    public void onGenericEvent(GenericEventType genericEvent) {
        super.onGenericEvent(genericEvent);

        // Only the animation changes here; liquidColor is kept.
        if (genericEvent == GenericEventType.PIPE_LIQUID_GONE) {
            if (deviceOrientation.isVertical()) {
                animate(VERTICAL_EMPTY);
            } else {
                animate(HORIZONTAL_EMPTY);
            }
        }
    }

    @Override
    public void onGenericEvent(GenericEventType genericEvent, Orientation side, float r, float g, float b, float a) {
        super.onGenericEvent(genericEvent, side, r, g, b, a);
        // Received liquid stores the color and plays the full animation for the current axis.
        // Result and saved colors only store the color, and other events are ignored.
        switch (genericEvent) {

            case PIPE_LIQUID_RECEIVED:
                setColor(r, g, b, a);
                if (deviceOrientation.isVertical()) {
                    animate(VERTICAL_FULL);
                } else {
                    animate(HORIZONTAL_FULL);
                }
                break;

            case RESULT_COLOR_RECEIVED:
            case SET_SAVED_COLOR:
                setColor(r, g, b, a);
                break;
        }

    }

    @Override
    public void reset() {
        super.reset();
        deviceOrientation = Orientation.EAST;
        clearColor();
    }

    private void clearColor() {
        liquidColor = null;
    }

    /**
     * Allocates a Color on first use, then overwrites its components in place.
     */
    private void setColor(float r, float g, float b, float a) {
        if (liquidColor == null) {
            liquidColor = new Color(r, g, b, a);
        } else {
            liquidColor.r = r;
            liquidColor.g = g;
            liquidColor.b = b;
            liquidColor.a = a;
        }
    }
}

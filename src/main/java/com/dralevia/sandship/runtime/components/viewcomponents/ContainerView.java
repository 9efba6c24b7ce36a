/*
 * Draws a container device (input, output, crafting or seller) in three passes: a shadow pass with
 * a partial conveyor shadow, a belt pass with a partial conveyor belt that also chooses which of
 * the two box sprites are visible, and a main pass that draws the box sprites with partial pipe
 * pieces before and after them. The conveyor and pipe views are injected and may be absent, in
 * which case their pieces are skipped. Each pass recomputes the pipe flag from the model's
 * transport type, so conveyor pieces appear only on non-pipe devices and pipe pieces only on pipe
 * devices. Visibility chosen by renderBeltLayer stays on the sprites and governs what render draws
 * afterwards.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.InputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SellerDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ContainerModel.class)
public class ContainerView extends DeviceViewComponent<ContainerModel> {

    /**
     * Visibility is set in renderBeltLayer from the model type and orientation.
     */
    @EditorProperty(description = "Vertical TextureRegion for box", name = "Vertical View")
    private SpriteView verticalView = new SpriteView();

    /**
     * renderBeltLayer makes this sprite visible in every case it handles.
     */
    @EditorProperty(description = "Horizontal TextureRegion for box", name = "Horizontal View")
    private SpriteView horizontalView = new SpriteView();

    @Deprecated
    private ClippedAnimationView verticalBeltAnim = new ClippedAnimationView();

    @Deprecated
    private ClippedAnimationView horizontalBeltAnim = new ClippedAnimationView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @EditorProperty(description = "Pipe View", name = "Pipe View")
    private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();


    @Deprecated
    private SpriteView deviceShadow = new SpriteView();
    @Deprecated
    private SpriteView verticalBeltShadow = new SpriteView();
    @Deprecated
    private SpriteView horizontalBeltShadow = new SpriteView();


    @Deprecated
    private SpriteView verticalPipeTop = new SpriteView();
    @Deprecated
    private SpriteView verticalPipeBottom = new SpriteView();

    @Deprecated
    private SpriteView horizontalPipeLeft = new SpriteView();
    @Deprecated
    private SpriteView horizontalPipeRight = new SpriteView();


    /**
     * Scratch flag rewritten at the start of every pass from the model's transport type.
     */
    private transient boolean pipe;

    public ContainerView() {
        pipe = false;
    }

    @Override
    public void renderShadowLayer(RenderingInterface renderingInterface, ContainerModel model) {
        // Returns before the base shadow when hidden, so nothing of the container's shadow is
        // drawn.
        if (!isVisible()) return;
        super.renderShadowLayer(renderingInterface, model);
        ConveyorView conveyorRef = conveyorViewInjectedComponent.getComponent();
        // Without a conveyor view there is no belt shadow to draw.
        if(conveyorRef == null) return;

        boolean input = model instanceof InputContainerModel;
        boolean output = model instanceof SubstanceCraftingDevice;
        boolean outputContainer = model instanceof OutputContainerModel;
        boolean seller = model instanceof SellerDevice;
        pipe = model.getTransportType() == DeviceTransportType.PIPE;

        Orientation orientation = model.getOrientation();
        // Input and crafting devices pass the orientation and its opposite as the shadow's ends;
        // other containers pass the orientation twice, e.g. an output container facing EAST passes
        // EAST, EAST.
        if (!pipe) {
            if (input || output) {
                conveyorRef.renderPartialBeltShadow(renderingInterface, orientation, orientation.opposite(), model, this);
            } else {
                conveyorRef.renderPartialBeltShadow(renderingInterface, orientation, orientation, model, this);
            }
        }
    }

    @Override
    public void renderBeltLayer(RenderingInterface renderingInterface, ContainerModel model) {
        if (!isVisible()) return;
        super.renderBeltLayer(renderingInterface, model);
        ConveyorView conveyorRef = conveyorViewInjectedComponent.getComponent();
        // Without a conveyor view the sprite visibility below is left as the last frame set it.
        if(conveyorRef == null) return;

        boolean outputContainer = model instanceof OutputContainerModel;
        if(outputContainer) {
            boolean connectedToBelt = model.isConnectedToBelt();

        }

        // Default for models that are neither input/crafting nor output/seller: only the
        // horizontal sprite shows.
        verticalView.setVisible(false);
        horizontalView.setVisible(true);

        boolean input = model instanceof InputContainerModel;
        boolean output = model instanceof SubstanceCraftingDevice;
        boolean seller = model instanceof SellerDevice;
        pipe = model.getTransportType() == DeviceTransportType.PIPE;
        Orientation orientation;

        // Input and crafting devices: the belt runs from the facing side to the opposite side,
        // e.g. EAST passes EAST, WEST; only SOUTH hides the vertical sprite.
        if (input || output) {
            orientation = model.getOrientation();
            switch (orientation) {
                case EAST:
                    verticalView.setVisible(true);
                    horizontalView.setVisible(true);
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.EAST, Orientation.WEST, model, this);
                    break;
                case WEST:
                    verticalView.setVisible(true);
                    horizontalView.setVisible(true);
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.WEST, Orientation.EAST, model, this);
                    break;
                case SOUTH:
                    verticalView.setVisible(false);
                    horizontalView.setVisible(true);
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.SOUTH, Orientation.NORTH, model, this);
                    break;
                case NORTH:
                    verticalView.setVisible(true);
                    horizontalView.setVisible(true);
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.NORTH, Orientation.SOUTH, model, this);
                    break;
            }
        } else if (outputContainer || seller) {
            orientation = model.getOrientation();
            switch (orientation) {
                case EAST:
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.EAST, Orientation.EAST, model, this);
                    verticalView.setVisible(true);
                    horizontalView.setVisible(true);
                    break;
                case WEST:
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.WEST, Orientation.WEST, model, this);
                    verticalView.setVisible(true);
                    horizontalView.setVisible(true);
                    break;
                case SOUTH:
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.SOUTH, Orientation.SOUTH, model, this);
                    verticalView.setVisible(true);
                    horizontalView.setVisible(true);
                    break;
                case NORTH:
                    if (!pipe)
                        conveyorRef.renderPartialBelt(renderingInterface, Orientation.NORTH, Orientation.NORTH, model, this);
                    verticalView.setVisible(false);
                    horizontalView.setVisible(true);
                    break;
            }
        }
    }

    @Override
    public void render(RenderingInterface renderingInterface, ContainerModel model) {
        if (!isVisible()) return;
        super.render(renderingInterface, model);
        PipeView pipeViewRef = pipeViewInjectedComponent.getComponent();
        pipe = (model.getTransportType() == DeviceTransportType.PIPE);

        // For pipe devices, an east or west pipe piece is drawn before the box sprites so they
        // cover it.
        if (pipe) {
            if (model.getOrientation().equals(Orientation.EAST) || model.getOrientation().equals(Orientation.WEST)) {
                if (pipeViewRef != null) {
                    pipeViewRef.renderPartialPipe(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this);
                }
            }
        }

        // Both sprites follow the container's position; which of them shows depends on the
        // visibility set in renderBeltLayer.
        horizontalView.getTransform().position.setFrom(getTransform().position);
        horizontalView.render(renderingInterface, model);

        verticalView.getTransform().position.setFrom(getTransform().position);
        verticalView.render(renderingInterface, model);


        // The south pipe piece is drawn after the box sprites so it lies over them; north gets no
        // piece here.
        if (pipe) {
            if (model.getOrientation().equals(Orientation.SOUTH)) {
                if (pipeViewRef != null) {
                    pipeViewRef.renderPartialPipe(renderingInterface, model.getOrientation(), model.getOrientation().opposite(), model, this);
                }
            }
        }
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ContainerView();
    }

    /**
     * Copies the two box sprites and both injected references; deprecated fields and the pipe flag
     * are not copied.
     */
    @Override
    public <T extends Component> T set(T source) {
        super.set(source);
        Component.compatibleModelCheck(source, this);
        ContainerView other = (ContainerView) source;

        verticalView.set(other.verticalView);
        horizontalView.set(other.horizontalView);
        conveyorViewInjectedComponent.set(other.conveyorViewInjectedComponent);
        pipeViewInjectedComponent.set(other.pipeViewInjectedComponent);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();
        return (T) this;
    }

}

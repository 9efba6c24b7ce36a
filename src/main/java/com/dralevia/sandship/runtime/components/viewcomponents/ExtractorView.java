/*
 * Draws an extractor device in layers: the shadow pass draws belt and pipe shadows and then the
 * device's base shadow, the belt pass draws the conveyor belt, and the main pass draws the pipe
 * and a skeleton placed on the device. Conveyor and pipe views are injected components looked up
 * at draw time, so either may be absent. init starts the skeleton's looping liquid animation, and
 * set copies the injected references and skeleton state from another extractor view.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.InjectedComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ExtractorModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = ExtractorModel.class)
public class ExtractorView extends DeviceViewComponent<ExtractorModel> {


    @EditorProperty(description = "Skeleton", name = "Skeleton")
    private SkeletonView skeleton = new SkeletonView();

    @Deprecated
    private SpriteView bottomConnectionSprite = new SpriteView();

    @EditorProperty(description = "Conveyor View", name = "Conveyor View")
    private InjectedComponent<ConveyorView> conveyorViewInjectedComponent = new InjectedComponent<>();

    @EditorProperty(description = "Pipe View", name = "Pipe View")
    private InjectedComponent<PipeView> pipeViewInjectedComponent = new InjectedComponent<>();

    @Override
    public void renderBehindParticles(RenderingInterface ri, ExtractorModel model) {
        super.renderBehindParticles(ri, model);
        skeleton.renderBehindParticles(ri, model);
    }

    @Override
    public void renderInfrontParticles(RenderingInterface ri, ExtractorModel model) {
        super.renderInfrontParticles(ri, model);
        skeleton.renderInfrontParticles(ri, model);
    }

    @Override
    public void renderShadowLayer(RenderingInterface ri, ExtractorModel model) {
        // Visibility is checked before super, so a hidden extractor also skips the inherited
        // shadow; a missing conveyor view likewise ends the pass before the pipe and base shadows.
        if(!isVisible()) return;
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if(conveyorView == null) return;
        conveyorView.renderBeltShadow(ri, model.getOrientation(), model, this);

        PipeView pipeView = pipeViewInjectedComponent.getComponent();
        if(pipeView != null) {
            pipeView.renderPipeShadow(ri, model.getOrientation(), model, this);
        }

        // The base shadow is set to 1 by 1.5 and shifted down by 0.5 just before
        // super.renderShadowLayer runs with these values.
        float multi = 1.5f;
        baseDeviceShadow.getTransform().setSize(1, multi);
        baseDeviceShadow.getOffset().set(0, -0.5f);

        super.renderShadowLayer(ri, model);
    }

    @Override
    public void renderBeltLayer(RenderingInterface ri, ExtractorModel model) {
        // Unlike the shadow pass, the inherited belt layer runs even when the view is hidden; only
        // the conveyor belt draw is gated by visibility.
        super.renderBeltLayer(ri, model);

        if(!isVisible()) return;
        ConveyorView conveyorView = conveyorViewInjectedComponent.getComponent();
        if(conveyorView == null) return;
        conveyorView.renderBelt(ri, model.getOrientation(), model, this);
    }

    @Override
    public void render(RenderingInterface ri, ExtractorModel model) {
        super.render(ri, model);

        if(!isVisible()) return;

        PipeView pipeView = pipeViewInjectedComponent.getComponent();
        if(pipeView != null) {
            // The pipe runs from the facing orientation to its opposite and is drawn before the
            // skeleton, so the skeleton covers it.
            pipeView.renderPartialPipe(ri, model.getOrientation(), model.getOrientation().opposite(), model, this);
        }

        // The skeleton is drawn only once its resource is loaded; it follows this view's position
        // with a half-unit X offset.
        if (skeleton.getSkeletonResource().getResource() != null) {
            skeleton.offset.setX(0.5f);
            skeleton.getTransform().position.setFrom(getTransform().position);
            skeleton.render(ri, model);
        }

        if(pipeView != null) {
            // Facing south, the same pipe segment is drawn a second time after the skeleton, so it
            // appears above it.
            if (model.getOrientation() == Orientation.SOUTH) {
                pipeView.renderPartialPipe(ri, model.getOrientation(), model.getOrientation().opposite(), model, this);
            }
        }
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ExtractorView();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // super.set runs before the model compatibility check, and the cast below expects the
        // component to be an ExtractorView.
        Component.compatibleModelCheck(component, this);

        ExtractorView other = (ExtractorView)component;

        this.conveyorViewInjectedComponent.set(other.conveyorViewInjectedComponent);
        this.pipeViewInjectedComponent.set(other.pipeViewInjectedComponent);

        // The skeleton state is copied into this view's own SkeletonView object.
        this.skeleton.set(other.skeleton);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        super.init();

        // Starts the looping liquid-down animation on track 0 only when a skeleton resource
        // exists.
        if (skeleton.getSkeletonResource().getResource() != null) {
            skeleton.getState().setAnimation(0, "liquid-down", true);
        }

        return (T) this;
    }


}

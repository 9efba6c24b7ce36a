/*
 * Draws another engine component inside this manipulatable view. When setTargetEC has set a
 * target, each render draws this view first, then copies this view's transform into the target's
 * model if that model is a BuildingModel, and then lets the target's view draw that model. Alpha
 * resolution and the gathering of auto-renderable children by tag are passed on to the target in
 * the same way, after this view's own work. With a null target, the view acts like a plain
 * ManipulatableView.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.ManipulatableView;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

@ViewCompatibility(compatibleRootModelClass = BasicModel.class)
public class EngineComponentRendererView extends ManipulatableView<BasicModel> {

    //should NOT be persisted
    private transient EngineComponent<? extends ModelComponent, ? extends ViewComponent> targetEC;

    @Override
    public <T extends Component> T set(final T component) {
        super.set(component);
        // Returns this view, not the argument; set does not carry a target over, so this view
        // keeps its own.
        return (T) this;
    }

    @Override
    public <T extends Component> T init() {

        super.init();
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        // The copy starts with no target, because the transient target is not carried over here.
        return (T) new EngineComponentRendererView();
    }

    public void setTargetEC(EngineComponent<? extends ModelComponent, ? extends ViewComponent> targetEC) {
        this.targetEC = targetEC;
    }

    @Override
    public void render(RenderingInterface spriteBatch, BasicModel model) {
        super.render(spriteBatch, model);

        if (targetEC != null) {
            ModelComponent modelComponent = targetEC.getModelComponent();
            configureTransform();
            // The target view is drawn with the target's own model, not with the model passed to
            // this method.
            targetEC.getViewComponent().render(spriteBatch, modelComponent);
        }
    }

    private void configureTransform() {
        // Only building models get this view's position and size; other models keep the position
        // they already have.
        if (targetEC.getModelComponent() instanceof BuildingModel) {
            ((BuildingModel) targetEC.getModelComponent()).setPosition(getTransform().position);
            ((BuildingModel) targetEC.getModelComponent()).getOutsideSize().setFrom(getTransform().size);
        }
    }

    @Override
    public void resolveAlphas() {
        super.resolveAlphas();
        if (targetEC != null) {
            targetEC.getViewComponent().resolveAlphas();
        }
    }

    @Override
    public void gatherAllAutoRenderableChildrenWithTagNested(Array<ViewComponent> out, long tagMask) {
        super.gatherAllAutoRenderableChildrenWithTagNested(out, tagMask);
        if (targetEC != null) {
            // Because this runs after the base call, this view's own matches come before the
            // target's in out.
            targetEC.getViewComponent().gatherAllAutoRenderableChildrenWithTagNested(out, tagMask);
        }
    }

    @Override
    public void gatherAllAutoRenderableChildrenWithTags(Array<ViewComponent> out, Tags tags) {
        super.gatherAllAutoRenderableChildrenWithTags(out, tags);
        if (targetEC != null) {
            targetEC.getViewComponent().gatherAllAutoRenderableChildrenWithTags(out, tags);
        }
    }
}

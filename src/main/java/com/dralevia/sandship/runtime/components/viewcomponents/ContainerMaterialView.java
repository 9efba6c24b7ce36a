/*
 * Draws a container material and, when a child material component is linked, draws that child's
 * view on top through renderOnContainers, passing a reused scratch MaterialModel filled from the
 * container model. The child link is set by setChildComponentReference, taken from another view in
 * postSetup or set, and resource injection is forwarded to the child view. The child reference and
 * its ID are transient, so serializers that honour the modifier skip them.
 */
package com.dralevia.sandship.runtime.components.viewcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.annotations.NotifyMethod;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.Resources;

@ViewCompatibility(compatibleRootModelClass = ContainerMaterial.class)
public class ContainerMaterialView extends MaterialView<ContainerMaterial> {

    /**
     * Null means no child is drawn or injected.
     */
    protected transient EngineComponent<MaterialModel, MaterialView> childComponent;

    /**
     * Editor-facing ID of the child; setChildComponentReference updates it only for a non-null
     * child, so clearing the child leaves the old ID in place.
     */
    @EditorProperty(description = "Test component", name = "Test component")
    @NotifyMethod(methodName = "onEditorMaterialChange", params = {ComponentID.class})
    protected transient ComponentID childComponentID = null;

    /**
     * Scratch model reused on every render so drawing the child allocates no new model.
     */
    private transient MaterialModel dummyModel = new MaterialModel();

    public ContainerMaterialView() {
    }

    public EngineComponent<MaterialModel, MaterialView> getChildComponent() {
        return childComponent;
    }

    public void setChildComponentReference(EngineComponent<MaterialModel, MaterialView> childComponent) {
        this.childComponent = childComponent;
        if (childComponent != null) {
            this.childComponentID = childComponent.getComponentID();
        }
    }

    @Override
    public void render(RenderingInterface renderingInterface, ContainerMaterial model) {
        super.render(renderingInterface, model);
        if (childComponent != null) {
            // The scratch model is refilled from the container model before each child render, so
            // the child sees the current frame's data.
            dummyModel.set(model);

            childComponent.getViewComponent().renderOnContainers(renderingInterface, dummyModel);
        }
    }

    @Override
    public void postSetup(MaterialView sourceMaterialView) {
        super.postSetup(sourceMaterialView);
        // The source material view must be a ContainerMaterialView, or this cast throws.
        setChildComponentReference(((ContainerMaterialView) sourceMaterialView).childComponent);


    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ContainerMaterialView();
    }

    @Override
    public void inject(Resources resources, boolean fromEntity) {
        super.inject(resources, fromEntity);

        // The child's view gets the same resources and flag, so its assets are ready before render
        // uses it.
        if(childComponent != null) {
            childComponent.getViewComponent().inject(resources, fromEntity);
        }
    }

    @Override
    public <T extends Component> T set(T source) {
        super.set(source);
        Component.compatibleModelCheck(source, this);
        ContainerMaterialView other = (ContainerMaterialView) source;

        // Plain reference copy: both views then share one child component.
        childComponent = other.childComponent;
        childComponentID = other.childComponentID;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    /**
     * Named by the NotifyMethod annotation on childComponentID, so renaming it means changing that
     * annotation too.
     */
    protected void onEditorMaterialChange(ComponentID materialID) {
        // hook on ui editor
    }
}

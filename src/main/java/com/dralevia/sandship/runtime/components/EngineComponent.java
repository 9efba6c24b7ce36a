/*
 * Pairs a model component and a view component under one engine component. The IDs are the
 * persisted, editor-exposed references, while the transient fields hold the live instances. copy,
 * set, init and reset pass through to whichever live parts exist, and the static headless flag,
 * shared by every instance, makes them skip the view.
 */
package com.dralevia.sandship.runtime.components;

import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class EngineComponent<U extends ModelComponent, V extends ViewComponent> extends Component {

    /** The component of Model type */
    public transient U modelComponent;
    /** Component model information id */
    @EditorProperty(name = "Model", description = "Model component, logic and data")
    @ComponentIDType(componentType = ModelComponent.class)
    public ComponentID modelComponentID;

    /** The component of View type */
    public transient V viewComponent;
    /** Component view information id */
    @EditorProperty(name = "View", description = "View component, rendering and animation")
    @ComponentIDType(componentType = ViewComponent.class)
    public ComponentID viewComponentID;

    /**
     * Set through setHeadless. While it is true, copy leaves the new view null, and set, init and
     * reset never touch the view.
     */
    public static transient boolean headless;

    public ComponentID getModelComponentID() {
        return modelComponentID;
    }

    public void setModelComponentID(ComponentID modelComponentID) {
        this.modelComponentID = modelComponentID;
    }

    public U getModelComponent() {
        return modelComponent;
    }

    public void setModelComponent(U modelComponent) {
        this.modelComponent = modelComponent;
    }

    public ComponentID getViewComponentID() {
        return viewComponentID;
    }

    public void setViewComponentID(ComponentID viewComponentID) {
        this.viewComponentID = viewComponentID;
    }

    public V getViewComponent() {
        return viewComponent;
    }

    public void setViewComponent(V viewComponent) {
        this.viewComponent = viewComponent;
    }

    public static void setHeadless(boolean headless) {
        EngineComponent.headless = headless;
    }

    @Override
    public <T extends Component> T copy() {
        // Only the IDs are shared. The model is copied by its own copy() and then handed the new
        // instance through setEcReference, so it does not point back at this one.
        EngineComponent newInstance = new EngineComponent();
        newInstance.modelComponentID = modelComponentID;
        newInstance.viewComponentID = viewComponentID;

        if (modelComponent != null) {
            newInstance.modelComponent = modelComponent.copy();
            newInstance.modelComponent.setEcReference(newInstance);
        }

        if (viewComponent != null) {
            // Under headless the copy keeps viewComponent null even when this instance has a view.
            if (!headless) {
                newInstance.viewComponent = (ViewComponent) viewComponent.copy();
            }
        }

        return (T) newInstance;
    }

    @Override
    public <T extends Component> T set(T from) {
        super.set(from);
        // from must be an EngineComponent, or the cast below throws. State is copied only into
        // live parts that already exist here; a missing model or view is not created, and only its
        // ID is taken.
        compatibleModelCheck(from, this);

        EngineComponent otherObject = (EngineComponent) from;
        modelComponentID = otherObject.modelComponentID;
        viewComponentID = otherObject.viewComponentID;

        if(modelComponent != null) {
            modelComponent.set(otherObject.modelComponent);
        }

        if(viewComponent != null) {
            if (!headless) {
                viewComponent.set(otherObject.viewComponent);
            }
        }

        return (T) this;
    }

    /**
     * Works like set, except the view's state is never copied, whatever headless is; the view ID
     * still is.
     */
    public <T extends Component> T setSkipViewSet(T from) {
        super.set(from);
        compatibleModelCheck(from, this);

        EngineComponent otherObject = (EngineComponent) from;
        modelComponentID = otherObject.modelComponentID;
        viewComponentID = otherObject.viewComponentID;

        if(modelComponent != null) {
            modelComponent.set(otherObject.modelComponent);
        }

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        // Returns this for chaining. The view is initialised only when present and not headless.
        if(modelComponent != null) {
            modelComponent.init();
        }
        if(viewComponent != null) {
            if (!headless) {
                viewComponent.init();
            }
        }

        return (T) this;
    }

    @Override
    public void reset() {
        // Resets only the parts that exist, skipping the view under headless, in the same way as
        // init.
        if(modelComponent != null) {
            modelComponent.reset();
        }
        if(viewComponent != null) {
            if (!headless) {
                viewComponent.reset();
            }
        }
    }
}

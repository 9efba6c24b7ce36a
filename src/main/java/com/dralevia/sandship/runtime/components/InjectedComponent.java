/*
 * Holds a component together with its ComponentID, but only the ID is persisted because the
 * component field is transient, so after loading, inject must restore the reference. set shares
 * the other holder's component, and setCopy gives this holder its own copy.
 */
package com.dralevia.sandship.runtime.components;

public class InjectedComponent<T extends Component> {

    private ComponentID componentID;
    private transient T component;

    public ComponentID getComponentID() {
        return componentID;
    }

    public T getComponent () {
        return this.component;
    }

    public InjectedComponent() {

    }

    public InjectedComponent(T component) {
        this.componentID = component.getComponentID();
        this.component = component;
    }

    public void set(InjectedComponent<T> other) {
        // A null source clears both the ID and the component.
        if (other == null) {
            this.componentID = null;
            this.component = null;
            return;
        }
        this.componentID = other.componentID;
        this.component = other.component;
    }

    public void setCopy (InjectedComponent<T> other) {
        this.componentID = other.componentID;
        // If the source has no component, this holder keeps its current component even though its
        // ID has been replaced.
        if (other.component != null) {
            this.component = other.component.copy().set(other.component);
        }

    }

    public void inject(T component) {
        this.component = component;
    }

    @Override
    public String toString() {
        if (componentID != null) {
            return componentID.getIdName();
        }
        return "Null";
    }
}

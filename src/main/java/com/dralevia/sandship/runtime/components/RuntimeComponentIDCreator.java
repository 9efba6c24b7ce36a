/*
 * Contract for runtime component IDs: derive a list of IDs from a given ID and a
 * DynamicComponentProvider, and inject into an engine component from a ComponentLibrary.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.Array;

public interface RuntimeComponentIDCreator<T extends ModelComponent, U extends ViewComponent> {
    Array<ComponentID> componentIDsToCreate (ComponentID componentID, DynamicComponentProvider dynamicComponentProvider);

    void injectIntoEngineComponent (ComponentLibrary componentLibrary, EngineComponent<T, U> engineComponent, ComponentID componentID);

}

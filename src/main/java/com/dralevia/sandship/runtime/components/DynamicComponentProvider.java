package com.dralevia.sandship.runtime.components;

/**
 * Callers pick T and the returned component is typed to it without a check on the caller's side.
 */
public interface DynamicComponentProvider {

    /**
     * Gets an EngineComponent from dynamic library
     * @param componentID id of the component to be returned
     * @param <T> class extending EngineComponent
     * @return EngineComponent as type T
     */
    <T extends EngineComponent> T getEngine(ComponentID componentID);

}

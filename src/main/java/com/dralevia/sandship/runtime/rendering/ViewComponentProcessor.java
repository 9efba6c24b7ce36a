/*
 * Base for handlers of one kind of ViewComponent: process passes a component to
 * processImplementation only when isCompatible accepts it, and ignores it otherwise.
 */
package com.dralevia.sandship.runtime.rendering;

import com.dralevia.sandship.runtime.components.ViewComponent;

public abstract class ViewComponentProcessor<T extends ViewComponent> {

    public void process(ViewComponent component) {
        if (isCompatible(component)) {
            processImplementation((T)component);
        }
    }

    public abstract boolean isCompatible(ViewComponent component);

    protected abstract void processImplementation(T component);
}

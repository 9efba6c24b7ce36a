/*
 * Base for predicates over component IDs, where clear() resets whatever query state a subclass
 * holds.
 */
package com.dralevia.sandship.game.ui.refactored.filters;

import com.dralevia.sandship.runtime.components.ComponentID;

public abstract class ComponentFilter {

    public abstract boolean accept(ComponentID componentID);
    public abstract void clear();

}

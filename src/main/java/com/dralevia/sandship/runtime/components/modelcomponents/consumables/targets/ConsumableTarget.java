/*
 * Common type for anything that reports its currently active consumables as component IDs.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;

public interface ConsumableTarget {
    Array<ComponentID> getActiveConsumables();
}

/*
 * Progress target type whose value is an array of component IDs.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;

public class ComponentIDArrayTargetType extends ProgressTargetType<Array<ComponentID>> {
    public ComponentIDArrayTargetType(Array<ComponentID> target) {
        super(target);
    }
}

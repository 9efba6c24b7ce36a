package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type;

import com.dralevia.sandship.runtime.components.ComponentID;

/**
 * Progress target type whose value is a single component ID.
 */
public class ComponentIDTargetType extends ProgressTargetType<ComponentID> {
    public ComponentIDTargetType(ComponentID target) {
        super(target);
    }
}

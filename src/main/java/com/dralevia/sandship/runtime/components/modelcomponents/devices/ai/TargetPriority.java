/*
 * Editable targeting preference holding a tag set and an ordered list of attack target types. set
 * copies both from a compatible instance, replacing the current values rather than merging them.
 * copy only creates an empty instance, and init just returns this.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Tags;

public class TargetPriority extends ModelComponent {

    @EditorProperty(description = "target tags", name = "targetTags")
    private Tags targetTags = new Tags();

    @EditorProperty(description = "Attack Target Type", name = "attackTargetType")
    private Array<AttackTargetType> attackTargetTypes = new Array<>();

    public Tags getTargetTags() {
        return targetTags;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * component directly.
     */
    public Array<AttackTargetType> getAttackTargetTypes() {
        return attackTargetTypes;
    }

    @Override
    public <T extends Component> T copy() {
        // The new instance starts with empty tags and an empty list; values reach it only if set
        // is called with a source afterwards.
        TargetPriority targetPriority = new TargetPriority();

        return (T)targetPriority;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        // The check runs before the cast below, so an incompatible source is rejected by the check
        // rather than reaching the cast.
        Component.compatibleModelCheck(other, this);
        TargetPriority targetPriority = (TargetPriority)other;

        targetTags.setFrom(targetPriority.targetTags);
        // addAll appends to the current list, so the list is cleared first to mirror the source.
        attackTargetTypes.clear();
        attackTargetTypes.addAll(targetPriority.attackTargetTypes);

        return (T)this;
    }

    @Override
    public <T extends Component> T init() {
        return (T)this;
    }
}

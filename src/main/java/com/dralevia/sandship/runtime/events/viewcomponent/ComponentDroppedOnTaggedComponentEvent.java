/*
 * Event describing a drop of one component onto a tagged view component within a drag-and-drop
 * target group. The set method fills all three fields at once, and hasTag compares the tagged
 * component's tags against a query set.
 */
package com.dralevia.sandship.runtime.events.viewcomponent;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;

public class ComponentDroppedOnTaggedComponentEvent extends Event {
    private ViewComponent taggedComponent;
    private ComponentID droppedComponent;
    private DragAndDropTargetGroup targetGroup;


    public ViewComponent getTaggedComponent() {
        return taggedComponent;
    }

    public ComponentID getDroppedComponent() {
        return droppedComponent;
    }

    public DragAndDropTargetGroup getTargetGroup() {
        return targetGroup;
    }

    public void set(ViewComponent taggedComponent, ComponentID droppedComponent,
                    DragAndDropTargetGroup targetGroup) {
        this.taggedComponent = taggedComponent;
        this.droppedComponent = droppedComponent;
        this.targetGroup = targetGroup;
    }

    /**
     * True only when every active index in the query is present on the tagged component, so an
     * empty query returns true. A query with indexes 2 and 5 against a component tagged only with
     * 2 returns false at index 5.
     */
    public boolean hasTag(Tags tag) {
        for (int tagIndex : tag.getActiveIndexes()) {
            if(!taggedComponent.getTags().hasTag(tagIndex)) {
                return false;
            }
        }
        return true;
    }
}

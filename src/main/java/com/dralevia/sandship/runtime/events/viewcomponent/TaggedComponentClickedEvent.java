/*
 * Event holding the view component that was clicked, with hasTag to test that component's tags.
 */
package com.dralevia.sandship.runtime.events.viewcomponent;

import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.events.Event;

public class TaggedComponentClickedEvent extends Event {
    private ViewComponent viewComponent;

    public ViewComponent getViewComponent() {
        return viewComponent;
    }

    public void set(ViewComponent viewComponent) {
        this.viewComponent = viewComponent;
    }

    /**
     * True only when all active indexes of the query are set on the clicked component. A query
     * with no active indexes matches any component.
     */
    public boolean hasTag(Tags tag) {
        for (int tagIndex : tag.getActiveIndexes()) {
            if(!viewComponent.getTags().hasTag(tagIndex)) {
                return false;
            }
        }
        return true;
    }
}

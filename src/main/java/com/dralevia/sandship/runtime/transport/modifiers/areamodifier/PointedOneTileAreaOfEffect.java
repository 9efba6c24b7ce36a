/*
 * Area made of one point a single unit along the item's local x axis from its center, so the
 * affected spot turns with the item's orientation.
 */
package com.dralevia.sandship.runtime.transport.modifiers.areamodifier;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;

public class PointedOneTileAreaOfEffect extends AreaOfEffect {

    public PointedOneTileAreaOfEffect(NetworkItemModel component) {
        super(component);
    }

    @Override
    void addAreaPoints() {
        addAreaPoint(new Position(1, 0));
    }
}

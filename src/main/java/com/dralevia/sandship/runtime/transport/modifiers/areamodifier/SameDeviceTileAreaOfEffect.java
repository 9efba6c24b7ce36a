/*
 * Area made of a single zero offset, so its only point sits at the owning item's center whatever
 * the orientation.
 */
package com.dralevia.sandship.runtime.transport.modifiers.areamodifier;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;

public class SameDeviceTileAreaOfEffect extends AreaOfEffect {

    public SameDeviceTileAreaOfEffect(NetworkItemModel component) {
        super(component);
    }

    @Override
    void addAreaPoints() {
        addAreaPoint(new Position(0, 0));
    }
}

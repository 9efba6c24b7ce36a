/*
 * Base for area shapes. The constructor creates an empty point list and then calls addAreaPoints,
 * where each subclass registers offsets that become AreaPoints bound to the same network item.
 */
package com.dralevia.sandship.runtime.transport.modifiers.areamodifier;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;

public abstract class AreaOfEffect {

    private final NetworkItemModel component;
    private Array<AreaPoint> areaPoints;

    public Array<AreaPoint> getAreaPoints() {
        return areaPoints;
    }

    public AreaOfEffect(NetworkItemModel component) {
        this.component = component;
        areaPoints = new Array<>();

        addAreaPoints();
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializer or constructor
     * body, so implementations can rely only on the component already stored here.
     */
    abstract void addAreaPoints();

    protected void addAreaPoint(Position position) {
        areaPoints.add(new AreaPoint(component, position));
    }
}

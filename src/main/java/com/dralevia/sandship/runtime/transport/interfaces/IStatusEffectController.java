package com.dralevia.sandship.runtime.transport.interfaces;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects.StatusEffect;
import com.dralevia.sandship.runtime.components.properties.Position;

public interface IStatusEffectController {

    /**
     * Takes the resize offset as a Vector2, so any per-tile state can be shifted to match.
     */
    void resize(Vector2 direction);
    void tick();

    /**
     * An effect attaches either to a grid position or to a device, but detach exists only in
     * device form.
     */
    void attach(StatusEffect statusEffect, Position targetPosition, Position source);
    void attach(StatusEffect statusEffect, NetworkItemModel itemModel, Position source);
    void reset();
    void detach(StatusEffect statusEffect, NetworkItemModel itemModel);

    void detachAll(NetworkItemModel comp);
}

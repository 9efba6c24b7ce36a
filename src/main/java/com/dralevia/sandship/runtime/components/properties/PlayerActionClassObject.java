/*
 * Wraps a class reference restricted to player action types, so fields can hold a player action
 * class. Both constructors fix the type bound, and set narrows its return to this subclass.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.gameactions.PlayerActions;

public class PlayerActionClassObject extends ClassObject<PlayerActions.PlayerAction> {
    public PlayerActionClassObject() {
        super(PlayerActions.PlayerAction.class);
    }

    public PlayerActionClassObject(Class<? extends PlayerActions.PlayerAction> internalClass) {
        // The unchecked cast is what lets a subtype class be stored where the base expects exactly
        // the player action class.
        super((Class<PlayerActions.PlayerAction>) internalClass);
    }

    @Override
    public PlayerActionClassObject set(ClassObject<PlayerActions.PlayerAction> object) {
        return (PlayerActionClassObject) super.set(object);
    }

}

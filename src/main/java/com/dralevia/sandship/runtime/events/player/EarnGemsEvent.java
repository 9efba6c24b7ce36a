/*
 * Marks gems the player earned as its own event type, using the inherited Firebase count.
 */
package com.dralevia.sandship.runtime.events.player;

public class EarnGemsEvent extends GemsFirebaseEvent {

    public EarnGemsEvent () {
    }

}

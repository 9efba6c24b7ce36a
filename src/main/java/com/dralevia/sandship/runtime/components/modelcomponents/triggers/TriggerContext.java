/*
 * Mutable holder for what set off a trigger: an event, a player action or a user field change,
 * each read by the matching TargetCall subclass. One instance can be reused across evaluations.
 * Calling reset before filling one slot leaves the other two null.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;

public class TriggerContext {

    private Event event;
    private PlayerActions.PlayerAction playerAction;
    private UserFieldChangeEvent userFieldChangeEvent;

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public PlayerActions.PlayerAction getPlayerAction() {
        return playerAction;
    }

    public void setPlayerAction(PlayerActions.PlayerAction playerAction) {
        this.playerAction = playerAction;
    }

    public UserFieldChangeEvent getUserFieldChangeEvent() {
        return userFieldChangeEvent;
    }

    public void setUserFieldChangeEvent(UserFieldChangeEvent userFieldChangeEvent) {
        this.userFieldChangeEvent = userFieldChangeEvent;
    }

    public void reset() {
        this.event = null;
        this.playerAction = null;
        this.userFieldChangeEvent = null;
    }
}

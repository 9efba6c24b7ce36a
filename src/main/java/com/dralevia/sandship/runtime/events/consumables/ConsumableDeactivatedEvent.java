package com.dralevia.sandship.runtime.events.consumables;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import lombok.Getter;

/**
 * Lombok generates getConsumerID; set is the only writer of the field.
 */
@Getter
public class ConsumableDeactivatedEvent extends Event {

    private ComponentID consumerID;

    public void set(ComponentID consumerID) {
        this.consumerID = consumerID;
    }
}

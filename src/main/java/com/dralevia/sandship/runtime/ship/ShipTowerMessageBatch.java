package com.dralevia.sandship.runtime.ship;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

/**
 * Container for possible alarms from different buildings of the ship. So tower can manage them properly
 *
 */
public class ShipTowerMessageBatch {

    Array<InternationalString> messages = new Array<>();

    public ShipTowerMessageBatch() {
    }

    /**
     * Returns the live array, so changes made by callers change this batch.
     */
    public Array<InternationalString> getMessages () {
        return messages;
    }

    /**
     * Adds a new entry on every call; duplicate keys are kept.
     */
    public void addMessage (I18NKeys key) {
        InternationalString message = new InternationalString(key);
        this.messages.add(message);
    }

    /**
     * Appends every entry of the given array in order, with no check for duplicates.
     */
    public void addAll (Array<InternationalString> messages) {
        this.messages.addAll(messages);
    }
}

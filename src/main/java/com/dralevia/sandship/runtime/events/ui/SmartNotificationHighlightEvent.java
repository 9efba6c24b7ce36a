/*
 * Data-free event with an empty no-argument constructor.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;

public class SmartNotificationHighlightEvent extends Event {


    public SmartNotificationHighlightEvent () {
    }
}

/*
 * Data-free event with an empty constructor; it does not implement FirebaseEvent.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;

public class ThirdCinematicWatchCompleteEvent extends Event {

    public ThirdCinematicWatchCompleteEvent () {

    }
}

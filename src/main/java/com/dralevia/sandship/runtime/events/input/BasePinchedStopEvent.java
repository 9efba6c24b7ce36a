package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Carries no data; only the fact that the pinch ended matters.
 */
public class BasePinchedStopEvent extends Event {

}

/*
 * Event with no data of its own beyond what Event supplies.
 */
package com.dralevia.sandship.runtime.events.render;

import com.dralevia.sandship.runtime.events.Event;

public class TrackRepairAnimationFinishEvent extends Event {
}

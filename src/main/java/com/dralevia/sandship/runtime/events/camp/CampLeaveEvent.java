package com.dralevia.sandship.runtime.events.camp;

/**
 * Event is fired out when user requests camp leave
 */
public class CampLeaveEvent extends CampFirebaseEvent {
}

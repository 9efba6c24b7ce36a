package com.dralevia.sandship.runtime.events.camp;

/**
 * Event is fired out when user does action that starts camp leave
 */
public class CampLeaveStartedEvent extends CampFirebaseEvent {
}

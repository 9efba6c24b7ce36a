package com.dralevia.sandship.runtime.events.camp;

/**
 * Event is fired out when user requests port to camp
 */
public class CampVisitEvent extends CampFirebaseEvent {
}

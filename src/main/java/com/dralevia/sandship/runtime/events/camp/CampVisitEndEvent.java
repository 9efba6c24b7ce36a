package com.dralevia.sandship.runtime.events.camp;

/**
 * Event is fired out when user requests camp leave and camp is porting out
 */
public class CampVisitEndEvent extends BaseCampEvent {
}

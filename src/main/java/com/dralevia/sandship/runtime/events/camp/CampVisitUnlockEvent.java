package com.dralevia.sandship.runtime.events.camp;

/**
 * Event is fired in is fired when camp allows to be visited. This might not be the final
 * state of can be visited, there might be other restrains
 */
public class CampVisitUnlockEvent extends BaseCampEvent {


}

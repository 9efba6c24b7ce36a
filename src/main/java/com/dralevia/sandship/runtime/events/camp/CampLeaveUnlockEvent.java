package com.dralevia.sandship.runtime.events.camp;

/**
 * Event is fired in is fired when camp allows to be left. This might not be the final
 * state of allowed to leave, there might be other restrains
 */
public class CampLeaveUnlockEvent extends BaseCampEvent {

}

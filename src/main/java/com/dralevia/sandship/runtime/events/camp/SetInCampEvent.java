package com.dralevia.sandship.runtime.events.camp;

/**
 * This event is fired when the player is set into camp. The engine is not yet running and
 * everything is loading, however engine model is fully set
 */
public class SetInCampEvent extends BaseCampEvent {
}

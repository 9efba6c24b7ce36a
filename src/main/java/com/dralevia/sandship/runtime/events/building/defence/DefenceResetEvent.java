package com.dralevia.sandship.runtime.events.building.defence;

import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

/**
 * This event is only called when player wants to reset the round. Aka, resetting the waves and positions >back to 0<
 * which basically is equivalent to doing the whole level all over again
 */
public class DefenceResetEvent extends BaseBuildingEvent {
}

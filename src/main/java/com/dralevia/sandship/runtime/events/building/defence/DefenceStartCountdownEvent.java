/*
 * Building event with no fields beyond those held by BaseBuildingEvent.
 */
package com.dralevia.sandship.runtime.events.building.defence;

import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class DefenceStartCountdownEvent extends BaseBuildingEvent {
}

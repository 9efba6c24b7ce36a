/*
 * Filter typed for building events that passes every BaseBuildingEvent, since shouldExecute always
 * returns true.
 */
package com.dralevia.sandship.runtime.events;

import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class BuildingSpecificFilter implements EventFilter<BaseBuildingEvent> {

	@Override
	public boolean shouldExecute(BaseBuildingEvent event) {
		return true;
	}

}

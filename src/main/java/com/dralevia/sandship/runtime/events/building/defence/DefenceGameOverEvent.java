package com.dralevia.sandship.runtime.events.building.defence;

import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

/**
 * This event is called when defender base either reaches 0 hp or all units that were spawned during that level die. This
 * should result in a reset event, where everything is given just in new positions + state.
 */
public class DefenceGameOverEvent extends BaseBuildingEvent {
}

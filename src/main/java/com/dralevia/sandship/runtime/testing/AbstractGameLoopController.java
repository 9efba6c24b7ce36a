/*
 * Lets a debug build start a game-loop test scenario: a subclass reports a scenario id from the
 * platform, gameReady fires a start event carrying that id, and loopFinished ends the run.
 */
package com.dralevia.sandship.runtime.testing;

import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.utils.GameLoopScenarioStartEvent;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public abstract class AbstractGameLoopController<T> implements LauncherInjectable<T> {

	abstract protected int queryPlatformForScenarioId();

	public void gameReady() {
		if (SANDSHIP_BUILD.isDebugMode()) {
			int id = queryPlatformForScenarioId();
			// Zero or a negative id means no scenario was requested, so no event is fired.
			if (id > 0) {
				GameLoopScenarioStartEvent event = SandshipRuntime.Events.obtainFreeEvent(GameLoopScenarioStartEvent.class);
				event.set(id);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}

	public abstract void loopFinished();

}

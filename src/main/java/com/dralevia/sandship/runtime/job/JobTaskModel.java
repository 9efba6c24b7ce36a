/*
 * Defines what a job's data object exposes, so a JobTask can read stop requests from it and write
 * back its remaining time and completion.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.ComponentID;

public interface JobTaskModel {
	void setForceStop(boolean forceStop);
	boolean isForceStop();
	boolean isEndEarlyClientSide();
	void setCompleted(boolean complete);
	void setTimeRemainingMilli(long timeRemainingMilli);
	long getTimeRemainingMillis();
	ComponentID getComponentID();

}

/*
 * Base for timed, poolable jobs. Each task counts down a millisecond budget, mirrors the remaining
 * time into its model and becomes complete once the budget reaches zero, while subclasses supply
 * execute for the job's effect. A caller sets the model, id and time before calling step once per
 * frame with a delta in seconds. The model can also steer the task: its force-stop and client-side
 * early-end flags are read on every update and zero the remaining time.
 */
package com.dralevia.sandship.runtime.job;

import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.events.EventModule;

public abstract class JobTask<T extends JobTaskModel> implements Pool.Poolable {

	private String jobId;

	private T jobTaskModel;

	private JobDoer jobDoer;

	private long totalTimeMills;
	private long timeRemainingMills;

	private boolean complete = false;
	private boolean forceStopped = false;
	private boolean endEarlyClientSide = false;

	private boolean ignoreOnComplete = false;

	private EventModule eventModule;
	private IPlayerController playerController;

	public String getJobId () {
		return jobId;
	}

	public void setJobId (String jobId) {
		this.jobId = jobId;
	}

	public T getJobTaskModel () {
		return jobTaskModel;
	}

	public void setJobTaskModel (T jobTaskModel) {
		this.jobTaskModel = jobTaskModel;
	}

	public JobDoer getJobDoer () {
		return jobDoer;
	}

	public void setJobDoer (JobDoer jobDoer) {
		this.jobDoer = jobDoer;
	}

	public long getTotalTimeMills () {
		return totalTimeMills;
	}

	public long getTimeRemainingMills () {
		return timeRemainingMills;
	}

	public boolean isComplete () {
		return complete;
	}

	public boolean isForceStopped () {
		return forceStopped;
	}

	public boolean isEndEarlyClientSide () {
		return endEarlyClientSide;
	}

	public abstract void execute ();

	public boolean isIgnoreOnComplete () {
		return ignoreOnComplete;
	}

	public void setIgnoreOnComplete (boolean ignoreOnComplete) {
		this.ignoreOnComplete = ignoreOnComplete;
	}

	public EventModule getEventModule () {
		return eventModule;
	}

	public void setEventModule (EventModule eventModule) {
		this.eventModule = eventModule;
	}

	public IPlayerController getPlayerController () {
		return playerController;
	}

	public void setPlayerController (IPlayerController playerController) {
		this.playerController = playerController;
	}

	@Override
	public void reset () {
		// Clears the model's force-stop flag before dropping the reference, so a reused model does
		// not stop its next task at once; this requires a model to be set when reset runs.
		jobTaskModel.setForceStop(false);
		jobId = null;
		jobTaskModel = null;
		jobDoer = null;
		totalTimeMills = 0;
		timeRemainingMills = 0;
		complete = false;
		forceStopped = false;

		ignoreOnComplete = false;

		endEarlyClientSide = false;
	}

	public void step(float delta) {
		if(complete) {
			return;
		}

		// Delta is in seconds, so it is scaled to milliseconds. For a delta of 0.016 the budget
		// drops by 16, and the float result is truncated back to long.
		timeRemainingMills -= 1000 * delta;
		// This runs before the zero check, so a force-stop or early-end flag on the model
		// completes the task in this same step.
		onUpdate(delta);
		if(timeRemainingMills <= 0) {
			complete();
		}
	}

	public void setTime(long timeMills) {
		totalTimeMills = timeMills;
		timeRemainingMills = timeMills;
	}

	protected void forceStop() {
		timeRemainingMills = 0;
		forceStopped = true;
	}

	private void endEarlyClientSide() {
		timeRemainingMills = 0;
		endEarlyClientSide = true;
	}

	private void complete() {
		// The final remaining time can be negative when the last delta overshoots: 10 ms left and
		// a 16 ms step leave -6.
		jobTaskModel.setTimeRemainingMilli(getTimeRemainingMills());
		jobTaskModel.setCompleted(true);
		complete = true;
	}

	public void onUpdate(float delta) {
		if(getJobTaskModel().isForceStop()) {
			forceStop();
		}
		if(getJobTaskModel().isEndEarlyClientSide()) {
			endEarlyClientSide();
		}

		getJobTaskModel().setTimeRemainingMilli(getTimeRemainingMills());
	}

	public void patchRemainingTime(float percentageMod) {
		// Both values are scaled by the factor, so 0.5 turns 60000 remaining into 30000. The
		// products are truncated to long, and the model is updated now rather than on the next
		// step.
		totalTimeMills *= percentageMod;
		timeRemainingMills *= percentageMod;

		getJobTaskModel().setTimeRemainingMilli(timeRemainingMills);
	}
}

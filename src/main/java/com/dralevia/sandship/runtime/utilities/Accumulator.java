package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.math.MathUtils;

/**
 * The Accumulator is a helpful class for fixed frame run based logic. you can use it to subdivde any time based
 * updates into steps.
 * It is based on nanoseconds as this is the maximum granularity in the JVM.
 *
 * Basic use:
 * Accumulator a = new Accumulator(100000, 100000);
 * then either in update or wherever update is called do
 * a.update();
 * and then in update again do
 * while(a.hasSteps()){
 *     a.step();
 *     do your logic...
 * }
 */

public class Accumulator {

	/**
	 * Stepping stays enabled from construction; stop() must be called to pause accumulation.
	 */
	private boolean started = true;

	private long accumulator;
	private long stepTime;

	private boolean capped;
	private long cappedValue;

	private long lastTime;


	public Accumulator() {

	}

	public Accumulator(long stepTime, boolean capped, long maxValue) {
		this.stepTime = stepTime;
		this.capped = capped;
		this.cappedValue = maxValue;

		this.lastTime = System.nanoTime();
	}

	public Accumulator(long stepTime) {
		this(stepTime, false, 0);
	}

	public Accumulator(long stepTime, long startingAccumulator) {
		this(stepTime);
		this.accumulator = startingAccumulator;
	}

	public void stop() {
		this.started = false;
	}

	public void start() {
		this.started = true;
	}

	public void reset() {
		this.accumulator = 0;
		this.lastTime = System.nanoTime();
	}

	public void update(long delta) {

		// While stopped, elapsed time is dropped, not queued, so start() releases no burst of
		// steps; update() still advances lastTime.
		if(!started) return;

		// Capping bounds the steps one long frame can yield: a cap of 2*stepTime gives at most two
		// per update. Negative deltas become 0.
		if(capped){
			delta = MathUtils.clamp(delta, 0, cappedValue);
		}

		accumulator += delta;
	}

	public void update() {
		long now = System.nanoTime();
		update(now - lastTime);
		lastTime = now;
	}

	public long getRawTime() {
		return accumulator;
	}

	public float getRawTimeSeconds() {
		return getRawTime() / 1000000000f;
	}

	public void step() {
		accumulator -= stepTime;
	}

	/**
	 * Leftover fraction of a step; it is below 1 once hasSteps() is false, for interpolating
	 * between steps.
	 */
	public float getAlpha() {
		return (float) accumulator / (float) stepTime;
	}

	public boolean hasSteps() {
		return accumulator >= stepTime;
	}

	public void setStepTime(long stepTime) {
		this.stepTime = stepTime;
	}

	public long getStepTime () {
		return stepTime;
	}

	public void setAccumulator (long accumulator) {
		this.accumulator = accumulator;
	}
}

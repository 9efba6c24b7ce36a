package com.dralevia.tween;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Moves the values a controller's mask reads from its target to the target values over the
 * duration, shaped by the interpolation. Start values are read when the tween starts. A tween
 * without a controller only waits its duration (a delay, or a runnable of duration 0). When it
 * completes it calls its completion listener, then starts the next tween of its sequence.
 */
public class Tween<T> {

	private T target;
	private TweenController<T> controller;
	private int mask;

	private final TweenData startData = new TweenData();
	private final TweenData targetData = new TweenData();
	private final TweenData currentData = new TweenData();
	private int valueCount;

	private float duration;
	private float elapsed;
	private Interpolation interpolation = Interpolation.linear;
	private boolean clamp;
	private boolean running;

	private TweenCompletionListener<T> completionListener;
	private Tween<?> next;
	private TweenManager.TweenGroup group;

	Tween (T target, TweenController<T> controller, int mask, TweenManager.TweenGroup group) {
		this.target = target;
		this.controller = controller;
		this.mask = mask;
		this.group = group;
	}

	public Tween<T> duration (float duration) {
		this.duration = duration;
		return this;
	}

	public Tween<T> target (float... values) {
		System.arraycopy(values, 0, targetData.getValue(), 0, values.length);
		return this;
	}

	public Tween<T> target (Vector3 values) {
		return target(values.x, values.y, values.z);
	}

	public Tween<T> interp (Interpolation interpolation) {
		this.interpolation = interpolation;
		return this;
	}

	/**
	 * When set, each value stays between its start and its target, whatever the interpolation
	 * gives.
	 */
	public Tween<T> clamp (boolean clamp) {
		this.clamp = clamp;
		return this;
	}

	public Tween<T> completion (TweenCompletionListener<T> completionListener) {
		this.completionListener = completionListener;
		return this;
	}

	public Tween<T> startNow () {
		TweenManager.instance.startTweenNow(this);
		return this;
	}

	public void setGroup (TweenManager.TweenGroup group) {
		this.group = group;
	}

	TweenManager.TweenGroup getGroup () {
		return group;
	}

	public TweenData getTargetData () {
		return targetData;
	}

	void setNext (Tween<?> next) {
		this.next = next;
	}

	Tween<?> getNext () {
		return next;
	}

	boolean isRunning () {
		return running;
	}

	void begin () {
		elapsed = 0;
		running = true;
		if (controller != null) valueCount = controller.getValues(target, startData, mask);
	}

	void stop () {
		running = false;
	}

	/**
	 * Advances by delta and writes the values to the target. Returns the time left over once the
	 * tween has completed, or -1 while it still runs or was stopped.
	 */
	float step (float delta) {
		elapsed += delta;
		float alpha = duration <= 0 ? 1 : Math.min(elapsed / duration, 1);
		if (controller != null) {
			float progress = interpolation.apply(alpha);
			float[] start = startData.getValue(), end = targetData.getValue(), current = currentData.getValue();
			for (int i = 0; i < valueCount; i++) {
				current[i] = start[i] + (end[i] - start[i]) * progress;
				if (clamp) current[i] = MathUtils.clamp(current[i], Math.min(start[i], end[i]), Math.max(start[i], end[i]));
			}
			controller.setValues(target, currentData, mask);
		}
		if (alpha < 1) return -1;
		if (completionListener != null) completionListener.onTweenComplete(this);
		// A listener that stopped this tween's group also stops the rest of its sequence.
		if (!running) return -1;
		running = false;
		return elapsed - Math.max(duration, 0);
	}

	/**
	 * Puts the tween back as created without a target: no controller, values, timing, listener,
	 * sequence or group.
	 */
	public void reset () {
		target = null;
		controller = null;
		mask = 0;
		startData.reset();
		targetData.reset();
		currentData.reset();
		valueCount = 0;
		duration = 0;
		elapsed = 0;
		interpolation = Interpolation.linear;
		clamp = false;
		running = false;
		completionListener = null;
		next = null;
		group = null;
	}
}

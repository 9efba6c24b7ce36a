/*
 * Drives a TweenManager by hand with FrameEvents of chosen lengths. The tests check interpolated
 * values, that completion listeners fire once, that sequences carry leftover time from one step
 * into the next, and that stopping a group only stops tweens created while that group was enabled.
 */
package com.dralevia.tween;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.tween.controllers.Vector3TweenController;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

public class TweenManagerTest {

	/**
	 * Each test gets a new manager, but grouping is static, so tearDown must reset it.
	 */
	private final TweenManager manager = new TweenManager();
	private final Array<String> calls = new Array<>();

	/**
	 * Disabling grouping after every test stops a failing test from putting later tests' tweens
	 * into a group.
	 */
	@After
	public void tearDown () {
		TweenManager.disableGrouping();
	}

	private void frame (float delta) {
		FrameEvent event = new FrameEvent();
		event.set(delta);
		manager.onFrameEvent(event);
	}

	/**
	 * A runnable step that appends its name to calls on completion, so the contents of calls show
	 * which steps ran and in what order.
	 */
	private Tween<Object> record (final String name) {
		return TweenManager.runnable(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				calls.add(name);
			}
		});
	}

	@Test
	public void tweenReachesTargetAfterItsDurationThroughItsInterpolation () {
		Vector3 v = new Vector3();
		manager.Tween(v, Vector3TweenController.MOVE_TO_X).duration(1f).interp(Interpolation.pow2In).target(10f)
			.completion(new TweenCompletionListener<Vector3>() {
				@Override
				public void onTweenComplete (Tween<Vector3> tween) {
					calls.add("done");
				}
			}).startNow();
		// Clamped, an overshooting interpolation stays between start and target.
		manager.Tween(v, Vector3TweenController.MOVE_TO_Y).duration(1f).interp(Interpolation.swingOut).clamp(true).target(4f).startNow();

		frame(0.5f);
		// pow2In at half time gives 0.5 squared, which is 0.25, and 0.25 of 10 is 2.5.
		assertEquals(2.5f, v.x, 1e-4f);
		// swingOut at half time gives 1.125, which would be 4.5. The clamp holds it at the target,
		// 4.
		assertEquals(4f, v.y, 1e-4f);
		assertEquals(0, calls.size);

		frame(0.5f);
		assertEquals(10f, v.x, 1e-4f);
		assertEquals(1, calls.size);
		// An extra frame after completion must not fire the listener again.
		frame(1f);
		assertEquals(1, calls.size);
	}

	@Test
	public void sequenceRunsItsStepsInOrderCarryingLeftOverTime () {
		Vector3 v = new Vector3();
		TweenManager.sequenceReturnFirst(TweenManager.delay(1f), record("a"),
			manager.Tween(v, Vector3TweenController.MOVE_TO_X).duration(1f).target(5f), record("b")).startNow();

		frame(0.9f);
		assertEquals(0, calls.size);
		// The 1.1 s so far ends the 1 s delay and leaves 0.1 s. That time is passed into the
		// tween, 0.1 of 1 s, which moves x to 0.5 of 5.
		frame(0.2f);
		assertEquals("[a]", calls.toString());
		assertEquals(0.5f, v.x, 1e-4f);
		frame(1f);
		assertEquals("[a, b]", calls.toString());
		assertEquals(5f, v.x, 1e-4f);
	}

	@Test
	public void stoppingAGroupStopsOnlyTweensCreatedInIt () {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);
		TweenManager.sequenceReturnFirst(TweenManager.delay(1f), record("cinematic")).startNow();
		TweenManager.disableGrouping();
		TweenManager.sequenceReturnFirst(TweenManager.delay(1f), record("other")).startNow();

		frame(0.5f);
		// Stopped at 0.5 s, before the 1 s delay ends, so only the ungrouped sequence completes.
		TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CINEMATIC);
		frame(1f);
		assertEquals("[other]", calls.toString());
	}

	@Test
	public void listenerStoppingItsOwnGroupEndsTheRestOfItsSequence () {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC);
		TweenManager.sequenceReturnFirst(TweenManager.delay(1f), TweenManager.runnable(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CINEMATIC);
			}
		}), record("after")).startNow();
		TweenManager.disableGrouping();

		frame(2f);
		// record("after") was created while grouping was on, so it belongs to the stopped group
		// and never fires, even after 3 s.
		frame(1f);
		assertEquals(0, calls.size);
	}
}

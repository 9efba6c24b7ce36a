package com.dralevia.tween;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.tween.controllers.FloatUniformController;
import com.dralevia.tween.controllers.PositionTweenController;
import com.dralevia.tween.controllers.RectangleTweenController;
import com.dralevia.tween.controllers.SizeTweenController;
import com.dralevia.tween.controllers.Vector3TweenController;

/**
 * Runs the started tweens, advancing them on each frame event. The last manager created serves the
 * static helpers. A tween created while grouping is enabled joins that group, so the group can be
 * stopped at once.
 */
public class TweenManager implements EventListener {

	public enum TweenGroup {
		CAMERA, CINEMATIC, BRUISER_SPEECH
	}

	static TweenManager instance;

	private static TweenGroup currentGroup;

	private final ObjectMap<Class<?>, TweenController<?>> controllers = new ObjectMap<>();

	private final SnapshotArray<Tween<?>> running = new SnapshotArray<>(Tween.class);

	public TweenManager () {
		controllers.put(Vector3.class, new Vector3TweenController());
		controllers.put(Position.class, new PositionTweenController());
		controllers.put(Size.class, new SizeTweenController());
		controllers.put(Rectangle.class, new RectangleTweenController());
		controllers.put(ShaderView.FloatUniform.class, new FloatUniformController());
		instance = this;
	}

	/**
	 * The controller is the one registered for the target's class or its nearest superclass; mask
	 * is one of that controller's constants.
	 */
	@SuppressWarnings("unchecked")
	public <T> Tween<T> Tween (T target, int mask) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			TweenController<T> controller = (TweenController<T>)controllers.get(type);
			if (controller != null) return new Tween<>(target, controller, mask, currentGroup);
		}
		throw new GdxRuntimeException("No tween controller found for: " + target.getClass());
	}

	public void startTweenNow (Tween<?> tween) {
		tween.begin();
		running.add(tween);
	}

	@EventHandler
	public void onFrameEvent (FrameEvent event) {
		update(event.getDelta());
	}

	void update (float delta) {
		Tween<?>[] tweens = running.begin();
		for (int i = 0, n = running.size; i < n; i++) {
			Tween<?> tween = tweens[i];
			// A listener earlier in this frame may have stopped it.
			if (!tween.isRunning()) continue;
			float left = tween.step(delta);
			if (left < 0) continue;
			running.removeValue(tween, true);
			// The next tween of the sequence starts with the time the last one left over.
			for (Tween<?> next = tween.getNext(); next != null && left >= 0; next = next.getNext()) {
				startTweenNow(next);
				left = next.step(left);
				if (left >= 0) running.removeValue(next, true);
			}
		}
		running.end();
	}

	private void stopGroup (TweenGroup group) {
		for (int i = running.size - 1; i >= 0; i--) {
			Tween<?> tween = running.get(i);
			if (tween.getGroup() == group) {
				tween.stop();
				running.removeIndex(i);
			}
		}
	}

	public static Tween<Object> delay (float duration) {
		return new Tween<Object>(null, null, 0, currentGroup).duration(duration);
	}

	public static Tween<Object> runnable (TweenCompletionListener<Object> listener) {
		return new Tween<Object>(null, null, 0, currentGroup).completion(listener);
	}

	/**
	 * Chains the tweens so each starts when the one before completes, and returns the first:
	 * starting it runs the whole sequence.
	 */
	public static <T> Tween<T> sequenceReturnFirst (Tween<T> first, Tween<?>... rest) {
		Tween<?> last = first;
		for (Tween<?> tween : rest) {
			last.setNext(tween);
			last = tween;
		}
		return first;
	}

	public static void enableGrouping (TweenGroup group) {
		currentGroup = group;
	}

	public static void disableGrouping () {
		currentGroup = null;
	}

	public static void stopTweensByGroup (TweenGroup group) {
		instance.stopGroup(group);
	}
}

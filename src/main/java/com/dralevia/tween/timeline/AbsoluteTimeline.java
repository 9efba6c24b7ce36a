package com.dralevia.tween.timeline;

import com.dralevia.tween.Tween;

/**
 * A timeline whose objects each hold a tween.
 */
public class AbsoluteTimeline {

	public static class TimelineObject {

		private final Tween<?> tween;

		public TimelineObject (Tween<?> tween) {
			this.tween = tween;
		}

		public Tween<?> getTween () {
			return tween;
		}
	}
}

package com.dralevia.sandship.runtime.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.utilities.ImprovedNoise;

/**
 * Verlet simulation of ropes pinned at both ends (the start on the ground, the end on whatever
 * holds it, moved from outside). Points fall with gravity and sway in a wind that varies along x;
 * segments keep their rest length. A rope's tension is how far, in percent, its ends are pulled
 * apart beyond the rope's length; past its snap tension the rope snaps and the listener hears of
 * it. Steps are fixed (1/60 s) whatever the frame time.
 */
public class PhysicsSimulator {
	private static final float STEP = 1f / 60f;
	private static final int CONSTRAINT_ITERATIONS = 8;
	private static final float DAMPING = 0.98f;
	/**
	 * A new rope is this much longer than the distance between its ends, so it hangs a little.
	 */
	private static final float SLACK = 1.05f;
	private static final float DEFAULT_SNAP_TENSION = 12.5f;
	private static final float WIND_STRENGTH = 2f;

	private final Array<Rope> ropes = new Array<>();
	private final Vector2 gravity = new Vector2(0, -9.8f);
	private final Vector2 tmp = new Vector2();
	private float[] windPhases = new float[0];
	private int windMinX;
	private float time;
	private float accumulator;
	private IPhysicsEventListener listener;

	public Rope createRope(Vector2 start, Vector2 end, int pointCount, float endPointZ) {
		return createRope(start, end, pointCount, endPointZ, DEFAULT_SNAP_TENSION);
	}

	/**
	 * Lays pointCount points on the straight line from start to end.
	 */
	public Rope createRope(Vector2 start, Vector2 end, int pointCount, float endPointZ, float snapTension) {
		Rope rope = new Rope();
		rope.endPointZ = endPointZ;
		rope.snapTension = snapTension;
		rope.segmentLength = start.dst(end) * SLACK / (pointCount - 1);
		for (int i = 0; i < pointCount; i++) {
			RopePoint point = new RopePoint();
			point.ropeRef = rope;
			point.position.set(start).lerp(end, (float) i / (pointCount - 1));
			point.previous.set(point.position);
			rope.points.add(point);
		}
		ropes.add(rope);
		return rope;
	}

	public Array<Rope> getRopes() {
		return ropes;
	}

	/**
	 * Empties the same array getRopes returned, so whoever holds it sees no ropes.
	 */
	public void clearRopes() {
		ropes.clear();
	}

	public void translateRopesBy(float x, float y) {
		for (int i = 0; i < ropes.size; i++) {
			Array<RopePoint> points = ropes.get(i).points;
			for (int j = 0; j < points.size; j++) {
				points.get(j).position.add(x, y);
				points.get(j).previous.add(x, y);
			}
		}
	}

	/**
	 * One wind segment per unit of x from minX to maxX, each gusting with its own phase. Points
	 * outside the range feel no wind.
	 */
	public void initWindSegments(int minX, int maxX) {
		windMinX = minX;
		windPhases = new float[Math.max(0, maxX - minX)];
		for (int i = 0; i < windPhases.length; i++) {
			windPhases[i] = i * 7.31f;
		}
	}

	public void setGravity(float x, float y) {
		gravity.set(x, y);
	}

	public void setListener(IPhysicsEventListener listener) {
		this.listener = listener;
	}

	public void tick(float delta) {
		accumulator += delta;
		while (accumulator >= STEP) {
			accumulator -= STEP;
			time += STEP;
			for (int i = 0; i < ropes.size; i++) {
				step(ropes.get(i));
			}
		}
	}

	private void step(Rope rope) {
		if (rope.snapped) return;
		Array<RopePoint> points = rope.points;
		// integrate the free points; the first and the last are pinned
		for (int i = 1; i < points.size - 1; i++) {
			RopePoint point = points.get(i);
			tmp.set(point.position).sub(point.previous).scl(DAMPING);
			point.previous.set(point.position);
			point.position.add(tmp).add((gravity.x + wind(point.position.x)) * STEP * STEP, gravity.y * STEP * STEP);
		}
		for (int k = 0; k < CONSTRAINT_ITERATIONS; k++) {
			for (int i = 0; i < points.size - 1; i++) {
				Vector2 a = points.get(i).position;
				Vector2 b = points.get(i + 1).position;
				float distance = a.dst(b);
				if (distance == 0) continue;
				tmp.set(b).sub(a).scl((distance - rope.segmentLength) / distance);
				boolean aPinned = i == 0;
				boolean bPinned = i + 1 == points.size - 1;
				if (aPinned && bPinned) continue;
				if (aPinned) {
					b.sub(tmp);
				} else if (bPinned) {
					a.add(tmp);
				} else {
					tmp.scl(0.5f);
					a.add(tmp);
					b.sub(tmp);
				}
			}
		}
		float length = rope.segmentLength * (points.size - 1);
		float span = rope.getPoint(0).position.dst(rope.getEndPoint().position);
		rope.tension = Math.max(0f, (span / length - 1f) * 100f);
		if (rope.tension > rope.snapTension) {
			rope.snapped = true;
			if (listener != null) listener.onRopeSnap(rope);
		}
	}

	private float wind(float x) {
		int segment = (int) Math.floor(x) - windMinX;
		if (segment < 0 || segment >= windPhases.length) return 0f;
		return WIND_STRENGTH * ImprovedNoise.noise(time * 0.5f + windPhases[segment], 0.5f, 0.5f);
	}

	public interface IPhysicsEventListener {
		void onRopeSnap(Rope rope);
	}

	public static class RopePoint {
		public final Vector2 position = new Vector2();
		final Vector2 previous = new Vector2();
		public Rope ropeRef;
	}

	public static class Rope {
		private final Array<RopePoint> points = new Array<>();
		private float segmentLength;
		private float snapTension;
		private boolean snapped;
		/**
		 * Stretch beyond the rope's length in percent, 0 while it is slack.
		 */
		public float tension;
		/**
		 * Height of the end point above the ground; shadows are drawn towards the point below it.
		 */
		public float endPointZ;

		public Array<RopePoint> getPoints() {
			return points;
		}

		public int getPointCount() {
			return points.size;
		}

		public RopePoint getPoint(int index) {
			return points.get(index);
		}

		public RopePoint getEndPoint() {
			return points.peek();
		}

		public boolean isSnapped() {
			return snapped;
		}
	}
}

/*
 * Plays scripted camera moves read from a text file and can draw them as a debug overlay.
 * loadFromFile reads a mode line and then one command per line: a mode of "ship" selects the world
 * camera and anything else the building camera. Each command becomes a CameraAction kept in
 * cameraActions in file order. start schedules those actions back to back on the libGDX Timer, and
 * each one drives the camera controller for the current mode when it runs. The constructor
 * registers the object for events so that, when debug is toggled on, onFrame redraws markers,
 * lines and curves for the loaded script every frame.
 */
package com.dralevia.sandship.game.scripting.camera;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.ICameraController;
import com.dralevia.sandship.game.debug.ArbitraryDelayedRenderer;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Arrays;
import java.util.Iterator;

public class CameraScripting implements EventListener {

	private static final Logger logger = LoggerFactory.getLogger(CameraScripting.class);

	/**
	 * The script in file order. Comments stay in the list so they show up as debug labels, but
	 * start skips them.
	 */
	Array<CameraAction> cameraActions = new Array<>();
	/**
	 * loadFromFile always sets exactly one of building and ship to true. Before any load both are
	 * false, and getCameraController rejects that state.
	 */
	private boolean building = false;
	private boolean ship = false;

	private boolean showDebug;
	private boolean showTimings;

	/**
	 * Registering is what lets onFrame receive FrameEvent.
	 */
	public CameraScripting () {

		Sandship.API().Events().registerEventListener(this);

	}

	/**
	 * The overlay helpers draw in world coordinates for ship scripts and in building coordinates
	 * otherwise, so markers use the same coordinates as the script's actions.
	 */
	private void debugText(String text, float x, float y, Color color) {
		if(ship) {
			ArbitraryDelayedRenderer.getInstance().worldText(text, x, y, color);
		} else {
			ArbitraryDelayedRenderer.getInstance().buildingText(text, x, y, color);
		}
	}

	private void debugRect(float x, float y, float w, float h, Color color, boolean filled) {
		if(ship) {
			ArbitraryDelayedRenderer.getInstance().worldRect(x, y, w, h, color, filled);
		} else {
			ArbitraryDelayedRenderer.getInstance().buildingRect(x, y, w, h, color, filled);
		}
	}

	private void debugLine(float x, float y, float x2, float y2, Color color) {
		if(ship) {
			ArbitraryDelayedRenderer.getInstance().worldLine(x, y, x2, y2, color);
		} else {
			ArbitraryDelayedRenderer.getInstance().buildingLine(x, y, x2, y2, color);
		}
	}

	/**
	 * The last point drawn in the current frame, used to join consecutive targets and spline
	 * starts with a pink line. hasPreviousTarget is reset each frame, so the first point gets no
	 * line.
	 */
	Vector2 previousTarget = new Vector2();

	boolean hasPreviousTarget = false;

	@EventHandler
	public void onFrame (FrameEvent event) {
		if(!showDebug) {
			return;
		}

		hasPreviousTarget = false;

		Array<String> labels = new Array<>();

		// Running start time for the labels. Each label shows start and end, e.g. a 2s target
		// after a 1.5s delay reads 0m 1.5s - 0m 3.5s.
		float time = 0;

		int targetCounter = 0;
		for(int i = 0; i < cameraActions.size; i++) {
			CameraAction cameraAction = cameraActions.get(i);

			// Comment lines become yellow headings and add no time and no marker.
			if(cameraAction instanceof CommentAction) {
				labels.add("[#ffff00]"+ cameraAction.getName());
				continue;
			} else {
				labels.add("("+ cameraAction.getName() +")    [#ff0000]" +toMinutesSeconds(time) + " [#ffffff]-[#00ff00]" + toMinutesSeconds(time + cameraAction.getTime()));
			}

			time += cameraAction.getTime();

			if(cameraAction instanceof TargetAction) {
				TargetAction targetAction = (TargetAction) cameraAction;
				float tx = targetAction.x;
				float ty = targetAction.y;

				// A 0.15-unit black square centred on the target. It is numbered by targetCounter,
				// which counts targets and spline starts in order.
				debugRect(tx - 0.075f, ty - 0.075f, 0.15f, 0.15f, Color.BLACK, true);

				debugText("" + targetCounter, tx - 0.075f, ty + 0.075f, Color.WHITE);
				targetCounter++;

				if(hasPreviousTarget) {
					debugLine(previousTarget.x, previousTarget.y, targetAction.x, targetAction.y, Color.PINK);
					if(showTimings) {
						debugText("" + cameraAction.getTime(), tx - 0.075f, ty + 0.075f + 0.2f, Color.CYAN);
					}
				}

				previousTarget.set(targetAction.x, targetAction.y);
				hasPreviousTarget = true;

			} else if(cameraAction instanceof DelayAction) {

			} else if (cameraAction instanceof BSplineAction) {
				BSplineAction bSplineAction = (BSplineAction) cameraAction;

				// draw curve
				CatmullRomSpline<Vector3> splineForCameraAction = getBuildingSpaceSplineForCameraAction(bSplineAction);

				Vector3 out = new Vector3();

				// The curve's start at t = 0 is marked and numbered like a target, and it is
				// joined to the previous point.
				splineForCameraAction.valueAt(out, 0f);
				float tx = out.x;
				float ty = out.y;
				debugRect(tx - 0.075f, ty - 0.075f, 0.15f, 0.15f, Color.BLACK, true);
				debugText("" + targetCounter, tx - 0.075f, ty + 0.075f, Color.WHITE);

				if(hasPreviousTarget) {
					debugLine(previousTarget.x, previousTarget.y, out.x, out.y, Color.PINK);
				}
				targetCounter++;

				// The curve is drawn as short yellow segments between samples 0.01 apart.
				// previousTarget ends on the last sample, so the next pink line starts from the
				// curve's end.
				final float step = 0.01f;
				for(float t = step; t <= 1.0f; t += step) {
					splineForCameraAction.valueAt(out, t - step);
					float p1x = out.x;
					float p1y = out.y;

					splineForCameraAction.valueAt(out, t);
					float p2x = out.x;
					float p2y = out.y;

					debugLine(p1x, p1y, p2x, p2y, Color.YELLOW);
					previousTarget.set(p2x, p2y);
				}
				hasPreviousTarget = true;

				// The timing text for a curve sits above its midpoint, t = 0.5.
				splineForCameraAction.valueAt(out, 0.5f);


				if(showTimings) {
					debugText("" + cameraAction.getTime(), out.x - 0.075f, out.y + 0.075f + 0.2f, Color.CYAN);
				}

				// points
				float[] points = bSplineAction.getPoints();
				// Control points are drawn as outlined orange squares, read as x,y pairs.
				for(int j = 0; j < points.length; j+=2) {
					debugRect(points[j] - 0.025f, points[j + 1] - 0.025f, 0.05f, 0.05f, Color.ORANGE, false);
				}
			}
		}

		// Labels are listed downward from y = 10 in steps of 0.23 at x = -4.
		if(showTimings) {
			float y = 10f;
			for(String label : labels) {
				y -= 0.23f;
				debugText(label, -4f, y, Color.WHITE);
			}
		}
	}

	/**
	 * Splits seconds into whole minutes and the remainder, e.g. 75 gives "1m 15.0s" and 30 gives
	 * "0m 30.0s".
	 */
	private String toMinutesSeconds (float time) {
		int min = (int) (time/60f);
		return min + "m " + (min > 0 ? time - min * 60 : time) + "s";
	}

	/**
	 * Replaces the whole script, cancelling pending tasks first so no old action keeps moving the
	 * camera. The first line picks the mode and every later line is parsed as a command. A
	 * malformed line throws, and the commands parsed before it stay loaded.
	 */
	public void loadFromFile(FileHandle handle) {
		for(CameraAction a : cameraActions) {
			a.cancel();
		}
		cameraActions.clear();

		// Accepts both CRLF and LF line endings.
		String splitter = "\r\n|\n";

		String[] split = handle.readString().split(splitter);

		String runningMode = split[0];

		if(runningMode.equalsIgnoreCase("ship")) {
			ship = true;
			building = false;
		} else if(runningMode.equalsIgnoreCase("building")) {
			ship = false;
			building = true;
		} else {
			ship = false;
			building = true;
		}

		String[] commands = new String[split.length - 1];
		System.arraycopy(split, 1, commands, 0, split.length - 1);

		// Counts from zero at the first line after the mode line and is used only in error
		// messages.
		int lineNumber = 0;
		for(int i =0; i < commands.length; i++) {
			String commandLine = commands[i];
			parseCommand(commandLine, lineNumber);
			lineNumber++;
		}
	}

	/**
	 * Cancels every scheduled action and empties the script, so start does nothing until another
	 * file is loaded.
	 */
	public void stop() {
		for(CameraAction a : cameraActions) {
			a.cancel();
		}
		cameraActions.clear();
	}

	public void start() {
		if(cameraActions.size == 0) {
			logger.info("No actions to run");
			return;
		}
		// Actions run back to back: e.g. a 2s target, a 1s delay and a 3s bspline are scheduled at
		// 0, 2 and 3 seconds.
		float delay = 0;
		for(int i = 0; i < cameraActions.size; i++) {
			CameraAction cameraAction = cameraActions.get(i);
			if(cameraAction instanceof CommentAction) continue;
			// Cancelling first drops any pending schedule left by an earlier start before the task
			// is scheduled again.
			cameraAction.cancel();
			Timer.schedule(cameraAction, delay);
			System.out.println("schedule "+cameraAction +" at delay: "+ delay);
			delay += cameraAction.getTime();
		}
	}

	/**
	 * Splits on single spaces: the first word is the command and the rest are its arguments. The
	 * whole line is passed along as well for the comment case.
	 */
	private void parseCommand (String commandString, int lineNumber) {
		String[] split = commandString.split(" ");
		String command = split[0];
		String[] args = new String[split.length - 1];
		System.arraycopy(split, 1, args, 0, split.length - 1);
		createCommand(commandString, command, args, lineNumber);
	}

	private void createCommand (String commandString, String command, String[] args, int lineNumber) {
		// A line starting with # becomes a CommentAction holding the text after the #. A line
		// whose first word matches no known command adds nothing.
		if(commandString.startsWith("#")) {
			CommentAction commentAction = new CommentAction(commandString.substring(1));
			cameraActions.add(commentAction);
		} else {
			if(command.equalsIgnoreCase("target")) {
				// target takes x y time, or x y tileHeight time. For example, "target 5 3 2" moves
				// to (5,3) over 2s with no zoom, while "target 5 3 8 2" also zooms to an 8-unit
				// square.
				if(args.length < 3 || args.length > 4) {
					throw new GdxRuntimeException("Error loading command string: " + command + " on line "+lineNumber+". Incorrect args, length: " + args.length);
				}
				float x = Float.parseFloat(args[0]);
				float y = Float.parseFloat(args[1]);

				float tileHeight = 0;
				float time = 0;
				boolean hasZoom = false;

				if(args.length == 3) {
					time = Float.parseFloat(args[2]);
					hasZoom = false;
				} else {
					tileHeight = Float.parseFloat(args[2]);
					time = Float.parseFloat(args[3]);
					hasZoom = true;
				}

				TargetAction targetAction = new TargetAction(x, y, tileHeight, time, hasZoom);
				cameraActions.add(targetAction);

			} else if (command.equalsIgnoreCase("delay")) {
				// delay takes only its length in seconds.
				if(args.length != 1) {
					throw new GdxRuntimeException("Error loading command string: " + command + " on line "+lineNumber+". Incorrect args, length: " + args.length);
				}

				CameraAction delayAction = new DelayAction(Float.parseFloat(args[0]));
				cameraActions.add(delayAction);
			} else if (command.equalsIgnoreCase("bspline")) {
				// Every argument except the last is an x:y point and the last is the time. For
				// example, "bspline 0:0 2:1 4:0 3" gives points [0,0,2,1,4,0] and a 3s curve.
				float[] points = new float[(args.length - 1) * 2];

				float time = 0;

				for(int j = 0; j < args.length; j++) {
					if(j == args.length - 1) {
						// time
						time = Float.parseFloat(args[j]);
						continue;
					}
					String pointString = args[j];
					float x = Float.parseFloat(pointString.split(":")[0]);
					float y = Float.parseFloat(pointString.split(":")[1]);
					points[j * 2] = x;
					points[j * 2 + 1] = y;
				}

				CameraAction camera = new BSplineAction(points, time);
				cameraActions.add(camera);
			}
		}

	}

	public void toggleDebug () {
		showDebug = !showDebug;
	}

	/**
	 * Base class for script steps. time is both the duration handed to the camera controller and
	 * the gap start leaves before the next step. Extending Timer.Task lets start schedule a step
	 * directly.
	 */
	@Data
	@NoArgsConstructor(access = AccessLevel.PRIVATE)
	@AllArgsConstructor
	public abstract static class CameraAction extends Timer.Task implements Runnable {
		private float time;
		public abstract String getName ();
	}

	@Data
	public static class CommentAction extends CameraAction {

		private final String comment;

		public CommentAction (String comment) {
			super(0f);
			this.comment = comment;
		}

		@Override
		public String getName () {
			return comment;
		}

		@Override
		public void run () {
			// do nothing
		}
	}

	@Data
	public class TargetAction extends CameraAction {
		private float x, y;
		private float tileHeight;
		private boolean hasZoom;

		public TargetAction (float x, float y, float tileHeight, float time, boolean hasZoom) {
			super(time);
			this.x = x;
			this.y = y;
			this.tileHeight = tileHeight;
			this.hasZoom = hasZoom;
		}

		@Override
		public void run () {
			// With zoom, the view is also fitted to a square of side tileHeight centred on the
			// target, e.g. x = 5 and tileHeight = 8 span 1 to 9. Without zoom, tileHeight is 0 but
			// is still passed to setMinVisibleBounds.
			if(hasZoom) {
				getCameraController().setTargetTile(x, y, getTime());
				getCameraController().setMinVisibleBounds(0, tileHeight, 0, tileHeight, getTime());
				getCameraController().setToShowRectangle(x - tileHeight / 2f, x + tileHeight / 2f, y - tileHeight / 2f, y + tileHeight / 2f, getTime());
			} else {
				getCameraController().setTargetTile(x, y, getTime());
				getCameraController().setMinVisibleBounds(0, tileHeight, 0, tileHeight, getTime());
			}

			logger.info("Running target action: X: "+x+" Y: "+y+" Height: "+tileHeight+" Time: "+getTime());
		}

		@Override
		public String getName () {
			return "Target: " + x + " : " + y + " T: " + getTime();
		}
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class DelayAction extends CameraAction {
		/**
		 * Moves nothing; its time only pushes later actions back in start.
		 */
		public DelayAction (float delay) {
			super(delay);
		}

		@Override
		public String getName () {
			return "Delay " + getTime();
		}

		@Override
		public void run () {
			logger.info("Delaying: " + getTime());
		}
	}

	@Data
	@EqualsAndHashCode(callSuper = false)
	public class BSplineAction extends CameraAction {
		private final float[] points;

		public BSplineAction (float[] points, float time) {
			super(time);
			this.points = points;
		}

		@Override
		public void run () {

			// Rebuilt from the stored pairs on every run, with the same end-point duplication that
			// getBuildingSpaceSplineForCameraAction uses for the drawn curve.
			Array<Vector3> points = new Array<>(Vector3.class);

			for(int i = 0; i < this.points.length; i+=2) {
				float x = this.points[i];
				float y = this.points[i + 1];
				Vector3 point = new Vector3(x, y ,0);
				points.add(point);

				// duplicate the first and last points so the spline passes through them
				if(i == 0 || i == this.points.length - 2) {
					points.add(new Vector3(point));
				}
			}

			getCameraController().followBSpline(points.toArray(), getTime());
			logger.info("Running spline");
		}

		@Override
		public String getName () {
			return "Curve: " + " T: " + getTime();
		}
	}

	/**
	 * Builds the curve the overlay draws as a non-continuous Catmull-Rom spline, from the same
	 * duplicated point list that run hands to the camera.
	 */
	private CatmullRomSpline<Vector3> getBuildingSpaceSplineForCameraAction(BSplineAction cameraAction) {

		float[] points = cameraAction.points;

		Array<Vector3> points1 = new Array<>(Vector3.class);

		for(int i = 0; i < points.length; i+=2) {
			float x = points[i];
			float y = points[i + 1];
			Vector3 point = new Vector3(x, y ,0);
			points1.add(point);

			// duplicate the first and last points so the spline passes through them
			if(i == 0 || i == points.length - 2) {
				points1.add(new Vector3(point));
			}
		}

		return new CatmullRomSpline<>(points1.toArray(), false);
	}

	/**
	 * building is checked first. Since loadFromFile always sets one of the flags, this throws only
	 * before any file has been loaded.
	 */
	private ICameraController getCameraController () {
		if(building) {
			return Sandship.API().Cameras().BuildingCameraController();
		} else if(ship) {
			return Sandship.API().Cameras().WorldCameraController();
		} else {
			throw new GdxRuntimeException("No camera found");
		}
	}
}

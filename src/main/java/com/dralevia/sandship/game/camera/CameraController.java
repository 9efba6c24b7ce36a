/*
 * Drives an orthographic camera from touch drags, pinches, scrolling and zoom keys, from scripted
 * tweens, and from a spline path, and keeps it inside configurable bounds. Input handlers and
 * tweens edit only the staging values cameraPosition and zoomData. update runs each frame and
 * applies key zoom, spline motion and a soft pull back toward workingMaxBounds. It then calls
 * updateCamera, which clamps zoom and position, adds screen shake and copies the result into the
 * camera and the audio listener. The interp, pinching and dragging flags are shared across these
 * paths, so scripted motion and gestures pause input handling and clamping while they run.
 */
package com.dralevia.sandship.game.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.ICameraController;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.input.BaseScrolledEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.WorldPinchedEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.RectangleTweenController;
import com.dralevia.tween.controllers.ShakeTweenController;
import com.dralevia.tween.controllers.Vector3TweenController;
import com.dralevia.tween.interpolations.ShakeInterpolation;

public class CameraController implements ICameraController, EventListener {
	private final static Logger logger = LoggerFactory.getLogger(CameraController.class, Logger.LEVEL_ERROR);

	private final OrthographicCamera camera;

	/**
	 * Last seen coordinates of the followed position. update adds the change since these values to
	 * the camera, so the camera moves with the target instead of snapping onto it.
	 */
	float previousCenterX, previousCenterY;
	private Position centralizingPosition = null;
	private boolean centralizing = false;

	/**
	 * Scratch vectors for dragging. last holds the previous screen point, and the value (-1,-1,-1)
	 * means no drag point has been recorded yet.
	 */
	private Vector3 current = new Vector3();
	private Vector3 last = new Vector3();
	private Vector3 delta = new Vector3();

	private Vector3 zoomData = new Vector3(0.05f, 5f, 1.0f); //x = minZoom, y = maxZoom, z = current zoom

	/**
	 * x and y are the widths of the soft margin around workingMaxBounds, into which the camera may
	 * overscroll. z receives the zoomClamp value from setSoftBoundary. All three start at zero, so
	 * there is no margin until setSoftBoundary tweens one in.
	 */
	private Vector3 softBoundaryData = new Vector3();

	/**
	 * The width of workingMinBounds sets the lowest zoom. workingMaxBounds sets the highest zoom
	 * and the area the camera may show. Both are tween targets, so they can be partway through a
	 * transition on any update.
	 */
	private Rectangle workingMinBounds = new Rectangle(0,0,4f,4f);
	private Rectangle workingMaxBounds = new Rectangle(0,0,10f,10f);

	private Rectangle bounceBackRectangle = new Rectangle();

	/**
	 * Added to camera.position only after clamping, so shaking never feeds back into
	 * cameraPosition.
	 */
	private Vector3 shakeOffset = new Vector3();

	/**
	 * Staging position that input and tweens modify. updateCamera copies it into camera.position
	 * each frame.
	 */
	private Vector3 cameraPosition = new Vector3();
	private Vector3 targetPosition = new Vector3();

	private float frequency = 0f;
	private float magnitude = 0f;

	/**
	 * overallShakeTime is the total length of the current shake and remainingShakeTime counts down
	 * from it. Their ratio gives the shake's progress.
	 */
	private float overallShakeTime = 0f;
	private float remainingShakeTime = 0f;
	private ShakeInterpolation shakeInterpolation = new ShakeInterpolation(10f, 69f);

	private float targetTime = 1f;
	private float trackTime = 0f;
	private float trackAlpha = 0f;

	/**
	 * Set while a scripted move runs (target tween, rectangle fit or spline). While it is set,
	 * input handlers return early and bounds clamping is skipped so the tween can reach its exact
	 * target.
	 */
	private boolean interp = false;

	private boolean pinching = false;
	private boolean firstPinch = true;

	private boolean dragging = false;

	private float baseZoom;

	private boolean enabled = true;

	/**
	 * When true, update eases the camera back inside workingMaxBounds, zoom is clamped to the
	 * bound-derived limits, and drag speed decays inside the soft margin.
	 */
	private boolean shouldDefinitelyClamp = true;

	private AKGameObject audioListener;

	private ShakeTweenController.ShakeConfiguration cameraOffset = new ShakeTweenController.ShakeConfiguration();

	private Vector2 startPositionWorld = new Vector2();
	private Vector2 startPositionScreen = new Vector2();
	private Vector2 diffScreenSpace = new Vector2();

	Vector2 tempVec1 = new Vector2();
	Vector2 tempVec2 = new Vector2();

    /**
     * Active spline path. It is non-null only between followBSpline and the frame where
     * bSplineTrack passes bSplineTarget.
     */
    private CatmullRomSpline<Vector3> bSpline;

    private float bSplineTarget, bSplineTrack;

	// flag whether cam is moving on a bSpline (splines DONT reach their original destination so bounds tracking just doesn't work for it)
	private boolean interpolatingBSpline;

    private Vector3 bSplineTemp = new Vector3();

	private Rectangle testRectangle = new Rectangle();

    public CameraController (OrthographicCamera camera) {
        this.camera = camera;
        Sandship.API().Events().registerEventListener(this);

    }

	/**
	 * Recomputes zoom and position from the whole gesture each event. It works from a snapshot
	 * taken at pinch start, not incrementally, so rounding does not accumulate over many events.
	 */
	void updateCameraForWorldPinch(WorldPinchedEvent worldPinchedEvent) {
    	if (!enabled) return;
		if (interp) return;

		Vector2 start1 = worldPinchedEvent.getInitialPointer1();
		Vector2 start2 = worldPinchedEvent.getInitialPointer2();

		Vector2 cur1 = worldPinchedEvent.getPointer1();
		Vector2 cur2 = worldPinchedEvent.getPointer2();

		// Midpoint of each pointer pair: half the vector from pointer 1 to pointer 2, added back
		// onto pointer 1.
		Vector2 initDragMiddle = tempVec1.set(start2).sub(start1).scl(0.5f).add(start1);
		Vector2 currentDragMiddle = tempVec2.set(cur2).sub(cur1).scl(0.5f).add(cur1);

		// Only the first event of a pinch records the base zoom and camera position; onPinchStop
		// clears pinching so the next gesture takes a fresh snapshot.
		if (!pinching) {
			baseZoom = camera.zoom;
			startPositionWorld.set(cameraPosition.x, cameraPosition.y);
			startPositionScreen.set(initDragMiddle.x, start1.y);
		}

		diffScreenSpace.set(initDragMiddle);
		diffScreenSpace.sub(currentDragMiddle);

		pinching = true;
		// Inverse of the spread ratio. With pointers starting 200 px apart and now 400 px apart,
		// zoomLevel is 1/(400/200) = 0.5, so a base zoom of 1.0 becomes 0.5 and the view zooms in.
		float zoomLevel = 1.0f / (cur1.dst(cur2) / start1.dst(start2));

		float previousZoom = zoomData.z;
		zoomData.z = baseZoom * zoomLevel;

		//set camera to world space start point
		cameraPosition.set(startPositionWorld.x, startPositionWorld.y,  0);

		// World units per screen pixel. A viewport width of 20 at zoom 1 on a 1920 px screen gives
		// about 0.0104, so a 100 px midpoint shift pans about 1.04 units.
		float ppu = (camera.viewportWidth * camera.zoom)/Gdx.graphics.getWidth();

		diffScreenSpace.scl(ppu);
		// Screen y grows downward while world y grows upward, which is why y is negated.
		cameraPosition.add(diffScreenSpace.x, -diffScreenSpace.y,  0);
	}

	/**
	 * Resets the drag sentinel as well, so the first drag event after a pinch only records its
	 * point instead of jumping by the pinch's travel.
	 */
	public void onPinchStop () {
		pinching = false;
		firstPinch = true;
		last.set(-1f, -1f, -1f);
	}

    @Override
    public void update (float delta) {
    	// Do all the inputs here + centralizing
		if(Gdx.input.isKeyPressed(Input.Keys.PLUS) || Gdx.input.isKeyPressed(Input.Keys.EQUALS)) {
			// Inside a building the step shrinks to 0.002 per frame, compared with 0.01 outside.
			// The change goes only into zoomData.z, and updateCamera clamps it.
			float zoomFactor = Sandship.API().Game().getGameState() == GameState.INSIDE ? 0.2f : 1f;
			zoomData.z -= zoomFactor * 0.01f;
		} else if(Gdx.input.isKeyPressed(Input.Keys.MINUS) || Gdx.input.isKeyPressed(Input.Keys.NUM_0)) {
			float zoomFactor = Sandship.API().Game().getGameState() == GameState.INSIDE ? 0.2f : 1f;
			zoomData.z += zoomFactor * 0.01f;
		}

		trackTime += delta;
		trackAlpha = MathUtils.clamp(trackTime/ targetTime, 0f, 1f);

		// Eases progress with fade and samples the spline directly into cameraPosition. Once
		// elapsed time passes the target, interp is released and the spline dropped, which lets
		// input and clamping resume.
		if (interpolatingBSpline) {
            bSplineTrack += Gdx.graphics.getDeltaTime();
            float alpha = bSplineTrack / bSplineTarget;
            float alphaInter = Interpolation.fade.apply(0f, 1f, alpha);
            bSpline.valueAt(bSplineTemp, alphaInter);
            cameraPosition.set(bSplineTemp.x, bSplineTemp.y, 0f);
            if (bSplineTrack > bSplineTarget) {
            	interp = false;
            	interpolatingBSpline = false;
            	bSpline = null;
			}
        }

		// Counts down here; updateCamera clamps it at zero, and at zero the shake offset is
		// cleared.
		remainingShakeTime -= delta;

		// Soft pull. While no gesture or scripted move runs, each frame moves any edge that lies
		// outside workingMaxBounds a tenth of the way back. For example, a camera x of 3 that must
		// reach 5 becomes 3.2, then 3.38.
		if (!pinching && !interp && !dragging && shouldDefinitelyClamp && enabled) {

				float minX = workingMaxBounds.x;
				float minY = workingMaxBounds.y;

				float maxX = minX + workingMaxBounds.width;
				float maxY = minY + workingMaxBounds.height;


				float cameraVisibleWidth = camera.viewportWidth * camera.zoom;
				float cameraVisibleHeight = camera.viewportHeight * camera.zoom;

				float moveFactor = 0.1f;

			float timeFactor = 1f;

				if (cameraPosition.x - cameraVisibleWidth / 2f < minX) {
					cameraPosition.x = Interpolation.linear.apply(cameraPosition.x, minX + cameraVisibleWidth / 2f, timeFactor * moveFactor);
				}
				if (cameraPosition.y - cameraVisibleHeight / 2f < minY) {
					cameraPosition.y = Interpolation.linear.apply(cameraPosition.y, minY + cameraVisibleHeight / 2f, timeFactor * moveFactor);
				}
				if (cameraPosition.x + cameraVisibleWidth / 2f > maxX) {
					cameraPosition.x = Interpolation.linear.apply(cameraPosition.x, maxX - cameraVisibleWidth / 2f, timeFactor * moveFactor);
				}
				if (cameraPosition.y + cameraVisibleHeight / 2f > maxY) {
					cameraPosition.y = Interpolation.linear.apply(cameraPosition.y, maxY - cameraVisibleHeight / 2f, timeFactor * moveFactor);
				}
		}

		// Runs after the soft pull so that the hard clamp and the shake act on the eased position.
		updateCamera();

		if (centralizing) {
			float deltaX = centralizingPosition.getX() - previousCenterX;
			float deltaY = centralizingPosition.getY() - previousCenterY;

			// The tracked position's movement since the last frame is added here. It reaches
			// camera.position on the next updateCamera.
			cameraPosition.add(deltaX, deltaY, 0);
			camera.update();

			previousCenterX = centralizingPosition.getX();
			previousCenterY = centralizingPosition.getY();
		}
    }

	@Override
	public void centralizeAroundPosition(Position position) {
		centralizing = true;
		centralizingPosition = position;
	}

	@Override
	public void setCentralizing(boolean centralizing) {
		this.centralizing = centralizing;
	}

	@Override
	public Vector3 getZoomData () {
		return this.zoomData;
	}

	/**
	 * Relative move. The target is fixed from the x position at call time, so a drag during the
	 * tween does not shift where it ends.
	 */
	@Override
	public void changeCameraXPosition(float x, float duration) {
		Tween moveX = Sandship.API().Tween().Tween(cameraPosition, Vector3TweenController.MOVE_TO_X);
		moveX.duration(duration).target(cameraPosition.x + x);
		moveX.startNow();
	}

	/**
	 * Takes effect only while the controller is disabled; when enabled, input owns the camera and
	 * the call is ignored.
	 */
	@Override
	public void setCameraParameters(float x, float y, float z) {
		if (enabled) {
			return;
		}

		cameraPosition.x = x;
		cameraPosition.y = y;
		zoomData.z = z;
	}

	/**
	 * Like setCameraParameters, this applies only while the controller is disabled. The position
	 * and zoom tweens are created inside the camera tween group.
	 */
	@Override
	public void moveToTarget(float x, float y, float z, float duration) {
		if (enabled) {
			return;
		}

		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);

		Tween moveTo = Sandship.API().Tween().Tween(cameraPosition, Vector3TweenController.MOVE_TO_XYZ);
		moveTo.duration(duration).target(new Vector3(x, y, 0));
		moveTo.startNow();

		Tween zoomTo = Sandship.API().Tween().Tween(zoomData, Vector3TweenController.MOVE_TO_Z);
		zoomTo.duration(duration).target(z);
		zoomTo.startNow();

		TweenManager.disableGrouping();
	}

	/**
	 * Applies zoom limits, hard bounds and shake to the staging values, then pushes them into the
	 * camera. It is called every frame from update and directly after a scroll step.
	 */
	private void updateCamera () {
		boolean clamp = !interp && !pinching;

		// Zoom limits come from the bound widths widened by the soft margin. For example, a min
		// width of 4, a max width of 10, a soft x of 2 and a viewport width of 20 give a zoom
		// range of 0.1 to 0.6.
		float minZoom = (workingMinBounds.width - softBoundaryData.x) / camera.viewportWidth;
    	float maxZoom = (workingMaxBounds.width + softBoundaryData.x) / camera.viewportWidth;

    	if (shouldDefinitelyClamp && !interp && enabled) {
    		camera.zoom = MathUtils.clamp(zoomData.z, minZoom, maxZoom);
    		zoomData.z = camera.zoom;
		} else {
			camera.zoom = zoomData.z;
		}

    	float minX = workingMaxBounds.x - softBoundaryData.x;
    	float minY = workingMaxBounds.y - softBoundaryData.y;

    	float maxX = workingMaxBounds.x + workingMaxBounds.width + softBoundaryData.x;
    	float maxY = workingMaxBounds.y + workingMaxBounds.height + softBoundaryData.y;

    	bounceBackRectangle.set(minX, minY, maxX - minX, maxY - minY);

		// With shouldDefinitelyClamp set, this hard clamp also holds during a pinch, while the
		// soft pull in update waits for the pinch to end.
		if (!interp && enabled && (clamp || shouldDefinitelyClamp)) {
			clampTargetWithinHardBounds(cameraPosition);
		}
    	shakeInterpolation.set(frequency);
		// Clamping to [0, overall] turns a countdown that went negative into exactly zero. It also
		// keeps alpha in [0, 1] and avoids dividing by a zero overallShakeTime.
		remainingShakeTime = MathUtils.clamp(remainingShakeTime, 0, overallShakeTime);

		camera.position.set(cameraPosition.x, cameraPosition.y, cameraPosition.z);

		if (remainingShakeTime != 0) {
			float alpha = (1f - remainingShakeTime / overallShakeTime);

			cameraOffset.setXOffset(shakeInterpolation.apply(alpha, 1f));
			cameraOffset.setYOffset(shakeInterpolation.apply(alpha, -1f));
			cameraOffset.setSizeOffset(shakeInterpolation.apply(alpha, 2f));

			// Half the size offset is added to both axes, then the result is scaled by the
			// magnitude given to shake.
			float finalX = cameraOffset.getXOffset() + (cameraOffset.getSizeOffset()/2f);
			float finalY = cameraOffset.getYOffset() + (cameraOffset.getSizeOffset()/2f);

			shakeOffset.set(finalX * magnitude,finalY * magnitude,0);
		} else {
			shakeOffset.setZero();
		}

		camera.position.add(shakeOffset);
		camera.update();

		// The listener follows the shaken camera position, with zoom-derived elevation as depth.
		if(audioListener != null) {
			SandshipRuntime.Audio.setPosition(audioListener, camera.position.x, camera.position.y, getElevation());
		}
	}

	/**
	 * Linear in zoom; for example, a zoom of 0.5 gives an elevation of 2.5.
	 */
	@Override
	public float getElevation () {
		return camera.zoom * 5;
	}

	/**
	 * Each scroll unit changes zoom by a fixed step, with a smaller step on macOS, and
	 * updateCamera is called at once so the clamp applies on the same event.
	 */
	void onScrolled (BaseScrolledEvent scrolledEvent) {
    	if (!enabled) return;
    	if (interp) return;

    	int amount = scrolledEvent.getAmount();

		interp = false;
		float scale = 0.01f;

		// smaller zoom step per scroll on mac
		if (SharedLibraryLoader.isMac) scale = 0.0009989999f;
		zoomData.z += amount * scale;

		updateCamera();
    }

    /**
     * Marks the start of a fresh drag, so the first drag event sets a reference point instead of
     * moving the camera.
     */
    void onTouchDown (BaseTouchDownEvent touchDownEvent) {
        if (!enabled) return;
    	if (interp) return;
    	if (pinching) return;

		last.set(-1, -1, -1);
    }

    /**
     * Keeps the visible area inside workingMaxBounds widened by the soft margin. If the view is
     * larger than the bounds, the later right and top checks win. For example, with bounds 0..10
     * and a visible width of 12, x is first set to 6 and then to 4.
     */
    private void clampTargetWithinHardBounds(Vector3 clampTarget) {
		float minX = workingMaxBounds.x - softBoundaryData.x;
		float minY = workingMaxBounds.y - softBoundaryData.y;
		float maxX = workingMaxBounds.x + workingMaxBounds.width + softBoundaryData.x;
		float maxY = workingMaxBounds.y + workingMaxBounds.height + softBoundaryData.y;

		if (minX > maxX) {
			maxX = minX;
		}

		if (minY > maxY) {
			maxY = minY;
		}

		float cameraVisibleWidth = camera.viewportWidth * camera.zoom;
		float cameraVisibleHeight = camera.viewportHeight * camera.zoom;

		if (clampTarget.x - cameraVisibleWidth / 2f < minX) {
			clampTarget.x = minX + cameraVisibleWidth / 2f;
		}
		if (clampTarget.y - cameraVisibleHeight / 2f < minY) {
			clampTarget.y = minY + cameraVisibleHeight / 2f;
		}
		if (clampTarget.x + cameraVisibleWidth / 2f > maxX) {
			clampTarget.x = maxX - cameraVisibleWidth / 2f;
		}
		if (clampTarget.y + cameraVisibleHeight / 2f > maxY) {
			clampTarget.y = maxY - cameraVisibleHeight / 2f;
		}
	}

	/**
	 * Same clamp without the soft margin. setTargetTile uses it so that scripted moves end inside
	 * workingMaxBounds proper.
	 */
	private void clampTargetWithinSoftBounds(Vector3 clampTarget) {
		float minX = workingMaxBounds.x;
		float minY = workingMaxBounds.y;
		float maxX = workingMaxBounds.x + workingMaxBounds.width;
		float maxY = workingMaxBounds.y + workingMaxBounds.height;

		if (minX > maxX) {
			maxX = minX;
		}

		if (minY > maxY) {
			maxY = minY;
		}

		float cameraVisibleWidth = camera.viewportWidth * camera.zoom;
		float cameraVisibleHeight = camera.viewportHeight * camera.zoom;

		if (clampTarget.x - cameraVisibleWidth / 2f < minX) {
			clampTarget.x = minX + cameraVisibleWidth / 2f;
		}
		if (clampTarget.y - cameraVisibleHeight / 2f < minY) {
			clampTarget.y = minY + cameraVisibleHeight / 2f;
		}
		if (clampTarget.x + cameraVisibleWidth / 2f > maxX) {
			clampTarget.x = maxX - cameraVisibleWidth / 2f;
		}
		if (clampTarget.y + cameraVisibleHeight / 2f > maxY) {
			clampTarget.y = maxY - cameraVisibleHeight / 2f;
		}
	}

	/**
	 * Pans by the world-space distance between the previous and current touch points, slowing the
	 * pan inside the soft margin.
	 */
	void onTouchDragged(BaseTouchDraggedEvent touchDraggedEvent) {
    	if (!enabled) return;
		if (interp) return;
		if (pinching) return;

		dragging = true; // a drag is in progress
		int x = touchDraggedEvent.getScreenX();
		int y = touchDraggedEvent.getScreenY();

		// delta is the unprojected previous point minus the current one, so the camera moves
		// opposite to the finger and the world appears to follow it.
		camera.unproject(current.set(x, y, 0));
		if (!(last.x == -1 && last.y == -1 && last.z == -1)) {
			camera.unproject(delta.set(last.x, last.y, 0));
			delta.sub(current);

			float minX = workingMaxBounds.x;
			float minY = workingMaxBounds.y;

			float maxX = minX + workingMaxBounds.width;
			float maxY = minY + workingMaxBounds.height;

			float cameraVisibleWidth = camera.viewportWidth * camera.zoom;
			float cameraVisibleHeight = camera.viewportHeight * camera.zoom;

			float xScale = 1f;
			float yScale = 1f;

			// Resistance grows with depth into the margin. With a soft x of 2 and the left edge 1
			// unit past minX, alpha is 0.5 and xScale is 0.5, which the power of 10 below reduces
			// to about 0.001.
			if (cameraPosition.x - cameraVisibleWidth / 2f < minX) {
				float distance = Math.abs(minX - (cameraPosition.x - cameraVisibleWidth / 2f));
				float alpha = distance / softBoundaryData.x;

				float easedAlpha = Interpolation.linear.apply(0f, 1f, alpha);
				xScale = 1f - easedAlpha;
				// A finger moving left pans the camera right, back toward the bounds, so no
				// resistance applies.
				if (x - last.x < 0) {
					xScale = 1f; // full speed when moving back out of the soft zone
				}
			}
			if (cameraPosition.y - cameraVisibleHeight / 2f < minY) {
				float distance = Math.abs(minY - (cameraPosition.y - cameraVisibleHeight / 2f));
				float alpha = distance / softBoundaryData.y;
				float easedAlpha = Interpolation.linear.apply(0f, 1f, alpha);
				yScale = 1f - easedAlpha;
				if (y - last.y > 0) {
					yScale = 1f; // full speed when moving back out of the soft zone
				}
			}
			if (cameraPosition.x + cameraVisibleWidth / 2f > maxX) {
				float distance = Math.abs(cameraPosition.x + cameraVisibleWidth / 2f - maxX);
				float alpha = distance / softBoundaryData.x;
				float easedAlpha = Interpolation.linear.apply(0f, 1f, alpha);
				xScale = 1f - easedAlpha;
				if (x - last.x > 0) {
					xScale = 1f; // full speed when moving back out of the soft zone
				}
			} if (cameraPosition.y + cameraVisibleHeight / 2f > maxY) {
				float distance = Math.abs(cameraPosition.y + cameraVisibleHeight / 2f - maxY);
				float alpha = distance / softBoundaryData.y;
				float easedAlpha = Interpolation.linear.apply(0f, 1f, alpha);
				yScale = 1f - easedAlpha;
				if (y - last.y < 0) {
					yScale = 1f; // full speed when moving back out of the soft zone
				}
			}

			if (shouldDefinitelyClamp) {
				// translate delta based on safezone alpha value decay
				delta.scl((float) Math.pow(xScale, 10f), (float) Math.pow(yScale, 10f), 0f);
			}
			cameraPosition.add(delta.x, delta.y, 0);
		}
		// Stored as a raw screen point; unprojecting it again on the next event uses the camera as
		// it is then.
		last.set(x, y, 0);
    }

    /**
     * Ending the drag lets the soft pull in update start easing the camera back inside bounds.
     */
    void onTouchUp (BaseTouchUpEvent touchUpEvent) {
    	dragging = false;
    }

    /** Returns the camera
     * @return the camera. */
    @Override
    public OrthographicCamera getCamera () {
        return camera;
    }

    /**
     * Calls stack. A call during a running shake extends both totals; otherwise the total
     * restarts. For example, shake(1,…) followed by shake(0.5,…) halfway through leaves 1 of 1.5
     * seconds remaining, so progress is about 0.33. The latest frequency and magnitude replace
     * earlier ones.
     */
    @Override
	public void shake(float time, float frequency, float magnitude) {
		if (remainingShakeTime <= 0) {
			this.overallShakeTime = 0;
		}
		this.overallShakeTime += time;
		this.remainingShakeTime += time;
		this.frequency = frequency;
		this.magnitude = magnitude;
	}

	@Override
	public void hardStopShake() {
    	this.overallShakeTime = 0;
    	this.remainingShakeTime = 0;
    	this.frequency = 0;
    	this.magnitude = 0;
	}

	/**
	 * Re-syncs the followed position's last coordinates, so movement that happened while disabled
	 * is not applied as one jump after re-enabling.
	 */
	@Override
	public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    	if (centralizingPosition != null) {
			previousCenterX = centralizingPosition.getX();
			previousCenterY = centralizingPosition.getY();
		}
	}

	/**
	 * workingMaxBounds widened by the soft margin plus 15 units per side. For example, bounds of
	 * (0,0,10,10) with a soft margin of 2 give (-17,-17,44,44).
	 */
	@Override
	public Rectangle getHardWorldBounds(Rectangle rectangleOut) {
		float bufferX = 15f;
		float bufferY = 15f;

		float left = workingMaxBounds.x - softBoundaryData.x - bufferX;
		float bottom = workingMaxBounds.y - softBoundaryData.y - bufferY;
		float right = workingMaxBounds.x + workingMaxBounds.width + softBoundaryData.x + bufferX;
		float top = workingMaxBounds.y + workingMaxBounds.height + softBoundaryData.y + bufferY;

		return rectangleOut.set(left, bottom, right - left, top - bottom);
	}

	/**
	 * Sets interp so input and clamping pause until update finishes the path, because a spline
	 * does not end exactly on its last control point.
	 */
	@Override
	@Deprecated
	public void followBSpline(Vector3 [] splinePoints, float time) {
        bSpline = new CatmullRomSpline<>(splinePoints, false);
        interpolatingBSpline = true;
        interp = true;
        bSplineTrack = 0;
        bSplineTarget = time;
    }

    @Override
    public void setTargetTile (float x, float y, float time) {
        setTargetTile(x, y, 0f, time);
    }

    /**
     * Distance is measured before the target is clamped into bounds, so the threshold compares
     * against the requested point. interp stays set until the tween's completion listener clears
     * it.
     */
    @Override
    public void setTargetTile (float x, float y, float diffThreshold, float time) {

        targetPosition.set(x, y, 0);
        float distance = targetPosition.dst(cameraPosition);

        clampTargetWithinSoftBounds(targetPosition);

        if (distance < diffThreshold) return;
        interp = true;

        Tween tween = Sandship.API().Tween().Tween(cameraPosition, Vector3TweenController.MOVE_TO_XYZ).duration(time)
        .interp(Interpolation.fade).target(targetPosition).completion(new TweenCompletionListener<Vector3>() {
            @Override
            public void onTweenComplete(Tween<Vector3> tween) {
                interp = false;
            }
        });
        Sandship.API().Tween().startTweenNow(tween);
    }

	@Override
	public void setToShowRectangle(float left, float right, float bottom, float top, float duration) {
		setToShowRectangle(left, right, bottom, top, duration, null);
	}

	/**
	 * Fits the rectangle's height to the viewport height as the zoom and centers on it. The bound
	 * checks only log and change nothing except the clamped zoom. With zero duration everything
	 * applies at once, and the listener receives null instead of a tween.
	 */
	@Override
	public void setToShowRectangle (float left, float right, float bottom, float top, float duration, final TweenCompletionListener tweenCompletionListener) {
		// calculate the zoom required to fit the target
		// tween towards it

		tempRectangleOut.set(left, bottom, right - left, top - bottom );

		// A height of 18 on a viewport height of 9 needs a zoom of 2. The clamp applies only while
		// enabled, using the limits from the last requested bound rectangles.
		float zoomHeight = tempRectangleOut.height / camera.viewportHeight;
		if (enabled && (zoomHeight < getMinZoomForCurrentMinBounds() || zoomHeight > getMaxZoomForCurrentMaxBounds())) {
			logger.warn("Zoom target is larger than hard bounds");
			zoomHeight = MathUtils.clamp(zoomHeight, getMinZoomForCurrentMinBounds(), getMaxZoomForCurrentMaxBounds());
		}

		testRectangle.set(tempRectangleOut);

		if (!finalTargetMaxBounds.contains(testRectangle)) {
			logger.warn("Target setToRectangle does not fit in absolute bounds");
		}

		float centerX = tempRectangleOut.x + tempRectangleOut.width / 2f;
		float centerY = tempRectangleOut.y + tempRectangleOut.height / 2f;

		float minX = centerX - (getMaxZoomForCurrentMaxBounds()  * camera.viewportWidth) / 2f;
		float maxX = centerX + (getMaxZoomForCurrentMaxBounds()  * camera.viewportWidth) / 2f;
		float minY = centerY - (getMaxZoomForCurrentMaxBounds()  * camera.viewportHeight) / 2f;
		float maxY = centerY + (getMaxZoomForCurrentMaxBounds()  * camera.viewportHeight) / 2f;

		if (minX < finalTargetMaxBounds.x) {
			logger.warn("Calculated minX overshoots max zoom bounds");
		}

		if (minY < finalTargetMaxBounds.y) {
			logger.warn("Calculated minY overshoots max zoom bounds");
		}

		if (maxX > finalTargetMaxBounds.x + finalTargetMaxBounds.width) {
			logger.warn("Calculated maxX overshoots max zoom bounds");
		}

		if (maxY > finalTargetMaxBounds.y + finalTargetMaxBounds.height) {
			logger.warn("Calculated maxY overshoots max zoom bounds");
		}

		if (MathUtils.isZero(duration)) {
			zoomData.z = zoomHeight;
			cameraPosition.set(centerX, centerY, 0);
			update(0f);

			if (tweenCompletionListener != null) {
				tweenCompletionListener.onTweenComplete(null);
			}

			return;
		}

		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);
		// Holds off input and clamping until the zoom tween completes. The position tween is not
		// tracked, but it has the same duration.
		interp = true;
		Tween zoomTween = Sandship.API().Tween().Tween(zoomData, Vector3TweenController.MOVE_TO_Z).duration(duration)
				.clamp(true).interp(Interpolation.fade).target(zoomHeight).completion(new TweenCompletionListener<Vector3>() {
					@Override
					public void onTweenComplete(Tween<Vector3> tween) {
						interp = false;
					}
				});

		// The caller's listener runs after the zoom tween, and the sequence is returned from its
		// first tween so it starts as one unit.
		Tween completionSequence = TweenManager.sequenceReturnFirst(zoomTween, TweenManager.runnable(tweenCompletionListener));
		Sandship.API().Tween().startTweenNow(completionSequence);

		Tween pos = Sandship.API().Tween().Tween(cameraPosition, Vector3TweenController.MOVE_TO_XYZ).duration(duration)
				.interp(Interpolation.fade).target(centerX, centerY, 0);
		Sandship.API().Tween().startTweenNow(pos);

		TweenManager.disableGrouping();
	}

	/**
	 * The argument is a world width. Zoom is width divided by viewport width, so 40 on a viewport
	 * width of 20 gives a zoom of 2.
	 */
	@Override
    public void setTargetZoomLevel (float x, float time) {
        targetPosition.set(x, 0, 0);

        float zoomLevel = targetPosition.x / camera.viewportWidth;

		Tween tween = Sandship.API().Tween().Tween(zoomData, Vector3TweenController.MOVE_TO_Z).duration(time)
		.interp(Interpolation.fade).target(zoomLevel).completion(new TweenCompletionListener<Vector3>() {
			@Override
			public void onTweenComplete(Tween<Vector3> tween) {
				interp = false;
			}
		});
		Sandship.API().Tween().startTweenNow(tween);
    }

	/**
	 * The last requested bound rectangles, fitted to the viewport aspect. Zoom limits and
	 * setToShowRectangle's checks read these instead of the tweened working bounds.
	 */
	Rectangle finalTargetMinBounds = new Rectangle();
	Rectangle finalTargetMaxBounds = new Rectangle();

	/**
	 * Sets the largest visible area. Height drives the max zoom stored in zoomData.y, and width is
	 * recomputed to the viewport aspect around the original center.
	 */
	@Override
	public void setMaxVisibleBounds(float left, float right, float bottom, float top, float duration) {
		tempRectangleOut.set(left, bottom, right - left, top - bottom );
		finalTargetMaxBounds.set(tempRectangleOut);

		// we now got the zoom level required for our camera (adjusted to our viewport)
		float zoomHeight = finalTargetMaxBounds.height / camera.viewportHeight;

		float centerX = finalTargetMaxBounds.x + finalTargetMaxBounds.width / 2f;

		// For example, a rectangle 30 wide and 10 high on a 16:9 viewport becomes about 17.78
		// wide, starting at 15 - 8.89 = 6.11.
		float newWidth = finalTargetMaxBounds.height * (camera.viewportWidth / camera.viewportHeight);

		finalTargetMaxBounds.x = centerX - newWidth / 2f;
		finalTargetMaxBounds.width = newWidth;

		tempRectangleOut.set(finalTargetMaxBounds);

		// A zero duration applies the bounds now; otherwise the bounds and max zoom tween together
		// within the camera group.
		if (MathUtils.isZero(duration)) {
			// immediately set
			workingMaxBounds.set(tempRectangleOut.x, tempRectangleOut.y, tempRectangleOut.width, tempRectangleOut.height);

			zoomData.y = zoomHeight;

			return;
		}

		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);

		Tween tween = Sandship.API().Tween().Tween(workingMaxBounds, RectangleTweenController.MOVE_TO).duration(duration)
				.interp(Interpolation.fade).target(tempRectangleOut.x, tempRectangleOut.y, tempRectangleOut.width, tempRectangleOut.height);
		Sandship.API().Tween().startTweenNow(tween);

		Tween zoomTween = Sandship.API().Tween().Tween(zoomData, Vector3TweenController.MOVE_TO_Y).duration(duration)
				.interp(Interpolation.fade).target(zoomHeight);
		Sandship.API().Tween().startTweenNow(zoomTween);

		TweenManager.disableGrouping();
	}

	/**
	 * Mirror of setMaxVisibleBounds for the smallest visible area. It writes workingMinBounds and
	 * the min zoom in zoomData.x.
	 */
	@Override
	public void setMinVisibleBounds(float left, float right, float bottom, float top, float duration) {
		tempRectangleOut.set(left, bottom, right - left, top - bottom );
		finalTargetMinBounds.set(tempRectangleOut);

		float zoomHeight = finalTargetMinBounds.height / camera.viewportHeight;

		float centerX = finalTargetMinBounds.x + finalTargetMinBounds.width / 2f;
		float newWidth = finalTargetMinBounds.height * (camera.viewportWidth / camera.viewportHeight);

		finalTargetMinBounds.x = centerX - newWidth / 2f;
		finalTargetMinBounds.width = newWidth;
		tempRectangleOut.set(finalTargetMinBounds);

		if (MathUtils.isZero(duration)) {
			// immediately set
			workingMinBounds.set(tempRectangleOut.x, tempRectangleOut.y, tempRectangleOut.width, tempRectangleOut.height);
			zoomData.x = zoomHeight;

			return;
		}

		 //todo we should update the camera zoom to be lerped until we reach the same point as what we are trying to show
		// also max zoom does not care about if we are actually above the camera bounds, it will easily zoom out of the bounds.
		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);

		Tween tween = Sandship.API().Tween().Tween(workingMinBounds, RectangleTweenController.MOVE_TO).duration(duration)
				.interp(Interpolation.fade).target(tempRectangleOut.x, tempRectangleOut.y, tempRectangleOut.width, tempRectangleOut.height);
		Sandship.API().Tween().startTweenNow(tween);

		Tween zoomTween = Sandship.API().Tween().Tween(zoomData, Vector3TweenController.MOVE_TO_X).duration(duration)
				.interp(Interpolation.fade).target(zoomHeight);
		Sandship.API().Tween().startTweenNow(zoomTween);

		TweenManager.disableGrouping();
	}

	Vector3 softBoundaryTarget = new Vector3();

	/**
	 * The soft margin tweens in even for a zero duration, so its effect is not immediate.
	 */
	@Override
	public void setSoftBoundary(float softBoundaryX, float softBoundaryY, float zoomClamp, float duration) {

		softBoundaryTarget.set(softBoundaryX, softBoundaryY, 0);
		softBoundaryTarget.z = zoomClamp;

		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);
		Tween tween = Sandship.API().Tween().Tween(softBoundaryData, Vector3TweenController.MOVE_TO_XYZ).duration(duration)
				.interp(Interpolation.fade).target(softBoundaryTarget);
		Sandship.API().Tween().startTweenNow(tween);
		TweenManager.disableGrouping();
	}

	Vector3 zoomCalcTemp = new Vector3(1,1,1);

	Rectangle tempRectangle = new Rectangle();
	Rectangle tempRectangleOut = new Rectangle();

	/**
	 * Sets up the ship view. update(0) first settles the camera, then the max bounds, min bounds,
	 * soft margin and a fitted view all tween over the same duration.
	 */
	@Deprecated
	@Override
	public void setToDefaultShipViewConfig(float duration) {

		update(0);

		ShipModel shipModel = Sandship.API().Ship().getShip().getModelComponent();
		Position shipPosition = shipModel.position; // this is a tile
		Size shipSize = shipModel.getSize(); // this is in tiles

		float maxBoundsTilesMargin = 10; // in tiles - not affected by zooming/unzooming

		setMaxVisibleBounds(shipPosition.getX() - maxBoundsTilesMargin, shipPosition.getX() + shipSize.getWidth() + maxBoundsTilesMargin,
				 -maxBoundsTilesMargin, shipSize.getHeight() + maxBoundsTilesMargin, duration);
		setMinVisibleBounds(0, 4, 0, 4, duration); // affected by zooming a lot

		float softBoundaryZoom = 1;
		float softBoundaryX = 2;
		float softBoundaryY = 2;

		setSoftBoundary(softBoundaryX, softBoundaryY, softBoundaryZoom, duration);

		float cameraHeight = 5; // in tiles
		float shipX = shipModel.position.getX() + shipSize.getWidth() / 2f;
		float shipY = shipModel.position.getY() + shipSize.getHeight() / 2f;

		float xOffset = -0.4f;
		float yOffset = -0.4f;

		float offsetForDevicePhysicalSize = offsetForDevicePhysicalSize();

		// A square of about 10 tiles around the ship's center, shifted by -0.4 and widened on each
		// side by the screen-size term.
		float left = shipX - cameraHeight + xOffset - offsetForDevicePhysicalSize;
		float right = shipX + cameraHeight + xOffset + offsetForDevicePhysicalSize;
		float bottom = shipY - cameraHeight + yOffset - offsetForDevicePhysicalSize;
		float top = shipY + cameraHeight + yOffset + offsetForDevicePhysicalSize;

		setToShowRectangle(left, right, bottom, top, duration, null);
	}

	/**
	 * Grows with stage height relative to 1080. A stage 1620 high gives 540/1080 = 0.5, 1080 gives
	 * 0, and shorter stages give a negative value.
	 */
	private float offsetForDevicePhysicalSize() {
		float screenDiff = Sandship.API().UIController().UserInterface().getStage().getHeight() - 1080f;
		float ratio = screenDiff / 1080f;
		float forcedOffset = 0f;
		forcedOffset += ratio * 1f;

		return forcedOffset;
	}

	/**
	 * Zoom at which the viewport height exactly covers the requested max bounds height.
	 */
	private float getMaxZoomForCurrentMaxBounds () {
		float worldHeight = finalTargetMaxBounds.height;
		float requiredZoom = worldHeight / camera.viewportHeight;

		return requiredZoom;
	}

	private float getMinZoomForCurrentMinBounds () {
		float worldHeight = finalTargetMinBounds.height;
		float requiredZoom = worldHeight / camera.viewportHeight;

		return requiredZoom;
	}

	/**
	 * Same as the max zoom, but adds the soft margin height once.
	 */
	private float getMaxZoomForCurrentMaxBoundsWithBuffer () {
		float worldHeight = finalTargetMaxBounds.height + softBoundaryData.y;
		float requiredZoom = worldHeight / camera.viewportHeight;

		return requiredZoom;
	}

	/**
	 * Building interior version of the ship view. The bounds are taken from the selected
	 * building's inside size, and the fit tween runs 0.3 seconds longer than the bounds tweens.
	 */
	@Deprecated
	@Override
	public void setToDefaultBuildingViewConfig(float duration) {
		update(0);

		BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent(); // could be null
		Size size = buildingModel.getInsideSize();

		float maxBoundsTilesMargin = 10; // in tiles - not affected by zooming/unzooming

		setMaxVisibleBounds(-maxBoundsTilesMargin, size.getWidth() + maxBoundsTilesMargin,
				-maxBoundsTilesMargin + 2, size.getHeight() + 2, duration);
		setMinVisibleBounds(0, 3, 0, 3, duration); // affected by zooming a lot

		float softBoundaryZoom = 1;
		float softBoundaryX = 2;
		float softBoundaryY = 2;

		setSoftBoundary(softBoundaryX, softBoundaryY, softBoundaryZoom, duration);

		// The rectangle extends half a width to the left and a quarter width to the right, with a
		// small band below the interior and 18% above it.
		float left = -size.getWidth() * 0.5f;
		float right = size.getWidth() * 1.25f;
		float bottom = -size.getHeight() / 6;
		float top = size.getHeight() * 1.18f;

		setToShowRectangle(left, right, bottom, top, duration + 0.3f);
	}

	/**
	 * While set, updateCamera moves this audio object with the camera each frame.
	 */
	public void setAudioListener (AKGameObject object) {
    	this.audioListener = object;
	}

}

/*
 * Manages the three orthographic camera controllers (world, building interior and UI) and runs the
 * tweened switch between the ship's outside view and the selected building's inside view. Going
 * in, the world camera closes on the building, then delayed tweens turn on inside rendering, fade
 * the building's alpha and cross-fade the two LUT strengths, and finally the building camera
 * frames the interior. Going out reverses this and adds an instant world-camera snap onto the
 * building before it zooms out. The buildingCameraDefault fields are shared state:
 * setCurrentSelectedBuildingMinMax fills them and the framing methods read them. Input events are
 * forwarded to the world and building controllers.
 */
package com.dralevia.sandship.game.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.ICameraController;
import com.dralevia.sandship.game.controllers.ICameras;
import com.dralevia.sandship.game.controllers.audio.WwiseController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.EnvironmentModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.input.BasePinchedStopEvent;
import com.dralevia.sandship.runtime.events.input.BaseScrolledEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.WorldPinchedEvent;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.Vector3TweenController;

/**
 * Most transition helpers read the currently selected building without a null check, so a building
 * must be selected before calling them; only the six-argument inside transition, the no-argument
 * outside transition and setToShowRectangle return early when nothing is selected.
 */
public class Cameras implements ICameras, EventListener {

	private final CameraController worldCameraController;
	private final CameraController buildingCameraController;
	private final CameraController uiCameraController;
	/**
	 * Default interior framing rectangle in building-camera units, derived from the selected
	 * building's inside size; it is only valid after setCurrentSelectedBuildingMinMax has run for
	 * that building.
	 */
	private float buildingCameraDefaultMinX;
	private float buildingCameraDefaultMaxX;
	private float buildingCameraDefaultMinY;
	private float buildingCameraDefaultMaxY;


	/**
	 * The building camera gets placeholder bounds of 0..10 on each axis, so it has a usable range
	 * before any building is selected.
	 */
	public Cameras (OrthographicCamera worldCamera, OrthographicCamera buildingCamera,
	                OrthographicCamera uiCamera) {

		this.worldCameraController = new CameraController(worldCamera);
		worldCameraController.setAudioListener(WwiseController.WORLD_LISTENER);


		this.buildingCameraController = new CameraController(buildingCamera);

		this.uiCameraController = new CameraController(uiCamera);

		buildingCameraController.update(0);
		buildingCameraController.setAudioListener(WwiseController.BUILDING_LISTENER);
		buildingCameraController.setMinVisibleBounds(0, 1, 0, 1, 0);
		buildingCameraController.setMaxVisibleBounds(0, 10, 0, 10, 0);
		// Frames the whole 10 by 10 placeholder area, with a final argument of 1.
		buildingCameraController.setToShowRectangle(0, 10, 0, 10, 1);
		buildingCameraController.setSoftBoundary(2f, 2f, 1f, 0f);



		// Registration is what delivers the @EventHandler input and device-focus events below;
		// without it neither camera would pan, zoom or react to pinches.
		Sandship.API().Events().registerEventListener(this);


	}

	@Override
	public ICameraController UICameraController () {
		return uiCameraController;
	}

	@Override
	public ICameraController WorldCameraController () {
		return worldCameraController;
	}

	@Override
	public ICameraController BuildingCameraController () {
		return buildingCameraController;
	}

	/**
	 * Runs the inside transition toward a caller-given rectangle. The world camera zoom starts at
	 * once, the inside fade waits insideAlphaDelay, and the building camera zoom waits
	 * insideZoomDelay; the GameTransitionEndedEvent is fired only when that last zoom finishes.
	 */
	@Override
	public void transitionToInsideBuildingWithTargetRect (float outsideZoomTime, float outsideZoom,
														 float insideAlphaDelay, float insideAlphaTime, float insideZoomDelay,
														 float insideZoomTime, float minX, float maxX, float minY, float maxY) {

		// Tweens created before disableGrouping are started under the CAMERA group, which is the
		// group cancelTransitions stops.
		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);

		insideAlphaDelay = insideAlphaDelay * 1;
		insideAlphaTime = insideAlphaTime * 1;
		insideZoomDelay = insideZoomDelay * 1;
		insideZoomTime = insideZoomTime * 1;


		startOutsizeZoomInTransition(outsideZoomTime * 1, outsideZoom);

		BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController()
				.getBuilding().getModelComponent();

		EnvironmentModel insideEnvironmentModel = buildingModel.getEnvironmentModel();


		buildingModel.getPosition();
		buildingModel.getInsideSize();

		buildingModel.getMaxAreaRectangle();

		// Interior bounds are widened for the selected building before the final zoom is queued,
		// so the target rectangle falls inside the allowed range.
		setBuildingInsideCameraBounds();

		// The delay tween turns inside rendering on when it ends, and sequenceReturnFirst starts
		// the alpha fade right after it, so the interior is already drawn while the building fades
		// out; outside rendering is switched off only once alpha reaches 0.
		Tween<Object> tween = TweenManager.delay(insideAlphaDelay).completion(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				Sandship.API().Render().setRenderInside(true);
			}
		});

		TweenManager.sequenceReturnFirst(tween,
				Sandship.API().Tween().Tween(buildingModel.getAlphaContainer(),
								Vector3TweenController.MOVE_TO_X)
						.duration(insideAlphaTime).target(0f)
						.completion(new TweenCompletionListener<Vector3>() {
							@Override
							public void onTweenComplete (Tween<Vector3> tween) {
								Sandship.API().Render().setRenderOutside(false);

							}
						})).startNow();


		EnvironmentModel environmentModel =
				Sandship.API().Render().getEnvironment().getModelComponent();

		// Cross-fade of the LUT strengths: the outer environment goes to 0 while the building's
		// own environment goes to 1, both clamped, over the same delay and duration as the alpha
		// fade.
		Tween<Vector3> tween3 =
				Sandship.API().Tween().Tween(environmentModel.getBuildingLUTStrengthContainer(),
						Vector3TweenController.MOVE_TO_X);
		tween3.clamp(true).duration(insideAlphaTime).target(0);
		TweenManager.sequenceReturnFirst(TweenManager.delay(insideAlphaDelay), tween3).startNow();

		Tween<Vector3> tween4 =
				Sandship.API().Tween().Tween(insideEnvironmentModel.getBuildingLUTStrengthContainer(),
						Vector3TweenController.MOVE_TO_X);
		tween4.clamp(true).duration(insideAlphaTime).target(1);
		TweenManager.sequenceReturnFirst(TweenManager.delay(insideAlphaDelay), tween4).startNow();

		// insideZoomTime is reassigned above, so it is not effectively final and the anonymous
		// listener needs this copy; minX to maxY are never reassigned and are captured directly.
		float finalInsideZoomTime = insideZoomTime;
		Tween<Object> tweenz = TweenManager.delay(insideZoomDelay).completion(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				startInsideZoomInTransition(finalInsideZoomTime, minX, maxX, minY, maxY);

			}
		});
		tweenz.startNow();

		TweenManager.disableGrouping();

	}

	/**
	 * Returns silently when no building is selected; otherwise it recomputes the default rectangle
	 * and uses it as the target. For a non-defence building 8 wide and 6 high this gives x -1..7
	 * and y -1..7.
	 */
	@Override
	public void transitionToInsideBuildingWithTargetRect (float outsideZoomTime, float outsideZoom, float insideAlphaDelay,
														 float insideAlphaTime, float insideZoomDelay, float insideZoomTime) {
		if (Sandship.API().Ship().getSelectedBuildingController() == null) {
			return;
		}

		setCurrentSelectedBuildingMinMax();

		float minX = buildingCameraDefaultMinX;
		float maxX = buildingCameraDefaultMaxX;
		float minY = buildingCameraDefaultMinY;
		float maxY = buildingCameraDefaultMaxY;
		transitionToInsideBuildingWithTargetRect(outsideZoomTime, outsideZoom, insideAlphaDelay,
				insideAlphaTime, insideZoomDelay, insideZoomTime, minX, maxX, minY, maxY);

	}

	/**
	 * Same sequence as the rectangle variant, except that the final zoom frames the full interior
	 * width and the given height, both centred on the interior.
	 */
	@Override
	public void transitionToInsideBuilding (float outsideZoomTime, float outsideZoom, float insideAlphaDelay,
	                                        float insideAlphaTime, float insideZoomDelay, float insideZoomTime, float finalHeight) {

		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);

		insideAlphaDelay = insideAlphaDelay * 1;
		insideAlphaTime = insideAlphaTime * 1;
		insideZoomDelay = insideZoomDelay * 1;
		insideZoomTime = insideZoomTime * 1;


		startOutsizeZoomInTransition(outsideZoomTime * 1, outsideZoom);

		BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController()
				.getBuilding().getModelComponent();

		EnvironmentModel insideEnvironmentModel = buildingModel.getEnvironmentModel();


		buildingModel.getPosition();
		buildingModel.getInsideSize();

		buildingModel.getMaxAreaRectangle();

		setBuildingInsideCameraBounds();

		Tween<Object> tween = TweenManager.delay(insideAlphaDelay).completion(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				Sandship.API().Render().setRenderInside(true);
			}
		});

		TweenManager.sequenceReturnFirst(tween,
				Sandship.API().Tween().Tween(buildingModel.getAlphaContainer(),
								Vector3TweenController.MOVE_TO_X)
						.duration(insideAlphaTime).target(0f)
						.completion(new TweenCompletionListener<Vector3>() {
							@Override
							public void onTweenComplete (Tween<Vector3> tween) {
								Sandship.API().Render().setRenderOutside(false);

							}
						})).startNow();


		EnvironmentModel environmentModel =
				Sandship.API().Render().getEnvironment().getModelComponent();

		Tween<Vector3> tween3 =
				Sandship.API().Tween().Tween(environmentModel.getBuildingLUTStrengthContainer(),
						Vector3TweenController.MOVE_TO_X);
		tween3.clamp(true).duration(insideAlphaTime).target(0);
		TweenManager.sequenceReturnFirst(TweenManager.delay(insideAlphaDelay), tween3).startNow();

		Tween<Vector3> tween4 =
				Sandship.API().Tween().Tween(insideEnvironmentModel.getBuildingLUTStrengthContainer(),
						Vector3TweenController.MOVE_TO_X);
		tween4.clamp(true).duration(insideAlphaTime).target(1);
		TweenManager.sequenceReturnFirst(TweenManager.delay(insideAlphaDelay), tween4).startNow();

		float finalInsideZoomTime = insideZoomTime;
		Tween<Object> tweenz = TweenManager.delay(insideZoomDelay).completion(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				startInsideZoomInTransition(finalInsideZoomTime, finalHeight);

			}
		});
		tweenz.startNow();

		TweenManager.disableGrouping();
	}

	/**
	 * Uses fixed timings and passes the interior height as finalHeight, so the interior ends up
	 * framed exactly top to bottom; this overload does not check for a missing selection.
	 */
	@Override
	public void transitionToInsideBuilding () {
		BuildingModel insideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

		float finalHeight = insideModel.getInsideSize().getHeight();

		transitionToInsideBuilding(0.25f, 0.05f, 0.2f, 0.05f,
				0.15f, 0.2f, finalHeight);

	}

	/**
	 * Reverse sequence: the building camera zooms out and fires
	 * GameTransitionStartedEvent(OUTSIDE) at once, outside rendering and the alpha fade-in wait
	 * outsideFadeDelay, the world camera snaps onto the building, and after outsideZoomDelay it
	 * zooms out to maxHeight.
	 */
	@Override
	public void transitionToOutsideBuilding (float insideZoomTime, float outsideZoom, float outsideFadeDelay,
	                                         float outsideFadeTime, float outsideZoomDelay, float outsideZoomTime, float maxHeight) {

		outsideFadeDelay = outsideFadeDelay * 1;
		outsideFadeTime = outsideFadeTime * 1;
		outsideZoomDelay = outsideZoomDelay * 1;
		outsideZoomTime = outsideZoomTime * 1;


		BuildingModel buildingModel = Sandship.API().Ship().getSelectedBuildingController()
				.getBuilding().getModelComponent();

		EnvironmentModel insideEnvironmentModel = buildingModel.getEnvironmentModel();

		Size insideSize = buildingModel.getInsideSize();

		float lengthX = insideSize.getWidth();
		float lengthY = insideSize.getHeight();

		// Loosens the building camera's limits so the zoom-out column can go past the interior;
		// for an 8 by 6 interior this allows x -10..18 and y -8..8.
		buildingCameraController.setMaxVisibleBounds(-10, 10 + lengthX, -8, 2 + lengthY, 0);

		startInsideZoomOutTransition(insideZoomTime * 1, outsideZoom);


		// The building-camera zoom-out above is set up before grouping is enabled; from here the
		// fade and LUT tweens are grouped.
		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);
		Tween<Object> tween = TweenManager.delay(outsideFadeDelay).completion(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				Sandship.API().Render().setRenderOutside(true);
			}
		});

		TweenManager.sequenceReturnFirst(tween,
				Sandship.API().Tween().Tween(buildingModel.getAlphaContainer(),
								Vector3TweenController.MOVE_TO_X)
						.duration(outsideFadeTime).target(1f)
						.completion(new TweenCompletionListener<Vector3>() {
							@Override
							public void onTweenComplete (Tween<Vector3> tween) {
								Sandship.API().Render().setRenderInside(false);

							}
						})).startNow();

		EnvironmentModel environmentModel =
				Sandship.API().Render().getEnvironment().getModelComponent();

		Tween<Vector3> tween3 =
				Sandship.API().Tween().Tween(environmentModel.getBuildingLUTStrengthContainer(),
						Vector3TweenController.MOVE_TO_X);
		tween3.clamp(true).duration(outsideFadeTime).target(1);
		TweenManager.sequenceReturnFirst(TweenManager.delay(outsideFadeDelay), tween3).startNow();

		Tween<Vector3> tween4 =
				Sandship.API().Tween().Tween(insideEnvironmentModel.getBuildingLUTStrengthContainer(),
						Vector3TweenController.MOVE_TO_X);
		tween4.clamp(true).duration(outsideFadeTime).target(0);
		TweenManager.sequenceReturnFirst(TweenManager.delay(outsideFadeDelay), tween4).startNow();

		TweenManager.disableGrouping();

		// The snap is a zero-time framing between two grouping blocks, so the world camera already
		// sits tight on the building when it becomes visible and the later zoom-out starts from
		// there.
		snapToPreZoomOutBuilding();
		TweenManager.enableGrouping(TweenManager.TweenGroup.CAMERA);

		float finalOutsideZoomTime = outsideZoomTime;
		Tween<Object> tweenz = TweenManager.delay(outsideZoomDelay).completion(new TweenCompletionListener<Object>() {
			@Override
			public void onTweenComplete (Tween<Object> tween) {
				startOutsideZoomOutTransition(finalOutsideZoomTime, maxHeight);
			}
		});
		tweenz.startNow();

		TweenManager.disableGrouping();

	}

	/**
	 * Scales linearly with stage height: 1080 gives 10, 2160 gives 14 and 540 gives 8.
	 */
	private float getOutsideHeightZoom () {
		float ratio = (Sandship.API().UIController().UserInterface().getStage().getHeight() - 1080f) / 1080f;
		return 10 + ratio * 4;
	}

	@Override
	public void transitionToOutsideBuilding () {
		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

		if (buildingController == null) {
			return;
		}

		BuildingModel insideModel =
				buildingController.getBuilding().getModelComponent();

		float finalHeight = insideModel.getInsideSize().getHeight();

		// The building camera pulls back to a column twice the interior height while the world
		// camera ends at the height scaled to the stage.
		transitionToOutsideBuilding(0.15f, finalHeight * 2, 0.05f, 0.1f,
				0.07f, 0.25f, getOutsideHeightZoom());
	}

	/**
	 * selectBuilding must come first because transitionToInsideBuilding reads the selected
	 * building; all delays and durations are zero, so the switch happens as fast as the tweens
	 * allow.
	 */
	@Override
	public void setBuildingView (EngineComponent<BuildingModel, BuildingView> selectedBuildingView) {
		Sandship.API().Ship().selectBuilding(selectedBuildingView);
		BuildingModel buildingModel = selectedBuildingView.getModelComponent();
		Size insideSize = buildingModel.getInsideSize();

		transitionToInsideBuilding(0,0.05f,0f,0,0,0,insideSize.getHeight());

		Sandship.API().Game().setGameState(GameState.INSIDE, true);
	}

	/**
	 * Called every frame. It rebuilds the world camera's outer limits from the ship with a 10-unit
	 * margin; y always starts at -10 whatever the ship's y. A ship at x 5 with render size 40 by
	 * 20 gives x -5..55 and y -10..30. The UI controller is not updated here.
	 */
	@Override
	public void update (float delta) {
		ShipModel shipModel = Sandship.API().Ship().getShip().getModelComponent();

		Position position = shipModel.getPosition();
		Size size = shipModel.getRenderSize();

		worldCameraController.setMaxVisibleBounds(position.getX() - 10, position.getX() + size.getWidth() + 10,
				-10, size.getHeight() + 10,
				0);

		WorldCameraController().update(delta);
		BuildingCameraController().update(delta);
	}

	/**
	 * Stops the tweens that were started while CAMERA grouping was on.
	 */
	@Override
	public void cancelTransitions() {
		TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CAMERA);
	}

	/**
	 * The listener reads the selected building when the zoom ends, so the ended event names
	 * whatever is selected at that moment.
	 */
	void startInsideZoomInTransition (float time, float minX, float maxX, float minY, float maxY) {

		TweenCompletionListener completionListener = new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween tween) {
				GameTransitionEndedEvent gameTransitionEndedEvent =
						Sandship.API().Events().obtainFreeEvent(GameTransitionEndedEvent.class);
				gameTransitionEndedEvent.set(GameState.INSIDE,
						Sandship.API().Ship().getSelectedBuildingController().getBuilding());
				Sandship.API().Events().fireEvent(gameTransitionEndedEvent);
			}
		};

		buildingCameraController.setToShowRectangle(minX, maxX, minY,
				maxY, time, completionListener);

	}

	/**
	 * centerX is half the width, so the horizontal span is exactly 0..width; for an 8 by 6
	 * interior with height 6 the target is x 0..8 and y 0..6.
	 */
	void startInsideZoomInTransition (float time, float height) {

		BuildingModel insideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

		insideModel.getPosition();

		Size size = insideModel.getInsideSize();

		float relativeCenterX = size.getWidth() / 2f;
		float centerX = relativeCenterX;
		float centerY = size.getHeight() / 2f;


		TweenCompletionListener completionListener = new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween tween) {
				GameTransitionEndedEvent gameTransitionEndedEvent =
						Sandship.API().Events().obtainFreeEvent(GameTransitionEndedEvent.class);
				gameTransitionEndedEvent.set(GameState.INSIDE,
						Sandship.API().Ship().getSelectedBuildingController().getBuilding());
				Sandship.API().Events().fireEvent(gameTransitionEndedEvent);
			}
		};

		buildingCameraController.setToShowRectangle(centerX - size.getWidth() / 2f, centerX + size.getWidth() / 2f,
				centerY - height / 2f, centerY + height / 2f, time, completionListener);
	}

	/**
	 * Bounds are set before the rectangle is computed and framed, so the framed rectangle is
	 * checked against the current building's limits rather than those of an earlier one.
	 */
	@Override
	public void setToShowRectangle (float time, TweenCompletionListener tweenCompletionListener) {

		if (Sandship.API().Ship().getSelectedBuildingController() == null) {
			return;
		}
		setBuildingInsideCameraBounds();
		setCurrentSelectedBuildingMinMax();
		buildingCameraController.setToShowRectangle(buildingCameraDefaultMinX, buildingCameraDefaultMaxX,
				buildingCameraDefaultMinY, buildingCameraDefaultMaxY, time, tweenCompletionListener);
	}

	/**
	 * Example for a non-defence building 8 wide and 6 high whose max size is 12 high: buffer = (12
	 * - 6) / 3 + 0 + 3 = 5, giving x -5..13 and y -3..9. The smallest view is 3 by 3.
	 */
	private void setBuildingInsideCameraBounds () {
		BuildingModel insideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

		Size size = insideModel.getInsideSize();
		Size maxSize = insideModel.buildingStats.getMaxSize();

		// Defence buildings reserve extra room around the network buffer
		int margin = 0;

		BuildingType buildingType = insideModel.getBuildingStats().getBuildingType();
		if (buildingType == BuildingType.DEFENCE) {
			margin = insideModel.getTransportNetwork().getBufferMargin();
		}

		// The integer margin is widened to float here, so a defence building's buffer grows by
		// exactly its network buffer margin.
		float outsideBuffer = (maxSize.getHeight() - size.getHeight()) / 3f + margin + 3f;

		buildingCameraController.setMaxVisibleBounds(-outsideBuffer , size.getWidth() + outsideBuffer,
				-1f + 3f - outsideBuffer, size.getHeight() + 2f + 1f + margin,
				0);

		buildingCameraController.setMinVisibleBounds(0f,  3f, 0f, 3f, 0f);
		buildingCameraController.setSoftBoundary(2f, 2f, 1f, 0f);
	}

	/**
	 * Every side is pushed out by defenceGapOpen, and the top gets 2 more units than the others.
	 * For a defence building with margin 2 and an 8 by 6 interior this gives x -3..9 and y -3..9;
	 * without a margin it gives x -1..7 and y -1..7.
	 */
	private void setCurrentSelectedBuildingMinMax () {
		if (Sandship.API().Ship().getSelectedBuildingController() == null) {
			return;
		}

		BuildingModel insideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();


		Size insideSize = insideModel.getInsideSize();

		float defenceGapOpen = 0;
		BuildingType buildingType = insideModel.getBuildingStats().getBuildingType();
		if (buildingType == BuildingType.DEFENCE) {
			defenceGapOpen = insideModel.getTransportNetwork().getBufferMargin();
		}

		buildingCameraDefaultMinX = -1f - defenceGapOpen;
		buildingCameraDefaultMaxX = -1f + insideSize.getWidth() + defenceGapOpen;

		buildingCameraDefaultMinY = -1f - defenceGapOpen;
		buildingCameraDefaultMaxY = 2f + -1f + insideSize.getHeight() + defenceGapOpen;
	}

	/**
	 * Targets a column 10 units wide centred on the interior with the given height, and fires
	 * GameTransitionStartedEvent(OUTSIDE) straight away rather than when the zoom ends.
	 */
	void startInsideZoomOutTransition (float time, float height) {

		BuildingModel insideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

		insideModel.getPosition();

		Size size = insideModel.getInsideSize();

		float relativeCenterX = size.getWidth() / 2f;
		float centerX = relativeCenterX;
		float centerY = size.getHeight() / 2f;

		buildingCameraController.setToShowRectangle(centerX - 5f, centerX + 5f,
				centerY - height / 2f, centerY + height / 2f, time);

		GameTransitionStartedEvent event =
				Sandship.API().Events().obtainFreeEvent(GameTransitionStartedEvent.class);

		event.set(GameState.OUTSIDE,
				Sandship.API().Ship().getSelectedBuildingController().getBuilding());
		Sandship.API().Events().fireEvent(event);

	}


	/**
	 * Frames a 0.2 by 0.2 world-space square centred on the building's outside footprint with zero
	 * time, after resetting the minimum bounds and soft boundary to the values
	 * startOutsizeZoomInTransition uses.
	 */
	void snapToPreZoomOutBuilding () {
		BuildingModel outsideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

		Position position = outsideModel.getPosition();

		Size size = outsideModel.getOutsideSize();

		float relativeCenterX = size.getWidth() / 2f;
		float centerX = position.getX() + relativeCenterX;
		float centerY = position.getY() + size.getHeight() / 2f;

		worldCameraController.setMinVisibleBounds(0, 1, 0, 0.1f, 0f);
		worldCameraController.setSoftBoundary(2f, 2f, 1f, 0f);

		worldCameraController.setToShowRectangle(centerX - 0.1f, centerX + 0.1f,
				centerY - 0.1f, centerY + 0.1f, 0f);
	}

	/**
	 * Centre is in world coordinates: a building at (20, 4) with outside size 6 by 4 centres on
	 * (23, 6), so height 0.05 targets x 18..28 and y 5.975..6.025. The started event (INSIDE)
	 * fires as soon as the zoom is queued.
	 */
	void startOutsizeZoomInTransition (float time, float height) {

		ShipModel ship = Sandship.API().Ship().getShip().getModelComponent();

		ship.getSize();


		BuildingModel outsideModel =
				Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();

		Position position = outsideModel.getPosition();

		Size size2 = outsideModel.getOutsideSize();

		float relativeCenterX = size2.getWidth() / 2f;
		float centerX = position.getX() + relativeCenterX;
		float centerY = position.getY() + size2.getHeight() / 2f;

		worldCameraController.setMinVisibleBounds(0f, 1f, 0f, 0.1f, 0f);
		worldCameraController.setSoftBoundary(2f, 2f, 1f, 0f);

		worldCameraController.setToShowRectangle(centerX - 5f, centerX + 5f,
				centerY - height / 2f, centerY + height / 2f, time);

		GameTransitionStartedEvent event =
				Sandship.API().Events().obtainFreeEvent(GameTransitionStartedEvent.class);

		event.set(GameState.INSIDE,
				Sandship.API().Ship().getSelectedBuildingController().getBuilding());
		Sandship.API().Events().fireEvent(event);

	}

	void startOutsideZoomOutTransition (float time, float height) {

		// Kept in a final local so the ended event names the building that was selected when the
		// zoom-out began, even if the selection changes before the zoom finishes.
		final IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
		BuildingModel outsideModel =
				selectedBuildingController.getBuilding().getModelComponent();

		Position position = outsideModel.getPosition();

		Size size = outsideModel.getOutsideSize();

		float lengthX = size.getWidth();
		float lengthY = size.getHeight();

		float centerX = position.getX() + lengthX / 2f;
		float centerY = position.getY() + lengthY / 2f;

		TweenCompletionListener completionListener = new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween tween) {
				// When the zoom ends, the world minimum bounds widen from 1 by 0.1 to 4 by 4,
				// which was the tighter limit used during the transition.
				worldCameraController.setMinVisibleBounds(0f, 4f, 0f, 4f, 0f);

				GameTransitionEndedEvent gameTransitionEndedEvent =
						Sandship.API().Events().obtainFreeEvent(GameTransitionEndedEvent.class);
				gameTransitionEndedEvent.set(GameState.OUTSIDE,
						selectedBuildingController.getBuilding());
				Sandship.API().Events().fireEvent(gameTransitionEndedEvent);
			}
		};

		// Moves the whole target rectangle 0.4 units left and down without changing its size.
		float otherSoft  = -0.4f;
		worldCameraController.setToShowRectangle(centerX - 5f + otherSoft, centerX + 5f + otherSoft,
				centerY - height / 2f + otherSoft, centerY + height / 2f + otherSoft, time, completionListener);
	}

	/**
	 * Each input handler passes the event to both the world and building controllers in the same
	 * order; the UI controller gets none of these events here.
	 */
	@EventHandler
	public void onWorldPinchedEvent (WorldPinchedEvent event) {
		worldCameraController.updateCameraForWorldPinch(event);
		buildingCameraController.updateCameraForWorldPinch(event);
	}


	@EventHandler
	public void onBasePinchStop (BasePinchedStopEvent event) {
		worldCameraController.onPinchStop();
		buildingCameraController.onPinchStop();
	}

	@EventHandler
	public void onScrolled (BaseScrolledEvent event) {
		worldCameraController.onScrolled(event);
		buildingCameraController.onScrolled(event);
	}

	@EventHandler
	public void onTouchDown (BaseTouchDownEvent event) {
		worldCameraController.onTouchDown(event);
		buildingCameraController.onTouchDown(event);
	}

	@EventHandler
	public void onTouchUp (BaseTouchUpEvent event) {
		worldCameraController.onTouchUp(event);
		buildingCameraController.onTouchUp(event);
	}

	@EventHandler
	public void onTouchDragged (BaseTouchDraggedEvent event) {
		worldCameraController.onTouchDragged(event);
		buildingCameraController.onTouchDragged(event);
	}

	/**
	 * Casts the device's model to NetworkItemModel and aims the building camera at its centre; a
	 * device at (2, 3) sized 2 by 2 targets (3, 4).
	 */
	@EventHandler
	public void onDeviceFocus (DeviceFocusedEvent event) {
		EngineComponent device = event.getDevice();
		Position position = ((NetworkItemModel) device.getModelComponent()).getPosition();
		Size size = ((NetworkItemModel) device.getModelComponent()).getSize();

		float centerX = position.getX() + size.getWidth() / 2f;
		float centerY = position.getY() + size.getHeight() / 2f;

		buildingCameraController.setTargetTile(centerX, centerY, 8, 0.2f);

	}

}

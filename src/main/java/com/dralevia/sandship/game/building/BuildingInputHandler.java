/*
 * Routes touch input on a ship building to the active edit mode: cursor, translate, puzzle
 * no-rotate or delete. Each mode is an inner class that reads the shared selection controller and
 * building controller and drives the building trackers. The event handlers drop input while the
 * building is executing or while a two-pointer camera pan is in progress. Touch down is also
 * dropped while visiting a ship. Modes change only through selectEditMode, which runs the old
 * mode's onExitMode before the new mode's onEnterMode. Building-space touch coordinates are
 * floored to integer cells before any device lookup.
 */
package com.dralevia.sandship.game.building;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.input.BuildingTrackers;
import com.dralevia.sandship.game.input.ThrowerTracker;
import com.dralevia.sandship.game.input.UndergroundBeltTracker;
import com.dralevia.sandship.game.input.UndergroundPipeTracker;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundBeltModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.UndergroundPipeModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ParentEventListener;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.transport_network.DeviceTemporaryMoveEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;

public class BuildingInputHandler extends ParentEventListener implements BuildingProvider {

	/**
	 * Cursor is the starting mode, and the constructor registers its handler, so getActiveEditMode
	 * returns it before any switch.
	 */
	private EditModeType activeEditModeType = EditModeType.CURSOR;

	/**
	 * Holds one handler instance per mode for the whole life of this handler, so per-mode state
	 * such as isInitial or dragging survives leaving and re-entering a mode.
	 */
	private ObjectMap<EditModeType, EditMode> editModeHandlers = new ObjectMap<>();

	/**
	 * Scratch vector reused by DeleteMode on every drag to convert the global pointer position
	 * into building space.
	 */
	private Vector3 temp = new Vector3();

	private boolean isDebugMode = false;

	/**
	 * Set when a device temporary-move event arrives outside execution and panning. TranslateMode
	 * reads it on the next touch down on a device and resets it on any touch down.
	 */
	private boolean moveHappened = false;

	final private SelectionController selectionController;
	private IBuildingController buildingController;


	// BUILDING TRACKERS

	private BuildingTrackers buildingTrackers;

	public BuildingTrackers getBuildingTrackers() {
		return buildingTrackers;
	}

	final private CursorMode cursorMode;

	public CursorMode getCursorMode() {
		return cursorMode;
	}

	/**
	 * The selection controller is taken from the building controller once, so this handler and the
	 * controller work on the same selection. The trackers are attached later, through
	 * addChildrenTrackers.
	 */
	public BuildingInputHandler(IBuildingController buildingController) {
		super();
		this.buildingController = buildingController;
		this.selectionController = this.buildingController.getSelectionController();

		buildingTrackers = new BuildingTrackers();

		cursorMode = new CursorMode();
		editModeHandlers.put(EditModeType.CURSOR, cursorMode);
		editModeHandlers.put(EditModeType.TRANSLATE, new TranslateMode());
		editModeHandlers.put(EditModeType.PUZZLENOROTATE, new PuzzleBuildingNoRotateMode());
		editModeHandlers.put(EditModeType.DELETE, new DeleteMode());
	}

	public EditModeType getActiveEditModeType () {
		return activeEditModeType;
	}

	/**
	 * Registers the tracker container as a child listener first, then calls addTrackers on it.
	 */
	public void addChildrenTrackers() {
		addChildListener(buildingTrackers);
		buildingTrackers.addTrackers();
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuilding() {
		return buildingController.getBuilding();
	}

	// EVENTS:
	@EventHandler (filter = ShipController.InsideFilter.class)
	public void onBuildingTouchDown (final BuildingTouchDownEvent event) {
		// Outside execution and visits, a single-pointer touch goes to the active mode. A touch
		// that already counts as a pan instead drops focus and selection, and only in cursor mode.
		if (!buildingController.isExecuting() && !Sandship.API().Ship().isVisiting()) {
			if(!shouldCameraPan()) {
				getActiveEditMode().onBuildingTouchDown(event);
			}
			else if (activeEditModeType == EditModeType.CURSOR) {
				buildingController.unfocusDevice();
				selectionController.clearSelection();
			}
		}
	}

	@EventHandler (filter = ShipController.InsideFilter.class)
	public void onBuildingTouchUpEvent (final BuildingTouchUpEvent event) {
		// Unlike touch down, this is not blocked while visiting a ship.
		if (!buildingController.isExecuting() && !shouldCameraPan()) {
			getActiveEditMode().onBuildingTouchUp(event);
		}
	}

	/**
	 * Runs with HIGH priority. When the active mode has camera drag disabled, the event is
	 * murdered before the mode sees it. The mode's drag handler is called in either case.
	 */
	@EventHandler (filter = ShipController.InsideFilter.class, priority = EventPriority.HIGH)
	public void onBuildingTouchDraggedEvent (final BaseTouchDraggedEvent event) {
		if (!buildingController.isExecuting() && !shouldCameraPan()) {
			if(!getActiveEditMode().cameraDrag) {
				event.murder();
			}
			getActiveEditMode().onBuildingTouchDragged(event);
		}
	}

	@EventHandler (filter = ShipController.InsideFilter.class)
	public void onTemporaryMoveEvent (DeviceTemporaryMoveEvent event) {
		// Only records that a move occurred; TranslateMode consumes the flag on the next touch
		// down.
		if (!buildingController.isExecuting() && !shouldCameraPan()) {
			moveHappened = true;
		}
	}

	@EventHandler
	public void onBuildingExecutionStateChange(BuildingExecutionStateChangeEvent event) {
		if(!event.isStopped()) {
			// deselect any selection if for example some input was translate mode selection rect
			selectionController.clearSelection();
		}
	}

	// EXPOSED DATA:
	public void setSelectionRectEnabled(boolean enabled) {
		((TranslateMode)this.editModeHandlers.get(EditModeType.TRANSLATE)).setAllowSelectionRect(enabled);
	}


	// EDIT MODES:
	// TODO: make it so they handle per touch point, and then store all of them...

	public abstract class EditMode {
		/**
		 * Called by selectEditMode after the previous mode's onExitMode, and receives the type
		 * being left.
		 */
		abstract public void onEnterMode (EditModeType oldMode);

		abstract public void onExitMode (EditModeType newMode);

		abstract public void onBuildingTouchDown(BuildingTouchDownEvent event);

		abstract public void onBuildingTouchDragged(BaseTouchDraggedEvent event);

		abstract public void onBuildingTouchUp(BuildingTouchUpEvent event);

		/**
		 * Read by onBuildingTouchDraggedEvent. It starts true; DeleteMode turns it off in its
		 * constructor and TranslateMode turns it off on entering.
		 */
		boolean cameraDrag = true;
		void disableCameraDrag() {
			cameraDrag = false;
		}

		void enableCameraDrag() {
			cameraDrag = true;
		}
	}

	/**
	 * No-op base, so each mode overrides only the events it handles.
	 */
	public class EditModeAdapter extends EditMode {
		@Override
		public void onEnterMode(EditModeType oldMode) {

		}

		@Override
		public void onExitMode(EditModeType newMode) {

		}

		@Override
		public void onBuildingTouchDown(BuildingTouchDownEvent event) {

		}

		@Override
		public void onBuildingTouchDragged(BaseTouchDraggedEvent event) {

		}

		@Override public void onBuildingTouchUp(BuildingTouchUpEvent event) {}

	}

	/**
	 * Shared rectangle-or-tap selection. Touch down records the start cell and any drag marks
	 * dragging. Touch up then reports either the start and end cells, or just the end cell, to
	 * passSelectionModeData.
	 */
	public abstract class SelectionMode extends EditModeAdapter {

		int touchStartX;
		int touchStartY;

		float touchStartXFloat;
		float touchStartYFloat;
		int touchEndX;
		int touchEndY;

		Color selectionColour = new Color();

		boolean dragging = false;
		boolean touchedDown = false;

		public boolean isDragging() {
			return dragging;
		}

		public float getTouchStartXFloat() {
			return touchStartXFloat;
		}

		public float getTouchStartYFloat() {
			return touchStartYFloat;
		}

		abstract void passSelectionModeData(int x, int y);
		abstract void passSelectionModeData(int x, int y, int x1, int y1);

		@Override
		public void onEnterMode(EditModeType oldMode) {
			buildingController.unfocusDevice();
		}

		@Override
		public void onBuildingTouchDown(BuildingTouchDownEvent event) {
			if(!shouldCameraPan()) {
				dragging = false;
				touchedDown = true;

				// The unfloored start is kept for the getters alongside the cell. Flooring rather
				// than casting keeps negative coordinates in the right cell: -0.3 becomes -1,
				// where a cast would give 0.
				touchStartXFloat = event.getBuildingLocalX();
				touchStartYFloat = event.getBuildingLocalY();
				touchStartX = (int) Math.floor(event.getBuildingLocalX());
				touchStartY = (int) Math.floor(event.getBuildingLocalY());
			}
		}


		@Override
		public void onBuildingTouchUp(BuildingTouchUpEvent event) {
			// If a button or touch is still held at touch up (the tail of a pan), the release is
			// ignored and dragging and touchedDown keep their values.
			if(!isAfterPan()) {
				touchEndX = (int) Math.floor(event.getBuildingLocalX());
				touchEndY = (int) Math.floor(event.getBuildingLocalY());

				// Example: touch down at (2.4, 5.9) and drag to (6.1, 1.2) reports (2, 5, 6, 1).
				// Without a drag, only (6, 1) is passed.
				if (dragging) {
					passSelectionModeData(touchStartX, touchStartY, touchEndX, touchEndY);
				} else {
					passSelectionModeData(touchEndX, touchEndY);
				}

				dragging = false;
				touchedDown = false;
			}
		}

		@Override
		public void onBuildingTouchDragged(BaseTouchDraggedEvent event) {
			if(!shouldCameraPan()) {
				dragging = true;
			}
		}

	}

	/**
	 * Tap-to-focus mode. The first tap on a device focuses it, and a later tap on the focused
	 * device rotates it. Dragging from a device hands the gesture to a tracker: path extend for
	 * most devices, pair creation for underground belts and pipes, and thrower manipulation for
	 * throwers.
	 */
	public class CursorMode extends EditModeAdapter {
		int touchStartX;
		int touchStartY;
		int touchEndX;
		int touchEndY;
		/**
		 * True between the touch down that newly focused a device and the following touch up, so
		 * the focusing tap does not also rotate.
		 */
		boolean isInitial;
		boolean dragging = false;
		/**
		 * Set on touch down over an underground belt, underground pipe or thrower. It is read on
		 * every drag and cleared on touch up.
		 */
		boolean undergroundThingieWasTouched = false;

		public void setInitial(boolean initial) {
			isInitial = initial;
		}

		@Override
		public void onEnterMode(EditModeType oldMode) {
			if(!shouldCameraPan()) {
				// With more than one selected device, nothing is focused and the selection is
				// kept.
				if(selectionController.getActiveSelection().size == 1) { // even if multiple selected, we ignore multiple
					EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = selectionController.getActiveSelection().first();
					buildingController.focusDevice(deviceEC);

					buildingTrackers.getPathExtendTracker().startManipulating(deviceEC);
					selectionController.clearSelection();
				}
			}
			// Reset whether or not a pan is in progress.
			dragging = false;
		}

		@Override
		public void onExitMode (EditModeType newMode) {
			if(buildingTrackers.getPathExtendTracker().isManipulating()) {
				buildingTrackers.getPathExtendTracker().endManipulating();
			}
		}

		/**
		 * A non-empty selection is rotated all-or-nothing: every device is first checked with
		 * canRotateDeviceAt(..., 1), and rotation runs only if all of them pass. Without a
		 * selection, the focused device is rotated with argument 1, or with argument 2 when 1 is
		 * refused. If both are refused, nothing happens.
		 */
		public void rotate() {
			Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> selectedBuildings =  selectionController.getActiveSelection();
			if (!selectedBuildings.isEmpty()) {
				boolean allCanRotate = true;
				for (EngineComponent<NetworkItemModel, DeviceViewComponent> selectedBuilding : selectedBuildings) {
					Position position = selectedBuilding.getModelComponent().getPosition();
					if (!buildingController.canRotateDeviceAt((int) position.getX(), (int) position.getY(), 1)) {
						allCanRotate = false;
						break;
					}
				}

				if (allCanRotate) {
					for (EngineComponent<NetworkItemModel, DeviceViewComponent> selectedBuilding : selectedBuildings) {
						Position position = selectedBuilding.getModelComponent().getPosition();
						buildingController.rotateDeviceAt((int) position.getX(), (int) position.getY(), 1);
					}
				}

			} else if(buildingController.getFocusedDevice() != null) {
				Position position = buildingController.getFocusedDevice().getModelComponent().getPosition();
				if (buildingController.canRotateDeviceAt((int) position.getX(), (int) position.getY(), 1)) {
					buildingController.rotateDeviceAt((int) position.getX(), (int) position.getY(), 1);
				}
				else if (buildingController.canRotateDeviceAt((int) position.getX(), (int) position.getY(), 2)) {
					buildingController.rotateDeviceAt((int) position.getX(), (int) position.getY(), 2);
				}
			}
		}

		@Override
		public void onBuildingTouchDown(BuildingTouchDownEvent event) {
			if(!shouldCameraPan()) {
				dragging = false;
				touchStartX = (int) Math.floor(event.getBuildingLocalX());
				touchStartY = (int) Math.floor(event.getBuildingLocalY());
				EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = buildingController.getDeviceECAtXY(touchStartX, touchStartY);
				if (deviceEC != null) {
					// A touch on a device is ignored while anything is selected.
					if(selectionController.getActiveSelection().size == 0) {
						if (deviceEC.getModelComponent() instanceof UndergroundBeltModel
								|| deviceEC.getModelComponent() instanceof UndergroundPipeModel
								|| deviceEC.getModelComponent() instanceof ThrowerDeviceModel) {
							undergroundThingieWasTouched = true;
						} else {
							// Path extension starts here for every other device type, even when
							// the device is already focused.
							buildingTrackers.getPathExtendTracker().startManipulating(deviceEC);
						}

						// Touching the already focused device leaves isInitial unchanged, so the
						// following tap rotates it.
						if(buildingController.getFocusedDevice() != deviceEC) {
							buildingController.focusDevice(deviceEC);
							isInitial = true;
						}
					}
				}
			}
		}

		@Override
		public void onBuildingTouchUp(BuildingTouchUpEvent event) {
			if(!isAfterPan()) {
				touchEndX = (int) Math.floor(event.getBuildingLocalX());
				touchEndY = (int) Math.floor(event.getBuildingLocalY());

				// The device is looked up at the release cell, which may differ from the touched
				// cell.
				EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = buildingController.getDeviceECAtXY(touchEndX, touchEndY);

				// Trace: the first tap on device A focuses it and sets isInitial, so the release
				// only calls onTap. A second tap finds A already focused, isInitial stays false,
				// and the release calls onTap and then rotate. Releasing over empty space drops
				// focus and selection.
				if(!dragging) {
					if (deviceEC == null) {
						buildingController.unfocusDevice();

						selectionController.clearSelection();
					} else {
						deviceEC.getModelComponent().onTap();
						if (!isInitial) {
							rotate();
						}
					}
				}

				// These resets run for every release that is not after a pan, including the end of
				// a drag.
				isInitial = false;
				dragging = false;
				undergroundThingieWasTouched = false;

			}
		}

		@Override
		public void onBuildingTouchDragged(BaseTouchDraggedEvent event) {
			if(!shouldCameraPan()) {
				dragging = true;
				// Runs on every drag event until touch up clears the flag. The device comes from
				// the focus set by the same touch down that set the flag.
				if (undergroundThingieWasTouched) {
					EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = (EngineComponent) buildingController.getFocusedDevice();
					NetworkItemModel networkModel = deviceEC.getModelComponent();
					if (networkModel instanceof UndergroundPipeModel) {
						UndergroundPipeTracker pipeTracker = buildingController.getBuildingTrackers().getUndergroundPipeTracker();
						int x = (int) networkModel.getPosition().getX();
						int y = (int) networkModel.getPosition().getY();
						// canRotate is true only when the ROTATE modifier is enabled on every cell
						// of the device footprint, which is taken from its position and size.
						boolean canRotate = buildingController.hasModifierEnabledForAllCells(x, y, (int) networkModel.size.getWidth(), (int) networkModel.size.getHeight(), TransportNodeModifier.ROTATE);
						// Pair creation starts only for an unlinked pipe; a linked pipe ignores
						// the drag here.
						if (!((UndergroundPipeModel) networkModel).isLinked()) {
							pipeTracker.startCreatingPair((EngineComponent) deviceEC, buildingController.getDeviceNodeAt(x, y), canRotate);
						}
					}
					if (networkModel instanceof UndergroundBeltModel) {
						UndergroundBeltTracker beltTracker = buildingController.getBuildingTrackers().getUndergroundBeltTracker();
						int x = (int) networkModel.getPosition().getX();
						int y = (int) networkModel.getPosition().getY();
						boolean canRotate = buildingController.hasModifierEnabledForAllCells(x, y, (int) networkModel.size.getWidth(), (int) networkModel.size.getHeight(), TransportNodeModifier.ROTATE);
						if (!((UndergroundBeltModel) networkModel).isLinked()) {
							beltTracker.startCreatingPair((EngineComponent) deviceEC, buildingController.getDeviceNodeAt(x, y), canRotate);
						}
					}
					// Throwers go to the thrower tracker with no link check.
					if (networkModel instanceof ThrowerDeviceModel) {
						ThrowerTracker throwerTracker = buildingController.getBuildingTrackers().getThrowerTracker();
						int x = (int) networkModel.getPosition().getX();
						int y = (int) networkModel.getPosition().getY();
						throwerTracker.startManipulating((EngineComponent) deviceEC, buildingController.getDeviceNodeAt(x, y));
					}
				}
			}
		}
	}

	/**
	 * Deletes devices under the pointer on touch down and while dragging. On entry, it offers a
	 * confirm dialog to delete the current selection.
	 */
	public class DeleteMode extends EditModeAdapter {

		private final InternationalString confirmTitle;
		private final InternationalString confirmDescription;
		private final Runnable okayCallback;
		private final Runnable cancelCallback;
		private final Runnable closeCallBack;

		DeleteMode () {
			// Camera drag stays off for this mode, so drag events are murdered and used for
			// deleting.
			disableCameraDrag();
			confirmTitle = new InternationalString(I18NKeys.DELETE_DEVICES);
			confirmDescription = new InternationalString(I18NKeys.ARE_YOU_SURE_YOU_WANT_TO_DELETE_SELECTED_DEVICES);
			// Deletes the selection that is active when OK runs, then clears it. Cancel and close
			// only clear the selection.
			okayCallback = new Runnable() {
				@Override
				public void run() {
					buildingController.deleteDevices(selectionController.getActiveSelection());
					selectionController.clearSelection();
				}
			};
			cancelCallback = new Runnable() {
				@Override
				public void run() {
					// TODO: Cancel remove mode...?
					selectionController.clearSelection();
				}
			};
			closeCallBack = new Runnable() {
				@Override
				public void run() {
					selectionController.clearSelection();
				}
			};
		}

		@Override
		public void onEnterMode(EditModeType oldMode) {
			buildingController.unfocusDevice();
			// The dialog appears only for a non-empty selection; otherwise entering delete mode
			// just drops focus.
			if(selectionController.getActiveSelection().size > 0 && !shouldCameraPan()) {
				Sandship.API().UIController().Dialogs().showConfirmDialog(confirmTitle, confirmDescription, okayCallback, cancelCallback, closeCallBack);
			}
		}

		@Override
		public void onBuildingTouchDown(BuildingTouchDownEvent event) {
			if(!shouldCameraPan()) {
				int x = (int) Math.floor(event.getBuildingLocalX());
				int y = (int) Math.floor(event.getBuildingLocalY());

				// Each deletion is checked first, so cells whose device cannot be deleted are
				// skipped without effect.
				if (buildingController.canDeleteDeviceAt(x, y)) {
					buildingController.deleteDeviceAt(x, y);
				}
			}
		}

		@Override
		public void onBuildingTouchDragged(BaseTouchDraggedEvent event) {
			if(!shouldCameraPan()) {
				// The position comes from the global input rather than from the drag event. It is
				// converted into building space in the shared temp vector, then floored to a cell
				// as on touch down.
				temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
				SpaceUtils.touchToBuildingSpace(temp);
				int x = (int) Math.floor(temp.x);
				int y = (int) Math.floor(temp.y);

				if (buildingController.canDeleteDeviceAt(x, y)) {
					buildingController.deleteDeviceAt(x, y);
				}
			}
		}
	}

	public class PuzzleBuildingNoRotateMode extends EditModeAdapter {
		@Override
		public void onBuildingTouchUp(BuildingTouchUpEvent event) {
			int x = (int) Math.floor(event.getBuildingLocalX());
			int y = (int) Math.floor(event.getBuildingLocalY());
			buildingController.handleDevicePuzzleRotationMode(x, y);
		}
	}

	/**
	 * Selects and moves devices. Tapping unselected devices adds them, dragging from empty space
	 * draws a selection rectangle, tapping a selected device removes it, and tapping empty space
	 * returns to cursor mode. Touching a linked underground belt or pipe with nothing selected
	 * repositions both of its ends instead.
	 */
	public class TranslateMode extends SelectionMode {

		boolean clickedOnUndergroundPair;
		/**
		 * True from entering until the first release, so the release that belongs to entering
		 * neither leaves the mode nor deselects.
		 */
		boolean isInitial = true;
		/**
		 * Whether the current touch started on a device. It blocks the selection rectangle and,
		 * together with wasAdded, decides whether the release deselects.
		 */
		boolean wasFromDevice = false;
		boolean wasAdded = false;
		/**
		 * These hide SelectionMode's fields of the same names. The rectangle start used by
		 * SelectionMode.onBuildingTouchUp comes from the inherited fields, which
		 * super.onBuildingTouchDown sets.
		 */
		int touchStartX;
		int touchStartY;
		/**
		 * Toggled from outside through setSelectionRectEnabled.
		 */
		boolean allowSelectionRect = true;

		public TranslateMode () {
			super();
		}

		public boolean isAllowSelectionRect() {
			return allowSelectionRect;
		}

		public void setAllowSelectionRect(boolean allowSelectionRect) {
			this.allowSelectionRect = allowSelectionRect;
		}

		@Override
		public void onEnterMode(EditModeType oldMode) {
			// While panning, nothing is reset, including isInitial.
			if(!shouldCameraPan()) {
				isInitial = true;
				if (buildingController.getFocusedDevice() != null) {
					EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = (EngineComponent) buildingController.getFocusedDevice();
					Position pos = deviceEC.getModelComponent().getPosition();
					Size size = deviceEC.getModelComponent().getSize();
					// The early returns also skip disabling camera drag and resetting dragging and
					// the colour.
					if (!buildingController.canTranslateDeviceAt((int) pos.getX(), (int) pos.getY(), (int) size.getWidth(), (int) size.getHeight())) {
						return; // instantly exit
					}
					if(deviceEC.getModelComponent() instanceof UndergroundPair) {
						return; // underground pairs are not taken into the translate selection here
					}
					// The focused device becomes part of the selection and is handed to the
					// translate tracker with its transport node. Focus is then dropped.
					selectionController.getActiveSelection().add(deviceEC);
					wasFromDevice = true;

					buildingTrackers.getDeviceTranslateTracker().startManipulating(deviceEC);

					TransportNode<NetworkItemModel> node = buildingController.getDeviceNodeAt((int) pos.getX(), (int) pos.getY());
					buildingTrackers.getDeviceTranslateTracker().manageDeviceManipulation(deviceEC, node);
					buildingController.unfocusDevice();
				}
				disableCameraDrag();
				selectionColour.set(0,1,0,1);
				dragging = false;
			}
		}

		@Override
		public void onExitMode (EditModeType newMode) {
			// Ends translate manipulation on every exit.
			buildingController.getBuildingTrackers().getDeviceTranslateTracker().endManipulating();
		}

		@Override
		public void onBuildingTouchDown(BuildingTouchDownEvent event) {
			if(!shouldCameraPan()) {
				touchStartX = (int) Math.floor(event.getBuildingLocalX());
				touchStartY = (int) Math.floor(event.getBuildingLocalY());

				Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> selection = selectionController.getActiveSelection();

				EngineComponent<NetworkItemModel, DeviceViewComponent> deviceDown = buildingController.getDeviceECAtXY(touchStartX, touchStartY);
				wasFromDevice = deviceDown != null;
				wasAdded = false;
				if (wasFromDevice) {
					// The true argument makes contains compare by reference.
					if (!selectionController.getActiveSelection().contains(deviceDown, true)) {
						if (!(deviceDown.modelComponent instanceof UndergroundPair)) { //TODO this lots of checks are to exempt underground pair, may make it more readable if needed
							if (buildingController.canTranslateDeviceAt(touchStartX, touchStartY, (int) deviceDown.modelComponent.size.getWidth(), (int) deviceDown.modelComponent.size.getHeight())) {
								if (moveHappened) { // if move just happened, then "onBuildingTouch" also happens,and it is too late to end manipulating after touch event happened, it would remove all devices
									buildingTrackers.getDeviceTranslateTracker().endManipulating(); // thus we end manipulating after first touch down, to remove only appended device to selection.
									selectionController.clearSelection();
								}
								selectionController.getActiveSelection().add(deviceDown);
								wasAdded = true;
							}
						}
					}

					// Cleared for every touch down on a device, whether or not the device was
					// added.
					moveHappened = false;

					// An UndergroundPair is never added above. So with an empty selection, a
					// touched linked belt or pipe has both ends and their nodes handed to the belt
					// or pipe tracker along with canRotate. An unlinked one does nothing here.
					if (selection.size == 0) {
						if (deviceDown.modelComponent instanceof UndergroundPair) {
							clickedOnUndergroundPair = true;
							TransportNode<NetworkItemModel> node = buildingController.getDeviceNodeAt(touchStartX, touchStartY);
							BasicModel model = deviceDown.modelComponent;
							if (model instanceof UndergroundBeltModel) {
								if (((UndergroundBeltModel) model).isLinked()) {
									Position otherPairPos = ((UndergroundBeltModel) deviceDown.modelComponent).getLocationOfOtherPair();
									TransportNode<NetworkItemModel> node2 = buildingController.getDeviceNodeAt((int) otherPairPos.getX(), (int) otherPairPos.getY());
									EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = buildingController.getDeviceECAtXY((int) otherPairPos.getX(), (int) otherPairPos.getY());
									int x = (int) deviceDown.modelComponent.getPosition().getX();
									int y = (int) deviceDown.modelComponent.getPosition().getY();
									boolean canRotate = buildingController.hasModifierEnabledForAllCells(x, y, (int) deviceDown.modelComponent.size.getWidth(), (int) deviceDown.modelComponent.size.getHeight(), TransportNodeModifier.ROTATE);
									buildingTrackers.getUndergroundBeltTracker().startReposition((EngineComponent) deviceDown, node, (EngineComponent) deviceEC, node2, canRotate);
								}
							} else if (model instanceof UndergroundPipeModel) {
								if (((UndergroundPipeModel) model).isLinked()) {
									Position otherPairPos = ((UndergroundPipeModel) deviceDown.modelComponent).getLocationOfOtherPair();
									TransportNode<NetworkItemModel> node2 = buildingController.getDeviceNodeAt((int) otherPairPos.getX(), (int) otherPairPos.getY());
									EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = buildingController.getDeviceECAtXY((int) otherPairPos.getX(), (int) otherPairPos.getY());
									int x = (int) deviceDown.modelComponent.getPosition().getX();
									int y = (int) deviceDown.modelComponent.getPosition().getY();
									boolean canRotate = buildingController.hasModifierEnabledForAllCells(x, y, (int) deviceDown.modelComponent.size.getWidth(), (int) deviceDown.modelComponent.size.getHeight(), TransportNodeModifier.ROTATE);
									buildingTrackers.getUndergroundPipeTracker().startReposition((EngineComponent) deviceDown, node, (EngineComponent) deviceEC, node2, canRotate);
								}
							}
						}
					} else {
						// Otherwise translation restarts anchored on the touched device. Every
						// selected device is registered with the tracker together with the
						// transport node at its own position.
						buildingTrackers.getDeviceTranslateTracker().startManipulating(deviceDown);
						for (int i = 0; i < selection.size; i++) {
							EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = selection.get(i);
							Position pos = deviceEC.getModelComponent().getPosition();
							TransportNode<NetworkItemModel> node = buildingController.getDeviceNodeAt((int) pos.getX(), (int) pos.getY());
							buildingTrackers.getDeviceTranslateTracker().manageDeviceManipulation(deviceEC, node);
						}
					}
				} else {
					// touched empty space: start a selection rect
					buildingTrackers.getDeviceTranslateTracker().endManipulating();
					moveHappened = false;
					// Starts SelectionMode's rectangle tracking from this cell.
					super.onBuildingTouchDown(event);
				}
			}
		}

		@Override
		public void onBuildingTouchUp(BuildingTouchUpEvent event) {
			if(!isAfterPan()) {
				int x = (int) Math.floor(event.getBuildingLocalX());
				int y = (int) Math.floor(event.getBuildingLocalY());

				EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC = buildingController.getDeviceECAtXY(x, y);

				// Example: once the first release has passed, a tap on empty space with no drag
				// ends manipulation, clears the selection and asks the controller to switch to
				// CURSOR.
				if (!isInitial) { // isInitial means translate mode was just entered
					if (!dragging && deviceEC == null) { // if we touched empty space, then leave translate mode.
						buildingTrackers.getDeviceTranslateTracker().endManipulating();
						selectionController.clearSelection();

						buildingController.setManipulationMode(EditModeType.CURSOR);
					}
				}

				// Only a drag that began on empty space, with the rectangle allowed, sets
				// dragging, so only such drags reach SelectionMode's rectangle report.
				if (dragging) { // if we were being dragged
					super.onBuildingTouchUp(event);
				}

				// A tap on a device that was already selected, rather than added by this touch,
				// ends manipulation and removes the selection entry at the release cell.
				if (wasFromDevice && !wasAdded && !isInitial) {
					buildingTrackers.getDeviceTranslateTracker().endManipulating();
					selectionController.removeFromSelection(x, y);
				}

				isInitial = false;
				clickedOnUndergroundPair = false;
			}
		}

		@Override
		public void onBuildingTouchDragged(BaseTouchDraggedEvent event) {
			// Drags that start on a device never set dragging.
			if(!wasFromDevice && allowSelectionRect && !shouldCameraPan()) {
				dragging = true;
			}
		}

		@Override
		void passSelectionModeData(int x, int y, int x1, int y1) {
			// Both overloads end translate manipulation after updating the selection. Manipulation
			// starts again only on a later touch down on a device.
			if(!shouldCameraPan()) {
				selectionController.manageSelectionRect(x, y, x1, y1);
				buildingTrackers.getDeviceTranslateTracker().endManipulating();
			}
		}

		@Override
		void passSelectionModeData(int x, int y) {
			if(!shouldCameraPan()) {
				selectionController.manageSelectionRect(x, y);
				buildingTrackers.getDeviceTranslateTracker().endManipulating();
			}
		}
	}


	//UTILS

	public boolean shouldCameraPan() {
		// A pan means two pointers at once: left and right mouse buttons together on desktop, or
		// touch pointers 0 and 1 on other platforms.
		if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			return Gdx.input.isButtonPressed(Input.Buttons.LEFT) && Gdx.input.isButtonPressed(Input.Buttons.RIGHT);
		}
		else {
			return Gdx.input.isTouched(0) && Gdx.input.isTouched(1);
		}
	}

	/**
	 * True when the primary button or a touch is still down at release time. The touch-up handlers
	 * treat that as the tail of a pan.
	 */
	public boolean isAfterPan() {
		if(Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			return Gdx.input.isButtonPressed(Input.Buttons.LEFT);
		}
		else {
			return Gdx.input.isTouched();
		}
	}

	public EditMode getActiveEditMode () {
		// Returns the handler registered for the current type in the constructor.
		return editModeHandlers.get(activeEditModeType);
	}

	public void selectEditMode (final EditModeType editModeType) {
		// Reselecting the active mode does nothing, so its exit and enter hooks do not fire.
		if (editModeType == activeEditModeType) {
			return;
		}

		// Order matters: the old mode ends its tracker work before the new mode starts its own,
		// and the new mode receives the old type.
		editModeHandlers.get(activeEditModeType).onExitMode(editModeType);
		editModeHandlers.get(editModeType).onEnterMode(activeEditModeType);

		// The type is updated last, so during both hooks getActiveEditMode still returns the old
		// mode.
		activeEditModeType = editModeType;
	}


	public void startPlacingDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC) {
		// The device's transport node is obtained from the building's transport network, and
		// placement tracking then starts with that node.
		TransportNode<NetworkItemModel> node = buildingController.getBuilding().getModelComponent().getTransportNetwork().obtainNode(deviceEC.modelComponent);
		buildingTrackers.getDevicePlacingTracker().startManipulating(deviceEC, node);
	}
}

/*
 * A bottom-right scene2d toolbar that swaps between two prebuilt tables. One table holds three
 * edit-mode buttons, an execute button, a blueprint button and an outside button. The other holds
 * a stop-execution button and a second outside button. The constructor builds every button, wires
 * its click to the selected building controller, the dialogs or the game state, and then builds
 * both tables. updateState puts one table on the toolbar, rebuilds allButtons for it and, when
 * animating, fades buttons and flies the outside button between the two layouts. The edit-mode
 * buttons share a ButtonGroup, and selectMode finds them by EditModeType.
 */
package com.dralevia.sandship.game.ui.widgets.devicemenu;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.ClonableActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

/**
 *<h1>InteractionToolbar</h1>
 *THIS CLASS IS DEPRECATED<br>
 *
 * */
@Deprecated
public class InteractionToolbar extends Table implements EventListener {

	/**
	 * Used by setLightAlwaysOn and the outside-button listener to report calls that cannot
	 * proceed.
	 */
	private static final transient Logger logger = LoggerFactory.getLogger(InteractionToolbar.class);

	private Table stoppedStateTable;

	private Table executionStateTable;
	private InteractionButtonWidget selectModeButton;
	private InteractionButtonWidget translateButton;
	private InteractionButtonWidget deleteButton;

	private InteractionButtonWidget executeButton;
	private InteractionButtonWidget blueprintButton;

	private InteractionButtonWidget constructButton;

	/**
	 * Filled by registerManipulationButton for CURSOR, TRANSLATE and DELETE; selectMode reads it
	 * only when forced.
	 */
	private ObjectMap<EditModeType, InteractionButtonWidget> manipulationButtonsMap = new ObjectMap<>();

	/**
	 * The constructor sets both check counts to 1, so at most one edit-mode button is checked, and
	 * clicking the checked one cannot uncheck it.
	 */
	private ButtonGroup<BaseButton> toolButtons = new ButtonGroup<>();

	//buttons that are faded in and out on state change
	private Array<InteractionButtonWidget> allButtons = new Array<>();

	/**
	 * Both values are durations in seconds for the fade and fly actions in updateState; the fields
	 * below are stage units.
	 */
	private float BUTTON_FADE_TIME = 0.2f;
	private float OUTSIDE_BUTTON_FLY_TIME = 0.3f;
	/**
	 * EDIT_BUTTONS_RIGHT_PAD separates the edit panel from the right panel.
	 * OUTSIDE_BUTTON_RIGHT_PAD places the outside button in the execution table, and updateState
	 * reuses it to compute where that button flies.
	 */
	private float EDIT_BUTTONS_RIGHT_PAD = 345;
	private float OUTSIDE_BUTTON_RIGHT_PAD = 810;
	private float BUTTON_SIZE = 124;
	/**
	 * Passed halved to setTapSquareSize, which takes a half size, so a press may drift up to 62
	 * units from its start and still count as a click.
	 */
	private float TAP_SIZE = 124;
	private float PER_BUTTON_SPACE = 34;

	/**
	 * One outside button per table, sharing a single click listener. After an animated switch, the
	 * incoming one stays hidden until the flight of the other ends.
	 */
	private InteractionButtonWidget outsideButtonStopped;
	private InteractionButtonWidget outsideButtonExecution;

	/**
	 * Image button with an optional light underneath it
	 */
	private class InteractionButtonWidget extends WidgetGroup implements ClonableActor<InteractionButtonWidget> {

		/**
		 * Swapped onto the image by the check listener; inActiveDrawable stays null unless
		 * setInactiveIcon is called, and then the active icon simply stays shown.
		 */
		private Drawable activeDrawable;

		private Drawable inActiveDrawable;

		private UIResourceDescriptor lightDescriptor;
		/**
		 * When true the button stays raised, and check changes neither move it nor touch the
		 * light.
		 */
		boolean lightAlwaysOn;
		private Image light;

		/**
		 * Pulse state for setHighlighting: act moves highlightAlpha between 0 and 1 at
		 * highlightSpeed per second, and isReverse holds the direction.
		 */
		private boolean shouldHightlight = false;
		private float highlightSpeed = 0.7f;
		private Image buttonOverlayImage;

		private float highlightAlpha = 0;
		private boolean isReverse = false;

		private UIResourceDescriptor activeDescriptor;
		private BaseButton.ButtonColor buttonColor;

		/**
		 * The button rests at NORMAL_STATE_Y; checking moves it up by STATE_CHANGE_Y, giving 13 +
		 * 10 = 23, the same as HIGH_STATE_Y for always-on buttons.
		 */
		private final int BUTTON_SIZE = 124;
		private final int HIGH_STATE_Y = 23;
		private final int NORMAL_STATE_Y = 13;
		private final int STATE_CHANGE_Y = 10;



		private ButtonImplementations.ImageButton button;

		public ButtonImplementations.ImageButton getButton() {
			return button;
		}

		/**
		 * Builds the image button with the active icon and a change listener. For a widget with a
		 * switchable light, each check change moves the button, swaps its icon and fades the
		 * light.
		 */
		public InteractionButtonWidget(UIResourceDescriptor activeDescriptor, BaseButton.ButtonColor buttonColor) {
			this.activeDescriptor = activeDescriptor;
			this.buttonColor = buttonColor;
			activeDrawable = Sandship.API().UIResources().getDrawable(activeDescriptor);
			button = new ButtonImplementations.ImageButton(activeDescriptor, buttonColor);
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Widgets without a light get no movement or swap, since manageLightAction
					// needs the light.
					if (light == null) return;
					if (!lightAlwaysOn) {
						if (button.isChecked()) {
							// Relative moves, so checks and unchecks must alternate to return to
							// the rest height, for example 13 → 23 → 13.
							button.addAction(Actions.moveBy(0, STATE_CHANGE_Y, 0.3f, Interpolation.swingOut));
							button.getImage().setDrawable(activeDrawable);
						} else {
							button.addAction(Actions.moveBy(0, -STATE_CHANGE_Y, 0.3f, Interpolation.swingOut));
							if (inActiveDrawable != null)
								button.getImage().setDrawable(inActiveDrawable);
						}
						manageLightAction(button.isChecked());
					}
				}
			});
			button.setSize(BUTTON_SIZE, BUTTON_SIZE);
			// Lifted off the group's y = 0, where setLight centres the light, so the light shows
			// beneath the button.
			button.setY(NORMAL_STATE_Y);
			addActor(button);
		}

		@Override
		public float getPrefWidth() {
			return BUTTON_SIZE;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			if (shouldHightlight) {
				if (!isReverse) {
					highlightAlpha = MathUtils.clamp(highlightAlpha + delta * highlightSpeed, 0, 1f);
					if (highlightAlpha == 1f) {
						isReverse = true;
					}
				} else {
					highlightAlpha = MathUtils.clamp(highlightAlpha - delta * highlightSpeed, 0, 1f);
					if (highlightAlpha == 0f) {
						isReverse = false;
					}
				}
				// buttonOverlayImage is set in the same call that turns shouldHightlight on.
				buttonOverlayImage.getColor().a = highlightAlpha;
				button.getImage().getColor().a = 1f - highlightAlpha;
			}
		}

		/**
		 * Must come after setLight; otherwise it stores the flag, logs and returns. Off hides the
		 * light until the first check. On raises the button to HIGH_STATE_Y and copies the checked
		 * style into up, then clears checked, so the button looks the same whether checked or not.
		 */
		public void setLightAlwaysOn(boolean lightAlwaysOn) {
			this.lightAlwaysOn = lightAlwaysOn;

			if (light == null) {
				logger.error("First set light");
				return;
			}

			if (!lightAlwaysOn) {
				light.getColor().a = 0;
			} else {
				button.setY(HIGH_STATE_Y);
				button.getStyle().up = button.getStyle().checked;
				button.getStyle().checked = null;
			}
		}

		/**
		 * Centres the light horizontally on x 62, half the 124 button width, and vertically on y
		 * 0. Setting the descriptor also makes hasLight true.
		 */
		public void setLight(UIResourceDescriptor lightDescriptor) {
			this.lightDescriptor = lightDescriptor;
			light = new Image(Sandship.API().UIResources().getDrawable(lightDescriptor));
			light.setX(62 - light.getWidth() / 2f);
			light.setY(-light.getPrefHeight() / 2f);
			addActor(light);
		}

		public void setInactiveIcon(UIResourceDescriptor descriptor) {
			this.inActiveDrawable = Sandship.API().UIResources().getDrawable(descriptor);
		}

		/**
		 * Enables the pulse in act and hands the overlay to the button, scaled to fit.
		 */
		public void setHighlighting(UIResourceDescriptor descriptor) {
			shouldHightlight = true;
			buttonOverlayImage = new Image(
					Sandship.API().UIResources().getDrawable(descriptor)
			);
			buttonOverlayImage.setScaling(Scaling.fit);
			button.addOverlayImage(buttonOverlayImage);
		}

		public boolean hasLight() {
			return lightDescriptor != null;
		}

		@Override
		public float getPrefHeight() {
			// Button size plus its rest offset: 124 + 23 = 147 for an always-on light, 124 + 13 =
			// 137 for a switchable light, and 124 with no light.
			return BUTTON_SIZE + (lightAlwaysOn ? HIGH_STATE_Y : (light != null ? NORMAL_STATE_Y : 0));
		}

		/**
		 * 0.3 s linear fade, the same length as the 0.3 s move in the check listener. Only reached
		 * when light is set.
		 */
		private void manageLightAction(boolean checked) {
			if (checked) {
				light.addAction(Actions.alpha(1f, 0.3f, Interpolation.linear));
			} else {
				light.addAction(Actions.alpha(0f, 0.3f, Interpolation.linear));
			}
		}

		@Override
		public InteractionButtonWidget copyActor(InteractionButtonWidget actor) {
			InteractionButtonWidget buttonWidget = new InteractionButtonWidget(
					actor.activeDescriptor, actor.buttonColor
			);
			if(actor.hasLight()){
				buttonWidget.setLight(actor.lightDescriptor);
				buttonWidget.setLightAlwaysOn(actor.lightAlwaysOn);
			}
			return buttonWidget;
		}
	}

	/**
	 * Registers for events first. isExecutionMode only chooses which buttons seed allButtons; no
	 * table is added to the toolbar until updateState runs.
	 */
	public InteractionToolbar(boolean isExecutionMode) {
		Sandship.API().Events().registerEventListener(this);

		toolButtons.setMaxCheckCount(1);
		toolButtons.setMinCheckCount(1);

		executeButton = new InteractionButtonWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_OFF,
				BaseButton.ButtonColor.UI_3_RED);
		executeButton.setHighlighting(UICatalogue.Regions.Missing.MISSING);
		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Both start and stop check isExecuting first, so repeated clicks do not start a
				// running building again or stop a stopped one.
				if (!Sandship.API().Ship().getSelectedBuildingController().isExecuting()) {
					Sandship.API().Ship().getSelectedBuildingController().startExecution();
				}
			}
		};
		clickListener.setTapSquareSize(TAP_SIZE/2f);
		executeButton.addListener(clickListener);

		blueprintButton = new InteractionButtonWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT,
				BaseButton.ButtonColor.UI_3_BLUE);
		ClickListener bluePrintClickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().Dialogs().showBlueprintDialog();
			}
		};
		bluePrintClickListener.setTapSquareSize(TAP_SIZE/2f);
		blueprintButton.addListener(bluePrintClickListener);
		blueprintButton.setLight(UICatalogue.Regions.Coreui.Common.Lights.BG_BLUE_LIGHT);
		// An always-on light keeps the blueprint button raised and shown as checked.
		blueprintButton.setLightAlwaysOn(true);

		constructButton = new InteractionButtonWidget(UICatalogue.Regions.Missing.MISSING,
				BaseButton.ButtonColor.UI_3_INTERACTION_BUTTON);
		constructButton.setLight(UICatalogue.Regions.Coreui.Common.Lights.BG_ORANGE_LIGHT);
		constructButton.setLightAlwaysOn(true);
		// Clicking the construct button stops execution of the selected building when it is
		// running.
		ClickListener stopExecutionCLickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (Sandship.API().Ship().getSelectedBuildingController().isExecuting()) {
					Sandship.API().Ship().getSelectedBuildingController().stopExecution();
				}
			}
		};
		stopExecutionCLickListener.setTapSquareSize(TAP_SIZE/2f);
		constructButton.addListener(stopExecutionCLickListener);

		outsideButtonStopped = new InteractionButtonWidget(UICatalogue.Regions.Missing.MISSING,
				BaseButton.ButtonColor.UI_3_INTERACTION_BUTTON);
		outsideButtonStopped.setLight(UICatalogue.Regions.Coreui.Common.Lights.BG_ORANGE_LIGHT);
		outsideButtonStopped.setLightAlwaysOn(true);
		// Shared by both outside buttons. It switches the game to OUTSIDE, or only logs when the
		// game is already there.
		ClickListener outsideClickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				final GameState gameState = Sandship.API().Game().getGameState();

				if (gameState.equals(GameState.OUTSIDE)) {
					logger.error("There is no outside for outside. Vahe 22:37-40 NIV");
				} else {
					Sandship.API().Game().setGameState(GameState.OUTSIDE);
				}
			}
		};
		outsideClickListener.setTapSquareSize(TAP_SIZE/2f);
		outsideButtonStopped.addListener(outsideClickListener);

		outsideButtonExecution = new InteractionButtonWidget(UICatalogue.Regions.Missing.MISSING,
				BaseButton.ButtonColor.UI_3_INTERACTION_BUTTON);
		outsideButtonExecution.setLight(UICatalogue.Regions.Coreui.Common.Lights.BG_ORANGE_LIGHT);
		outsideButtonExecution.setLightAlwaysOn(true);
		// Same listener instance, so the tap square set above applies here too.
		outsideButtonExecution.addListener(outsideClickListener);

		setTouchable(Touchable.enabled);

		createMainTables(isExecutionMode);
	}


	public BaseButton getExecuteButton() {
		return executeButton.getButton();
	}

	/**
	 * Creates an edit-mode button with a switchable orange light and an inactive icon, adds it to
	 * toolButtons and maps the mode to it. A click first passes the mode to the building
	 * controller, then forwards the click to the image button's own click listener.
	 */
	private InteractionButtonWidget registerManipulationButton(final EditModeType mode,
															   UIResourceDescriptor icon, UIResourceDescriptor inactiveIcon){
		final InteractionButtonWidget buttonWidget = new InteractionButtonWidget(icon, BaseButton.ButtonColor.UI_3_INTERACTION_BUTTON);
		buttonWidget.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				selectMode(mode, false);
				buttonWidget.button.getClickListener().clicked(event, x, y);
			}
		});
		buttonWidget.setLight(UICatalogue.Regions.Coreui.Common.Lights.BG_ORANGE_LIGHT);
		buttonWidget.setLightAlwaysOn(false);
		buttonWidget.setInactiveIcon(inactiveIcon);

		ButtonImplementations.ImageButton button = buttonWidget.getButton();
		toolButtons.add(button);
		manipulationButtonsMap.put(mode, buttonWidget);
		return buttonWidget;
	}

	/**
	 * With force, only the mapped button is checked and the controller is not told. Without force,
	 * only the selected controller's mode is set, and nothing happens when no building is
	 * selected.
	 */
	public void selectMode(EditModeType mode, boolean force){
		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
		if(force){
			InteractionButtonWidget buttonWidget = manipulationButtonsMap.get(mode);
			buttonWidget.button.setChecked(true);
		} else {
			if(buildingController != null){
				buildingController.setManipulationMode(mode);
			}
		}
	}

	/**
	 * Builds both tables without adding either one to the toolbar. In the stopped layout, expandX
	 * pushes the edit panel left, and the right panel puts execute on top, spanning two columns,
	 * over blueprint and the outside button.
	 */
	private void createMainTables(boolean isExecutionMode) {
		bottom();
		right();

		executionStateTable = new Table();
		executionStateTable.bottom().right();
		executionStateTable.defaults().bottom().right();

		//add table
		executionStateTable.add(constructButton).padRight(PER_BUTTON_SPACE);
		executionStateTable.add(outsideButtonExecution).padRight(OUTSIDE_BUTTON_RIGHT_PAD);

		stoppedStateTable = new Table();
		stoppedStateTable.bottom().right();
		stoppedStateTable.defaults().bottom().right();

		Table leftPanel = new Table();
		leftPanel.defaults().padLeft(PER_BUTTON_SPACE);

		selectModeButton = registerManipulationButton(EditModeType.CURSOR,
				UICatalogue.Regions.Coreui.Icons.ICON_UI_MOVE_ACTIVE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MOVE_INACTIVE);
		// padLeft(0) overrides the panel default, so the first button has no left gap.
		leftPanel.add(selectModeButton).padLeft(0);
		translateButton = registerManipulationButton(EditModeType.TRANSLATE,
				UICatalogue.Regions.Coreui.Icons.ICON_UI_SELECT_ACTIVE, UICatalogue.Regions.Coreui.Icons.ICON_UI_SELECT_INACTIVE);
		leftPanel.add(translateButton);
		deleteButton = registerManipulationButton(EditModeType.DELETE,
				UICatalogue.Regions.Coreui.Icons.ICON_UI_DECONSTRUCT_ACTIVE, UICatalogue.Regions.Coreui.Icons.ICON_UI_DECONSTRUCT_INACTIVE);
		leftPanel.add(deleteButton);


		Table rightPanel = new Table();
		rightPanel.defaults().padRight(15);
		rightPanel.add(executeButton).padBottom(24).colspan(2).right();
		rightPanel.row();
		rightPanel.add(blueprintButton).padRight(PER_BUTTON_SPACE);
		rightPanel.add(outsideButtonStopped);

		stoppedStateTable.add(leftPanel).expandX().padRight(EDIT_BUTTONS_RIGHT_PAD);
		stoppedStateTable.add(rightPanel);

		// Seeds allButtons for the starting state.
		configureVisibleButtonArray(isExecutionMode);

	}

	/**
	 * Appends the buttons of the given state and never clears; the outside buttons are never
	 * listed and are handled by the flight.
	 */
	private void configureVisibleButtonArray(boolean isExecutionState) {
		if (isExecutionState) {
			allButtons.add(constructButton);
		} else {
			allButtons.add(selectModeButton);
			allButtons.add(blueprintButton);
			allButtons.add(executeButton);
			allButtons.add(translateButton);
			allButtons.add(deleteButton);
		}
	}

	/**
	 * A selected building shows the execution table; otherwise the stopped table is shown. With
	 * animate, listed buttons fade out over 0.2 s and the old outside button flies to the new
	 * layout's spot, where the matching button appears when the flight ends. The new buttons fade
	 * in after 0.1 s. The stopped branch always ends by checking the cursor button.
	 */
	public void updateState(boolean hasBuildingESelected, boolean animate) {

		final float screenWidth = Sandship.API().UIController().UserInterface().getStage().getWidth();
		final float padding = 15f;

		// On a 1920-wide stage, executionPosX = 1920 − 810 − 124 = 986 and inactivePosX = 1920 −
		// 124 − 15 = 1781. The 15 matches the right panel's default right pad.
		final float executionPosX =  screenWidth - OUTSIDE_BUTTON_RIGHT_PAD - BUTTON_SIZE;
		final float inactivePosX = screenWidth - BUTTON_SIZE - padding;

		if (hasBuildingESelected) {

			if (animate) {
				//fade out the currently visible buttons
				for (InteractionButtonWidget toolbarButton : allButtons) {
					toolbarButton.addAction(Actions.sequence(
							Actions.fadeOut(BUTTON_FADE_TIME)
					));
				}
				// Cleared right after the fades are queued; the actions stay on the widgets.
				allButtons.clear();
				outsideButtonExecution.setVisible(false);

				// Flies on the layer under the UI with a SwingOut ease over 0.3 s; the run action
				// reveals the execution-table copy at the end.
				Sandship.API().UIController().FlyingHouse().moveTo(executionPosX, 0,
						outsideButtonStopped, new Interpolation.SwingOut(1f), OUTSIDE_BUTTON_FLY_TIME,
						UIFlyingSystem.FlyLayer.UNDER_UI, Actions.delay(0), Actions.run(new Runnable() {
							@Override
							public void run() {
								outsideButtonExecution.setVisible(true);
							}
						}), false);
			}


			// Replaces whatever table was shown with the execution table, stretched to full width.
			clearChildren();
			//add visible tables
			add(executionStateTable).growX().expandX();

			configureVisibleButtonArray(hasBuildingESelected);
			if (animate) {
				for (InteractionButtonWidget widget : allButtons) {
					// Alpha drops to 0 before the delayed fade-in, so the buttons do not show at
					// full opacity during the 0.1 s delay.
					widget.getColor().a = 0;
					widget.setVisible(true);
					widget.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(BUTTON_FADE_TIME)));
				}
			}
		} else {

			if (animate) {
				//fade out the currently visible buttons
				for (InteractionButtonWidget toolbarButton : allButtons) {
					toolbarButton.addAction(Actions.sequence(
							Actions.fadeOut(BUTTON_FADE_TIME)
					));
				}
				allButtons.clear();
				outsideButtonStopped.setVisible(false);

				Sandship.API().UIController().FlyingHouse().moveTo(inactivePosX, 0,
						outsideButtonExecution, new Interpolation.SwingOut(1f), OUTSIDE_BUTTON_FLY_TIME,
						UIFlyingSystem.FlyLayer.UNDER_UI, Actions.delay(0), Actions.run(new Runnable() {
							@Override
							public void run() {
								outsideButtonStopped.setVisible(true);
							}
						}), false);
			}


			clearChildren();

			configureVisibleButtonArray(hasBuildingESelected);
			//add visible tables
			add(stoppedStateTable).growX().expandX();
			if (animate) {
				for (InteractionButtonWidget widget : allButtons) {
					widget.getColor().a = 0;
					widget.setVisible(true);
					widget.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(BUTTON_FADE_TIME)));
				}
			}
			// Checking the cursor button makes the group uncheck the other edit buttons.
			selectModeButton.button.setChecked(true);
		}
	}

}

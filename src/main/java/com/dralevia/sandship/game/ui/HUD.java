/*
 * Builds and drives the in-game heads-up display: a full-screen table holding the left menu with
 * its sliding warehouse panel, a top bar, smart notifications, a right panel, and bottom-right
 * news, guilds and market buttons. The constructor lays everything out once, wires click listeners
 * to the dialog system, and registers the HUD for engine events. Menu clicks go through select,
 * hideAll and warehouseButton, which share currentActiveValue and showWareHouse to decide what to
 * toggle and what the back button undoes. Event handlers then show or hide widgets as the game
 * state, dialogs, player level and device orientation change.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.player.QuestProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.puzzle.gallery.PuzzleGalleryScreen;
import com.dralevia.sandship.game.ui.refactored.shop.ShopScreen;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.game.ui.widgets.smartnotification.SmartNotificationsManager;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidgetWithButton;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidgetWithPuck;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.input.OrientationChangeEvent;
import com.dralevia.sandship.runtime.events.ui.BackButtonPressedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogClosedEvent;
import com.dralevia.sandship.runtime.events.ui.FullScreenDialogOpenedEvent;
import com.dralevia.sandship.runtime.events.ui.LevelUpDialogHideEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.DeviceOrientation;

/**
 * Root table that fills its parent; with childrenOnly touch, only its child widgets take input and
 * empty areas let touches pass through.
 */
public class HUD extends Table implements EventListener {

	private final LeftPanel leftPanel;
	private final MenusLibrary.LeftPanelMenu leftPanelMenu;
	private final MenusLibrary.RightPanel rightPanel;
	private final Table leftMenuContainer;
	private final Table leftPanelBackgroundTable;
	private final WidgetGroup customBuildingWidgetsContainer;
	private final TopUIBar topUIBar;

	/**
	 * Last menu entry selected other than WAREHOUSE, or null after hideAll; clicking this same
	 * entry again closes it instead of reopening it.
	 */
	private MenusLibrary.LeftPanelMenu.LeftMenuValue currentActiveValue;

	/**
	 * Whether the warehouse panel should come back after dialogs close; warehouseButton sets it
	 * true when it opens the panel and false when it slides the panel shut.
	 */
	private boolean showWareHouse = true;

	/**
	 * Starts from the static DeviceOrientation.orientation and is updated by onOrientationChange
	 * and setDeviceOrientation.
	 */
	private DeviceOrientation deviceOrientation = DeviceOrientation.orientation;

	private final SmartNotificationsManager smartNotificationsManager;
	private final MenusLibrary.BottomRightPanel newsPanel;
	private final MenusLibrary.BottomRightPanel guildsPanel;

	private final Table dynamicTable;
	private InternationalString backConfirmTitle;
	private InternationalString backConfirmText;
	private final DialogSystem dialogSystem;
	private Table leftButtonTable;

	private final Table marketButtonContainer;
	private ButtonsLibrary.MarketOpenButton marketButton;

	public LeftPanel getLeftPanel() {
		return leftPanel;
	}

	public MenusLibrary.LeftPanelMenu getLeftPanelMenu() {
		return leftPanelMenu;
	}

	public Table getLeftMenuContainer() {
		return leftMenuContainer;
	}

	public Table getLeftPanelBackgroundTable() {
		return leftPanelBackgroundTable;
	}

	public TopUIBar getTopUIBar() {
		return topUIBar;
	}

	public MenusLibrary.RightPanel getRightPanel() {
		return rightPanel;
	}

	public Table getDynamicTable() {
		return dynamicTable;
	}

	public WidgetGroup getCustomBuildingWidgetsContainer () {
		return customBuildingWidgetsContainer;
	}

	public MenusLibrary.LeftPanelMenu.LeftMenuValue getCurrentActiveValue() {
		return currentActiveValue;
	}

	public HUD (Stage stage) {
		super();

		// The stage is set first because LeftPanel's constructor and the later size steps read
		// getStage().
		setStage(stage);

		backConfirmTitle = new InternationalString(I18NKeys.QUIT_THE_GAME);
		backConfirmText = new InternationalString(I18NKeys.ARE_YOU_SURE_YOU_WANT_TO_QUIT);

		this.dialogSystem = Sandship.API().UIController().Dialogs();

		leftButtonTable = new Table();
		// First root cell; it stays empty except during a ship visit, when addButtonsForShipVisit
		// puts the return button here.
		add(leftButtonTable).left().bottom().padLeft(25).padBottom(16);

		setTouchable(Touchable.childrenOnly);
		setTransform(false);
		setFillParent(true);
		left();

		leftPanel = new LeftPanel(getStage());

		leftPanelMenu = new MenusLibrary.LeftPanelMenu();

		leftPanelMenu.addClickHandler(new MenusLibrary.LeftPanelMenu.LeftPanelMenuHandler() {
			@Override
			public void onButtonClick (MenusLibrary.LeftPanelMenu.LeftMenuValue value) {
				// A second click on the active entry toggles it off: every dialog closes, the
				// highlight clears, and the warehouse reopens if it was open before.
				if (currentActiveValue == value) {
					hideAll();
					if (showWareHouse) {
						warehouseButton();
					}
				} else {
					// Opening a dialog entry slides the warehouse panel away first; BACK and
					// WAREHOUSE are excluded because their own handlers decide what happens to the
					// panel.
					if (value != MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK && value != MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE && leftPanel.isShown()) {
						leftPanel.hide(leftPanel.isShown());
					}

					switch (value) {
						case BACK:
							backButton();
							break;
						case WAREHOUSE:
							warehouseButton();
							break;
						case INVENTORY:
							Sandship.API().UIController().Dialogs().showInventoryDialog();
							select(value);
							break;
						case SHOP:
							Sandship.API().UIController().Dialogs().showShopDialog();
							select(value);
							break;
						case SANDSHIP:
							Sandship.API().UIController().Dialogs().showShipUpgradeDialog();
							select(value);
							break;
						case QUESTS:
							// The quests dialog opens focused on the first completed quest when
							// one exists, otherwise in its default view.
							ComponentID firstCompletedQuest = ((QuestProvider)Sandship.API().Player().getQuestProvider()).getFirstCompletedQuestID();
							if(firstCompletedQuest != null) {
								Sandship.API().UIController().Dialogs().showQuestsDialog(firstCompletedQuest);
							} else {
								Sandship.API().UIController().Dialogs().showQuestsDialog();
							}
							select(value);
							break;
						case CONTRACTS:
							Sandship.API().UIController().Dialogs().showContractsDialog();
							select(value);
							break;
						case RESEARCH:
							Sandship.API().UIController().Dialogs().showResearchDialog();
							select(value);
							break;
						case GLOSSARY:
							Sandship.API().UIController().Dialogs().showGlossaryDialog();
							select(value);
							break;
					}
				}
			}
		});
		rightPanel = MenusLibrary.RightPanel.RIGHT_PANEL();
		leftMenuContainer = new Table();
		leftMenuContainer.addActor(leftPanel);
		leftMenuContainer.add(leftPanelMenu).growY().expandY();
		// The menu column is as wide as the menu's preferred width and as tall as the stage.
		leftMenuContainer.setSize(leftPanelMenu.getPrefWidth(), getStage().getHeight());

		// The warehouse panel starts just right of the menu, overlapping it by getExtraPadding;
		// for example pad 0, menu width 120 and extra padding 10 give x = 110.
		leftPanel.setX(getPadLeft() + leftPanelMenu.getPrefWidth() - leftPanel.getExtraPadding());
		// Page size is the stage minus 30 in width and 136 in height, so a 1920 by 1080 stage
		// gives 1890 by 944.
		leftPanel.setWarehousePageSize(stage.getWidth() - 30, stage.getHeight() - 136);

		leftPanelBackgroundTable = new Table();
		// A black tint at 0.75 alpha, sized to the menu column; addActorBefore puts it beneath the
		// menu so it draws behind the buttons, and it starts hidden.
		leftPanelBackgroundTable.setBackground(Sandship.API().UIResources().createDrawable(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, 0, 0, 0, 0.75f));
		leftPanelBackgroundTable.setX(leftMenuContainer.getX());
		leftPanelBackgroundTable.setSize(leftMenuContainer.getWidth(), leftMenuContainer.getHeight());

		leftPanelBackgroundTable.setVisible(false);
		leftMenuContainer.addActorBefore(leftPanelMenu, leftPanelBackgroundTable);

		// Without a notch this stays 0, so the top bar's padRight(notchSize) below adds nothing;
		// with one, the warehouse page is narrowed and, in LANDSCAPE_LEFT, the menu shifts left by
		// the notch and the right panel is padded.
		float notchSize = 0;
		if (Sandship.API().Platform().PlatformUtils().hasNotch()) {
			notchSize = Sandship.API().Platform().PlatformUtils().getNotchSize();

			leftPanel.setWarehousePageWidth(leftPanel.getWarehousePageWidth() - notchSize);

			if (deviceOrientation == DeviceOrientation.LANDSCAPE_RIGHT) {
				leftMenuContainer.setX(0);

			} else if (deviceOrientation == DeviceOrientation.LANDSCAPE_LEFT) {
				leftMenuContainer.setX(-notchSize);

				rightPanel.padByNotchSize();
			}
		}

		// Container where custom building widgets are added
		customBuildingWidgetsContainer = new WidgetGroup();
		customBuildingWidgetsContainer.setSize(stage.getWidth(), stage.getHeight());
		customBuildingWidgetsContainer.setTouchable(Touchable.childrenOnly);

		SmartNotificationWidgetWithPuck newWidgetInstance = new SmartNotificationWidgetWithPuck();
		SmartNotificationWidgetWithButton smartNotificationWidgetWithButton = new SmartNotificationWidgetWithButton();

		// The manager drives both widgets; they are stacked in one cell further down, so they
		// occupy the same space.
		smartNotificationsManager = new SmartNotificationsManager(newWidgetInstance, smartNotificationWidgetWithButton);

		Table smartNotificationTable1 = new Table();
		smartNotificationTable1.padRight(60);
		smartNotificationTable1.add(newWidgetInstance);
		Table smartNotificationTable2 = new Table();
		smartNotificationTable2.add(smartNotificationWidgetWithButton).expandX().right();

		if (Sandship.API().Platform().PlatformUtils().hasNotch()) {
			if (deviceOrientation == DeviceOrientation.LANDSCAPE_LEFT) {
				smartNotificationsManager.padByNotchSize();
			}
		}

		newsPanel = MenusLibrary.BottomRightPanel.NEWS_PANEL();
		newsPanel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().Dialogs().showNewsDialog();
			}
		});

		guildsPanel = MenusLibrary.BottomRightPanel.GUILDS_PANEL();
		guildsPanel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().Dialogs().showGuildDialog();
			}
		});

		// Holds guilds then news as 134 by 134 squares with a 32 gap; the market button is
		// appended later in the constructor, and the outside button only during a ship visit.
		bottomRightButtonTable = new Table();
		bottomRightButtonTable.defaults().right().expand();
		bottomRightButtonTable.add(guildsPanel).prefSize(134, 134).padRight(32);
		bottomRightButtonTable.add(newsPanel).prefSize(134, 134);

		dynamicTable = new Table();
		dynamicTable.setTouchable(Touchable.childrenOnly);
		dynamicTable.top();
		// The dynamic area fills the rest of the root and is pushed right by the menu width so its
		// content does not sit under the menu.
		add(dynamicTable).grow().padLeft(leftPanelMenu.getPrefWidth());
		topUIBar = new TopUIBar();
		// The bar keeps a reference to its own cell; padRight(notchSize) keeps it clear of the
		// notch.
		topUIBar.setDefaultCell(dynamicTable.add(topUIBar).growX().pad(12).padRight(notchSize));

		// Added as a plain actor rather than a cell, so table layout does not position it and it
		// keeps the stage size set above.
		dynamicTable.addActor(customBuildingWidgetsContainer);

		dynamicTable.row();
		dynamicTable.stack(smartNotificationTable1, smartNotificationTable2).expandX().right().padTop(12).padRight(50);

		dynamicTable.row();
		dynamicTable.add(rightPanel).expand().right().padBottom(58);

		dynamicTable.row();
		dynamicTable.add(bottomRightButtonTable).expand().right().padRight(25);

		layout();

		// Created but not added to any table here; addButtonsForShipVisit places it.
		outsideButton = ButtonsLibrary.HolographicButtonWithContainer.BUIDLING_OUDSIDE_BUTTON();
		outsideButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().Game().setGameState(GameState.OUTSIDE);
			}
		});

		leftPanel.setToDefaultPosition();

		marketButtonContainer = new Table();

		marketButton = ButtonsLibrary.MarketOpenButton.MAKE();
		marketButtonContainer.add(marketButton).grow();
		bottomRightButtonTable.add(marketButtonContainer).prefSize(134, 134).padLeft(32);

		// Before the market dialog opens, the warehouse panel is hidden if it is showing.
		marketButton.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// if left panel is shown we want to close it.
				if (leftPanel.isShown()) {
					leftPanel.hide(leftPanel.isShown());
				}
				dialogSystem.showMarketDialog();
			}
		});

		// Leaving a visit while inside a building first forces the state back to OUTSIDE, then
		// returns from the visit.
		returnButton = ButtonsLibrary.ReturnButton.MAKE();
		returnButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
					Sandship.API().Game().forceGameState(GameState.OUTSIDE);
				}
				Sandship.API().Ship().returnFromVisiting();
			}
		});

		// Registered last, once every widget the event handlers touch has been created.
		Sandship.API().Events().registerEventListener(this);
	}

	public SmartNotificationsManager getSmartNotificationsManager() {
		return smartNotificationsManager;
	}

	public DeviceOrientation getDeviceOrientation() {
		return deviceOrientation;
	}

	public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
		this.deviceOrientation = deviceOrientation;
	}


	public Table getMarketButtonContainer() {
		return marketButtonContainer;
	}

	public ButtonsLibrary.ReturnButton getReturnButton() {
		return returnButton;
	}

	public ButtonsLibrary.HolographicButtonWithContainer getOutsideButton() {
		return outsideButton;
	}

	/**
	 * Assigned in the constructor even though declared here.
	 */
	private ButtonsLibrary.HolographicButtonWithContainer outsideButton;

	private ButtonsLibrary.ReturnButton returnButton;

	private Table bottomRightButtonTable;

	public MenusLibrary.BottomRightPanel getNewsPanel () {
		return newsPanel;
	}

	public MenusLibrary.BottomRightPanel getGuildsPanel() {
		return guildsPanel;
	}

	/**
	 * Closes every dialog, clears the menu highlight and resets currentActiveValue to null; the
	 * warehouse panel is left as it is.
	 */
	public void hideAll () {
		dialogSystem.hideAll();
		leftPanelMenu.deselectAll();
		currentActiveValue = null;
	}

	/**
	 * Back priority: collapse an expanded warehouse, else close open dialogs, else step out of a
	 * building, else offer to quit; iOS never gets the quit dialog, so back does nothing there at
	 * top level.
	 */
	public void backButton () {
		if (leftPanel.isWarehouseExpanded()) { // Should stay on the top.
			leftPanel.hideExpandedWarehouse(true, false);
		} else {
			if (dialogSystem.hasCurrentDialog()) {

				hideAll();

				if (showWareHouse) {
					warehouseButton();
				}

			} else {
				if(Sandship.API().Game().getGameState() == GameState.INSIDE) {
					Sandship.API().Game().setGameState(GameState.OUTSIDE);
					Sandship.API().Hooks().playerInitiatedOut();
				} else {
					if (Gdx.app.getType() != Application.ApplicationType.iOS) {
						showExitGameDialog();
					}
				}
			}
		}

		// When the warehouse is flagged closed but the panel is still showing, warehouseButton
		// runs once more to collapse or close it.
		if (!showWareHouse) {
			if (leftPanel.isShown()) {
				warehouseButton();
			}
		}

		// The event is taken from the event pool and fired on every back press, whichever branch
		// ran above.
		BackButtonPressedEvent event = Sandship.API().Events().obtainFreeEvent(BackButtonPressedEvent.class);
		Sandship.API().Events().fireEvent(event);
	}

	/**
	 * Three cases: an expanded panel collapses and stays selected, a shown panel slides shut, and
	 * a hidden panel opens with the warehouse entry highlighted.
	 */
	private void warehouseButton () {


		if (leftPanel.isShown()) {
			if (leftPanel.isWarehouseExpanded()) {

				leftPanel.hideExpandedWarehouse(true, false);
				select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);

			} else {
				leftPanel.hide(leftPanel.isShown());
				showWareHouse = false;
			}
		} else {
			// isFullScreenDialog is also true when nothing is selected (null), so reopening the
			// panel right after hideAll always lands on the MATERIALS page.
			if (isFullScreenDialog()) {
				leftPanel.selectPage(LeftPanel.MATERIALS);
			}
			leftPanel.show();
			leftPanelMenu.selectWareHouse();
			showWareHouse = true;
		}
	}

	private void showExitGameDialog(){
		dialogSystem.showConfirmDialog(backConfirmTitle, backConfirmText, new Runnable() {
			@Override
			public void run() {
				Gdx.app.exit();
			}
		});
	}

	/**
	 * True for null and for every entry except BACK, SANDSHIP and WAREHOUSE.
	 */
	public boolean isFullScreenDialog () {
		return currentActiveValue != MenusLibrary.LeftPanelMenu.LeftMenuValue.BACK &&
			currentActiveValue != MenusLibrary.LeftPanelMenu.LeftMenuValue.SANDSHIP &&
			currentActiveValue != MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE;
	}

	/**
	 * Highlights any entry, but WAREHOUSE is never stored in currentActiveValue, so toggling the
	 * warehouse does not replace the dialog entry that is active.
	 */
	public void select(MenusLibrary.LeftPanelMenu.LeftMenuValue value) {
		leftPanelMenu.select(value);
		if(value != MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE) {
			currentActiveValue = value;
		}
	}

	/**
	 * Menu width minus the notch only in LANDSCAPE_LEFT on notched devices; a menu width of 140
	 * with a 44 notch gives 96, and every other case gives 140.
	 */
	public float getMenuOffset() {
		float notchSize = 0f;
		if (Sandship.API().Platform().PlatformUtils().hasNotch()) {
			if (deviceOrientation == DeviceOrientation.LANDSCAPE_LEFT) {
				notchSize = Sandship.API().Platform().PlatformUtils().getNotchSize();
			}
		}
		return leftPanelMenu.getPrefWidth() - notchSize;
	}

	/**
	 * Fades out and hides the whole HUD or only the dynamic area; the market container always gets
	 * its own fade, since showUI resets its alpha separately.
	 */
	public void hideUI(float duration, boolean affectWholeHud) {
		Actor affectedActor = this;

		if (!affectWholeHud) {
			affectedActor = dynamicTable;
		}

		affectedActor.addAction(Actions.sequence(
			Actions.fadeOut(duration),
			Actions.hide())
		);

		marketButtonContainer.addAction(Actions.sequence(
			Actions.fadeOut(duration),
			Actions.hide())
		);

		if (affectWholeHud) {
			leftMenuContainer.addAction(Actions.sequence(
				Actions.fadeOut(duration),
				Actions.hide(),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setTouchable(Touchable.childrenOnly);
						leftMenuContainer.setTouchable(Touchable.enabled);
					}
				})
			));

			// Input is cut at once for the whole HUD and the menu; the run action restores
			// childrenOnly and enables the menu after the fade ends.
			setTouchable(Touchable.disabled);
			leftMenuContainer.setTouchable(Touchable.disabled);
		}
	}

	/**
	 * Hides the menu column instantly with no fade and stops it taking touches; showLeftPanel
	 * reverses both.
	 */
	public void hideLeftPanel() {
		leftMenuContainer.setTouchable(Touchable.disabled);
		leftMenuContainer.setVisible(false);

	}

	public void showLeftPanel() {
		leftMenuContainer.setTouchable(Touchable.enabled);
		leftMenuContainer.setVisible(true);

	}


	/**
	 * Shows and then fades in either the whole HUD or only the dynamic area, mirroring hideUI.
	 */
	public void showUI(float duration, boolean affectWholeHud) {
		Actor affectedActor = this;

		if (!affectWholeHud) {
			affectedActor = dynamicTable;
		}

		affectedActor.addAction(Actions.sequence(
			Actions.show(),
			Actions.fadeIn(duration))
		);

		// The market becomes visible only when outside; in other states it stays hidden but still
		// gets the alpha fade below.
		if(Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)){
			marketButtonContainer.setVisible(true);
		}

		// Alpha is zeroed so the fade always starts from fully transparent, whatever state hideUI
		// left it in.
		marketButtonContainer.getColor().a = 0;

		marketButtonContainer.addAction(Actions.sequence(
			Actions.fadeIn(duration))
		);

		if (affectWholeHud) {
			leftMenuContainer.addAction(Actions.sequence(
				Actions.show(),
				Actions.fadeIn(duration)
			));
		}
	}

	/**
	 * The market button, hidden by setFromState on entering a building, comes back once the
	 * transition to OUTSIDE has finished.
	 */
	@EventHandler
	public void onGameStateChange (GameTransitionEndedEvent event) {
		if(event.getState().equals(GameState.OUTSIDE)){
			marketButtonContainer.setVisible(true);
		}
	}

	/**
	 * Updates the building widgets first, then applies the level-based news and guilds rules,
	 * which set their visibility last.
	 */
	@EventHandler
	public void onGameStateChange (GameStateChangeEvent event) {
		GameState newState = event.getNewGameState();
		setFromState(newState);

		if(!Sandship.API().Ship().isVisiting()) {
			if (newState.equals(GameState.OUTSIDE) && Sandship.API().Player().hasCompletedTransformTutorial()) {
				newsPanel.setVisible(true);
			} else {
				newsPanel.setVisible(false);
			}
		}

		handleNewsPanelVisibility(newState);
		handleGuildsPanelVisibility(newState);
	}

	/**
	 * The level-up dialog closing may mean the player just reached level 2 or 4, so both panels
	 * are re-checked against the state in force.
	 */
	@EventHandler
	public void onLevelUpDialogHideEvent(LevelUpDialogHideEvent event){
		GameState newState = Sandship.API().Game().getGameState();

		handleNewsPanelVisibility(newState);
		handleGuildsPanelVisibility(newState);
	}

	/**
	 * News needs no ship visit, the OUTSIDE state and level 2 or more; at level 3 outside, news
	 * shows while guilds, which need level 4, stay hidden.
	 */
	private void handleNewsPanelVisibility (GameState newState) {
		boolean hasReachedLevel = Sandship.API().Player().getLevel() >= 2;

		if (!Sandship.API().Ship().isVisiting() && newState.equals(GameState.OUTSIDE) && hasReachedLevel) {
			newsPanel.setVisible(true);
		} else {
			newsPanel.setVisible(false);
		}
	}

	private void handleGuildsPanelVisibility (GameState newState) {
		boolean hasReachedLevel = Sandship.API().Player().getLevel() >= 4;

		if (!Sandship.API().Ship().isVisiting() && newState.equals(GameState.OUTSIDE) && hasReachedLevel) {
			guildsPanel.setVisible(true);
		} else {
			guildsPanel.setVisible(false);
		}
	}

	/**
	 * Going INSIDE while not visiting reads the selected building controller without a null check,
	 * so a building must be selected by then; the outside button is shown inside and hidden
	 * elsewhere, visiting or not.
	 */
	private void setFromState (GameState newState) {
		IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
		if (newState.equals(GameState.INSIDE)) {
			if(!Sandship.API().Ship().isVisiting()) {
				// The right panel appears only while the selected building is producing something.
				if (controller.getThroughput().isProducingSmth()) {
					rightPanel.show();
				} else {
					rightPanel.hide();
				}

				EngineComponent<BuildingModel, BuildingView> selectedBuilding = Sandship.API()
					.Ship().getSelectedBuildingController().getBuilding();
				BuildingModel selectedBuildingModel = selectedBuilding.getModelComponent();
				// Defence buildings drop the transporter header and substance widget; puzzle
				// buildings show the Yik widget.
				if (selectedBuildingModel.getBuildingStats().getBuildingType() == BuildingType.DEFENCE) {
					topUIBar.hideTransporterHeader();
					topUIBar.hideSubstanceProgressWidget();
				} else if(selectedBuildingModel.getBuildingStats().getBuildingType() == BuildingType.PUZZLE){
					topUIBar.showYikWidget();
				}

				marketButtonContainer.setVisible(false);
			}

			outsideButton.setVisible(true);
		} else {
			if(!Sandship.API().Ship().isVisiting()) {
				// When leaving, a building with a puzzle manager hides its own puzzle header;
				// otherwise the transporter header and substance widget are restored.
				if(controller != null && controller.hasPuzzleBuildingManager()) {
					Sandship.API().UIController().UserInterface().getBuildingUIManager(controller.getBuilding().getModelComponent())
						.hidePuzzleHeader();
				} else {
					topUIBar.showTransporterHeader();
					topUIBar.showSubstanceProgressWidget();
				}

				topUIBar.hideYikWidget();
			}

			outsideButton.setVisible(false);
		}
	}

	@EventHandler
	public void onFullScreenDialogOpened(FullScreenDialogOpenedEvent event) {
		configureYikBarVisibility(true);
	}

	@EventHandler
	public void onFullScreenDialogClosed(FullScreenDialogClosedEvent event) {
		configureYikBarVisibility(false);
	}

	private void configureYikBarVisibility(boolean dialogOpened) {
		if (dialogOpened) {
			// Yik widget stays visible in the puzzle gallery, and in the shop once puzzle research is closed
			if (!(Sandship.API().UIController().Dialogs().getCurrentDialog() instanceof PuzzleGalleryScreen)
				&& (!(Sandship.API().UIController().Dialogs().getCurrentDialog() instanceof ShopScreen) || !Sandship.API().Player()
				.getResearchProvider().isResearchClosed(ComponentIDLibrary.ModelComponents.RESEARCHPUZZLE))) {
				topUIBar.hideYikWidget();
			} else {
				topUIBar.showYikWidget();
			}
		} else {
			// On close, the Yik widget shows only when the selected building is a puzzle building
			// in the PUZZLE_SOLVING state; with no selected building it hides.
			IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
			if (controller != null) {
				if (controller.getBuilding().getModelComponent().getBuildingStats()
					.getBuildingType() == BuildingType.PUZZLE &&
					Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager()
						.getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_SOLVING) {
					topUIBar.showYikWidget();
				} else {
					topUIBar.hideYikWidget();
				}
			} else {
				topUIBar.hideYikWidget();
			}
		}
	}

	/**
	 * With a 2000-wide stage, menu 140 and notch 44 in LANDSCAPE_LEFT, menuWidth is 96 and the
	 * dialog group sits at x 96 with width 2000 - 96 - 44 = 1860.
	 */
	private void setUpForNotch() {
		float menuWidth = getMenuOffset();
		float notchSize = Sandship.API().Platform().PlatformUtils().getNotchSize();
		float screenWidth = getStage().getWidth() - menuWidth;

		if (deviceOrientation == DeviceOrientation.LANDSCAPE_RIGHT) {
			leftMenuContainer.setX(0);

		} else if (deviceOrientation == DeviceOrientation.LANDSCAPE_LEFT) {
			leftMenuContainer.setX(-notchSize);
			rightPanel.padByNotchSize();
			smartNotificationsManager.padByNotchSize();

			screenWidth -= notchSize;
		}

		// Calling show or hide again with the current state lets the right panel re-place itself
		// with any new notch padding.
		if (rightPanel.isHidden()) {
			rightPanel.hide();
		} else {
			rightPanel.show();
		}
		dialogSystem.getDialogGroup().setX(menuWidth);
		dialogSystem.getDialogGroup().setWidth(screenWidth);
	}

	/**
	 * Opens the inventory on the given tab and highlights its menu entry, so a second click on
	 * that entry closes it.
	 */
	public void showInventoryOnTab(int tab) {
		Sandship.API().UIController().Dialogs().showInventoryDialog(tab);
		select(MenusLibrary.LeftPanelMenu.LeftMenuValue.INVENTORY);
	}

	/**
	 * The orientation is always stored; on notched devices, clearActions also cancels any hideUI
	 * or showUI fade running on the HUD itself, and the notch layout is redone after 0.5 seconds.
	 */
	@EventHandler
	public void onOrientationChange(OrientationChangeEvent event) {
		deviceOrientation = event.getOrientationName();

		if (Sandship.API().Platform().PlatformUtils().hasNotch()) {
			clearActions();
			addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					setUpForNotch();
				}
			})));
		}

	}

	/**
	 * The return button goes into the left cell, which now expands; the outside button joins the
	 * bottom-right row and is visible only while inside a building.
	 */
	public void addButtonsForShipVisit() {
		leftButtonTable.add(returnButton).padBottom(16);
		getCell(leftButtonTable).expand();
		bottomRightButtonTable.add(outsideButton);
		if(Sandship.API().Game().getGameState() != GameState.INSIDE) {
			outsideButton.setVisible(false);
		}
	}

	/**
	 * Removes both visit buttons and stops the left cell expanding, undoing
	 * addButtonsForShipVisit.
	 */
	public void removeButtonsForShipVisit() {
		returnButton.remove();
		outsideButton.remove();
		getCell(leftButtonTable).expand(false, false);
	}
}

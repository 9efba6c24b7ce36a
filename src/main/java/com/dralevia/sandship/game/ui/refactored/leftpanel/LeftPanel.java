/*
 * Builds and drives the left HUD panel: a draggable, resizable container with a tab row above a
 * pager of five pages, plus an expanded warehouse view that replaces that content when the
 * materials page is dropped wider than the expand point. The panel registers itself for events.
 * Game-state changes swap the buildings and devices tabs, the first player sync selects materials
 * instantly, and building execution changes pick devices or materials while indoors. Each page
 * selection fires LeftPanelActorsAddEvent, which this panel also handles by snapping the container
 * width to the selected page unless the warehouse is expanded. The `shown` flag tracks intent
 * separately from visibility, because an animated hide keeps the panel visible until the slide
 * ends.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.extended.ExpandedWarehouse;
import com.dralevia.sandship.game.ui.refactored.util.ContainersLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.ui.LeftPanelActorsAddEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class LeftPanel extends Table implements EventListener {

	/**
	 * Full slide time in seconds; getAnimationDuration halves it when the container is narrower
	 * than its minimum width.
	 */
	public static final float ANIMATION_DEFAULT_DURATION = 0.5f;
	final ContainersLibrary.DraggableContainer draggableContainer = ContainersLibrary.DraggableContainer.LEFT_PANEL_DRAGGABLE_CONTAINER();
	private final Table contentTable;
	private final LeftPanelPager pager;
	private final MaterialsPage materialsPage;
	private final BuildingsPage buildingsPage;
	private final DevicesPage devicesPage;
	private final ConsumablesPage consumablesPage;
	private final CollectablesPage collectablesPage;
	private final MenusLibrary.TabbedMenuWidget tabbedMenuWidget;
	/**
	 * Page indices returned by pager.addPage in the constructor; they are static, so each new
	 * LeftPanel reassigns them, and they read 0 before any panel is built.
	 */
	public static int MATERIALS;
	public static int BUILDINGS;
	public static int DEVICES;
	public static int CONSUMABLES;
	public static int COLLECTABLES;
	/**
	 * Set true by show and openExtendedWarehousePage, and false at the end of hide even while the
	 * close animation is still running.
	 */
	private boolean shown;

	public MenusLibrary.TabbedMenuWidget getTabbedMenuWidget () {
		return tabbedMenuWidget;
	}

	public boolean isShown () {
		return shown;
	}

	public MaterialsPage getMaterialsPage () {
		return materialsPage;
	}

	public BuildingsPage getBuildingsPage () {
		return buildingsPage;
	}

	public DevicesPage getDevicesPage () {
		return devicesPage;
	}

	public ConsumablesPage getConsumablesPage () {
		return consumablesPage;
	}

	public CollectablesPage getCollectablesPage () {
		return collectablesPage;
	}

	private ExpandedWarehouse expandedWarehouse;

	public ExpandedWarehouse getExpandedWarehouse () {
		return expandedWarehouse;
	}

	/**
	 * Set true at the start of showExpandedWarehouse but cleared only in the fade-out callback of
	 * hideExpandedWarehouse, so it stays true during that 0.1 s fade.
	 */
	private boolean isWarehouseExpanded;

	public boolean isWarehouseExpanded () {
		return isWarehouseExpanded;
	}

	private final Runnable showCompleteRunnable;

	public LeftPanel (Stage stage) {
		draggableContainer.padLeft(getExtraPadding());
		// Height leaves 136 px of the stage free; the collapse in hideExpandedWarehouse restores
		// the same 136, while the expanded view leaves 96.
		draggableContainer.setSize(draggableContainer.getMinWidth(), stage.getHeight() - 136);

		draggableContainer.setResizeDropListener(new ContainersLibrary.DraggableContainer.ResizeDropListener() {
			@Override
			public void onDropped (float width) {
				// On release the width snaps to the selected page's nearest allowed width; on the
				// materials page a drop past the expand point also switches to the expanded
				// warehouse.
				dropToCurrentPage(pager.getSelectedPage().getCurrentDynamicWidth());
				if(getSelectedPageIndex() == MATERIALS) {
					if (width > draggableContainer.getExpandPoint()) {
						showExpandedWarehouse();
					}
				}
			}

			@Override
			public void onOverSized (float width) {

			}
		});
		addActor(draggableContainer);

		contentTable = draggableContainer.getContentTable();
		contentTable.top().left();

		// swallow touches so they don't pass through the panel
		contentTable.setTouchable(Touchable.enabled);
		contentTable.addListener(new ClickListener() {
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		pager = new LeftPanelPager();

		materialsPage = new MaterialsPage();
		buildingsPage = new BuildingsPage();
		devicesPage = new DevicesPage();
		consumablesPage = new ConsumablesPage();
		collectablesPage = new CollectablesPage();
		MATERIALS = pager.addPage(materialsPage);
		BUILDINGS = pager.addPage(buildingsPage);
		DEVICES = pager.addPage(devicesPage);
		CONSUMABLES = pager.addPage(consumablesPage);
		COLLECTABLES = pager.addPage(collectablesPage);

		tabbedMenuWidget = MenusLibrary.TabbedMenuWidget.ICONS(pager);
		// Collectables starts hidden; only showCollectiblesPage reveals it, and it does so by
		// hiding consumables.
		tabbedMenuWidget.hideTab(COLLECTABLES);

		tabbedMenuWidget.setOnSelectListener(new Navigation.SelectListener() {
			@Override
			public void onSelect (int index) {
				selectPage(index);
			}
		});

		// Must run after the pager and tab widget exist, since it adds both to the content table.
		addDefaultContent();

		expandedWarehouse = new ExpandedWarehouse();
		// Starts fully transparent so the fadeIn in showExpandedWarehouse animates up from zero.
		expandedWarehouse.getColor().a = 0;

		showCompleteRunnable = new Runnable() {
			@Override
			public void run() {
				// Skipping the snap while expanded keeps the container from shrinking back to the
				// page width under the warehouse.
				if(isWarehouseExpanded) {
					return;
				}
				dropToCurrentPage(pager.getSelectedPage().getCurrentDynamicWidth(), false);
			}
		};

		Sandship.API().Events().registerEventListener(this);
	}

	public ButtonsLibrary.InterpolatingResizeButton getResizeButton () {
		return draggableContainer.getResizeButton();
	}

	private void addDefaultContent () {
		contentTable.add(tabbedMenuWidget).growX().left();
		contentTable.row();
		contentTable.add(pager).grow();
	}

	private void interpolateToWarehousePage (float interpWidth, float width) {
		// Fades the container as width passes interpWidth, reaching zero at half of interpWidth
		// beyond it: with interpWidth 900 and width 1125, interp is 225 of a 450 maximum, so alpha
		// is 0.5; from 1350 on, alpha is 0.
		float interp = width - interpWidth;

		float maxInterp = interpWidth / 2f;

		if (interp > maxInterp) {
			interp = maxInterp;
		}

		float multiplier = interp / maxInterp;

		draggableContainer.getColor().a = 1 - multiplier;
	}

	public void showExpandedWarehouse () {
		isWarehouseExpanded = true;
		contentTable.clearChildren();

		// getStage() is used here, so the panel must already be on a stage; the container grows to
		// the warehouse base width over 0.2 s while the warehouse fades in.
		draggableContainer.addAction(Actions.sizeTo(expandedWarehouse.getBaseWidth(), getStage().getHeight() - 96, 0.2f));

		draggableContainer.setToExpandedView();

		contentTable.add(expandedWarehouse).padTop(16).grow();

		expandedWarehouse.clearActions();
		expandedWarehouse.addAction(Actions.fadeIn(0.2f, Interpolation.pow2));

		Sandship.API().UIController().UserInterface().getHud().getRightPanel().hide();
	}

	public void hideExpandedWarehouse (boolean animated, boolean changePage) {
		// The container shrinks toward the materials page's minimum width while the warehouse
		// fades out; the selection reset at the end runs immediately, before the fade completes.
		draggableContainer.addAction(Actions.sizeTo(materialsPage.getMinWidth(), getStage().getHeight() - 136, 0.2f));

		expandedWarehouse.clearActions();
		expandedWarehouse.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.run(new Runnable() {
			@Override
			public void run () {
				isWarehouseExpanded = false;
				contentTable.clearChildren();

				// The 0.1 s fade ends before the 0.2 s shrink, so that shrink is cancelled here
				// and replaced by the resize to 500 px width.
				draggableContainer.clearActions();
				draggableContainer.setToDefaultView();

				addDefaultContent();

				draggableContainer.addAction(Actions.sizeTo(500, getStage().getHeight() - 136, 0.1f));

				Sandship.API().UIController().UserInterface().getHud().getRightPanel().show();
			}
		})));

		expandedWarehouse.getStorage().resetSelection();

	}

	private void dropToCurrentPage (float width) {
		dropToCurrentPage(width, true);
	}

	private void dropToCurrentPage (float width, boolean animated) {
		Navigation.IPage page = pager.getSelectedPage();
		float newWidth = page.getClosestWidthForInterp(width);
		// Adds both container paddings and 36 to the page width: with padLeft 100 from
		// getExtraPadding and a padRight of 20, a page width of 400 becomes 556.
		newWidth += draggableContainer.getPadRight() + draggableContainer.getPadLeft() + 36;
		draggableContainer.widthTo(newWidth, animated);
	}

	public void showBoostersPage () {
		// Consumables and collectables share one tab slot; showing one hides the other.
		tabbedMenuWidget.hideTab(COLLECTABLES);
		tabbedMenuWidget.showTab(CONSUMABLES);
		selectPage(CONSUMABLES);
	}

	public void showCollectiblesPage () {
		tabbedMenuWidget.showTab(COLLECTABLES);
		tabbedMenuWidget.hideTab(CONSUMABLES);
		collectablesPage.setDeltaChange(false);
		selectPage(COLLECTABLES);
	}

	public void addConsumablesPage () {
		tabbedMenuWidget.showTab(CONSUMABLES);
	}

	@EventHandler
	public void onGameStateChange (GameStateChangeEvent event) {
		setFromState(event.getNewGameState());
	}

	private void setFromState (GameState gameState) {
		// Indoors, devices replaces buildings and is selected, the panel is opened and the HUD
		// warehouse entry selected. Outdoors, buildings replaces devices; if the now-hidden
		// devices page was selected, it falls back to buildings when the player owns at least one
		// warehouse building, else to materials.
		if(gameState.equals(GameState.INSIDE)) {
			tabbedMenuWidget.hideTab(BUILDINGS);
			tabbedMenuWidget.showTab(DEVICES);

			if(pager.getSelectedIndex() != DEVICES) {
				selectPage(DEVICES);
			}

			if(!isShown()) {
				show();
			}

			Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);

		} else {
			tabbedMenuWidget.hideTab(DEVICES);
			tabbedMenuWidget.showTab(BUILDINGS);

			if(pager.getSelectedIndex() == DEVICES) {
				if(Sandship.API().Player().getBuildingWarehouseProvider().getAllWarehouseBuildings().size > 0) {
					selectPage(BUILDINGS);
				} else {
					selectPage(MATERIALS);
				}
			}
		}
	}


	public void selectPage (int index) {
		selectPage(index, false);
	}

	private void selectPage (int index, boolean instant) {
		if (index == MATERIALS) {
			materialsPage.getNotifier().setSeen(true);

			// Only materials may grow to 1800 px and expand at 900; other pages are capped at 900.
			// Their expand point is left unchanged, since onDropped checks it only on materials.
			draggableContainer.setMaxWidth(1800);
			draggableContainer.setExpandPoint(900);

		} else {
			draggableContainer.setMaxWidth(900);
		}

		pager.selectPage(index);
		tabbedMenuWidget.update(pager);

		InternationalString pageTitle = pager.getPageTitle(index);
		draggableContainer.setTitle(pageTitle);

		// With instant, layout runs before LeftPanelActorsAddEvent is fired instead of after it;
		// onFirstSync is the caller that uses this.
		if(instant) {
			layout();
		}

		// The event comes from the event system's pool; this panel's own onLeftPanelActorsAdd
		// receives it and snaps the width.
		LeftPanelActorsAddEvent leftPanelActorsAddEvent = Sandship.API().Events().obtainFreeEvent(LeftPanelActorsAddEvent.class);
		Sandship.API().Events().fireEvent(leftPanelActorsAddEvent);

		if(!instant) {
			layout();
		}
	}

	public Navigation.IPage getSelectedPage () {
		return pager.getSelectedPage();
	}

	public int getSelectedPageIndex () {
		return pager.getSelectedIndex();
	}

	public void show () {
		shown = true;
		setVisible(true);

		// A container narrower than its minimum width is set to width 0 without animation before
		// sliding in.
		if (draggableContainer.getWidth() < draggableContainer.getMinWidth()) {
			draggableContainer.widthTo(0, false);
		}

		// Clearing panel actions drops a pending visible(false) from an animated hide, so a show
		// during that hide stays visible.
		clearActions();

		draggableContainer.clearActions();
		draggableContainer.addAction(Actions.moveTo(0, getY(), ANIMATION_DEFAULT_DURATION, Interpolation.swingOut));

		// mark materials as read
		if (getSelectedPageIndex() == MATERIALS) {
			materialsPage.getNotifier().setSeen(true);
		}

		// The same global audio event is posted on show, at the midpoint of an animated hide, and
		// in openExtendedWarehousePage.
		Sandship.API().Audio().postGlobalEvent(3206346980l);
	}

	public void hide (boolean animated) {
		// An expanded warehouse is collapsed first, and the hide is then forced to be instant.
		if(isWarehouseExpanded) {
			hideExpandedWarehouse(false, false);
			animated = false;
		}

		Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().deselectWareHouse();

		materialsPage.setCloseOnClaim(false);

		// Moves the container fully past the left edge: a width of 556 gives x = -556.
		float hideX = -draggableContainer.getWidth();
		if (animated) {
			float duration = getAnimationDuration();
			draggableContainer.closeAnimation(hideX, getY(), duration);
			// The delayed sound and visibility change are queued only if the panel was shown;
			// hiding an already hidden panel queues nothing.
			if (shown) {
				addAction(Actions.sequence(
					Actions.parallel(Actions.delay(duration),
						Actions.sequence(Actions.delay(duration / 2f),
							Actions.run(new Runnable() {
								@Override
								public void run () {
									Sandship.API().Audio().postGlobalEvent(3206346980l);
								}
							}))),
					Actions.visible(false)));
			}
		} else {
			draggableContainer.setX(hideX);
			setVisible(false);
		}

		shown = false;
	}

	public float getAnimationDuration () {
		// Example: with a minimum width of 400 and a width of 0 the slide takes 0.25 s; otherwise
		// 0.5 s.
		return draggableContainer.getWidth() < draggableContainer.getMinWidth() ? ANIMATION_DEFAULT_DURATION / 2f : ANIMATION_DEFAULT_DURATION;
	}

	public void setToDefaultPosition () {
		draggableContainer.setX(-draggableContainer.getMinWidth());
	}

	public float getContainerVisibleWidth () {
		// Subtracts the 100 px left padding set in the constructor.
		return draggableContainer.getWidth() - getExtraPadding();
	}

	public int getExtraPadding () {
		return 100;
	}

	/**
	 * Runs at LOWEST priority on the first sync; it forces the outdoor tab set and selects
	 * materials with instant layout.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class, priority = EventPriority.LOWEST)
	public void onFirstSync (PlayerDataSyncEvent event) {
		setFromState(GameState.OUTSIDE);
		selectPage(MATERIALS, true);
	}

	@EventHandler
	public void onLeftPanelActorsAdd(LeftPanelActorsAddEvent event) {
		showCompleteRunnable.run();
	}

	@EventHandler
	public void onBuildingExecutionChanged(BuildingExecutionStateChangeEvent event) {
		// Ignored outdoors. Indoors, a stopped building shows devices and a running one shows
		// materials, and the panel opens if hidden.
		if(Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
			return;
		}
		if(event.isStopped()) {
			selectPage(DEVICES);
		} else {
			selectPage(MATERIALS);
		}
		if(!isShown()) {
			show();
		}
	}

	public void showMaterialPage (boolean closeOnClaim) {
		selectPage(MATERIALS);
		// Set after selectPage; hide resets it to false.
		materialsPage.setCloseOnClaim(closeOnClaim);
		tabbedMenuWidget.update(pager);
		Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);

		if (!shown) {
			show();
		}
	}

	public void setWarehousePageSize (float width, float height) {
		expandedWarehouse.setBaseSize(width, height);
	}

	public void setWarehousePageWidth (float baseWidth) {
		expandedWarehouse.setBaseWidth(baseWidth);
	}

	public float getWarehousePageWidth () {
		return expandedWarehouse.getBaseWidth();
	}

	/**
	 * Unlike show, places the container at x = 0 without a slide, then expands the warehouse
	 * unless it is already expanded.
	 */
	public void openExtendedWarehousePage() {
		selectPage(MATERIALS);
		tabbedMenuWidget.update(pager);

		Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.WAREHOUSE);

		shown = true;
		setVisible(true);
		clearActions();
		draggableContainer.clearActions();
		draggableContainer.setX(0);

		// mark materials as read
		if (getSelectedPageIndex() == MATERIALS) {
			materialsPage.getNotifier().setSeen(true);
		}
		Sandship.API().Audio().postGlobalEvent(3206346980l);

        if(!isWarehouseExpanded) {
            showExpandedWarehouse();
		}
	}

	public void enableDevicesClicksAndDrags() {
		devicesPage.resetWidgetClickability(true);
		devicesPage.resetWidgetDragability(true);
	}
}

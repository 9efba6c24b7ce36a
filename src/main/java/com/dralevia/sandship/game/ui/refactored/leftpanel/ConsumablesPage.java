/*
 * Lists the player's unconsumed consumables as one widget per model, each with a count, and shows
 * either a crafting button or a cool-down timer depending on the crafting provider. The
 * constructor builds the timer and button, creates a world-space target group for buildings and a
 * UI-space group for self-determined items, then registers for events. Event handlers keep the
 * widget cache in step with player data: a full rebuild on the first sync, one more on a processed
 * consumable, one fewer on consumption. Each new widget becomes a drag source bound to one of the
 * groups, and building targets follow building place and stash events. Consuming a building
 * consumable also moves the view to the outside state, or frames the building with the camera, and
 * plays booster particles.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.BuildingDragAndDropTarget;
import com.dralevia.sandship.game.rendering.utils.BuildingBoosterParticleRenderer;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.refactored.util.TimeCompletionListener;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingStashEvent;
import com.dralevia.sandship.runtime.events.consumables.ConsumableConsumedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.contract.ConsumableProcessEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

public class ConsumablesPage extends AbstractLeftPanelContent<ConsumableModel, ItemsLibrary.WarehouseConsumableItemWidget> implements Navigation.IPage, EventListener {

	private static final Logger logger = LoggerFactory.getLogger(ConsumablesPage.class);
	
	/**
	 * World-space group holding one BuildingDragAndDropTarget per placed building; drag sources
	 * for building consumables point at it.
	 */
	private DragAndDropTargetGroup buildingsTargetGroup;
	/**
	 * UI-space group given only to widgets whose consumable is self-determined.
	 */
	private BasicDragAndDropTargetGroup defaultTargetGroup;
	
	/**
	 * Put in buttonCell instead of the craft button while crafting is in cool-down; its provider
	 * reads the remaining time from the crafting provider and the maximum from the config's
	 * recharge time.
	 */
	private WidgetsLibrary.TimerWidget coolDownTimerWidget;
	private WidgetsLibrary.RemainingTimeProvider coolDownRemainingProvider;
	
	private final ButtonsLibrary.CraftingButton craftButton;

	private final InternationalString pageTitle;

	@Override
	public float getMinWidth() {
		// Also used as the floor in getCurrentDynamicWidth.
		return 368f;
	}

	public ButtonsLibrary.CraftingButton getCraftButton () {
		return craftButton;
	}

	public ConsumablesPage() {
		super(184f, 184f);

		setupButtonCell();
		setupEmptyText(I18NKeys.LEFT_PANEL_BOOSTERS_EMPTY_DESCRIPTION);

		// The config's cool-down item is captured once here, so getMaxTime below always reads from
		// this same object.
		final ConsumableConfigModel consumableConfigModel = (ConsumableConfigModel) Sandship.API().Components().modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
		final ItemWithCoolDownExpiry itemWithCoolDownExpiry = consumableConfigModel.getItemWithCoolDownExpiry();

		coolDownTimerWidget = WidgetsLibrary.TimerWidget.MAKE();

		coolDownRemainingProvider = new WidgetsLibrary.RemainingTimeProvider() {
			@Override
			public long getRemainingTime() {
				return Sandship.API().Player().getCraftingProvider().getCoolDownRemainingTimeMillis();
			}

			@Override
			public long getMaxTime() {
				return itemWithCoolDownExpiry.getRechargeTime();
			}
		};

		// When the countdown ends, updateState swaps the craft button back into the button cell.
		coolDownTimerWidget.setTimeCompletionListener(new TimeCompletionListener() {
			@Override
			public void onComplete() {
				updateState();
			}
		});

		// Primes the timer with the current remaining time before it is first shown.
		coolDownTimerWidget.updateFromProvider(coolDownRemainingProvider);

		craftButton = ButtonsLibrary.CraftingButton.CRAFT();
		craftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().Dialogs().showCraftConsumablePopup();
				// After opening the craft popup, the left panel switches to the collectibles page.
				Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showCollectiblesPage();
			}
		});

		pageTitle = new InternationalString(I18NKeys.LEFT_PANEL_BOOSTERS);

		// The target groups must exist before the listener is registered, because building place
		// and stash handlers use buildingsTargetGroup.
		registerTargets();

		Sandship.API().Events().registerEventListener(this);
	}


	/**
	 * Runs only for the first player sync and rebuilds the list from scratch. Repeated entries for
	 * the same model collapse into one widget whose amount counts them, through
	 * addWidgetToContainer.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onPlayerSync (PlayerDataSyncEvent event) {
		removeAllWidgetFromContainer();

		for (ConsumableModel allUnconsumedConsumable : Sandship.API().Player().getAllUnconsumedConsumables()) {
			addWidgetToContainer((allUnconsumedConsumable));
		}

		// addWidgetToContainer only switches to the scroll pane, so the empty text has to be set
		// here when nothing was added.
		if(widgetCache.isEmpty()) {
			contentCell.setActor(emptyTableWrapper).center();
		}

		updateState();
	}

	/**
	 * Runs with low priority relative to other handlers of this event.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onConsumableConsumption (ConsumableConsumedEvent event) {
		final ConsumableModel ongoingConsumableModel = Sandship.API().Player().getOngoingConsumableModelByUniqueID(event.getConsumableUniqueId());

		ItemsLibrary.WarehouseConsumableItemWidget consumableItemWidget = null;
		if(widgetCache.containsKey(ongoingConsumableModel)){
			consumableItemWidget = getWidgetFromCache(ongoingConsumableModel);
			// Example: a widget showing 3 becomes 2 and stays. A widget showing 1 becomes 0 and is
			// removed. It is also removed when the player has no unconsumed model left with that
			// component id.
			final int newAmount = consumableItemWidget.getAmount() - 1;
			final ConsumableModel unConsumedConsumableByID = Sandship.API().Player().getUnConsumedConsumableByID(ongoingConsumableModel.getComponentID());
			final boolean consumableIsMissingFromUnConsumed = unConsumedConsumableByID == null;

			// In debug builds, a nonzero count with no matching unconsumed consumable throws,
			// because the cache and player data disagree. Other builds fall through to removing
			// the widget.
			if (SANDSHIP_BUILD.isDebugMode()) {
				if (newAmount != 0) {
					if(consumableIsMissingFromUnConsumed) {
						throw new GdxRuntimeException("No consumable " + ongoingConsumableModel.getComponentID() + " at unconsumed consumables, but still in widgetCache. Please tell someone how you reached here. NEED STEPS!!!");
					}
				}
			}

			if(newAmount != 0 && !consumableIsMissingFromUnConsumed) {
				// The payload is replaced so the widget's drag data refers to a still-unconsumed
				// instance, not the one just consumed.
				consumableItemWidget.setPayload(unConsumedConsumableByID);
				consumableItemWidget.setAmount(newAmount);
			} else {
				removeWidgetFromContainer(ongoingConsumableModel);
			}
		}

		// Building consumables resolve their target building from the consumable's params to show
		// the effect on it.
		if (ongoingConsumableModel.getTargetType() == ConsumableTargetType.BUILDING) {
			final BuildingConsumableTarget buildingTarget = (BuildingConsumableTarget) Sandship.API().ConsumableCompatibility().obtainTargetFromParams(ongoingConsumableModel, ongoingConsumableModel.getParams());
			final String buildingUniqueID = buildingTarget.getBuildingUniqueID();
			final EngineComponent buildingEC = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingUniqueID).getBuilding();


			final Transform transform = ((BuildingView) buildingEC.getViewComponent()).getTransform();

			final Position buildingPosition = transform.position;
			final Size buildingSize = transform.size;

			final Size size = Sandship.API().Ship().getShip().getViewComponent().getTransform().size;
			// Half-size of the square the camera frames. Example: ship width 12 gives 12/3*2 = 8.
			// Width 3 gives 2, which is raised to the minimum of 3.
			final int expandSize = Math.max((int) (size.getWidth() / 3 * 2), 3);

			// When not already outside, the state is switched to OUTSIDE and particles play at
			// once. Otherwise the camera move and particles run as parallel actions on this actor.
			if (Sandship.API().Game().getGameState() != GameState.OUTSIDE) {
				Sandship.API().Game().setGameState(GameState.OUTSIDE);

				Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer().playApplyParticle((BuildingModel) buildingEC.getModelComponent());

				BuildingBoosterParticleRenderer buildingBoosterParticleRenderer = Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer();
				buildingBoosterParticleRenderer.stopApplyParticle();
				buildingBoosterParticleRenderer.playParticle(ongoingConsumableModel, (BuildingModel) buildingEC.getModelComponent());
			} else {
				Runnable cameraRunnable = new Runnable() {
					@Override
					public void run() {
						// Frames the building's centre plus or minus expandSize on each axis.
						// Example: x=10, width 4, expandSize 8 gives a horizontal span from 4 to
						// 20.
						Sandship.API().Cameras().WorldCameraController().setToShowRectangle(buildingPosition.getX()+buildingSize.getWidth()/2-expandSize, buildingPosition.getX()+buildingSize.getWidth()/2+expandSize, buildingPosition.getY()+buildingSize.getHeight()/2-expandSize, buildingPosition.getY()+buildingSize.getHeight()/2+expandSize, 1.5f);
					}
				};

				Runnable particleRunnable = new Runnable() {
					@Override
					public void run() {
						Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer().playApplyParticle((BuildingModel) buildingEC.getModelComponent());

						BuildingBoosterParticleRenderer buildingBoosterParticleRenderer = Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer();
						buildingBoosterParticleRenderer.stopApplyParticle();
						buildingBoosterParticleRenderer.playParticle(ongoingConsumableModel, (BuildingModel) buildingEC.getModelComponent());
					}
				};

				// Drops any camera or particle action still pending from an earlier consumption
				// before queuing the new pair.
				clearActions();
				addAction(Actions.parallel(Actions.run(cameraRunnable), Actions.run(particleRunnable)));
			}

		}
	}

	@EventHandler
	public void onBuildingPlaceEvent(BuildingPlaceEvent buildingPlaceEvent) {
		final EngineComponent<BuildingModel, BuildingView> buildingEC = buildingPlaceEvent.getBuilding();
		registerBuildingTarget(buildingEC);
	}

	@EventHandler
	public void onBuildingStashEvent(BuildingStashEvent buildingStashEvent) {
		final EngineComponent<BuildingModel, BuildingView> buildingEC = buildingStashEvent.getBuilding();
		unregisterBuildingTarget(buildingEC);
	}

	/**
	 * Each placed building gets a target bound to buildingsTargetGroup, which is also registered
	 * with the drag-and-drop system.
	 */
	private void registerBuildingTarget (EngineComponent<BuildingModel, BuildingView> buildingEC) {
		BuildingDragAndDropTarget buildingTarget = new BuildingDragAndDropTarget(buildingEC, buildingsTargetGroup);
		Sandship.API().DragAndDrop().registerTarget(buildingTarget);
	}

	private void unregisterBuildingTarget (EngineComponent<BuildingModel, BuildingView> buildingEC) {
		// The cast assumes the group only holds building targets. Matching is by component
		// identity, and if there is no match nothing changes. The loop breaks right after
		// removing, so it never keeps iterating over the modified group.
		for (DragAndDropTarget target : buildingsTargetGroup.getTargets()) {
			BuildingDragAndDropTarget buildingTarget = (BuildingDragAndDropTarget) target;
			if(buildingTarget.getBuildingEC() == buildingEC) {
				Sandship.API().DragAndDrop().unregisterTarget(buildingTarget);
				buildingsTargetGroup.removeTarget(buildingTarget);
				break;
			}
		}
	}

	private void registerTargets () {
		// Both groups are created with the same first argument and differ only in space: world for
		// buildings, UI for the default group.
		buildingsTargetGroup = new BasicDragAndDropTargetGroup(0, Space.WORLD);
		defaultTargetGroup = new BasicDragAndDropTargetGroup(0, Space.UI);

		Sandship.API().DragAndDrop().registerTargetGroup(buildingsTargetGroup);
		Sandship.API().DragAndDrop().registerTargetGroup(defaultTargetGroup);
	}

	@Override
	protected ItemsLibrary.WarehouseConsumableItemWidget createWidgetForData(ConsumableModel data) {
		return ItemsLibrary.WAREHOUSE_CONSUMABLE(data);
	}

	/**
	 * A model already in the cache only has its widget's amount raised by one. A new model gets a
	 * widget from the superclass and is then registered as a drag source.
	 */
	@Override
	protected void addWidgetToContainer(ConsumableModel data) {
		if(widgetCache.containsKey(data)) {
			ItemsLibrary.WarehouseConsumableItemWidget consumableItemWidget = getWidgetFromCache(data);
			final int newAmount = consumableItemWidget.getAmount() + 1;
			consumableItemWidget.setAmount(newAmount);
		} else {
			super.addWidgetToContainer(data);
			// Must come after super.addWidgetToContainer, since registration reads the widget back
			// from the cache.
			registerWidgetAsDragSource(data);
		}

		if(!widgetCache.isEmpty()) {
			contentCell.setActor(scrollPane).top();
		}
	}

	/**
	 * The model fetched for the id receives the event's unique id before being added. updateState
	 * then refreshes the button cell against the current cool-down.
	 */
	@EventHandler
	public void onConsumableProcessEvent (ConsumableProcessEvent event) {
		final ComponentID consumableID = event.getConsumableID();
		final ConsumableModel consumableModel = Sandship.API().Components().modelFor(consumableID);
		consumableModel.setUniqueID(event.getConsumableUniqueID());

		addWidgetToContainer(consumableModel);

		updateState();
	}

	/**
	 * Chooses what the button cell shows from the crafting provider's current cool-down flag.
	 */
	private void updateState () {
		if(Sandship.API().Player().getCraftingProvider().isInCoolDown()) {
			buttonCell.setActor(coolDownTimerWidget);
		} else {
			buttonCell.setActor(craftButton);
		}
	}

	/**
	 * Removed widgets lose their target groups and are unregistered as drag sources. The empty
	 * text returns once the last widget is gone.
	 */
	@Override
	protected void onWidgetRemove(ItemsLibrary.WarehouseConsumableItemWidget widget) {
		super.onWidgetRemove(widget);
		
		widget.removePossibleTargetGroups();

		Sandship.API().DragAndDrop().unregisterSource(widget);

		if(widgetCache.isEmpty()) {
			contentCell.setActor(emptyTableWrapper).center();
		}
	}

	private void registerWidgetAsDragSource (ConsumableModel data) {
		final ItemsLibrary.WarehouseConsumableItemWidget widget = getWidgetFromCache(data);
		// Self-determined consumables drop onto the UI group. Otherwise only building consumables
		// get the buildings group, and any other type is registered with no target group.
		if(widget.getData().isSelfDetermined()) {
			widget.registerPossibleTargetGroup(defaultTargetGroup);
		} else {
			if (widget.getData() instanceof BuildingConsumableModel) {
				widget.registerPossibleTargetGroup(buildingsTargetGroup);
			}
		}
		
		Sandship.API().DragAndDrop().registerSource(widget);
	}
	
	/**
	 * Strips one group from every listed widget. The cast assumes every item is a warehouse
	 * consumable widget.
	 */
	public void unregisterPossibleTargets (DragAndDropTargetGroup targetGroup) {
		for (Actor widgetItem : getWidgetItems()) {
			ItemsLibrary.WarehouseConsumableItemWidget widget = (ItemsLibrary.WarehouseConsumableItemWidget) widgetItem;
			widget.removePossibleTargetGroup(targetGroup);
		}
	}

	@EventHandler
	public void onContractStart (ContractStartedEvent contractStartedEvent) {
		// Copies the slot index from the event onto the started contract's model.
		final ContractModel contractModel = Sandship.API().Components().modelFor(contractStartedEvent.getContractID());
		contractModel.setSlotIndex(contractStartedEvent.getSlotIndex());
	}

	@Override
	public InternationalString getPageTitle () {
		return this.pageTitle;
	}

	@Override
	public UIResourceDescriptor getPageIcon () {
		return UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS;
	}

	@Override
	public float getClosestWidthForInterp (float sourceWidth) {
		return widgetContainer.getClosestWidthTo(sourceWidth);
	}

	@Override
	public float getCurrentDynamicWidth () {
		// Never narrower than getMinWidth, even when the widget container is smaller.
		return Math.max(widgetContainer.getWidth(), getMinWidth());
	}

	@Override
	public void build () {
		
	}

	@Override
	public Actor getActor () {
		return this;
	}

	@Override
	public void resetToEmpty () {

	}

	@Override
	public void onSelect () {

	}

	@Override
	public void onClose () {

	}
}

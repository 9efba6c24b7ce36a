/*
 * Builds and runs a crafting popup where the player places collectables into three drop slots, at
 * most five per slot, sees the chance of each booster that mix can yield, and pays to craft one.
 * Every slot change, whether from a drop, a click on a slot or a consumable click event, leads to
 * recalculateProbabilities. That method hands the summed counts to the player's crafting provider
 * and fills the five booster slots from the provider's probability map. The craft button, the
 * crafted-result handler and the material-change handler all read the shared fields currentCost,
 * consumableCount and isCrafting. beginShow and beginHide work as a pair: one moves the left menu
 * container into the popup and registers drag targets, and the other undoes both.
 */
package com.dralevia.sandship.game.ui.consumables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.components.dialogs.implementations.CraftBoosterInfoMessageDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.controllers.ICraftingProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.consumables.ConsumableClickEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftConsumableAnalyticsEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableAddedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftPopupCollectableRemovedEvent;
import com.dralevia.sandship.runtime.events.consumables.CraftedConsumableEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.BasicDragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTarget;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.Space;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.ComponentSortingUtils;

public class CraftConsumablePopup extends PopUpDialog implements EventListener {

	private static final Logger logger = LoggerFactory.getLogger(CraftConsumablePopup.class);
	private LeftPanel leftPanel;
	/**
	 * Holds one entry per drop slot, in on-screen order; onConsumableClickEvent and
	 * recalculateProbabilities walk them in this order, so lower indices are filled and checked
	 * first.
	 */
	private final Array<CollectableDragAndDropSlot> collectableSlots = new Array<>();
	private final Array<ConsumableSlot> consumableSlots = new Array<>();
	/**
	 * Every CollectableDragAndDropSlot shares this group through getGroupingTarget; it is
	 * registered with the drag system and the collectables page only between beginShow and
	 * beginHide.
	 */
	private final DragAndDropTargetGroup dragAndDropTargetGroup = new BasicDragAndDropTargetGroup(0, Space.UI);

	/**
	 * Minimum width of the popup's cell; beginShow widens the cell to this value when its
	 * preferred width is smaller.
	 */
	private final float minWidth = 830f;

	/**
	 * Number of drop slots the constructor builds; the cap of five per slot is written separately
	 * as literals in onConsumableClickEvent, configureItem and the amount widget.
	 */
	private final int collectableTypeMaxCount = 3;
	/**
	 * Number of booster result slots. recalculateProbabilities fills slot i from the i-th sorted
	 * probability entry, so the provider's map must hold at most this many entries.
	 */
	private final int consumableMaxCount = 5;

	/**
	 * Number of entries in the last probability map computed for a non-empty selection;
	 * onCraftResult takes the images of that many leading booster slots.
	 */
	private int consumableCount = 0;

	/**
	 * craftBooster sets this once a craft has started, and emptyConfiguration clears it at its
	 * end. The craft button passes its negation, so collectables that went into a craft are
	 * cleared without removal events.
	 */
	private boolean isCrafting = false;

	Array<ItemsLibrary.ConsumableImage> consumableImages = new Array<>();
	Array<ComponentID> usedCollectibleIDs = new Array<>();
	/**
	 * Reused on each recalculation to sum slot counts per collectable ID, so two slots holding the
	 * same collectable merge into one entry.
	 */
	ObjectIntMap<ComponentID> tempCollectablesForCrafting = new ObjectIntMap<>();

	/**
	 * Reused cost holder. recalculateProbabilities and craftBooster reset it and let the crafting
	 * provider fill it; the craft button and updatePriceValue test it against the permanent
	 * warehouse.
	 */
	Cost currentCost = new Cost();

	private final ImageButton infoWidget;
	private final WidgetsLibrary.UniversalAmountWidget coolDownItemCountWidget;
	private Table boostersInnerTable;

	private final ButtonsLibrary.TextButton craftDisabledButton;
	private final ButtonsLibrary.PriceButton craftButton;

	/**
	 * Lays out the content from top to bottom: the row with the info button, hint and cooldown
	 * counter, then the booster result row, the collectable drop row and the stacked craft
	 * buttons. It then clears the configuration so the disabled button shows, and registers for
	 * events.
	 */
	public CraftConsumablePopup() {
		hideWarehouse = false;

		Table contentTable = new Table();
		content.add(contentTable).padLeft(21).padRight(21).growX().top().row();

		infoWidget = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON, Palette.MainUIColour.WHITE),Palette.MainUIColour.WHITE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);

		new CraftBoosterInfoMessageDialog();
		infoWidget.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Sandship.API().UIController().Dialogs().showCraftBoostersInfoMessageDialog();
			}
		});

		contentTable.add(infoWidget).left().padTop(16);

		Table hintTextTable = new Table();
		hintTextTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_20_TOP, Palette.Opacity.OPACITY_70, Palette.MainUIColour.DARK_ORANGE));

		InternationalLabel hintLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.BLACK, I18NKeys.CRAFT_HINT);
		hintLabel.getColor().a = 0.5f;
		hintTextTable.add(hintLabel).pad(12, 15, 11, 15);
		hintLabel.setAlignment(Align.bottom);

		contentTable.add(hintTextTable).expand().bottom().padTop(21);

		Table currentCoolDownWarehouseImageTable = new Table();

		// Shows the crafts left before cooldown; build sets the required limit, and beginShow
		// refreshes the amount each time the popup opens.
		coolDownItemCountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM_WHITE_BOLD_NO_COLORING();
		coolDownItemCountWidget.padLeft(10).padRight(10).setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK));
		currentCoolDownWarehouseImageTable.add(coolDownItemCountWidget);

		contentTable.add(currentCoolDownWarehouseImageTable).right().padTop(12);

		TableWithPrefSize boosterBackgroundTable = new TableWithPrefSize();
		boosterBackgroundTable.setPrefHeightOnly(264);
		boosterBackgroundTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.DARK_BROWN));
		content.add(boosterBackgroundTable).padLeft(22).padRight(20).growX().top().row();

		boostersInnerTable = new Table();
		float inset = 24;
		boosterBackgroundTable.add(boostersInnerTable).pad(inset, 28, inset, 13).grow();
		// The booster slots are built only once; recalculateProbabilities later just swaps their
		// contents.
		for(int i = 0; i < consumableMaxCount; i++) {
			ConsumableSlot consumableSlot = ConsumableSlot.MAKE();
			boostersInnerTable.add(consumableSlot).padRight(15);
			consumableSlots.add(consumableSlot);
		}

		TableWithPrefSize collectablesSlotsContainer = new TableWithPrefSize();
		collectablesSlotsContainer.setPrefHeightOnly(268);
		content.add(collectablesSlotsContainer).row();
		// Each drop slot gets its index and a reference back to this popup, so its clicks and
		// drops can trigger recalculateProbabilities. It is also registered as a drop target right
		// away, apart from the group registration in beginShow.
		for(int i = 0; i < collectableTypeMaxCount; i++) {
			CollectableDragAndDropSlot slot = new CollectableDragAndDropSlot(this, i);
			collectablesSlotsContainer.add(slot).padRight(35).size(232);
			Sandship.API().DragAndDrop().registerTarget(slot);
			collectableSlots.add(slot);
		}

		// The two buttons lie on top of each other in a Stack, and setCraftDisabledButtonVisible
		// shows just one of them, so the greyed button shows whenever no collectables are placed.
		Stack stack = new Stack();
		craftDisabledButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.CRAFT);
		craftDisabledButton.setDisabled(true);
		craftButton = ButtonsLibrary.PriceButton.CRAFT(I18NKeys.CRAFT);
		craftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Checks the cost last computed by recalculateProbabilities; craftBooster then
				// reads the cost from the provider again and checks it a second time before
				// crafting.
				if(Sandship.API().Player().getWarehouse().canAfford(currentCost, WarehouseType.PERMANENT)) {
					craftBooster();
				}
				// Runs whether or not a craft started. After a started craft isCrafting is true,
				// so the slots are cleared silently; otherwise a removal event fires for each
				// placed collectable before clearing.
				emptyConfiguration(!isCrafting);
			}
		});
		stack.add(craftButton);
		stack.add(craftDisabledButton);
		content.add(stack).pad(26).width(535).height(126);

		// Starts with every slot empty and the disabled button shown; removal events are allowed
		// here, but every slot's ID is still null, so none fire.
		emptyConfiguration(!isCrafting);

		// Registration is what routes events to the @EventHandler methods below.
		Sandship.API().Events().registerEventListener(this);
	}

	public Array<CollectableDragAndDropSlot> getCollectableSlots() {
		return collectableSlots;
	}

	public Array<ConsumableSlot> getConsumableSlots() {
		return consumableSlots;
	}

	public ButtonsLibrary.PriceButton getCraftButton() {
		return craftButton;
	}

	public ImageButton getInfoWidget() {
		return infoWidget;
	}

	public Table getBoostersInnerTable() {
		return boostersInnerTable;
	}

	/**
	 * Refreshes currentCost from the provider instead of relying on the last recalculation,
	 * disables the craft button until the next beginShow, and starts the craft. The warehouse is
	 * charged later, in onCraftResult, not here. If the cost can't be met, the
	 * not-enough-resources dialog shows instead and isCrafting stays false.
	 */
	private void craftBooster() {
		ICraftingProvider<?> craftingProvider = Sandship.API().Player().getCraftingProvider();
		currentCost.reset();
		craftingProvider.getCurrentCost(currentCost);

		boolean afford = Sandship.API().Player().getWarehouse().canAfford(currentCost, WarehouseType.PERMANENT);

		if(afford) {
			craftButton.disable();
			craftingProvider.craftCurrentConsumable();
			isCrafting = true;
		} else {
			Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(0, currentCost);
		}

	}


	@EventHandler
	public void onConsumableClickEvent(ConsumableClickEvent event) {
		// Puts the event's component ID into the first slot that is either empty or holds that ID
		// with fewer than five. Because && binds tighter than ||, an earlier empty slot beats a
		// later matching one. For slots [empty, A×2, B×1], clicking A fills slot 0, making two A
		// slots that recalculateProbabilities sums to 3. If no slot qualifies, nothing happens.
		for(CollectableDragAndDropSlot collectableDragAndDropSlot: collectableSlots) {
			ComponentID ingredientID = event.getComponentID();
			if(collectableDragAndDropSlot.getCount() == 0 || collectableDragAndDropSlot.getCount() < 5 && collectableDragAndDropSlot.getCollectableID().equals(ingredientID)) {
				collectableDragAndDropSlot.configureItem(ingredientID);
				break;
			}
		}
	}

	/**
	 * Handles the provider's craft result. It charges the permanent warehouse the current cost,
	 * gathers what the collect animation needs, fires an analytics event, and replaces this popup
	 * with the animation.
	 */
	@EventHandler
	public void onCraftResult(CraftedConsumableEvent event) {
		ICraftingProvider<?> craftingProvider = Sandship.API().Player().getCraftingProvider();
		craftingProvider.getCurrentCost(currentCost);
		// The warehouse is charged only when the crafted event arrives, using whatever cost the
		// provider reports at that moment.
		Sandship.API().Player().getWarehouse().purchase(currentCost, WarehouseType.PERMANENT);

		consumableImages.clear();
		usedCollectibleIDs.clear();

		ComponentID craftedConsumableID = event.getCraftedConsumable().getCraftedConsumable().getConsumableID();

		// Reads the first consumableCount booster slots, the ones the last recalculation filled.
		// Each slot keeps the same ConsumableImage object, and resetData leaves its data alone, so
		// the data set by setTargetProbability is what gets passed on.
		for(int i = 0; i < consumableCount; i++) {
			ConsumableSlot slot = consumableSlots.get(i);
			consumableImages.add(slot.getConsumableImage());
		}

		// Collects the IDs of slots that still hold collectables when this event is handled; an ID
		// held in two slots is added twice.
		for(int i = 0; i < collectableSlots.size; i++) {
			CollectableDragAndDropSlot collectableSlot = collectableSlots.get(i);
			if(collectableSlot.count > 0) {
				usedCollectibleIDs.add(collectableSlot.collectableID);
			}
		}


		ConsumableModel consumableModel = (ConsumableModel) Sandship.API().Components().modelReference(craftedConsumableID);

		// A pooled event from the event system, filled with the remaining craft count, the crafted
		// ID, the configured collectables and the probability map before it is fired.
		CraftConsumableAnalyticsEvent craftConsumableAnalyticsEvent = Sandship.API().Events().obtainFreeEvent(CraftConsumableAnalyticsEvent.class);
		craftConsumableAnalyticsEvent.setRemainingCraftCount(craftingProvider.getCraftCountBeforeCoolDown());
		craftConsumableAnalyticsEvent.setCraftedConsumable(craftedConsumableID);
		craftConsumableAnalyticsEvent.setCollectiblesForCrafting(craftingProvider.getConfiguredCollectables());
		craftConsumableAnalyticsEvent.setConsumablesProbabilities(craftingProvider.getConsumablesProbabilitiesMap());
		Sandship.API().Events().fireEvent(craftConsumableAnalyticsEvent);

		Sandship.API().UIController().Dialogs().hideCurrentPopup();
		Sandship.API().UIController().Dialogs().showConsumableCollectAnimation(consumableModel, usedCollectibleIDs, consumableImages, event.getCraftedConsumable() .getCraftedConsumable());
	}

	@Override
	public I18NKeys getTitleKey() {
		return I18NKeys.CRAFT_BOOSTER;
	}

	@Override
	public UIContext[] getCompatibleContexts() {
		return UIContext.GAME_CONTEXT;
	}

	/**
	 * Clears every slot and returns the popup to its empty state with the disabled button showing.
	 * When removeCollectables is true, each slot with a collectable first fires one removal event
	 * for its whole count; for example, a slot holding A×3 fires one event of amount 3. Slots with
	 * a null ID are skipped. isCrafting always ends false.
	 */
	private void emptyConfiguration(boolean removeCollectables) {
		//remove collectables
		if(removeCollectables) {
			for(CollectableDragAndDropSlot collectableDragAndDropSlot : collectableSlots) {
				if(collectableDragAndDropSlot.getCollectableID() == null) continue;
				if(collectableDragAndDropSlot.getCount() > 0) {
					CraftPopupCollectableRemovedEvent craftPopupCollectableRemovedEvent = Sandship.API().Events().obtainFreeEvent(CraftPopupCollectableRemovedEvent.class);
					craftPopupCollectableRemovedEvent.setAmount(collectableDragAndDropSlot.getCount());
					craftPopupCollectableRemovedEvent.setCollectableID(collectableDragAndDropSlot.getCollectableID());
					Sandship.API().Events().fireEvent(craftPopupCollectableRemovedEvent);
				}
			}
		}

		// The reset runs for every slot whatever the flag is, so passing false only suppresses the
		// events.
		for(CollectableDragAndDropSlot collectableDragAndDropSlot: collectableSlots) collectableDragAndDropSlot.resetData();
		for(ConsumableSlot consumableSlot: consumableSlots) consumableSlot.resetData();

		setCraftDisabledButtonVisible(true);
		isCrafting = false;
	}

	/**
	 * Shows just one of the stacked buttons: true shows the disabled one, false the priced craft
	 * button.
	 */
	private void setCraftDisabledButtonVisible(boolean visible) {
		craftDisabledButton.setVisible(visible);
		craftButton.setVisible(!visible);
	}

	/**
	 * Runs each time the popup opens. It re-enables the craft button that craftBooster disabled
	 * and enforces minWidth on the popup's cell. It moves the left menu container from the HUD
	 * into the popup root and registers the drag group with both the collectables page and the
	 * drag system. beginHide reverses each of these steps.
	 */
	@Override
	public void beginShow(DialogSystem parent, WidgetGroup popUpRoot) {
		super.beginShow(parent, popUpRoot);

		craftButton.enable();

		Cell<?> cell = getCell(popUp);
		if(cell.getPrefWidth() < minWidth) cell.width(minWidth);

		// leftPanel is cached here and used again by beginHide, so beginHide relies on this having
		// run first.
		leftPanel = Sandship.API().UIController().UserInterface().getHud().getLeftPanel();
		Sandship.API().UIController().UserInterface().removeLeftPanelContainer();
		popUpRoot.addActor(Sandship.API().UIController().UserInterface().getLeftMenuContainer());

		leftPanel.getCollectablesPage().registerPossibleTargets(dragAndDropTargetGroup);

		Sandship.API().DragAndDrop().registerTargetGroup(dragAndDropTargetGroup);

		coolDownItemCountWidget.setAmount(Sandship.API().Player().getCraftingProvider().getCraftCountBeforeCoolDown());
	}

	/**
	 * Undoes beginShow. It detaches the left menu container, puts it back in the HUD, switches the
	 * left panel to its boosters page, and unregisters the drag group from the page and from the
	 * drag system.
	 */
	@Override
	public void beginHide() {
		super.beginHide();
		Sandship.API().UIController().UserInterface().getLeftMenuContainer().remove();
		Sandship.API().UIController().UserInterface().addLeftPanelContainer();
		leftPanel.showBoostersPage();

		leftPanel.getCollectablesPage().unregisterPossibleTargets(dragAndDropTargetGroup);

		Sandship.API().DragAndDrop().unregisterTargetGroup(dragAndDropTargetGroup);
	}

	@Override
	protected void finalHideComplete() {
		super.finalHideComplete();
	}

	/**
	 * Reads the consumable config model and sets the cooldown counter's required value to the
	 * cooldown item's limit, so the counter shows crafts left against that limit.
	 */
	@Override
	protected void build() {
		ConsumableConfigModel consumableConfigModel = (ConsumableConfigModel) Sandship.API().Components().modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
		ItemWithCoolDownExpiry coolDownExpiry = consumableConfigModel.getItemWithCoolDownExpiry();
		coolDownItemCountWidget.setRequired(coolDownExpiry.getLimit());
	}

	/**
	 * Turns a fixed width of 990 into a fraction of the stage width; a stage 1980 wide gives 0.5.
	 * The height method does the same with 868, giving 0.5 on a stage 1736 high.
	 */
	@Override
	protected float getWidthPercent() {
		return (990f)/Sandship.API().UIController().UserInterface().getStage().getWidth();
	}

	@Override
	protected float getHeightPercent() {
		return (868f)/Sandship.API().UIController().UserInterface().getStage().getHeight();
	}

	/**
	 * The filter limits this handler to permanent-warehouse material changes. If any occupied slot
	 * holds the changed material, the whole configuration is cleared with removal events. After
	 * that, while the popup is shown, a change to Everstone refreshes the price button.
	 */
	@EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
	public void onMaterialChangeEvent(MaterialChangeEvent event) {
		for(CollectableDragAndDropSlot collectableDragAndDropSlot : collectableSlots) {
			ComponentID materialID = event.getMaterialId();
			// An occupied slot always has a non-null ID: configureItem sets one whenever the count
			// rises, and resetData clears it only together with count 0.
			if(collectableDragAndDropSlot.getCount() != 0 && collectableDragAndDropSlot.getCollectableID().equals(materialID)) {
				// One match clears all three slots and ends the scan.
				emptyConfiguration(true);
				break;
			}
		}

		if(isShown()) {
			ComponentID materialID = event.getMaterialId();
			// Only Everstone changes trigger a refresh, because updatePriceValue shows the cost's
			// Everstone amount together with its affordability.
			if (materialID.equals(ComponentIDLibrary.EngineComponents.EVERSTONEEC)) {
				updatePriceValue();
			}
		}
	}


	/**
	 * Rebuilds the crafting input from the slots and updates every view that depends on it. Counts
	 * are summed per collectable ID, so slots [A×2, A×1, B×4] give {A:3, B:4}, which is passed to
	 * the crafting provider. If the total is above zero, the provider's probability map fills the
	 * booster slots, the cost is fetched again and the priced button shows. Otherwise every
	 * booster slot returns to preview and the disabled button shows.
	 */
	private void recalculateProbabilities() {
		tempCollectablesForCrafting.clear();
		currentCost.reset();
		for(int i = 0; i < collectableSlots.size; i++) {
			CollectableDragAndDropSlot collectableSlot = collectableSlots.get(i);
			ComponentID collectableID = collectableSlot.collectableID;
			if(collectableID != null) {
				int count = collectableSlot.getCount();
				// getAndIncrement starts a missing key at 0 and adds count, so repeated IDs
				// accumulate.
				tempCollectablesForCrafting.getAndIncrement(collectableID, 0, count);
			}
		}

		ICraftingProvider craftingProvider = Sandship.API().Player().getCraftingProvider();
		// The selection is set before the probability map and the cost are read from the provider
		// below.
		craftingProvider.setSelectedInputCollectables(tempCollectablesForCrafting);

		int totalCollectables = 0;
		for(ObjectIntMap.Entry selectedCollectable: tempCollectablesForCrafting) {
			totalCollectables += selectedCollectable.value;
		}
		if(totalCollectables > 0) {
			ObjectFloatMap<ComponentID> consumablesProbabilitiesMap = Sandship.API().Player().getCraftingProvider().getConsumablesProbabilitiesMap();
			Array<ComponentID> sortedByValue = ComponentSortingUtils.getSortedByValue(consumablesProbabilitiesMap);
			// Records how many booster slots are about to be filled, for onCraftResult.
			consumableCount = consumablesProbabilitiesMap.size;

			// Clears every booster slot without the preview call first, so when the map shrinks,
			// slots past its new size show the default label.
			for(int i = 0; i < consumableSlots.size; i++) {
				ConsumableSlot consumableSlot = consumableSlots.get(i);
				consumableSlot.resetDataNoPreview();
			}

			// The i-th ID from getSortedByValue goes into booster slot i, so that sort order sets
			// the display order from left to right.
			for(int i = 0; i < sortedByValue.size; i++) {
				ComponentID key = sortedByValue.get(i);
				float probability = consumablesProbabilitiesMap.get(key, 0);
				logger.info("Probability: " + key + " " + probability);
				ConsumableSlot slot = consumableSlots.get(i);
				slot.setTargetProbability(key, probability);
				slot.getConsumableImage().highLight();
			}

			setCraftDisabledButtonVisible(false);
			// currentCost was reset at the top and is refilled only on this branch, just before
			// updatePriceValue reads it.
			Sandship.API().Player().getCraftingProvider().getCurrentCost(currentCost);
			updatePriceValue();
			Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.HOLO_DISPLAY_UPDATE);
		} else {
			for(ConsumableSlot consumableSlot: consumableSlots) consumableSlot.resetData();
			setCraftDisabledButtonVisible(true);
		}
	}

	/**
	 * Shows on the craft button the cost's Everstone amount and whether the permanent warehouse
	 * can afford the whole currentCost. It uses currentCost as last filled and does not ask the
	 * provider again.
	 */
	private void updatePriceValue() {
		boolean purchasable = Sandship.API().Player().getWarehouse().canAfford(currentCost, WarehouseType.PERMANENT);
		craftButton.updatePriceValue(this.currentCost.getNewComponentsRequired().get(ComponentIDLibrary.EngineComponents.EVERSTONEEC), true, purchasable);
	}


	@Override
	protected float getCenterPositionXRelative() {
		return 0.6f;
	}

	/**
	 * One drop slot that holds either nothing (ID null, count 0) or a single collectable ID with a
	 * count from 1 to 5. Drops and consumable clicks go through configureItem, and a click on the
	 * slot removes one item. Each change fires added or removed events and calls back into the
	 * popup's recalculateProbabilities.
	 */
	public static class CollectableDragAndDropSlot extends Table implements DragAndDropTarget {

		private ComponentID collectableID;
		private Vector2 tempCoords = new Vector2();
		private int count = 0;
		private final int slotIndex;
		CraftConsumablePopup craftConsumablePopup;
		private final Table slotEmptyImageTable;
		private ItemsLibrary.WarehouseCollectibleItemWidget collectableItemWidget;
		private Table slotBG;
		private Image whiteBgNotFocused;
		private Image whiteBgFocused;
		private Table slot;
		/**
		 * The slot's content cell, switched between the faded empty icon and the collectable
		 * widget.
		 */
		private final Cell slotCell;
		private final WidgetsLibrary.UniversalAmountWidget amountTextWidget;
		/**
		 * Saves the amount widget's starting colour so it can be restored after configureItem
		 * tints it orange when the cap is hit.
		 */
		private final Color amountDefaultColour = new Color();
		private final DragAndDropTargetGroup dragAndDropTargetGroup;

		public int getSlotIndex() {
			return slotIndex;
		}

		/**
		 * Adds a small dark brown block on top, then stacks the focus background, the content cell
		 * and a bottom-right counter out of 5. The collectable widget is created once and later
		 * only re-pointed through setImageFromCollectable.
		 */
		public CollectableDragAndDropSlot(CraftConsumablePopup craftConsumablePopup, int slotIndex) {
			this.slotIndex = slotIndex;
			this.craftConsumablePopup = craftConsumablePopup;

			slotEmptyImageTable = new Table();
			Image emptyImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_COLLECTABLES_BIG));
			emptyImage.getColor().a = 0.1f;
			emptyImage.setScaling(Scaling.fit);
			slotEmptyImageTable.add(emptyImage).pad(35, 27, 35, 27);

			collectableItemWidget = ItemsLibrary.WAREHOUSE_COLLECTABLE(ComponentIDLibrary.EngineComponents.ALGAEEC, WarehouseType.PERMANENT);
			collectableItemWidget.setBackground((Drawable) null);
			Table bPart = new TableWithPrefSize<>();
			bPart.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.MainUIColour.DARK_BROWN));
			add(bPart).size(29f, 40f).row();

			slotBG = new Table();
			whiteBgNotFocused = new Image(BaseComponentProvider
					.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			whiteBgFocused = new Image(BaseComponentProvider
					.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));

			slotBG.setBackground(BaseComponentProvider
					.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.DARK_BROWN));
			slotBG.add(whiteBgNotFocused).pad(9).grow();

			slot = new Table();
			slotCell = slot.add().grow().pad(17);
			slotCell.setActor(slotEmptyImageTable);

			TableWithPrefSize<?> amountTable = new TableWithPrefSize<>();
			amountTable.setPrefSize(232, 232);
			amountTextWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM_NO_COLORING();
			amountDefaultColour.set(amountTextWidget.getColor());
			amountTable.add(amountTextWidget).bottom().right().expand();

			stack(slotBG, slot, amountTable);
			amountTextWidget.setRequired(5);
			amountTextWidget.setAmount(0);

			// Takes the popup's shared group, so getGroupingTarget returns the same group for
			// every slot.
			dragAndDropTargetGroup = craftConsumablePopup.dragAndDropTargetGroup;

			// Removes one item per click and fires a removal event of amount 1. A×3 becomes A×2
			// and keeps its widget; A×1 becomes empty, which iterates the provider's public seed,
			// resets the slot and plays the remove sound. A click on an empty slot does nothing.
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					if(count == 0) return;
					count--;
					// Restores the normal colour, since after a removal the slot is below the cap
					// again.
					amountTextWidget.getColor().set(amountDefaultColour);
					CraftPopupCollectableRemovedEvent craftPopupCollectableRemovedEvent = Sandship.API().Events().obtainFreeEvent(CraftPopupCollectableRemovedEvent.class);
					craftPopupCollectableRemovedEvent.setCollectableID(collectableID);
					craftPopupCollectableRemovedEvent.setAmount(1);
					Sandship.API().Events().fireEvent(craftPopupCollectableRemovedEvent);
					if(count <= 0) {
						Sandship.API().Player().getCraftingProvider().iteratePublicSeed();
						resetData();
						Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.ITEM_REMOVE);
					} else {
						slotCell.setActor(collectableItemWidget);
					}

					craftConsumablePopup.recalculateProbabilities();
					amountTextWidget.setAmount(count);
				}
			});
		}

		public int getCount() {
			return count;
		}

		public ComponentID getCollectableID() {
			return collectableID;
		}

		public ItemsLibrary.WarehouseCollectibleItemWidget getCollectableItemWidget() {
			return collectableItemWidget;
		}

		/**
		 * Adds one ingredientID to the slot. The same ID raises the count up to 5; a sixth add
		 * keeps 5, tints the counter orange and fires no event. A different ID, including any ID
		 * on an empty slot, iterates the seed and replaces the contents. For example, dropping B
		 * on A×3 fires "removed A, amount 3", then "added B, amount 1", and the count restarts at
		 * 1. Every path then refreshes the widget, the probabilities and the counter.
		 */
		public void configureItem(ComponentID ingredientID) {
			if(ingredientID.equals(collectableID)) {
				count++;
				if(count > 5) {
					count = 5;
					amountTextWidget.getColor().set(Palette.MainUIColour.ORANGE.getColourValue());
				} else {
					CraftPopupCollectableAddedEvent craftPopupCollectableAddedEvent = Sandship.API().Events().obtainFreeEvent(CraftPopupCollectableAddedEvent.class);
					craftPopupCollectableAddedEvent.setCollectableID(collectableID);
					craftPopupCollectableAddedEvent.setAmount(1);
					Sandship.API().Events().fireEvent(craftPopupCollectableAddedEvent);
				}
			} else {
				Sandship.API().Player().getCraftingProvider().iteratePublicSeed();
				// An empty slot has nothing to report, so the removal event fires only when an ID
				// with a positive count is being replaced.
				if (collectableID != null && count > 0) {
					CraftPopupCollectableRemovedEvent craftPopupCollectableRemovedEvent = Sandship.API().Events().obtainFreeEvent(CraftPopupCollectableRemovedEvent.class);
					craftPopupCollectableRemovedEvent.setCollectableID(collectableID);
					craftPopupCollectableRemovedEvent.setAmount(count);
					Sandship.API().Events().fireEvent(craftPopupCollectableRemovedEvent);
				}

				count = 1;
				amountTextWidget.getColor().set(amountDefaultColour);
				collectableID = ingredientID;
				CraftPopupCollectableAddedEvent craftPopupCollectableAddedEvent = Sandship.API().Events().obtainFreeEvent(CraftPopupCollectableAddedEvent.class);
				craftPopupCollectableAddedEvent.setCollectableID(collectableID);
				craftPopupCollectableAddedEvent.setAmount(1);
				Sandship.API().Events().fireEvent(craftPopupCollectableAddedEvent);
			}
			collectableItemWidget.setImageFromCollectable(collectableID);
			craftConsumablePopup.recalculateProbabilities();
			amountTextWidget.setAmount(count);
			slotCell.setActor(collectableItemWidget);
		}

		@Override
		public void getPosition(Position targetPosition) {
			tempCoords.setZero();
			Vector2 localCords = localToStageCoordinates(tempCoords);
			tempCoords = localCords;
			targetPosition.set(localCords.x, localCords.y);
		}

		@Override
		public void getSize(Size targetSize) {
			targetSize.set(getWidth(), getHeight());
		}


		@Override
		public void onDrop(DragAndDropSource source, DragSourceData data) {
			// The drag source's data is cast to ComponentID, so sources carrying any other type
			// fail here.
			configureItem((ComponentID) source.getData());
			Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.ITEM_DROP);
		}

		/**
		 * Switches to the brighter background while a source is being dragged, marking the slot as
		 * a target; onSourceStopDrag switches it back.
		 */
		@Override
		public <T> void onSourceStartDrag() {
			slotBG.clear();
			slotBG.add(whiteBgFocused).pad(9).grow();
		}

		@Override
		public <T> void onSourceStopDrag() {
			slotBG.clear();
			slotBG.add(whiteBgNotFocused).pad(9).grow();
		}

		@Override
		public <T> void overTargetEnter(DragAndDropSource<T> source, DragSourceData data) {

		}

		@Override
		public <T> void overTargetExit() {

		}

		@Override
		public DragAndDropTargetGroup getGroupingTarget() {
			return dragAndDropTargetGroup;
		}

		/**
		 * Empties the slot: count 0, ID null, counter colour restored, widget image cleared and
		 * the empty icon shown. It fires no events, so callers that need removal events send them
		 * first.
		 */
		public void resetData() {
			count = 0;
			collectableID = null;
			amountTextWidget.getColor().set(amountDefaultColour);
			collectableItemWidget.setImageFromCollectable(null);
			slotCell.setActor(slotEmptyImageTable);
			amountTextWidget.setAmount(count);
		}

		@Override
		public int getAmountDragDropTargetRequires() {
			return -1;
		}
	}


	/**
	 * One booster result cell. It shows either a preview image with a faded "0%" label, or a
	 * specific consumable's image with its probability coloured by rarity. A click opens the
	 * booster info dialog only after a consumable has been set.
	 */
	public static class ConsumableSlot extends TableWithPrefSize<ConsumableSlot> {

		private ConsumableModel consumableModel;
		private ItemsLibrary.ConsumableImage consumableImage;
		private ItemsLibrary.ConsumablePreviewImage consumablePreviewImage;
		private InternationalLabel probabilityLabel;
		private InternationalLabel defaultProbabilityLabel;
		private Cell<? extends Table> imageCell;
		private Cell<InternationalLabel> probabilityCell;

		public ItemsLibrary.ConsumableImage getConsumableImage() {
			return consumableImage;
		}

		ConsumableSlot () {
			setTouchable(Touchable.enabled);
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.MainUIColour.BLACK));
			consumableImage = new ItemsLibrary.ConsumableImage();
			consumablePreviewImage = new ItemsLibrary.ConsumablePreviewImage();
			probabilityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.FLOAT_PROBABILITY_PERCENT_VALUE, 0f);
			defaultProbabilityLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "0%");
			defaultProbabilityLabel.getColor().a = 0.6f;

			imageCell = add(consumablePreviewImage).pad(10).grow();
			row();
			probabilityCell = add(defaultProbabilityLabel).padBottom(10);

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					if(consumableModel != null) {
						Sandship.API().UIController().Dialogs().showBoosterInfoDialog(consumableModel);
					}
				}
			});
		}

		/**
		 * Factory the popup uses; it fixes the preferred size at 166×214.
		 */
		public static ConsumableSlot MAKE() {
			ConsumableSlot consumableSlot = new ConsumableSlot();
			consumableSlot.setPrefSize(166, 214);
			return consumableSlot;
		}

		/**
		 * Returns the slot to the preview state and also calls preview() on the preview image;
		 * recalculateProbabilities uses resetDataNoPreview instead when it is about to refill the
		 * slots.
		 */
		public void resetData() {
			imageCell.setActor(consumablePreviewImage);
			probabilityCell.setActor(defaultProbabilityLabel);
			consumablePreviewImage.preview();
			consumableModel = null;
		}

		/**
		 * Same as resetData but without the preview() call.
		 */
		public void resetDataNoPreview() {
			imageCell.setActor(consumablePreviewImage);
			probabilityCell.setActor(defaultProbabilityLabel);
			consumableModel = null;
		}

		/**
		 * Switches the slot to the real image and the probability label, and looks up the
		 * consumable's model, which also turns on the click info dialog. It then sets the
		 * percentage, the rarity colour and the icon, with the duration display hidden.
		 */
		public void setTargetProbability(ComponentID consumableID, float probability) {
			imageCell.setActor(consumableImage);
			probabilityCell.setActor(probabilityLabel);

			consumableModel = (ConsumableModel) Sandship.API().Components().modelReference(consumableID);
			probabilityLabel.updateParamObject(probability, 0);
			probabilityLabel.setFontColor(consumableModel.getRarity().getColour());

			Drawable iconDrawable = BaseComponentProvider.obtainIcon(consumableModel.getUiIcon());

			consumableImage.updateData(consumableModel.getRarity(), iconDrawable, consumableModel.getDurationMillis());
			consumableImage.setDurationVisibility(false);
		}
	}

}

package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.pages.AbstractComponentPage;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BlueprintsUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.events.ui.InventoryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryLoreItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

public class ItemsLibrary {

	/**
	 * Private constructor, so instances come only from the factory methods in ItemsLibrary.
	 */
	public static class GlossaryRecipeDeviceWidget extends ComponentIDItemWidget<GlossaryRecipeDeviceWidget> {

		private GlossaryRecipeDeviceWidget() {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		/**
		 * The model is cast to NetworkItemModel, so the id must name a device. Any other model
		 * throws ClassCastException here.
		 */
		public void update(ComponentID id, float durationSeconds) {
			EngineComponent deviceComponent = Sandship.API().Components().engineReference(id);
			setImage(((NetworkItemModel) deviceComponent.modelComponent).getUiIcon());
			setTitle(((NetworkItemModel) deviceComponent.modelComponent).getDisplayName());
			// Seconds are converted to milliseconds and the cast truncates. For example, 2.5 s
			// gives 2500 ms and 0.0015 s gives 1 ms.
			setTimeMilli((long) (durationSeconds * 1000.0F));
			setComponentID(id);
		}

		@Override
		protected void configureEvent(ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			// Selecting an item from a glossary page keeps the navigation history, so the user can
			// go back to the page they came from.
			event.setKeepNavigationHistory(true);
		}
	}

	/**
	 * Private constructor, so instances come only from GLOSSARY_CAN_PRODUCE.
	 */
	public static class GlossaryCanProduceItemWidget extends ComponentIDItemWidget<GlossaryCanProduceItemWidget> {

		private GlossaryCanProduceItemWidget() {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		protected void configureEvent(ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}

		@Override
		public GlossaryCanProduceItemWidget setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
			return super.setStateAndLayout(state);
		}
	}

	/**
	 * Private constructor, so instances come only from GLOSSARY_DEVICE_COST_ITEM.
	 */
	public static class GlossaryDeviceCostItem extends ComponentIDItemWidget<GlossaryDeviceCostItem> {

		private GlossaryDeviceCostItem() {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		protected GlossaryDeviceCostItem setAmount(int amount) {
			return super.setAmount(amount);
		}

		@Override
		protected void configureEvent(ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}
	}

	/**
	 * Private constructor, so instances come only from SUB_QUEST_ITEM_WIDGET.
	 */
	public static class SubQuestItemWidget extends ComponentIDItemWidget<SubQuestItemWidget> {

		private SubQuestItemWidget() {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		public SubQuestItemWidget setAmount(int amount) {
			return super.setAmount(amount);
		}

		@Override
		public SubQuestItemWidget setRequired(int required) {
			return super.setRequired(required);
		}

		@Override
		protected SubQuestItemWidget setImage(UIResourceDescriptor descriptor) {
			return super.setImage(descriptor);
		}

		@Override
		protected SubQuestItemWidget setBackgroundDrawable(Drawable drawable) {
			return super.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Returns the display title for a research unlock. The result is null for unlock types not
	 * listed here and for a CapacityIncrease whose capacity type has no case.
	 */
	public static InternationalString getResearchTitle(ResearchUnlock unlock) {
		InternationalString title = null;
		if (unlock instanceof DeviceUnlock) {
			DeviceUnlock unlockDevice = (DeviceUnlock) unlock;
			EngineComponent deviceComponent = Sandship.API().Components().engineReference(unlockDevice.getDeviceId());
			title = ((NetworkItemModel) deviceComponent.modelComponent).getDisplayName();
		} else if (unlock instanceof MaterialUnlock) {
			MaterialUnlock unlockResearch = (MaterialUnlock) unlock;
			EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(unlockResearch.getMaterialId());
			title = materialComponent.getModelComponent().getDisplayName();
		} else if (unlock instanceof RecipeUnlock) {
			RecipeUnlock unlockRecipe = (RecipeUnlock) unlock;
			// A recipe unlock is titled after its first output material. Array.first() throws
			// IllegalStateException if the recipe has no outputs.
			Array<CompositeMaterialRequirement> outputs = Sandship.API().Components().Recipes().getOutputItems(unlockRecipe.getRecipeId());
			EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(outputs.first().material);
			// An ink material that has InkMetaData is named by its ink colour rather than by the
			// model's display name. Ink without metadata falls back to the display name.
			if (materialComponent.getModelComponent() instanceof InkMaterial && ((InkMetaData) materialComponent.getComponentID().getMetaData()) != null) {
				InkMetaData metaData = (InkMetaData) materialComponent.getComponentID().getMetaData();
				title = InkColour.getStringForId(metaData.getId());
			} else {
				title = materialComponent.getModelComponent().getDisplayName();
			}
		} else if (unlock instanceof BuildingUnlock) {
			BuildingUnlock buildingUnlock = (BuildingUnlock) unlock;
			EngineComponent buildingComponent = Sandship.API().Components().engineReference(buildingUnlock.getBuildingId());
			title = ((BuildingModel) buildingComponent.modelComponent).getDisplayName();
		} else if (unlock instanceof BlueprintsUnlock) {
			title = new InternationalString(I18NKeys.RESEARCH_UNLOCK_BLUEPRINTS);
		} else if (unlock instanceof CapacityIncrease) {
			CapacityIncrease capacityIncrease = (CapacityIncrease) unlock;
			switch (capacityIncrease.getCapacityType()) {
				case WAREHOUSE:
					title = new InternationalString(I18NKeys.RESEARCH_UNLOCK_INTRANSIT_CAP);
					break;
				case SUBSTANCE:
					title = new InternationalString(I18NKeys.RESEARCH_UNLOCK_SUBSTANCE_CAP);
					break;
				case COIN:
					title = new InternationalString(I18NKeys.RESEARCH_UNLOCK_CREDIT_CAP);
					break;
			}
		}
		return title;
	}

	/**
	 * Builds a research requirement tile. The amount shown equals the required amount, not the
	 * stock held. The tile is checked only when permanent warehouse stock is at least
	 * amountRequired.
	 */
	public static RequiredItemWidget RESEARCH_REQUIREMENT(ComponentID id, int amountRequired) {
		EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(id);
		MaterialModel materialModel = materialComponent.getModelComponent();
		RequiredItemWidget widget = new RequiredItemWidget();
		widget.setComponentID(id);
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));
		widget.setTitle(materialModel.getDisplayName());
		// Collectibles use the model's own UI icon. Every other material uses the drawable
		// resolved from its component ID.
		if (materialComponent.getModelComponent().getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
			widget.setImage(materialModel.getUiIcon());
		} else {
			widget.setImage(Sandship.API().UIResources().getDrawableForComponentID(id, Sandship.API().Components(), false));
		}
		widget.setImagePadding(50);
		// Only PERMANENT warehouse stock counts toward the requirement.
		int allMaterialAmountInsideWarehouse = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.PERMANENT);
		widget.setAmount(amountRequired);
		widget.setRequired(amountRequired);
		if (amountRequired <= allMaterialAmountInsideWarehouse) {
			widget.setChecked(true);
		}
		widget.setPrefSize(232, 232);
		// For collectibles the normal selection event is turned off. A click instead switches the
		// HUD to the contracts menu and opens the contracts dialog.
		if (materialModel.getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
			widget.setFireEvent(false);
			widget.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);
					Sandship.API().UIController().Dialogs().showContractsDialog();
				}
			});
		}
		return widget;
	}

	public static MaterialSelectorItemWidget SELECTOR_ITEM(int size, ComponentID id) {
		MaterialSelectorItemWidget widget = new MaterialSelectorItemWidget();
		widget.setComponentID(id);
		// The title is set from the component ID itself.
		widget.setTitle(id);
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		widget.setPrefSize(size, size);
		widget.setImagePadding(17, 38, 17, 10);
		widget.setFireEvent(false);
		return widget;
	}

	public static MaterialSelectorItemWidget MATERIAL_ICON_ITEM(int size, ComponentID id) {
		MaterialSelectorItemWidget widget = new MaterialSelectorItemWidget();
		widget.setComponentID(id);
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));
		widget.setPrefSize(size, size);
		widget.setImagePadding(3);
		widget.makeHighlightable();
		// Selector and icon items do not fire the selection event. Callers handle clicks
		// themselves.
		widget.setFireEvent(false);
		return widget;
	}

	public static SubQuestListItemWidget SUB_QUEST_LIST_ITEM() {
		SubQuestListItemWidget widget = new SubQuestListItemWidget();
		return widget;
	}

	public static GlossaryDeviceCostItem GLOSSARY_DEVICE_COST_ITEM(EngineComponent<MaterialModel, MaterialView> materialComponent, int amount) {
		GlossaryDeviceCostItem widget = new GlossaryDeviceCostItem();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		widget.setImage(Sandship.API().UIResources().getDrawable(materialComponent, false));
		widget.setAmount(amount);
		widget.setPrefSize(128, 128);
		widget.setComponentID(materialComponent.getComponentID());
		return widget;
	}

	public static GlossaryDetailItemWidget GLOSSARY_DETAIL_ITEM(ComponentID id) {
		GlossaryDetailItemWidget widget = new GlossaryDetailItemWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		// A null id is allowed. The widget then skips update() and keeps a null component ID, but
		// still gets its info flag and size.
		if (id != null) {
			widget.update(id);
		}
		widget.setInfo(true);
		widget.setPrefSize(232, 232);
		widget.setComponentID(id);
		return widget;
	}

	public static GlossaryCanProduceItemWidget GLOSSARY_CAN_PRODUCE(ComponentID id) {
		EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(id);
		GlossaryCanProduceItemWidget widget = new GlossaryCanProduceItemWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));
		widget.setImage(Sandship.API().UIResources().getDrawable(materialComponent, false));

		// The item is shown as LOCKED while its raw material is not unlocked in the player's
		// warehouse.
		if (!Sandship.API().Player().getWarehouse().isRawMaterialUnlocked(materialComponent.getComponentID())) {
			widget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.LOCKED);
		}

		final Table table = new Table();

		InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.RECIPE);
		InternationalLabel titleTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
		titleTextLabel.setEllipsis(true);
		// Parameter 0 of the mapper label is set to this material's ID, so the label names the
		// material this widget shows.
		titleTextLabel.updateParamObject(materialComponent.getComponentID(), 0);

		table.add(titleLabel).growX().top().row();
		// The width of 203 matches the width given to the whole table below. This keeps the
		// ellipsis point the same as the column.
		table.add(titleTextLabel).width(203).growX().top();

		widget.add(table).width(203).expandY().padTop(4).top().padRight(5);

		widget.setComponentID(id);
		widget.setPrefSize(309, 104);
		return widget;
	}

	public static GlossaryRecipeMaterialWidget GLOSSARY_RECIPE_MATERIAL() {
		GlossaryRecipeMaterialWidget widget = new GlossaryRecipeMaterialWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		widget.setPrefSize(104, 104);
		return widget;
	}

	public static GlossaryRecipeDeviceWidget GLOSSARY_RECIPE_DEVICE() {
		GlossaryRecipeDeviceWidget widget = new GlossaryRecipeDeviceWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));
		widget.setPrefSize(256, 344);
		return widget;
	}

	/**
	 * The reward tile for a single material never shows a capacity: capacity is 0 and showCapacity
	 * is false.
	 */
	public static ResearchRewardUnlockItemWidget RECIPE_REWARD_UNLOCK(ComponentID materialComponent) {

		I18NKeys title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_MATERIAL;

		EngineComponent<MaterialModel, MaterialView> perkMaterialModelComponent = Sandship.API().Components().
				engineReference(materialComponent);

		InternationalString perkName;
		// This applies the same ink naming rule as getResearchTitle: ink with metadata is named by
		// its colour.
		if (perkMaterialModelComponent.getModelComponent() instanceof InkMaterial && ((InkMetaData) perkMaterialModelComponent.getComponentID().getMetaData()) != null) {
			InkMetaData metaData = (InkMetaData) perkMaterialModelComponent.getComponentID().getMetaData();
			perkName = InkColour.getStringForId(metaData.getId());
		} else {
			perkName = perkMaterialModelComponent.getModelComponent().getDisplayName();
		}

		Drawable icon = Sandship.API().UIResources().getDrawableForComponentID(materialComponent,
				Sandship.API().Components(), false);
		ResearchRewardUnlockItemWidget item = new ResearchRewardUnlockItemWidget(title, perkName, icon, 0, false);

		item.setPrefSize(400, 566);

		return item;
	}

	/**
	 * Builds the reward tile for any research unlock. The perk name comes from getResearchTitle,
	 * so it can be null for unhandled unlock types.
	 */
	public static ResearchRewardUnlockItemWidget RESEARCH_REWARD_UNLOCK(ResearchUnlock unlock) {
		boolean showCapacity = false;
		int capacity = 0;
		I18NKeys title;

		if (unlock instanceof CapacityIncrease) {
			showCapacity = true;
			title = I18NKeys.SHIP_NAME;
			capacity = ((CapacityIncrease) unlock).newCapacity;
		} else if (unlock instanceof DeviceUnlock) {
			// Device unlocks set showCapacity but leave capacity at 0. Only CapacityIncrease
			// supplies a value.
			showCapacity = true;
			title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_DEVICE;
		} else if (unlock instanceof MaterialUnlock) {
			title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_MATERIAL;
		} else if (unlock instanceof RecipeUnlock) {
			title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_MATERIAL;
		} else {
			title = I18NKeys.SHIP_NAME;
		}

		InternationalString perkName = getResearchTitle(unlock);

		ResearchRewardUnlockItemWidget item;
		// Recipe unlocks take their icon from the first output material, so an empty output list
		// throws here. All other unlocks use the unlock's own uiIcon.
		if (unlock instanceof RecipeUnlock) {

			RecipeUnlock recipeUnlock = (RecipeUnlock) unlock;
			Array<CompositeMaterialRequirement> outputItems = Sandship.API().Components().Recipes().getOutputItems(recipeUnlock.getRecipeId());
			Drawable icon = Sandship.API().UIResources().getDrawableForComponentID(outputItems.first().material,
					Sandship.API().Components(), false);
			item = new ResearchRewardUnlockItemWidget(title, perkName, icon, capacity, showCapacity);

		} else {
			Drawable icon = Sandship.API().UIResources().getDrawable(unlock.uiIcon);
			item = new ResearchRewardUnlockItemWidget(title, perkName, icon, capacity, showCapacity);
		}

		item.setPrefSize(400, 566);
		// The extra image padding applies only when a positive capacity is shown, which in
		// practice means a CapacityIncrease with newCapacity above 0.
		if (capacity > 0) {
			item.setImagePadding(50);
		}
		return item;
	}

	public static SlotContractWidget SLOT_CONTRACT() {
		SlotContractWidget contractWidget = new SlotContractWidget();
		contractWidget.setPrefSize(610, 864);
		return contractWidget;
	}

	public static GlossaryUniversalItemWidget GLOSSARY_UNIVERSAL_ITEM(ComponentID id) {
		GlossaryUniversalItemWidget widget = new GlossaryUniversalItemWidget();
		widget.setComponentID(id);
		widget.setPrefSize(AbstractComponentPage.WIDGET_WIDTH, AbstractComponentPage.WIDGET_HEIGHT);
		// Padding depends on the referenced component. A ConsumableModel gets 56. Other model
		// components keep the default. Anything that is not a ModelComponent, including a null
		// reference, gets 8.
		Component componentReference = Sandship.API().Components().getReferenceLazy(id);
		if (componentReference instanceof ModelComponent) {
			ModelComponent modelComponent = (ModelComponent) componentReference;
			if (modelComponent instanceof ConsumableModel) {
				widget.setImagePadding(56);
			}
		} else {
			widget.setImagePadding(8);
		}
		return widget;
	}

	public static GlossaryUniversalItemWidget SHOP_CHEST_UNIVERSAL_ITEM(ComponentID id) {
		GlossaryUniversalItemWidget widget = new GlossaryUniversalItemWidget();
		widget.setComponentID(id);
		widget.setPrefSize(99, 99);
		widget.setImagePadding(8, 8, 8, 8);
		return widget;
	}

	public static GlossaryUniversalItemWidget INVENTORY_UNIVERSAL_ITEM(ComponentID id, int amount) {
		// Inventory items reuse the glossary layout but post InventoryItemWidgetSelectedEvent when
		// selected.
		GlossaryUniversalItemWidget widget = GLOSSARY_UNIVERSAL_ITEM(id);
		widget.setAmount(amount);
		widget.setEventClass(InventoryItemWidgetSelectedEvent.class);
		return widget;
	}

	public static GlossaryUniversalItemWidget INVENTORY_LORE_UNIVERSAL_ITEM(ComponentID id) {
		// Lore items reuse the glossary layout but post InventoryLoreItemWidgetSelectedEvent when
		// selected.
		GlossaryUniversalItemWidget widget = GLOSSARY_UNIVERSAL_ITEM(id);
		widget.setEventClass(InventoryLoreItemWidgetSelectedEvent.class);
		return widget;
	}

	public static SubQuestItemWidget SUB_QUEST_ITEM_WIDGET() {
		SubQuestItemWidget widget = new SubQuestItemWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));
		widget.setPrefSize(184, 184);
		return widget;
	}

	public static RightPanelMaterialWidget RIGHT_PANEL_ITEM() {
		// Taken from rightPanelMaterialPool without initRightPanelItem. Any reset of the widget is
		// left to the caller.
		return rightPanelMaterialPool.obtain();
	}

	public static void FREE_RIGHT_PANEL_THROUGHPUT_ITEM(RightPanelMaterialWidget widget) {
		// This returns the widget to the throughput pool. Pass only widgets from
		// RIGHT_PANEL_THROUGHPUT_ITEM, so that widgets from RIGHT_PANEL_ITEM do not end up in this
		// pool.
		rightPanelThroughputMaterialPool.free(widget);
	}

	public static RightPanelMaterialWidget RIGHT_PANEL_THROUGHPUT_ITEM(boolean isInput) {
		RightPanelMaterialWidget widget = rightPanelThroughputMaterialPool.obtain();
		// An obtained widget may be a reused one, so it is reinitialised before the colouring mode
		// is set.
		initRightPanelItem(widget);
		if (isInput) {
			// Inputs and outputs use different colouring rules when the amount is compared with
			// its target.
			widget.amountWidget.setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT);
		} else {
			widget.amountWidget.setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);
		}
		return widget;
	}
}

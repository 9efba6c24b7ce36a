package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.MaterialUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.ui.BuildingItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.rendering.BuildingViewComponentDrawable;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.InkColour;

public class ItemsLibrary {

    /**
     * Pool of permanent-warehouse material tiles, capped by a custom threshold of 200.
     * WAREHOUSE_MATERIAL sets the warehouse type, capability, background, image, size, payload and
     * ID on every obtain, so a recycled tile shows the new item and not the one it held before.
     * Any new per-item setting has to be set there as well.
     */
    private static PoolWithBookkeeping<WarehouseMaterialItemWidget> warehouseMaterialPool = new PoolWithBookkeeping<WarehouseMaterialItemWidget>("Warehouse material pool") {
        @Override
        protected WarehouseMaterialItemWidget newObject() {
            WidgetsLibrary.UniversalAmountWidget amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
            return new WarehouseMaterialItemWidget(amountWidget, WarehouseType.PERMANENT, true);
        }
    }.setCustomThreshold(200);

    /**
     * Shared by every screen that builds right-panel material tiles. Each tile is a
     * DevicePropertiesMaterialWidget, so it reacts on touch down and not on a completed click.
     */
    private static PoolWithBookkeeping<RightPanelMaterialWidget> rightPanelMaterialPool = new PoolWithBookkeeping<RightPanelMaterialWidget>("RightPanelMaterialWidget") {
        @Override
        protected RightPanelMaterialWidget newObject() {
            WidgetsLibrary.UniversalAmountWidget amountWidget = WidgetsLibrary.UniversalAmountWidget.RIGHT_PANEL_ITEM();
            DevicePropertiesMaterialWidget item = new DevicePropertiesMaterialWidget(amountWidget);

            initRightPanelItem(item);

            return item;
        }
    }.setCustomThreshold(100);

    /**
     * Built with the throughput amount widget. It creates a plain RightPanelMaterialWidget, which
     * keeps the base class interaction listener instead of the touch-down one.
     */
    private static PoolWithBookkeeping<RightPanelMaterialWidget> rightPanelThroughputMaterialPool = new PoolWithBookkeeping<RightPanelMaterialWidget>("RightPanelMaterialWidget") {
        @Override
        protected RightPanelMaterialWidget newObject() {
            WidgetsLibrary.UniversalAmountWidget amountWidget = WidgetsLibrary.UniversalAmountWidget.RIGHT_PANEL_THROUGHPUT_ITEM(true);
            RightPanelMaterialWidget item = new RightPanelMaterialWidget(amountWidget);

            initRightPanelItem(item);

            return item;
        }
    }.setCustomThreshold(100);

    /**
     * Right-panel tile that acts as soon as the finger goes down.
     */
    public static class DevicePropertiesMaterialWidget extends RightPanelMaterialWidget {

        private DevicePropertiesMaterialWidget(WidgetsLibrary.UniversalAmountWidget amountWidget) {
            super(amountWidget);
        }

        @Override
        protected void initInteractionListener() {
            setInteractionListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    handleInteraction();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
    }

    /**
     * Research or recipe unlock tile. It can carry an extra amount label that is stacked over the
     * image.
     */
    public static class ResearchUnlockItemWidget extends ComponentIDItemWidget<ResearchUnlockItemWidget> {
        private InternationalLabel unlockAmountlabel;

        private ResearchUnlockItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        /**
         * The first call creates the label and adds its table to the stack. Later calls only
         * update the value, so calling this again never stacks a second label.
         */
        public void setUnlockAmount(int amount) {
            if(unlockAmountlabel == null) {
                unlockAmountlabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

                Table table = new Table();
                table.add(unlockAmountlabel).bottom().expand();

                stack.add(table);
            }

            unlockAmountlabel.updateParamObject(amount, 0);
        }
    }

    /**
     * Collectible tile. It is never pooled and is built with false as the third constructor
     * argument, unlike the pooled material tiles.
     */
    public static class WarehouseCollectibleItemWidget extends WarehouseMaterialItemWidget {

        private WarehouseCollectibleItemWidget(WarehouseType warehouseType) {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM(), warehouseType, false);
        }

        @Override
        public void handleInteraction () {
            // collectibles do not react to clicks
        }
    }

    /**
     * Returns a pooled tile, not a new one, so every field shown here is written again on each
     * call.
     */
    public static WarehouseMaterialItemWidget WAREHOUSE_MATERIAL(ComponentID componentID, WarehouseType type) {
        WarehouseMaterialItemWidget warehouseMaterialItemWidget = warehouseMaterialPool.obtain();

        warehouseMaterialItemWidget.setWarehouseType(type);
        warehouseMaterialItemWidget.setHasCapability(true);

        warehouseMaterialItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);

        warehouseMaterialItemWidget.setImage(drawable);

        warehouseMaterialItemWidget.setPrefSize(104, 104);
        warehouseMaterialItemWidget.setPayload(componentID);
        warehouseMaterialItemWidget.setComponentID(componentID);
        return warehouseMaterialItemWidget;
    }

    /**
     * Built fresh each time instead of taken from a pool. Events are switched off because the tile
     * only displays a cost.
     */
    public static ComponentIDItemWidget BLUEPRINT_MATERIAL_COST(ComponentID componentID, int amount) {

        ComponentIDItemWidget componentIDItemWidget = new ComponentIDItemWidget<>(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

        componentIDItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);

        componentIDItemWidget.setImage(drawable);

        componentIDItemWidget.setPrefSize(184, 184);
        componentIDItemWidget.setComponentID(componentID);
        componentIDItemWidget.setAmount(amount);
        componentIDItemWidget.setFireEvent(false);

        return componentIDItemWidget;
    }

    /**
     * A new collectible tile each call. It asks for the drawable with true where the material
     * tiles pass false.
     */
    public static WarehouseCollectibleItemWidget WAREHOUSE_COLLECTABLE(ComponentID componentID, WarehouseType type) {
        WarehouseCollectibleItemWidget warehouseMaterialItemWidget = new WarehouseCollectibleItemWidget(type);

        warehouseMaterialItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true);

        warehouseMaterialItemWidget.setImage(drawable);

        warehouseMaterialItemWidget.setPrefSize(104, 104);
        warehouseMaterialItemWidget.setPayload(componentID);
        warehouseMaterialItemWidget.setComponentID(componentID);
        return warehouseMaterialItemWidget;
    }

    /**
     * One tile per consumable model, so the amount is always 1. The payload is the model itself,
     * not its ComponentID.
     */
    public static WarehouseConsumableItemWidget WAREHOUSE_CONSUMABLE(ConsumableModel consumableModel) {

        ComponentID componentID = consumableModel.getComponentID();

        ConsumableImage consumableImage = CONSUMABLE_IMAGE(componentID);
        // The duration is hidden on warehouse tiles even though CONSUMABLE_IMAGE loads it.
        consumableImage.setDurationVisibility(false);

        WarehouseConsumableItemWidget consumableInventoryItem = new WarehouseConsumableItemWidget(consumableImage);

        consumableInventoryItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        consumableInventoryItem.setImage(consumableImage, 19f);

        consumableInventoryItem.setPrefSize(184, 184);
        consumableInventoryItem.setPayload(consumableModel);
        consumableInventoryItem.setComponentID(componentID);
        consumableInventoryItem.setAmount(1);
        return consumableInventoryItem;
    }

    /**
     * The model reference is cast to ConsumableModel, so an ID for any other kind of model throws
     * ClassCastException.
     */
    public static ConsumableImage CONSUMABLE_IMAGE(ComponentID componentID) {
        ConsumableImage consumableImage = new ConsumableImage();
        ConsumableModel componentReference = (ConsumableModel) Sandship.API().Components().modelReference(componentID);

        Drawable iconDrawable = BaseComponentProvider.obtainIcon(componentReference.getUiIcon());
        consumableImage.updateData(componentReference.getRarity(), iconDrawable, componentReference.getDurationMillis());

        return consumableImage;
    }

    /**
     * Custom building types show their UI icon. All other types get a drawable that renders the
     * building view itself, tinted with the model's colours. The payload is the whole engine
     * component, and a selection fires BuildingItemWidgetSelectedEvent.
     */
    public static WarehouseBuildingItemWidget WAREHOUSE_BUILDING(EngineComponent<BuildingModel, BuildingView> component) {
        WarehouseBuildingItemWidget buildingItemWidget = new WarehouseBuildingItemWidget();

        BuildingModel buildingModel = component.modelComponent;

        if(BuildingType.isCustom(component.getModelComponent().getBuildingStats().getBuildingType())) {
            buildingItemWidget.setImage(component.modelComponent.getUiIcon());
        } else {
            // The view component is cast to BuildingView, so the component must carry one.
            BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable = new BuildingViewComponentDrawable<>(Sandship.API().Render().getRenderingInterface(),component.modelComponent, (BuildingView) component.viewComponent);

            int primary = buildingModel.getPrimaryColor();
            int secondary = buildingModel.getSecondaryColor();
            int tertiary = buildingModel.getTertiaryColor();

            // -1 means no colour is set, so the default colours are used
            buildingDrawable.getDummyModel().setPrimaryColor(primary == -1 ? 30 : primary);
            buildingDrawable.getDummyModel().setSecondaryColor(secondary == -1 ? 17 : secondary);
            buildingDrawable.getDummyModel().setTertiaryColor(tertiary == -1 ? 17 : tertiary);

            buildingItemWidget.setBuildingDrawable(buildingDrawable);
            buildingItemWidget.setImage(buildingDrawable);
        }

        buildingItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        buildingItemWidget.setImagePadding(0,25,0,25);
        // A player-given name takes priority over the model's display name.
        if(component.getModelComponent().hasCustomName()){
            buildingItemWidget.setTitle(component.modelComponent.getBuildingName());
        } else {
            buildingItemWidget.setTitle(component.modelComponent.getDisplayName());
        }

        // Buildings with a maximum level of exactly 1 get no level label at all. Others show their
        // current level while they can still upgrade, and MAX once they cannot.
        if(component.getModelComponent().buildingStats.maxLevel != 1) {
            buildingItemWidget.addLevelLabel();
            if(component.getModelComponent().isAbleToUpgrade()) {
                buildingItemWidget.setLevel(component.modelComponent.getLevel());
            } else {
                buildingItemWidget.setMAX();
            }
        }

        buildingItemWidget.setPrefSize(232, 232);


        buildingItemWidget.setPayload(component);
        buildingItemWidget.setComponentID(component.getComponentID());

        buildingItemWidget.setEventClass(BuildingItemWidgetSelectedEvent.class);

        return buildingItemWidget;
    }

    /**
     * The model is cast to NetworkItemModel, so only device IDs are valid here. Any other model
     * throws ClassCastException.
     */
    public static WarehouseDeviceItemWidget WAREHOUSE_DEVICE(ComponentID componentID) {
        EngineComponent engineComponent = Sandship.API().Components().engineFor(componentID);

        WarehouseDeviceItemWidget deviceItem = new WarehouseDeviceItemWidget();

        NetworkItemModel modelComponent = (NetworkItemModel) engineComponent.modelComponent;

        UIResourceDescriptor icon = modelComponent.getUiIcon();

        deviceItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        deviceItem.setImage(icon);

        deviceItem.setPrefSize(184, 184);
        deviceItem.setPayload(componentID);
        deviceItem.setComponentID(componentID);
        return deviceItem;
    }

    /**
     * Every blueprint shows the generic blueprint icon. When the blueprint has an icon resource,
     * that icon is overlaid on the post-image layer. No component ID is set and the payload is
     * null.
     */
    public static WarehouseDeviceItemWidget BLUEPRINT_DEVICE(UserGameDataPacket.BlueprintData blueprint) {
        WarehouseDeviceItemWidget deviceItem = new WarehouseDeviceItemWidget();

        deviceItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        deviceItem.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT);
        deviceItem.setImagePadding(36,28,36,28);

        deviceItem.setTitle(blueprint.getName());

        ComponentID iconResourceID = blueprint.getIconResourceID();
        if(iconResourceID != null) {
            Image image = new Image(Sandship.API().UIResources()
                    .getDrawableForComponentID(iconResourceID, Sandship.API().Components(), false));
            deviceItem.addImageToPostImageLayer(image,42f);
        }

        deviceItem.setPrefSize(184, 184);
        deviceItem.setPayload(null);
        return deviceItem;
    }

    /**
     * Folder tiles have a null payload and no component ID. They carry no item, only an icon.
     */
    public static WarehouseDeviceItemWidget WAREHOUSE_TROPHY_FOLDER_OPENED() {
        WarehouseDeviceItemWidget trophyFolderOpened = new WarehouseDeviceItemWidget();

        trophyFolderOpened.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        trophyFolderOpened.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_TROPHIES, 40f);
        trophyFolderOpened.setPrefSize(184f, 184f);

        trophyFolderOpened.setPayload(null);
        return trophyFolderOpened;
    }

    public static WarehouseDeviceItemWidget WAREHOUSE_TROPHY_FOLDER() {
        WarehouseDeviceItemWidget tropnyFolder = new WarehouseDeviceItemWidget();

        tropnyFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        tropnyFolder.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_TROPHIES_CLOSED, 40f);
        tropnyFolder.setPrefSize(184f, 184f);

        tropnyFolder.setPayload(null);
        return tropnyFolder;
    }

    public static WarehouseDeviceItemWidget WAREHOUSE_BLUEPRINT_FOLDER_OPENED() {
        WarehouseDeviceItemWidget warehouseFolder = new WarehouseDeviceItemWidget();

        warehouseFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        warehouseFolder.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT_CLOSED, 40f);
        warehouseFolder.setPrefSize(184f, 184f);

        warehouseFolder.setPayload(null);
        return warehouseFolder;
    }

    public static WarehouseDeviceItemWidget WAREHOUSE_BLUEPRINT_FOLDER() {
        WarehouseDeviceItemWidget warehouseFolder = new WarehouseDeviceItemWidget();

        warehouseFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        warehouseFolder.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT_CLOSED, 40f);
        warehouseFolder.setPrefSize(184f, 184f);

        warehouseFolder.setPayload(null);
        return warehouseFolder;
    }

    public static WarehouseDeviceItemWidget WAREHOUSE_UPGRADES_FOLDER_OPENED() {
        WarehouseDeviceItemWidget storageSpaceOpened = new WarehouseDeviceItemWidget();

        storageSpaceOpened.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        storageSpaceOpened.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_EXIT_FOLDER, 40f);
        storageSpaceOpened.setPrefSize(184f, 184f);

        storageSpaceOpened.setPayload(null);
        return storageSpaceOpened;
    }

    /**
     * Uses the small materials-folder region as its background at full opacity, not the squircle
     * used by the other tiles.
     */
    public static WarehouseDeviceItemWidget WAREHOUSE_TURRET_FOLDER() {
        WarehouseDeviceItemWidget turretFolder = new WarehouseDeviceItemWidget();

        turretFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_MATERIALS_FOLDER_SMALL, Palette.Opacity.OPACITY_100));
        turretFolder.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_TURRET, 20f, 5f, 5f, 5f);
        turretFolder.setPrefSize(184f, 184f);

        turretFolder.setPayload(null);
        return turretFolder;
    }

    public static WarehouseDeviceItemWidget WAREHOUSE_ROCKET_FOLDER() {
        WarehouseDeviceItemWidget rocketFolder = new WarehouseDeviceItemWidget();

        rocketFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_MATERIALS_FOLDER_SMALL, Palette.Opacity.OPACITY_100));
        rocketFolder.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_ROCKET, 20f, 5f, 5f, 5f);
        rocketFolder.setPrefSize(184f, 184f);

        rocketFolder.setPayload(null);
        return rocketFolder;
    }

    public static WarehouseDeviceItemWidget WAREHOUSE_THUMPER_FOLDER() {
        WarehouseDeviceItemWidget thumperFolder = new WarehouseDeviceItemWidget();

        thumperFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_MATERIALS_FOLDER_SMALL, Palette.Opacity.OPACITY_100));
        thumperFolder.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_THUMPER, 20f, 5f, 5f, 5f);
        thumperFolder.setPrefSize(184f, 184f);

        thumperFolder.setPayload(null);
        return thumperFolder;
    }


    /**
     * Ink materials that carry metadata are titled by the colour id stored in that metadata. Every
     * other recipe output must be a MaterialModel, or the cast throws. A null title leaves the
     * tile without one.
     */
    public static ResearchUnlockItemWidget RECIPE_UNLOCK(ComponentID recipeID){
        ResearchUnlockItemWidget recipeItem = new ResearchUnlockItemWidget();

        recipeItem.setComponentID(recipeID);
        recipeItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));


        // The image comes from the ComponentID, metadata included, so each ink colour gets its own
        // drawable.
        recipeItem.setImage(recipeItem.getComponentID(), 0f);


        recipeItem.setPrefSize(232, 232);

        InternationalString title;

        EngineComponent engineComponent = Sandship.API().Components().engineReference(recipeID);
        if (engineComponent.modelComponent instanceof InkMaterial && recipeID.getMetaData() != null) {

            InkMetaData metaData = (InkMetaData) recipeID.getMetaData();

            title = InkColour.getStringForId(metaData.getId());
        } else {
            title = ((MaterialModel)engineComponent.modelComponent).getDisplayName();
        }

        if(title != null) {
            recipeItem.setTitle(title);
        }
        return recipeItem;
    }


    /**
     * Picks the component ID according to the unlock type. Types not listed here, such as
     * CapacityIncrease, leave the ID unset and rely on the research UI icon alone.
     */
    public static ResearchUnlockItemWidget RESEARCH_UNLOCK(ResearchUnlock research) {
        ResearchUnlockItemWidget researchUnlockItem = new ResearchUnlockItemWidget();

        if(research instanceof DeviceUnlock) {
            researchUnlockItem.setComponentID(((DeviceUnlock) research).getDeviceId());
        } else if(research instanceof MaterialUnlock) {
            researchUnlockItem.setComponentID(((MaterialUnlock) research).getMaterialId());
        } else if(research instanceof RecipeUnlock) {
            RecipeUnlock model = (RecipeUnlock) research;
            // a recipe unlock shows the recipe's first output material
            researchUnlockItem.setComponentID(((CompositeMaterialRequirement) Sandship.API().Components().Recipes()
                    .getOutputItems(model.getRecipeId()).first()).material);
        } else if(research instanceof BuildingUnlock) {
            researchUnlockItem.setComponentID(((BuildingUnlock) research).getBuildingId());
        }

        researchUnlockItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));

        // Recipe unlocks draw the output material's image because their component ID is that
        // material. Every other unlock uses its own research icon.
        if(research instanceof RecipeUnlock) {
            researchUnlockItem.setImage(researchUnlockItem.getComponentID(), 0f);
        } else {
            researchUnlockItem.setImage(research.getUiIcon());
        }

        researchUnlockItem.setPrefSize(232, 232);

        InternationalString title = getResearchTitle(research);

        // Capacity increases show the new capacity as a number over a smaller, padded icon.
        if(research instanceof CapacityIncrease) {
            CapacityIncrease increase = (CapacityIncrease) research;
            researchUnlockItem.setImagePadding(50);
            researchUnlockItem.setUnlockAmount(increase.getNewCapacity());
        }

        // Building unlock tiles do not fire the widget event.
        if(research instanceof BuildingUnlock) {
            researchUnlockItem.setFireEvent(false);
        }

        if(title != null) {
            researchUnlockItem.setTitle(title);
        }

        return researchUnlockItem;
    }

}

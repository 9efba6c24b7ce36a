/*
 * Builds and configures the game's item tiles: libGDX scene2d tables that show a material, device,
 * building, consumable, research unlock, quest or puzzle entry as an icon with optional overlays
 * such as an amount, a state badge, a rarity, a timer, a temperature, a favourite star and an info
 * button. The upper-case static factories create a widget, or take one from one of three shared
 * pools, then set its background, image, preferred size, payload and component ID before returning
 * it. Most tiles extend UniversalItemWidget, which stacks hidden overlay layers that setters
 * switch on. ComponentIDItemWidget adds tap handling that turns a tap into a selection event of a
 * configurable class, fired through Sandship.API().Events(). Configuration reads live player,
 * warehouse and component data through Sandship.API(), so the values shown are a snapshot taken
 * when the tile is configured or refreshed.
 */
package com.dralevia.sandship.game.ui.refactored;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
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
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.ui.refactored.pages.AbstractComponentPage;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BlueprintsUnlock;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.events.ui.InventoryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.InventoryLoreItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.events.ui.ItemWidgetSelectedEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.TooltipSystem;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.ModifierTarget;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.ui.refactored.util.HighlightTable;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.utilities.NumberUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.ui.refactored.util.RepeatableDrawable;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.runtime.components.MetaData;
import com.dralevia.sandship.runtime.components.metadatas.MaterialMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.ContainerMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderFlags;
import com.dralevia.sandship.runtime.internationalization.Translatable;
import com.dralevia.sandship.runtime.rendering.PolyBatchWithEncodingOverride;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.ui.quests.QuestUtils;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.StringParam;
import com.dralevia.sandship.runtime.events.quest.URLClickEvent;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.game.internationalization.TimeUtils;
import com.dralevia.sandship.game.ui.product.ConsumableUIProvider;
import com.dralevia.sandship.runtime.components.modelcomponents.IGlossaryModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.events.ui.GlossaryItemWidgetSelectedEvent;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropSource;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragAndDropTargetGroup;
import com.dralevia.sandship.runtime.gameactions.dragAndDrop.DragSourceData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.game.ui.refactored.util.CPUClippedImage;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchState;

/**
 * Holds only static members. Its state is the three pools below, which every caller in the process
 * shares, together with the nested widget types that the factories build.
 */
public class ItemsLibrary {

    /**
     * Reuses warehouse material tiles. newObject runs only when the pool has no free instance. The
     * PERMANENT type and the capacity-fill flag it passes are defaults that WAREHOUSE_MATERIAL
     * overwrites on every obtain.
     */
    private static PoolWithBookkeeping<WarehouseMaterialItemWidget> warehouseMaterialPool = new PoolWithBookkeeping<WarehouseMaterialItemWidget>("Warehouse material pool") {
        @Override
        protected WarehouseMaterialItemWidget newObject() {
            WidgetsLibrary.UniversalAmountWidget amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
            return new WarehouseMaterialItemWidget(amountWidget, WarehouseType.PERMANENT, true);
        }
    }.setCustomThreshold(200);

    /**
     * Hands out DevicePropertiesMaterialWidget instances through RIGHT_PANEL_ITEM, although the
     * pool is typed as RightPanelMaterialWidget. Those instances react on touch down instead of on
     * a completed click.
     */
    private static PoolWithBookkeeping<RightPanelMaterialWidget> rightPanelMaterialPool = new PoolWithBookkeeping<RightPanelMaterialWidget>("RightPanelMaterialWidget") {
        @Override
        protected RightPanelMaterialWidget newObject() {
            WidgetsLibrary.UniversalAmountWidget amountWidget = WidgetsLibrary.UniversalAmountWidget.RIGHT_PANEL_ITEM();
            DevicePropertiesMaterialWidget item = new DevicePropertiesMaterialWidget(amountWidget);

            // Runs once per created object, not on each obtain. The size, padding and background
            // set here last only until something on the widget changes them.
            initRightPanelItem(item);

            return item;
        }
    }.setCustomThreshold(100);

    /**
     * Pool behind RIGHT_PANEL_THROUGHPUT_ITEM and FREE_RIGHT_PANEL_THROUGHPUT_ITEM. Its tiles are
     * plain RightPanelMaterialWidget instances with the throughput amount style, and the input or
     * output colouring is chosen anew on each obtain.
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
     * Right-panel tile whose tap is handled on press. This lets a press register even when the
     * finger then moves, which the default listener would treat as a drag.
     */
    public static class DevicePropertiesMaterialWidget extends RightPanelMaterialWidget {

        private DevicePropertiesMaterialWidget(WidgetsLibrary.UniversalAmountWidget amountWidget) {
            super(amountWidget);
        }

        @Override
        protected void initInteractionListener() {
            // ComponentIDItemWidget's constructor calls this method and then adds whatever is
            // stored in interactionListener. Storing this listener therefore replaces the default
            // click and drag listener instead of adding a second one.
            setInteractionListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Unlike the default listener there is no 50-unit drag check here. Each press
                    // calls handleInteraction once, before the touch is released.
                    handleInteraction();
                    // Keeping ClickListener's own touchDown keeps its pressed-state tracking. It
                    // returns true when it accepts the press, which routes the rest of the touch
                    // to this listener.
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
    }

    /**
     * Tile for one research unlock. Its constructor is private, so only code inside ItemsLibrary
     * creates it. In this file that is RECIPE_UNLOCK and RESEARCH_UNLOCK, which fill in the ID,
     * image and title.
     */
    public static class ResearchUnlockItemWidget extends ComponentIDItemWidget<ResearchUnlockItemWidget> {
        /**
         * Stays null until setUpUnlockAmount's first call creates it. The null test there uses it
         * as the marker for whether the overlay table still has to be added.
         */
        private InternationalLabel unlockAmountlabel;

        private ResearchUnlockItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        /**
         * The first call creates the label and adds its table to the stack. Later calls only
         * update the value, so calling this again never stacks a second label.
         * The label is created and added to the stack on the first call only. Later calls just
         * update its value.
         */
        public void setUnlockAmount(int amount) {
            if(unlockAmountlabel == null) {
                // Built with 0 as its parameter; the updateParamObject call below writes the real
                // amount straight away.
                unlockAmountlabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

                Table table = new Table();
                // bottom() with expand() places the green amount at the bottom centre of the tile,
                // above the image layers.
                table.add(unlockAmountlabel).bottom().expand();

                // stack.add appends, so this table is drawn after every layer UniversalItemWidget
                // added, the lock layer included.
                stack.add(table);
            }

            // Index 0 is the only parameter of INTEGER_FORMATTING_VALUE as the label was built.
            // For example, setUnlockAmount(250) makes the label format 250.
            unlockAmountlabel.updateParamObject(amount, 0);
        }
    }

    /**
     * Collectible tile. It is never pooled and is built with false as the third constructor
     * argument, unlike the pooled material tiles.
     * A private constructor, so instances are made only from within ItemsLibrary. These slots have
     * no capacity fill and ignore taps, which also skips the full-warehouse check.
     */
    public static class WarehouseCollectibleItemWidget extends WarehouseMaterialItemWidget {

        /**
         * Passing false as hasCapability makes setAmount write the value through
         * setValueWithoutColor instead of the coloured capacity fill. The warehouse type is stored
         * as given.
         */
        private WarehouseCollectibleItemWidget(WarehouseType warehouseType) {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM(), warehouseType, false);
        }

        /**
         * The base click listener calls handleInteraction, so an empty override also removes the
         * click sound and the selection event that ComponentIDItemWidget would otherwise produce.
         */
        @Override
        public void handleInteraction () {
            // collectibles do not react to clicks
        }
    }

    /**
     * Takes a tile from warehouseMaterialPool, so the instance may have been used before.
     * Everything this method sets is re-set on every call. State it does not touch, such as the
     * folder flag, lock, capacity or drag target groups, is whatever the instance last held.
     */
    public static WarehouseMaterialItemWidget WAREHOUSE_MATERIAL(ComponentID componentID, WarehouseType type) {
        WarehouseMaterialItemWidget warehouseMaterialItemWidget = warehouseMaterialPool.obtain();

        warehouseMaterialItemWidget.setWarehouseType(type);
        // Re-enabled on every obtain because a previous holder may have switched the capacity fill
        // off with setHasCapability(false).
        warehouseMaterialItemWidget.setHasCapability(true);

        warehouseMaterialItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        // The last argument is false here, while WAREHOUSE_COLLECTABLE passes true for the same
        // lookup.
        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);

        warehouseMaterialItemWidget.setImage(drawable);

        // Fixed at 104 by 104; the device, consumable and blueprint factories use 184.
        warehouseMaterialItemWidget.setPrefSize(104, 104);
        // Payload and component ID hold the same ID but serve different code.
        // refreshToCurrentStatus and setFolder read the payload. Selection events and getData for
        // drag and drop read the component ID.
        warehouseMaterialItemWidget.setPayload(componentID);
        warehouseMaterialItemWidget.setComponentID(componentID);
        return warehouseMaterialItemWidget;
    }

    /**
     * Returns a new, unpooled tile that shows a material icon and the amount as a cost. Taps still
     * play the click sound but fire no selection event.
     */
    public static ComponentIDItemWidget BLUEPRINT_MATERIAL_COST(ComponentID componentID, int amount) {

        ComponentIDItemWidget componentIDItemWidget = new ComponentIDItemWidget<>(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

        componentIDItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);

        componentIDItemWidget.setImage(drawable);

        componentIDItemWidget.setPrefSize(184, 184);
        componentIDItemWidget.setComponentID(componentID);
        // The base setAmount makes the amount widget visible before writing the value, so even an
        // amount of 0 is shown on this tile.
        componentIDItemWidget.setAmount(amount);
        // Must come after setComponentID. That call runs setupFireEvent, which sets fireEvent back
        // to true for every ID apart from trophies, SUBSTANCE, COINS and ELECTRICITYMATERIALEC.
        componentIDItemWidget.setFireEvent(false);

        return componentIDItemWidget;
    }

    /**
     * Builds a new collectible tile on each call instead of using the pool. Each instance
     * registers itself as an event listener in the WarehouseMaterialItemWidget constructor.
     */
    public static WarehouseCollectibleItemWidget WAREHOUSE_COLLECTABLE(ComponentID componentID, WarehouseType type) {
        WarehouseCollectibleItemWidget warehouseMaterialItemWidget = new WarehouseCollectibleItemWidget(type);

        warehouseMaterialItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        // Passes true as the last flag, unlike the non-collectible factories above.
        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true);

        warehouseMaterialItemWidget.setImage(drawable);

        warehouseMaterialItemWidget.setPrefSize(104, 104);
        // The payload is the ID that refreshToCurrentStatus uses to read the warehouse amount for
        // the stored warehouse type.
        warehouseMaterialItemWidget.setPayload(componentID);
        warehouseMaterialItemWidget.setComponentID(componentID);
        return warehouseMaterialItemWidget;
    }

    /**
     * Builds a drag-and-drop consumable tile whose payload is the ConsumableModel itself, not an
     * ID. onDropAction and getData both work from that model.
     */
    public static WarehouseConsumableItemWidget WAREHOUSE_CONSUMABLE(ConsumableModel consumableModel) {

        ComponentID componentID = consumableModel.getComponentID();

        // CONSUMABLE_IMAGE casts the looked-up model to ConsumableModel, so the model's ID must
        // name a consumable.
        ConsumableImage consumableImage = CONSUMABLE_IMAGE(componentID);
        // The warehouse tile hides the duration text that updateData wrote, so only the icon
        // background shows.
        consumableImage.setDurationVisibility(false);

        // The same ConsumableImage is kept inside the widget. getPayloadActor later copies its
        // background drawable and size for the image that is dragged.
        WarehouseConsumableItemWidget consumableInventoryItem = new WarehouseConsumableItemWidget(consumableImage);

        consumableInventoryItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        // Goes through setImage(Table, float), which puts the ConsumableImage into the image cell
        // in place of mainImage, with 19 units of padding on every side.
        consumableInventoryItem.setImage(consumableImage, 19f);

        consumableInventoryItem.setPrefSize(184, 184);
        consumableInventoryItem.setPayload(consumableModel);
        // The override in WarehouseConsumableItemWidget only stores the ID in its own field. The
        // base ID, the fire-event setup and the glossary-visibility check are not run for
        // consumable tiles.
        consumableInventoryItem.setComponentID(componentID);
        // Fixed at 1. Because the WarehouseItemWidget setAmount hides only an amount of 0, the
        // label is visible.
        consumableInventoryItem.setAmount(1);
        return consumableInventoryItem;
    }

    /**
     * Returns a new ConsumableImage showing the consumable's rarity, icon and formatted duration.
     * modelReference must resolve to a ConsumableModel, or the cast throws ClassCastException.
     */
    public static ConsumableImage CONSUMABLE_IMAGE(ComponentID componentID) {
        ConsumableImage consumableImage = new ConsumableImage();
        ConsumableModel componentReference = (ConsumableModel) Sandship.API().Components().modelReference(componentID);

        Drawable iconDrawable = BaseComponentProvider.obtainIcon(componentReference.getUiIcon());
        // updateData formats the duration from milliseconds, stores rarity and duration for
        // highLight, and sets the icon as the content background.
        consumableImage.updateData(componentReference.getRarity(), iconDrawable, componentReference.getDurationMillis());

        return consumableImage;
    }

    /**
     * Builds a building tile. Custom building types show their UI icon. Other types render the
     * building through a BuildingViewComponentDrawable, whose dummy model takes the colours.
     */
    public static WarehouseBuildingItemWidget WAREHOUSE_BUILDING(EngineComponent<BuildingModel, BuildingView> component) {
        WarehouseBuildingItemWidget buildingItemWidget = new WarehouseBuildingItemWidget();

        BuildingModel buildingModel = component.modelComponent;

        // Custom buildings never get a buildingDrawable, so refreshToCurrentStatus skips its
        // colour step for them.
        if(BuildingType.isCustom(component.getModelComponent().getBuildingStats().getBuildingType())) {
            buildingItemWidget.setImage(component.modelComponent.getUiIcon());
        } else {
            // The drawable pairs the building's model and view with the render interface. The
            // colours below are written to its dummy model, not to the player's building.
            BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable = new BuildingViewComponentDrawable<>(Sandship.API().Render().getRenderingInterface(),component.modelComponent, component.viewComponent);

            // For example, colours (-1, 4, -1) are drawn as (30, 4, 17), because each -1 becomes
            // 30 for primary and 17 for secondary and tertiary.
            int primary = buildingModel.getPrimaryColor();
            int secondary = buildingModel.getSecondaryColor();
            int tertiary = buildingModel.getTertiaryColor();

            // -1 means no colour is set, so the default colours are used
            buildingDrawable.getDummyModel().setPrimaryColor(primary == -1 ? 30 : primary);
            buildingDrawable.getDummyModel().setSecondaryColor(secondary == -1 ? 17 : secondary);
            buildingDrawable.getDummyModel().setTertiaryColor(tertiary == -1 ? 17 : tertiary);

            buildingItemWidget.setBuildingDrawable(buildingDrawable);
            // setImage(Drawable) puts mainImage back in the image cell, showing the rendered
            // building.
            buildingItemWidget.setImage(buildingDrawable);
        }

        buildingItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        // The argument order is left, top, right, bottom, so this adds 25 units above and below
        // the image and nothing at the sides.
        buildingItemWidget.setImagePadding(0,25,0,25);
        // A name the player gave takes precedence over the model's display name.
        // refreshToCurrentStatus applies the same rule.
        if(component.getModelComponent().hasCustomName()){
            buildingItemWidget.setTitle(component.modelComponent.getBuildingName());
        } else {
            buildingItemWidget.setTitle(component.modelComponent.getDisplayName());
        }

        // A building whose maxLevel is 1 gets no level badge at all. Any other maxLevel adds one
        // showing either the current level or MAX.
        if(component.getModelComponent().buildingStats.maxLevel != 1) {
            // Has to come first: setLevel and setMAX use levelLabel and levelCell, which exist
            // only once addLevelLabel has run.
            buildingItemWidget.addLevelLabel();
            if(component.getModelComponent().isAbleToUpgrade()) {
                buildingItemWidget.setLevel(component.modelComponent.getLevel());
            } else {
                // Shown when isAbleToUpgrade is false. The badge cell's actor is swapped to the
                // MAX label.
                buildingItemWidget.setMAX();
            }
        }

        // Building tiles are 232 square, larger than the 184 device tiles.
        buildingItemWidget.setPrefSize(232, 232);


        // The payload is the whole engine component, so refreshToCurrentStatus can read the live
        // model without another lookup.
        buildingItemWidget.setPayload(component);
        buildingItemWidget.setComponentID(component.getComponentID());

        // Taps on this tile fire BuildingItemWidgetSelectedEvent instead of the default
        // GlossaryItemWidgetSelectedEvent.
        buildingItemWidget.setEventClass(BuildingItemWidgetSelectedEvent.class);

        return buildingItemWidget;
    }

    /**
     * Builds a device tile from the device model's UI icon. componentID must resolve to a
     * NetworkItemModel, or the cast throws ClassCastException.
     */
    public static WarehouseDeviceItemWidget WAREHOUSE_DEVICE(ComponentID componentID) {
        // Uses engineFor, whereas the other factories in this file use engineReference.
        EngineComponent engineComponent = Sandship.API().Components().engineFor(componentID);

        WarehouseDeviceItemWidget deviceItem = new WarehouseDeviceItemWidget();

        NetworkItemModel modelComponent = (NetworkItemModel) engineComponent.modelComponent;

        UIResourceDescriptor icon = modelComponent.getUiIcon();

        deviceItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        deviceItem.setImage(icon);

        deviceItem.setPrefSize(184, 184);
        // refreshToCurrentStatus passes this payload ID to the device data provider to read the
        // stored count.
        deviceItem.setPayload(componentID);
        deviceItem.setComponentID(componentID);
        return deviceItem;
    }

    /**
     * Builds a tile for a saved blueprint: a generic blueprint icon, the blueprint's name as title
     * and, when the blueprint has one, its own icon laid over it.
     */
    public static WarehouseDeviceItemWidget BLUEPRINT_DEVICE(UserGameDataPacket.BlueprintData blueprint) {
        WarehouseDeviceItemWidget deviceItem = new WarehouseDeviceItemWidget();

        deviceItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));

        deviceItem.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_BLUEPRINT);
        // 36 units left and right and 28 above and below leave room for the title at the top.
        deviceItem.setImagePadding(36,28,36,28);

        deviceItem.setTitle(blueprint.getName());

        ComponentID iconResourceID = blueprint.getIconResourceID();
        // A blueprint without an icon resource shows only the generic icon.
        if(iconResourceID != null) {
            Image image = new Image(Sandship.API().UIResources()
                    .getDrawableForComponentID(iconResourceID, Sandship.API().Components(), false));
            // The post-image layer is drawn above the main image, so this icon overlays it with 42
            // units of padding.
            deviceItem.addImageToPostImageLayer(image,42f);
        }

        deviceItem.setPrefSize(184, 184);
        // With no payload and no component ID, handleInteraction returns at its null check. Taps
        // give no sound and no event, so any reaction comes from listeners the caller adds.
        deviceItem.setPayload(null);
        return deviceItem;
    }

    /**
     * The folder factories below build icon-only tiles with a null payload and no component ID.
     * The base tap handling ignores them, and refreshToCurrentStatus is meant for tiles that have
     * a payload.
     */
    public static WarehouseDeviceItemWidget WAREHOUSE_TROPHY_FOLDER_OPENED() {
        WarehouseDeviceItemWidget trophyFolderOpened = new WarehouseDeviceItemWidget();

        trophyFolderOpened.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
        // 40 units of padding on every side shrink the folder icon inside the 184 tile.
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

    public static WarehouseDeviceItemWidget WAREHOUSE_TURRET_FOLDER() {
        WarehouseDeviceItemWidget turretFolder = new WarehouseDeviceItemWidget();

        // Unlike the squircle folders above, these three draw the small folder icon as the
        // background at full opacity.
        turretFolder.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_MATERIALS_FOLDER_SMALL, Palette.Opacity.OPACITY_100));
        // This overload's order is top, bottom, left, right: 20 units above the device icon and 5
        // on the other three sides.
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
     * Builds the tile for a recipe output material. Ink materials whose ID carries metadata are
     * titled with their ink colour name; other materials use their display name.
     */
    public static ResearchUnlockItemWidget RECIPE_UNLOCK(ComponentID materialID){
        ResearchUnlockItemWidget recipeItem = new ResearchUnlockItemWidget();

        recipeItem.setComponentID(materialID);
        recipeItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));


        // Draws the drawable for this ID with no padding, so metadata on the ID can affect the
        // image.
        recipeItem.setImage(recipeItem.getComponentID(), 0f);


        recipeItem.setPrefSize(232, 232);

        InternationalString title;

        // The ID must resolve to an engine component. For non-ink materials its model must be a
        // MaterialModel, or the cast below throws ClassCastException.
        EngineComponent engineComponent = Sandship.API().Components().engineReference(materialID);
        // Both conditions are needed: only an ink material with metadata reaches the cast to
        // InkMetaData.
        if (engineComponent.modelComponent instanceof InkMaterial && materialID.getMetaData() != null) {

            InkMetaData metaData = (InkMetaData) materialID.getMetaData();

            title = InkColour.getStringForId(metaData.getId());
        } else {
            title = ((MaterialModel)engineComponent.modelComponent).getDisplayName();
        }

        // A null title leaves the title label hidden as the constructor set it.
        if(title != null) {
            recipeItem.setTitle(title);
        }
        return recipeItem;
    }


    /**
     * Builds the tile for any research unlock. The component ID and image depend on the unlock
     * type. BlueprintsUnlock and CapacityIncrease set no ID, so their taps return at
     * handleInteraction's null check.
     */
    public static ResearchUnlockItemWidget RESEARCH_UNLOCK(ResearchUnlock research) {
        ResearchUnlockItemWidget researchUnlockItem = new ResearchUnlockItemWidget();

        if(research instanceof DeviceUnlock) {
            researchUnlockItem.setComponentID(((DeviceUnlock) research).getDeviceId());
        } else if(research instanceof MaterialUnlock) {
            researchUnlockItem.setComponentID(((MaterialUnlock) research).getMaterialId());
        } else if(research instanceof RecipeUnlock) {
            // The recipe must have at least one output. Array.first throws IllegalStateException
            // on an empty array.
            RecipeUnlock model = (RecipeUnlock) research;
            // a recipe unlock shows the recipe's first output material
            researchUnlockItem.setComponentID((Sandship.API().Components().Recipes()
                    .getOutputItems(model.getRecipeId()).first()).material);
        } else if(research instanceof BuildingUnlock) {
            // The ID is set here so the tile has an icon source. The fire-event flag is turned off
            // further down, after setComponentID has run.
            researchUnlockItem.setComponentID(((BuildingUnlock) research).getBuildingId());
        }

        researchUnlockItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));

        // A recipe's own UI icon is not used; the tile draws the output material's drawable so it
        // matches the material. Every other unlock type draws its UI icon.
        if(research instanceof RecipeUnlock) {
            researchUnlockItem.setImage(researchUnlockItem.getComponentID(), 0f);
        } else {
            researchUnlockItem.setImage(research.getUiIcon());
        }

        researchUnlockItem.setPrefSize(232, 232);

        // Can be null for unlock types getResearchTitle does not handle. The null check at the end
        // then leaves the title hidden.
        InternationalString title = getResearchTitle(research);

        // Capacity increases show the new capacity in green over a smaller image. For example, a
        // new capacity of 500 adds a label formatting 500, with 50 units of image padding on each
        // side.
        if(research instanceof CapacityIncrease) {
            CapacityIncrease increase = (CapacityIncrease) research;
            researchUnlockItem.setImagePadding(50);
            researchUnlockItem.setUnlockAmount(increase.getNewCapacity());
        }

        // Building unlocks keep their ID for display but fire no selection event. This has to
        // follow setComponentID, which turns events back on.
        if(research instanceof BuildingUnlock) {
            researchUnlockItem.setFireEvent(false);
        }

        if(title != null) {
            researchUnlockItem.setTitle(title);
        }

        return researchUnlockItem;
    }

	/**
	 * Glossary tile for the device that runs a recipe, showing the device icon, name and the
	 * recipe's duration as a timer.
	 */
	public static class GlossaryRecipeDeviceWidget extends ComponentIDItemWidget<GlossaryRecipeDeviceWidget> {

		private GlossaryRecipeDeviceWidget() {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		/**
		 * The model is cast to NetworkItemModel, so the id must name a device. Any other model
		 * throws ClassCastException here.
         * componentID must resolve to an engine component whose model is a NetworkItemModel, or
         * the casts throw ClassCastException. Seconds are truncated to whole milliseconds: 1.5
         * gives 1500, and 0.0004 gives 0.
		 */
		public void update(ComponentID id, float durationSeconds) {
			EngineComponent deviceComponent = Sandship.API().Components().engineReference(id);
			setImage(((NetworkItemModel) deviceComponent.modelComponent).getUiIcon());
			setTitle(((NetworkItemModel) deviceComponent.modelComponent).getDisplayName());
			setTimeMilli((long) (durationSeconds * 1000.0F));
			setComponentID(id);
		}

		/**
		 * handleInteraction calls configureEvent just before firing, so every selection event from
		 * this tile keeps the navigation history.
		 */
		@Override
		protected void configureEvent(ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}
	}

	/**
	 * Glossary tile for a material a device can produce, with a recipe heading and the material's
	 * name beside the icon.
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

		/**
		 * The override makes setStateAndLayout public and returns this subtype, so code outside
		 * the package can mark the tile locked.
		 */
		@Override
		public GlossaryCanProduceItemWidget setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
			return super.setStateAndLayout(state);
		}
	}

	public static class GlossaryDeviceCostItem extends ComponentIDItemWidget<GlossaryDeviceCostItem> {

		private GlossaryDeviceCostItem() {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		/**
		 * Only narrows the return type to this subclass for chaining. Visibility stays protected.
		 */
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
	 * The overrides only delegate, so calls on a SubQuestItemWidget return that type and can be
	 * chained.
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
	 * Resolves the display name for an unlock by its type: the device, material or building
	 * display name, or a fixed key for blueprints and capacity increases. It returns null for any
	 * other unlock type, and for a capacity type other than the three in the switch.
	 */
	public static InternationalString getResearchTitle(ResearchUnlock unlock) {
		InternationalString title = null;
		// Each engineReference lookup below casts the model to the type that the unlock names. A
		// mismatch throws ClassCastException.
		if (unlock instanceof DeviceUnlock) {
			DeviceUnlock unlockDevice = (DeviceUnlock) unlock;
			EngineComponent deviceComponent = Sandship.API().Components().engineReference(unlockDevice.getDeviceId());
			title = ((NetworkItemModel) deviceComponent.modelComponent).getDisplayName();
		} else if (unlock instanceof MaterialUnlock) {
			MaterialUnlock unlockMaterial = (MaterialUnlock) unlock;
			EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(unlockMaterial.getMaterialId());
			title = materialComponent.getModelComponent().getDisplayName();
		} else if (unlock instanceof RecipeUnlock) {
			RecipeUnlock unlockRecipe = (RecipeUnlock) unlock;
			// For a recipe the title comes from the first output material, and Array.first throws
			// on a recipe with no outputs.
			Array<CompositeMaterialRequirement> outputs = Sandship.API().Components().Recipes().getOutputItems(unlockRecipe.getRecipeId());
			EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(outputs.first().material);
			// The cast runs before the null test. A null metadata passes the cast and fails the
			// test, while non-null metadata on an ink material must be InkMetaData.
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
			// Blueprint unlocks have no component to name, so the title is a fixed translation
			// key.
			title = new InternationalString(I18NKeys.RESEARCH_UNLOCK_BLUEPRINTS);
		} else if (unlock instanceof CapacityIncrease) {
			CapacityIncrease capacityIncrease = (CapacityIncrease) unlock;
			// The switch has no default, so an unlisted capacity type leaves title null.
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
	 * Builds the tile for a material a research needs. The amount label shows the required figure,
	 * and the warehouse stock only decides whether the check mark is shown. Collectibles fire no
	 * selection event and instead open the contracts screen.
	 */
	public static RequiredItemWidget RESEARCH_REQUIREMENT(ComponentID id, int amountRequired) {
		EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(id);
		MaterialModel materialModel = materialComponent.getModelComponent();
		RequiredItemWidget widget = new RequiredItemWidget();
		widget.setComponentID(id);
		// Replaces the dark-blue background that the RequiredItemWidget constructor set with a
		// white one.
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));
		widget.setTitle(materialModel.getDisplayName());
		// Collectibles use the model's UI icon; other materials use the per-ID drawable, which can
		// differ for IDs with metadata.
		if (materialComponent.getModelComponent().getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
			widget.setImage(materialModel.getUiIcon());
		} else {
			widget.setImage(Sandship.API().UIResources().getDrawableForComponentID(id, Sandship.API().Components(), false));
		}
		widget.setImagePadding(50);
		// Reads the permanent warehouse only.
		int allMaterialAmountInsideWarehouse = Sandship.API().Player().getWarehouse().getMaterialAmount(id, WarehouseType.PERMANENT);
		// Amount and required are both amountRequired, so the label reads the same number twice
		// instead of stock over need.
		widget.setAmount(amountRequired);
		widget.setRequired(amountRequired);
		// For example, required 10 with 12 in the warehouse sets the CHECKED state. With 8 nothing
		// changes and the tile keeps its default unchecked look.
		if (amountRequired <= allMaterialAmountInsideWarehouse) {
			widget.setChecked(true);
		}
		widget.setPrefSize(232, 232);
		// setFireEvent(false) follows setComponentID, which turned events on. The base listener
		// still runs on a tap and plays the click sound, but fires nothing.
		if (materialModel.getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
			widget.setFireEvent(false);
			// Added on top of the interaction listener from the constructor, so a tap both plays
			// the sound and runs this handler.
			widget.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Selects the contracts entry in the HUD's left menu before opening the
					// dialog, so the menu and the dialog agree.
					Sandship.API().UIController().UserInterface().getHud().select(MenusLibrary.LeftPanelMenu.LeftMenuValue.CONTRACTS);
					Sandship.API().UIController().Dialogs().showContractsDialog();
				}
			});
		}
		return widget;
	}

	/**
	 * Builds a material tile for a selector: the image comes from the ID, the material's name is
	 * the title, and no selection event fires.
	 */
	public static MaterialSelectorItemWidget SELECTOR_ITEM(int size, ComponentID id) {
		MaterialSelectorItemWidget widget = new MaterialSelectorItemWidget();
		widget.setComponentID(id);
		// Overload resolution picks MaterialSelectorItemWidget's private setTitle(ComponentID)
		// rather than the deprecated setTitle(Object). The ID becomes the MATERIAL_MAPPER label's
		// parameter.
		widget.setTitle(id);
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		widget.setPrefSize(size, size);
		// The order is left, top, right, bottom: 38 units at the top keep the title clear of the
		// image.
		widget.setImagePadding(17, 38, 17, 10);
		// Placed after setComponentID, which re-enables events.
		widget.setFireEvent(false);
		return widget;
	}

	/**
	 * Builds a small icon-only material tile with a highlight frame. Only tiles from this factory
	 * support highlight and hideHighlight, because the frame exists only after makeHighlightable.
	 */
	public static MaterialSelectorItemWidget MATERIAL_ICON_ITEM(int size, ComponentID id) {
		MaterialSelectorItemWidget widget = new MaterialSelectorItemWidget();
		widget.setComponentID(id);
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));
		widget.setPrefSize(size, size);
		widget.setImagePadding(3);
		// Adds the frame to the top of the stack and hides it at once.
		widget.makeHighlightable();
		widget.setFireEvent(false);
		return widget;
	}

	/**
	 * The widget starts empty; setData fills it from a SubQuestModel.
	 */
	public static SubQuestListItemWidget SUB_QUEST_LIST_ITEM() {
		return new SubQuestListItemWidget();
	}

	/**
	 * Builds a cost tile for a device's glossary page from the material component's drawable, with
	 * the amount visible.
	 */
	public static GlossaryDeviceCostItem GLOSSARY_DEVICE_COST_ITEM(EngineComponent<MaterialModel, MaterialView> materialComponent, int amount) {
		GlossaryDeviceCostItem widget = new GlossaryDeviceCostItem();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		// Uses the component's drawable directly instead of looking it up by ID.
		widget.setImage(Sandship.API().UIResources().getDrawable(materialComponent, false));
		widget.setAmount(amount);
		widget.setPrefSize(128, 128);
		widget.setComponentID(materialComponent.getComponentID());
		return widget;
	}

	/**
	 * Builds the large glossary detail tile with the info button shown. A null id skips update and
	 * setComponentID, leaving an empty tile whose taps and info clicks do nothing.
	 */
	public static GlossaryDetailItemWidget GLOSSARY_DETAIL_ITEM(ComponentID id) {
		GlossaryDetailItemWidget widget = new GlossaryDetailItemWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		// update already calls setComponentID, loads the image and reads the bookmark and rarity
		// for this ID.
		if (id != null) {
			widget.update(id);
		}
		// With the info button visible, handleInteraction calls onInfoClick instead of firing a
		// selection event. A tap on this tile therefore opens the description tooltip.
		widget.setInfo(true);
		widget.setPrefSize(232, 232);
		if (id != null) {
			widget.setComponentID(id);
		}
		return widget;
	}

	/**
	 * Builds a wide glossary row that shows a produced material's icon with a recipe heading and
	 * the material's name. The row is dimmed and locked while the player has not unlocked that raw
	 * material.
	 */
	public static GlossaryCanProduceItemWidget GLOSSARY_CAN_PRODUCE(ComponentID id) {
		EngineComponent<MaterialModel, MaterialView> materialComponent = Sandship.API().Components().engineReference(id);
		GlossaryCanProduceItemWidget widget = new GlossaryCanProduceItemWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));
		widget.setImage(Sandship.API().UIResources().getDrawable(materialComponent, false));

		// LOCKED also drops the image opacity to 40 percent in setStateAndLayout.
		if (!Sandship.API().Player().getWarehouse().isRawMaterialUnlocked(materialComponent.getComponentID())) {
			widget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.LOCKED);
		}

		final Table table = new Table();

		InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.RECIPE);
		// updateParamObject below replaces the ID given here with this material's ID.
		InternationalLabel titleTextLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
		titleTextLabel.setEllipsis(true);
		// Ellipsis, set just above, cuts a long material name to fit the 203-unit column instead
		// of wrapping it.
		titleTextLabel.updateParamObject(materialComponent.getComponentID(), 0);

		table.add(titleLabel).growX().top().row();
		table.add(titleTextLabel).width(203).growX().top();

		// widget.add puts the text in a new cell to the right of the icon stack in the same row.
		// This is why the preferred size is 309 wide and 104 high instead of square.
		widget.add(table).width(203).expandY().padTop(4).top().padRight(5);

		widget.setComponentID(id);
		widget.setPrefSize(309, 104);
		return widget;
	}

	/**
	 * Returns an empty tile; GlossaryRecipeMaterialWidget.update sets its image, amount,
	 * temperature and ID later.
	 */
	public static GlossaryRecipeMaterialWidget GLOSSARY_RECIPE_MATERIAL() {
		GlossaryRecipeMaterialWidget widget = new GlossaryRecipeMaterialWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
		widget.setPrefSize(104, 104);
		return widget;
	}

	/**
	 * Returns an empty 256 by 344 tile; GlossaryRecipeDeviceWidget.update fills in the device and
	 * duration later.
	 */
	public static GlossaryRecipeDeviceWidget GLOSSARY_RECIPE_DEVICE() {
		GlossaryRecipeDeviceWidget widget = new GlossaryRecipeDeviceWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));
		widget.setPrefSize(256, 344);
		return widget;
	}

	/**
	 * Builds the large reward card for a recipe's output material, titled with the material type
	 * key and the material or ink colour name. With 0 as the extra amount and false for new
	 * content the card has no badge.
	 */
	public static ResearchRewardUnlockItemWidget RECIPE_REWARD_UNLOCK(ComponentID materialComponent) {

		I18NKeys title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_MATERIAL;

		EngineComponent<MaterialModel, MaterialView> perkMaterialModelComponent = Sandship.API().Components().
				engineReference(materialComponent);

		InternationalString perkName;
		// The cast runs before the null test, as in getResearchTitle; an ink material's metadata
		// must be InkMetaData when present.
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
	 * Builds the large reward card for any research unlock. Capacity increases show the new
	 * capacity number and device unlocks show the badge icon without a number. The icon is the
	 * recipe output's drawable for recipe unlocks and the unlock's UI icon otherwise.
	 */
	public static ResearchRewardUnlockItemWidget RESEARCH_REWARD_UNLOCK(ResearchUnlock unlock) {
		boolean showCapacity = false;
		int capacity = 0;
		I18NKeys title;

		// Only this branch sets capacity above 0. For example, a new capacity of 500 passes 500 as
		// the badge number and later adds 50 units of image padding.
		if (unlock instanceof CapacityIncrease) {
			showCapacity = true;
			title = I18NKeys.SHIP_NAME;
			capacity = ((CapacityIncrease) unlock).newCapacity;
		} else if (unlock instanceof DeviceUnlock) {
			showCapacity = true;
			title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_DEVICE;
		} else if (unlock instanceof MaterialUnlock) {
			title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_MATERIAL;
		} else if (unlock instanceof RecipeUnlock) {
			title = I18NKeys.RESEARCH_REWARD_UNLOCK_TYPE_MATERIAL;
		} else {
			title = I18NKeys.SHIP_NAME;
		}

		// May be null for unlock types getResearchTitle does not cover; the card then gets a null
		// name.
		InternationalString perkName = getResearchTitle(unlock);

		ResearchRewardUnlockItemWidget item;
		// Recipe unlocks have no icon of their own worth showing here, so the first output's
		// drawable is used. This throws if the recipe has no outputs.
		if (unlock instanceof RecipeUnlock) {

			RecipeUnlock recipeUnlock = (RecipeUnlock) unlock;
			Array<CompositeMaterialRequirement> outputItems = Sandship.API().Components().Recipes().getOutputItems(recipeUnlock.getRecipeId());
			Drawable icon = Sandship.API().UIResources().getDrawableForComponentID(outputItems.first().material,
					Sandship.API().Components(), false);
			item = new ResearchRewardUnlockItemWidget(title, perkName, icon, capacity, showCapacity);

		} else {
			// Reads the uiIcon field directly and resolves it through the UI resources.
			Drawable icon = Sandship.API().UIResources().getDrawable(unlock.uiIcon);
			item = new ResearchRewardUnlockItemWidget(title, perkName, icon, capacity, showCapacity);
		}

		item.setPrefSize(400, 566);
		// Only capacity cards shrink the image, leaving space for the number badge.
		if (capacity > 0) {
			item.setImagePadding(50);
		}
		return item;
	}

	/**
	 * The constructor already sets the size to 610 by 864; the preferred size set here matches it
	 * for layouts that query it.
	 */
	public static SlotContractWidget SLOT_CONTRACT() {
		SlotContractWidget contractWidget = new SlotContractWidget();
		contractWidget.setPrefSize(610, 864);
		return contractWidget;
	}

	/**
	 * Builds a glossary grid tile. The image padding depends on what the ID resolves to: 56 for
	 * plain consumable models, 8 for anything that is not a ModelComponent, and none for other
	 * models.
	 */
	public static GlossaryUniversalItemWidget GLOSSARY_UNIVERSAL_ITEM(ComponentID id) {
		GlossaryUniversalItemWidget widget = new GlossaryUniversalItemWidget();
		// GlossaryUniversalItemWidget.setComponentID throws GdxRuntimeException for any ID that is
		// not a consumable, a device or a material.
		widget.setComponentID(id);
		widget.setPrefSize(AbstractComponentPage.WIDGET_WIDTH, AbstractComponentPage.WIDGET_HEIGHT);
		// getReferenceLazy can return either a plain model, as for consumables, or an engine
		// component, as for devices and materials. The instanceof test below separates the two.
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

	/**
	 * Builds a small 99 square tile for chest contents with 8 units of padding on every side.
	 */
	public static GlossaryUniversalItemWidget SHOP_CHEST_UNIVERSAL_ITEM(ComponentID id) {
		GlossaryUniversalItemWidget widget = new GlossaryUniversalItemWidget();
		widget.setComponentID(id);
		widget.setPrefSize(99, 99);
		widget.setImagePadding(8, 8, 8, 8);
		return widget;
	}

	/**
	 * Builds an inventory tile. The amount is always shown, even when it is 0, because this type
	 * does not use the warehouse zero-hiding rule.
	 */
	public static GlossaryUniversalItemWidget INVENTORY_UNIVERSAL_ITEM(ComponentID id, int amount) {
		GlossaryUniversalItemWidget widget = GLOSSARY_UNIVERSAL_ITEM(id);
		widget.setAmount(amount);
		// Listeners for inventory selections receive InventoryItemWidgetSelectedEvent instead of
		// the glossary event.
		widget.setEventClass(InventoryItemWidgetSelectedEvent.class);
		return widget;
	}

	/**
	 * The same tile with no amount, firing InventoryLoreItemWidgetSelectedEvent when tapped.
	 */
	public static GlossaryUniversalItemWidget INVENTORY_LORE_UNIVERSAL_ITEM(ComponentID id) {
		GlossaryUniversalItemWidget widget = GLOSSARY_UNIVERSAL_ITEM(id);
		widget.setEventClass(InventoryLoreItemWidgetSelectedEvent.class);
		return widget;
	}

	/**
	 * Built once per SubQuestListItemWidget and reused across its setData calls.
	 */
	public static SubQuestItemWidget SUB_QUEST_ITEM_WIDGET() {
		SubQuestItemWidget widget = new SubQuestItemWidget();
		widget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE));
		widget.setPrefSize(184, 184);
		return widget;
	}

	/**
	 * Takes a DevicePropertiesMaterialWidget from rightPanelMaterialPool, which responds on touch
	 * down.
	 */
	public static RightPanelMaterialWidget RIGHT_PANEL_ITEM() {
		return rightPanelMaterialPool.obtain();
	}

	/**
	 * Only for widgets from RIGHT_PANEL_THROUGHPUT_ITEM. A widget from the other right-panel pool
	 * has a different amount-widget style and would then be handed out as a throughput tile.
	 */
	public static void FREE_RIGHT_PANEL_THROUGHPUT_ITEM(RightPanelMaterialWidget widget) {
		rightPanelThroughputMaterialPool.free(widget);
	}

	/**
	 * Takes a throughput tile from the pool and sets its colouring for input or output on every
	 * obtain. A recycled widget therefore never keeps the mode of its previous use.
	 */
	public static RightPanelMaterialWidget RIGHT_PANEL_THROUGHPUT_ITEM(boolean isInput) {
		RightPanelMaterialWidget widget = rightPanelThroughputMaterialPool.obtain();
		// Re-applied on each obtain because the widget's reset sets a white background, and a
		// holder may have changed size or padding.
		initRightPanelItem(widget);
		// Input tiles use the _INPUT variant of the comparison colouring; output tiles use the
		// plain one. setRequired later forces the plain mode again.
		if (isInput) {
			widget.amountWidget.setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING_INPUT);
		} else {
			widget.amountWidget.setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);
		}
		return widget;
	}

    /**
     * Tile for a building segment's unlock cost. It extends UniversalItemWidget directly, so it
     * has no tap listener and no component ID.
     */
    public static class BuildingUnlockSegmentItemWidget extends UniversalItemWidget<BuildingUnlockSegmentItemWidget> {

        private BuildingUnlockSegmentItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.UNLOCK_SEGMENT_ITEM());
        }

        @Override
        public BuildingUnlockSegmentItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }
    }

    /**
     * Tile showing how many of an item are missing. Like BuildingUnlockSegmentItemWidget it
     * extends UniversalItemWidget directly and ignores taps.
     */
    public static class GetMissingItemWidget extends UniversalItemWidget<GetMissingItemWidget> {

        private GetMissingItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.MISSING_ITEM());
        }

        @Override
        public GetMissingItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }
    }


    /**
     * Header for the two-step create flow. It shows "step N" over the step's heading and an info
     * button whose tooltip depends on the current step. CREATE fixes its size at 500 by 117, a
     * width that setUpStepOne relies on.
     */
    public static class PuzzleInsideHeader extends Table {

        /**
         * Kept so setUpStepOne can read the button cell's preferred width and padding.
         */
        private Cell infoButtonCell;

        private ImageButton infoWidget;

        private InternationalLabel stepLabel;
        private InternationalLabel createLabel;

        /**
         * These four strings are built once per header and passed to the labels and tooltips,
         * instead of being created on each step change.
         */
        private InternationalString setupString = new InternationalString(I18NKeys.CREATE_SETUP_IN_HEADER);
        private InternationalString puzzleString = new InternationalString(I18NKeys.CREATE_PUZZLE_IN_HEADER);

        private InternationalString setupDescriptionString = new InternationalString(I18NKeys.CREATE_SETUP_DESCRIPTION);
        private InternationalString puzzleDescriptionString = new InternationalString(I18NKeys.CREATE_PUZZLE_DESCRIPTION);

        /**
         * Read by the info button's click handler to choose between the setup and puzzle
         * descriptions. setUpStepOne and setUpStepTwo keep it in step with the labels.
         */
        private boolean isFirstStep = true;

        private PuzzleInsideHeader() {

            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TAB_ACTIVE
                    , Palette.MainUIColour.BLUE);

            Image image = new Image(background);

            setBackground(image.getDrawable());

            Table stepTable = new Table();
            // Built with step 0; one of the setUpStep calls is expected to write 1 or 2 before the
            // header is seen.
            stepLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.STEP,0);
            stepLabel.setAlignment(Align.center);

            createLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--create--");
            createLabel.setAlignment(Align.center);

            stepTable.add(stepLabel).center().expandX().row();
            stepTable.add(createLabel).center().expandX();

            // Labels sit right of centre, with the info button cell after them.
            add(stepTable).expandX().right();

            Drawable infoBgDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON);

            infoWidget = BaseComponentProvider.obtainImageIconButton(infoBgDrawable, Palette.MainUIColour.WHITE
                    , UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);

            // Decides at click time, so the tooltip follows the step the header currently shows.
            infoWidget.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    if(isFirstStep){
                        showStepOneTooltip();
                    }else{
                        showStepTwoTooltip();
                    }
                }
            });

            // size 50 with pad 26 and padRight 0 leaves 26 units on the left and none on the right
            // of the button.
            infoButtonCell = add(infoWidget).size(50).expand().pad(26).padRight(0);

        }

        /**
         * Switches to step 1 and rescales the heading to fit what is left of the 500-unit header
         * width.
         */
        public void setUpStepOne(){
            stepLabel.updateParamObject(1, 0);
            createLabel.updateParamObject(setupString, 0);

            // With the cell's preferred width of 50 and horizontal padding of 26 + 0, this is 500
            // - 50 - 26 * 2 = 398 units for the heading.
            float freeSpace = 500 - infoButtonCell.getPrefWidth() - infoButtonCell.getPadX()*2;

            createLabel.setFontScaleForWidth(freeSpace);

            // Re-asserts the 0 right padding that the constructor set.
            infoButtonCell.padRight(0);

            isFirstStep = true;
        }

        /**
         * Switches to step 2. The font scale is not recomputed here, so the heading keeps the
         * scale from the last setUpStepOne call.
         */
        public void setUpStepTwo(){
            stepLabel.updateParamObject(2, 0);
            createLabel.updateParamObject(puzzleString, 0);
            infoButtonCell.padRight(0);

            isFirstStep = false;
        }

        /**
         * Fades the button and both labels out over 0.15 seconds and back in over 0.15 seconds.
         * The step switches in between, while they are invisible.
         */
        public void transitionToStepOne(){
            float fadeOutTime = 0.15f;
            float fadeInTime = 0.15f;

            infoWidget.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));

            // The switch is a Runnable inside this sequence, so it runs after the fade-out
            // finishes and before the fade-in starts. It is in step with the other two actors
            // because all three fades have the same duration.
            stepLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setUpStepOne();
                        }
                    }),
                    Actions.fadeIn(fadeInTime)
            ));

            createLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));
        }

        public void transitionToStepTwo(){
            float fadeOutTime = 0.15f;
            float fadeInTime = 0.15f;

            infoWidget.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));

            stepLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setUpStepTwo();
                        }
                    }),
                    Actions.fadeIn(fadeInTime)
            ));

            createLabel.addAction(Actions.sequence(
                    Actions.fadeOut(fadeOutTime),
                    Actions.fadeIn(fadeInTime)
            ));
        }

        /**
         * The tooltip is anchored to the info button, so it appears next to it.
         */
        private void showStepOneTooltip(){
           TooltipSystem tooltipSystem = Sandship.API().UIController().TooltipSystem();
           tooltipSystem.showSmall(setupDescriptionString, infoWidget);
        }

        private void showStepTwoTooltip(){
           TooltipSystem tooltipSystem = Sandship.API().UIController().TooltipSystem();
           tooltipSystem.showSmall(puzzleDescriptionString, infoWidget);
        }

        /**
         * The only way in from outside, since the constructor is private. The 500 width must match
         * the figure used in setUpStepOne.
         */
        public static PuzzleInsideHeader CREATE(){
            PuzzleInsideHeader puzzleInsideHeader = new PuzzleInsideHeader();
            puzzleInsideHeader.setSize(500, 117);
            return puzzleInsideHeader;
        }
    }

    /**
     * Row showing what a consumable targets: an icon, then one status label that is swapped
     * between a building name, a building count, a contract slot name and a game-wide text. An
     * info button is shown only when several buildings are targeted.
     */
    public static class ConsumableTargetItemWidget extends Table {

        /**
         * Stored by update so the info button's click handler can list the buildings for the
         * consumable shown at click time.
         */
        private ConsumableModel consumableModel;

        private final InternationalString gameText = new InternationalString(I18NKeys.GAME);

        private Image icon;
        private ImageButton infoWidget;

        private InternationalLabel contractName;
        private InternationalLabel textValue;
        private InternationalLabel buildingCount;

        private Cell<InternationalLabel> statusCell;

        /**
         * Scratch array reused by getTargetBuildings. Each call clears and refills it, so an array
         * returned earlier changes when the method runs again, for example from the info button.
         */
        private final Array<ComponentID> availableBuildingsTmp = new Array<>();

        /**
         * Resets the info button to hidden and the status label to visible before choosing a
         * branch, so nothing left from an earlier update carries over.
         */
        public void update(ConsumableModel consumableModel) {
            infoWidget.setVisible(false);
            // Undoes the hiding that the final else branch may have done on an earlier call.
            if(statusCell.getActor() != null) statusCell.getActor().setVisible(true);
            this.consumableModel = consumableModel;

            // Building consumables count the visible buildings and decorations their target
            // accepts, using getTargetBuildings.
            if (consumableModel.getTargetType() == ConsumableTargetType.BUILDING){
                Array<ComponentID> targetBuildings = getTargetBuildings((BuildingConsumableModel) consumableModel);
                int count = targetBuildings.size;

                // For example, 3 matching buildings show the count label with 3 and reveal the
                // info button that lists them.
                if(count > 1){
                    statusCell.setActor(buildingCount);
                    buildingCount.updateParamObject(count, 0);

                    infoWidget.setVisible(true);
                }else if(count == 1){
                    ComponentID componentID = targetBuildings.get(0);
                    EngineComponent<BuildingModel, BuildingView> building = Sandship.API().Components().engineReference(componentID);
                    InternationalString displayName = building.modelComponent.getDisplayName();

                    statusCell.setActor(textValue);
                    // A building without a display name shows 0 as the text parameter.
                    if(displayName != null) textValue.updateParamObject(displayName, 0);
                    else textValue.updateParamObject(0,0);
                }
            }else if(consumableModel.getTargetType() == ConsumableTargetType.CONTRACT){
                // The slot number indexes the contract panel's slot names. Array.get throws
                // IndexOutOfBoundsException for a slot outside that list.
                int contractSlot = ((ContractConsumableModel) consumableModel).getContractSlot();
                Array<InternationalString> slotNames = ContractScreenPanel.getSlotNames();
                InternationalString name = slotNames.get(contractSlot);

                statusCell.setActor(contractName);
                contractName.updateParamObject(name, 0);
            }else if(consumableModel.getTargetType() == ConsumableTargetType.GLOBAL){
                // Game-wide consumables show the shared "game" text.
                statusCell.setActor(textValue);
                textValue.updateParamObject(gameText, 0);
            }else{
                // Any other target type hides the status label, leaving only the icon.
                statusCell.getActor().setVisible(false);
            }

            // The target icon is set for every branch, including the hidden-status case.
            icon.setDrawable(BaseComponentProvider.obtainIcon(consumableModel.getTargetIcon()));
        }

        /**
         * align is captured by the info button's handler and passed to the tooltip that lists
         * target buildings. The no-argument constructor uses Align.left.
         */
        private ConsumableTargetItemWidget(int align){
            left();

            textValue = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE,"");

            buildingCount = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.BUILDING_TARGET_COUNT,1);

            contractName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.CONTRACT_SLOT_TARGET,0);

            icon = new Image();

            Drawable bg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON);
            infoWidget = BaseComponentProvider.obtainImageIconButton(bg, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
            infoWidget.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    TooltipSystem tooltipSystem = Sandship.API().UIController().TooltipSystem();
                    // The button is made visible only in the building branch of update, which is
                    // why the stored model is cast to BuildingConsumableModel here.
                    tooltipSystem.showTargetBuildingsList(getTargetBuildings((BuildingConsumableModel) consumableModel), infoWidget, align);
                }
            });

            // Each swappable label wraps where it can, because the status cell has a fixed width.
            textValue.wrapIfPossible();
            buildingCount.wrapIfPossible();
            contractName.wrapIfPossible();

            add(icon);
            // The cell is kept so update can swap its actor. The fixed width of 220 keeps the
            // row's layout the same whichever label is shown.
            statusCell = add(textValue).padRight(10f).padLeft(10f).width(220f);
            add(infoWidget);
            left();
        }

        private ConsumableTargetItemWidget(){
            this(Align.left);
        }

        /**
         * Collects, in order, every visible building and then every visible decoration whose model
         * the consumable's target accepts, reusing availableBuildingsTmp.
         */
        private Array<ComponentID> getTargetBuildings(BuildingConsumableModel model){
            ModifierTarget target = model.getBuildingTarget();

            // Clearing first keeps results from an earlier call out of this one.
            availableBuildingsTmp.clear();

            Array<ComponentID> validToShowBuildings = Sandship.API().Components().getValidToShowBuildings();
            Array<ComponentID> validToShowDecorations = Sandship.API().Components().getValidToShowDecorations();

            for (ComponentID componentID : validToShowBuildings) {
                EngineComponent<BuildingModel, BuildingView> buildingReference = Sandship.API().Components().engineReference(componentID);

                if(target.isAcceptedBy(buildingReference.modelComponent)) availableBuildingsTmp.add(componentID);
            }

            for (ComponentID componentID : validToShowDecorations) {
                EngineComponent<BuildingModel, BuildingView> buildingReference = Sandship.API().Components().engineReference(componentID);

                if(target.isAcceptedBy(buildingReference.modelComponent)) availableBuildingsTmp.add(componentID);
            }

            // The caller gets the shared scratch array, not a copy.
            return availableBuildingsTmp;
        }

        public static ConsumableTargetItemWidget MAKE_BUILDING_TARGET_ITEM_WIDGET(){
            return new ConsumableTargetItemWidget();
        }

        /**
         * align sets where the target-list tooltip opens relative to the info button.
         */
        public static ConsumableTargetItemWidget MAKE_BUILDING_TARGET_ITEM_WIDGET(int align){
            return new ConsumableTargetItemWidget(align);
        }
    }
    

    /**
     * Builds a new, unpooled puzzle material tile for saving a blueprint's production. It fires no
     * selection event and has a slightly stronger background than other right-panel tiles.
     */
    public static RightPanelMaterialWidget BLUEPRINT_PRODUCTION_ITEM(){
        WidgetsLibrary.UniversalAmountWidget materialWidget = WidgetsLibrary.UniversalAmountWidget.BLUEPRINT_SAVE_THROUGHPUT_ITEM();

        RightPanelPuzzleMaterialWidget puzzleMaterial = new RightPanelPuzzleMaterialWidget(materialWidget);
        // Set before any component ID. A later setMaterial or setComponentID runs setupFireEvent,
        // which turns events back on.
        puzzleMaterial.setFireEvent(false);
        initRightPanelItem(puzzleMaterial);

        // Overrides the 10 percent background from initRightPanelItem with 20 percent.
        puzzleMaterial.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20));

        return puzzleMaterial;
    }

    /**
     * Builds a new, unpooled puzzle throughput tile with the standard right-panel size, padding
     * and background.
     */
    public static RightPanelMaterialWidget RIGHT_PANEL_PUZZLE_THROUGHPUT_ITEM(){
        WidgetsLibrary.UniversalAmountWidget materialWidget = WidgetsLibrary.UniversalAmountWidget.RIGHT_PANEL_PUZZLE_THROUGHPUT_ITEM();

        RightPanelPuzzleMaterialWidget puzzleMaterial = new RightPanelPuzzleMaterialWidget(materialWidget);

        initRightPanelItem(puzzleMaterial);

        return puzzleMaterial;
    }

    /**
     * Shared right-panel setup: a 104 square tile, 10 units of image padding and a faint white
     * squircle. The pool factories and the puzzle factories all call it.
     */
    private static void initRightPanelItem(RightPanelMaterialWidget w){
        w.setPrefSize(104, 104);
        w.setImagePadding(10f);

        w.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10));
    }

    /**
     * Builds a ship upgrade cost tile and sets its amount, requirement and check state in one step
     * through updateWidgetState.
     */
    public static ShipUpgradeItemWidget SHIP_UPGRADE_ITEM(ComponentID componentID, int amount, int requiredAmount){
        ShipUpgradeItemWidget shipUpgradeItemWidget = new ShipUpgradeItemWidget();

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10
                , Palette.Opacity.OPACITY_30);
        shipUpgradeItemWidget.setBackgroundDrawable(background);
        shipUpgradeItemWidget.setComponentID(componentID);
        shipUpgradeItemWidget.setPrefSize(166, 128);
        shipUpgradeItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
        // Argument order is left, top, right, bottom, so the image keeps 24 units clear at the
        // bottom for the amount.
        shipUpgradeItemWidget.setImagePadding(0, 0, 0, 24);

        // For example, (5, 8) shows 5 of 8 in NONE state, while (8, 8) meets the requirement and
        // sets CHECKED.
        shipUpgradeItemWidget.updateWidgetState(amount, requiredAmount);

        return shipUpgradeItemWidget;
    }

    /**
     * Builds a puzzle requirement tile showing the current and required throughput as decimals.
     */
    public static PuzzleRequirementItemWidget PUZZLE_REQUIREMENT_ITEM(ComponentID componentID, float amount, float requiredAmount){
        // The required amount is stored in the widget and returned by getRequiredThroughput,
        // separately from what the amount label shows.
        PuzzleRequirementItemWidget puzzleRequirementItemWidget = new PuzzleRequirementItemWidget(requiredAmount);

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10
                , Palette.Opacity.OPACITY_30);
        puzzleRequirementItemWidget.setBackgroundDrawable(background);
        puzzleRequirementItemWidget.setPrefSize(214, 214);
        puzzleRequirementItemWidget.setComponentID(componentID);
        puzzleRequirementItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
        // Shows both figures; it sets no check state.
        puzzleRequirementItemWidget.setFloatValues(amount, requiredAmount);

        return puzzleRequirementItemWidget;
    }

    /**
     * Builds an orange segment-unlock tile showing only the required amount; no current amount is
     * set.
     */
    public static BuildingUnlockSegmentItemWidget BUILDING_UNLOCK_SEGMENT_ITEM(ComponentID componentID, int requiredAmount){
        BuildingUnlockSegmentItemWidget unlockSegmentItemWidget = new BuildingUnlockSegmentItemWidget();

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10
                , Palette.Opacity.OPACITY_50, Palette.MainUIColour.ORANGE);

        unlockSegmentItemWidget.setBackgroundDrawable(background);
        unlockSegmentItemWidget.setPrefSize(104, 104);
        unlockSegmentItemWidget.setRequired(requiredAmount);
        // Passes true as the drawable flag, like the collectible factories.
        unlockSegmentItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true));

        return unlockSegmentItemWidget;
    }

    /**
     * Builds a tile showing the number missing. It has no component ID and ignores taps.
     */
    public static GetMissingItemWidget GET_MISSING_ITEM(ComponentID componentID, int missing){
        GetMissingItemWidget getMissingItemWidget = new GetMissingItemWidget();

        Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20
                , Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE);

        getMissingItemWidget.setBackgroundDrawable(background);
        getMissingItemWidget.setPrefSize(214, 214);
        getMissingItemWidget.setAmount(missing);
        getMissingItemWidget.setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true));

        return getMissingItemWidget;
    }

    /**
     * Ship upgrade cost tile. The overrides make getRequiredAmount and updateWidgetState public,
     * so callers outside the package can read and update it.
     */
    public static class ShipUpgradeItemWidget extends ComponentIDItemWidget<ShipUpgradeItemWidget> {

        private ShipUpgradeItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.SHIP_UPGRADE_REQUIRED_ITEM());
        }

        @Override
        public int getRequiredAmount() {
            return super.getRequiredAmount();
        }

        @Override
        public ShipUpgradeItemWidget updateWidgetState(int amount, int requiredAmount) {
            return super.updateWidgetState(amount, requiredAmount);
        }
    }

    /**
     * Puzzle requirement tile that keeps the required throughput given at construction.
     */
    public static class PuzzleRequirementItemWidget extends ComponentIDItemWidget<PuzzleRequirementItemWidget> {

        /**
         * Set once in the constructor; updateWidgetState changes the label but never this field.
         */
        private float requiredThroughput;

        public float getRequiredThroughput() {
            return requiredThroughput;
        }

        private PuzzleRequirementItemWidget(float requiredThroughput) {
            super(WidgetsLibrary.UniversalAmountWidget.PUZZLE_THROUGHPUT_ITEM());
            this.requiredThroughput = requiredThroughput;
        }

        @Override
        public PuzzleRequirementItemWidget updateWidgetState(float amount, float requiredAmount) {
            return super.updateWidgetState(amount, requiredAmount);
        }
    }


    /**
     * Requirement tile for the upgrade dialog. It shows the material's UI icon, current over
     * required, and a small check once the requirement is met.
     */
    public static class UpgradeDialogReqMaterialWidget extends ComponentIDItemWidget<ContractUniversalItemWidget> {

        private Drawable normalBgDrawable;

        private UpgradeDialogReqMaterialWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.DEVICE_UPGRADE_QUANTITY_ITEM());

            // 166 by 125 in total: the 104 tile base plus 62 in width and 21 in height.
            final float width = 104 + 62;
            final float height = 104 + 21;
            setPrefSize(width, height);
            normalBgDrawable = BaseComponentProvider
                    .obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.WHITE);
            setBackground(normalBgDrawable);

            // Lets the amount row stretch across the tile, so the expand switches in
            // updateLayoutForValues have room to work.
            amountWidgetCell.growX();
        }


        /**
         * A completed requirement shows required over required with a check; an incomplete one
         * shows current over required. For example, (20, 6758) shows 20 of 6758, while (7000,
         * 6758) shows 6758 of 6758 with CHECKED_SMALL.
         */
        public void updateLayoutForValues(int current, int required) {
            boolean completed = current >= required;
            if (completed) {
                setAmount(required);
                setRequired(required);
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);

                // Lets the amount label cell take the spare width once the check is shown; the
                // else branch turns that expansion off again.
                getAmountWidget().amountLabelCell.expand(true, false);
            } else {
                setAmount(current);
                setRequired(required);
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE_SMALL);

                getAmountWidget().amountLabelCell.expand(false, false);
            }

            // Forces an immediate layout of the amount widget, so the cell change takes effect
            // before the next frame.
            getAmountWidget().layout();
        }


        /**
         * Sets the ID, then shows the material model's UI icon. The ID must resolve to a
         * MaterialModel.
         */
        @Override
        public void setComponentID(ComponentID id) {
            super.setComponentID(id);

            EngineComponent<MaterialModel, MaterialView> engineComponent = (EngineComponent<MaterialModel, MaterialView>) Sandship.API().Components().engineReference(id);
            Sandship.API().UIResources().getDrawable(engineComponent, false);

            MaterialModel material = engineComponent.modelComponent;

            // This overload's order is top, bottom, left, right, so 20 units are kept below the
            // icon.
            setImage(material.getUiIcon(), 0, 20, 0, 0);
        }

        /**
         * The empty variant shows the missing-image default until setComponentID is called.
         */
        public static UpgradeDialogReqMaterialWidget MAKE() {
            return new UpgradeDialogReqMaterialWidget();
        }

        public static UpgradeDialogReqMaterialWidget MAKE(ComponentID componentID) {
            UpgradeDialogReqMaterialWidget upgradeDialogReqMaterialWidget = new UpgradeDialogReqMaterialWidget();
            upgradeDialogReqMaterialWidget.setComponentID(componentID);
            return upgradeDialogReqMaterialWidget;
        }


        /**
         * Sample tile with fixed values, showing the incomplete layout.
         */
        public static UpgradeDialogReqMaterialWidget TEST() {
            UpgradeDialogReqMaterialWidget widget = MAKE(ComponentIDLibrary.EngineComponents.BOLTEC);
            widget.updateLayoutForValues(20, 6758);

            return widget;
        }
    }

	/**
	 * Item widget showing the material amount needed and the amount given
	 */
	public static class RightPanelMaterialWidget extends ComponentIDItemWidget<RightPanelMaterialWidget> implements Pool.Poolable {
		/**
		 * Only the nested factories and the pool create these, since the constructor is private.
		 */
		private RightPanelMaterialWidget(WidgetsLibrary.UniversalAmountWidget widget) {
			super(widget);
		}

		/**
		 * Colours the tile by comparing a value with its requirement: red below, neutral white
		 * when equal, dark green above. For example, 3 against 5 turns red. The equality test is
		 * an exact float comparison.
		 */
		public void updateBackground(float value, float required) {
			// Updating background
			if(value < required) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.RED));
			} else if(value == required) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			} else {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN));
			}

		}

		/**
		 * The reverse of updateBackground for inputs: giving more than required turns red, less
		 * turns dark green, exactly equal stays neutral.
		 */
		public void updateInputWidgetBackground(float valueGiven, float requiredValue) {
			if(valueGiven > requiredValue) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.RED));
			} else if(valueGiven == requiredValue) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			} else {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN));

			}
		}

		@Override
		public int getAmount() {
			return super.getAmount();
		}

		/**
		 * A negative amount hides the amount widget after the base setAmount showed it. For
		 * example, -1 leaves the tile without an amount, while 0 is still shown.
		 */
		@Override
		public RightPanelMaterialWidget setAmount(int amount) {
			final RightPanelMaterialWidget rightPanelMaterialWidget = super.setAmount(amount);

			if (amount < 0) {
				rightPanelMaterialWidget.amountWidget.setVisible(false);
			}

			return rightPanelMaterialWidget;
		}

		/**
		 * Each call switches the amount widget back to the plain comparison colouring. This also
		 * replaces an input colouring set by RIGHT_PANEL_THROUGHPUT_ITEM.
		 */
		@Override
		public RightPanelMaterialWidget setRequired(int required) {
			// Overriding color mode
			setAmountWidgetColoring(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);

			return super.setRequired(required);
		}

		/**
		 * Values above 10 go through NumberUtils.roundToDecimalPlaces with one place before
		 * display, and values up to 10 pass unchanged. For example, 12.34 is passed as
		 * roundToDecimalPlaces(12.34, 1), while 9.87 is shown as given.
		 */
		public RightPanelMaterialWidget setThroughput(float available, float throughput) {
			if (available > 10) {
				available = NumberUtils.roundToDecimalPlaces(available, 1);
			}
			if (throughput > 10) {
				throughput = NumberUtils.roundToDecimalPlaces(throughput, 1);
			}

			setFloatValues(available, throughput);

			return this;
		}

		/**
		 * Shows one decimal value without a required figure.
		 */
		public RightPanelMaterialWidget setSpeed(float speed) {
			setSingleFloatValue(speed);

			return this;
		}

		@Override
		public RightPanelMaterialWidget setTemperature(int temperature) {
			return super.setTemperature(temperature);
		}

		/**
		 * Sets the ID, which also runs the fire-event and glossary setup, then loads the drawable
		 * for the given material phase.
		 */
		public RightPanelMaterialWidget setMaterial(ComponentID componentID, MaterialPhase materialPhase) {
			setComponentID(componentID);
			final Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false, materialPhase);
			setImage(drawable);

			return this;
		}

		/**
		 * Tints mainImage. reset restores it to opaque white when the widget goes back to its
		 * pool.
		 */
		public RightPanelMaterialWidget setImageColor(float r, float g, float b, float a) {
			mainImage.setColor(r, g, b, a);

			return this;
		}

		/**
		 * Called when the widget is returned to a libGDX-style pool. The base reset hides the
		 * overlays and empties the image cell; this adds the tint and the amount widget.
		 */
		@Override
		public void reset() {
			super.reset();

			// The image cell is empty after super.reset, so this tint applies when a later
			// setImage puts mainImage back.
			mainImage.setColor(1, 1, 1 ,1);
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			// Resets the amount widget's own state, not only its visibility.
			getAmountWidget().reset();
		}
	}

	/**
	 * Right-panel tile for puzzles. Its background treats a zero requirement as neutral and counts
	 * meeting the requirement as green.
	 */
	public static class RightPanelPuzzleMaterialWidget extends RightPanelMaterialWidget {

		private RightPanelPuzzleMaterialWidget(WidgetsLibrary.UniversalAmountWidget widget) {
			super(widget);
		}

		/**
		 * A required value of 0 stays neutral whatever the value. Otherwise below is red and equal
		 * or above is dark green. For example, 5 against 5 is green here, while the base method
		 * shows white.
		 */
		@Override
		public void updateBackground(float value, float required) {
			// Updating background
			if(required == 0) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_10, Palette.MainUIColour.WHITE));
			} else if(value < required) {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.RED));
			} else {
				setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN));
			}

		}

		/**
		 * Shows the raw values without rounding, coloured with the orange comparison mode used for
		 * finished throughput.
		 */
		public RightPanelMaterialWidget setThroughputDone(float available, float throughput) {
			getAmountWidget().setVisible(true);
			getAmountWidget().setAndCompareFloatAmounts(available, throughput);
			getAmountWidget().setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_AND_EQUAL_OR_LESS_THAN_COLORING_ORANGE);

			return this;
		}

		/**
		 * Sets the plain comparison colouring first, then shows the values through setThroughput,
		 * which rounds values above 10.
		 */
		public RightPanelMaterialWidget setThroughputUnDone(float available, float throughput) {
			// Overriding color mode
			getAmountWidget().setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);

			return setThroughput(available, throughput);
		}

		/**
		 * Shows one decimal value for throughput beyond what is required.
		 */
		public void extraItemThroughput(float extraItemThroughput) {
			setSingleFloatValue(extraItemThroughput);
		}

	}

	/**
	 * An item slot widget which contains and controls the whole item slot, switching between activated and not
	 */
	public static class ItemSlotWidget<T extends ComponentIDItemWidget> extends TableWithPrefSize<ItemSlotWidget<T>> {

		/**
		 * Null until setWidget is called; activate and deactivate check for that.
		 */
		private T widget;

		public T getWidget () {
			return widget;
		}

		/**
		 * A new slot starts deactivated, with a half-opacity background.
		 */
		private ItemSlotWidget () {
			deactivate();
		}

		/**
		 * Each call adds another cell, so a second call puts two widgets in the slot. The field
		 * then points to the newest one.
		 */
		public void setWidget (T widget) {
			this.widget = widget;
			add(widget).pad(17);
		}

		/**
		 * Shows the full-opacity brown background and the held widget; deactivate reverses both.
		 */
		public void activate() {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.MainUIColour.DARK_BROWN));
			if (widget != null) {
				widget.setVisible(true);
			}
		}
		public void deactivate() {
			setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.DARK_BROWN));
			if (widget != null) {
				widget.setVisible(false);
			}
		}

		/**
		 * The only way in from outside: a 232 square slot with no widget yet.
		 */
		public static ItemSlotWidget MAKE() {
			ItemSlotWidget widget = new ItemSlotWidget();
			widget.setPrefSize(232, 232);
			return widget;
		}
	}

	/**
	 * Contract requirement tile. Its background turns dark green and a small check appears once
	 * the current amount reaches the target.
	 */
	public static class ContractUniversalItemWidget extends ComponentIDItemWidget<ContractUniversalItemWidget> {
		private Drawable normalBgDrawable;
		private Drawable completedBgDrawable;

		private ContractUniversalItemWidget() {
			super(WidgetsLibrary.UniversalAmountWidget.CONTRACT_QUANTITY_ITEM());
			setPrefSize(198, 198);

			// Both backgrounds are made once here so updateLayoutForValues only swaps them.
			normalBgDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);
			completedBgDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.DARK_GREEN);

			setBackground(normalBgDrawable);

			amountWidgetCell.growX();
		}


		/**
		 * Like UpgradeDialogReqMaterialWidget: a completed target shows target over target and the
		 * completed background. For example, (20, 6758) shows 20 of 6758 on the normal background.
		 */
		public void updateLayoutForValues(int current, int target) {
			boolean isCompleted = current >= target;
			if (isCompleted) {
				setAmount(target);
				setRequired(target);

				setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
				getAmountWidget().amountLabelCell.expand(true, false);

				setBackground(completedBgDrawable);
			} else {
				setAmount(current);
				setRequired(target);

				setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE_SMALL);
				getAmountWidget().amountLabelCell.expand(false, false);

				setBackground(normalBgDrawable);
			}
			getAmountWidget().layout();

		}

		/**
		 * Sets the ID, which runs the fire-event and glossary setup, then shows the component's
		 * drawable. The ID must resolve to an engine component.
		 */
		@Override
		public void setComponentID(ComponentID id) {
			super.setComponentID(id);
			final EngineComponent engineComponent = Sandship.API().Components().engineReference(id);
			setImage(Sandship.API().UIResources().getDrawable(engineComponent, false));
		}

		public static ContractUniversalItemWidget MAKE() {
			return new ContractUniversalItemWidget();
		}

		public static ContractUniversalItemWidget MAKE(ComponentID componentID) {
			final ContractUniversalItemWidget contractUniversalItemWidget = new ContractUniversalItemWidget();
			contractUniversalItemWidget.setComponentID(componentID);
			return contractUniversalItemWidget;
		}

		/**
		 * Sample tile with fixed values in the incomplete state.
		 */
		public static ContractUniversalItemWidget TEST() {
			final ContractUniversalItemWidget contractUniversalItemWidget = MAKE(ComponentIDLibrary.EngineComponents.BOLTEC);
			contractUniversalItemWidget.updateLayoutForValues(20, 6758);
			return contractUniversalItemWidget;
		}
	}
	/**
	 * Row showing an ink material's icon, its mapped name and a count. setCount changes only the
	 * count.
	 */
	public static class InkMaterialCountWidget extends Table {


		private InternationalLabel materialName;
		private InternationalLabel count;
		private Table materialIconTable;
		private Image materialIcon;

		/**
		 * The name label takes the ID as its parameter, so the name is worked out from the ID
		 * through MATERIAL_MAPPER.
		 */
		public InkMaterialCountWidget(ComponentID componentID) {
			left();

			// Setting up material name label
			materialName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.MATERIAL_MAPPER, componentID);
			// Setting up value label
			count = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);

			// Setting up square containing the icon
			materialIconTable = new Table();

			materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

			// Setting up the image
			materialIcon = new Image(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
			materialIcon.setScaling(Scaling.fit);
			// A fixed 104 icon that grows within its cell, with Scaling.fit keeping the aspect
			// ratio.
			materialIconTable.add(materialIcon).size(104).grow();

			add(materialIconTable);
			add(materialName).padLeft(10);
			add(count).padLeft(10);

		}

		public void setCount(int count) {
			this.count.updateParamObject(count, 0);
		}

		public static InkMaterialCountWidget MAKE(ComponentID componentID) {
			return new InkMaterialCountWidget(componentID);
		}
	}
	/**
	 * Ink material tile with two amount displays. An embedded indicator over the icon shows
	 * normally, and a flat amount row under the icon shows while highlighted. Selected tiles get a
	 * green background and a green check.
	 */
	public static class InkMaterialAmountWidget extends TableWithPrefSize<InkMaterialAmountWidget> {
		private Stack stack;

		private Table checkMarkIconTable;
		private Image yellowCheckMarkIcon;
		private Table greenCheckMarkIconTable;
		/**
		 * Created hidden with the CHECKED_SMALL state; only setSelected shows it.
		 */
		private final WidgetsLibrary.ItemStateIndicatorWidget stateWidget;
		protected WidgetsLibrary.UniversalAmountWidget amountWidget;

		private Table contentTable;
		private HighlightTable highlightFrame;

		/**
		 * Null for tiles built with DEFAULT. The click handler then fires an event with a null ID.
		 */
		private ComponentID componentID;

		/**
		 * embeddedAmountTable, embeddedAmountWidget, materialIconTable and amountTable are created
		 * only by the ID constructor. setAmount and setRequired dereference embeddedAmountWidget,
		 * so they need a tile built with MAKE.
		 */
		private Table embeddedAmountTable;
		protected WidgetsLibrary.UniversalAmountWidget embeddedAmountWidget;

		public ComponentID getComponentID () {
			return componentID;
		}

		private Table materialIconTable;
		private Image materialIcon;
		private Table amountTable;

		/**
		 * Reads the permanent warehouse amount for the ID when built, so the numbers are a
		 * snapshot until setAmount is called.
		 */
		private InkMaterialAmountWidget(ComponentID componentID) {
			this.componentID = componentID;

			setPrefSize(134, 164);

			// Setting up stack
			stack = new Stack();

			// Setting up checkmark icon table
			checkMarkIconTable = new Table();

			// Setting up checkmark icon
			yellowCheckMarkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, Palette.MainUIColour.ORANGE));
			yellowCheckMarkIcon.setSize(38, 38);

			// Adding checkmark icon to the table
			checkMarkIconTable.add(yellowCheckMarkIcon).top().left().padLeft(5).padTop(3).expand();
			// Setting up green check mark table

			greenCheckMarkIconTable = new Table();

			stateWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
			greenCheckMarkIconTable.add(stateWidget).bottom().left().expand().padBottom(35);
			// Making it invisible by default
			greenCheckMarkIconTable.setVisible(false);

			// Setting up amount widget (flat design)
			amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
			// Both amount widgets start with the stored amount against a requirement of 100, until
			// setRequired changes it.
			amountWidget.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(componentID));
			amountWidget.setRequired(100);

			// Setting up embedded amount widget (inside the icon)
			embeddedAmountTable = new Table();
			embeddedAmountWidget = WidgetsLibrary.UniversalAmountWidget.INK_INDICATOR();
			embeddedAmountWidget.setAmount(Sandship.API().Player().getWarehouse().getPermItemAmount(componentID));
			embeddedAmountWidget.setRequired(100);
			// The bottom padding equals the flat amount widget's full height, which lifts the
			// embedded indicator above the row where the flat amount appears.
			embeddedAmountTable.add(embeddedAmountWidget).expand().bottom().right().padBottom(Value.percentHeight(1, amountWidget));

			// Setting up table containing icon of material
			materialIconTable = new Table();
			materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));

			// Setting up the image
			materialIcon = new Image(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
			materialIcon.setScaling(Scaling.fit);
			materialIconTable.add(materialIcon).grow().size(120);

			// Setting up the amount table which we are gonna overlay ontop of the icon (flat design)
			amountTable = new Table();
			amountTable.add(amountWidget).growX().center();

			// Setting up content table, it is added to the stack after the check mark tables
			// so it is drawn on top of them ( order of addition )
			contentTable = new Table();
			contentTable.add(materialIconTable).grow().top();
			// adding amount widget to the table, to be overlayed ontop of the table (flat design)
			contentTable.row();
			contentTable.add(amountTable).growX().bottom();

			// Stack order sets draw order: the green check, the yellow check, the content, the
			// embedded amount, then the highlight frame on top.
			stack.add(greenCheckMarkIconTable);
			stack.add(checkMarkIconTable);
			stack.add(contentTable);
			stack.add(embeddedAmountTable);

			// Setting up top most table (used to show highlight)
			highlightFrame = new HighlightTable();
			stack.add(highlightFrame);

			// The stack has to be touchable to receive clicks. It plays the click sound and fires
			// a plain ItemWidgetSelectedEvent.
			stack.setTouchable(Touchable.enabled);
			stack.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					//send event
					ItemWidgetSelectedEvent itemWidgetModifiedEvent = Sandship.API().Events().obtainFreeEvent(ItemWidgetSelectedEvent.class);
					// Captures the componentID field, so a DEFAULT tile fires with a null ID.
					itemWidgetModifiedEvent.setComponentID(componentID);
					Sandship.API().Events().fireEvent(itemWidgetModifiedEvent);


					// play sound
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});


			// Hiding highlight by default
			hideHighlight();

			add(stack).grow();
		}

		// Constructs default widget without component id hence ink material amount widget
		// cannot find the count of material in Warehouse e.g.
		private InkMaterialAmountWidget() {
			// The placeholder tile shows a faded cancel icon instead of a material. It has no
			// embedded amount, icon table or overlaid amount row.
			setPrefSize(134, 164);

			// Setting up stack
			stack = new Stack();

			// Setting up checkmark icon table
			checkMarkIconTable = new Table();

			// Setting up checkmark icon
			yellowCheckMarkIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CHECK_SMALL, Palette.MainUIColour.ORANGE));
			yellowCheckMarkIcon.setSize(38, 38);

			// Adding checkmark icon to the table
			checkMarkIconTable.add(yellowCheckMarkIcon).top().left().padLeft(5).padTop(3).expand();
			// Setting up green check mark table

			greenCheckMarkIconTable = new Table();

			stateWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
			greenCheckMarkIconTable.add(stateWidget).bottom().left().expand().padBottom(35);
			// Making it invisible by default
			greenCheckMarkIconTable.setVisible(false);

			// Setting up amount widget (flat design)
			amountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
			// These fixed values go into a row that is hidden just below.
			amountWidget.setAmount(99);
			amountWidget.setRequired(100);

			// Setting up table containing the cancel icon
			Table cancelIconTable = new Table();
			cancelIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));

			// Setting up the image
			Image cancelIcon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CANCEL, Palette.Opacity.OPACITY_70));
			cancelIcon.setScaling(Scaling.fit);
			cancelIconTable.add(cancelIcon).grow().size(80);

			// Setting up the amount table which we are gonna overlay ontop of the icon (flat design)
			Table flatAmountTable = new Table();
			flatAmountTable.add(amountWidget).growX().center();
			// Hidden from the start and never shown by any method of this class.
			flatAmountTable.setVisible(false);

			// Setting up content table, it is added to the stack after the check mark tables
			// so it is drawn on top of them ( order of addition )
			contentTable = new Table();
			contentTable.add(cancelIconTable).grow().top();

			stack.add(greenCheckMarkIconTable);
			stack.add(checkMarkIconTable);
			stack.add(contentTable);

			// Setting up top most table (used to show highlight)
			highlightFrame = new HighlightTable();
			stack.add(highlightFrame);

			stack.setTouchable(Touchable.enabled);
			stack.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					//send event
					ItemWidgetSelectedEvent itemWidgetModifiedEvent = Sandship.API().Events().obtainFreeEvent(ItemWidgetSelectedEvent.class);
					// componentID is null on this constructor's tiles, so the event carries no ID.
					itemWidgetModifiedEvent.setComponentID(componentID);
					Sandship.API().Events().fireEvent(itemWidgetModifiedEvent);


					// play sound
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);
				}
			});

			// Hiding highlight by default
			hideHighlight();

			add(stack).grow();

			// Placed in a second row under the main stack, so it never overlays the icon here.
			Stack overlayStack = new Stack();
			overlayStack.add(flatAmountTable);
			row();
			add(overlayStack).growX();
		}

		/**
		 * Writes both displays so switching between highlight and normal shows the same number.
		 */
		public void setAmount(int amount) {
			amountWidget.setAmount(amount);
			embeddedAmountWidget.setAmount(amount);
		}

		public void setRequired(int required) {
			amountWidget.setRequired(required);
			embeddedAmountWidget.setRequired(required);
		}

		/**
		 * Shows the frame, the flat amount row and the yellow check, and hides the embedded
		 * indicator. hideHighlight reverses each of these. The null checks let DEFAULT tiles use
		 * both.
		 */
		public void highlight() {
			// Setting highlight to visible
			highlightFrame.setVisible(true);
			if(amountTable != null){
				amountTable.setVisible(true);
			}
			if(embeddedAmountWidget != null){
				embeddedAmountWidget.setVisible(false);
			}
			checkMarkIconTable.setVisible(true);
		}

		/**
		 * Also run once by each constructor, so a new tile starts unhighlighted with the embedded
		 * amount visible.
		 */
		public void hideHighlight() {
			highlightFrame.setVisible(false);

			if(amountTable != null){
				amountTable.setVisible(false);
			}
			if(embeddedAmountWidget != null){
				embeddedAmountWidget.setVisible(true);
			}
			checkMarkIconTable.setVisible(false);
		}

		/**
		 * Always clears any highlight first. Placeholder tiles stop there because they have no
		 * icon table.
		 */
		public void setSelected(boolean selected) {
			hideHighlight();
			// Null only for DEFAULT tiles.
			if(materialIconTable == null)
				return;

			if(selected) {
				materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.GREEN));
				greenCheckMarkIconTable.setVisible(true);
			} else {
				materialIconTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE));
				greenCheckMarkIconTable.setVisible(false);
			}
		}

		/**
		 * The cancel-icon tile with no component ID.
		 */
		public static InkMaterialAmountWidget DEFAULT() {
			return new InkMaterialAmountWidget();
		}

		public static InkMaterialAmountWidget MAKE(ComponentID componentID) {
			return new InkMaterialAmountWidget(componentID);
		}
	}

    // ##### Contracts items  ######

    public static class PuzzleGalleryItemWidget extends ComponentIDItemWidget<PuzzleGalleryItemWidget> {

        /**
         * Gallery tile for one puzzle material, showing a small check when the puzzle is done.
         */
        private PuzzleGalleryItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.CONTRACT_QUANTITY_ITEM());
            setPrefSize(104, 104);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.WHITE;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            setFireEvent(false);
        }

        /**
         * Sets the state by completion. As with any setState call, a later change from NONE_SMALL
         * to CHECKED_SMALL plays the pop animation.
         */
        public void updateView(boolean completed) {
            if (completed) {
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED_SMALL);
            } else {
                setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE_SMALL);
            }
        }

        /**
         * Also toggles mainImage, so showing the tile again after empty brings the image back.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            mainImage.setVisible(visible);
        }

        /**
         * Hides only the image, leaving the background and state visible.
         */
        public void empty() {
            mainImage.setVisible(false);
        }

        /**
         * Sets the ID, then shows the drawable for that ID.
         */
        @Override
        public void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);

            Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
            setImage(drawable);
        }

        public static PuzzleGalleryItemWidget MAKE() {
            return new PuzzleGalleryItemWidget();
        }

        public static PuzzleGalleryItemWidget MAKE(ComponentID componentID) {
            PuzzleGalleryItemWidget universalItemWidget = new PuzzleGalleryItemWidget();
            universalItemWidget.setComponentID(componentID);
            return universalItemWidget;
        }

        /**
         * Sample tiles with a fixed material, one complete and one incomplete.
         */
        public static PuzzleGalleryItemWidget TEST_COMPLETE() {
            PuzzleGalleryItemWidget widget = PuzzleGalleryItemWidget.MAKE(ComponentIDLibrary.EngineComponents.ALGAEEC);
            widget.updateView(true);
            return widget;
        }

        public static PuzzleGalleryItemWidget TEST_INCOMPLETE() {
            PuzzleGalleryItemWidget widget = PuzzleGalleryItemWidget.MAKE(ComponentIDLibrary.EngineComponents.ALGAEEC);
            widget.updateView(false);
            return widget;
        }
    }


    /*
      Universal Item Widget with throughput
     */
    public static class PuzzleUniversalItemWidget extends ComponentIDItemWidget<PuzzleUniversalItemWidget> {

        /**
         * Throughput tile on a dark background, with the amount row stretched over the whole tile.
         */
        private PuzzleUniversalItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.PUZZLE_THROUGHPUT_ITEM());
            setPrefSize(198, 198);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.BLACK;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            // grow rather than growX lets the throughput display use the full height as well.
            amountWidgetCell.grow();
        }

        /**
         * Sets the ID, then shows the component's drawable. The ID must resolve to an engine
         * component.
         */
        @Override
        public void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);

            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
            Drawable drawable = Sandship.API().UIResources().getDrawable(engineComponent, false);
            setImage(drawable);
        }

        public static PuzzleUniversalItemWidget MAKE(ComponentID componentID) {
            PuzzleUniversalItemWidget universalItemWidget = new PuzzleUniversalItemWidget();
            universalItemWidget.setComponentID(componentID);
            return universalItemWidget;
        }

        public static PuzzleUniversalItemWidget TEST() {
            return MAKE(ComponentIDLibrary.EngineComponents.BOLTEC);
        }
    }



    /**
     * Universal item widget used for Glossary
     */
    public static class GlossaryUniversalItemWidget extends ComponentIDItemWidget<GlossaryUniversalItemWidget> {

        /**
         * The background priority is kept by validateBg: highlight first, then locked, then
         * normal.
         */
        private boolean locked = false;
        private boolean isNew = false;

        /**
         * The three backgrounds are made once so state changes only swap them.
         */
        private Drawable normalBgDrawable;
        private Drawable selectedBgDrawable;
        private Drawable lockedBgDrawable;

        /**
         * Added to the stack after the base layers, so the highlight frame draws above them.
         */
        private final HighlightTable highlightTable;
        private Table newLayer;

        /**
         * Public constructor, unlike most tiles. The glossary factories add the size, padding, ID
         * and event class.
         */
        public GlossaryUniversalItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            UIResourceDescriptor imageResource = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;

            normalBgDrawable = BaseComponentProvider.obtainBackground(imageResource, imageOpacity, Palette.MainUIColour.DARK_BLUE);
            selectedBgDrawable = BaseComponentProvider.obtainBackground(imageResource, imageOpacity, Palette.MainUIColour.DARK_ORANGE);
            lockedBgDrawable = BaseComponentProvider.obtainBackground(imageResource, imageOpacity, Palette.MainUIColour.WHITE);

            setBackground(normalBgDrawable);

            highlightTable = new HighlightTable();
            // Added after UniversalItemWidget's lock layer, so it draws above it.
            stack.add(highlightTable);

            hideHighlight();

            newLayer = new Table();
            // The "new" badge layer goes on top of everything, the highlight included.
            stack.add(newLayer);

            createNewLayer();
        }

        /**
         * Builds the green "new" badge in the top-left corner and hides it until setNew(true).
         */
        private void createNewLayer() {
            Stack stack = new Stack();
            Table labelTable = new Table();

            Palette.MainUIColour color = Palette.MainUIColour.GREEN;

            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_50, color);
            Drawable frame = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.Opacity.OPACITY_70, color);

            Image backgroundImage = new Image(background);
            Image frameImage = new Image(frame);

            InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GLOSSARY_PAGE_ITEM_NEW_LABEL);
            labelTable.add(label).pad(4, 15, 4, 15).center();

            stack.add(backgroundImage);
            stack.add(frameImage);
            stack.add(labelTable);

            // The empty growing cell after the badge pushes it into the top-left corner instead of
            // centring it.
            newLayer.add(stack).top().left().expand();
            newLayer.add().grow();

            newLayer.setVisible(false);
        }

        /**
         * Highlight takes priority over locked, so a locked tile that is highlighted shows the
         * orange selected background.
         */
        private void validateBg() {
            if (highlightTable.isVisible()) {
                setBackground(selectedBgDrawable);
            } else if (locked) {
                setBackground(lockedBgDrawable);
            } else {
                setBackground(normalBgDrawable);
            }
        }

        /**
         * Locking sets the LOCKED state, which also dims the image to 40 percent. Unlocking hides
         * the state, which restores full opacity.
         */
        public void setLocked(boolean locked) {
            if (locked) {
                setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.LOCKED);
            } else {
                hideState();
            }

            this.locked = locked;
            validateBg();
        }

        /**
         * Clearing the flag also hides the badge; highlight clears it.
         */
        public void setNew(boolean isNew) {
            this.isNew = isNew;
            newLayer.setVisible(isNew);
        }

        /**
         * Sets the ID, then configures the image, lock and favourite by what the ID resolves to.
         * Consumable models, device engine components and material engine components are accepted;
         * anything else throws GdxRuntimeException.
         */
        @Override
        protected void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);

            // Consumables resolve to plain model components; devices and materials resolve to
            // engine components.
            Component component = Sandship.API().Components().getReferenceLazy(componentID);

            if (component instanceof ModelComponent) {
                if (component instanceof ConsumableModel) {
                    setupForConsumables(componentID);
                } else {
                    throw new GdxRuntimeException("GlossaryUniversalItemWidget does not support " + component.getClass().getName());
                }

            } else if (component instanceof EngineComponent) {
                // The raw cast is needed because setupForDevice takes a typed EngineComponent.
                EngineComponent engineComponent = (EngineComponent) component;
                ModelComponent modelComponent = ((EngineComponent<?, ?>) component).modelComponent;
                if (modelComponent instanceof NetworkItemModel) {
                    setupForDevice(engineComponent);

                } else if (modelComponent instanceof MaterialModel) {
                    setupForMaterial(componentID);
                } else {
                    throw new GdxRuntimeException("GlossaryUniversalItemWidget does not support " + component.getClass().getName());
                }
            } else {
                // component.getClass() needs a non-null reference, so an ID that resolves to
                // nothing throws NullPointerException here instead.
                throw new GdxRuntimeException("GlossaryUniversalItemWidget does not support " + component.getClass().getName());
            }
        }

        /**
         * Collectibles show their collectible drawable and rarity. Coloured tiles generate a
         * texture and are never locked. Other materials use the normal drawable. Except for
         * coloured tiles, the lock follows whether the player has unlocked the material.
         */
        private void setupForMaterial(ComponentID componentID) {
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

            // Collectibles use the true drawable flag, like WAREHOUSE_COLLECTABLE.
            if (((MaterialModel) engineComponent.modelComponent).getMaterialCategory() == MaterialCategory.COLLECTIBLE) {
                Drawable drawable = Sandship.API().UIResources().getDrawable(engineComponent, true);
                setImage(drawable);
                setRarity(((MaterialModel) engineComponent.modelComponent).getRarity());
                setLocked(!Sandship.API().Player().isMaterialUnlocked(engineComponent.getComponentID()));
            } else {
                // The null check is redundant with instanceof but harmless; only
                // ColoredTileMetaData takes this path.
                if (componentID.getMetaData() != null && componentID.getMetaData() instanceof ColoredTileMetaData) {
                    setLocked(false);
                    // The texture is got or generated for this ID and metadata, and wrapped in a
                    // new TextureRegionDrawable on each call.
                    TextureRegionDrawable regionDrawable = new TextureRegionDrawable(Sandship.API().UIResources().getOrGenTextureForMeta(componentID, (ColoredTileMetaData) componentID.getMetaData()));
                    setImage(regionDrawable);
                } else {
                    Drawable drawable = Sandship.API().UIResources().getDrawable(engineComponent, false);
                    setImage(drawable);
                    setLocked(!Sandship.API().Player().isMaterialUnlocked(engineComponent.getComponentID()));
                }
            }

            // The star shows when the player has bookmarked this material ID.
            favorite(Sandship.API().Player().isBookmarked(engineComponent.getComponentID()));
        }

        /**
         * Devices show their UI icon, and the lock follows the device data provider instead of the
         * material unlock list.
         */
        private void setupForDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> engineComponent) {
            setImage(engineComponent.modelComponent.getUiIcon());

            favorite(Sandship.API().Player().isBookmarked(engineComponent.getComponentID()));
            // Called after favorite; setLocked also recomputes the background.
            setLocked(!Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(engineComponent.getComponentID()));
        }

        /**
         * Consumables are never locked; only the icon and the bookmark star are set.
         */
        private void setupForConsumables(ComponentID componentID) {
            setLocked(false);
            ConsumableModel consumableModel = (ConsumableModel) Sandship.API().Components().modelReference(componentID);
            Drawable drawable = BaseComponentProvider.obtainIcon(consumableModel.getUiIcon());
            setImage(drawable);
            favorite(Sandship.API().Player().isBookmarked(componentID));
        }

        public void updateFavourite(boolean favourite) {
            favorite(favourite);
        }

        /**
         * Selecting a tile clears its "new" badge for good, then switches to the selected
         * background.
         */
        public void highlight() {
            if (isNew) {
                setNew(false);
            }

            highlightTable.setVisible(true);
            validateBg();
        }

        /**
         * Recomputes the background, so a locked tile goes back to white and an unlocked one to
         * dark blue.
         */
        public void hideHighlight() {
            highlightTable.setVisible(false);
            validateBg();
        }

        // able to set amount
        @Override
        public GlossaryUniversalItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        /**
         * Both overrides make these base setters reachable through this subtype from other
         * packages.
         */
        @Override
        public void setFireEvent(boolean fire) {
            super.setFireEvent(fire);
        }

        @Override
        public void setEventClass(Class<? extends ItemWidgetSelectedEvent> eventClass) {
            super.setEventClass(eventClass);
        }


    }

    /**
     * Decorative contract slot card: a dashed inner area, a gradient notch at the bottom, and a
     * "time left" heading over a timer.
     */
    public static class SlotContractWidget extends TableWithPrefSize<SlotContractWidget> {

        private SlotContractWidget() {
            int width = 610;
            int height = 864;
            // Sets the actual size as well as the preferred size, so the card lays out at 610 by
            // 864 even outside a layout.
            setSize(width, height);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.DARK_ORANGE;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            Stack mainStack = new Stack();

            Table dashesTable = new Table();
            // Clipping keeps the repeating dash image inside the table's bounds.
            dashesTable.setClip(true);
            Image dashesImage = new Image(
                    new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, imageOpacity, colour)));
            // Padding of 35 left and 38 right places the dashes inside the card's rounded edge.
            dashesTable.add(dashesImage).padLeft(35).padRight(38).grow();

            mainStack.add(dashesTable);

            Table bottomTable = new Table();
            // The notch fills the bottom row, under the growing empty cell above it.
            Image gradientNotch = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_BOTTOM_NOTCH_X, Palette.Opacity.OPACITY_100, colour));

            bottomTable.add().grow();
            bottomTable.row();
            bottomTable.add(gradientNotch).growX();

            mainStack.add(bottomTable);

            Table labelsTable = new Table();
            labelsTable.defaults().space(10);
            // 100 units of bottom padding lift the heading and timer above the notch.
            labelsTable.padBottom(100);

            BaseLabel subheadlineLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, colour, I18NKeys.CONTRACT_TIME_LEFT);
            subheadlineLabel.toUpperCase();
            labelsTable.add(subheadlineLabel);
            labelsTable.row();

            WidgetsLibrary.TimerWidget timerWidget = WidgetsLibrary.TimerWidget.BIG();
            timerWidget.setPrefSize(376, 78);
            // The timer starts from a fixed 150 seconds; nothing in this class updates it
            // afterwards.
            timerWidget.updateTimeSec(150);

            labelsTable.add(timerWidget);

            mainStack.add(labelsTable);

            add(mainStack).grow();
        }
    }

    /**
     * Large reward card: a type heading, the item's name in upper case, its icon on a glowing
     * circle, and an optional badge with a number and an upgrade icon.
     */
    public static class ResearchRewardUnlockItemWidget extends TableWithPrefSize<ResearchRewardUnlockItemWidget> {

        /**
         * Kept so setImagePadding can pad the icon area after construction.
         */
        Table imageTable;

        /**
         * extraAmount above 0 adds a number to the badge. needNewContent shows the badge with just
         * the icon when there is no number.
         */
        private ResearchRewardUnlockItemWidget(I18NKeys title, InternationalString name, Drawable drawable, int extraAmount, boolean needNewContent) {
            int width = 400;
            int height = 566;
            setSize(width, height);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour colour = Palette.MainUIColour.BLUE;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, colour);
            setBackground(backgroundDrawable);

            Stack mainStack = new Stack();

            Table dashesTable = new Table();
            dashesTable.setClip(true);
            Image dashesImage = new Image(
                    new RepeatableDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_REPEATABLE_CELL, imageOpacity, Palette.MainUIColour.LIGHT_BLUE)));
            dashesTable.add(dashesImage).padLeft(38).padRight(38).grow();

            mainStack.add(dashesTable);

            Table bottomTable = new Table();
            Image backgroundImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE));
            Image gradientNotch = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_BOTTOM_NOTCH_X, Palette.Opacity.OPACITY_100, colour));

            // A 40-unit dark strip across the top, inset 38 units like the dashes.
            bottomTable.add(backgroundImage).growX().height(40).padLeft(38).padRight(38);
            bottomTable.row();
            bottomTable.add().grow();
            bottomTable.row();
            bottomTable.add(gradientNotch).growX();

            mainStack.add(bottomTable);

            Table labelsTable = new Table();
            labelsTable.defaults().space(10);
            // top() keeps both labels at the top, over the dark strip.
            labelsTable.top();

            InternationalLabel subheadlineLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, title);
            labelsTable.add(subheadlineLabel);
            labelsTable.row();
            BaseLabel componentNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, name);
            componentNameLabel.toUpperCase();
            labelsTable.add(componentNameLabel);

            mainStack.add(labelsTable);

            imageTable = new Table();

            Table imageBackgroundTable = new Table();
            imageBackgroundTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_CIRCLE, Palette.MainUIColour.WHITE));

            Image image1 = new Image(drawable);
            image1.setScaling(Scaling.fit);

            // The icon is sized to 55 percent of the card's width: 220 units for the 400-unit
            // card.
            imageBackgroundTable.add(image1).size(Value.percentWidth(0.55f, this));

            imageTable.add(imageBackgroundTable);

            mainStack.add(imageTable);

            // The badge is built only when there is a number or new content to show.
            if (extraAmount > 0 || needNewContent) {
                Table badgeTable = new Table();
                badgeTable.padBottom(135);

                badgeTable.bottom();
                badgeTable.right();
                // The number appears only when it is positive, left of the upgrade icon.
                if (extraAmount > 0) {
                    Label extraAmountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.LIGHT_GREEN, I18NKeys.TEXT_VALUE, extraAmount);
                    badgeTable.add(extraAmountLabel).growX().bottom();
                    extraAmountLabel.setAlignment(Align.center);
                }

                Image lightning = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_UPGRADE, Palette.Opacity.OPACITY_70, Palette.MainUIColour.LIGHT_GREEN));
                lightning.setScaling(Scaling.fit);
                badgeTable.add(lightning);

                // The left padding equals the icon's width, which shifts the badge content left
                // from the card's right edge.
                badgeTable.padLeft(Value.percentWidth(1f, lightning));

                mainStack.add(badgeTable);
            }


            add(mainStack).grow();
        }

        /**
         * Pads the icon area on every side; RESEARCH_REWARD_UNLOCK uses 50 for capacity cards.
         */
        protected ResearchRewardUnlockItemWidget setImagePadding(float padding) {
            setImagePadding(padding, padding, padding, padding);
            return this;
        }

        protected ResearchRewardUnlockItemWidget setImagePadding(float l, float t, float r, float b) {
            imageTable.padLeft(l).padTop(t).padRight(r).padBottom(b);
            return this;
        }
    }

    /**
     * Ink component tile with its amount on a plain row under it, the amount widget's background
     * turned off.
     */
    public static class InkComponentTextWidget extends Table {
        private InkComponentItemWidget itemWidget;
        private WidgetsLibrary.UniversalAmountWidget amountLabel;

        public InkComponentTextWidget() {
            itemWidget = InkComponentItemWidget.MAKE();
            amountLabel = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();

            // Without its background the amount reads as text under the tile.
            amountLabel.disableBackground();

            add(itemWidget).padTop(11);
            row();
            add(amountLabel).padBottom(7).growX();
        }

        public void setAmount(int amount) {
            amountLabel.setAmount(amount);
        }

        public void setRequired(int required) {
            amountLabel.setRequired(required);
        }

        /**
         * Passes the ID to the inner tile, which loads the image.
         */
        protected void setComponentID(ComponentID componentID) {
            itemWidget.setComponentID(componentID);
        }

        public static InkComponentTextWidget MAKE(ComponentID componentID) {
            InkComponentTextWidget inkComponentTextWidget = new InkComponentTextWidget();
            inkComponentTextWidget.setComponentID(componentID);
            return inkComponentTextWidget;
        }
    }

    /**
     * Plain 104 square ink component tile: a dark background and one image that fits inside it.
     */
    public static class InkComponentItemWidget extends TableWithPrefSize {
        private Image itemImage;

        private InkComponentItemWidget() {
            setPrefSize(104f, 104f);

            UIResourceDescriptor image = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10;
            Palette.Opacity imageOpacity = Palette.Opacity.OPACITY_20;
            Palette.MainUIColour color = Palette.MainUIColour.BLACK;

            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(image, imageOpacity, color);
            setBackground(backgroundDrawable);

            itemImage = new Image();
            itemImage.setScaling(Scaling.fit);
            add(itemImage).grow();
        }

        /**
         * Replaces the image on each call; nothing else depends on the ID.
         */
        public void setComponentID(ComponentID componentID) {
            Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
            itemImage.setDrawable(drawable);
        }

        public static InkComponentItemWidget MAKE() {
            return new InkComponentItemWidget();
        }
    }

	/**
	 * Glossary tile for one recipe input. Meltable materials used at a temperature above 0 are
	 * drawn with the molten shader, and the temperature badge is shown.
	 */
	public static class GlossaryRecipeMaterialWidget extends ComponentIDItemWidget<GlossaryRecipeMaterialWidget> {

		/**
		 * One shader image per tile, reused by every update that needs the molten look.
		 */
		private final MoltenMaterialUIDrawable moltenImage = new MoltenMaterialUIDrawable();

		private GlossaryRecipeMaterialWidget () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		protected void configureEvent (ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}

		/**
		 * The ID must resolve to an engine component. The temperature test also needs a
		 * MaterialModel for the isMeltable cast.
		 */
		public void update(ComponentID componentID, int required, int temperature) {
			final EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);
			Drawable drawable = Sandship.API().UIResources().getDrawable(engineReference, false);

			// Only positive temperatures on meltable materials use the shader; otherwise the
			// drawable is set directly.
			if (temperature > 0 && ((MaterialModel)engineReference.getModelComponent()).isMeltable()) {
				moltenImage.setDrawable(drawable);
				setImage(moltenImage);
			} else {
				setImage(drawable);
			}
			setAmount(required);
			// Shows the temperature badge for every call, including a temperature of 0.
			setTemperature(temperature);
			setComponentID(componentID);
		}

		/**
		 * The no-temperature variant does not hide a temperature badge shown by an earlier
		 * three-argument update.
		 */
		public void update(ComponentID componentID, int required) {
			final EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);
			setImage(Sandship.API().UIResources().getDrawable(engineReference, false));
			setAmount(required);
			setComponentID(componentID);
		}


		/**
		 * Image that draws itself with the MOLTENMATERIALUI shader. It does so by briefly
		 * switching the engine's render batches instead of using the stage batch.
		 */
		private static class MoltenMaterialUIDrawable extends Image {

			/**
			 * Scratch matrices that hold the NORMAL batch's projection and transform during a
			 * draw, so they can be restored afterwards.
			 */
			Matrix4 tempProj = new Matrix4();
			Matrix4 tempTrans = new Matrix4();

			private ShaderProgram materialShader;

			/**
			 * The shader is fetched once per image with default flags.
			 */
			private MoltenMaterialUIDrawable() {
				ShaderFlags shaderFlags = new ShaderFlags();

				materialShader = Sandship.API().GameResources().getShaderProgramProvider()
						.getShader(EngineResourceCatalogue.Shaders.MOLTENMATERIALUI, shaderFlags);

				// A failed compile is only printed to standard output. The image still keeps the
				// shader and uses it in draw.
				if (!materialShader.isCompiled()) {
					System.out.println("ShaderError: Compile error for: " + materialShader.getLog());
				}
			}

			/**
			 * Assumes the NORMAL_MULTI_BIND batch is the one drawing when this is called. It ends
			 * it, draws this image through the NORMAL batch with the molten shader, then restores
			 * both batches and begins the multi-bind batch again.
			 */
			@Override
			public void draw (Batch batch, float parentAlpha) {
				PolyBatchWithEncodingOverride normalBatch = Sandship.API().Render().getRenderingInterface()
						.getBatchUnsafe(RenderingInterface.BatchType.NORMAL);
				PolyBatchWithEncodingOverride normalMultiBatch = Sandship.API().Render().getRenderingInterface()
						.getBatchUnsafe(RenderingInterface.BatchType.NORMAL_MULTI_BIND);

				// Saves the NORMAL batch's own matrices before they are replaced with the stage
				// batch's below.
				tempProj.set(normalBatch.getProjectionMatrix());
				tempTrans.set(normalBatch.getTransformMatrix());

				// Ending the multi-bind batch flushes what was queued before this image, so
				// earlier tiles stay underneath it.
				Sandship.API().Render().getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);

				// Copies the stage batch's matrices, so the image lands where the stage would have
				// drawn it.
				Sandship.API().Render().getRenderingInterface().setProjectionMatrix(RenderingInterface.BatchType.NORMAL, batch.getProjectionMatrix());
				Sandship.API().Render().getRenderingInterface().setTransformMatrix(RenderingInterface.BatchType.NORMAL, batch.getTransformMatrix());
				// Reads the multi-bind batch's shader so it can be set back once this draw is
				// done.
				ShaderProgram shader = normalMultiBatch.getShader();

				Sandship.API().Render().getRenderingInterface().setShader(RenderingInterface.BatchType.NORMAL, materialShader);

				Sandship.API().Render().getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL);

				// Draws through the NORMAL batch, not the batch the stage passed in.
				super.draw(Sandship.API().Render().getRenderingInterface().getBatchUnsafe(RenderingInterface.BatchType.NORMAL), parentAlpha);

				Sandship.API().Render().getRenderingInterface().endBatch(RenderingInterface.BatchType.NORMAL);

				// Restores the saved matrices and clears the custom shader, so other users of the
				// NORMAL batch see it as before.
				Sandship.API().Render().getRenderingInterface().setProjectionMatrix(RenderingInterface.BatchType.NORMAL, tempProj);
				Sandship.API().Render().getRenderingInterface().setTransformMatrix(RenderingInterface.BatchType.NORMAL, tempTrans);
				Sandship.API().Render().getRenderingInterface().setShader(RenderingInterface.BatchType.NORMAL, null);
				Sandship.API().Render().getRenderingInterface().setShader(RenderingInterface.BatchType.NORMAL_MULTI_BIND, shader);

				// Begins the multi-bind batch again, so the rest of the stage continues drawing
				// into it.
				Sandship.API().Render().getRenderingInterface().beginBatch(RenderingInterface.BatchType.NORMAL_MULTI_BIND);
			}
		}
	}

	/**
	 * Glossary detail tile. update loads an ID's image, rarity and bookmark star. Its info button
	 * shows a description tooltip that depends on the item, with special texts for filled flasks,
	 * barrels and gas tanks.
	 */
	public static class GlossaryDetailItemWidget extends ComponentIDItemWidget<GlossaryDetailItemWidget> {

		/**
		 * Built once per tile for the flask-with-water tooltip.
		 */
		private InternationalString glassBottleWithWaterDescription = new InternationalString(I18NKeys.MATERIALMODEL_FLASK_WITH_WATER_DESCRIPTION);

		private GlossaryDetailItemWidget () {
			super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
		}

		@Override
		public GlossaryDetailItemWidget setRarity (Rarity rarity) {
			return super.setRarity(rarity);
		}

		/**
		 * The ID must resolve to an engine component. Devices show their UI icon; materials show
		 * their drawable, and collectibles also show their rarity.
		 */
		public void update(ComponentID componentID) {
			setComponentID(componentID);
			// Clears any rarity from an earlier update, so only collectibles end up showing one.
			setRarity(null);
			boolean bookmarked = Sandship.API().Player().isBookmarked(componentID);
			favorite(bookmarked);
			final EngineComponent engineReference = Sandship.API().Components().engineReference(componentID);

			ModelComponent modelComponent = engineReference.modelComponent;

			// A model that is neither a device nor a material leaves the image as it was.
			if(modelComponent instanceof NetworkItemModel) {
				setImage(((NetworkItemModel) modelComponent).uiIcon);
			} else if(modelComponent instanceof MaterialModel) {
				if(((MaterialModel) modelComponent).getMaterialCategory().equals(MaterialCategory.COLLECTIBLE)) {
					setImage(Sandship.API().UIResources().getDrawable(engineReference, true));
					setRarity(((MaterialModel)engineReference.modelComponent).getRarity());
				} else {
					setImage(Sandship.API().UIResources().getDrawable(engineReference, false));
				}
			}
		}

		@Override
		protected void configureEvent (ItemWidgetSelectedEvent event) {
			super.configureEvent(event);
			event.setKeepNavigationHistory(true);
		}

		/**
		 * Runs when the info button is tapped, and from handleInteraction while the button is
		 * visible. It picks a tooltip anchored to the info button, opening to the left.
		 */
		@Override
		protected void onInfoClick () {
			super.onInfoClick();

			// An empty tile from GLOSSARY_DETAIL_ITEM(null) has no ID and shows nothing.
			if(getComponentID() == null) return;

			final EngineComponent engineReference = Sandship.API().Components().engineReference(getComponentID());

			final ModelComponent modelComponent = engineReference.modelComponent;

			if(modelComponent instanceof NetworkItemModel) {
				Sandship.API().UIController().TooltipSystem().showSmall(((NetworkItemModel)engineReference.modelComponent).description, infoWidget, Align.left);
			} else if(modelComponent instanceof MaterialModel) {

				// Containers carry the material they hold as MaterialMetaData on the ID. Without
				// that metadata the generic description is shown.
				MetaData metaData = getComponentID().getMetaData();

				if(metaData instanceof MaterialMetaData) {

					// Flasks holding ink, essential oils or water get their own tooltips. A flask
					// holding anything else falls through to the checks below and then to the
					// generic description.
					if(engineReference.getModelComponentID().equals(ComponentIDLibrary.ModelComponents.FLASKMODEL)) {
						MaterialMetaData materialMetaData = (MaterialMetaData) metaData;

						// Ink is recognised by the inner material ID carrying InkMetaData, not by
						// a fixed ID.
						if (materialMetaData.getMaterialID().getMetaData() instanceof InkMetaData) {
							Sandship.API().UIController().TooltipSystem().showInkBottleDescription(getComponentID(), infoWidget, Align.left);
							return;
						}

						if (materialMetaData.getMaterialID().equals(ComponentIDLibrary.EngineComponents.ESSENTIALOILSEC)) {
							Sandship.API().UIController().TooltipSystem().showBlossomBottleDescription(materialMetaData.getMaterialID(), infoWidget, Align.left);
							return;
						}

						if (materialMetaData.getMaterialID().equals(ComponentIDLibrary.EngineComponents.WATEREC)) {
							Sandship.API().UIController().TooltipSystem().showSmall(glassBottleWithWaterDescription, infoWidget, Align.left);
							return;
						}
					}


					// Barrels and gas tanks name their contents: the inner material ID is resolved
					// and its display name is passed to the tooltip.
					if (engineReference.getModelComponentID().equals(ComponentIDLibrary.ModelComponents.STEELBARRELMODEL)) {
						EngineComponent engineComponent = Sandship.API().Components().engineReference(((MaterialMetaData)metaData).getMaterialID());
						Sandship.API().UIController().TooltipSystem().showFilledSteelBarrelDescription(((MaterialModel)engineComponent.modelComponent).displayName, infoWidget, Align.left);
						return;
					}

					if (engineReference.getModelComponentID().equals(ComponentIDLibrary.ModelComponents.GASTANKMODEL)) {
						EngineComponent engineComponent = Sandship.API().Components().engineReference(((MaterialMetaData)metaData).getMaterialID());
						Sandship.API().UIController().TooltipSystem().showFilledGasTankDescription(((MaterialModel)engineComponent.modelComponent).displayName, infoWidget, Align.left);
						return;
					}
				}

				// Reached by materials without container metadata and by containers no branch
				// above matched.
				Sandship.API().UIController().TooltipSystem().showSmall(((MaterialModel)engineReference.modelComponent).description, infoWidget, Align.left);
			}
		}

	}

	/**
	 * Row for one sub-quest: an icon tile or progress tile, an info button for consuming quests,
	 * an optional "go" button, and the description with a check indicator. setData rebuilds the
	 * row each time it is called.
	 */
	public static class SubQuestListItemWidget extends Table {

		/**
		 * Built once by makeInfoButton and moved into or out of iconWidgetStack by setData.
		 */
		private Table inforWidgetButton;
		private SubQuestModel subQuestModel;
		private Stack iconWidgetStack;
		private SubQuestItemWidget iconWidget;
		private SubQuestListInnerWidget innerWidget;
		private InternationalLabel ellipsisLabel;
		/**
		 * The tooltip text is the same for every row, created once.
		 */
		private Translatable tooltipString;

		public SubQuestModel getSubQuestModel() {
			return subQuestModel;
		}

		/**
		 * The icon tile and the inner widget are created here and reused by every setData call.
		 */
		private SubQuestListItemWidget() {
			top().left();
			iconWidgetStack = new Stack();

			iconWidget = SUB_QUEST_ITEM_WIDGET();
			innerWidget = SubQuestListInnerWidget.CREATE();

			iconWidgetStack.add(iconWidget);

			// Must run before setData, which adds or removes inforWidgetButton.
			makeInfoButton();

			ellipsisLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE,
					I18NKeys.ELLIPSIS);

			tooltipString = new InternationalString(I18NKeys.CONSUMABLE_SUBQUEST_INFO_TEXT);
		}

		/**
		 * Adds a "go" button overlaid at the bottom right that navigates to the screen for the
		 * current sub-quest. It reads subQuestModel when clicked, so it follows later setData
		 * calls.
		 */
		public void initGoButton() {
			Actor goButton = ButtonsLibrary.TextButton
					.BLUE_GRADIENT(I18NKeys.GO, BaseLabel.FontStyle.NEW_SIZE_24_BOLD);

			goButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Sandship.API().UIController().Dialogs()
							.navigateToScreen(subQuestModel);
				}
			});

			Table goButtonTable = new Table();
			// setFillParent makes the overlay table cover the row without taking part in the row's
			// cell layout.
			goButtonTable.setFillParent(true);
			goButtonTable.right().bottom();

			goButtonTable.add(goButton).size(122, 50).pad(7);

			addActor(goButtonTable);
		}

		/**
		 * Fills the icon tile for resource-type sub-quests with an image, the amount reached and
		 * the amount required. Sub-quest types other than the three handled return without
		 * changing the tile.
		 */
		private void configureSubQuestValues(SubQuestModel model) {

			int amount;
			int required;
			UIResourceDescriptor icon = null;

			// Either param can be null. HAVE_X_CREDITS never reads componentIDParam, but the other
			// types need one, or getParam throws NullPointerException.
			IntegerParam requiredParam = model.getFirstParam(IntegerParam.class);
			ComponentIdParam componentIDParam = model.getFirstParam(ComponentIdParam.class);

			ComponentID param;

			// Credit quests track coins, so COINS stands in for the missing ComponentIdParam and
			// the lookup below still works.
			if (model.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS) {
				param = ComponentIDLibrary.EngineComponents.COINS;
			} else {
				param = componentIDParam.getParam();
			}

			EngineComponent engineReference = Sandship.API().Components().engineReference(param);

			switch (model.getSubQuestTypeEnum()) {
				case GAIN_RESOURCES:
					// IDs with metadata, and containers, take their image from the full ID so the
					// contents show. Plain materials use the model's UI icon, set after the
					// switch.
					if (param.getMetaData() != null || engineReference.modelComponent instanceof ContainerMaterial) {
						// items with metadata or containers get their drawable from the component ID
						Image image = new Image(Sandship.API().UIResources().getDrawableForComponentID(param, Sandship.API().Components(), false));
						iconWidget.setImage(image);
					} else {
						icon = ((MaterialModel) engineReference.getModelComponent()).getUiIcon();
					}

					// Gain quests count progress since the quest started, not the warehouse stock.
					amount = ((GainProgressInteger) model.getProgress()).getAmount();
					required = ((GainProgressInteger) model.getProgress()).getTarget().intValue();

					break;
				case HAVE_RESOURCES:
					if (param.getMetaData() != null || engineReference.modelComponent instanceof ContainerMaterial) {
						Image image = new Image(Sandship.API().UIResources().getDrawableForComponentID(param, Sandship.API().Components(), false));
						iconWidget.setImage(image);
					} else {
						icon = ((MaterialModel) engineReference.getModelComponent()).getUiIcon();
					}

					// Have quests read the permanent warehouse stock at this moment.
					amount = Sandship.API().Player().getWarehouse().getMaterialAmount(param, WarehouseType.PERMANENT);
					required = requiredParam.getParam();
					break;
				case HAVE_X_CREDITS:
					icon = UICatalogue.Regions.Coreui.Quest_icons.Quest_icons_subquests.QUEST_ICON_HAVE_X_CREDITS;
					amount = Sandship.API().Player().getWarehouse().getCoins(WarehouseType.PERMANENT);
					required = requiredParam.getParam();
					break;
				// Returns before amounts are written, so the tile keeps whatever it showed before.
				default:
					return;
			}

			// icon stays null when an Image was already set in the metadata branch, so that image
			// is not overwritten.
			if (icon != null) {
				iconWidget.setImage(icon);
			}

			iconWidget.setAmount(amount);
			iconWidget.setRequired(required);
			// Setting the ID last lets the tile fire its selection event for the quest's material.
			iconWidget.setComponentID(param);
		}

		/**
		 * Updates only the current amount on the icon tile, for resource and general progress
		 * quests. Other types are left as they are.
		 */
		public void updateAvailableAmount() {
			int currentAmount = 0;
			// Resource types re-read their source: progress for gain quests, the warehouse for
			// have quests, coins for credit quests.
			if (SubQuestTypeEnum.isResourceProgressType(subQuestModel.getSubQuestTypeEnum())) {
				switch (subQuestModel.getSubQuestTypeEnum()) {
					case GAIN_RESOURCES:
						currentAmount = ((GainProgressInteger) subQuestModel.getProgress()).getAmount();
						break;
					case HAVE_RESOURCES:
						ComponentIdParam componentIDParam = subQuestModel.getFirstParam(ComponentIdParam.class);

						ComponentID param;

						if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS) {
							param = ComponentIDLibrary.EngineComponents.COINS;
						} else {
							param = componentIDParam.getParam();
						}

						currentAmount = Sandship.API().Player().getWarehouse()
								.getMaterialAmount(param, WarehouseType.PERMANENT);
						break;
					case HAVE_X_CREDITS:
						currentAmount = Sandship.API().Player().getWarehouse().getCoins(WarehouseType.PERMANENT);
						break;
					default:
						return;
				}

				iconWidget.setAmount(currentAmount);
			} else if (SubQuestTypeEnum.isGeneralProgressType(subQuestModel.getSubQuestTypeEnum())) {
				// General progress quests read the integer progress, so getProgress must be a
				// GainProgressInteger.
				currentAmount = ((GainProgressInteger) subQuestModel.getProgress()).getAmount();
				iconWidget.setAmount(currentAmount);
			}
		}

		/**
		 * The listener does not call super.clicked; it opens the shared tooltip, opening to the
		 * right of the button.
		 */
		private void makeInfoButton() {
			ImageButton infoWidget = BaseComponentProvider
					.obtainImageIconButton(BaseComponentProvider
									.obtainBackground(UICatalogue.Regions.Coreui.Common.Buttons.INFO_BUTTON),
							UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
			infoWidget.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {

					Sandship.API().UIController().TooltipSystem()
							.showSmall(tooltipString, infoWidget,
									Align.right);
				}
			});
			inforWidgetButton = new Table();
			inforWidgetButton.top().left();
			inforWidgetButton.add(infoWidget);
		}

		/**
		 * All row backgrounds are the same squircle; only colour and opacity vary.
		 */
		private void updateBackground (Palette.MainUIColour colour, Palette.Opacity opacity) {
			setBackground(BaseComponentProvider
					.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, colour));
		}

        /**
         * Inner part of the sub-quest row: the description label and a check indicator on the
         * right.
         */
        private static class SubQuestListInnerWidget extends Table {

            private InternationalLabel descriptionLabel;

            /**
             * One template label per sub-quest type, created on first use and reused across rows
             * of that type.
             */
            private final ObjectMap<SubQuestTypeEnum, InternationalLabel> labelsCache = new ObjectMap<>();

            private Table descriptionLabelWrapper;

            private InternationalLabel defaultDescriptionLabel;

            private WidgetsLibrary.ItemStateIndicatorWidget indicatorWidget;

            private SubQuestListInnerWidget() {
                top().left();

                descriptionLabelWrapper = new Table();
                add(descriptionLabelWrapper).growX();

                // Reused for any sub-quest that has its own description text.
                defaultDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--description--");

                indicatorWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
                add(indicatorWidget).expandY().top();
            }


            /**
             * Uses the quest's own description when it is not empty. Otherwise it uses the cached
             * template label for the quest's type, with its parameters filled in from the quest.
             */
            public void setDescription(SubQuestModel subQuestModel) {
                // Clears the previous label first, so only one label is ever in the wrapper.
                descriptionLabelWrapper.clearChildren();

                if (!subQuestModel.getDescription().toString().equals("")) {
                    descriptionLabel = defaultDescriptionLabel;
                    descriptionLabel.updateParamObject(subQuestModel.getDescription(), 0);
                } else {
                    // The cached label is shared with every other row instance of this type on
                    // which setDescription has run, because labelsCache belongs to this inner
                    // widget.
                    descriptionLabel = getLabel(subQuestModel.getSubQuestTypeEnum());

                    QuestUtils.updateSubQuestDescriptionParams(descriptionLabel, subQuestModel);
                }

                // Wrapping is turned on after the label is added, so it wraps to the wrapper's
                // width.
                descriptionLabelWrapper.add(descriptionLabel).growX().padLeft(18).padTop(11).padBottom(5);

                descriptionLabel.wrapIfPossible();
            }

            /**
             * Builds the label from the type's text key and default parameters on first use, then
             * returns the cached one.
             */
            private InternationalLabel getLabel(SubQuestTypeEnum subQuestTypeEnum) {
                if (labelsCache.containsKey(subQuestTypeEnum)) {
                    return labelsCache.get(subQuestTypeEnum);
                } else {
                    InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, subQuestTypeEnum.getText(), subQuestTypeEnum.getDefaultParms());

                    labelsCache.put(subQuestTypeEnum, internationalLabel);
                    return internationalLabel;
                }
            }


            /**
             * Sets the description, then the indicator by completion.
             */
            public void setData(SubQuestModel subQuestModel) {
                setDescription(subQuestModel);
                if (subQuestModel.isCompleted()) {
                    setChecked();
                } else {
                    setUnchecked();
                }
            }

            private static SubQuestListInnerWidget CREATE() {
                return new SubQuestListInnerWidget();
            }

            public void setChecked() {
                indicatorWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
            }

            public void setUnchecked() {
                indicatorWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
            }
        }

        /**
         * Rebuilds the whole row for the given sub-quest: background by completion, an icon area
         * chosen by the quest type, the info button for consuming quests, a link handler for open
         * URL quests, and the description.
         */
        public void setData(SubQuestModel subQuestModel) {
            this.subQuestModel = subQuestModel;

            // clear removes every child and cell, so the reused icon stack and inner widget are
            // added again below.
            clear();

            // Completed rows use dark orange at 30 percent; open rows use dark brown at 70
            // percent, the same colours setChecked and setUnchecked apply.
            if (subQuestModel.isCompleted()) {
                updateBackground(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_30);
            } else {
                updateBackground(Palette.MainUIColour.DARK_BROWN, Palette.Opacity.OPACITY_70);
            }

            // Resource quests show the amount tile.
            if (SubQuestTypeEnum.isResourceProgressType(subQuestModel.getSubQuestTypeEnum())) {
                configureSubQuestValues(subQuestModel);

                add(iconWidgetStack);
            } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.LEARN_X || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.UPGRADE_BUILDING || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.COLOR_BUILDING || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.USE_X_BOOSTER || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.END_CHAPTER || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.URL_CLICK || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.ACHIEVE_THROUGHPUT || subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.MATERIAL_CAP_UPGRADE) {

                // A plain 184 square holder for a single icon, used when the quest has no amount
                // to show.
                Table iconHolder = new TableWithPrefSize<>().setPrefSize(184, 184);
                iconHolder.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));

                // stays null where the icon widget stack is shown instead
                Image iconImage = null;
                // Booster quests use the consumable's icon. The ComponentIdParam must name a
                // ConsumableModel.
                if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.USE_X_BOOSTER) {
                    ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);

                    ComponentID componentID = param.getParam();

                    ConsumableModel model = Sandship.API().Components().modelReference(componentID);

                    iconImage = new Image(BaseComponentProvider.obtainBackground(model.getUiIcon()));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.LEARN_X) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_RESEARCH));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.UPGRADE_BUILDING) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BUILDINGS));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.MATERIAL_CAP_UPGRADE) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_QUEST_MATERIAL_CAPACITY));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.END_CHAPTER) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.QUEST_ICON_END_CHAPTER));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.URL_CLICK) {
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.QUEST_ICON_RATE_US));
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.COLOR_BUILDING) {
                    // Colour quests with a colour parameter show a flask filled with that ink
                    // colour in the amount tile, without the amount. Without a parameter they show
                    // the generic colour icon.
                    IntegerParam param = subQuestModel.getFirstParam(IntegerParam.class);

                    if (param == null) {
                        iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.QUEST_ICON_COLOR_BUILDING));
                    } else {
                        int color = param.getParam();

                        // The colour value goes into new ink metadata, which is attached to a copy
                        // of the ink ID. A flask ID then carries that ink as its contents.
                        InkMetaData inkMetaData = new InkMetaData(0, 0, 0, color);

                        ComponentID inkComponentID = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.INKEC, inkMetaData);

                        MaterialMetaData flaskMetaData = new MaterialMetaData(inkComponentID);
                        // The flask's drawable is looked up from the whole ID, so the metadata
                        // chain decides what it shows.
                        ComponentID flaskComponentID = ComponentID.copyWithMeta(ComponentIDLibrary.EngineComponents.FLASKEC, flaskMetaData);

                        Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(flaskComponentID, Sandship.API().Components(), false);

                        iconWidget.setImage(drawable);
                        iconWidget.setComponentID(flaskComponentID);
                        // The amount tile is reused, so the amount is hidden here explicitly.
                        iconWidget.amountWidget.setVisible(false);
                        // With iconImage still null, the holder below is skipped and this stack
                        // takes its place.
                        add(iconWidgetStack);
                    }
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.ACHIEVE_THROUGHPUT) {
                    ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);

                    ComponentID componentID = param.getParam();
                    EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);

                    Drawable drawable;
                    // As in configureSubQuestValues, IDs with metadata and containers take their
                    // image from the full ID; plain materials use the model's UI icon.
                    if (componentID.getMetaData() != null || engineComponent.modelComponent instanceof ContainerMaterial) {
                        drawable = Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false);
                    } else {
                        MaterialModel materialModel = (MaterialModel) engineComponent.getModelComponent();
                        drawable = BaseComponentProvider.obtainBackground(materialModel.getUiIcon());
                    }

                    iconWidget.setImage(drawable);
                    iconWidget.setComponentID(componentID);
                    iconWidget.amountWidget.setVisible(false);
                    add(iconWidgetStack);
                } else {
                    // The branch for the remaining types listed in the condition above; it shows
                    // the research icon.
                    iconImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_RESEARCH));
                }

                // Null when the amount tile was added instead, so the holder is added only for
                // plain icon cases.
                if (iconImage != null) {
                    iconImage.setScaling(Scaling.fit);

                    iconHolder.add(iconImage);

                    add(iconHolder);
                }
            } else if (SubQuestTypeEnum.isGeneralProgressType(subQuestModel.getSubQuestTypeEnum())) {

                // General progress quests need a GainProgressInteger, or these casts throw
                // ClassCastException.
                int current = ((GainProgressInteger) subQuestModel.getProgress()).getAmount();
                int target = ((GainProgressInteger) subQuestModel.getProgress()).getTarget();

                // Only a booster quest with a specific booster turns selection events on; all
                // other general quests show a tile that fires nothing.
                boolean fireEvent = false;

                if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.DO_X_CONTRACTS) {
                    // 93 / 2 = 46.5 units of padding shrink the generic icons inside the tile.
                    iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACTS, 93f / 2);
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.OPEN_X_CHESTS) {
                    iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_CRATE_SQUARE, 93f / 2);
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.DO_X_PUZZLES) {
                    iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_PUZZLE, 93f / 2);
                } else if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.CRAFT_X_BOOSTERS) {
                    // Without a ComponentIdParam the generic booster icon is used; with one, the
                    // specific consumable's icon and ID.
                    ComponentIdParam firstParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                    if (firstParam == null) {
                        iconWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS, 93f / 2);
                    } else {
                        ConsumableModel consumableModel = Sandship.API().Components().modelReference(firstParam.getParam());
                        UIResourceDescriptor uiIcon = consumableModel.getUiIcon();

                        iconWidget.setImage(uiIcon);
                        iconWidget.setComponentID(consumableModel.getComponentID());
                        fireEvent = true;
                    }
                }

                iconWidget.setAmount(current);
                iconWidget.setRequired(target);

                // Set after the setComponentID above, which had turned events on. This keeps only
                // the chosen value.
                iconWidget.setFireEvent(fireEvent);

                add(iconWidgetStack);
            }

            // iconWidgetStack is reused across calls, so the info button is removed explicitly
            // when the quest does not consume items.
            if (subQuestModel.isConsume()) {
                iconWidgetStack.add(inforWidgetButton);
            } else {
                inforWidgetButton.remove();
            }

            // Open URL quests still to be done open the link on the first click on the row, report
            // it with a URLClickEvent, and then remove the listener.
            if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.URL_CLICK && !subQuestModel.isCompleted()) {
                StringParam urlParam = subQuestModel.getFirstParam(StringParam.class);

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Gdx.net.openURI(urlParam.getParam());
                        URLClickEvent urlClickEvent = Sandship.API().Events().obtainFreeEvent(URLClickEvent.class);
                        urlClickEvent.set(urlParam.getParam());
                        Sandship.API().Events().fireEvent(urlClickEvent);

                        // Removing itself means a second click does nothing, without needing to
                        // wait for the quest to update.
                        SubQuestListItemWidget.this.removeListener(this);
                    }
                });
            }

            // The inner widget goes last in the row, after whichever icon area was added above.
            innerWidget.setData(subQuestModel);

            add(innerWidget).grow();
        }

        /**
         * Updates the indicator and background without rebuilding the row.
         */
        public void setUnchecked() {
            innerWidget.setUnchecked();
            updateBackground(Palette.MainUIColour.DARK_BROWN, Palette.Opacity.OPACITY_70);
        }

        public void setChecked() {
            innerWidget.setChecked();
            updateBackground(Palette.MainUIColour.DARK_ORANGE, Palette.Opacity.OPACITY_30);
        }

        /**
         * Turns the row into a lone "..." label with no background. setData rebuilds the full row
         * again.
         */
        public void makeEllipsisContent() {
            clear();

            add(ellipsisLabel).grow();

            setBackground((Drawable) null);
        }

        /**
         * Builds a row for one given sub-quest.
         */
        public static SubQuestListItemWidget TEST(SubQuestModel subQuestModel) {
            SubQuestListItemWidget subQuestListItemWidget = SUB_QUEST_LIST_ITEM();
            subQuestListItemWidget.setData(subQuestModel);
            return subQuestListItemWidget;
        }
	}

    /**
     * Material tile for selectors, with an optional title and highlight frame.
     */
    public static class MaterialSelectorItemWidget extends ComponentIDItemWidget<MaterialSelectorItemWidget> {

        /**
         * Null unless makeHighlightable has run, which only MATERIAL_ICON_ITEM does.
         */
        private HighlightTable highlightFrame;

        private MaterialSelectorItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        @Override
        protected MaterialSelectorItemWidget setBackgroundDrawable(Drawable backgroundDrawable) {
            return super.setBackgroundDrawable(backgroundDrawable);
        }

        /**
         * Loads the image for the ID together with the base ID setup.
         */
        @Override
        protected void setComponentID(ComponentID componentID) {
            super.setComponentID(componentID);
            setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
        }

        /**
         * Called from UniversalItemWidget's constructor, before this subclass's fields exist; it
         * reads none of them.
         */
        @Override
        protected InternationalLabel createTitleLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MATERIAL_MAPPER, ComponentIDLibrary.EngineComponents.ALGAEEC);
        }

        /**
         * Passes the ID as the MATERIAL_MAPPER parameter, so the label shows the material's mapped
         * name.
         */
        private void setTitle(ComponentID componentID) {
            titleLabel.updateParamObject(componentID, 0);
            titleLabel.setVisible(true);
        }

        /**
         * Adds the frame on top of the stack and starts it hidden.
         */
        private void makeHighlightable() {
            highlightFrame = new HighlightTable();
            stack.add(highlightFrame);
            hideHighlight();
        }

        public void highlight() {
            highlightFrame.setVisible(true);
        }

        public void hideHighlight() {
            highlightFrame.setVisible(false);
        }
    }

    /**
     * Touchable row for one recipe: every output's icon in a 150 by 100 box, then the output names
     * separated by slashes.
     */
    public static class MaterialSelectorItemRowWidget extends TableWithPrefSize<MaterialSelectorItemRowWidget> {

        private ComponentID componentID;

        public ComponentID getComponentID() {
            return componentID;
        }

        /**
         * The ID must resolve to a MaterialRecipe through modelReference.
         */
        private MaterialSelectorItemRowWidget(ComponentID componentID) {
            setTouchable(Touchable.enabled);

            this.componentID = componentID;

            setPrefSize(685, 99);
            left();

            Table allItemsWrapper = new Table();
            // All icons share the fixed 150 by 100 box, so more outputs make each icon smaller.
            add(allItemsWrapper).width(150).height(100);

            Table namesRow = new Table();

            namesRow.defaults().space(5);

            add(namesRow);

            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));

            MaterialRecipe recipe = Sandship.API().Components().modelReference(componentID);

            // Marks the first output, so a slash goes between names but not in front of the first.
            boolean first = true;

            // Each output needs a MaterialModel behind its material ID, or the cast throws
            // ClassCastException.
            for (CompositeMaterialRequirement compositeMaterialRequirement : recipe.outputItems) {
                EngineComponent engineComponent = Sandship.API().Components().engineReference(compositeMaterialRequirement.material);
                MaterialModel materialModel = (MaterialModel) engineComponent.modelComponent;

                Drawable drawable = Sandship.API().UIResources().getDrawableForComponentID(compositeMaterialRequirement.getMaterial(), Sandship.API().Components(), false);
                Image icon = new Image(drawable);
                icon.setScaling(Scaling.fit);
                allItemsWrapper.add(icon).grow();

                InternationalLabel nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, materialModel.displayName);

                if (!first) {
                    namesRow.add(new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.SLASH));
                } else {
                    first = false;
                }
                namesRow.add(nameLabel).grow();
            }
        }

        public static MaterialSelectorItemRowWidget MAKE(ComponentID componentID) {
            return new MaterialSelectorItemRowWidget(componentID);
        }

    }


    /**
     * U is the payload the widget refreshes from. T is the subclass itself so chained setters
     * return it, which the unchecked casts in setAmount rely on.
     * T is the concrete subclass itself, so the chained setters return that subclass type. U is
     * the payload type: a ConsumableModel for consumables and a ComponentID for materials.
     */
    public static abstract class WarehouseItemWidget<U, T extends WarehouseItemWidget<U, T>> extends ComponentIDItemWidget<T> {
        /**
         * Holds what refreshToCurrentStatus reads from; it is set by the factories and may be null
         * for folder tiles.
         */
        private U payload;

        public U getPayload() {
            return payload;
        }

        public void setPayload(U payload) {
            this.payload = payload;
        }

        protected WarehouseItemWidget(WidgetsLibrary.UniversalAmountWidget universalAmountWidget) {
            super(universalAmountWidget);
        }

        /**
         * Routes the one-argument call to the two-argument form, which hides an amount of 0.
         */
        @Override
        protected T setAmount(int amount) {
            return setAmount(amount, false);
        }

        /**
         * An amount of 0 hides the amount widget unless forceVisible is set. A nonzero amount
         * leaves visibility as the superclass set it.
         * An amount of zero hides the amount label unless forceVisible is set. Any other amount
         * leaves the visibility decided by the base setAmount.
         */
        protected T setAmount(int amount, boolean forceVisible) {
            WarehouseItemWidget<U, T> tWarehouseItemWidget = (WarehouseItemWidget<U, T>) super.setAmount(amount);
            if (amount == 0 && !forceVisible) {
                tWarehouseItemWidget.getAmountWidget().setVisible(false);
            }
            return (T) tWarehouseItemWidget;
        }

        /**
         * Re-reads the tile's figures from the payload and live player data.
         */
        public abstract void refreshToCurrentStatus();
    }

    /**
     * Adds a component ID and tap handling to UniversalItemWidget. A tap that did not drag more
     * than 50 units plays the click sound, then either opens the info tooltip or fires a selection
     * event of eventClass with the tile's stage position.
     */
    public static class ComponentIDItemWidget<T extends UniversalItemWidget<T>> extends UniversalItemWidget<T> {
        private ComponentID componentID;
        private ClickListener interactionListener;
        /**
         * Scratch vector for converting the tile's origin to stage coordinates in
         * handleInteraction.
         */
        private Vector2 tmp = new Vector2();
        /**
         * Set by touchDragged once the pointer moves more than 50 units from the touch-down point,
         * and cleared in touchUp after ClickListener has run clicked.
         */
        private boolean dragged = false;
        /**
         * Reset to true by every setComponentID call, and then cleared for trophies and some fixed
         * IDs in setupFireEvent.
         */
        private boolean fireEvent = true;
        /**
         * Defaults to the glossary selection event. Factories switch it for building and inventory
         * tiles.
         */
        private Class<? extends ItemWidgetSelectedEvent> eventClass = GlossaryItemWidgetSelectedEvent.class;
        /**
         * Passed on each event as setShowMiniGlossary. It is only ever set to true by
         * setupHiddenInMainGlossary, never cleared.
         */
        private boolean hiddenInMainGlossary = false;
        /**
         * Where the current touch started, used for the drag distance.
         */
        private Vector2 touchDownPos = new Vector2();

        public ComponentID getComponentID() {
            return componentID;
        }

        /**
         * initInteractionListener runs before addListener, so a subclass override can put its own
         * listener in the field and have that one added instead.
         */
        protected ComponentIDItemWidget(WidgetsLibrary.UniversalAmountWidget universalAmountWidget) {
            super(universalAmountWidget);
            setTouchable(Touchable.enabled);
            initInteractionListener();

            // Only the listener in the field at this moment is attached; later calls to
            // setInteractionListener do not add another.
            addListener(interactionListener);
        }

        /**
         * Later calls to setComponentID set this back to true for most IDs, so a false here must
         * come after them.
         */
        public void setFireEvent(boolean fireEvent) {
            this.fireEvent = fireEvent;
        }

        public void setEventClass(Class<? extends ItemWidgetSelectedEvent> eventClass) {
            this.eventClass = eventClass;
        }

        public void setInteractionListener(ClickListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        /**
         * The default listener: it records the touch-down point, marks a drag once the pointer
         * moves more than 50 units, and handles the tap in clicked only if no drag was marked.
         */
        protected void initInteractionListener() {
            interactionListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // ClickListener calls clicked from inside its touchUp, before the override
                    // below clears dragged. This test therefore still sees the drag flag of the
                    // current touch.
                    if (!dragged) {
                        handleInteraction();
                    }
                }

                // Stores the start point in the listener's local coordinates, the same space
                // touchDragged receives.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    touchDownPos.x = x;
                    touchDownPos.y = y;
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    super.touchDragged(event, x, y, pointer);
                    // Straight-line distance from the touch-down point. For example, from (10, 10)
                    // to (40, 50) is 50, still a tap, while to (50, 50) is about 56.6 and counts
                    // as a drag.
                    if(calculateDistanceBetweenPoints(touchDownPos.x, touchDownPos.y, x, y) > 50) {
                        dragged = true;
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    boolean wasDragged = dragged;
                    super.touchUp(event, x, y, pointer, button);
                    // Cleared only after super.touchUp has called clicked, so the next touch
                    // starts fresh.
                    dragged = false;

                }


                private double calculateDistanceBetweenPoints(
                        double x1,
                        double y1,
                        double x2,
                        double y2) {
                    return Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
                }
            };
        }

        /**
         * Does nothing while no ID is set. Otherwise it plays the click sound, then opens the info
         * tooltip if the info button is visible, or fires the selection event if fireEvent is on.
         */
        protected void handleInteraction() {
            if (componentID != null) {
                Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CLICK);

                // While the info button is shown, a tap on the tile does the same as a tap on the
                // button.
                if (infoWidget.isVisible()) {
                    onInfoClick();
                } else {
                    if (fireEvent) {
                        ItemWidgetSelectedEvent event = Sandship.API().Events().obtainFreeEvent(eventClass);
                        tmp.setZero();
                        // Converting (0, 0) gives the tile's bottom-left corner in stage
                        // coordinates, which the event carries as its global position.
                        localToStageCoordinates(tmp);
                        event.setComponentID(componentID);
                        // Tells listeners whether the item is hidden from the main glossary.
                        event.setShowMiniGlossary(hiddenInMainGlossary);
                        event.setGlobalX(tmp.x);
                        event.setGlobalY(tmp.y);
                        // Subclasses add their own settings, such as keeping navigation history,
                        // just before the event is fired.
                        configureEvent(event);
                        Sandship.API().Events().fireEvent(event);
                    }
                }
            }
        }

        /**
         * Empty by default; the glossary subclasses override it.
         */
        protected void configureEvent(ItemWidgetSelectedEvent event) {

        }

        /**
         * Marks the tile when the item's glossary model reports it is hidden. Devices are judged
         * by the root of their family instead of the device itself.
         */
        private void setupHiddenInMainGlossary(ComponentID componentID) {
            Component component = Sandship.API().Components().getReferenceLazy(componentID);
            ModelComponent modelComponent = null;
            if (component instanceof EngineComponent) {
                modelComponent = ((EngineComponent<?, ?>) component).getModelComponent();
                if (modelComponent instanceof NetworkItemModel) {
                    // The root device's model is what is tested, so every level of a device family
                    // is judged the same way.
                    ComponentID rootID = Sandship.API().Components().Devices().getRoot(componentID);
                    EngineComponent<?, ?> rootComponent = Sandship.API().Components().engineReference(rootID);
                    modelComponent = rootComponent.getModelComponent();
                }
            } else {
                if (component instanceof ModelComponent) {
                    modelComponent = (ModelComponent) component;
                }
            }
            // Models that do not implement IGlossaryModel, or that could not be resolved, leave
            // the flag unchanged.
            if (modelComponent instanceof IGlossaryModel) {
                if (((IGlossaryModel) modelComponent).isHiddenFromGlossary()) {
                    hiddenInMainGlossary = true;
                }
            }
        }

        /**
         * Stores the ID, then re-derives fireEvent and the glossary flag from it. Any setFireEvent
         * call made before this is overwritten.
         */
        protected void setComponentID(ComponentID componentID) {
            this.componentID = componentID;
            setupFireEvent();
            setupHiddenInMainGlossary(componentID);
        }

        /**
         * Turns events back on, then off again for trophies, SUBSTANCE, COINS and
         * ELECTRICITYMATERIALEC. componentID must be non-null, or the equals calls throw
         * NullPointerException.
         */
        protected void setupFireEvent() {
            this.fireEvent = true;
            Component component = Sandship.API().Components().getReferenceLazy(componentID);
            boolean isTrophy = false;
            if (component instanceof EngineComponent) {
                EngineComponent<?, ?> engineComponent = (EngineComponent<?, ?>) component;
                if (engineComponent.getModelComponent() instanceof TrophyDeviceModel) {
                    isTrophy = true;
                }
            }

            // Trophy devices are recognised by their model type, not by a fixed ID.
            if (isTrophy) {
                fireEvent = false;
            }

            // These three fixed IDs never fire selection events.
            if (componentID.equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                fireEvent = false;
            }
            if (componentID.equals(ComponentIDLibrary.EngineComponents.COINS)) {
                fireEvent = false;
            }
            if(componentID.equals(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC)) {
                fireEvent = false;
            }
        }

    }

    /**
     * Requirement tile whose overrides make its amount, state and check setters public for callers
     * outside the package.
     */
    public static class RequiredItemWidget extends ComponentIDItemWidget<RequiredItemWidget> {

        private RequiredItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BLUE));
        }

        @Override
        public RequiredItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        @Override
        public RequiredItemWidget updateWidgetState(int amount, int requiredAmount) {
            return super.updateWidgetState(amount, requiredAmount);
        }

        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
        }

        @Override
        public RequiredItemWidget setRequired(int required) {
            return super.setRequired(required);
        }

        /**
         * Returns the amount widget's required figure.
         */
        public int getRequired() {
            return getRequiredAmount();
        }

        @Override
        public void unslash() {
            super.unslash();
        }
    }

    /**
     * Warehouse tile whose payload is a device ID. It also serves for blueprints and folders, with
     * a null payload.
     */
    public static class WarehouseDeviceItemWidget extends WarehouseItemWidget<ComponentID, WarehouseDeviceItemWidget> {
        /**
         * canClick mirrors fireEvent through setCanClick. canDrag is read through isCanDrag by
         * code outside this class.
         */
        private boolean canClick = true;
        private boolean canDrag = true;

        protected WarehouseDeviceItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        public boolean isCanClick() {
            return canClick;
        }

        public boolean isCanDrag() {
            return canDrag;
        }

        public void setCanDrag(boolean canDrag) {
            this.canDrag = canDrag;
        }

        @Override
        public WarehouseDeviceItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        /**
         * Also switches fireEvent, although a later setComponentID turns it back on.
         */
        public void setCanClick(boolean canClick) {
            this.canClick = canClick;
            this.setFireEvent(canClick);
        }

        /**
         * Reads the stored count of the payload device, and hides the amount when it is 0.
         */
        @Override
        public void refreshToCurrentStatus() {
            int deviceAmount = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(getPayload());
            setAmount(deviceAmount);
        }

        @Override
        public WarehouseDeviceItemWidget addImageToPostImageLayer(Image image, float offset) {
            return super.addImageToPostImageLayer(image, offset);
        }

        /**
         * Disabled tiles cannot be dragged and draw at half opacity, but can still be tapped.
         */
        public void setDisabled(boolean disabled) {
            setCanDrag(!disabled);
            // Changing the actor's own alpha fades the tile and all its children together.
            this.getColor().a = disabled ? 0.5f : 1f;
        }
    }

    /**
     * Warehouse tile whose payload is the building's engine component, with an optional level
     * badge and a rendered building image.
     */
    public static class WarehouseBuildingItemWidget extends WarehouseItemWidget<EngineComponent<BuildingModel, BuildingView>, WarehouseBuildingItemWidget> {
        private InternationalLabel levelLabel;
        private InternationalLabel maxLevelLabel;
        private Cell levelCell;
        private BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable;

        public void setBuildingDrawable(BuildingViewComponentDrawable<BuildingModel, BuildingView> buildingDrawable) {
            this.buildingDrawable = buildingDrawable;
        }

        protected WarehouseBuildingItemWidget() {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());
        }

        /**
         * Builds the level and MAX labels and puts the level badge at the bottom right of the
         * stack. Only buildings with a maxLevel other than 1 get it.
         */
        private void addLevelLabel() {
            levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.LEFT_PANEL_BUILDING_LVL, 0);
            maxLevelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.GREEN, I18NKeys.MAX_LEVEL_INDICATOR);

            Table wrapper = new Table();
            wrapper.add().grow();

            Table levelWrapper = new Table();

            levelWrapper.background(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));
            // The cell is kept so setMAX can swap the level label for the MAX label.
            levelCell = levelWrapper.add(levelLabel).pad(5, 15, 5, 15);

            // The empty growing cell before it pushes the badge to the bottom-right corner.
            wrapper.add(levelWrapper).expand().bottom().right();

            stack.add(wrapper);
        }

        public void setLevel(int level) {
            levelLabel.updateParamObject(level, 0);
        }

        /**
         * Replaces the level label in the badge cell. setLevel afterwards updates a label that is
         * no longer shown.
         */
        public void setMAX() {
            levelCell.setActor(maxLevelLabel);
        }

        @Override
        public WarehouseBuildingItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        /**
         * Re-reads the name, level and colours from the payload building. The same rules as
         * WAREHOUSE_BUILDING apply, so the tile follows renames, upgrades and recolouring.
         */
        @Override
        public void refreshToCurrentStatus() {
            BuildingModel buildingModel = getPayload().getModelComponent();
            if(buildingModel.hasCustomName()) {
                setTitle(buildingModel.getBuildingName());
            } else {
                setTitle(buildingModel.getDisplayName());
            }
            // Uses the same maxLevel test as the factory, so levelLabel exists whenever this
            // branch runs.
            if (buildingModel.buildingStats.maxLevel != 1) {
                if (buildingModel.isAbleToUpgrade()) {
                    setLevel(buildingModel.getLevel());
                } else {
                    setMAX();
                }
            }

            // Null for custom building types, which show a static icon.
            if(buildingDrawable != null) {
                int primary = buildingModel.getPrimaryColor();
                int secondary = buildingModel.getSecondaryColor();
                int tertiary = buildingModel.getTertiaryColor();

                // -1 means no colour is set, so the default colours are used
                buildingDrawable.getDummyModel().setPrimaryColor(primary == -1 ? 30 : primary);
                buildingDrawable.getDummyModel().setSecondaryColor(secondary == -1 ? 17 : secondary);
                buildingDrawable.getDummyModel().setTertiaryColor(tertiary == -1 ? 17 : tertiary);
            }
        }

    }

    /**
     * Device preview tile whose title shows the device's level within its family.
     */
    public static class DevicePreviewDialogWidget extends UniversalItemWidget<DevicePreviewDialogWidget> {
        protected DevicePreviewDialogWidget(WidgetsLibrary.UniversalAmountWidget universalAmountWidget) {
            super(universalAmountWidget);
        }

        /**
         * The background colour and opacity come from the caller; the two-argument-free variant
         * uses grey at 50 percent.
         */
        public static DevicePreviewDialogWidget DEVICE_PREVIEW(Palette.Opacity opacity, Palette.MainUIColour colour) {
            DevicePreviewDialogWidget deviceItem = new DevicePreviewDialogWidget(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            deviceItem.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, opacity, colour));
            deviceItem.setImagePadding(13, 46, 13, 8);
            deviceItem.setPrefSize(234, 234);

            return deviceItem;
        }

        public static DevicePreviewDialogWidget DEVICE_PREVIEW() {
            return DEVICE_PREVIEW(Palette.Opacity.OPACITY_50, Palette.MainUIColour.GREY);
        }

        /**
         * The ID must resolve to a NetworkItemModel. The title shows the level that
         * Devices().getLevelOfDeviceInFamilyForUI returns for it.
         */
        public void setDevice(ComponentID componentID) {
            EngineComponent engineComponent = Sandship.API().Components().engineReference(componentID);
            setImage(Sandship.API().UIResources().getDrawable(((NetworkItemModel) engineComponent.modelComponent).getUiIcon()));
            // Writes the level as the parameter of the DEVICE_LVL label from createTitleLabel.
            titleLabel.updateParamObject(Sandship.API().Components().Devices().getLevelOfDeviceInFamilyForUI(componentID), 0);
            titleLabel.setVisible(true);
        }

        /**
         * Called from the base constructor, before this class's fields exist; it uses none.
         */
        @Override
        protected InternationalLabel createTitleLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.DEVICE_LVL, "--level--");
        }
    }

    /**
     * Faint booster icon that bounces once on creation and again on each preview call.
     */
    public static class ConsumablePreviewImage extends TableWithPrefSize<ConsumablePreviewImage> {
        private Table content = new Table();
        private final Drawable defaultConsumablePicture = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_BOOSTERS, Palette.Opacity.OPACITY_20, Palette.MainUIColour.WHITE);

        public ConsumablePreviewImage() {

            // The content is 104 units and expands inside the table.
            add(content).expand().prefSize(104f);
            content.setBackground(defaultConsumablePicture);
            preview();
        }

        /**
         * Clears any running bounce, then moves the content up 20 units and back over 0.15 seconds
         * each.
         */
        public void preview() {
            content.clearActions();
            // center() sets the table's alignment and returns the same table, so x and y are its
            // current position and setPosition leaves it where it is.
            float x = content.center().getX();
            float y = content.center().getY();
            content.setPosition(x, y);
            // The two moves cancel out, so the content ends at its starting place.
            content.addAction(Actions.sequence(
                Actions.moveBy(0, 20, 0.15f, Interpolation.fade),
                Actions.moveBy(0, -20, 0.15f, Interpolation.fade)));
        }
    }

    /**
     * Consumable icon with its duration in the bottom-right corner, and a rarity-coloured
     * highlight that highLight slides across it.
     */
    public static class ConsumableImage extends TableWithPrefSize<ConsumableImage> {
        private Table content = new Table();
        /**
         * Added as a plain child, not in a cell, so highLight can size and position it by hand.
         */
        Image highlightImage = new Image();
        InternationalLabel durationLabel;
        private Rarity rarity;
        private long duration;

        /**
         * The content holds the duration label, and updateData sets the icon as the content's
         * background.
         */
        public ConsumableImage() {
            add(content).grow();
            durationLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
            durationLabel.setAlignment(Align.bottomRight);
            content.add(durationLabel).grow().bottom().padRight(6).right();
            // Starts with no drawable, so nothing shows until highLight sets one.
            addActor(highlightImage);
        }

        public Table getContent() {
            return content;
        }

        public Rarity getRarity() {
            return rarity;
        }

        public long getDuration() {
            return duration;
        }

        /**
         * Stores rarity and duration for later reads, uses the drawable as the content background,
         * and shows a short form of the duration. For example, a formatted text "2h 30m" splits on
         * digit runs into "", "h " and "m". replaceFirst cuts "2h 30m" down to "2", and the label
         * shows "2h ".
         */
        public void updateData(Rarity rarity, Drawable backround, long duration) {
            this.rarity = rarity;
            this.duration = duration;
            content.setBackground(backround);
            // keeps only the leading number and the unit text right after it
            String formattedTime = TimeUtils.timeToChar(duration, true).toString();
            // The text needs a digit run followed by more text; otherwise splitArray has no index
            // 1 and the line below throws.
            String[] splitArray = formattedTime.split("\\d+");
            formattedTime = formattedTime.replaceFirst("\\D.+", "");
            // Joins the leading number with the text right after it.
            durationLabel.updateParamObject(formattedTime + splitArray[1], 0);
        }

        public void setDurationVisibility(boolean isVisible) {
            durationLabel.setVisible(isVisible);
        }

        /**
         * Plays the pick-up effect: clips the widget, slides the rarity highlight up through it
         * over 0.3 seconds while the widget bounces, then hides the highlight and stops clipping.
         */
        public void highLight() {
            // Clipping keeps the sliding highlight inside the widget's bounds.
            setClip(true);
            highlightImage.clearActions();
            clearActions();
            highlightImage.setVisible(true);
            Drawable drawable = ConsumableUIProvider.getHighlightDrawable(rarity);
            highlightImage.setDrawable(drawable);
            highlightImage.setScaling(Scaling.fit);
            highlightImage.setSize(170, 60);
            highlightImage.setPosition(-13, 0);
            highlightImage.setAlign(Align.bottom);
            // center() returns this table after setting its alignment, so the x stays the same
            // while y is fixed at 60.
            setPosition(center().getX(), 60);
            // Moves the highlight up by the widget's height plus 50, so it leaves the top edge.
            highlightImage.addAction(Actions.moveBy(0, getHeight() + 50, 0.3f, Interpolation.fade));
            // The bounce takes 0.15 + 0.15 = 0.3 seconds, the same as the slide, so the clean-up
            // runs once both are done.
            addAction(Actions.sequence(
                Actions.moveBy(0, 20, 0.15f, Interpolation.fade),
                Actions.moveBy(0, -20, 0.15f, Interpolation.fade),
                Actions.run(() -> {
                    highlightImage.setVisible(false);
                    setClip(false);
                })
            ));
        }
    }

    /**
     * Warehouse consumable tile that is also a drag source. Tapping opens a confirm or info
     * dialog. Dropping it confirms self-applied consumables, or applies building consumables to
     * the selected building when inside the ship.
     */
    public static class WarehouseConsumableItemWidget extends WarehouseItemWidget<ConsumableModel, WarehouseConsumableItemWidget> implements DragAndDropSource<ConsumableModel> {

        /**
         * Separate from the base component ID, which this class's setComponentID never sets.
         */
        private ComponentID componentID;

        private Array<DragAndDropTargetGroup> dragAndDropTargetGroups;

        /**
         * One image reused for every drag, updated from the consumable image in getPayloadActor.
         */
        private final Image draggableImage;

        /**
         * Both the list and the param are reused on each drop; onDropAction clears and refills the
         * list.
         */
        private final Array<PayloadDataObjects.ConsumableTargetParam> consumableParams = new Array<>();

        private final PayloadDataObjects.ConsumableBuildingTargetParam param = new PayloadDataObjects.ConsumableBuildingTargetParam();

        private ConsumableImage consumableImage;

        /**
         * The ConsumableImage passed in is the one shown in the tile, so the dragged image matches
         * what the player sees.
         */
        public WarehouseConsumableItemWidget(final ConsumableImage consumableImage) {
            super(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            dragAndDropTargetGroups = new Array<>();
            draggableImage = new Image();

            this.consumableImage = consumableImage;
        }

        /**
         * Does not call super, so no fire-event or glossary setup happens. handleInteraction uses
         * this field instead.
         */
        @Override
        public void setComponentID(ComponentID componentID) {
            this.componentID = componentID;
        }

        @Override
        public WarehouseConsumableItemWidget setAmount(int amount) {
            return super.setAmount(amount);
        }

        /**
         * Reads the amount widget directly.
         */
        @Override
        public int getAmount() {
            return getAmountWidget().getAmount();
        }

        @Override
        public WarehouseConsumableItemWidget setProgressValue(float value) {
            return super.setProgressValue(value);
        }

        @Override
        public WarehouseConsumableItemWidget setProgressMaxAmount(float maxAmount) {
            return super.setProgressMaxAmount(maxAmount);
        }

        /**
         * Finds the first unconsumed consumable with this ID and opens the confirm dialog for
         * self-applied ones or the booster info dialog for the rest. At least one unconsumed
         * consumable with this ID must exist, or model stays null.
         */
        @Override
        protected void handleInteraction() {

            ConsumableModel model = null;

            // Uses the player's current list instead of the payload, so the dialog gets the live
            // instance.
            for (ConsumableModel consumableModel: Sandship.API().Player().getUnconsumedConsumables()) {
                if(consumableModel.getComponentID().equals(componentID)) {
                    model = consumableModel;
                    break;
                }
            }

            if(model.isSelfDetermined()) {
                Sandship.API().UIController().Dialogs().showConsumableConfirmDialog(model);
            } else {
                Sandship.API().UIController().Dialogs().showBoosterInfoDialog(model);
            }

        }


        /**
         * Copies the consumable image's background and current size onto the reused drag image.
         */
        @Override
        public Actor getPayloadActor() {
            draggableImage.setDrawable(consumableImage.getContent().getBackground());
            draggableImage.setSize(consumableImage.getWidth(), consumableImage.getHeight());
            return draggableImage;
        }

        @Override
        public ConsumableModel getPayload() {
            return super.getPayload();
        }

        @Override
        public ConsumableModel getData() {
            return getPayload();
        }

        @Override
        public Array<DragAndDropTargetGroup> getPossibleTargetGroups() {
            return dragAndDropTargetGroups;
        }

        /**
         * Runs when the tile is dropped on a target. Self-applied consumables open their confirm
         * dialog. Building consumables open the apply dialog for the selected building, but only
         * while the game state is INSIDE. Any other case does nothing.
         */
        @Override
        public void onDropAction() {
            // A null payload throws in debug builds and returns quietly in others.
            if(getPayload() == null) {
                if(SANDSHIP_BUILD.isDebugMode()) {
                    throw new GdxRuntimeException("Consumable payload data is null on drop action. Please tell someone how you reached here. NEED STEPS!!!");
                }
                return;
            }

            if(getPayload().isSelfDetermined()) {
                Sandship.API().UIController().Dialogs().showConsumableConfirmDialog(getPayload());
            } else if(getPayload() instanceof BuildingConsumableModel && Sandship.API().Game().getGameState() == GameState.INSIDE) {
                // The building comes from the ship's selected building controller, so a building
                // must be selected when the drop happens.
                BuildingConsumableModel consumable  = (BuildingConsumableModel)getPayload();

                BuildingModel model = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent;

                // The shared param holds the building's unique ID; the list below wraps it for the
                // dialog.
                param.setBuildingID(model.getUniqueID());

                // Clearing first keeps a param from an earlier drop out of the list.
                consumableParams.clear();
                consumableParams.add(param);

                Sandship.API().UIController().Dialogs().showConsumableDialogue(consumable, consumableParams);
            }
        }

        @Override
        public void refreshToCurrentStatus() {

        }

        /**
         * Returning true marks this source as force-drag for the drag-and-drop code that reads it.
         */
        @Override
        public boolean isForceDrag() {
            return true;
        }

        public void registerPossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.add(group);
        }

        public void removePossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.removeValue(group, false);
        }

        @Override
        public void removePossibleTargetGroups() {

        }

        /**
         * Keeps the caller's array itself, not a copy. Later register and remove calls change the
         * caller's array.
         */
        public void registerTargetGroup(Array<DragAndDropTargetGroup> targetGroups) {
            dragAndDropTargetGroups = targetGroups;
        }

        public void removeTargetGroup(DragAndDropTargetGroup targetGroup) {
            dragAndDropTargetGroups.removeValue(targetGroup, false);
        }

        public void clearTargetGroups() {
            dragAndDropTargetGroups.clear();
        }

        @Override
        public void overTargetEnter(DragSourceData data) {

        }

        @Override
        public void overTargetExit() {

        }

        @Override
        public Actor getSourceActor() {
            return this;
        }
    }


    /**
     * Warehouse material tile that is also a drag source and an event listener. It shows a
     * capacity fill or plain value, opens the expanded warehouse when full, and colours a dragged
     * amount green or red by what the warehouse holds.
     */
    public static class WarehouseMaterialItemWidget extends WarehouseItemWidget<ComponentID, WarehouseMaterialItemWidget> implements DragAndDropSource<ComponentID>, EventListener {
        private boolean folder;

        private WarehouseType warehouseType;
        /**
         * Target groups a drag from this tile may drop on, filled through the register and remove
         * methods.
         */
        protected final Array<DragAndDropTargetGroup> dragAndDropTargetGroups;
        /**
         * Reused drag image: a table whose background is set to the main image on each drag, with
         * an amount widget in its bottom-right corner.
         */
        private final Table draggableImage;
        private WidgetsLibrary.UniversalAmountWidget draggableAmountWidget;
        /**
         * True writes amounts as a coloured capacity fill; false writes them without colour.
         */
        private boolean hasCapability;

        /**
         * Registers the new tile as an event listener once per created object. Pooled tiles are
         * registered once, however often they are obtained.
         */
        protected WarehouseMaterialItemWidget(WidgetsLibrary.UniversalAmountWidget amountWidget, WarehouseType type, boolean hasCapability) {
            super(amountWidget);

            setWarehouseType(type);

            dragAndDropTargetGroups = new Array<>();
            draggableImage = new Table();
            draggableAmountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
            // The amount widget on the dragged image stays hidden until the drag enters a target.
            draggableImage.add(draggableAmountWidget).right().bottom().expand();
            draggableAmountWidget.setVisible(false);

            this.hasCapability = hasCapability;

            Sandship.API().Events().registerEventListener(this);
        }


        public WarehouseType getWarehouseType() {
            return warehouseType;
        }

        public void setWarehouseType(WarehouseType warehouseType) {
            this.warehouseType = warehouseType;
        }


        public boolean isFolder() {
            return folder;
        }

        public void setHasCapability(boolean hasCapability) {
            this.hasCapability = hasCapability;
        }

        /**
         * When the capacity fill has reached the capacity, a tap opens the expanded warehouse
         * panel instead of selecting. For example, fill 100 against capacity 100 opens the panel,
         * while 99 selects as usual.
         */
        @Override
        protected void handleInteraction() {
                if(getFill() >= getCapacity()) {
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showExpandedWarehouse();
                } else {
                    super.handleInteraction();
                }

        }

        @Override
        public WarehouseMaterialItemWidget setLock(boolean locked) {
            return super.setLock(locked);
        }

        @Override
        public WarehouseMaterialItemWidget setCapacity(float capacity) {
            return super.setCapacity(capacity);
        }

        /**
         * Exposes the base image so callers can read or change it.
         */
        public Image getMainImage() {
            return mainImage;
        }

        @Override
        public WarehouseMaterialItemWidget setImagePadding(float padding) {
            return super.setImagePadding(padding);
        }

        /**
         * Writes the capacity fill or the plain value first, then the amount. The fill is
         * therefore updated even when the amount label ends up hidden for 0.
         */
        @Override
        public WarehouseMaterialItemWidget setAmount(int amount, boolean keepVisible) {
            if(hasCapability) {
                setCapFill(amount);
            } else {
                setValueWithoutColor(amount);
            }
            return super.setAmount(amount, keepVisible);
        }

        /**
         * Uses the two-argument form, so an amount of 0 hides the label.
         */
        @Override
        public WarehouseMaterialItemWidget setAmount(int amount) {
            return setAmount(amount, false);
        }

        @Override
        public WarehouseMaterialItemWidget setProgressValue(float value) {
            return super.setProgressValue(value);
        }

        @Override
        public void hideProgressWidget() {
            super.hideProgressWidget();
        }

        @Override
        public WarehouseMaterialItemWidget setProgressMaxAmount(float maxAmount) {
            return super.setProgressMaxAmount(maxAmount);
        }

        /**
         * Reads the payload material's amount from this tile's warehouse type. Only temporary
         * warehouse tiles also update their lock.
         */
        @Override
        public void refreshToCurrentStatus() {
            setAmount(Sandship.API().Player().getWarehouse().getMaterialAmount(getPayload(), warehouseType));

            // Permanent tiles never change their lock here.
            if(warehouseType.equals(WarehouseType.TEMPORARY)) {

                setLock(Sandship.API().Player().isWarehouseItemLocked(getPayload()));

            }
        }

        /**
         * Folder tiles stop firing events and show the material's folder icon. The payload must
         * already be a material ID, because it is looked up here.
         */
        public void setFolder(boolean folder) {
            this.folder = folder;
            if(folder) {
                setFireEvent(false);
                // Turning the flag off does not restore the normal image or event firing.
                MaterialModel materialModel = (MaterialModel) Sandship.API().Components().engineReference(getPayload()).modelComponent;
                setImage(materialModel.getUiFolderIcon());
            }
        }

        @Override
        public boolean isForceDrag() {
            return true;
        }


        /**
         * Gives the shared drag table the main image's drawable and its drawn size.
         */
        @Override
        public Actor getPayloadActor() {
            draggableImage.setBackground(mainImage.getDrawable());
            // Uses the image's drawn size rather than the actor size, so the drag image matches
            // what is on screen.
            draggableImage.setSize(mainImage.getImageWidth(), mainImage.getImageHeight());
            return draggableImage;
        }

        @Override
        public ComponentID getData() {
            return getComponentID();
        }

        @Override
        public void onDropAction() {

        }

        @Override
        public Array<DragAndDropTargetGroup> getPossibleTargetGroups() {
            return dragAndDropTargetGroups;
        }

        public void registerPossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.add(group);
        }

        public void removePossibleTargetGroup(DragAndDropTargetGroup group) {
            dragAndDropTargetGroups.removeValue(group, false);
        }

        @Override
        public void removePossibleTargetGroups() {
            dragAndDropTargetGroups.clear();
        }

        /**
         * Shown when a drag enters a target. A positive dragged amount is compared with the
         * warehouse stock: enough is green, not enough is red. For example, dragging 50 with 30
         * stored shows 50 in red. An amount of 0 or less leaves the widget hidden.
         */
        @Override
        public void overTargetEnter(DragSourceData data) {
            int draggedAmount = data.getAmount();
            // Only positive amounts are shown; other amounts leave the widget as it was.
            if(draggedAmount > 0) {
                int currentAmount = Sandship.API().Player().getWarehouse().getMaterialAmount(getComponentID(), getWarehouseType());
                // Compares with the warehouse type this tile shows, not with every warehouse.
                if(currentAmount >= draggedAmount) {
                    draggableAmountWidget.setFontColour(Palette.MainUIColour.GREEN);
                } else {
                    draggableAmountWidget.setFontColour(Palette.MainUIColour.RED);
                }
                draggableAmountWidget.setVisible(true);
                draggableAmountWidget.setColoringStateType(WidgetsLibrary.UniversalAmountWidget.ColoringStateType.MORE_OR_LESS_THAN_OR_EQUAL_TO_COLORING);
                draggableAmountWidget.setAmount(draggedAmount);

            }
        }

        /**
         * Hides the dragged amount again when the drag leaves a target.
         */
        @Override
        public void overTargetExit() {
            draggableAmountWidget.setVisible(false);
        }

        @Override
        public Actor getSourceActor() {
            return this;
        }

    }



    /**
     * A square item tile built from a Stack of layers. Most overlays start hidden and are switched
     * on by setters.
     * T is the concrete subclass, so the fluent setters return the caller's own type. The (T)
     * casts are unchecked and rely on subclasses declaring themselves as T.
     */
    public static class UniversalItemWidget<T extends UniversalItemWidget<T>> extends TableWithPrefSize<UniversalItemWidget<T>> {

        /**
         * The last state passed to setState. It decides whether a change plays the pop animation;
         * null means no state has been set yet.
         */
        private WidgetsLibrary.ItemStateIndicatorWidget.ItemState cachedState;
        private boolean locked;

        public ImageButton getInfoWidget() {
            return infoWidget;
        }

        protected Table preImageLayer;
        protected Table postImageLayer;
        /**
         * Layers are added in draw order in the constructor, so each later layer covers the
         * earlier ones.
         */
        protected final Stack stack;

        /**
         * Vertical capacity bar drawn behind the image; setCapacity and setCapFill drive it.
         */
        private final WidgetsLibrary.VerticalProgressWidget verticalProgressWidget;
        private Table imageTable;

        /**
         * The default image. setImage overloads that take an Image or a Table replace it in the
         * cell, and the Drawable and descriptor overloads put it back.
         */
        protected Image mainImage;
        private Cell<Image> imageCell;

        protected InternationalLabel titleLabel;
        private WidgetsLibrary.ProgressWidget progressWidget;

        protected WidgetsLibrary.UniversalAmountWidget amountWidget;
        /**
         * Kept so subclasses can change how the amount row is laid out, as growX does in the
         * contract tiles.
         */
        protected Cell<WidgetsLibrary.UniversalAmountWidget> amountWidgetCell;

        private WidgetsLibrary.ItemStateIndicatorWidget stateIndicatorWidget;
        private WidgetsLibrary.ItemRarityIndicatorWidget rarityIndicatorWidget;
        private WidgetsLibrary.TimerWidget timerWidget;
        private WidgetsLibrary.UniversalAmountWidget temperatureWidget;

        private Image favoriteWidget;

        protected ImageButton infoWidget;

        private Table lockLayer;

        /**
         * Private, so only classes nested in ItemsLibrary can extend it. Every overlay is created
         * here and starts hidden apart from the background and image.
         */
        private UniversalItemWidget(WidgetsLibrary.UniversalAmountWidget amountWidget) {
            locked = false;

            // A plain white squircle until a factory sets its own background.
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10));


            preImageLayer = new Table();
            postImageLayer = new Table();

            stack = new Stack();
            // Draw order: pre-image layer, capacity bar, image, post-image layer, title, progress,
            // amount, state, rarity, timer, temperature, favourite star, info button, and the lock
            // layer on top.
            stack.add(preImageLayer);

            verticalProgressWidget = WidgetsLibrary.VerticalProgressWidget.ITEM_WIDGET_CAPACITY();
            stack.add(verticalProgressWidget);

            imageTable = new Table();
            // Shows the missing-image region until a setImage call replaces it.
            mainImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Missing.MISSING_NP));
            mainImage.setScaling(Scaling.fit);
            imageCell = imageTable.add(mainImage).grow();
            stack.add(imageTable);

            stack.add(postImageLayer);

            // Calls an overridable method during construction. Subclass overrides run before the
            // subclass's own fields are set, so they must not read them.
            titleLabel = createTitleLabel();
            Table titleTable = new Table();
            {
                titleLabel.setWrap(true);
                titleLabel.setAlignment(Align.top);
                titleTable.add(titleLabel).grow().padTop(5).padLeft(5).padRight(5);
            }
            stack.add(titleTable);
            // Hidden until a setTitle call.
            titleLabel.setVisible(false);

            progressWidget = WidgetsLibrary.ProgressWidget.SMALL(Palette.MainUIColour.GREEN);
            Table progressTable = new Table();
            {
                progressTable.add(progressWidget).top().expand().padTop(5).growX().padLeft(6).padRight(6);
            }
            stack.add(progressTable);
            progressWidget.setVisible(false);

            this.amountWidget = amountWidget;
            Table amountTable = new Table();
            {
                // right, bottom and expand put the amount in the bottom-right corner.
                amountWidgetCell = amountTable.add(this.amountWidget).right().bottom().expand();
            }
            stack.add(amountTable);
            this.amountWidget.setVisible(false);

            // Made with CHECKED but hidden; setState decides what it shows.
            stateIndicatorWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
            Table stateTable = new Table();
            {
                stateTable.add(stateIndicatorWidget).expand().left().bottom();
            }
            stack.add(stateTable);
            stateIndicatorWidget.setVisible(false);

            // Made with COMMON but hidden until setRarity is given a non-null rarity.
            rarityIndicatorWidget = WidgetsLibrary.ItemRarityIndicatorWidget.MAKE(Rarity.COMMON);
            Table rarityTable = new Table();
            {
                rarityTable.add(rarityIndicatorWidget).expand().left().bottom();
            }
            stack.add(rarityTable);
            rarityIndicatorWidget.setVisible(false);

            timerWidget = WidgetsLibrary.TimerWidget.MAKE_FLOAT();
            Table timerTable = new Table();
            {
                timerTable.add(timerWidget).expand().bottom().pad(10);
            }
            stack.add(timerTable);
            timerWidget.setVisible(false);
            // A zero preferred size keeps the hidden timer from taking space in the layout.
            // setTimeSec and setTimeMilli set it to 208 by 56.
            timerWidget.setPrefSize(0, 0);

            temperatureWidget = WidgetsLibrary.UniversalAmountWidget.TEMPERATURE();
            Table temperatureTable = new Table();
            {
                temperatureTable.add(temperatureWidget).expand().top().left();
            }
            stack.add(temperatureTable);
            temperatureWidget.setVisible(false);

            favoriteWidget = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_STAR, Palette.Opacity.OPACITY_100));
            favoriteWidget.setScaling(Scaling.fit);
            Table favoriteTable = new Table();
            {
                favoriteTable.add(favoriteWidget).expand().top().left().padTop(6).padLeft(6).size(32);
            }
            stack.add(favoriteTable);
            // Hides the star; favorite(true) shows it.
            favorite(false);


            infoWidget = BaseComponentProvider.obtainImageIconButton(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10, Palette.MainUIColour.DARK_BLUE),
                    Palette.MainUIColour.WHITE, UICatalogue.Regions.Coreui.Icons.ICON_UI_MORE_INFO);
            Table infoTable = new Table();
            {
                infoTable.add(infoWidget).size(62).expand().right().bottom();
            }


            stack.add(infoTable);
            // The info button starts hidden, which also makes handleInteraction fire events
            // instead of opening tooltips.
            setInfo(false);

            // A tap on the button runs onInfoClick, which is empty here and overridden by tiles
            // that show descriptions.
            infoWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onInfoClick();
                }
            });



            // Built and hidden; setLock shows it.
            lockLayer = createLockLayer();
            lockLayer.setVisible(false);
            stack.add(lockLayer);

            add(stack).grow();
        }

        public boolean isLocked() {
            return locked;
        }

        protected InternationalLabel createTitleLabel() {
            return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--title--");
        }

        /**
         * Builds the lock overlay: two half-opacity curve marks, one in the top-right corner and
         * one turned 180 degrees in the bottom-left.
         */
        private Table createLockLayer() {
            Table lockLayer = new Table();

            Image topPoint = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SMALL, Palette.Opacity.OPACITY_50));
            Image bottomPoint = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SMALL, Palette.Opacity.OPACITY_50));
            // Rotation turns around the origin, which is set to the centre on the next line.
            bottomPoint.setRotation(180);
            bottomPoint.setOrigin(Align.center);

            lockLayer.add().grow();
            lockLayer.add(topPoint).expand().top().right();
            lockLayer.row();
            lockLayer.add(bottomPoint).expand().bottom().left();
            lockLayer.add().grow();

            return lockLayer;
        }


        /**
         * Shows or hides the lock overlay and records the flag for isLocked. It does not change
         * the image's opacity.
         */
        protected T setLock(boolean locked) {
            lockLayer.setVisible(locked);
            this.locked = locked;
            return ((T) this);
        }


        public WidgetsLibrary.UniversalAmountWidget getAmountWidget() {
            return amountWidget;
        }

        @Override
        public void setBackground(Drawable background) {
            super.setBackground(background);
        }

        protected T setBackgroundDrawable(Drawable backgroundDrawable) {
            setBackground(backgroundDrawable);
            return ((T) this);
        }

        /**
         * Uses the descriptor with no padding.
         */
        protected T setImage(UIResourceDescriptor descriptor) {
            setImage(descriptor, 0);
            return (T) this;
        }

        /**
         * Puts mainImage back in the cell, in case an Image or Table had replaced it, and pads it
         * equally on every side.
         */
        protected T setImage(UIResourceDescriptor descriptor, float padding) {
            mainImage.setDrawable(BaseComponentProvider.obtainBackground(descriptor));
            imageCell.setActor(mainImage);
            imageCell.pad(padding);

            return ((T) this);
        }

        protected T setImage(UIResourceDescriptor descriptor, float paddingTop, float paddingBottom, float paddingLeft, float paddingRight) {
            mainImage.setDrawable(BaseComponentProvider.obtainBackground(descriptor));
            imageCell.setActor(mainImage);
            imageCell.padTop(paddingTop).padBottom(paddingBottom).padLeft(paddingLeft).padRight(paddingRight);

            return ((T) this);
        }

        /**
         * Looks up the drawable for the ID with the false flag and pads it on every side.
         */
        protected T setImage(ComponentID componentID, float padding) {
            mainImage.setDrawable(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), false));
            imageCell.setActor(mainImage);
            imageCell.pad(padding);

            return ((T) this);
        }

        /**
         * A null ID clears the drawable. Otherwise it loads the collectible drawable, with the
         * true flag.
         */
        public T setImageFromCollectable(ComponentID componentID) {
            if (componentID == null) {
                setImage((Drawable) null);
            } else {
                setImage(Sandship.API().UIResources().getDrawableForComponentID(componentID, Sandship.API().Components(), true));
            }
            return ((T) this);
        }

        /**
         * Uses the drawable with no padding.
         */
        protected T setImage(Drawable drawable) {
            setImage(drawable, 0);
            return ((T) this);
        }

        protected T setImage(Drawable drawable, float padding) {
            mainImage.setDrawable(drawable);
            imageCell.setActor(mainImage);
            imageCell.pad(padding);

            return ((T) this);
        }

        protected T setImage(Image image) {
            setImage(image, 0);
            return ((T) this);
        }

        /**
         * Puts the given Image in place of mainImage. Later Drawable or descriptor calls put
         * mainImage back.
         */
        protected T setImage(Image image, float padding) {
            imageCell.pad(padding);
            imageCell.setActor(image);

            return ((T) this);
        }

        /**
         * Puts any table, such as a ConsumableImage, in the image cell with equal padding on every
         * side.
         */
        protected T setImage(Table widget, float padLeft) {
            imageCell.pad(padLeft);
            imageCell.setActor(widget);
            return (T) this;
        }

        protected T setImagePadding(float padding) {
            setImagePadding(padding, padding, padding, padding);
            return (T) this;
        }

        /**
         * Pads the image table itself, outside the cell's own padding.
         */
        protected T setImagePadding(float padLeft, float padTop, float padRight, float padBottom) {
            imageTable.padLeft(padLeft).padTop(padTop).padRight(padRight).padBottom(padBottom);

            return (T) this;
        }

        /**
         * Each call adds another cell to the post-image layer, so repeated calls place several
         * images side by side.
         */
        protected T addImageToPostImageLayer(Image image, float padding) {
            postImageLayer.add(image).pad(padding).grow();

            return (T) this;
        }

        public void unslash() {
            amountWidget.unslash();
        }

        /**
         * Shows the title with the translatable as its parameter.
         */
        protected T setTitle(Translatable title) {
            titleLabel.updateParamObject(title, 0);
            titleLabel.setVisible(true);
            return (T) this;
        }

        /**
         * Takes any object as the parameter; MaterialSelectorItemWidget's setTitle(ComponentID) is
         * preferred for IDs.
         */
        @Deprecated
        protected T setTitle(Object object) {
            titleLabel.updateParamObject(object, 0);
            titleLabel.setVisible(true);
            return (T) this;
        }

        /**
         * Sets the maximum of the vertical capacity bar; getCapacity reads it back for the
         * full-warehouse test.
         */
        protected T setCapacity(float maxCapacity) {
            verticalProgressWidget.setCap(maxCapacity);
            return (T) this;
        }

        protected float getCapacity() {
            return verticalProgressWidget.getCap();
        }

        /**
         * Writes the bar's value with its colouring; setValueWithoutColor writes it without.
         */
        protected T setCapFill(float amount) {
            verticalProgressWidget.setValue(amount);
            return (T) this;
        }

        /**
         * Writes the bar's value without its colouring. WarehouseMaterialItemWidget uses it when
         * hasCapability is false.
         */
        public T setValueWithoutColor(float amount) {
            verticalProgressWidget.setValueWithoutColor(amount);
            return (T) this;
        }

        protected float getFill() {
            return verticalProgressWidget.getValue();
        }

        /**
         * Both progress setters show the small progress bar, so either call alone makes it
         * visible.
         */
        protected T setProgressMaxAmount(float maxAmount) {
            progressWidget.setVisible(true);
            progressWidget.setMaxAmount(maxAmount);
            return (T) this;
        }

        protected T setProgressValue(float value) {
            progressWidget.setVisible(true);
            progressWidget.setValue(value);
            return (T) this;
        }

        protected void hideProgressWidget() {
            progressWidget.setVisible(false);
        }

        public void hideCapacityWidget() {
            verticalProgressWidget.setVisible(false);
        }

        protected void showCapacityWidget() {
            verticalProgressWidget.setVisible(true);
        }

        /**
         * Reads the figure from the amount widget, so it shows what was last set, not live data.
         */
        protected int getAmount() {
            return amountWidget.getAmount();
        }

        /**
         * Shows the amount widget and writes the value. Subclasses add rules, such as hiding 0 or
         * negative values.
         */
        protected T setAmount(int amount) {
            amountWidget.setVisible(true);
            amountWidget.setAmount(amount);
            return (T) this;
        }

        protected int getRequiredAmount() {
            return amountWidget.getRequired();
        }

        protected T setRequired(int value) {
            amountWidget.setVisible(true);
            amountWidget.setRequired(value);
            return (T) this;
        }

        protected T setFloatValues(float treatedAmount, float requiredAmount) {
            amountWidget.setVisible(true);
            amountWidget.setFloatValues(treatedAmount, requiredAmount);
            return (T) this;
        }

        protected T setSingleFloatValue(float amount) {
            amountWidget.setVisible(true);
            amountWidget.setSingleFloatValue(amount);
            return (T) this;
        }

        protected T setAmountWidgetColoring(WidgetsLibrary.UniversalAmountWidget.ColoringStateType coloringStateType) {
            amountWidget.setColoringStateType(coloringStateType);
            return (T) this;
        }

        /**
         * Shows both figures, compares them, and sets the check state. For example, (6, 6) becomes
         * CHECKED and (5, 6) becomes NONE.
         */
        protected T updateWidgetState(int amount, int requiredAmount) {
            amountWidget.setVisible(true);
            amountWidget.setAndCompareAmounts(amount, requiredAmount);
            setChecked(amount >= requiredAmount);
            return (T) this;
        }

        /**
         * Same as the int form with decimals; equal values count as met.
         */
        protected T updateWidgetState(float amount, float requiredAmount) {
            amountWidget.setVisible(true);
            amountWidget.setAndCompareFloatAmounts(amount, requiredAmount);
            setChecked(amount >= requiredAmount);
            return (T) this;
        }

        /**
         * Re-lays the amount widget to suit the state. CHECKED lets its cell fill the width; any
         * other state takes it out and adds it back at the bottom right.
         */
        private void setAmountWidgetState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
            Table parent = (Table) getAmountWidget().getParent();

            // The amount widget must have a Table parent, which the constructor's amountTable
            // provides.
            if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED) {
                parent.getCell(getAmountWidget()).growX();
            } else {
                // Taking it out and adding it back creates a new cell without the growX of the
                // CHECKED case.
                getAmountWidget().remove();
                parent.add(getAmountWidget()).right().bottom().expand();
            }
        }

        /**
         * true maps to CHECKED and false to NONE, through setStateAndLayout so the amount row
         * follows.
         */
        protected void setChecked(boolean checked) {
            if (checked) {
                setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
            } else {
                setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE);
            }
        }

        /**
         * The first state is applied at once. A later change to NONE hides the indicator, and a
         * change to any other state plays the pop animation, which reveals the new state halfway.
         * Setting the same state again re-applies it without animation.
         */
        protected T setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
            // First call: no animation. NONE hides the indicator and restores full image opacity;
            // any other state shows it.
            if (this.cachedState == null) {
                stateIndicatorWidget.setState(state);
                if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE) {
                    hideState();
                } else {
                    stateIndicatorWidget.setVisible(true);
                }
            } else if (state != this.cachedState) {
                // The new state is cached before popAction, because the animation's Runnable reads
                // cachedState when it runs.
                this.cachedState = state;
                if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.NONE) {
                    hideState();
                } else {
                    popAction();
                }
            } else {
                // Same state as before: the indicator is set again, and its visibility is left as
                // it was.
                stateIndicatorWidget.setState(this.cachedState);
            }

            // Cached on every path, so the next call compares against this state.
            this.cachedState = state;

            return (T) this;
        }

        /**
         * Adjusts the amount row, sets the state, and dims the image table to 40 percent only for
         * LOCKED.
         */
        protected T setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState state) {
            setAmountWidgetState(state);
            setState(state);

            // Set the image opacity accordingly.
            if (state == WidgetsLibrary.ItemStateIndicatorWidget.ItemState.LOCKED) {
                imageTable.getColor().a = Palette.Opacity.OPACITY_40.getOpacity();
            } else {
                imageTable.getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
            }


            return (T) this;
        }

        // Briefly scales the widget up and back, revealing the state indicator in between.
        void popAction() {
            // Scaling needs the transform on; it is turned off at the end so the tile draws
            // without transform again.
            setTransform(true);
            // Scaling from the centre keeps the pop in place instead of growing from a corner.
            setOrigin(getWidth() / 2, getHeight() / 2);

            // 0.05 seconds up to 1.1, the state shown, then 0.05 seconds back to 1: a 0.1-second
            // pop in all.
            this.addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.05f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stateIndicatorWidget.setVisible(true);
                            stateIndicatorWidget.setState(cachedState);
                        }
                    }),
                    Actions.scaleTo(1f, 1f, 0.05f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            setTransform(false);
                        }
                    })
            ));
        }


        /**
         * Also restores full image opacity, which is how unlocking a glossary tile undoes the
         * LOCKED dimming.
         */
        protected T hideState() {
            stateIndicatorWidget.setVisible(false);
            imageTable.getColor().a = Palette.Opacity.OPACITY_100.getOpacity();
            return (T) this;
        }

        /**
         * null hides the rarity badge; any other value shows that rarity.
         */
        protected T setRarity(Rarity rarity) {
            if (rarity == null) {
                // hide
                rarityIndicatorWidget.setVisible(false);
            } else {
                rarityIndicatorWidget.setVisible(true);
                rarityIndicatorWidget.setRarity(rarity);
            }

            return (T) this;
        }

        /**
         * Both timer setters show the timer and give it its 208 by 56 size before updating the
         * time.
         */
        protected T setTimeSec(int secondsRemaining) {
            timerWidget.setVisible(true);
            timerWidget.setPrefSize(208, 56);
            timerWidget.updateTimeSec(secondsRemaining);
            return (T) this;
        }

        protected T setTimeMilli(long millisecondsRemaining) {
            timerWidget.setVisible(true);
            timerWidget.setPrefSize(208, 56);
            timerWidget.updateTimeMilli(millisecondsRemaining);
            return (T) this;
        }

        /**
         * Shows the temperature badge with the given value, 0 included.
         */
        protected T setTemperature(int temperature) {
            temperatureWidget.setVisible(true);
            temperatureWidget.setAmount(temperature);
            return (T) this;
        }

        protected T favorite(boolean favorite) {
            favoriteWidget.setVisible(favorite);
            return (T) this;
        }

        protected T setInfo(boolean show) {
            infoWidget.setVisible(show);
            return (T) this;
        }

        /**
         * Returns the tile to a neutral look for pool reuse: overlays hidden, image cell emptied,
         * default background and no star. The capacity bar, info button and lock layer are left as
         * they are.
         */
        @Override
        public void reset() {
            amountWidget.setVisible(false);
            progressWidget.setVisible(false);
            titleLabel.setVisible(false);
            stateIndicatorWidget.setVisible(false);
            rarityIndicatorWidget.setVisible(false);
            timerWidget.setVisible(false);
            temperatureWidget.setVisible(false);

            // Empties the image cell. The next setImage call puts an image back, and until then
            // the tile shows no image.
            imageCell.setActor(null);


            Drawable background = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10);
            setBackground(background);
            favorite(false);
        }


        /**
         * Sandbox table with one sample tile and buttons that call its setters, for trying the
         * overlays by hand.
         */
        public static Table TEST() {
            Table main = new Table();
            main.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10));
            main.pad(16);
            main.defaults().space(16);


            UniversalItemWidget universalItemWidget = new UniversalItemWidget(WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM());

            universalItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30));
            universalItemWidget.setImage(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM);
            universalItemWidget.setPrefSize(232, 232);

            main.add(universalItemWidget);
            main.row();

            universalItemWidget.addTestButton(main, "set background to blue", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setBackgroundDrawable(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLUE));
                }
            });

            universalItemWidget.addTestButton(main, "set image to building", new Runnable() {
                @Override
                public void run() {
                    EngineComponent engineComponent = Sandship.API().Components().engineReference(ComponentIDLibrary.EngineComponents.BASICBUILDINGEC);

                    universalItemWidget.setImage(((BuildingModel)engineComponent.modelComponent).uiIcon).setPrefSize(232, 400);
                }
            });

            universalItemWidget.addTestButton(main, "make bigger", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setPrefSize(300, 400);
                }
            });

            universalItemWidget.addTestButton(main, "set progress to 40%", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setProgressValue(40).setProgressMaxAmount(100);
                }
            });

            universalItemWidget.addTestButton(main, "set amount to 36", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setAmount(36);
                }
            });

            universalItemWidget.addTestButton(main, "set required amount to 16", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setAmount(56);
                    universalItemWidget.setRequired(85);
                }
            });

            universalItemWidget.addTestButton(main, "set random state", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setStateAndLayout(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.values()[MathUtils.random(0, WidgetsLibrary.ItemStateIndicatorWidget.ItemState.values().length - 1)]);
                }
            });

            universalItemWidget.addTestButton(main, "set random rarity", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setRarity(Rarity.values()[MathUtils.random(0, Rarity.values().length - 1)]);
                }
            });

            universalItemWidget.addTestButton(main, "set random time", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setTimeMilli(MathUtils.random(1234567));
                }
            });

            universalItemWidget.addTestButton(main, "set random temperature", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.setTemperature(MathUtils.random(1234));
                }
            });

            universalItemWidget.addTestButton(main, "RESET", new Runnable() {
                @Override
                public void run() {
                    universalItemWidget.reset();
                }
            });


            return main;
        }

        /**
         * Adds a labelled button under the sample tile that runs the given action on each click.
         */
        @Deprecated
        public void addTestButton(Table table, String text, Runnable effect) {
            Actor testButton = ButtonsLibrary.TextButton.TEXT_VALUE(text);

            testButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    effect.run();
                }
            });

            table.add(testButton);
            table.row();
        }

        /**
         * Empty here; subclasses override it to show a tooltip for the info button.
         */
        protected void onInfoClick() {

        }

    }

    /**
     * Research tree node: an industry image, a title strip, a coloured frame, a state badge, and a
     * countdown while the research runs.
     */
    public static class ResearchItemWidget extends TableWithPrefSize<WidgetsLibrary.ItemWithTimerWidget> {
        private ResearchState state;
        private CPUClippedImage researchImage;
        private Table titleContainer;
        private InternationalLabel researchTitleLabel;
        private final Table frameTable;
        private final WidgetsLibrary.ItemStateIndicatorWidget stateWidget;
        private final WidgetsLibrary.TimerWidget timerWidget;
        private final Table timerWrapper;
        private final Table highlightTable;

        /**
         * Starts as LOCKED with the UNLOCKED indicator, hidden until update sets the real state;
         * the highlight starts hidden.
         */
        public ResearchItemWidget() {
            state = ResearchState.LOCKED;
            WidgetsLibrary.ItemStateIndicatorWidget.ItemState initState = WidgetsLibrary.ItemStateIndicatorWidget.ItemState.UNLOCKED;

            setPrefSize(306, 232);
            Stack stack = new Stack();

            Table imageTable = new Table();
            researchImage = new CPUClippedImage(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_100, Palette.MainUIColour.GREY));
            // fillY scales the image to the node's height, and the clipped image trims what
            // overflows.
            researchImage.setScaling(Scaling.fillY);
            imageTable.add(researchImage).pad(7).grow();
            stack.add(imageTable);

            Table labelTable = new Table();
            titleContainer = new Table();
            researchTitleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "Sample Long Name");
            researchTitleLabel.setEllipsis(true);
            researchTitleLabel.setAlignment(Align.center);
            // The title is limited to 90 percent of the node's width, about 275 of its 306 units,
            // and cut off with an ellipsis.
            titleContainer.add(researchTitleLabel).width(Value.percentWidth(0.9f, this));
            labelTable.add(titleContainer).height(48).growX().top().padTop(7).expand();
            stack.add(labelTable);

            frameTable = new Table();
            frameTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_20, Palette.MainUIColour.DARK_GREEN));
            stack.add(frameTable);

            Table stateTable = new Table();
            stateWidget = WidgetsLibrary.ItemStateIndicatorWidget.MAKE(initState);
            stateTable.add(stateWidget).left().bottom().expand();
            stack.add(stateTable);

            Table timeOuterTable = new Table();
            Drawable backgroundDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_LEAF_R_10_MIRROR, Palette.MainUIColour.DARK_ORANGE);
            timeOuterTable.setBackground(backgroundDrawable);
            timeOuterTable.pad(7);
            timerWidget = WidgetsLibrary.TimerWidget.MAKE();
            timeOuterTable.add(timerWidget);

            timerWrapper = new Table();
            timerWrapper.add(timeOuterTable).left().bottom().expand();
            stack.add(timerWrapper);

            highlightTable = new Table();
            backgroundDrawable = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10, Palette.MainUIColour.DARK_ORANGE);
            highlightTable.setBackground(backgroundDrawable);
            stack.add(highlightTable);
            // Called after the highlight table is added to the stack, so it starts hidden.
            hideHighlight();

            add(stack).grow();
        }

        public ResearchState getState() {
            return state;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Sandship.API().Render().getRenderingInterface();

            super.draw(batch, parentAlpha);
        }

        public void highlight() {
            highlightTable.setVisible(true);
        }

        public void hideHighlight() {
            highlightTable.setVisible(false);
        }

        private void setColorTheme(Palette.MainUIColour mainUIColour) {
            frameTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10_S_8, mainUIColour));
            titleContainer.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, Palette.Opacity.OPACITY_40, mainUIColour));
        }

        /**
         * Reads the state from the player's research provider and the image from the industry
         * icon. It also gives the timer a provider that reads the remaining time on each query.
         */
        public void update(Research research) {
            // Sets the state first, so colours and timer visibility match before the other fields
            // change.
            setState(research.getState(Sandship.API().Player().getResearchProvider()));

            researchImage.setDrawable(BaseComponentProvider.obtainBackground(research.getIndustry().getIconDescriptor()));
            // The provider reads the research each time, so the timer counts down without further
            // update calls.
            timerWidget.updateFromProvider(new WidgetsLibrary.RemainingTimeProvider() {
                @Override
                public long getRemainingTime() {
                    return research.getTimeRemainingMillis();
                }

                @Override
                public long getMaxTime() {
                    // The research time is in seconds and is turned into milliseconds. For
                    // example, 90.5 becomes 90500.
                    return (long) (research.getResearchTime() * 1000.0f);
                }
            });
            researchTitleLabel.updateParamObject(research.displayName, 0);
        }

        /**
         * Resets the timer to hidden and the badge to visible, then applies the colours and badge
         * for the state. LOCKED and IN_PROGRESS hide the badge, and only IN_PROGRESS shows the
         * timer.
         */
        private void setState(ResearchState state) {
            this.state = state;

            // Each state starts from these defaults, so nothing from the previous state remains.
            timerWrapper.setVisible(false);
            stateWidget.setVisible(true);
            stateWidget.setVisible(true);

            // Locked and unlocked nodes are brown, nodes in progress dark orange, and finished or
            // claimed nodes dark green. Unlocked and finished nodes show an exclamation, claimed
            // nodes a check.
            switch (this.state) {
                case LOCKED: {
                    setColorTheme(Palette.MainUIColour.BROWN);
                    stateWidget.setVisible(false);
                }
                break;
                case UNLOCKED: {
                    setColorTheme(Palette.MainUIColour.BROWN);
                    stateWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.EXCLAMATION);
                }
                break;
                case IN_PROGRESS: {
                    setColorTheme(Palette.MainUIColour.DARK_ORANGE);
                    stateWidget.setVisible(false);
                    timerWrapper.setVisible(true);
                }
                break;
                case FINISHED: {
                    setColorTheme(Palette.MainUIColour.DARK_GREEN);
                    stateWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.EXCLAMATION);
                }
                break;
                case CLAIMED: {
                    setColorTheme(Palette.MainUIColour.DARK_GREEN);
                    stateWidget.setState(WidgetsLibrary.ItemStateIndicatorWidget.ItemState.CHECKED);
                }
                break;
            }
        }

        /**
         * Builds a node and fills it from the research at once.
         */
        public static ResearchItemWidget RESEARCH(Research research) {
            ResearchItemWidget itemWidget = new ResearchItemWidget();
            itemWidget.update(research);

            return itemWidget;
        }

        /**
         * Sandbox with one node and a button that sets a random state, for checking each state's
         * look.
         */
        public static Table TEST(Research research) {
            Table main = new Table();
            main.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_FRAME_SQUIRCLE_R_10));
            main.pad(16);
            main.defaults().space(16);
            main.top();

            ResearchItemWidget itemWidget = RESEARCH(research);
            Actor testButton = ButtonsLibrary.TextButton.TEXT_VALUE("randomize state");
            testButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    itemWidget.setState(ResearchState.values()[MathUtils.random(0, ResearchState.values().length - 1)]);
                }
            });

            main.add(itemWidget);
            main.row();
            main.add(testButton);


            return main;
        }
    }

}

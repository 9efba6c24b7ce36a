/*
 * Shows the properties panel for one monitored device: a name label above a content table filled
 * by property generators, one per PropertyGeneratorType. findMapperTypes picks the generator list
 * from the device model's class, walking up superclasses, and then adjusts it for ammo, smart
 * filtering and upgrades. rebuild clears the content table and asks each generator to add its
 * actors, while act calls update on every act call so each generator refreshes its values, and a
 * changed list triggers a fresh rebuild. Generators flagged as jam-replaceable hand their slot to
 * a shared jam panel while the device is jammed. Jam, unjam and building-stop events rebuild the
 * panel, and a repeating timer task pulses the recipe button for players below a remotely
 * configured level. Button clicks reach a DevicePropertiesListener together with the monitored
 * device, and material rows come from a static widget pool that is refilled before each redraw.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.PuzzleBuildingManager;
import com.dralevia.sandship.game.ui.BuildingUIManager;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.game.ui.devices.DeviceJamWidget;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.AssemblerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BasePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BeltBasedModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CasterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ChemicalPlantModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.CompressorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ElectricPowerBankModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GlassBlowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.GrowerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PipeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.REGGeneratorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SteamEngineModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ThrowerDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AITurretModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.AttackTypeConfig;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.MaterialRecipe;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnjamEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.transport.SmartDeviceComponentFilter;
import com.dralevia.sandship.runtime.transport.SmartDeviceFilter;
import com.dralevia.sandship.runtime.transport.SmartDeviceTemperatureFilter;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.SmartFilterable;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.NumberUtils;

import static com.dralevia.sandship.game.ui.buildings.DevicePropertiesWidget.PropertyGeneratorType.*;

public class DevicePropertiesWidget extends Table implements EventListener {

    /**
     * Upper bound on the player's placed recipe device count for which setMonitor still schedules
     * the recipe button pulse. The check is inclusive, so with 11 placed devices the pulse can
     * still run and with 12 it cannot.
     */
    private static final int RECIPE_HIGHLIGHT_COUNT = 11;
    /**
     * The device being shown; every generator callback and listener call reads it. It is null
     * until setMonitor and again after the game state turns OUTSIDE, and update and
     * updateImplementation dereference it without a check, so they need it set.
     */
    private EngineComponent<NetworkItemModel, DeviceViewComponent> device;
    /**
     * Receives the recipe, tile, power bank, smart filter, trophy and upgrade prompts; each click
     * handler skips the call when it is null.
     */
    private DevicePropertiesListener listener;

    /**
     * Each constant names one section of the panel. mapEverything registers exactly one generator
     * for every constant, so generatorTypeMapper.get returns a generator for any listed type.
     */
    public static enum PropertyGeneratorType {
        THROUGHPUT,
        RECIPE_PROGRESS,
        CONTENT,
        INPUT_OUTPUT,
        RECIPE, TILE_EDIT, POWER_IN_OUT, ELECTRICITY, MATERIAL_SMART_FILTER, TROPHY_COLOR, UPGRADE_DEVICE,
        AMMO
    }

    /**
     * Static, so all instances draw from and return to one pool. Widgets are obtained through
     * obtainItemWidget and go back through freeItemWidgets before a table is refilled, so a
     * refresh reuses the previous widgets instead of taking new ones each time.
     */
    private static PoolWithBookkeeping<ItemsLibrary.RightPanelMaterialWidget> materialPool = new PoolWithBookkeeping<ItemsLibrary.RightPanelMaterialWidget>("ItemsLibrary.RightPanelMaterialWidget Pool") {
        @Override
        protected ItemsLibrary.RightPanelMaterialWidget newObject() {
            return ItemsLibrary.RIGHT_PANEL_ITEM();
        }
    };

    /**
     * Maps an exact model class to its base section list. findMapperTypes resolves subclasses by
     * walking up the hierarchy, but isRecipeDevice consults only the exact class.
     */
    private ObjectMap<Class<? extends NetworkItemModel>, Array<PropertyGeneratorType>> devicePropertyMappers = new ObjectMap<>();
    /**
     * Filled once by mapEverything and exposed so callers can reach individual generators, for
     * example the recipe or filter buttons through their getters.
     */
    private ObjectMap<PropertyGeneratorType, DevicePropertyGenerator> generatorTypeMapper = new ObjectMap<>();

    public ObjectMap<PropertyGeneratorType, DevicePropertyGenerator> getGeneratorTypeMapper() {
        return generatorTypeMapper;
    }

    /**
     * Copy of the list the content table was last built from. updateImplementation compares the
     * fresh list against it element by element and rebuilds only when they differ.
     */
    private Array<PropertyGeneratorType> propertyGeneratorTypes = new Array<>();

    /**
     * Receives every section actor. rebuild clears it before generators run, so generators append
     * rows rather than replacing cells.
     */
    private Table contentTable = new Table();

    private final BuildingUIManager buildingUIManager;

    private InternationalLabel nameLabel;

    /**
     * Scratch list reused by every findMapperTypes call, so the array that call returns is
     * overwritten by the next call; rebuild therefore copies it into propertyGeneratorTypes
     * instead of keeping the reference.
     */
    Array<PropertyGeneratorType> tempTypes = new Array<>();

    /**
     * Single jam panel shared by all jam-replaceable generators. It is built into the content
     * table in their place and refreshed from the device's DeviceJamWidget.
     */
    private JamInfoWidget jamContent;

    public void setListener(DevicePropertiesListener listener) {
        this.listener = listener;
    }

    /**
     * Lookup from material ID to the widget created during the latest populate call. Each populate
     * method clears it first, and InputOutputGenerator reads it right after filling the inputs to
     * attach required amounts.
     */
    private ObjectMap<ComponentID, ItemsLibrary.RightPanelMaterialWidget> tmpWidgetsMap = new ObjectMap<>();

    /**
     * Takes a widget from the shared pool and resets it for the material, so callers only need to
     * set amount and temperature afterwards.
     */
    private ItemsLibrary.RightPanelMaterialWidget obtainItemWidget(ComponentID materialID, MaterialPhase phase) {
        ItemsLibrary.RightPanelMaterialWidget widget = materialPool.obtain();
        initItemWidget(materialID, widget, phase);
        return widget;
    }

    /**
     * Returns every widget in the list to the pool and empties the list, ready for the next fill.
     * The caller still has to clear the table that displayed them.
     */
    private void freeItemWidgets(Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets) {
        for (ItemsLibrary.RightPanelMaterialWidget contentMaterialWidget : contentMaterialWidgets) {
            freeItemWidget(contentMaterialWidget);
        }
        contentMaterialWidgets.clear();
    }

    private void freeItemWidget(ItemsLibrary.RightPanelMaterialWidget widget) {
        materialPool.free(widget);
    }

    /**
     * Resets a pooled widget: the amount goes back to 1, ink materials get their RGB metadata as
     * an opaque tint, and the material and phase are applied last.
     */
    private void initItemWidget(ComponentID materialID, ItemsLibrary.RightPanelMaterialWidget widget, MaterialPhase phase) {
        widget.setAmount(1);
        if (materialID.getMetaData() instanceof InkMetaData) {
            InkMetaData metaData = ((InkMetaData) materialID.getMetaData());
            widget.setImageColor(metaData.getRFloat(), metaData.getGFloat(), metaData.getBFloat(), 1f);
        }
        widget.setMaterial(materialID, phase);
    }


    /**
     * Order matters: mapEverything must fill generatorTypeMapper before the RECIPE generator is
     * looked up and captured by the highlight task, and the name label must exist before initTable
     * lays it out.
     */
    public DevicePropertiesWidget(BuildingUIManager buildingUIManager) {
        this.buildingUIManager = buildingUIManager;
        mapEverything();

        nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE,
                "--device name--");
        nameLabel.setEllipsis(true);
        nameLabel.setAlignment(Align.center);


        jamContent = new JamInfoWidget();

        initTable();

        // Registration lets the @EventHandler methods below receive jam, unjam, building stop,
        // game state, unfocus and placement events.
        Sandship.API().Events().registerEventListener(this);
        // The cast holds because mapEverything put a RecipeIndicatorGenerator under RECIPE. The
        // task calls it on every run, which needs the buttonsStack from an earlier
        // buildImplementation.
        RecipeIndicatorGenerator ig = (RecipeIndicatorGenerator) generatorTypeMapper.get(PropertyGeneratorType.RECIPE);
        highlightRecipeButtonTask = new Timer.Task() {
            @Override
            public void run() {
                ig.highlightRecipeSelectButton();
            }
        };

    }

    /**
     * Two rows: a name label fixed at 226 wide that ellipsizes long names, then the content table
     * growing to fill the rest below 15 pixels of top padding.
     */
    private void initTable() {
        clearChildren();
        add(nameLabel).width(226).row();

        contentTable.top().left();
        add(contentTable).padTop(15).grow();
    }

    /**
     * Section lists are keyed by concrete model classes, and a class absent here inherits the list
     * of its nearest mapped superclass. For example a CasterModel gets recipe progress, inputs and
     * outputs, and the recipe button, while an unmapped subclass of BeltBasedModel gets throughput
     * and content.
     */
    private void mapEverything() {
        generatorTypeMapper.put(PropertyGeneratorType.THROUGHPUT, new ThroughputGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.RECIPE_PROGRESS, new RecipeProgressGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.CONTENT, new ContentGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.INPUT_OUTPUT, new InputOutputGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.RECIPE, new RecipeIndicatorGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.TILE_EDIT, new TileEditGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.POWER_IN_OUT, new PowerInOutGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.ELECTRICITY, new ElectricityStatsGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.MATERIAL_SMART_FILTER, new MaterialSmartFilterGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.TROPHY_COLOR, new TrophyColorGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.UPGRADE_DEVICE, new DeviceUpgradeGenerator());
        generatorTypeMapper.put(PropertyGeneratorType.AMMO, new AmmoGenerator());


        // Root of the lookup: any NetworkItemModel subclass without a closer mapping ends here and
        // shows only electricity stats. This entry is what lets the superclass walk in
        // findMapperTypes stop.
        devicePropertyMappers.put(NetworkItemModel.class, new Array<>(new PropertyGeneratorType[]{ELECTRICITY}));

        devicePropertyMappers.put(BasePassthroughDevice.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, CONTENT}));
        devicePropertyMappers.put(SteamEngineModel.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, CONTENT}));
        devicePropertyMappers.put(BeltBasedModel.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, CONTENT}));
        devicePropertyMappers.put(REGGeneratorModel.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, CONTENT}));

        // RecipePassthroughDevice itself omits RECIPE, so isRecipeDevice is false for it and for
        // any subclass not listed with RECIPE below.
        devicePropertyMappers.put(RecipePassthroughDevice.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT}));
        devicePropertyMappers.put(AssemblerModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE}));
        devicePropertyMappers.put(CompressorModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE}));
        devicePropertyMappers.put(CasterModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE}));
        devicePropertyMappers.put(GlassBlowerModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE}));
        devicePropertyMappers.put(ChemicalPlantModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE}));
        devicePropertyMappers.put(GrowerModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE}));

        devicePropertyMappers.put(PipeModel.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, CONTENT}));
        // ConfigurableContainerModel lists RECIPE, but the recipe generator shows the material
        // select button for it, and isRecipeDevice excludes it explicitly.
        devicePropertyMappers.put(ConfigurableContainerModel.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, CONTENT, RECIPE}));
        devicePropertyMappers.put(AITurretModel.class, new Array<>(new PropertyGeneratorType[]{CONTENT}));
        devicePropertyMappers.put(PrinterModel.class, new Array<>(new PropertyGeneratorType[]{RECIPE_PROGRESS, INPUT_OUTPUT, TILE_EDIT}));

        devicePropertyMappers.put(ElectricPowerBankModel.class, new Array<>(new PropertyGeneratorType[]{THROUGHPUT, POWER_IN_OUT}));
        devicePropertyMappers.put(TrophyDeviceModel.class, new Array<>(new PropertyGeneratorType[]{TROPHY_COLOR}));

    }

    /**
     * Refreshes the name from the model's display name when one is set, keeping the previous text
     * otherwise, then refreshes every section.
     */
    public void update() {

        InternationalString name = device.getModelComponent().displayName;
        if (name != null) {
            nameLabel.updateParamObject(name, 0);
        }

        updateImplementation();
    }

    /**
     * Running update after super.act keeps every displayed value in step with the model on each
     * act call; it relies on device being set.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        update();
    }

    public void setMonitor(EngineComponent<NetworkItemModel, DeviceViewComponent> device) {
        this.device = device;
        // Every newly monitored device is rebuilt immediately, so the layout and jam panel match
        // it even when its type list equals the one last built.
        {
            NetworkItemModel deviceModel = device.getModelComponent();
            rebuild(findMapperTypes(deviceModel), deviceModel);
        }

        // The recipe button pulse is scheduled only when all of these hold: the device is a recipe
        // device with no active recipe, the task is not already scheduled, the placed recipe
        // device count is at most RECIPE_HIGHLIGHT_COUNT, and the player's level is below the
        // remote config maximum.
        if (isRecipeDevice(device.getModelComponent())) {
            RecipePassthroughDevice recipeModel = (RecipePassthroughDevice) device.getModelComponent();
            boolean hasRecipe = recipeModel.getActiveRecipe() != null;
            boolean valid = !highlightRecipeButtonTask.isScheduled();
            boolean validRecipeCount = Sandship.API().Player().getPlacedRecipeDeviceCount() <= RECIPE_HIGHLIGHT_COUNT;
            boolean shouldHighlight = !hasRecipe && valid;
            String keyMax = AbstractRemoteConfig.Keys.RECIPE_BUTTON_HIGHLIGHT_MAX_LEVEL.getString();
            long maxLevel = Sandship.API().Platform().RemoteConfig().getLong(keyMax);
            // The level must be at most maxLevel - 1, that is strictly below it: with a configured
            // maximum of 5, levels 1 through 4 qualify and level 5 does not.
            boolean validMaxLevel = Sandship.API().Player().getLevel() <= maxLevel - 1;
            if (shouldHighlight && validMaxLevel && validRecipeCount) {
                // First pulse after 0.8 s, then one every 3.2 s until the unfocus event or a
                // recipe button click cancels it. The isScheduled check above keeps a second
                // setMonitor from stacking another schedule.
                Timer.schedule(highlightRecipeButtonTask, 0.8f, 3.2f);
            }
        }

        // Runs one update right away so values appear before the next act call.
        update();
    }

    /**
     * The event's own model is used for the rebuild, so the jam-replaceable sections swap to the
     * jam panel as soon as that model reports isJammed. Component IDs are compared rather than
     * model references.
     */
    @EventHandler
    public void onJamEvent(DeviceJamEvent event) {
        NetworkItemModel deviceModel = event.getDevice();
        if (this.device != null && this.device.getModelComponent().getComponentID().equals(event.getDevice().getComponentID())) {
            rebuild(findMapperTypes(deviceModel), deviceModel);
        }
    }

    /**
     * Only an unjam of the monitored device triggers a rebuild, re-evaluating its jam state.
     */
    @EventHandler
    public void onUnjamEvent(DeviceUnjamEvent event) {
        if (this.device != null && this.device.getModelComponent().getComponentID().equals(event.getDevice().getComponentID())) {
            removeJam(this.device.getModelComponent());
        }
    }

    /**
     * Any stopped building rebuilds the monitored device's sections, whichever building the event
     * refers to, so the jam panel is re-evaluated against the model's current jam state.
     */
    @EventHandler
    public void onBuildingOffEvent(BuildingExecutionStateChangeEvent event) {
        if (event.isStopped()) {
            if (this.device != null) {
                removeJam(this.device.modelComponent);
            }
        }
    }

    /**
     * Leaving to OUTSIDE drops the monitored device, so setMonitor has to run again before update
     * is next called.
     */
    @EventHandler
    public void onGameStateChanged(GameStateChangeEvent event) {
        if (event.getNewGameState() == GameState.OUTSIDE) {
            this.device = null;
        }
    }

    /**
     * Performs a full rebuild; the unjam and stop handlers use it to re-evaluate which sections
     * show the jam panel.
     */
    private void removeJam(NetworkItemModel deviceModel) {
        rebuild(findMapperTypes(deviceModel), deviceModel);
    }

    /**
     * Per-update path: recompute the section list, rebuild when it differs from what is on screen,
     * then refresh each section. A jammed PipeModel with THROUGHPUT and CONTENT keeps its
     * throughput line live, while CONTENT is served by the jam label and widget.
     */
    private void updateImplementation() {

        Array<PropertyGeneratorType> mapperTypes = findMapperTypes(device.modelComponent);

        NetworkItemModel deviceModel = device.modelComponent;
        if (!mapperTypes.equals(propertyGeneratorTypes)) {
            rebuild(mapperTypes);
        }
        for (int i = 0; i < mapperTypes.size; i++) {
            DevicePropertyGenerator generator = generatorTypeMapper.get(mapperTypes.get(i));
            // Uses the same test as rebuild, so the refresh goes to whichever actor rebuild
            // placed, provided the jam state has not changed since that rebuild; the jam and unjam
            // events rebuild to keep the two matched.
            if (generator.isReplaceableWithJam && deviceModel.isJammed()) {
                DeviceJamWidget deviceJamWidget = buildingUIManager.getDeviceJamController().getWidgetForDevice(deviceModel);

                // The device's DeviceJamWidget supplies the long status label and an optional
                // detail widget. When it has no active widget the detail cell is emptied so an
                // earlier widget does not linger.
                jamContent.updateImplementation(deviceJamWidget.getActiveLongLabel());
                if (deviceJamWidget.getActiveWidget() != null) {
                    jamContent.updateImplementation(deviceJamWidget.getActiveWidget());
                } else {
                    jamContent.clearWidget();
                }
            } else {
                generator.updateImplementation(deviceModel);
            }

        }
    }

    /**
     * Overload that rebuilds against the monitored device's model.
     */
    private void rebuild(Array<PropertyGeneratorType> propertyGeneratorTypes) {
        rebuild(propertyGeneratorTypes, device.modelComponent);
    }

    /**
     * Clears the content table, lets each section add its actors in list order, then records the
     * list so updateImplementation can detect a change. Sections therefore stack top to bottom in
     * the order of the mapping arrays.
     */
    private void rebuild(Array<PropertyGeneratorType> propertyGeneratorTypes, NetworkItemModel deviceModel) {
        contentTable.clear();
        for (int i = 0; i < propertyGeneratorTypes.size; i++) {
            DevicePropertyGenerator generator = generatorTypeMapper.get(propertyGeneratorTypes.get(i));
            if (generator.isReplaceableWithJam && deviceModel.isJammed()) {
                jamContent.buildImplementation();
            } else {
                generator.buildImplementation(deviceModel);
            }
        }

        // Copied rather than assigned because the argument is often the shared tempTypes buffer,
        // which the next findMapperTypes call overwrites.
        this.propertyGeneratorTypes.clear();
        this.propertyGeneratorTypes.addAll(propertyGeneratorTypes);
    }

    /**
     * Losing focus stops any pending or repeating recipe button pulse.
     */
    @EventHandler
    public void focus(DeviceUnFocusedEvent event) {
        if (highlightRecipeButtonTask.isScheduled()) {
            highlightRecipeButtonTask.cancel();
        }
    }

    /**
     * Counts placements flagged for highlighting; the count feeds the RECIPE_HIGHLIGHT_COUNT check
     * in setMonitor.
     */
    @EventHandler
    public void onDevicePlace(DevicePlaceEvent event) {
        if (event.isHighlightRecipeButton()) {
            Sandship.API().Player().setPlacedRecipeDeviceCount(Sandship.API().Player().getPlacedRecipeDeviceCount() + 1);
        }
    }

    /**
     * Shows either the recipe select button or the material select button in one stack over a
     * highlight image, and forwards clicks on either to the listener's recipe prompt.
     */
    public class RecipeIndicatorGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {

        ButtonsLibrary.DeviceMaterialSelectButton deviceMaterialSelectButton;
        ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton;
        private Stack buttonsStack;

        /**
         * Light blue squircle at 70% opacity under the buttons. Its alpha is zeroed on build, and
         * only the pulse fades it in and out.
         */
        private Image highlightImage;

        public ButtonsLibrary.DeviceMaterialSelectButton getDeviceMaterialSelectButton() {
            return deviceMaterialSelectButton;
        }

        public ButtonsLibrary.DeviceRecipeSelectButton getDeviceRecipeSelectButton() {
            return deviceRecipeSelectButton;
        }

        /**
         * Both buttons get click listeners that ignore clicks while disabled. The recipe button's
         * listener also cancels the highlight pulse on any click, disabled or not.
         */
        RecipeIndicatorGenerator() {
            deviceMaterialSelectButton = ButtonsLibrary.DeviceMaterialSelectButton.MAKE();
            deviceMaterialSelectButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!deviceMaterialSelectButton.isDisabled()) {
                        handleClick();
                    }
                }
            });

            deviceRecipeSelectButton = ButtonsLibrary.DeviceRecipeSelectButton.MAKE();
            deviceRecipeSelectButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!deviceRecipeSelectButton.isDisabled()) {
                        handleClick();
                    }

                    // Cancelling here ends the pulse once the player has interacted with the
                    // button.
                    if (highlightRecipeButtonTask.isScheduled()) {
                        highlightRecipeButtonTask.cancel();
                    }
                }
            });
            highlightImage = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                    Palette.Opacity.OPACITY_70, Palette.MainUIColour.LIGHT_BLUE));

        }


        /**
         * Runs from the timer task: fades the highlight in and out over 0.8 s while scaling the
         * stack to 1.05 and back in the same time. Scaling needs transform enabled, so it is
         * switched on for the animation and off again when the sequence ends. buttonsStack must
         * already exist from buildImplementation.
         */
        public void highlightRecipeSelectButton() {
            highlightImage.addAction(Actions.sequence(Actions.fadeIn(0.4f), Actions.fadeOut(0.4f)));


            // Resetting scale and origin first makes each pulse start from normal size and grow
            // around the stack's center.
            buttonsStack.setScale(1f, 1f);
            buttonsStack.setOrigin(Align.center);
            buttonsStack.setTransform(true);
            buttonsStack.addAction(Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, 0.4f),
                    Actions.scaleTo(1f, 1f, 0.4f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            buttonsStack.setTransform(false);
                        }
                    })));

        }

        private void handleClick() {
            if (listener != null) {
                listener.onRecipeSelectPrompt(device);
            }
        }

        /**
         * Skips all work while hidden, because the branches below set button visibility and would
         * otherwise undo hide. Recipe devices show the recipe button with the active recipe ID or
         * null, and configurable containers show the material button with their material ID. Any
         * other model leaves visibility untouched.
         */
        @Override
        public void updateImplementation(T deviceModel) {
            if (hidden) {
                return;
            }

            ComponentID componentID = null;

            if (deviceModel instanceof RecipePassthroughDevice) {
                RecipePassthroughDevice recipePassthroughDevice = (RecipePassthroughDevice) deviceModel;
                if (recipePassthroughDevice.getActiveRecipe() != null) {
                    componentID = recipePassthroughDevice.getActiveRecipeID();
                }
                deviceMaterialSelectButton.setVisible(false);
                deviceRecipeSelectButton.setVisible(true);
                deviceRecipeSelectButton.update(componentID);
            } else if (deviceModel instanceof ConfigurableContainerModel) {
                ConfigurableContainerModel ccm = (ConfigurableContainerModel) deviceModel;
                componentID = ccm.getMaterialComponentId();

                deviceMaterialSelectButton.setVisible(true);
                deviceRecipeSelectButton.setVisible(false);
                deviceMaterialSelectButton.update(componentID);
            }


            // Records the latest non-null ID; a null ID leaves previousID at its last value.
            if (componentID != null) {
                if (componentID != previousID) {
                    previousID = componentID;
                }
            }
        }

        ComponentID previousID;

        /**
         * The recipe button is disabled while a puzzle building exists, its creation state is not
         * final configuration, and the device is one of its obstacles; only the recipe button's
         * disabled state is set here. A new Stack is made on every build and becomes the target of
         * the pulse animation.
         */
        @Override
        public void buildImplementation(T deviceModel) {
            PuzzleBuildingManager puzzleBuildingManager = Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager();
            boolean disabled = puzzleBuildingManager != null &&
                    (puzzleBuildingManager.getPuzzleBuildingCreationState() != PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG
                            && puzzleBuildingManager.isDeviceInObstacles(device.getModelComponent()));

            deviceRecipeSelectButton.setDisabled(disabled);
            buttonsStack = new Stack(highlightImage, deviceMaterialSelectButton, deviceRecipeSelectButton);

            contentTable.add(buttonsStack).growX().height(72f).row();
            // Alpha 0 hides the highlight until a pulse fades it in.
            highlightImage.getColor().a = 0;
        }

        /**
         * Set by hide and cleared by show; while true, updateImplementation returns early.
         */
        private boolean hidden;

        @Override
        void hide() {
            deviceMaterialSelectButton.setVisible(false);
            deviceRecipeSelectButton.setVisible(false);
            hidden = true;
        }

        /**
         * Makes both buttons visible; the next updateImplementation hides the one that does not
         * apply to the device.
         */
        @Override
        void show() {
            hidden = false;
            deviceMaterialSelectButton.setVisible(true);
            deviceRecipeSelectButton.setVisible(true);
        }
    }

    /**
     * Adds a smart filter button that reflects the device's filter and opens the listener's smart
     * filter prompt on click.
     */
    public class MaterialSmartFilterGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {
        ButtonsLibrary.SmartFilterPropertiesButton filterButton;

        public ButtonsLibrary.SmartFilterPropertiesButton getFilterButton() {
            return filterButton;
        }

        MaterialSmartFilterGenerator() {
            filterButton = ButtonsLibrary.SmartFilterPropertiesButton.SMART_FILTER();
            filterButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if (!filterButton.isDisabled()) {
                        handleClick();
                    }
                }
            });
        }

        private void handleClick() {
            if (listener != null) {
                listener.onSmartDeviceMaterialSelectPrompt(device);
            }
        }

        /**
         * Only SmartFilterable devices in smart mode update the button. A component filter goes to
         * updateForMaterialFilter, a temperature filter to updateForTemperatureFilter, and any
         * other filter object or null to updateForNoFilter. Devices that are not smart leave the
         * button as it was.
         */
        @Override
        public void updateImplementation(T deviceModel) {
            if (deviceModel instanceof SmartFilterable) {
                SmartFilterable smartFilterable = (SmartFilterable) deviceModel;
                if (smartFilterable.isSmart()) {
                    SmartDeviceFilter deviceFilter = smartFilterable.getDeviceFilter();
                    if (deviceFilter instanceof SmartDeviceComponentFilter) {
                        SmartDeviceComponentFilter compFilter = (SmartDeviceComponentFilter) deviceFilter;
                        filterButton.updateForMaterialFilter(compFilter);
                    } else if (deviceFilter instanceof SmartDeviceTemperatureFilter) {
                        SmartDeviceTemperatureFilter tempFilter = (SmartDeviceTemperatureFilter) deviceFilter;
                        filterButton.updateForTemperatureFilter(tempFilter);
                    } else {
                        filterButton.updateForNoFilter();
                    }
                }
            }
        }


        /**
         * Same disabled rule as the recipe button. expandY with bottom pushes the button to the
         * bottom of the content table's remaining height.
         */
        @Override
        public void buildImplementation(T deviceModel) {
            PuzzleBuildingManager puzzleBuildingManager = Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager();
            boolean disabled = puzzleBuildingManager != null &&
                    (puzzleBuildingManager.getPuzzleBuildingCreationState() != PuzzleBuildingCreationState.PUZZLE_CREATION_FINAL_CONFIG
                            && puzzleBuildingManager.isDeviceInObstacles(device.getModelComponent()));

            filterButton.setDisabled(disabled);


            contentTable.add(filterButton).growX().expandY().bottom().height(72f).row();
        }

        @Override
        void hide() {
            filterButton.setVisible(false);
        }

        @Override
        void show() {
            filterButton.setVisible(true);
        }
    }

    /**
     * Adds an edit pattern button that opens the listener's tile edit prompt. It has no per-update
     * state, so updateImplementation is empty, and its click handler does not check a disabled
     * state.
     */
    public class TileEditGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {

        ButtonImplementations.EditPatternButton tileEditButton;

        public ButtonImplementations.EditPatternButton getTileEditButton() {
            return tileEditButton;
        }

        TileEditGenerator() {
            tileEditButton = new ButtonImplementations.EditPatternButton();
            tileEditButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    handleClick();
                }
            });
        }

        private void handleClick() {
            if (listener != null) {
                listener.onTileEditPrompt(device);
            }
        }

        @Override
        public void updateImplementation(T deviceModel) {

        }

        @Override
        public void buildImplementation(T deviceModel) {

            contentTable.add(tileEditButton).growX().height(72f).row();
        }

        @Override
        void hide() {
            tileEditButton.setVisible(false);
        }

        @Override
        void show() {
            tileEditButton.setVisible(true);
        }
    }

    /**
     * Two labelled, scrollable material lists for a recipe device's inputs and outputs; it is
     * jam-replaceable. T must be a RecipePassthroughDevice: generators are stored raw, so passing
     * another model fails the cast in the erased method with a ClassCastException.
     */
    private class InputOutputGenerator<T extends RecipePassthroughDevice> extends DevicePropertyGenerator<T> {

        private Array<EngineComponent<MaterialModel, MaterialView>> inputItems = new Array<>();
        private Array<EngineComponent<MaterialModel, MaterialView>> outputItems = new Array<>();
        private Table materialsTable;


        private Array<ItemsLibrary.RightPanelMaterialWidget> inputMaterialWidgets = new Array<>();
        private Array<ItemsLibrary.RightPanelMaterialWidget> outputMaterialWidgets = new Array<>();

        private Table inputMaterialsTable;
        private Table outputMaterialsTable;

        /**
         * Layout rows: input header, input scroll pane, output header, output scroll pane. The
         * scroll pane cells use height(0) with grow, so they take no preferred height and share
         * the leftover space instead of stretching to their contents. The headers' -13 left pad
         * moves their background band 13 pixels left while the label inside keeps a 13-pixel
         * inset.
         */
        InputOutputGenerator() {
            isReplaceableWithJam = true;
            materialsTable = new Table();


            InternationalLabel inputLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.INPUTMATERIALS);
            inputLabel.getColor().a = 0.7f;
            Table inputLabelTable = new Table();
            inputLabelTable.add(inputLabel).growX().padLeft(13);

            InternationalLabel outputLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.OUTPUTMATERIALS);
            outputLabel.getColor().a = 0.7f;
            Table outputLabelTable = new Table();
            outputLabelTable.add(outputLabel).growX().padLeft(13);

            inputMaterialsTable = new Table();
            inputLabelTable.defaults().space(14);
            inputLabelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));


            outputMaterialsTable = new Table();
            outputLabelTable.defaults().space(14);
            outputLabelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));

            ScrollPane scrollPane = new ScrollPane(inputMaterialsTable);
            ScrollPane scrollPane2 = new ScrollPane(outputMaterialsTable);

            materialsTable.add(inputLabelTable).padLeft(-13).growX().height(40);
            materialsTable.row();
            materialsTable.add(scrollPane).height(0).grow().top().left();
            materialsTable.row();
            materialsTable.add(outputLabelTable).padLeft(-13).growX().height(40);
            materialsTable.row();
            materialsTable.add(scrollPane2).padBottom(5).height(0).grow().top().left();

        }


        /**
         * Rebuilds both lists on every update: frees the old widgets, asks the model for current
         * inputs and outputs, fills the inputs, attaches recipe requirements, then fills the
         * outputs. Requirements must be applied between the two fills because populateMaterials
         * clears tmpWidgetsMap, and after the output fill the map would hold output widgets
         * instead.
         */
        @Override
        public void updateImplementation(T deviceModel) {
            clearInputOuptputs(inputMaterialsTable, inputItems, inputMaterialWidgets);
            clearInputOuptputs(outputMaterialsTable, outputItems, outputMaterialWidgets);

            deviceModel.getInputOutputItems(inputItems, outputItems);

            populateMaterials(inputMaterialsTable, inputItems, inputMaterialWidgets);

            // Without a selected recipe, inputs show counts only, with no required amounts.
            if (deviceModel.getRecipeSelected() != null) {
                updateInputRequirements(deviceModel);
            }

            populateMaterials(outputMaterialsTable, outputItems, outputMaterialWidgets);
        }

        /**
         * Each requirement's amount is set on the input widget of the same material. A required
         * material with nothing present has no widget, so it is skipped and not displayed.
         */
        private void updateInputRequirements(T deviceModel) {
            for (CompositeMaterialRequirement requirement : deviceModel.getRecipeSelected().getInputItems()) {

                ItemsLibrary.RightPanelMaterialWidget inputWidget = tmpWidgetsMap.get(requirement.material);
                if (inputWidget == null) {
                    continue;
                }
                inputWidget.setRequired(requirement.amount);
            }
        }

        /**
         * Empties one list completely: the item buffer, the table cells and the pooled widgets,
         * ready for getInputOutputItems to refill the buffer.
         */
        private void clearInputOuptputs(Table materialsTable, Array<EngineComponent<MaterialModel, MaterialView>> items, Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets) {
            items.clear();
            materialsTable.clear();
            freeItemWidgets(contentMaterialWidgets);
        }

        /**
         * Build only places the prebuilt table; updateImplementation fills its content.
         */
        @Override
        public void buildImplementation(T deviceModel) {
            contentTable.add(materialsTable).padTop(8).padBottom(8).grow().row();
        }

        @Override
        void hide() {
            materialsTable.setVisible(false);
        }

        @Override
        void show() {
            materialsTable.setVisible(true);
        }
    }


    /**
     * Shows recipe progress as a bar, the device's throughput and, for devices that need
     * electricity, the electricity stats. The bar's timing is the recipe time divided by the
     * network's speed multiplier for this device.
     */
    private class RecipeProgressGenerator<T extends RecipePassthroughDevice> extends DevicePropertyGenerator<T> {
        private T currentItem;
        private MaterialRecipe recipeSelected;
        private WidgetsLibrary.ProgressWidget progressWidget;
        private ThroughputVelocityWidget throughputVelocityWidget;
        private ElectricityStatsWidget electricityStatsWidget;

        private Table contents;

        RecipeProgressGenerator() {
            progressWidget = WidgetsLibrary.ProgressWidget.BIG(Palette.MainUIColour.DARK_GREEN);

            throughputVelocityWidget = ThroughputVelocityWidget.MAKE();
            electricityStatsWidget = ElectricityStatsWidget.MAKE();
            electricityStatsWidget.setVisible(false);

            // The provider reports times in milliseconds derived from the selected recipe. With a
            // recipe time of 10 s and a speed multiplier of 2, the effective time is 5 s; after 2
            // s tracked, getRemainingTime returns 3000 and getMaxTime 5000. Both return 0 without
            // a recipe.
            progressWidget.updateFromProvider(new WidgetsLibrary.RemainingTimeProvider() {
                @Override
                public long getRemainingTime() {
                    if (recipeSelected == null) {
                        return 0;
                    }
                    return (long) ((getDeviceRecipeTime(recipeSelected, currentItem) - recipeSelected.getRecipeTrackTime()) * 1000);
                }

                @Override
                public long getMaxTime() {
                    if (recipeSelected == null) {
                        return 0;
                    }
                    // currentItem is the device last passed to buildImplementation or
                    // updateImplementation.
                    return (long) (getDeviceRecipeTime(recipeSelected, currentItem) * 1000);
                }
            });

            contents = new Table();
            contents.add(progressWidget).growX().colspan(2);
            contents.row();

            contents.add(throughputVelocityWidget).left().padLeft(5).padRight(5);
            contents.add(electricityStatsWidget);
        }

        /**
         * Stores the device for the provider, updates throughput against the building's transport
         * network, and sets the bar in milliseconds. With no recipe the value drops to 0 and the
         * previous maximum stays.
         */
        @Override
        void updateImplementation(T deviceModel) {
            currentItem = deviceModel;
            throughputVelocityWidget.update(deviceModel.getVelocity(getCurrentNetwork()));

            recipeSelected = deviceModel.getRecipeSelected();

            if (recipeSelected != null) {
                progressWidget.setValue(recipeSelected.getRecipeTrackTime() * 1000);
                progressWidget.setMaxAmount(getDeviceRecipeTime(recipeSelected, currentItem) * 1000f);
            } else {
                progressWidget.setValue(0);
            }

            updateElectricityStats(deviceModel, electricityStatsWidget);
        }

        @Override
        void buildImplementation(T deviceModel) {
            currentItem = deviceModel;
            progressWidget.setValue(0);

            // Electricity visibility is decided once per build; updateElectricityStats only fills
            // in values and returns early for devices that need no electricity.
            electricityStatsWidget.setVisible(deviceModel.isElectricityRequired());


            contentTable.add(contents).growX().row();
        }

        @Override
        void hide() {
            contents.setVisible(false);
        }

        @Override
        void show() {
            contents.setVisible(true);
        }
    }

    /**
     * Single line showing the device's velocity in the current transport network.
     */
    private class ThroughputGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {

        private ThroughputVelocityWidget widget;

        ThroughputGenerator() {
            widget = ThroughputVelocityWidget.MAKE();
        }

        @Override
        public void updateImplementation(T deviceModel) {
            widget.update(deviceModel.getVelocity(getCurrentNetwork()));
        }

        @Override
        public void buildImplementation(T deviceModel) {
            contentTable.add(widget).growX().row();
        }

        @Override
        void hide() {
            widget.setVisible(false);
        }

        @Override
        void show() {
            widget.setVisible(true);
        }
    }

    /**
     * Lists what a device holds: one material with an amount for FloatBasedNetworkItem models,
     * otherwise one widget per owned material with counts. It is jam-replaceable.
     */
    private class ContentGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {

        private Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets = new Array<>();
        private Table materialsTable;
        private Table contents;

        ContentGenerator() {
            this.isReplaceableWithJam = true;

            Table contentLabelTable = new Table();
            contentLabelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));
            InternationalLabel contentLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.PIPE_CONTENT);
            contentLabel.getColor().a = 0.7f;
            contentLabelTable.add(contentLabel).growX().padLeft(13);

            materialsTable = new Table();
            materialsTable.defaults().space(14);

            ScrollPane scrollPane = new ScrollPane(materialsTable);

            contents = new Table();
            contents.add(contentLabelTable).growX().padLeft(-13).height(40);
            contents.row();
            contents.add(scrollPane).padBottom(5).grow();

        }


        /**
         * Float-based items show one widget whose amount and temperature are truncated to int, so
         * 12.9 units show as 12. With no material, the list is emptied and its widgets are
         * returned to the pool. Other models go through the counting populateMaterials overload.
         */
        @Override
        public void updateImplementation(T deviceModel) {

            if (deviceModel instanceof FloatBasedNetworkItem) {
                FloatBasedNetworkItem floatBasedNetworkItem = (FloatBasedNetworkItem) deviceModel;
                ComponentID materialID = floatBasedNetworkItem.getMaterialComponentID();
                if (materialID != null) {
                    populateMaterials(materialsTable, materialID, (int) floatBasedNetworkItem.getMaterialFloatAmount(), (int) floatBasedNetworkItem.getCombinedTemperature(), contentMaterialWidgets);
                } else {
                    materialsTable.clear();
                    freeItemWidgets(contentMaterialWidgets);
                }
            } else {
                populateMaterials(materialsTable, deviceModel.getOwnedMaterials(), contentMaterialWidgets);
            }

        }

        @Override
        public void buildImplementation(T deviceModel) {
            contentTable.add(contents).padTop(18).padBottom(10).grow().row();
        }

        @Override
        void hide() {
            contents.setVisible(false);
        }

        @Override
        void show() {
            contents.setVisible(true);
        }
    }

    /**
     * Shows the materials that a device's attack configs need as ammo, using the same header and
     * scroll layout as ContentGenerator. findMapperTypes chooses it for models with attack
     * configs, and it is jam-replaceable.
     */
    private class AmmoGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {
        private Table materialsTable;
        private Table contents;

        private Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets = new Array<>();


        AmmoGenerator() {
            this.isReplaceableWithJam = true;

            Table contentLabelTable = new Table();
            contentLabelTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE,
                    Palette.Opacity.OPACITY_20, Palette.MainUIColour.BLACK));
            InternationalLabel contentLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, BaseLabel.FontColor.WHITE, I18NKeys.PIPE_CONTENT);
            contentLabel.getColor().a = 0.7f;
            contentLabelTable.add(contentLabel).growX().padLeft(13);

            materialsTable = new Table();
            materialsTable.defaults().space(14);

            ScrollPane scrollPane = new ScrollPane(materialsTable);

            contents = new Table();
            contents.add(contentLabelTable).growX().padLeft(-13).height(40);
            contents.row();
            contents.add(scrollPane).padBottom(5).grow();

        }


        /**
         * Reads the AI model's working material-to-ammo map on every update and rebuilds the list
         * from it.
         */
        @Override
        public void updateImplementation(T deviceModel) {
            populateAmmoMaterials(materialsTable, deviceModel.getAiDeviceModel().getWorkingMaterialToAmmoMap(), contentMaterialWidgets);
        }

        @Override
        public void buildImplementation(T deviceModel) {
            contentTable.add(contents).padTop(18).padBottom(10).grow().row();
        }

        @Override
        void hide() {
            contents.setVisible(false);
        }

        @Override
        void show() {
            contents.setVisible(true);
        }
    }


    /**
     * Contract for one panel section: buildImplementation adds actors to contentTable right after
     * rebuild clears it, updateImplementation refreshes values on every update, and hide and show
     * toggle visibility without touching layout. Generators are used raw through
     * generatorTypeMapper, so T is not checked when a model is passed in.
     */
    private abstract class DevicePropertyGenerator<T extends NetworkItemModel> {
        /**
         * When true and the device is jammed, rebuild and updateImplementation use the shared jam
         * panel in this section's place. InputOutputGenerator, ContentGenerator and AmmoGenerator
         * set it to true.
         */
        protected boolean isReplaceableWithJam;

        public boolean isReplaceableWithJam() {
            return isReplaceableWithJam;
        }

        abstract void updateImplementation(T deviceModel);

        abstract void buildImplementation(T deviceModel);

        abstract void hide();

        abstract void show();
    }

    /**
     * Builds a two-column grid with one widget per ammo material. Each entry's amount is the map
     * value plus the config's working ammo times the per-attack requirement, so a value of 4 with
     * 2 working ammo and 3 per attack shows 10. When two entries share a material, the widget is
     * reused and the later entry's amount replaces the earlier one.
     */
    private void populateAmmoMaterials(Table materialsTable, ObjectIntMap<AttackTypeConfig> ammoMap, Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets) {
        materialsTable.clear();
        materialsTable.top().left();

        freeItemWidgets(contentMaterialWidgets);
        tmpWidgetsMap.clear();

        boolean breakRow = false;
        for (ObjectIntMap.Entry<AttackTypeConfig> ammoEntry : ammoMap) {
            AttackTypeConfig config = ammoEntry.key;
            int requirementAmount = ammoEntry.value;

            int workingAmmo = config.getWorkingAmmo();
            CompositeMaterialRequirement requirement = config.getMaterialRequirementsPerAttack();

            ComponentID materialComponentID = requirement.getMaterial();
            int amount = requirementAmount + workingAmmo * requirement.getAmount();

            // Finds a widget already created in this pass for the same material.
            ItemsLibrary.RightPanelMaterialWidget itemWidget = tmpWidgetsMap.get(materialComponentID);

            if (itemWidget == null) {
                itemWidget = obtainItemWidget(materialComponentID, requirement.getPhaseRequirement().targetPhase);
                itemWidget.setAmount(amount);

                materialsTable.add(itemWidget);
                // Row break after every second new widget: the first leaves breakRow false and
                // flips it to true, the second adds a row and flips it back, giving two widgets
                // per row.
                if (breakRow) {
                    materialsTable.row();
                }
                breakRow = !breakRow;

                contentMaterialWidgets.add(itemWidget);
                tmpWidgetsMap.put(materialComponentID, itemWidget);
            }

            itemWidget.setAmount(amount);
        }

    }

    /**
     * Counts materials by component ID into a two-column grid. Each new ID gets a widget carrying
     * the first item's phase and temperature, then every item adds 1. For items A, A, B, A the
     * widgets read A 3 and B 1, in first-seen order.
     */
    private void populateMaterials(Table materialsTable, Iterable<EngineComponent<MaterialModel, MaterialView>> items, Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets) {
        materialsTable.clear();

        materialsTable.top().left();

        freeItemWidgets(contentMaterialWidgets);

        tmpWidgetsMap.clear();

        boolean breakRow = false;
        for (EngineComponent<MaterialModel, MaterialView> item : items) {
            ItemsLibrary.RightPanelMaterialWidget itemWidget = tmpWidgetsMap.get(item.getComponentID());
            if (itemWidget == null) {
                itemWidget = obtainItemWidget(item.getComponentID(), item.getModelComponent().getPhase());
                // Temperature comes from the first item of each ID; later items of the same ID
                // only raise the count.
                itemWidget.setTemperature((int) item.getModelComponent().getTemperature());
                // Starts at zero because the increment below also runs for the first item, which
                // would otherwise count twice on top of the 1 that initItemWidget set.
                itemWidget.setAmount(0);

                materialsTable.add(itemWidget);
                if (breakRow) {
                    materialsTable.row();
                }
                breakRow = !breakRow;

                contentMaterialWidgets.add(itemWidget);
                tmpWidgetsMap.put(item.getComponentID(), itemWidget);
            }

            itemWidget.setAmount(itemWidget.getAmount() + 1);
        }

    }

    /**
     * Shows a single material with an explicit amount and temperature. The phase is looked up from
     * the material's engine model for that temperature, so the same material can show a different
     * phase at another temperature.
     */
    private void populateMaterials(Table materialsTable, ComponentID materialID, int amount, int temperature, Array<ItemsLibrary.RightPanelMaterialWidget> contentMaterialWidgets) {
        materialsTable.clear();
        materialsTable.top().left();

        freeItemWidgets(contentMaterialWidgets);

        tmpWidgetsMap.clear();

        ItemsLibrary.RightPanelMaterialWidget itemWidget = tmpWidgetsMap.get(materialID);
        EngineComponent engineComponent = Sandship.API().Components().engineReference(materialID);
        if (itemWidget == null) {
            itemWidget = obtainItemWidget(materialID, ((MaterialModel) engineComponent.modelComponent).getPhaseForTemperature(temperature));

            materialsTable.add(itemWidget);

            contentMaterialWidgets.add(itemWidget);
            tmpWidgetsMap.put(materialID, itemWidget);
        }
        itemWidget.setTemperature(temperature);
        itemWidget.setAmount(amount);
    }


    /**
     * Orange bold label that takes the throughput value as its parameter, starting at 0.
     */
    private static class ThroughputVelocityWidget extends Table {

        private InternationalLabel throughputLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, BaseLabel.FontColor.ORANGE,
                I18NKeys.THROUGHPUT_SPEED, 0f);

        private ThroughputVelocityWidget() {
            add(throughputLabel).expandX().left();
        }

        /**
         * Velocity is rounded to two decimal places before being passed to the label.
         */
        private void update(float velocity) {
            velocity = NumberUtils.roundToDecimalPlaces(velocity, 2);
            throughputLabel.updateParamObject(velocity, 0);
        }


        private static ThroughputVelocityWidget MAKE() {
            return new ThroughputVelocityWidget();
        }
    }

    /**
     * Energy icon beside an amount widget 68 wide that shows available electricity against the
     * amount required.
     */
    private static class ElectricityStatsWidget extends Table {

        private WidgetsLibrary.UniversalAmountWidget electricityStats;

        private ElectricityStatsWidget() {
            Image icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_ENERGY, Palette.Opacity.OPACITY_100));

            electricityStats = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM();
            add(icon);
            add(electricityStats).width(68f);
        }


        /**
         * Sets the current potential electricity as the amount and the requirement as the required
         * value.
         */
        private void update(int voltage, int required) {
            electricityStats.setAmount(voltage);
            electricityStats.setRequired(required);
        }


        private static ElectricityStatsWidget MAKE() {
            return new ElectricityStatsWidget();
        }
    }


    /**
     * Does nothing for devices that need no electricity, leaving the widget at its last values.
     */
    private void updateElectricityStats(NetworkItemModel deviceModel, ElectricityStatsWidget electricityStatsWidget) {
        if (!deviceModel.isElectricityRequired()) {
            return;
        }
        electricityStatsWidget.update(deviceModel.getPotentialElectricity(), deviceModel.getElectricityRequiredToFunction());
    }

    /**
     * Builds the section list for a model. The base list comes from the nearest mapped class; then
     * any attack configs replace the list with AMMO unless the model is a ThrowerDeviceModel with
     * a target, smart filterable devices in smart mode append MATERIAL_SMART_FILTER, and an
     * unlocked next upgrade appends UPGRADE_DEVICE. An AssemblerModel with an unlocked upgrade
     * yields RECIPE_PROGRESS, INPUT_OUTPUT, RECIPE, UPGRADE_DEVICE.
     */
    private <T extends NetworkItemModel> Array<PropertyGeneratorType> findMapperTypes(NetworkItemModel deviceModel) {
        Class<? extends NetworkItemModel> modelClass = deviceModel.getClass();

        // walk up the class hierarchy until a mapping is found
        Array<PropertyGeneratorType> types = null;
        while (types == null) {
            types = devicePropertyMappers.get(modelClass);

            // For any NetworkItemModel subclass the walk ends at NetworkItemModel at the latest,
            // whose entry is ELECTRICITY alone.
            modelClass = (Class<? extends NetworkItemModel>) modelClass.getSuperclass();
        }

        tempTypes.clear();
        tempTypes.addAll(types);

        // getAiDeviceModel must be non-null for every model, since it is read here
        // unconditionally.
        if (deviceModel.getAiDeviceModel().getAttackConfigArray().size > 0) {
            // A ThrowerDeviceModel with a target keeps its base sections; without one it shows
            // ammo like other attackers.
            if (!(deviceModel instanceof ThrowerDeviceModel && ((ThrowerDeviceModel) deviceModel).isHasTarget())) {
                tempTypes.clear();
                tempTypes.add(PropertyGeneratorType.AMMO);
            }
        }

        if (deviceModel instanceof SmartFilterable) {
            if (((SmartFilterable) deviceModel).isSmart()) {
                tempTypes.add(PropertyGeneratorType.MATERIAL_SMART_FILTER);
            }
        }

        if (deviceModel.hasUpgrade() && Sandship.API().Player().getDeviceDataProvider().isDeviceUnlocked(deviceModel.getNextUpgradeDevice())) {
            tempTypes.add(PropertyGeneratorType.UPGRADE_DEVICE);
        }


        // tempTypes is empty only when the mapped list was empty and nothing was appended, in
        // which case the mapped list itself is returned.
        if (!tempTypes.isEmpty()) {
            return tempTypes;
        }

        return types;
    }

    /**
     * Repeating pulse of the recipe button, created in the constructor; setMonitor schedules it,
     * and unfocus or a recipe button click cancels it.
     */
    private final Timer.Task highlightRecipeButtonTask;


    /**
     * Electricity-only section used by NetworkItemModel subclasses without a closer mapping. It
     * adds its right-aligned widget only when the device needs electricity, and otherwise adds
     * nothing to the layout.
     */
    private class ElectricityStatsGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {
        private ElectricityStatsWidget electricityStatsWidget = ElectricityStatsWidget.MAKE();

        @Override
        void updateImplementation(T deviceModel) {
            updateElectricityStats(deviceModel, electricityStatsWidget);
        }

        @Override
        void buildImplementation(T deviceModel) {
            if (deviceModel.isElectricityRequired()) {
                contentTable.add(electricityStatsWidget).expandX().right().padRight(10).row();
            }
        }

        @Override
        void hide() {
            electricityStatsWidget.setVisible(false);
        }

        @Override
        void show() {
            electricityStatsWidget.setVisible(true);
        }
    }


    /**
     * Callbacks for the panel's buttons. Each receives the monitored device, and the power bank
     * callback also gets true for input and false for output.
     */
    public interface DevicePropertiesListener {
        void onRecipeSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device);

        void onTileEditPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device);

        void onPowerbankInputOutput(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device, boolean input);

        void onSmartDeviceMaterialSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device);

        void onTrophyColorSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device);

        void onDeviceUpgradeSelectPrompt(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device);
    }


    /**
     * Transport network of the building shown by the BuildingUIManager, used for velocities and
     * speed multipliers.
     */
    private TransportNetwork getCurrentNetwork() {
        return (buildingUIManager.getBuilding().getModelComponent()).getTransportNetwork();
    }

    private float getBuildingDeviceSpeedMultiplier(NetworkItemModel deviceModel) {
        return getCurrentNetwork().getModifiersController().getDeviceSpeedMultiplier(deviceModel);
    }

    /**
     * Effective recipe duration in the same unit as getRecipeTime: a multiplier of 2 halves it and
     * a multiplier of 0.5 doubles it.
     */
    private float getDeviceRecipeTime(MaterialRecipe recipe, NetworkItemModel deviceModel) {
        return recipe.getRecipeTime() / getBuildingDeviceSpeedMultiplier(deviceModel);
    }

    /**
     * Uses the exact class, without the superclass walk. GrowerModel and CasterModel qualify,
     * RecipePassthroughDevice does not, and ConfigurableContainerModel is excluded even though its
     * list contains RECIPE.
     */
    public boolean isRecipeDevice(NetworkItemModel deviceModel) {
        return devicePropertyMappers.containsKey(deviceModel.getClass()) && devicePropertyMappers.get(deviceModel.getClass())
                .contains(PropertyGeneratorType.RECIPE, true)
                && !(deviceModel instanceof ConfigurableContainerModel);
    }

    /**
     * Hides the five button sections: recipe, upgrade, smart filter, trophy color and tile edit.
     * Only visibility changes, so their cells keep their space, and the recipe and trophy
     * generators also stop their updates from showing the buttons again until show runs.
     */
    public void hideDevicePropertyUpdateButtons() {
        if (generatorTypeMapper.containsKey(RECIPE)) {
            generatorTypeMapper.get(RECIPE).hide();
        }
        if (generatorTypeMapper.containsKey(UPGRADE_DEVICE)) {
            generatorTypeMapper.get(UPGRADE_DEVICE).hide();
        }
        if (generatorTypeMapper.containsKey(MATERIAL_SMART_FILTER)) {
            generatorTypeMapper.get(MATERIAL_SMART_FILTER).hide();
        }
        if (generatorTypeMapper.containsKey(TROPHY_COLOR)) {
            generatorTypeMapper.get(TROPHY_COLOR).hide();
        }
        if (generatorTypeMapper.containsKey(TILE_EDIT)) {
            generatorTypeMapper.get(TILE_EDIT).hide();
        }
    }

    /**
     * Reverses hideDevicePropertyUpdateButtons by making each generator's buttons visible. The
     * recipe and trophy generators then resume updates, which hide whatever does not apply.
     */
    public void showDevicePropertyUpdateButtons() {
        if (generatorTypeMapper.containsKey(RECIPE)) {
            generatorTypeMapper.get(RECIPE).show();
        }
        if (generatorTypeMapper.containsKey(UPGRADE_DEVICE)) {
            generatorTypeMapper.get(UPGRADE_DEVICE).show();
        }
        if (generatorTypeMapper.containsKey(MATERIAL_SMART_FILTER)) {
            generatorTypeMapper.get(MATERIAL_SMART_FILTER).show();
        }
        if (generatorTypeMapper.containsKey(TROPHY_COLOR)) {
            generatorTypeMapper.get(TROPHY_COLOR).show();
        }
        if (generatorTypeMapper.containsKey(TILE_EDIT)) {
            generatorTypeMapper.get(TILE_EDIT).show();
        }
    }

    /**
     * Pair of power bank input and output buttons in a button group that allows exactly one
     * checked button. Clicks go to the listener with true for input and false for output.
     */
    private class PowerInOutGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {

        private final ButtonGroup<BaseButton> baseButtonButtonGroup = new ButtonGroup<>();
        private final ButtonImplementations.PowerBankInput powerInput;
        private final ButtonImplementations.PowerBankOutput powerOutput;

        PowerInOutGenerator() {
            this.powerInput = new ButtonImplementations.PowerBankInput();
            this.powerOutput = new ButtonImplementations.PowerBankOutput();

            powerInput.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    handleClick(true);
                }
            });

            powerOutput.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    handleClick(false);
                }
            });

            // A minimum and maximum check count of 1 mean that checking one button unchecks the
            // other, and neither can be unchecked on its own.
            baseButtonButtonGroup.setMaxCheckCount(1);
            baseButtonButtonGroup.setMinCheckCount(1);
            baseButtonButtonGroup.add(powerOutput, powerInput);
        }


        private void handleClick(boolean input) {
            if (listener != null) {
                listener.onPowerbankInputOutput(device, input);
            }
        }

        /**
         * Syncs the checked button from the model only when they differ, so the group receives no
         * redundant setChecked calls. setChecked does not go through the ClickListeners, so
         * syncing never calls the listener. The cast requires an ElectricPowerBankModel, the class
         * mapped to POWER_IN_OUT.
         */
        @Override
        public void updateImplementation(T deviceModel) {
            ElectricPowerBankModel electricPowerBankModel = (ElectricPowerBankModel) deviceModel;
            if (!powerInput.isChecked() && electricPowerBankModel.isInput()) {
                powerInput.setChecked(true);
            }
            if (!powerOutput.isChecked() && !electricPowerBankModel.isInput()) {
                powerOutput.setChecked(true);
            }
        }

        /**
         * Both buttons go into the same table row, side by side, each 91 high.
         */
        @Override
        public void buildImplementation(T deviceModel) {
            contentTable.add(powerInput).growX().height(91f);
            contentTable.add(powerOutput).growX().height(91f);
        }

        @Override
        void hide() {
            powerInput.setVisible(false);
            powerOutput.setVisible(false);
        }

        @Override
        void show() {
            powerInput.setVisible(true);
            powerOutput.setVisible(true);
        }
    }

    /**
     * Upgrade button aligned to the bottom of the remaining space with 14 pixels of side padding.
     * It has no per-update state, and its click opens the listener's upgrade prompt.
     */
    private class DeviceUpgradeGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {
        ButtonsLibrary.TextButton upgradeButton;

        public DeviceUpgradeGenerator() {
            upgradeButton = ButtonsLibrary.TextButton.UPGRADE_DEVICE();
            upgradeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    handleClick();
                }
            });
        }

        private void handleClick() {
            if (listener != null) {
                listener.onDeviceUpgradeSelectPrompt(device);
            }
        }


        @Override
        public void updateImplementation(T deviceModel) {

        }

        @Override
        void buildImplementation(T deviceModel) {
            contentTable.add(upgradeButton).pad(0, 14, 0, 14).growX().expandY().bottom().height(72f).row();
        }

        @Override
        void hide() {
            upgradeButton.setVisible(false);
        }

        @Override
        void show() {
            upgradeButton.setVisible(true);
        }
    }

    /**
     * Jam panel with a red alert icon, a status row for the jam label and a row for an optional
     * detail widget. One instance is shared by all jam-replaceable sections.
     */
    private class JamInfoWidget extends Table {

        private final Cell status;
        private final Cell widget;

        JamInfoWidget() {
            top();


            WidgetsLibrary.AlertIconWidget alert = WidgetsLibrary.AlertIconWidget.RED();
            add(alert).padTop(18f);
            row();

            // The status and widget cells are kept so their actors can be swapped in place on each
            // update.
            status = add().padTop(34);
            status.growX();
            row();

            widget = add();
            widget.growX();
        }


        void buildImplementation() {
            contentTable.add(this).grow().row();
        }

        /**
         * setActor places the label in this table, which in scene2d detaches it from any parent it
         * had.
         */
        void updateImplementation(InternationalLabel label) {
            status.setActor(label);
        }

        void updateImplementation(Table widget) {
            this.widget.setActor(widget);
        }

        public void clearWidget() {
            widget.clearActor();
        }
    }

    /**
     * Trophy color button, shown only when the trophy has possible colors and then showing the
     * active color; a click opens the listener's trophy color prompt.
     */
    private class TrophyColorGenerator<T extends NetworkItemModel> extends DevicePropertyGenerator<T> {
        ButtonsLibrary.TrophyColorSelectButton trophyColorSelectButton;

        TrophyColorGenerator() {
            trophyColorSelectButton = ButtonsLibrary.TrophyColorSelectButton.MAKE();
            trophyColorSelectButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    handleClick();
                }
            });
        }

        private void handleClick() {
            if (listener != null) {
                listener.onTrophyColorSelectPrompt(device);
            }
        }


        /**
         * Skips updates while hidden so the visibility set below does not undo hide. The cast
         * requires a TrophyDeviceModel, the class mapped to TROPHY_COLOR.
         */
        @Override
        public void updateImplementation(T deviceModel) {
            if (hidden) {
                return;
            }

            TrophyDeviceModel trophyDeviceModel = (TrophyDeviceModel) deviceModel;
            boolean trophyVisible = !trophyDeviceModel.getTrophyPossibleColors().isEmpty();
            trophyColorSelectButton.setVisible(trophyVisible);
            if (trophyVisible) {
                trophyColorSelectButton.update(trophyDeviceModel.getActiveTrophyColor().getUiColour());
            }
        }

        @Override
        public void buildImplementation(T deviceModel) {
            contentTable.add(trophyColorSelectButton).growX().expandY().bottom().height(72f).row();
        }

        /**
         * Set by hide and cleared by show.
         */
        private boolean hidden;

        @Override
        void hide() {
            trophyColorSelectButton.setVisible(false);
            hidden = true;
        }

        @Override
        void show() {
            trophyColorSelectButton.setVisible(true);
            hidden = false;
        }
    }

}

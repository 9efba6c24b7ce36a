/*
 * Builds the device list of a left-panel page for the selected building, with folder tiles for
 * blueprints, trophies and device-family upgrades that swap the list contents when tapped.
 * updateDevicesContent is the central rebuild: it clears every folder flag, empties the container,
 * re-adds the folder tiles that apply and then adds the building's available devices in a
 * preferred order. Event handlers, registered at the end of the constructor, keep tile counts,
 * folder tiles and the open folder in step with storage, trophy, blueprint, unlock and game-state
 * changes. Device and blueprint tiles start a placement in the building when dragged mostly
 * sideways, and all tile listeners share the isPlacing flag so a drag starts at most one placement
 * until touch-up or a cancel event clears it.
 */
package com.dralevia.sandship.game.ui.refactored.leftpanel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.util.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WarehouseDeviceItemWidget;
import com.dralevia.sandship.game.ui.refactored.util.Navigation;
import com.dralevia.sandship.game.ui.utils.ScrollVelocityTracker;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintCreatedEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDeleteRequestEvent;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintsUnlockEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.ConstraintTouchUpCanceledEvent;
import com.dralevia.sandship.runtime.events.player.DeviceStorageChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.TrophyChangeEvent;
import com.dralevia.sandship.runtime.events.research.DeviceUnlockEvent;
import com.dralevia.sandship.runtime.events.ui.BackButtonPressedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.device.DeviceDataUtility;

import static com.dralevia.sandship.game.camera.SpaceUtils.uiSpaceToTouch;
import static com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WAREHOUSE_BLUEPRINT_FOLDER;
import static com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WAREHOUSE_BLUEPRINT_FOLDER_OPENED;
import static com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WAREHOUSE_DEVICE;
import static com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WAREHOUSE_TROPHY_FOLDER;
import static com.dralevia.sandship.game.ui.refactored.ItemsLibrary.WAREHOUSE_TROPHY_FOLDER_OPENED;

/**
 * Items are keyed by ComponentID and shown as WarehouseDeviceItemWidget tiles; the page is itself
 * the actor returned to navigation and the listener registered with the event system.
 */
public class DevicesPage extends AbstractLeftPanelContent<ComponentID, ItemsLibrary.WarehouseDeviceItemWidget> implements Navigation.IPage, EventListener {


    /**
     * Preferred display order for the main list; available devices missing from it are appended
     * after these, in the order the building reports them.
     */
    private Array<ComponentID> orderList;
    /**
     * Closed and opened folder tiles stay null until addBluePrintFolder or initTrophyFolder run,
     * which is why the icon updaters check for null first.
     */
    private ItemsLibrary.WarehouseDeviceItemWidget blueprintFolder;
    private ItemsLibrary.WarehouseDeviceItemWidget blueprintFolderOpened;
    private ItemsLibrary.WarehouseDeviceItemWidget trophyFolder;
    private ItemsLibrary.WarehouseDeviceItemWidget trophyFolderOpened;
    /**
     * One opened tile shared by all device families; tapping it marks every family closed and
     * rebuilds the main list.
     */
    private ItemsLibrary.WarehouseDeviceItemWidget upgradesFolderOpened;
    /**
     * Keys are device-family roots, each with its own closed folder tile.
     */
    private ObjectMap<ComponentID, ItemsLibrary.WarehouseDeviceItemWidget> upgradesFolderMap = new ObjectMap<>();
    /**
     * Roots whose closed folder tile already has its click listener; ObjectSet.add returns false
     * for a repeat, so each tile gets the listener once.
     */
    private ObjectSet<ComponentID> upgradesFolderListened = new ObjectSet<>();

    /**
     * True once updateTrophyFolderIcon has added the trophy tile; onTrophyEvent uses it to decide
     * whether a full rebuild is needed.
     */
    private boolean  isTrophyFolderInList;
    private boolean isInblueprintFolder;
    /**
     * Widget caches reuse tiles across folder visits, so reopening a folder neither rebuilds tiles
     * nor stacks extra listeners on them.
     */
    private ObjectMap<UserGameDataPacket.BlueprintData, ItemsLibrary.WarehouseDeviceItemWidget> blueprintWidgetCache = new ObjectMap<>();
    private ObjectMap<ComponentID, ItemsLibrary.WarehouseDeviceItemWidget> trophyWidgetCache = new ObjectMap<>();
    private ObjectMap<ComponentID, ItemsLibrary.WarehouseDeviceItemWidget> upgradesWidgetCache = new ObjectMap<>();
    /**
     * Open state per family root; a key appears only after its folder tile is tapped, and resets
     * set existing keys to false rather than removing them.
     */
    private ObjectMap<ComponentID, Boolean> isInUpgradesFolder = new ObjectMap<>();
    /**
     * Every listener made by addListenersToDeviceWidget, kept so a back-button press can cancel
     * all of them; it grows with each tile created.
     */
    private Array<DeviceWidgetClickListener> deviceWidgetsClickListeners = new Array<>();
    private boolean isInTrophyFolder;
    /**
     * Scratch list reused by populateFromUserDataForCurrentBuilding to build the ordered result.
     */
    private Array<ComponentID> temp;
    /**
     * Scratch list refilled by both upgradesFolderNeeded and
     * populateFromUserDataForCurrentBuilding, so each clears it before use.
     */
    private Array<ComponentID> unlockedDevices;

    public boolean isInBlueprintFolder() {
        return isInblueprintFolder;
    }

    /**
     * One-element array shared by all tile listeners and onConstraintCanceledTouchUp; true from
     * the drag that starts a placement until touch-up or cancel.
     */
    boolean[] isPlacing;

    /**
     * Fills the order list, creates the scratch arrays, maps three family roots to their closed
     * folder tiles and registers for events last, once all fields are set.
     */
    public DevicesPage() {
        super(184, 184);
        populateOrderList();
        this.temp = new Array<>();
        this.unlockedDevices = new Array<>();

        this.isPlacing = new boolean[1];
        upgradesFolderMap.clear();
        upgradesFolderMap.put(ComponentIDLibrary.EngineComponents.TURRETDEVICEEC, ItemsLibrary.WAREHOUSE_TURRET_FOLDER());
        upgradesFolderMap.put(ComponentIDLibrary.EngineComponents.ROCKETTURRETIEC, ItemsLibrary.WAREHOUSE_ROCKET_FOLDER());
        upgradesFolderMap.put(ComponentIDLibrary.EngineComponents.THUMPERDEVICEEC, ItemsLibrary.WAREHOUSE_THUMPER_FOLDER());
        upgradesFolderOpened = ItemsLibrary.WAREHOUSE_UPGRADES_FOLDER_OPENED();

        // The shared opened upgrades tile returns to the warehouse view after marking every known
        // family closed.
        upgradesFolderOpened.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        isInUpgradesFolder.keys().forEach(key -> isInUpgradesFolder.put(key , false));
                        goToWarehouse();
                    }
                }
        );
        Sandship.API().Events().registerEventListener(this);

    }






    /**
     * Makes the root's closed folder tile mark that family open and then list its members;
     * updateUpgradesFolderIcon calls this once per root.
     */
    private void addUpgradesFolder(ComponentID key) {

        upgradesFolderMap.get(key).addListener(
                new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        isInUpgradesFolder.put(key , true);
                        goToUpgradesFolder(key);
                    }
                }
        );


    }

    /**
     * Creates both trophy tiles with listeners that set isInTrophyFolder before switching view;
     * calling it again replaces the tiles with new ones.
     */
    private void initTrophyFolder() {

        this.trophyFolder = WAREHOUSE_TROPHY_FOLDER();
        this.trophyFolderOpened = WAREHOUSE_TROPHY_FOLDER_OPENED();

        this.trophyFolder.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The flag is set before the switch so TrophyChangeEvents arriving while
                        // the folder is shown update single tiles instead of rebuilding.
                        isInTrophyFolder = true;
                        goToTrophyFolder();
                    }
                }
        );
        this.trophyFolderOpened.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        isInTrophyFolder = false;
                        goToWarehouse();
                    }
                }
        );
    }

    /**
     * Scrolls vertically only, keeping x at 0 and using the pane's own size as the area to bring
     * into view.
     */
    public void scrollTo(float yPoint) {
        scrollPane.scrollTo(0, yPoint, scrollPane.getWidth(), scrollPane.getHeight());
    }


    /**
     * Creates both blueprint tiles; both sync and unlock events call this, and each call replaces
     * the tiles.
     */
    private void addBluePrintFolder() {
        this.blueprintFolder = WAREHOUSE_BLUEPRINT_FOLDER();
        this.blueprintFolderOpened = WAREHOUSE_BLUEPRINT_FOLDER_OPENED();

        this.blueprintFolder.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Toggled rather than set; from the closed state (false) this gives true,
                        // matching the folder now shown.
                        isInblueprintFolder = !isInblueprintFolder;
                        goToBlueprintFolder();
                    }
                }
        );
        this.blueprintFolderOpened.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        isInblueprintFolder = !isInblueprintFolder;
                        goToWarehouse();
                    }
                }
        );

    }

    /**
     * Resets every folder flag, clears the container, then adds folder tiles before the device
     * tiles; updateUpgradesFolderIcon refills unlockedDevices, and
     * populateFromUserDataForCurrentBuilding clears and refills it again afterwards.
     */
    private void updateDevicesContent() {
        this.isTrophyFolderInList = false;
        this.isInTrophyFolder = false;
        this.isInblueprintFolder = false;
        isInUpgradesFolder.keys().forEach(key -> isInUpgradesFolder.put(key, false));

        removeAllWidgetFromContainer();
        updateTrophyFolderIcon();
        updateBlueprintFolderIcon();
        updateUpgradesFolderIcon();
        populateFromUserDataForCurrentBuilding();
    }

    private void goToWarehouse() {
        updateDevicesContent();
    }

    /**
     * The opened folder tile is added first and acts as the way back, followed by the folder's
     * contents.
     */
    private void goToBlueprintFolder() {
        removeAllWidgetFromContainer();
        addNoCache(blueprintFolderOpened);
        populateWithBlueprints();
    }

    private void goToTrophyFolder() {
        removeAllWidgetFromContainer();
        addNoCache(trophyFolderOpened);
        populateWithTrophies();
    }

    /**
     * Lists a family in its stored order: the root always appears, other members only with stock.
     * Example: root with 0 stored, level 1 with 0, level 2 with 3 gives tiles for the root and
     * level 2.
     */
    private void goToUpgradesFolder(ComponentID type) {
        removeAllWidgetFromContainer();
        addNoCache(upgradesFolderOpened);
        DeviceDataUtility deviceUtility = Sandship.API().Components().Devices();
        if (deviceUtility.isPartOfDeviceFamily(type)) {
            Array<ComponentID> familyMembers = deviceUtility.getDeviceFamilyOrdered(type);
            for (int i = 0; i < familyMembers.size; i++) {
                ComponentID familyMember = familyMembers.get(i);
                if (familyMembers.contains(familyMember, false)) {
                    int amountOfDeviceInStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(familyMember);
                    // getRoot(familyMember).equals(familyMember) identifies the root, which stays
                    // visible even at zero stock.
                    if (amountOfDeviceInStorage > 0 || deviceUtility.getRoot(familyMember).equals(familyMember)) {
                        addNoCache(getOrCreateAndCacheFamilyDeviceWidget(familyMember, amountOfDeviceInStorage));
                    }
                }
            }
        }
    }

    /**
     * For sandbox, puzzle, decoration and defence buildings nothing changes; for other types the
     * tile is shown while the trophies map has at least one entry and removed when it is empty.
     */
    private void updateTrophyFolderIcon() {
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (selectedBuildingController == null) return;
        BuildingType buildingType = selectedBuildingController.getBuilding().getModelComponent().getBuildingStats().getBuildingType();

        if (buildingType.equals(BuildingType.SANDBOX) || buildingType.equals(BuildingType.PUZZLE) || buildingType.equals(BuildingType.DECORATION) || buildingType.equals(BuildingType.DEFENCE)) {

        } else {
            // size counts trophy kinds in the map, not the summed amounts.
            int trophyCount = Sandship.API().Player().getTrophies().size;

            if (trophyFolder != null && trophyFolderOpened != null) {
                if (trophyCount > 0) {
                    if (!trophyFolder.hasParent()) {
                        addNoCache(trophyFolder);
                        isTrophyFolderInList = true;
                    }
                } else if (trophyFolder.hasParent()) {
                    removeNoCache(trophyFolder);
                    isTrophyFolderInList = false;
                }
            }
        }
    }

    /**
     * While blueprints are locked the tile is left as it is; once unlocked it is shown only while
     * at least one blueprint has been created.
     */
    private void updateBlueprintFolderIcon() {
        if (blueprintFolder != null && blueprintFolderOpened != null) {
            if (Sandship.API().Player().areBlueprintsUnlocked()) {
                int blueprintCount = Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints().size;
                if (blueprintCount > 0) {
                    if (!blueprintFolder.hasParent()) addNoCache(blueprintFolder);
                } else if (blueprintFolder.hasParent()) removeNoCache(blueprintFolder);
            }

        }
    }

    /**
     * For each family root, shows its closed tile when upgradesFolderNeeded holds, attaching the
     * click listener on first use, and removes it otherwise.
     */
    private void updateUpgradesFolderIcon() {
            for (ComponentID deviceFamilyRoot : upgradesFolderMap.keys()) {
                ItemsLibrary.WarehouseDeviceItemWidget upgradesFolder = upgradesFolderMap.get(deviceFamilyRoot);
                if (upgradesFolderNeeded(deviceFamilyRoot)) {
                    if (upgradesFolderListened.add(deviceFamilyRoot)) addUpgradesFolder(deviceFamilyRoot);
                    if (!upgradesFolder.hasParent()) addNoCache(upgradesFolder);

                } else{
                    if(upgradesFolder == null) continue;
                    if(upgradesFolder.hasParent())  removeNoCache(upgradesFolder);
                }
            }

    }
    /**
     * True only when a building is selected and some non-root member of the family is available
     * there and passes showUpgradedDevice; it overwrites unlockedDevices.
     */
    private boolean upgradesFolderNeeded(ComponentID deviceRoot){
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        if(selectedBuildingController != null){
            unlockedDevices.clear();
            selectedBuildingController.getAvailableDevices(unlockedDevices);

            DeviceDataUtility deviceUtility = Sandship.API().Components().Devices();

            Array<ComponentID> deviceFamilyOrdered = deviceUtility.getDeviceFamilyOrdered(deviceRoot);
            for (ComponentID id : deviceFamilyOrdered) {
                if(id.equals(deviceRoot)) continue;
                if(unlockedDevices.contains(id, false)){
                    if(showUpgradedDevice(id)) return true;
                }
            }
        }
        return false;
    }
    /**
     * Family members at level 0 always count; higher levels count only with stock. Example: a
     * level 2 device with 0 stored gives false, with 1 stored true; a device outside any family
     * gives false.
     */
    private boolean showUpgradedDevice(ComponentID upgradedDevice){
        DeviceDataUtility deviceUtility = Sandship.API().Components().Devices();
        if(deviceUtility.isPartOfDeviceFamily(upgradedDevice)){
            int level = deviceUtility.getLevelOfDeviceInFamily(upgradedDevice);
            int amountOfDeviceInStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(upgradedDevice);
            if(level == 0 || (level > 0 && amountOfDeviceInStorage > 0)) return true;
        }
        return false;
    }

    /**
     * Scans each building's engine components for one with the given ID; each building model is
     * cast to BuildingModel.
     */
    private boolean isDeviceInAnyBuilding(ComponentID deviceID) {
        Array<? extends EngineComponent> building = Sandship.API().Ship().getBuildings();
        for (EngineComponent engineComponent : building) {
            for (EngineComponent component : ((BuildingModel) (engineComponent.getModelComponent())).getEngineComponents()) {
                if (component.getComponentID().equals(deviceID)) {
                    return true;
                }
            }

        }
        return false;
    }
    /**
     * True when any family member other than the given one has stock, so a root is then kept out
     * of the main list and reached through its folder.
     */
    private boolean isDeviceFamilyMemberPresent(ComponentID deviceID) {
        Array<ComponentID> deviceFamilyOrdered = Sandship.API().Components().Devices().getDeviceFamilyOrdered(deviceID);
        for(ComponentID componentID : deviceFamilyOrdered){
            int amountOfDeviceInStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(componentID);
            if(!componentID.equals(deviceID) && amountOfDeviceInStorage > 0) return true;
        }
        return false;
    }

    /**
     * Built once in the constructor; getOrderList exposes this same array.
     */
    private void populateOrderList() {
        orderList = new Array<>();
        orderList.add(ComponentIDLibrary.EngineComponents.SUBSTANCECREATOREC);
        orderList.add(ComponentIDLibrary.EngineComponents.CUTTEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.CONVEYOREC);
        orderList.add(ComponentIDLibrary.EngineComponents.SPLITTEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.UNDERGROUNDBELTEC);
        orderList.add(ComponentIDLibrary.EngineComponents.SELLEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.INPUTCONTAINEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC);

        orderList.add(ComponentIDLibrary.EngineComponents.HEATEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.MIXEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.PRESSEC);
        orderList.add(ComponentIDLibrary.EngineComponents.STRETCHEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.CASTEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.HANDEC);
        orderList.add(ComponentIDLibrary.EngineComponents.FASTHANDEC);
        orderList.add(ComponentIDLibrary.EngineComponents.ASSEMBLEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.PIPEDEVICEEC);
        orderList.add(ComponentIDLibrary.EngineComponents.BOILEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.APPLIEREC);
        orderList.add(ComponentIDLibrary.EngineComponents.UNDERGROUNDPIPEEC);
    }

    @Override
    public InternationalString getPageTitle() {
        return new InternationalString(I18NKeys.DEVICES);
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_DEVICES;
    }

    @Override
    public void build() {

    }

    @Override
    public void onSelect() {

    }

    @Override
    public float getClosestWidthForInterp(float width) {
        return widgetContainer.getClosestWidthTo(width);
    }

    /**
     * Never narrower than getMinWidth. Example: a container 300 wide gives 398.
     */
    @Override
    public float getCurrentDynamicWidth() {
        return Math.max(widgetContainer.getWidth(), getMinWidth());
    }

    @Override
    public void onClose() {


    }

    @Override
    public void resetToEmpty() {

    }

    @Override
    public Actor getActor() {
        return this;
    }

    /**
     * Device tiles made here always get the drag-to-place listener; family tiles are built through
     * this method too.
     */
    @Override
    protected WarehouseDeviceItemWidget createWidgetForData(ComponentID data) {
        WarehouseDeviceItemWidget warehouseDeviceItemWidget = WAREHOUSE_DEVICE(data);
        addListenersToDeviceWidget(warehouseDeviceItemWidget, data);
        return warehouseDeviceItemWidget;
    }


    /**
     * Each tile gets its own velocity tracker and listener; building a tile also clears the shared
     * placing flag.
     */
    private void addListenersToDeviceWidget(ItemsLibrary.WarehouseDeviceItemWidget widget, ComponentID data) {

        final ScrollVelocityTracker scrollVelocityTracker = new ScrollVelocityTracker();
        isPlacing[0] = false;
        DeviceWidgetClickListener dwcl = new DeviceWidgetClickListener() {



            // Marks that a press reached this listener, so touchUp acts only once per press.
            private boolean touchDown = false;
            private Vector2 temp2 = new Vector2();
            private Vector3 temp3 = new Vector3();



            // Once placing has started, further drag events are ignored here. A drag whose
            // horizontal speed exceeds its vertical speed starts placing the device; otherwise the
            // drag is left to the scroll pane. Example: vx 200, vy 50 starts placing; vx 50, vy
            // 200 or equal speeds do not.
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (isPlacing[0]) return;

                scrollVelocityTracker.update(x, y, TimeUtils.millis());
                float vx = scrollVelocityTracker.getVelocityX();
                float vy = scrollVelocityTracker.getVelocityY();

                final boolean isHorizontalDragging = Math.abs(vx) > Math.abs(vy);

                if (isHorizontalDragging) {

                    final EngineComponent component = Sandship.API().Components().engineFor(data);
                    IBuildingController building = Sandship.API().Ship().getSelectedBuildingController();
                    if (building == null) return;
                    // Existing building trackers are cancelled before the new placement starts.
                    building.getBuildingTrackers().cancelTracking();

                    building.startPlacingNewDevice(component);


                    EngineComponent building1 = building.getBuilding();
                    // The event comes from the event system's pool and is filled before firing;
                    // its flag is true only if storage can supply one device and the building has
                    // device storage enabled.
                    DeviceStartPlaceEvent event1 = Sandship.API().Events().obtainFreeEvent(DeviceStartPlaceEvent.class);

                    event1.set(component, building1, Sandship.API().Player().getDeviceDataProvider().canProvideDevice(component.getComponentID(), 1) & ((BuildingModel) building1.modelComponent).isDeviceStorageEnabled());

                    Sandship.API().Events().fireEvent(event1);

                    // Setting the flag and cancelling the scroll pane stops later drag events from
                    // starting a second placement or scrolling the list.
                    isPlacing[0] = true;
                    scrollPane.cancel();

                }

            }



            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDown = true;
                // Returning false when dragging is disabled means this listener gets no drag or
                // touch-up for that press; the tracker starts only for accepted presses.
                if (!widget.isCanDrag()) return false;
                scrollVelocityTracker.start(x, y, TimeUtils.millis());

                return super.touchDown(event, x, y, pointer, button);
            }

            // The release point is turned into stage coordinates and then into touch space.
            // Released outside the panel's draggable container, it is forwarded as an input
            // touch-up so the placement ends in the world; released inside and not cancelled, the
            // building trackers are cancelled. The placing flag is cleared in every case.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (!touchDown) return;
                touchDown = false;

                temp2.set(x, y);
                widget.localToStageCoordinates(temp2);
                uiSpaceToTouch(temp3.set(temp2.x, temp2.y, 0));
                Table draggableContainer = Sandship.API().UIController().UserInterface().getHud().getLeftPanel().draggableContainer;
                // hit with touchable set to true returns null when no touchable actor of the
                // container lies under the point.
                if (draggableContainer.hit(temp2.x, temp2.y, true) == null) {
                    Sandship.API().Input().touchUp((int) temp3.x, (int) temp3.y, pointer, button);
                } else if (!isCanceledForTouchUp) {
                    final IBuildingController building = Sandship.API().Ship().getSelectedBuildingController();
                    building.getBuildingTrackers().cancelTracking();
                }
                isPlacing[0] = false;

            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

            }
        };

        widget.addListener(dwcl);
        deviceWidgetsClickListeners.add(dwcl);
    }

    /**
     * Cancelling every device listener sets its isCanceledForTouchUp, so a following touch-up
     * inside the panel skips cancelTracking.
     */
    @EventHandler
    public void onBackButtonPressedEvent(BackButtonPressedEvent event){
        for (DeviceWidgetClickListener deviceWidgetsClickListener : deviceWidgetsClickListeners) {
            deviceWidgetsClickListener.cancel();
        }

    }

    /**
     * Updates the main-list tile's count, then handles family members. With this family's folder
     * open it updates, adds or removes the member tile; with no folder open, a change to a
     * non-root member rebuilds the warehouse view. Example: an upgrade going from 0 to 1 while the
     * warehouse is shown rebuilds it, hiding the root behind its folder tile.
     */
    @EventHandler
    public void onDeviceCountChange(DeviceStorageChangeEvent event) {
        ComponentID deviceID = event.getDeviceID();
        ItemsLibrary.WarehouseDeviceItemWidget widgetFromCache = getWidgetFromCache(deviceID);
        if(widgetFromCache != null) widgetFromCache.setAmount(event.getCount());

        DeviceDataUtility deviceUtility = Sandship.API().Components().Devices();
        ComponentID rootDeviceInFamily = null;
        if(deviceUtility.isPartOfDeviceFamily(deviceID)) {
             rootDeviceInFamily = deviceUtility.getRoot(deviceID);
        }
        if(rootDeviceInFamily != null){
            boolean isAnyUpgradesFolderOpen = false;
            // Any open family folder, not only this device's, blocks the warehouse rebuild below.
            for(boolean isInFolder: isInUpgradesFolder.values()){
                if(isInFolder) {
                    isAnyUpgradesFolderOpen = true; break;
                }
            }
            if(isAnyUpgradesFolderOpen){
                // Families never opened have no entry, so the default false applies.
                if(isInUpgradesFolder.get(rootDeviceInFamily, false)) {
                    ItemsLibrary.WarehouseDeviceItemWidget widget = upgradesWidgetCache.get(deviceID);
                    if (widget != null) {
                        if(event.getCount() > 0)  widget.setAmount(event.getCount());
                        else{
                            // A member whose count falls to zero loses its tile and cache entry;
                            // if no non-root member of the family has stock left, the page goes
                            // back to the warehouse view.
                            removeNoCache(widget);
                            upgradesWidgetCache.remove(deviceID);
                            boolean allItsUpgradesHasZeroAmount = true;
                            Array<ComponentID> deviceFamilyOrdered = deviceUtility.getDeviceFamilyOrdered(deviceID);
                            for (ComponentID id : deviceFamilyOrdered) {
                                if(id.equals(deviceUtility.getRoot(id))) continue;
                                int amountOfDeviceInStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(id);
                                if(amountOfDeviceInStorage > 0){
                                    allItsUpgradesHasZeroAmount = false;
                                    break;
                                }
                            }
                            if(allItsUpgradesHasZeroAmount) updateDevicesContent();
                        }

                    } else {
                        // No cached tile yet: one is created with the new count and added to the
                        // open folder.
                        addNoCache(getOrCreateAndCacheFamilyDeviceWidget(deviceID, event.getCount()));
                    }
                }
            }
            else {
                if(!rootDeviceInFamily.equals(deviceID)) {
                    updateUpgradesFolderIcon();
                    updateDevicesContent();
                }
            }
        }
    }

    /**
     * Clears the shared flag so the next horizontal drag can start a placement again.
     */
    @EventHandler
    public void onConstraintCanceledTouchUp(ConstraintTouchUpCanceledEvent event) {
        isPlacing[0] = false;
    }


    /**
     * FirstLevelFilter lets only level-0 unlocks through; the device is added only when a building
     * is selected and reports it as compatible.
     */
    @EventHandler(filter = FirstLevelFilter.class, priority = EventPriority.LOWEST)
    public void onDeviceUnlockEvent(DeviceUnlockEvent event) {
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        ComponentID deviceId = event.getResearchUnlock().getDeviceId();
        if (selectedBuildingController != null && selectedBuildingController.isCompatibleDevice(deviceId)) {
            addWidgetToContainer(event.getResearchUnlock().getDeviceId());
        }

    }

    /**
     * Inside the blueprint folder the new tile is appended; otherwise a rebuild lets the folder
     * tile appear when this is the first blueprint.
     */
    @EventHandler
    public void onBlueprintCreatedEvent(BlueprintCreatedEvent event) {
        if (isInblueprintFolder) {
            addNoCache(getOrCreateAndCacheBlueprintWidget(event.getBlueprintData()));
        }else{
            updateDevicesContent();
        }
    }

    /**
     * Creates the trophy tiles on first use. Inside the folder single tiles are updated, added or
     * removed; outside, a rebuild happens only while the trophy tile is not yet listed. Example: a
     * first trophy earned with no tile shown triggers a rebuild that adds it.
     */
    @EventHandler
    public void onTrophyEvent(TrophyChangeEvent event) {
        if (trophyFolder == null) initTrophyFolder();
        if (isInTrophyFolder) {
            WarehouseDeviceItemWidget w = trophyWidgetCache.get(event.getTrophyID());
            if (w == null) {
                addNoCache(getOrCreateAndCacheTrophyWidget(event.getTrophyID(), event.getNewCount()));

            } else {
                if (event.getNewCount() > 0) w.setAmount(event.getNewCount());
                else {
                    // The tile is dropped from the cache too, so a later trophy of this kind gets
                    // a new tile.
                    removeNoCache(w);
                    trophyWidgetCache.remove(event.getTrophyID());

                }
            }

        } else {
            if (!isTrophyFolderInList) updateDevicesContent();
        }
    }

    /**
     * Inside the folder only the matching tile is removed; otherwise a rebuild can hide the folder
     * tile when no blueprints remain.
     */
    @EventHandler
    public void onBlueprintDeleteRequestEvent(BlueprintDeleteRequestEvent event) {
        String blueprintID = event.getBlueprintID();
        if (isInblueprintFolder) {
            removeBlueprintWidgetById(blueprintID);
        }else {
            updateDevicesContent();
        }
    }

    /**
     * Scans the cache keys for the ID, keeping the last match; since that key is cached,
     * getOrCreateAndCacheBlueprintWidget returns the existing tile, which is then removed from the
     * container and cache.
     */
    private void removeBlueprintWidgetById(String blueprintID) {
        UserGameDataPacket.BlueprintData toDelete = null;
        ObjectMap.Keys<UserGameDataPacket.BlueprintData> blueprintDataKeys = blueprintWidgetCache.keys();
        for (UserGameDataPacket.BlueprintData blueprintDataKey : blueprintDataKeys) {
            if (blueprintDataKey.getBlueprintID().equals(blueprintID)) {
                toDelete = blueprintDataKey;
            }
        }
        if (toDelete != null) {
            WarehouseDeviceItemWidget w = getOrCreateAndCacheBlueprintWidget(toDelete);
            removeNoCache(w);
            blueprintWidgetCache.remove(toDelete);
        }


    }

    /**
     * Creates blueprint tiles when blueprints are unlocked and trophy tiles when the player holds
     * any trophies.
     */
    @EventHandler
    public void onPlayerDataSyncEvent(PlayerDataSyncEvent event) {
        if (Sandship.API().Player().areBlueprintsUnlocked()) addBluePrintFolder();

        if (Sandship.API().Player().getTrophies().size > 0) initTrophyFolder();
    }

    @EventHandler
    public void onBlueprintsUnlockedEvent(BlueprintsUnlockEvent event) {
        addBluePrintFolder();
    }

    /**
     * The list is rebuilt only when the new state is INSIDE, but every family folder is marked
     * closed on any state change.
     */
    @EventHandler
    public void onBuildingSelected(GameStateChangeEvent event) {
        if (event.getNewGameState() == GameState.INSIDE) updateDevicesContent();

        isInUpgradesFolder.keys().forEach(key -> isInUpgradesFolder.put(key, false));

    }

    /**
     * Orders available devices in two passes, then filters by family. Example: available [X,
     * CONVEYOR, CUTTER] with X absent from orderList gives [CUTTER, CONVEYOR, X]. Devices outside
     * families are always listed, roots only when no other member has stock, other members never
     * here.
     */
    private void populateFromUserDataForCurrentBuilding() {

        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        if (selectedBuildingController != null) {
            unlockedDevices.clear();
            temp.clear();
            selectedBuildingController.getAvailableDevices(unlockedDevices);

            for(int i = 0; i < orderList.size; i++){
                ComponentID component = orderList.get(i);
                if(unlockedDevices.contains(component, false)){
                    temp.add(component);
                }
            }
            for (ComponentID id : unlockedDevices) {
                // Only the second pass skips trophies, so orderList entries are not checked for
                // being trophies.
                if (((NetworkItemModel) Sandship.API().Components().engineReference(id).getModelComponent()).isTrophy()) continue;
                if(orderList.contains(id, false)) continue;
                temp.add(id);
            }

            for (ComponentID component : temp) {
                boolean deviceFamily = Sandship.API().Components().Devices().isPartOfDeviceFamily(component);
                boolean rootDeviceInFamily = Sandship.API().Components().Devices().getRoot(component).equals(component);
                if(!deviceFamily || (rootDeviceInFamily && !isDeviceFamilyMemberPresent(component))) {
                    addWidgetToContainer(component);
                    int amountOfDeviceInStorage = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(component);
                    // Relies on addWidgetToContainer having placed the tile where
                    // getWidgetFromCache finds it, then sets its stock count.
                    getWidgetFromCache(component).setAmount(amountOfDeviceInStorage);
                }
            }
        }
    }

    /**
     * Adds a tile for every trophy kind, with its count read from the map.
     */
    private void populateWithTrophies() {
        ObjectIntMap<ComponentID> trophies = Sandship.API().Player().getTrophies();

        for (ComponentID id : trophies.keys()) {

            WarehouseDeviceItemWidget w = getOrCreateAndCacheTrophyWidget(id, trophies.get(id, 0));
            addNoCache(w);
        }
    }

    private void populateWithBlueprints() {
        Array<UserGameDataPacket.BlueprintData> blueprints = Sandship.API().Player().getBlueprintProvider().getCreatedBlueprints();
        for (UserGameDataPacket.BlueprintData blueprint : blueprints) {
            WarehouseDeviceItemWidget w = getOrCreateAndCacheBlueprintWidget(blueprint);
            addNoCache(w);
        }
    }


    /**
     * A cached tile is reused with its count refreshed; a new one is built with device drag
     * listeners and cached.
     */
    private ItemsLibrary.WarehouseDeviceItemWidget getOrCreateAndCacheTrophyWidget(ComponentID id, int count) {
        if (trophyWidgetCache.containsKey(id)) {
            WarehouseDeviceItemWidget w = trophyWidgetCache.get(id);
            w.setAmount(count);
            return w;
        } else {
            WarehouseDeviceItemWidget w = getTrophyWidgetForData(id);
            w.setAmount(count);
            trophyWidgetCache.put(id, w);
            return w;
        }
    }

    /**
     * Lookup depends on how BlueprintData compares as a map key; cached tiles are returned
     * unchanged.
     */
    public WarehouseDeviceItemWidget getOrCreateAndCacheBlueprintWidget(UserGameDataPacket.BlueprintData blueprintData) {
        if (blueprintWidgetCache.containsKey(blueprintData)) {
            return blueprintWidgetCache.get(blueprintData);
        } else {
            WarehouseDeviceItemWidget w = getBlueprintWidgetForData(blueprintData);
            blueprintWidgetCache.put(blueprintData, w);
            return w;
        }
    }

    /**
     * Family tiles live only in upgradesWidgetCache and get their count refreshed whether reused
     * or new.
     */
    private WarehouseDeviceItemWidget getOrCreateAndCacheFamilyDeviceWidget(ComponentID deviceID, int count) {
        if (upgradesWidgetCache.containsKey(deviceID)) {
            WarehouseDeviceItemWidget ww = upgradesWidgetCache.get(deviceID);
            ww.setAmount(count);
            return ww;
        } else {
            WarehouseDeviceItemWidget w = createWidgetForData(deviceID);
            w.setAmount(count);
            upgradesWidgetCache.put(deviceID, w);
            return w;
        }
    }

    /**
     * Only tiles in the base widgetCache are changed; tiles held solely in this class's own caches
     * keep their state.
     */
    public void resetWidgetClickability(boolean canClick){
        for (WarehouseDeviceItemWidget value : widgetCache.values()) {
            value.setCanClick(canClick);
        }
    }
    public void resetWidgetDragability(boolean canDrag){
        for (WarehouseDeviceItemWidget value : widgetCache.values()) {
            value.setCanDrag(canDrag);
        }
    }


    private WarehouseDeviceItemWidget getTrophyWidgetForData(ComponentID componentID) {
        WarehouseDeviceItemWidget warehouseDeviceItemWidget = WAREHOUSE_DEVICE(componentID);
        addListenersToDeviceWidget(warehouseDeviceItemWidget, componentID);
        return warehouseDeviceItemWidget;
    }


    /**
     * Blueprint tiles start a multi-device placement on a mostly horizontal drag, always forward
     * the release as an input touch-up and open the info dialog on click.
     */
    private WarehouseDeviceItemWidget getBlueprintWidgetForData(UserGameDataPacket.BlueprintData blueprintData) {

        final WarehouseDeviceItemWidget tempBlueprintWidget = ItemsLibrary.BLUEPRINT_DEVICE(blueprintData);
        final ScrollVelocityTracker scrollVelocityTracker = new ScrollVelocityTracker();
        isPlacing[0] = false;
        tempBlueprintWidget.addListener(new ClickListener() {
            private Vector2 temp2 = new Vector2();
            private Vector3 temp3 = new Vector3();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollVelocityTracker.start(x, y, TimeUtils.millis());

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Dragging is checked here rather than in touchDown, so presses are always
                // accepted and clicks still open the dialog.
                if (isPlacing[0]) return;
                if(!tempBlueprintWidget.isCanDrag()) return;


                scrollVelocityTracker.update(x, y, TimeUtils.millis());
                float vx = scrollVelocityTracker.getVelocityX();
                float vy = scrollVelocityTracker.getVelocityY();

                final boolean isHorizontalDragging = Math.abs(vx) > Math.abs(vy);

                if (isHorizontalDragging) {

                    IBuildingController building = Sandship.API().Ship().getSelectedBuildingController();
                    // The selection is cleared so the active selection holds only the blueprint's
                    // devices.
                    building.getSelectionController().clearSelection();

                    building.unfocusDevice();


                    // Each stored device's data is copied into an engine component and added to
                    // the active selection before the placing tracker starts on the blueprint.
                    for (int i = 0; i < blueprintData.getDevices().size; i++) {
                        final UserGameDataPacket.BuildingDeviceData deviceData = blueprintData.getDevices().get(i);
                        final EngineComponent component = Sandship.API().Components().engineFor(deviceData.getEngineComponent());
                        Sandship.API().Blueprints().exportFromDataToDevice(deviceData, (NetworkItemModel) component.modelComponent);
                        building.getSelectionController().getActiveSelection().add(component);
                    }

                    building.getBuildingTrackers().getDeviceSelectionPlacingTracker().startManipulating(blueprintData, building);

                    isPlacing[0] = true;
                    scrollPane.cancel();

                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                temp2.set(x, y);
                tempBlueprintWidget.localToStageCoordinates(temp2);
                uiSpaceToTouch(temp3.set(temp2.x, temp2.y, 0));
                // Unlike device tiles, the release is forwarded wherever it happens, even over the
                // panel.
                Sandship.API().Input().touchUp((int) temp3.x, (int) temp3.y, pointer, button);
                isPlacing[0] = false;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().showBlueprintInfoDialog(blueprintData, event.getStageX(), event.getStageY());
            }
        });

        return tempBlueprintWidget;
    }

    @Override
    public float getMinWidth() {
        return 398f;
    }

    /**
     * Remembers whether cancel was called since the last press; touchDown clears the mark and
     * cancel sets it before the base cancel runs.
     */
    private class DeviceWidgetClickListener extends ClickListener {

        protected boolean isCanceledForTouchUp;

        @Override
        public void cancel() {
            isCanceledForTouchUp = true;
            super.cancel();
        }


        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            isCanceledForTouchUp = false;
            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
        }
    }

    /**
     * Passes only unlocks whose level is 0.
     */
    public static class FirstLevelFilter implements EventFilter<DeviceUnlockEvent> {

        @Override
        public boolean shouldExecute(DeviceUnlockEvent deviceUnlockEvent) {
            return deviceUnlockEvent.getResearchUnlock().getLevel() == 0;
        }
    }

    public Array<ComponentID> getOrderList() {
        return orderList;
    }

    public ItemsLibrary.WarehouseDeviceItemWidget getBlueprintFolder() {
        return blueprintFolder;
    }
}

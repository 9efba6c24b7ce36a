/*
 * Declares the controller for a building held as an EngineComponent of BuildingModel and
 * BuildingView. Devices are addressed by grid cell through col and row, with a width and height in
 * cells where a footprint matters. Many edits come as a boolean can check with the same cell
 * arguments as the action that performs the edit, so a caller can test a cell before changing it.
 * Further groups cover starting and stopping execution, transport throughput, unlocking segments,
 * emissives, and getters for the selection, puzzle and underwell helpers.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.building.BuildingInputHandler;
import com.dralevia.sandship.game.building.DefenceSetupResetManager;
import com.dralevia.sandship.game.building.PuzzleBuildingManager;
import com.dralevia.sandship.game.building.SelectionController;
import com.dralevia.sandship.game.building.UnderwellManager;
import com.dralevia.sandship.game.input.BuildingTrackers;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;

/**
 * Holds a blueprint building next to the main one, read and set through getBlueprintBuilding and
 * setBlueprintBuilding.
 */
public interface IBuildingController extends BuildingProvider {
    /**
     * fireStateEvent is chosen by the caller each time a building is set.
     */
    void setBuilding(EngineComponent<BuildingModel, BuildingView> buildingEC, boolean fireStateEvent);

    /**
     * Narrows the BuildingProvider getter to the building EngineComponent type used throughout
     * this interface.
     */
    @Override
    EngineComponent<BuildingModel, BuildingView> getBuilding();

    void setBuildingName(String name);

    EngineComponent<BuildingModel, BuildingView> getBlueprintBuilding();

    void setBlueprintBuilding(EngineComponent<BuildingModel, BuildingView> buildingEC);

    void setManipulationMode(EditModeType mode);

    /**
     * Floor tiles are placed by Position and a tile ComponentID, while devices are addressed by
     * col and row.
     */
    void applyFloorTileToPosition(ComponentID floorTileToApply, Position position);

    void removeFloorTileFromPosition(Position position);

    void clearAllTiles();

    void clearAllDevices();

    void startExecution();

    /**
     * Each of start and stop has an overload taking shouldSendRequest next to the plain one.
     */
    void startExecution(boolean shouldSendRequest);

    void stopExecution();

    void stopExecution(boolean shouldSendRequest);

    void focusDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC);

    void unfocusDevice();

    /**
     * This checks a device by ComponentID at a col/row cell with a given width and height,
     * before any component is placed.
     */
    boolean canPlaceDeviceAt(ComponentID toPlaceDeviceID, int col, int row, int width, int height);

    void startPlacingNewDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> deviceEC);

    void disableDeviceInteractions();

    /**
     * Takes the same col and row as deleteDeviceAt, so the check can run on a cell before it is
     * deleted.
     */
    boolean canDeleteDeviceAt(int col, int row);

    void deleteDeviceAt(int col, int row);

    /**
     * This overload adds a sendToServer flag to deletion.
     */
    void deleteDeviceAt(int col, int row, boolean sendToServer);

    void deleteDevices(Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> deviceECs);

    /**
     * Unlike canPlaceDeviceAt, no ComponentID is passed here: only the cell and the footprint in
     * cells.
     */
    boolean canTranslateDeviceAt(int col, int row, int width, int height);

    /**
     * Takes the same cell plus an int rotation as rotateDeviceAt.
     */
    boolean canRotateDeviceAt(int col, int row, int rotation);

    void rotateDeviceAt(int col, int row, int wantedRotation);

    boolean canUpgradeDeviceAt(int col, int row);

    void upgradeDeviceAt(int col, int row);

    boolean canLinkDeviceAt(ComponentID preConfiguredDevice, int col, int row, int width, int height);

    /**
     * Checks one TransportNodeModifier over a block xCells by yCells wide, starting at col and
     * row. setModifierEnabled has a single-cell overload and a block overload.
     * setAllModifiersEnabled takes no modifier argument.
     */
    boolean hasModifierEnabledForAllCells(int col, int row, int xCells, int yCells, TransportNodeModifier modifier);

    void setModifierEnabled(int col, int row, boolean enabled, TransportNodeModifier modifier);

    void setModifierEnabled(int col, int row, int cellsX, int cellsY, boolean enabled, TransportNodeModifier modifier);

    void setAllModifiersEnabled(int col, int row, int cellsX, int cellsY, boolean enabled);

    boolean isOutsideOfShip();

    /**
     * Returns no value. Throughput is read through getThroughput and getProcessingThroughput, and
     * a ready value can be passed in through updateThroughput.
     */
    void calculateThroughput();

    void updateThroughput(TransportNetworkThroughput transportNetworkThroughput);

    /**
     * Passes the primary, secondary and lights colours as three ints.
     */
    void setColors(int primaryColor, int secondaryColor, int lightsColor);

    void setDefendedState(boolean wantedState);

    void handleDevicePuzzleRotationMode(int col, int row);

    /**
     * Fills an Array that the caller passes in instead of returning a new one, so the caller
     * controls that list and can reuse it.
     */
    void getAvailableDevices(Array<ComponentID> availableDevices);

    TransportNetworkThroughput getThroughput();

    TransportNetworkThroughput getProcessingThroughput();

    /**
     * count is passed as an int together with the device being checked.
     */
    boolean isWithinLimit(ComponentID deviceToValidate, int count);

    boolean isCustomBuilding();

    boolean isUpgrading();

    BuildingInputHandler getInputHandler();

    boolean isDefended();

    TransportNode<NetworkItemModel> getDeviceNodeAt(int col, int row);

    BuildingTrackers getBuildingTrackers();

    EngineComponent<NetworkItemModel, DeviceViewComponent> getDeviceECAtXY(int col, int row);

    float getResourceMultiplier(ComponentID componentID);

    PuzzleBuildingManager getPuzzleBuildingManager();

    boolean hasPuzzleBuildingManager();

    DefenceSetupResetManager getSetupResetManager();

    boolean isCompatibleDevice(ComponentID componentID);

    /**
     * Execution state is answered by three separate queries; isStoppedAndNotCleared separates out
     * one stopped case.
     */
    boolean isExecuting();

    boolean isStopped();

    boolean isStoppedAndNotCleared();

    EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> getFocusedDevice();

    boolean areAnyDevicesInTheBuilding();

    boolean isUnlockedSpace(Position position);

    SelectionController getSelectionController();

    /**
     * Clears against a Size, with withinSize and sendToServer chosen by the caller.
     * clearFloorTiles takes the same Size and withinSize but has no server flag.
     */
    void clearDevices(Size buildingSize, boolean withinSize, boolean sendToServer);

    void clearFloorTiles(Size buildingSize, boolean withinSize);

    /**
     * The new size is passed in. The target building takes it only after its devices and tiles
     * are cleared.
     */
    void resizeAndClearDevices(EngineComponent<BuildingModel, BuildingView> targetBuilding, Size newSize, boolean withoutMask, boolean sendToServer);

    /**
     * forceUnlockSegment and unlockSegment both take the area as a Rectangle.
     */
    void forceUnlockSegment(Rectangle rect);

    EditModeType getActiveManipulationMode();

    void updateUnderwellSettings(UnderwellConfig value);

    void unlockSegment(Rectangle rect);

    void turnOnBuildingEmissives(boolean ignoreDelay);

    void turnOffBuildingEmissives(boolean ignoreDelay);

    UnderwellManager getUnderwellManager();

    /**
     * Takes the same BlueprintData type that IBlueprintController saves and loads.
     */
    boolean isBlueprintCompatible(UserGameDataPacket.BlueprintData blueprintData);
}

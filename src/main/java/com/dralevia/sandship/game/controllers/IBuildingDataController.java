/*
 * Declares how a building's devices are packed into UserGameDataPacket records, either for the
 * whole building or for a cell rectangle given by xCell, yCell, widthCells and heightCells. There
 * are two target types, generic PreconfiguredBuildingData and BlueprintData, and
 * packIntoPreconfiguredBuildingData takes the second and fills the first. Some overloads also take
 * an Array of device EngineComponents next to the target data.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

// should implement this for data packing of building or selection
public interface IBuildingDataController {
    // pack into building data
    <T extends UserGameDataPacket.PreconfiguredBuildingData> void packEntireIntoBuildingData(IBuildingController buildingController, UserGameDataPacket.PreconfiguredBuildingData<T> buildingData);
    <T extends UserGameDataPacket.PreconfiguredBuildingData> void packIntoBuildingData(IBuildingController buildingController, int xCell, int yCell, int widthCells, int heightCells, UserGameDataPacket.PreconfiguredBuildingData<T> buildingData);
    <T extends UserGameDataPacket.PreconfiguredBuildingData> void packIntoBuildingData(IBuildingController buildingController, int xCell, int yCell, int widthCells, int heightCells, UserGameDataPacket.PreconfiguredBuildingData<T> buildingData, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> outDevices);
    // pack into blueprint data
    void packEntireIntoBlueprintData(IBuildingController buildingController, UserGameDataPacket.BlueprintData blueprintData);
    void packIntoBlueprintData(IBuildingController buildingController, int xCell, int yCell, int widthCells, int heightCells, UserGameDataPacket.BlueprintData blueprintData);
    /**
     * Takes no cell rectangle, unlike the other packers, and its BlueprintData parameter is named
     * preconfiguredBuildingData.
     */
    void packSelectionIntoBlueprintData(IBuildingController buildingController, UserGameDataPacket.BlueprintData preconfiguredBuildingData, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> outDevices);

    /**
     * Takes the source BlueprintData first and the PreconfiguredBuildingData second.
     */
    void packIntoPreconfiguredBuildingData(UserGameDataPacket.BlueprintData blueprintData, UserGameDataPacket.PreconfiguredBuildingData preconfiguredData);

    /**
     * Gets a Size from an Array of selected devices instead of from cell bounds.
     */
    Size getSelectionSize(Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> selectedDevices);

}

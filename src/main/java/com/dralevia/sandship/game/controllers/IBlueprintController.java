/*
 * Declares saving, deleting, creating and loading of blueprints on top of IBlueprintDataProvider.
 * Blueprints appear in three forms in these signatures: UserGameDataPacket.BlueprintData records,
 * files reached through a FileHandle or BlueprintResource, and building EngineComponents pairing a
 * BuildingModel with a BuildingView. Several methods take an IBuildingController, so the building
 * being read from or loaded into is supplied by the caller.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.game.blueprints.BlueprintHardcodedConfig;
import com.dralevia.sandship.game.building.BlueprintRenderController;
import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.IBlueprintDataProvider;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public interface IBlueprintController extends IBlueprintDataProvider {
    void saveBlueprint(UserGameDataPacket.BlueprintData blueprintData);

    /**
     * Takes a blueprint name and a building ComponentID, where the overload above takes ready
     * BlueprintData.
     */
    void saveBlueprint(String blueprintName, ComponentID buildingId);

    void deleteBlueprint(String blueprintName);

    /**
     * Unlike the two-argument save, this one takes an IBuildingController and returns the
     * BlueprintData instead of void.
     */
    UserGameDataPacket.BlueprintData createBlueprint(String blueprintName, ComponentID buildingId, IBuildingController buildingController);

    EngineComponent<BuildingModel, BuildingView> loadBlueprintAsBuildingEC(FileHandle blueprintFileHandle);

    UserGameDataPacket.BlueprintData loadBlueprintFromFile(BlueprintResource blueprintResource);

    void loadMainBlueprintIntoBuilding(IBuildingController buildingController, FileHandle blueprintFileHandle);

    /**
     * Takes the target building first and the PreconfiguredBuildingData second; the data's type
     * parameter is a wildcard, so any preconfigured data type is accepted.
     */
    void loadDataIntoBuilding(EngineComponent<BuildingModel, BuildingView> buildingToLoadInto, UserGameDataPacket.PreconfiguredBuildingData<?> dataToLoad);

    void loadPuzzleSolutionAsBlueprint(IBuildingController buildingController, PuzzleRequest.PuzzleData puzzleData);

    void freeBlueprintBuilding(EngineComponent<BuildingModel, BuildingView> blueprintBuilding);

    BlueprintRenderController getRenderController();

    boolean deviceHasBlueprint(ComponentID blueprintId);

    EngineComponent<BuildingModel, BuildingView> getMainBlueprintBuilding();

    void exportFromDataToDevice(UserGameDataPacket.BuildingDeviceData deviceData, NetworkItemModel networkItemModel);

    /**
     * getBlueprintForDevice and getBlueprintZoomConfigForDevice key on the same kind of blueprint
     * ComponentID that deviceHasBlueprint checks.
     */
    EngineComponent<BuildingModel, BuildingView> getBlueprintForDevice(ComponentID blueprintId);

    BlueprintHardcodedConfig.DeviceZoomConfig getBlueprintZoomConfigForDevice(ComponentID blueprintId);
}

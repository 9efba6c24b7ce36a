/*
 * Declares everything a ship controller exposes. It covers the ship's engine component and size,
 * the buildings on board with a controller for each, movement and velocity, research, lights and
 * particles, status and tower messages, damage states, visiting another ship, and puzzle loading.
 * Buildings are handled both as EngineComponent<BuildingModel, BuildingView> values and as
 * IBuildingController instances. Several lookups map between the two forms: by component, model,
 * unique id or position.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.game.rendering.LightTransition;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public interface IShipController {
    /**
     * The same component type is also taken by setShipViewComponentForCurrentSize, which pairs
     * with setSize.
     */
    void setShip(EngineComponent<ShipModel, ShipView> ship);
    EngineComponent<ShipModel, ShipView> getShip();
    /**
     * Returns building engine components, whereas getBuildingControllers returns their
     * controllers; getBuildingController maps one component to its controller.
     */
    Array<EngineComponent<BuildingModel, BuildingView>> getBuildings();
    void turnOffShipLightsAndEmissives(boolean flicker);
    void turnOnShipLightsAndEmissives(boolean flicker);
    float getMaxVelocity();
    void setMaxVelocity(float maxVelocity);
    /**
     * The overload with a force flag lets the caller choose; the no-argument overload leaves that
     * choice to the implementation.
     */
    TransportNetworkThroughput getTotalThroughput(boolean force);
    TransportNetworkThroughput getTotalThroughput();
    void addBuildingControllerForShip(IBuildingController buildingController);
    Array<IBuildingController> getBuildingControllers();
    IBuildingController getBuildingController(EngineComponent<BuildingModel, BuildingView> building);
    IBuildingController getSelectedBuildingController();
    /**
     * The world-space lookup takes floats while the ship-space lookup takes ints, although both
     * name their parameters worldX and worldY.
     */
    IBuildingController getBuildingControllerAtWorldSpace(float worldX, float worldY);
    IBuildingController getBuildingControllerAtShipSpace(int worldX, int worldY);
    IBuildingController getBuildingControllerByUniqueId(String uniqueId);
    EngineComponent<BuildingModel, BuildingView> getBuildingForModel(BuildingModel buildingModel);
    void addBuilding(EngineComponent<BuildingModel, BuildingView> building);
    void unbind();
    /**
     * Only a single horizontal value is passed; the contract has no vertical movement.
     */
    void moveBy(float velX);
    void unfocusBuilding();
    void forceStopResearch(Research research);
    void startResearch(Research research);
    float getShipVelocity();
    void setShipVelocity(float velocity);
    /**
     * startMoving takes a force flag, and its counterpart stopMoving takes an isEnterCrash flag
     * instead.
     */
    void startMoving(boolean force);
    void removeBuilding(EngineComponent<BuildingModel, BuildingView> engineComponent);
    void stopMoving(boolean isEnterCrash);
    IBuildingController getPuzzleBuildingController();
    /**
     * The puzzle building controller can be replaced, but getPuzzleManager returns the concrete
     * BuildingController type rather than the interface.
     */
    void setPuzzleBuildingController(IBuildingController buildingController);
    BuildingController getPuzzleManager();
    void initPuzzleObstacles();
    /**
     * Updates one building by guid; updateBuildingThroughputs applies a whole map keyed by string
     * instead.
     */
    void updateBuildingThroughput(String buildingGuid, TransportNetworkThroughput finalDelta);
    /**
     * The getter returns ShipController.ShipStates, while the setter takes
     * UserGameDataPacket.ShipStatesData, so what is read back is not the type that was passed in.
     */
    ShipController.ShipStates getShipStatesData();
    void setShipStatesData(UserGameDataPacket.ShipStatesData shipStatesData);
    /**
     * Statuses are keyed by a string, and setShipScrewStatus uses the same key-and-message form;
     * removeShipStatus needs only the key.
     */
    void setShipStatus(String statusKey, InternationalString status);
    void setShipScrewStatus(String statusKey, InternationalString status);
    void removeShipStatus(String statusKey);
    void bind(Vector2 bindObject);
    void setSize(Size size);
    void clearPuzzle();
    void setShipViewComponentForCurrentSize(EngineComponent<ShipModel, ShipView> ship);
    void selectBuilding(EngineComponent<BuildingModel, BuildingView> building);
    /**
     * Every light method takes a LightTransition and a duration. Each turnOn group below has a
     * matching turnOff with the same parameters.
     */
    void turnOnLeftLight(LightTransition lightTransition, float duration);
    void turnOnRightLight(LightTransition lightTransition, float duration);
    void turnOnMidLight(LightTransition lightTransition, float duration);
    void turnOnTopFrontTrackLights(LightTransition lightTransition, float duration);
    void turnOnBackRightTrackLights(LightTransition lightTransition, float duration);

    /**
     * Unlike the groups above and below, the tower lights declare each turnOn directly next to its
     * turnOff.
     */
    void turnOnTowerWindowLights(LightTransition lightTransition, float duration);
    void turnOffTowerWindowLights(LightTransition lightTransition, float duration);
    void turnOnTowerHeadlight(LightTransition lightTransition, float duration);
    void turnOffTowerHeadlight(LightTransition lightTransition, float duration);
    void turnOnTowerSmallLight(LightTransition lightTransition, float duration);
    void turnOffTowerSmallLight(LightTransition lightTransition, float duration);


    void turnOnStrongLights(LightTransition lightTransition, float duration);
    void turnOnEngineLights(LightTransition lightTransition, float duration);
    void turnOnSubstanceHarvesters(LightTransition lightTransition, float duration);
    void turnOnTopBackTrackLights(LightTransition lightTransition, float duration);
    void turnOnPowerLights(LightTransition lightTransition, float duration);
    void turnOffStrongLights(LightTransition lightTransition, float duration);
    void turnOffEngineLights(LightTransition lightTransition, float duration);
    void turnOffSubstanceHarvesters(LightTransition lightTransition, float duration);
    void turnOffTopBackTrackLights(LightTransition lightTransition, float duration);
    void turnOffPowerLights(LightTransition lightTransition, float duration);


    void turnOffLeftLight(LightTransition lightTransition, float duration);
    void turnOffRightLight(LightTransition lightTransition, float duration);
    void turnOffMidLight(LightTransition lightTransition, float duration);
    void turnOffTopFrontTrackLights(LightTransition lightTransition, float duration);
    void turnOffBackRightTrackLights(LightTransition lightTransition, float duration);
    AKGameObject getAkGameObject();
    /**
     * Message batches can be added either as a ready batch or as a raw array of messages;
     * hasMessagesInBatch and removeFirstMessageBatch work on the same collection.
     */
    Array<ShipTowerMessageBatch> getMessageBatches();
    void addMessageBatch(ShipTowerMessageBatch messageBatch);
    void addMessageBatch(Array<InternationalString> messages);
    boolean hasMessagesInBatch();
    void removeFirstMessageBatch();
    /**
     * The warp takes only a horizontal center and a strength, with no vertical position.
     */
    void initiateExplosionWarp(float centerX, float strength);
    void startMovingBuilding(EngineComponent<BuildingModel, BuildingView> building);
    void forceStopBuildingUpgrade(EngineComponent<BuildingModel, BuildingView> building);
    void instantUpgradeBuilding(EngineComponent<BuildingModel, BuildingView> building);
    void upgradeBuilding(EngineComponent<BuildingModel, BuildingView> building);
    void setShipAcceleration(float acceleration);
    /**
     * Two teardown variants exist; the second leaves the buildings undisposed.
     */
    void kill();
    void killWithoutDisposingBuildings();

    /**
     * The tag is passed as a long, not a string. It takes a tween duration and a random start
     * delay.
     */
    void toggleParticlesByTagName(long tagName, boolean on, LightTransition lightTransition, float duration, float random);

    /**
     * Camp buildings have their own add and remove calls, separate from addBuilding and
     * removeBuilding.
     */
    void addCampBuilding(EngineComponent<BuildingModel, BuildingView> buildingComponent);
    void removeCampBuilding(EngineComponent<BuildingModel, BuildingView> buildingComponent);

    /**
     * Each damage visual has a show and hide pair, and each takes a noVFX flag.
     */
    void showShipDamagedEngine(boolean noVFX);
    void hideShipDamagedEngine(boolean noVFX);
    void showShipDamagedTrack(boolean noVFX);
    void hideShipDamagedTrack(boolean noVFX);

    /**
     * Damage states are keyed by the part's Tags value, so removing one needs only the tag, not
     * the ComponentID.
     */
    void addShipDamageState(Tags shipPartTag, ComponentID componentID);
    void removeShipDamageState(Tags shipPartTag);

    void updateShipPhysics(float delta);
    boolean isVisiting();

    /**
     * Visiting is entered by ship id and left with returnFromVisiting; isVisiting reports which of
     * the two states holds.
     */
    void visitShip(String visitingShipId);
    void returnFromVisiting();
    boolean hasBuildingOnShip(ComponentID componentID);

    void updateBuildingThroughputs(ObjectMap<String, TransportNetworkThroughput> throughputCache);

    void loadPuzzleModifiers(Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> savedModifierList, PuzzleBuildingCreationState puzzleBuildingCreationState);



    /**
     * loadPuzzle takes a force flag, while loadPuzzleRequirements and cacheBuildingIntoPuzzleData
     * take the same PuzzleData without one.
     */
    void loadPuzzle(PuzzleRequest.PuzzleData puzzle, boolean force);
    void loadPuzzleRequirements(PuzzleRequest.PuzzleData puzzleData);

    void cacheBuildingIntoPuzzleData(PuzzleRequest.PuzzleData puzzleData);
}

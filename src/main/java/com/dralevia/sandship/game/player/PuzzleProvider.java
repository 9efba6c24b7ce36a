/*
 * Tracks the player's puzzle progress and puzzle editing, and links them to the ship's puzzle
 * building, the event bus and a request dispatcher. load seeds the id lists, current puzzle and a
 * cached building snapshot, then registers this object for events; it must run before anything
 * that touches cachedBuildingData. Solving works on currentPuzzle, whose requirements are checked
 * against network throughput to mark it completed and then claimed for a reward. Creation works on
 * a separate currentActivePuzzle that switchBetweenBuildingStates loads into the building and
 * submitPuzzle sends out through an event. Search, paging, rating and stats calls each wrap their
 * arguments in a request object and hand it to the dispatcher.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.puzzle.PuzzleRequestDispatcher;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConfigurableContainerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.PrinterModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.RecipePassthroughDevice;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.SubstanceCraftingDevice;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.controllers.IPuzzleProvider;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.puzzle.ClaimCompletedPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadFirstPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.LoadNextPuzzleEvent;
import com.dralevia.sandship.runtime.events.puzzle.NoMorePuzzlesEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreationModeChangeEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadWithoutAnimationEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleLoadedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleOpenedEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSubmitEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleSyncEvent;
import com.dralevia.sandship.runtime.events.puzzle.SkipPuzzleEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleResponse;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleCreatorListRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleHotRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleLoadByIdRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnPuzzlesSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleOwnStatsRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRateRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleTrendingRequest;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;

import java.util.Arrays;

public class PuzzleProvider implements IPuzzleProvider<PuzzleRequest.PuzzleData>, EventListener {
    public static final String PUZZLE_BLUEPRINT_FILE_LOCATION = "cache/blueprints";

    /**
     * Package-visible and set only by switchBetweenBuildingStates; isPuzzleSolvingStep and
     * syncPuzzle read the state from the building controller's manager instead.
     */
    PuzzleBuildingCreationState puzzleBuildingCreationState;
    /**
     * Id lists are compared with equals, because every contains and removeValue call here passes
     * false for identity.
     */
    private Array<String> completedPuzzleIds = new Array<>();
    private Array<String> claimedPuzzleIds = new Array<>();
    private Array<String> createdPuzzleIds = new Array<>();
    private Array<String> likedPuzzleIds = new Array<>();
    private Array<String> dislikedPuzzleIds = new Array<>();
    private Array<String> skippedPuzzleIds = new Array<>();
    private Array<PuzzleRequest.PuzzleData> allPuzzles = new Array<>();


    private boolean puzzleOpened;
    /**
     * The puzzle being played, as opposed to currentActivePuzzle below, which is the one being
     * created or edited; the two are never assigned from each other here.
     */
    private PuzzleRequest.PuzzleData currentPuzzle;
    private PuzzleRequest.PuzzleData currentActivePuzzle;
    /**
     * Snapshot of the building plus the current puzzle's requirements. It is null until load runs,
     * so configurePuzzleBuildingRequirements and cachePuzzleBuildingState need load first.
     */
    private PuzzleRequest.PuzzleData cachedBuildingData;
    private PuzzleRequestDispatcher dispatcher;

    /**
     * Scratch list reused by both device-match checks; each clears it before filling, so results
     * never mix between calls.
     */
    Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> tempArray = new Array<>();

    @Override
    public Array<PuzzleRequest.PuzzleData> getAllPuzzles() {
        // Returns the live array, so changes made by callers change this provider's state; the
        // other id getters behave the same way.
        return allPuzzles;
    }

    public void setDispatcher(PuzzleRequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void load(Array<String> createdIds, Array<String> completedIds, PuzzleRequest.PuzzleData currentPuzzle, Array<String> likedIds, Array<String> dislikedIds, Array<String> skippedIds, Array<String> claimedIds, boolean puzzleOpened) {
        this.currentPuzzle = currentPuzzle;

        createdPuzzleIds.addAll(createdIds);
        completedPuzzleIds.addAll(completedIds);
        likedPuzzleIds.addAll(likedIds);
        dislikedPuzzleIds.addAll(dislikedIds);
        skippedPuzzleIds.addAll(skippedIds);
        this.puzzleOpened = puzzleOpened;
        claimedPuzzleIds.addAll(claimedIds);

        // Built empty first so the cache exists even when no puzzle is current, letting later
        // requirement resets and snapshots run without null checks.
        cachedBuildingData = new PuzzleRequest.PuzzleData();
        cachedBuildingData.setDevices(new Array<>());
        cachedBuildingData.setNodeModifiers(new Array<>());
        cachedBuildingData.setSize(new Size());
        Array<PuzzleBuildingRequirement> puzzleRequirements = new Array<>();
        cachedBuildingData.setPuzzleBuildingRequirements(puzzleRequirements);

        if (currentPuzzle != null) {

            Array<PuzzleBuildingRequirement> puzzleBuildingRequirements = currentPuzzle.getPuzzleBuildingRequirements();
            // Adds each requirement object itself, so the cache and the puzzle share the same
            // requirement instances.
            for (PuzzleBuildingRequirement requirement : puzzleBuildingRequirements) {
                PuzzleBuildingRequirement copiedPuzzleRequirement = requirement;
                cachedBuildingData.getPuzzleBuildingRequirements().add(copiedPuzzleRequirement);
            }

            // Order matters here: the building is snapshotted into the cache before the puzzle's
            // requirements and obstacles are applied to the ship.
            Sandship.API().Ship().cacheBuildingIntoPuzzleData(cachedBuildingData);
            Sandship.API().Ship().loadPuzzleRequirements(currentPuzzle);
            Sandship.API().Ship().initPuzzleObstacles();
        }

        // Replaces any dispatcher given through setDispatcher with a new one bound to this
        // provider.
        dispatcher = new PuzzleRequestDispatcher(this);

        // begin object life of this
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public void loadPuzzle(PuzzleRequest.PuzzleData data) {
        // Only swaps the reference and loads the ship; unlike configurePuzzleBuildingRequirements,
        // it leaves the cached requirements as they were.
        currentPuzzle = data;
        Sandship.API().Ship().loadPuzzle(data, false);
    }

    @Override
    public Array<String> getCompletedPuzzles() {
        return completedPuzzleIds;
    }

    @Override
    public Array<String> getCreatedPuzzleIds() {
        return createdPuzzleIds;
    }

    @Override
    public PuzzleRequest.PuzzleData getCurrentPuzzle() {
        return currentPuzzle;
    }

    @Override
    public String getCurrentPuzzleID() {
        // Null-safe, so callers can check for "no puzzle" without reading currentPuzzle
        // themselves.
        return currentPuzzle == null ? null : currentPuzzle.getPuzzleID();
    }

    @Override
    public PuzzleRequest.PuzzleData getActiveEditingPuzzle() {
        return currentActivePuzzle;
    }

    @Override
    public String getActiveEditingPuzzleID() {
        return currentActivePuzzle == null ? null : currentActivePuzzle.getPuzzleID();
    }

    @Override
    public void checkAndCompleteCurrentPuzzle(TransportNetworkThroughput transportNetworkThroughput) {
        if (currentPuzzle == null) {
            throw new GdxRuntimeException("Haven't any puzzle to complete");
        }

        if (isCurrentPuzzleCompleted()) {
            return;
        }

        // Starts true, so a puzzle with an empty requirement list counts as completed on the first
        // check.
        boolean allRequiremnsAreMet = true;
        // Reads the puzzle through the player API's provider and not through this.currentPuzzle
        // directly.
        PuzzleRequest.PuzzleData puzzleData = Sandship.API().Player().getPuzzleProvider().getCurrentPuzzle();
        Array<PuzzleBuildingRequirement> offerRequirements = puzzleData.getPuzzleBuildingRequirements();
        // Stops at the first requirement that is not met; for example, with three requirements
        // where the second fails, the third is never evaluated and nothing is recorded.
        for (PuzzleBuildingRequirement requirement : offerRequirements) {
            final boolean requirementMet = requirement.meetsRequirement(transportNetworkThroughput);
            if (!requirementMet) {
                allRequiremnsAreMet = false;
                break;
            }
        }

        if (allRequiremnsAreMet) {
            completedPuzzleIds.add(puzzleData.getPuzzleID());
        }
    }

    @Override
    public boolean isCurrentPuzzleCompleted() {
        if (currentPuzzle == null) {
            return false;
        }

        return isPuzzleCompleted(currentPuzzle.getPuzzleID());
    }

    @Override
    public boolean isCurrentPuzzleClaimed() {
        if (currentPuzzle == null) {
            return false;
        }

        return claimedPuzzleIds.contains(currentPuzzle.getPuzzleID(), false);
    }

    @Override
    public void loadFirstPuzzleIfNotLoaded() {
        // The load itself happens wherever LoadFirstPuzzleEvent is handled; here only the event is
        // fired, and only when nothing is loaded yet.
        if (currentPuzzle == null) {
            LoadFirstPuzzleEvent firstPuzzleEvent = Sandship.API().Events().obtainFreeEvent(LoadFirstPuzzleEvent.class);
            Sandship.API().Events().fireEvent(firstPuzzleEvent);
        }
    }

    @Override
    public void claimCurrentAndLoadNextPuzzle() {
        if (!isCurrentPuzzleCompleted())
            throw new GdxRuntimeException("Can't load next puzzle, please check if current one is complete before calling this");

        // Must come after the completion check above, because rewardCurrentPuzzle throws the same
        // way for an incomplete puzzle.
        rewardCurrentPuzzle();

        ClaimCompletedPuzzleEvent event = Sandship.API().Events().obtainFreeEvent(ClaimCompletedPuzzleEvent.class);
        event.set(currentPuzzle.getPuzzleID());
        event.setName(currentPuzzle.getName());
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void skipCurrentPuzzle() {
        if (currentPuzzle == null) {
            throw new GdxRuntimeException("Haven't any puzzle to skip");
        }

        // The id is recorded before the event fires, so listeners already see the puzzle as
        // skipped; currentPuzzle is left unchanged here.
        skippedPuzzleIds.add(currentPuzzle.getPuzzleID());

        SkipPuzzleEvent event = Sandship.API().Events().obtainFreeEvent(SkipPuzzleEvent.class);
        Sandship.API().Events().fireEvent(event);
    }


    @Override
    public void loadPuzzleFromData(PuzzleRequest.PuzzleData puzzleData) {
        configurePuzzleBuildingRequirements(puzzleData);
        if (isPuzzleSolvingStep()) {
            loadPuzzleIntoBuilding(false);
        }
    }

    @Override
    public void resetPuzzleData(PuzzleRequest.PuzzleData puzzleData) {
        configurePuzzleBuildingRequirements(puzzleData);
        if (isPuzzleSolvingStep()) {
            loadPuzzleIntoBuildingWithoutAnimation();
        }
    }

    /**
     * Returns false when the ship has no puzzle building controller, so data can be set up before
     * such a building exists.
     */
    private boolean isPuzzleSolvingStep() {
        IBuildingController selectedBuildingController = Sandship.API().Ship().getPuzzleBuildingController();
        if(selectedBuildingController == null) return false;
        return selectedBuildingController.getPuzzleBuildingManager().getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_SOLVING;
    }

    private void configurePuzzleBuildingRequirements(PuzzleRequest.PuzzleData puzzleData) {
        currentPuzzle = puzzleData;

        // Cleared even when the new puzzle is null, so passing null leaves the cache with no
        // requirements.
        cachedBuildingData.getPuzzleBuildingRequirements().clear();
        if (currentPuzzle != null) {
            Array<PuzzleBuildingRequirement> puzzleBuildingRequirements = currentPuzzle.getPuzzleBuildingRequirements();
            for (PuzzleBuildingRequirement requirement : puzzleBuildingRequirements) {
                PuzzleBuildingRequirement copiedPuzzleRequirement = requirement;
                cachedBuildingData.getPuzzleBuildingRequirements().add(copiedPuzzleRequirement);
            }

        }
    }

    @Override
    public void rewardCurrentPuzzle() {
        if (!isCurrentPuzzleCompleted()) {
            throw new GdxRuntimeException("Can't reward, please check if current one is complete before calling this");
        }
        Sandship.API().Player().addYikPoints(currentPuzzle.getYikRewardForSolving());
        claimedPuzzleIds.add(currentPuzzle.getPuzzleID());
    }

    @Override
    public boolean isPuzzleLiked(String puzzleID) {
        return likedPuzzleIds.contains(puzzleID, false);
    }

    @Override
    public boolean isPuzzleDisliked(String puzzleID) {
        return dislikedPuzzleIds.contains(puzzleID, false);
    }


    @Override
    public boolean isCurrentPuzzleLiked() {
        if (this.currentPuzzle == null) {
            throw new GdxRuntimeException("User don't have current puzzle");
        }
        return isPuzzleLiked(this.currentPuzzle.getPuzzleID());
    }

    @Override
    public boolean hasOpenedAPuzzle() {
        return puzzleOpened;
    }

    @Override
    public void setActiveEditingPuzzle(PuzzleRequest.PuzzleData puzzleData) {
        this.currentActivePuzzle = puzzleData;
    }

    @Override
    public void cachePuzzleBuildingState() {
        if (this.currentPuzzle != null) {
            Sandship.API().Ship().cacheBuildingIntoPuzzleData(cachedBuildingData);
        }
    }

    @Override
    public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
        return puzzleBuildingCreationState;
    }

    @Override
    public void switchBetweenBuildingStates(PuzzleBuildingCreationState puzzleBuildingCreationState, boolean reload) {
        this.puzzleBuildingCreationState = puzzleBuildingCreationState;
        switch (puzzleBuildingCreationState) {
            case PUZZLE_SOLVING:
                // also reload the puzzle
                if (reload) {
                    // Passing true loads cachedBuildingData, the last snapshot of the player's
                    // building, instead of the puzzle's original layout.
                    loadPuzzleIntoBuilding(true);
                    if (this.currentPuzzle != null) {
                        Sandship.API().Ship().loadPuzzleModifiers(this.currentPuzzle.getNodeModifiers(), puzzleBuildingCreationState);
                    }
                }
                break;
            case PUZZLE_CREATION_FINAL_CONFIG:
                // createInitialPuzzle sets currentActivePuzzle only when a puzzle building
                // controller exists, and this case uses that puzzle right after.
                if (currentActivePuzzle == null) {
                    createInitialPuzzle();
                }
                Sandship.API().Ship().loadPuzzle(currentActivePuzzle, true);
                Sandship.API().Ship().loadPuzzleModifiers(this.currentActivePuzzle.getNodeModifiers(), puzzleBuildingCreationState);
                break;
            case PUZZLE_CREATION_USER_CONFIG:
                // Expects currentActivePuzzle to be set already, for example by an earlier pass
                // through the final-config case.
                Sandship.API().Ship().loadPuzzle(currentActivePuzzle, false);
                Sandship.API().Ship().loadPuzzleModifiers(this.currentActivePuzzle.getNodeModifiers(), puzzleBuildingCreationState);
                break;
        }
    }

    private void loadPuzzleIntoBuilding(boolean cached) {
        // With no puzzle left, the building is cleared and NoMorePuzzlesEvent fires in place of
        // PuzzleLoadedEvent.
        if (this.currentPuzzle == null) {
            Sandship.API().Ship().clearPuzzle();
            NoMorePuzzlesEvent noMorePuzzlesEvent = Sandship.API().Events().obtainFreeEvent(NoMorePuzzlesEvent.class);
            Sandship.API().Events().fireEvent(noMorePuzzlesEvent);
        } else {
            Sandship.API().Ship().loadPuzzle(cached ? cachedBuildingData : currentPuzzle, false);
            PuzzleLoadedEvent event = Sandship.API().Events().obtainFreeEvent(PuzzleLoadedEvent.class);
            event.set(currentPuzzle);
            Sandship.API().Events().fireEvent(event);
        }
    }

    /**
     * Unlike loadPuzzleIntoBuilding, this always loads the original puzzle data and never the
     * cached snapshot.
     */
    private void loadPuzzleIntoBuildingWithoutAnimation() {
        Sandship.API().Ship().loadPuzzle(currentPuzzle, false);
        PuzzleLoadWithoutAnimationEvent event = Sandship.API().Events().obtainFreeEvent(PuzzleLoadWithoutAnimationEvent.class);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void addNodeModifier(UserGameDataPacket.BuildingDeviceData.NodeModifierData nodeModifierData) {
        // Needs an active editing puzzle; modifiers are added with no duplicate check on position.
        currentActivePuzzle.getNodeModifiers().add(nodeModifierData);
    }

    @Override
    public void removeNodeModifier(UserGameDataPacket.BuildingDeviceData.NodeModifierData nodeModifierData) {
        // Matches by grid x and y only, then removes that exact stored object; the break ends the
        // loop right after removal, so iteration never goes on over the changed array.
        for (UserGameDataPacket.BuildingDeviceData.NodeModifierData data : currentActivePuzzle.getNodeModifiers()) {
            if (
                data.getX() == nodeModifierData.getX() &&
                    data.getY() == nodeModifierData.getY()
            ) {
                currentActivePuzzle.getNodeModifiers().removeValue(data, true);
                break;
            }
        }
    }

    @Override
    public void syncPuzzle() {
        PuzzleSyncEvent syncEvent = Sandship.API().Events().obtainFreeEvent(PuzzleSyncEvent.class);
        syncEvent.setPuzzleData(currentActivePuzzle);
        // Takes the state from the building controller's manager, so a puzzle building controller
        // must exist when this runs.
        syncEvent.setPuzzleBuildingCreationState(Sandship.API().Ship().getPuzzleBuildingController().getPuzzleBuildingManager().getPuzzleBuildingCreationState());
        Sandship.API().Events().fireEvent(syncEvent);
    }


    /**
     * Builds an empty 4 by 4 puzzle owned by the current user, with a solution area of the same
     * size, and makes it the one being edited.
     */
    private void createInitialPuzzle() {
        if (Sandship.API().Ship().getPuzzleBuildingController() == null) return;
        PuzzleRequest.PuzzleData puzzleData = new PuzzleRequest.PuzzleData();
        puzzleData.setOwnerMongoID(Sandship.API().Player().getUserDbId());
        puzzleData.setSize(new Size(4, 4));
        puzzleData.setDevices(new Array<>());
        puzzleData.getPuzzleSolutionData().setDevices(new Array<>());
        puzzleData.getPuzzleSolutionData().setSize(new Size(4, 4));
        puzzleData.setRewardResources(new ObjectMap<>());
        this.currentActivePuzzle = puzzleData;

        // if already inside, also show resize dialog

        GameState gameState = Sandship.API().Game().getGameState();

        // The resize dialog is shown only when the player is already inside; in other states only
        // the data is prepared.
        if (gameState == GameState.INSIDE) {
            Sandship.API().UIController().Dialogs().showBuildingResizeDialog();
        }
    }

    @Override
    public void setOpenedPuzzle() {
        this.puzzleOpened = true;
        PuzzleOpenedEvent event = Sandship.API().Events().obtainFreeEvent(PuzzleOpenedEvent.class);
        Sandship.API().Events().fireEvent(event);
    }


    @Override
    public void submitPuzzle(String puzzleName, String puzzleDescription, Array<PuzzleBuildingRequirement> requirements) {
        // Needs an active editing puzzle; name, description and requirements are written into it
        // before it is announced.
        currentActivePuzzle.setName(puzzleName);
        currentActivePuzzle.setDescription(puzzleDescription);

        // Clears the old list and refills it, so a resubmit carries only the requirements given
        // now.
        currentActivePuzzle.getPuzzleBuildingRequirements().clear();

        for (PuzzleBuildingRequirement requirement : requirements) {
            currentActivePuzzle.getPuzzleBuildingRequirements().add(requirement);
        }

        // this is submitted
        PuzzleSubmitEvent event = Sandship.API().Events().obtainFreeEvent(PuzzleSubmitEvent.class);
        // The event holds the puzzle before the editing reference is cleared below, so listeners
        // still get the submitted data.
        event.set(currentActivePuzzle);
        Sandship.API().Events().fireEvent(event);

        // since once submitted, we leave edit mode
        setActiveEditingPuzzle(null);
        PuzzleCreationModeChangeEvent changeEvent = Sandship.API().Events().obtainFreeEvent(PuzzleCreationModeChangeEvent.class);
        changeEvent.setPuzzleBuildingCreationState(PuzzleBuildingCreationState.PUZZLE_SOLVING);
        changeEvent.setJustSubmitted(true);
        Sandship.API().Events().fireEvent(changeEvent);

        // Records the submit time in milliseconds on the player.
        Sandship.API().Player().setPuzzleUpdateTimeMS(System.currentTimeMillis());
    }

    @Override
    public void reset() {
        currentPuzzle = null;
        currentActivePuzzle = null;
        completedPuzzleIds.clear();
        skippedPuzzleIds.clear();
        claimedPuzzleIds.clear();

        // Passing null empties the cached requirements and, in the solving state, clears the
        // building and fires NoMorePuzzlesEvent.
        loadPuzzleFromData(null);
    }

    @Override
    public void onGenericPacketResponseReceived(PuzzleResponse genericPacketResponse) {
        if (genericPacketResponse instanceof PuzzleRequestWithDataResponse) {
            PuzzleRequestWithDataResponse puzzleRequestWithDataResponse = (PuzzleRequestWithDataResponse) genericPacketResponse;
            puzzleRequestWithDataResponse.onResponse(PuzzleResponseStatus.OK, puzzleRequestWithDataResponse.getData());
        }
    }

    @Override
    public void loadNextPuzzle() {
        final LoadNextPuzzleEvent event = Sandship.API().Events().obtainFreeEvent(LoadNextPuzzleEvent.class);
        Sandship.API().Events().fireEvent(event);
    }

    @Override
    public void searchPuzzles(PuzzleRequest.PuzzleSearchCriteria criteria) {
        PuzzleSearchRequest request = new PuzzleSearchRequest();
        request.setPuzzleSearchCriteria(criteria);
        dispatcher.dispatch(request);
    }

    @Override
    public void requestOwnPuzzles(PagingData paging) {
        PuzzleOwnPuzzlesSearchRequest request = new PuzzleOwnPuzzlesSearchRequest();
        request.setPagingData(paging);
        dispatcher.dispatch(request);
    }

    @Override
    public void requestOwnCreatorStats() {
        PuzzleOwnStatsRequest request = new PuzzleOwnStatsRequest();
        dispatcher.dispatch(request);
    }

    @Override
    public void requestTrendingPuzzles(PagingData pagingData) {
        PuzzleTrendingRequest request = new PuzzleTrendingRequest();
        request.setPagingData(pagingData);
        dispatcher.dispatch(request);
    }

    @Override
    public void requestHotPuzzles(PagingData pagingData) {
        PuzzleHotRequest request = new PuzzleHotRequest();
        request.setPagingData(pagingData);
        dispatcher.dispatch(request);
    }

    @Override
    public void requestPuzzleLoadForID(String puzzleID) {
        PuzzleLoadByIdRequest request = new PuzzleLoadByIdRequest();
        request.setPuzzleID(puzzleID);
        dispatcher.dispatch(request);
    }

    @Override
    public boolean initialPuzzlesMatchOnSolvingStep() {
        Array<UserGameDataPacket.BuildingDeviceData> initialPuzzleData = getCurrentPuzzle().getDevices();
        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> buildingComponents = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.getEngineComponents();

        tempArray.clear();
        // Copied into the scratch array so the comparison runs on a separate list from the
        // building's own array.
        tempArray.addAll(buildingComponents);
        boolean allDevicesMatch = devicesMatch(initialPuzzleData, tempArray);
        return allDevicesMatch;
    }

    @Override
    public boolean puzzlesMatchOnCreationStep() {
        Array<UserGameDataPacket.BuildingDeviceData> initialPuzzleData = getActiveEditingPuzzle().getPuzzleSolutionData().getDevices();
        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> buildingComponents = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.getEngineComponents();

        tempArray.clear();
        tempArray.addAll(buildingComponents);
        boolean allDevicesMatch = devicesMatch(initialPuzzleData, tempArray);
        return allDevicesMatch;
    }

    @Override
    public boolean areNonObstacleDevices() {
        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> buildingComponents = Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent.getEngineComponents();
        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> nonObstacleColliedBoItems = new Array<>();
        nonObstacleColliedBoItems.addAll(buildingComponents);
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> component : nonObstacleColliedBoItems) {
            boolean isObstacle = Sandship.API().Ship().getSelectedBuildingController().getPuzzleBuildingManager().getObstacles().contains(component.modelComponent);
            if (!isObstacle) {
                return true;
            }
        }
        return false;
    }

    /**
     * Device counts must be equal, and every stored device must find a building component at the
     * same position with the same orientation. Type-specific fields are also checked: substance
     * id, recipe id and printer pattern.
     */
    private boolean devicesMatch(Array<UserGameDataPacket.BuildingDeviceData> initialPuzzleData, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> buildingComponents) {
        if (initialPuzzleData.size != buildingComponents.size) {
            return false;
        }

        for (UserGameDataPacket.BuildingDeviceData deviceData : initialPuzzleData) {
            boolean positionFound = false;
            // The inner loop does not stop at a position match, so every component standing at
            // that position is checked against the stored device.
            for (EngineComponent<NetworkItemModel, DeviceViewComponent> buildingComponent : buildingComponents) {
                if (deviceData.getPosition().equals(buildingComponent.modelComponent.getPosition())) {
                    positionFound = true;
                    if (!deviceData.getOrientation().equals(buildingComponent.modelComponent.getOrientation())) {
                        return false;
                    }
                    if (buildingComponent.modelComponent instanceof SubstanceCraftingDevice) {
                        ConfigurableContainerModel model = (ConfigurableContainerModel) buildingComponent.modelComponent;
                        if (!deviceData.getSubstanceDeviceECID().equals(model.getMaterialComponentId())) {
                            return false;
                        }
                    }
                    if (buildingComponent.modelComponent instanceof RecipePassthroughDevice) {
                        RecipePassthroughDevice model = (RecipePassthroughDevice) buildingComponent.modelComponent;
                        // One side having a recipe and the other none counts as a mismatch; two
                        // null recipes count as matching.
                        if ((model.getActiveRecipeID() == null && deviceData.getActiveRecipeId() != null ) || (model.getActiveRecipeID() != null && deviceData.getActiveRecipeId() == null)) {
                            return false;
                        }
                        if (model.getActiveRecipeID() != null && deviceData.getActiveRecipeId() != null && !deviceData.getActiveRecipeId().equals(model.getActiveRecipeID())) {
                            return false;
                        }
                    }
                    if (buildingComponent.modelComponent instanceof PrinterModel) {
                        PrinterModel model = (PrinterModel) buildingComponent.modelComponent;
                        // Patterns are compared only when both sides have one, so a missing
                        // pattern on either side passes this check.
                        if (model.getPattern() != null && deviceData.getPatternEncoding() != null && !Arrays.equals(model.getPattern().getPatternEncoding(), deviceData.getPatternEncoding())) {
                            return false;
                        }
                    }
                }
            }
            if (!positionFound) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void ratePuzzle(String puzzleID, boolean like, boolean reverse) {
        // For example, like=true and reverse=false passes only when the id is not yet liked, and
        // like=true and reverse=true passes only when it is. A repeated like therefore changes
        // nothing and sends no request.
        if ((like && reverse == likedPuzzleIds.contains(puzzleID, false)) || (!like && reverse == dislikedPuzzleIds.contains(puzzleID, false))) {

            // change our local list
            // like | reverse || action
            //  1   |    1    || remove
            //  1   |    0    || add, removeOpposing
            //  0   |    1    || remove
            //  0   |    0    || add, removeOpposing
            if (like) {
                if (!reverse) {
                    likedPuzzleIds.add(puzzleID);
                    // Adding one vote removes the opposite one, so an id is never in both lists
                    // after a rating made here.
                    dislikedPuzzleIds.removeValue(puzzleID, false);
                } else {
                    likedPuzzleIds.removeValue(puzzleID, false);
                }

            } else {
                if (!reverse) {
                    dislikedPuzzleIds.add(puzzleID);
                    likedPuzzleIds.removeValue(puzzleID, false);
                } else {
                    dislikedPuzzleIds.removeValue(puzzleID, false);
                }
            }
            // The request is sent only after the local lists are updated, so the UI can show the
            // new vote before the server answers.
            PuzzleRateRequest request = new PuzzleRateRequest();
            request.setLike(like);
            request.setReverse(reverse);
            request.setPuzzleID(puzzleID);
            dispatcher.dispatch(request);
        }
    }

    @Override
    public boolean isPuzzleCompleted(String puzzleID) {
        return completedPuzzleIds.contains(puzzleID, false);
    }

    @Override
    public boolean isOwnerOfCurrentPuzzle() {
        // A player without a database id never owns a puzzle; otherwise a current puzzle must
        // exist, because its owner id is read directly.
        if (Sandship.API().Player().getUserDbId() == null) return false;
        return Sandship.API().Player().getUserDbId().equals(this.currentPuzzle.getOwnerMongoID());
    }

    @Override
    public void requestTopPuzzleCreators() {
        // Unlike the paged requests above, this one carries no arguments.
        PuzzleCreatorListRequest request = new PuzzleCreatorListRequest();
        dispatcher.dispatch(request);
    }
}

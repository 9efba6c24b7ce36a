/*
 * Declares the puzzle feature's contract. It is generic in T, the puzzle type used by
 * getCurrentPuzzle, getActiveEditingPuzzle, loadPuzzle and the last-loaded argument of load, while
 * other methods are fixed to PuzzleRequest.PuzzleData. One group of methods serves solving:
 * loading, skipping, checking completion against a TransportNetworkThroughput, claiming and
 * rewarding. Another serves authoring: an active editing puzzle, node modifiers, building creation
 * states and submitPuzzle. Paged queries take PagingData, and PuzzleResponse packets are handed in
 * through onGenericPacketResponseReceived.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleResponse;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.requirements.PuzzleBuildingRequirement;

public interface IPuzzleProvider<T> {
	void setActiveEditingPuzzle(PuzzleRequest.PuzzleData data);

	void resetPuzzleData(PuzzleRequest.PuzzleData puzzleData);

	void addNodeModifier(UserGameDataPacket.BuildingDeviceData.NodeModifierData data);

	void removeNodeModifier(UserGameDataPacket.BuildingDeviceData.NodeModifierData data);

	String getActiveEditingPuzzleID();

	Array<PuzzleRequest.PuzzleData> getAllPuzzles();

	void setOpenedPuzzle();

	/**
	 * Switches between PuzzleBuildingCreationState values. The reload flag is passed alongside the
	 * target state, and getPuzzleBuildingCreationState reads the current one back.
	 */
	void switchBetweenBuildingStates(PuzzleBuildingCreationState state, boolean reload);

	PuzzleBuildingCreationState getPuzzleBuildingCreationState();

	void loadPuzzleFromData(PuzzleRequest.PuzzleData selectedPuzzle);

	/**
	 * Restores saved state from id lists for completed, liked, disliked, created, owned and opened
	 * puzzles. The last loaded puzzle may be null, as its name states, and a flag covers the save
	 * update timer.
	 */
	void load(Array<String> completedPuzzles, Array<String> liked, T lastLoadedPuzzleOrNull, Array<String> disliked, Array<String> createdIDs, Array<String> ownedPuzzles, Array<String> openedPuzzles, boolean setSaveUpdateTimer);

	void onGenericPacketResponseReceived(PuzzleResponse response);

	T getCurrentPuzzle();

	boolean areNonObstacleDevices();

	void reset();
	void loadFirstPuzzleIfNotLoaded();

	/**
	 * like picks a like (true) or a dislike (false); reverse withdraws that rating instead of
	 * giving it.
	 */
	void ratePuzzle(String puzzleID, boolean like, boolean reverse);

	void submitPuzzle(String puzzleName, String puzzleDescription, Array<PuzzleBuildingRequirement> dbRequirements);

	void syncPuzzle();
	void skipCurrentPuzzle();

	/**
	 * Completion is judged against the throughput the caller passes in.
	 */
	void checkAndCompleteCurrentPuzzle(TransportNetworkThroughput throughput);

	void loadNextPuzzle();

	void loadPuzzle(T puzzle);

	void requestPuzzleLoadForID(String puzzleID);

	T getActiveEditingPuzzle();

	boolean hasOpenedAPuzzle();

	void cachePuzzleBuildingState();

	/**
	 * Each paged query takes PagingData. requestTopPuzzleCreators and requestOwnCreatorStats take
	 * no paging.
	 */
	void requestTrendingPuzzles(PagingData pagingData);
	void requestOwnPuzzles(PagingData pagingData);
	void requestHotPuzzles(PagingData pagingData);
	void requestTopPuzzleCreators();

	void requestOwnCreatorStats();

	boolean isOwnerOfCurrentPuzzle();
	boolean isCurrentPuzzleLiked();
	boolean isCurrentPuzzleCompleted();
	boolean isPuzzleCompleted(String puzzleID);

	boolean isCurrentPuzzleClaimed();
	boolean isPuzzleLiked(String puzzleID);

	boolean isPuzzleDisliked(String puzzleID);

	Array<String> getCreatedPuzzleIds();

	boolean puzzlesMatchOnCreationStep();

	String getCurrentPuzzleID();

	Array<String> getCompletedPuzzles();

	/**
	 * Combines claiming the current puzzle with loadNextPuzzle in one call.
	 */
	void claimCurrentAndLoadNextPuzzle();

	boolean initialPuzzlesMatchOnSolvingStep();

	void rewardCurrentPuzzle();

	void searchPuzzles(PuzzleRequest.PuzzleSearchCriteria searchCriteria);
}

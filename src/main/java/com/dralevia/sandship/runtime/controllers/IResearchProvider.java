/*
 * Declares the research contract. init loads finished research data plus a map from research id to
 * remaining time as Long values. The rest queries or changes research state by Research model or
 * by ComponentID. Researches can be listed as all, available, closed, per level, or as the
 * children of one research.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public interface IResearchProvider {
	void init(Array<UserGameDataPacket.ResearchData> finishedResearches, ObjectMap<ComponentID, Long> researchesRemainingTimes);

	// getters
	Array<Research> getClosedResearches();
	Array<Research> getAllResearches();
	Array<Research> getAvailableResearches();
	boolean checkDependentResearchesFinished(Research research);

	boolean hasFreeScientists();

	boolean canAfford(Research researchModel);

	boolean hasEnoughMaterialsIncludingTemproraryWarehouse(Research research);

	/**
	 * Remaining time is given in seconds as a long. The map passed to init names no unit.
	 */
	void updateResearchTimeRemaining(ComponentID researchID, long remainingTimeInSeconds);

	void finishResearch(ComponentID componentId);

	boolean checkResearchUnlocked(Research research);

	int getCompletionPercentForLevel(int level);

	void unlockResearch(ComponentID researchComponentID);

	boolean isResearchClosed(ComponentID componentID);

	void closeResearch(ComponentID researchComponentID);

	Research getMinRemainingTimeResearch();

	Array<Research> getResearchesForLevel(int level);

	Research getResearchByComponentID(ComponentID researchID);

	Array<Research> getChildResearches(ComponentID researchID);
}

/*
 * Declares quest tracking, generic in T, the quest type that getAvailableQuests and
 * getAvailableQuestList return and addQuest accepts. Other methods work on QuestModel objects or
 * on ComponentID keys. init takes saved active quest data and completed quest ids, while reInit
 * takes a ComponentID list. Progress updates name both a quest and a sub-quest.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

import java.util.List;

public interface IQuestProvider<T> {
	void addQuestFromModel(QuestModel questModel);

	/**
	 * The progress value is typed Object, so the signature fixes no type for it.
	 * updateQuestProgressNotDone has the same shape.
	 */
	void updateQuestProgress(ComponentID questID, ComponentID subQuestComponentID, Object object);

	void updateQuestProgressNotDone(ComponentID questID, ComponentID subQuestComponentID, Object object);

	/**
	 * Overloaded: this form takes the QuestModel, and the other form takes the quest's
	 * ComponentID.
	 */
	void claimReward(QuestModel questModel);

	void freeQuestModel(QuestModel realQuest);

	void reInit(Array<ComponentID> list);

	Array<T> getAvailableQuests();

	void processBoosterRewards(QuestModel realQuest);

	void processTrophiesRewards(QuestModel realQuest);

	void activateQuest(ComponentID questID);

	void init(Array<UserGameDataPacket.QuestData> activeQuests, Array<ComponentID> completedQuestsIDs);

	void removeQuest(ComponentID questID);

	void addQuest(T quest);

	void completeQuest(ComponentID questID);

	void removeCompletedQuest(ComponentID componentID);

	void unCompleteQuest(ComponentID currentlyActiveQuest);

	void claimReward(ComponentID questComponentID);

	void discardQuest(ComponentID quest);

	void startQuest(ComponentID quest);

	boolean isQuestActive(ComponentID quest);

	boolean isQuestClaimed(ComponentID quest);

	/**
	 * Silent forms of startQuest and claimReward. They take the same quest id.
	 */
	void startQuestSilently(ComponentID quest);

	void claimRewardSilently(ComponentID quest);

	boolean isQuestCompleted(ComponentID quest);
	boolean isQuestStarted(ComponentID quest);

	boolean areQuestsCompleted(Array<ComponentID> quests);

	void activateQuestsForWorldEvent(String worldEventID);

	/**
	 * Like IPlayerController.stopWorldEvent, this gets the list of active world events along with
	 * the event being cleaned up.
	 */
	void cleanupQuestsForWorldEvent(String worldEventID, Array<String> activeWorldEvents);

	List<T> getAvailableQuestList();

	void initNewActiveQuests();

	void resetState();

	void forceUnlockQuest(ComponentID id);

	boolean isSubQuestCompleted(ComponentID currentlyActiveQuest, ComponentID currentSubQuestComponentID);
	void completeSubQuest(ComponentID currentlyActiveQuest, ComponentID id);

	void completeDummyQuest(ComponentID currentlyActiveQuest);

	void markMainMessageReached(ComponentID componentID);
}

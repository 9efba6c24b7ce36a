/*
 * Runs the player's quest lifecycle. It picks which available quests to unlock, unlocks them with
 * their sub-quests and triggers, pays rewards, and opens or tears down quests as world events
 * start and end. Subclasses supply the player controller and component library, and the state
 * queries isQuestActive, isQuestClaimed and isQuestCompleted come from IQuestProvider. Unlocking
 * runs in a fixed order: sub-quest setup, the pre-action trigger, addQuestFromModel, then
 * startQuestSilently for non-manual quests. A reward claim ends with initNewActiveQuests, so
 * quests that became eligible are unlocked straight after the claim.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public abstract class AbstractQuestProvider<T> implements IQuestProvider<T> {

    public abstract IPlayerController getPlayerController();

    public abstract ComponentLibrary getComponentLibrary();

    @Override
    public void initNewActiveQuests() {

        // This is the library's full list of available quest IDs; all filtering by claim state,
        // level, world event and parent happens in initNewActiveQuestsFromAvailableList.
        Array<ComponentID> availableQuests = getComponentLibrary().getComponentIDLibrary().getAvailableQuests();

        initNewActiveQuestsFromAvailableList(availableQuests);
    }

    @Override
    public void forceUnlockQuest(ComponentID componentID) {
        // Unlike activateQuest, no active, level or world-event check is made here, so the quest
        // is unlocked even if it is already active.
        QuestModel quest = getComponentLibrary().modelFor(componentID);

        unlockQuest(quest);
    }

    @Override
    public boolean areQuestsCompleted(Array<ComponentID> questIds) {
        // Stops at the first quest that is not completed; an empty list returns true.
        for (ComponentID questId : questIds) {
            if(!isQuestCompleted(questId)){
                return false;
            }
        }

        return true;
    }

    /**
     * Manual quests are only added: they skip sub-quest setup and the silent start, so their
     * sub-quest instance map is not filled here.
     */
    protected void unlockQuest(QuestModel quest) {
        if(!quest.isManual()) {
            initSubQuestsForQuest(quest);
        }

        // The pre-action trigger is activated and then forced at once, before the quest itself is
        // added; an ID named "null" is treated as no trigger.
        if(quest.getPreActionTriggerID() != null && !quest.getPreActionTriggerID().getIdName().equals("null")) {
            TriggerModel triggerModel = getComponentLibrary().modelFor(quest.getPreActionTriggerID());
            getPlayerController().getTriggerProvider().activateTrigger(triggerModel);
            getPlayerController().getTriggerProvider().forceTrigger(triggerModel);
        }

        addQuestFromModel(quest);

        if(!quest.isManual()) {
            // Runs after addQuestFromModel, so the quest is registered before it is started.
            startQuestSilently(quest.getComponentID());
        }
    }

    /**
     * Fills the quest's instance map keyed by sub-quest ID and links each sub-quest back to its
     * quest; activateTriggersForStartedQuest and claimRewardForQuestModel walk this map, so an
     * unfilled map means they do nothing.
     */
    protected void initSubQuestsForQuest(QuestModel quest) {
        for(ComponentID subQuestID : quest.getSubQuestIds()) {
            SubQuestModel subQuestModel = getComponentLibrary().modelFor(subQuestID);
            quest.getSubQuestInstances().put(subQuestID,subQuestModel);
            subQuestModel.setQuestModel(quest);
        }
    }

    protected void activateTriggersForStartedQuest(QuestModel quest) {
        for(SubQuestModel subQuestModel : quest.getSubQuestInstances().values()) {

            // DUMMY sub-quests get no trigger; every other one has its trigger model stored on it
            // and activated.
            if(subQuestModel.getSubQuestTypeEnum() != SubQuestTypeEnum.DUMMY) {
                TriggerModel triggerModel = getComponentLibrary().modelFor(subQuestModel.getTriggerID());

                subQuestModel.setTrigger(triggerModel);

                getPlayerController().getTriggerProvider().activateTrigger(triggerModel);
            }
        }
    }

    protected void consumeSubQuestModel(SubQuestModel subQuestModel) {
        if(subQuestModel.isConsume()) {
            SubQuestProgress subQuestProgress = subQuestModel.getSubQuestProgress();
            // The progress target must hold an Integer amount and its target type a ComponentID,
            // or these casts throw ClassCastException; for example, a target of 5 with material X
            // takes 5 of X from the PERMANENT warehouse.
            int amount = (Integer) subQuestProgress.getTarget();
            ComponentID componentID = (ComponentID) subQuestProgress.getProgressTargetType().getTargetType();

            getPlayerController().getWarehouse().takeMaterial(componentID, amount, WarehouseType.PERMANENT);
        }
    }

    /**
     * Uncomplete triggers are removed and materials consumed before coins, crystals and XP are paid.
     * The post-action trigger runs after payment, then active quests are checked again.
     */
    protected void claimRewardForQuestModel(QuestModel quest) {
        // Only the instances in the sub-quest map are visited, so for a quest whose map is empty
        // no triggers are removed and no materials are consumed.
        for(SubQuestModel subQuestModel : quest.getSubQuestInstances().values()) {
            if(subQuestModel.getUnCompleteTriggerID() != null && !subQuestModel.getUnCompleteTriggerID().getIdName().equals("null")) {
                getPlayerController().getTriggerProvider().removeRegisteredTriggerForID(subQuestModel.getUnCompleteTriggerID());
            }
            consumeSubQuestModel(subQuestModel);
        }

        getPlayerController().addCoins(quest.getReward().getCoins(), WarehouseType.PERMANENT, PayloadSource.QUEST_REWARD);
        getPlayerController().addCrystals(quest.getReward().getCrystals(), PayloadSource.QUEST_REWARD);
        getPlayerController().addExperience(quest.getReward().getXp());



        if(quest.getPostActionTriggerID() != null && !quest.getPostActionTriggerID().getIdName().equals("null")) {
            TriggerModel triggerModel = getComponentLibrary().modelFor(quest.getPostActionTriggerID());
            getPlayerController().getTriggerProvider().activateTrigger(triggerModel);
            getPlayerController().getTriggerProvider().forceTrigger(triggerModel);
        }

        // Re-evaluates every available quest after payment, so quests gated on this one can be
        // unlocked in the same call.
        initNewActiveQuests();
    }

    @Override
    public void activateQuest(ComponentID questID) {
        // Keeps an already active quest from being unlocked a second time.
        if(isQuestActive(questID)) {
            return;
        }

        QuestModel quest = getComponentLibrary().modelFor(questID);

        unlockQuest(quest);
    }

    @Override
    public void activateQuestsForWorldEvent(String worldEventName){
        Array<ComponentID> availableQuests = getComponentLibrary().getComponentIDLibrary().getAvailableQuests();

        for (ComponentID questID : availableQuests) {
            QuestModel quest = getComponentLibrary().modelReference(questID);

            // Only quests with no parent id are handled here; a parent id named "null" counts as no parent.
            if(quest.getParentQuestID() != null && !quest.getParentQuestID().getIdName().equals("null")) {
                continue;
            }

            CompatibleWorldEvents compatibleWorldEvents = quest.getCompatibleWorldEvents();

            if(compatibleWorldEvents.isCompatible(worldEventName)) {
                int currentShipLevel = getPlayerController().getLevel();
                int requiredLevel = quest.getRequiredLevel();

                // Example: at ship level 7 a quest needing level 8 is skipped, while one needing
                // level 7 is activated unless it is already completed.
                if (currentShipLevel >= requiredLevel && !isQuestCompleted(questID)) {
                    activateQuest(questID);
                }
            }
        }
    }

    @Override
    public void cleanupQuestsForWorldEvent(String worldEventName, Array<String> activeWorlEvents){
        ComponentLibrary componentLibrary = getComponentLibrary();
        Array<ComponentID> availableQuests = componentLibrary.getComponentIDLibrary().getAvailableQuests();

        for (ComponentID questID : availableQuests) {
            QuestModel quest = componentLibrary.modelReference(questID);

            CompatibleWorldEvents compatibleWorldEvents = quest.getCompatibleWorldEvents();

            // A quest is cleaned up only if it fits the ending event and none of the events still
            // active; for example, a quest compatible only with A goes when A ends and the active
            // list is [B], but stays if it is also compatible with B.
            if (compatibleWorldEvents.isCompatible(worldEventName) && !compatibleWorldEvents.isCompatibleWithAny(activeWorlEvents)) {
                // This is going to be cleaned up

                // 1.) claim the reward if its complete
                boolean claim = isQuestCompleted(questID) && !isQuestClaimed(questID);

                // The reward is claimed before the quest's triggers are freed and the quest is
                // removed, so a completed but unclaimed quest still pays out.
                if (claim) {
                    claimRewardSilently(questID);
                }

                // 2.) free the trigger pool
                Array<ComponentID> triggerIDsToFinish = new Array<>();

                if(!ComponentID.isNull(quest.getPreActionTriggerID())) {
                    triggerIDsToFinish.add(quest.getPreActionTriggerID());
                }

                if(!ComponentID.isNull(quest.getPostActionTriggerID())) {
                    triggerIDsToFinish.add(quest.getPostActionTriggerID());
                }

                // Each sub-quest contributes its main trigger and, when set, its uncomplete
                // trigger; all collected IDs are freed together in one call below.
                Array<ComponentID> subQuestIds = quest.getSubQuestIds();

                for (ComponentID subQuestID : subQuestIds) {
                    SubQuestModel subQuest = componentLibrary.modelReference(subQuestID);

                    triggerIDsToFinish.add(subQuest.getTriggerID());

                    if(!ComponentID.isNull(subQuest.getUnCompleteTriggerID())) {
                        triggerIDsToFinish.add(subQuest.getUnCompleteTriggerID());
                    }
                }

                getPlayerController().getTriggerProvider().cleanAndRemoveTriggers(triggerIDsToFinish);

                // 3.) remove quest
                removeQuest(questID);
            }
        }
    }

    /*************************************************************************
     * Protected utility stuff
     *************************************************************************/

    protected void initNewActiveQuestsFromAvailableList(Array<ComponentID> availableQuests) {
        // Fetched once and used for every quest in the loop.
        Array<String> activeWorldEvents = getPlayerController().getCurrentActiveWorldEvents();

        for(int i = 0; i < availableQuests.size; i++){
            ComponentID questID = availableQuests.get(i);

            // Each model obtained here either goes to unlockQuest or is handed back with free.
            QuestModel quest = getComponentLibrary().modelFor(questID);

            if(isQuestClaimed(questID)) {
                getComponentLibrary().free(quest);
                continue;
            }

            if(isQuestActive(questID)) {
                getComponentLibrary().free(quest);
                continue;
            }

            if(quest.isManualActivating()) {
                getComponentLibrary().free(quest);
                continue;
            }

            // Unlocking starts allowed and each failed gate clears it, so every gate is checked.
            // Example: a quest needing level 5 for a level 4 player stays locked even if its world
            // event is active.
            boolean unlock = true;

            if(!quest.getCompatibleWorldEvents().isCompatibleWithAny(activeWorldEvents)) {
                unlock = false;
            }

            boolean isSubQuest = quest.getParentQuestID() != null && !quest.getParentQuestID().getIdName().equals("null");

            if(getPlayerController().getLevel() < quest.getRequiredLevel()) {
                unlock = false;
            }

            // A sub-quest waits until its parent quest has been claimed, not merely completed.
            if(isSubQuest && !isQuestClaimed(quest.getParentQuestID())) {
                unlock = false;
            }

            if(unlock) {
                unlockQuest(quest);
            } else {
                // Models fetched here but not unlocked are handed back to the library.
                // Skipped models are handed back as well.
                getComponentLibrary().free(quest);
            }
        }
    }
}

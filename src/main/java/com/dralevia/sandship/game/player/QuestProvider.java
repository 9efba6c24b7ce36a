/*
 * Tracks the player's quests on the client: which are available, started, completed and claimed.
 * It turns progress changes into trigger swaps and quest events. init rebuilds quest models,
 * sub-quest instances and their trigger links from saved QuestData. After that,
 * updateQuestProgress and updateQuestProgressNotDone move sub-quests between completed and not
 * completed, and those changes cascade into completeQuest or unCompleteQuest. Claiming or
 * discarding a quest records its ID in claimedQuests, drops it from the available list and frees
 * its models. availableQuests and questIDMap hold the same models, one for ordered listing and one
 * for lookup by ID, and every method that looks a quest up with get expects its ID to be mapped.
 */
package com.dralevia.sandship.game.player;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.controllers.AbstractQuestProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.controllers.IQuestProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.quest.QuestAddEvent;
import com.dralevia.sandship.runtime.events.quest.QuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.QuestDiscardEvent;
import com.dralevia.sandship.runtime.events.quest.QuestMainMessageReachEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRemoveEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestStartedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestUnCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestUnCompleteEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.QuestData;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket.SubQuestData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects.ConsumableData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects.TrophyPayloadData;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import static com.dralevia.sandship.game.Sandship.API;

public class QuestProvider extends AbstractQuestProvider<QuestModel> implements IQuestProvider<QuestModel>, EventListener {

    /**
     * Available quests in listing order; addQuest re-sorts after each insert, while init appends
     * them in the order of the saved data.
     */
    Array<QuestModel> availableQuests = new Array<>();
    /**
     * Lookup by quest ID; entries survive claiming and discarding, and only removeQuest, reInit
     * and resetState take them out.
     */
    ObjectMap<ComponentID, QuestModel> questIDMap = new ObjectMap<>();

    /**
     * IDs of claimed or discarded quests; isQuestCompleted treats any ID here as completed even
     * after its model is gone from the map.
     */
    Array<ComponentID> claimedQuests = new Array<>();

    /**
     * Registering in the constructor is what routes ExperienceChangeEvent to
     * onExperienceChangeEvent for the life of this object.
     */
    public QuestProvider() {
        API().Events().registerEventListener(this);
    }

    /**
     * Restores state from saved data, and claimed IDs are appended rather than replaced. For a
     * started quest, every sub-quest ID must have an entry in the saved sub-quest map, because its
     * completion flag is read without a null check. An unfinished sub-quest is linked to the first
     * active trigger whose ID matches its progress trigger, and a finished one to the matching
     * uncomplete trigger. With no match the link stays unset. The quest's own completed and
     * main-reached flags are applied after its sub-quests.
     */
    @Override
    public void init(Array<QuestData> questDatas, Array<ComponentID> claimedQuests) {
        this.claimedQuests.addAll(claimedQuests);

        // Fetched once and scanned linearly for every sub-quest, so matching costs the number of
        // sub-quests times the number of active triggers.
        Array<TriggerModel> allActiveTriggers = API().Player().getTriggerProvider().getAllActiveTriggers();

        for(QuestData questData: questDatas) {
            QuestModel questModel = (QuestModel) API().Components().modelFor(questData.getQuestID());
            availableQuests.add(questModel);
            questIDMap.put(questData.getQuestID(), questModel);

            questModel.setStarted(questData.isStarted());
            if(questModel.isStarted()) {
                for (ComponentID subQuestID: questModel.getSubQuestIds()) {

                    SubQuestModel subQuestModel = (SubQuestModel) API().Components().modelFor(subQuestID);
                    questModel.getSubQuestInstances().put(subQuestID, subQuestModel);
                    subQuestModel.setQuestModel(questModel);
                    SubQuestData subQuestData = questData.getSubQuests().get(subQuestID);
                    subQuestModel.setCompleted(subQuestData.isCompleted());

                    // Progress is restored only when the model has a progress object and the saved
                    // data also carries progress.
                    if (subQuestModel.getProgress() != null && subQuestData.getProgressData() != null) {
                        subQuestModel.getProgress().updateFromData(subQuestData.getProgressData());
                    }

                    if(!subQuestModel.isCompleted()) {
                        for (TriggerModel triggerModel: allActiveTriggers) {
                            if(triggerModel.getComponentID().equals(subQuestModel.getTriggerID())) {
                                subQuestModel.setTrigger(triggerModel);
                                break;
                            }
                        }
                    } else {
                        // An uncomplete trigger ID whose name is the literal "null" is treated
                        // like no ID; the same test recurs in completeSubQuest and discardQuest.
                        if (subQuestModel.getUnCompleteTriggerID() != null && !subQuestModel.getUnCompleteTriggerID().getIdName().equals("null")) {
                            for (TriggerModel triggerModel: allActiveTriggers) {
                                if(triggerModel.getComponentID().equals(subQuestModel.getUnCompleteTriggerID())) {
                                    subQuestModel.setUnCompleteTrigger(triggerModel);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            questModel.setCompleted(questData.isCompleted());
            questModel.setMainReached(questData.isMainReached());
        }

    }

    @Override
    public Array<QuestModel> getAvailableQuests() {
        return availableQuests;
    }

    /**
     * Always throws; callers on this side must use getAvailableQuests.
     */
    @Override
    public List<QuestModel> getAvailableQuestList() {
        throw new GdxRuntimeException("Client does not support getAvailableQuestList method, call getAvailableQuests method instead");
    }

    /**
     * Completes the sub-quest only on a transition: updateProgress must report done and the
     * sub-quest must not have been completed before. Further progress on a finished sub-quest
     * therefore fires nothing.
     */
    @Override
    public void updateQuestProgress(ComponentID questID, ComponentID subQuestID, Object obj) {
        SubQuestModel subQuestModel = questIDMap.get(questID).getSubQuestInstances().get(subQuestID);
        boolean prevSubQuestCompleted = subQuestModel.isCompleted();

        if(subQuestModel.updateProgress(obj)) {
            if(!prevSubQuestCompleted) {
                completeSubQuest(questID, subQuestID);
            }
        }
    }

    /**
     * Marks the sub-quest done, swaps its progress trigger for the uncomplete trigger unless it is
     * a DUMMY sub-quest, and fires SubQuestCompleteEvent. It then completes the quest once every
     * instantiated sub-quest is complete. The sub-quest is read from getSubQuestInstances, so the
     * quest must already be started for the instance to exist.
     */
    @Override
    public void completeSubQuest(ComponentID questID, ComponentID subQuestID) {
        SubQuestModel subQuestModel = questIDMap.get(questID).getSubQuestInstances().get(subQuestID);

        boolean questModelCompleted = true;

        subQuestModel.setCompleted(true);
        if(subQuestModel.getSubQuestTypeEnum() != SubQuestTypeEnum.DUMMY) {
            // The progress trigger is unregistered and cleared before the uncomplete trigger is
            // created, so a completed sub-quest only listens for being undone.
            getPlayerController().getTriggerProvider().removeRegisteredTrigger(subQuestModel.getTrigger());
            subQuestModel.setTrigger(null);
            if (subQuestModel.getUnCompleteTriggerID() != null && !subQuestModel.getUnCompleteTriggerID().getIdName().equals("null")) {
                // A fresh model is taken from the component library instead of being looked up
                // among the active triggers, and is then activated through the trigger provider.
                TriggerModel unCompleteTriggerModel = (TriggerModel) getComponentLibrary().modelFor(subQuestModel.getUnCompleteTriggerID());
                subQuestModel.setUnCompleteTrigger(unCompleteTriggerModel);
                getPlayerController().getTriggerProvider().activateTrigger(unCompleteTriggerModel);
            }
        }

        SubQuestCompleteEvent subQuestCompleteEvent = API().Events().obtainFreeEvent(SubQuestCompleteEvent.class);
        subQuestCompleteEvent.set(questID, subQuestModel.getComponentID());
        API().Events().fireEvent(subQuestCompleteEvent);

        // Stops at the first unfinished sub-quest, and a quest with no instances counts as
        // complete. Example: with A done and B open the quest stays open; completing B later
        // completes it.
        Iterator<ObjectMap.Entry<ComponentID, SubQuestModel>> iterator = questIDMap.get(questID).getSubQuestInstances().iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<ComponentID, SubQuestModel> entry = iterator.next();
            if(!entry.value.isCompleted()) {
                questModelCompleted = false;
                break;
            }
        }

        if(questModelCompleted) {
            completeQuest(questID);
        }
    }

    /**
     * Does nothing for a quest already completed or claimed. Otherwise it completes each sub-quest
     * in turn, and the last of those calls completes the quest itself.
     */
    @Override
    public void completeDummyQuest(ComponentID questID) {

        if(isQuestCompleted(questID)) return;

        for (ComponentID subQuestID: questIDMap.get(questID).getSubQuestIds()) {
            completeSubQuest(questID, subQuestID);
        }
    }

    /**
     * Runs the completion path, records the quest as claimed, removes it from the list and frees
     * its models. It then unregisters every trigger the quest could have registered and fires
     * QuestDiscardEvent. The map entry is left in place.
     */
    @Override
    public void discardQuest(ComponentID questID) {
        QuestModel questModel = questIDMap.get(questID);
        // Trigger IDs are gathered first because freeQuest hands the quest and sub-quest models
        // back to the component library before the triggers are removed.
        Array<ComponentID> cleanupIDs = new Array<>();

        for (ObjectMap.Entry<ComponentID, SubQuestModel> entry: questModel.getSubQuestInstances()) {
            SubQuestModel subQuestModel = entry.value;

            cleanupIDs.add(subQuestModel.getTriggerID());
            if(subQuestModel.getUnCompleteTriggerID() != null && !subQuestModel.getUnCompleteTriggerID().getIdName().equals("null")) {
                cleanupIDs.add(subQuestModel.getUnCompleteTriggerID());
            }

        }

        if(questModel.getPostActionTriggerID() != null && !questModel.getPostActionTriggerID().getIdName().equals("null")){
            cleanupIDs.add(questModel.getPostActionTriggerID());
        }
        if(questModel.getPreActionTriggerID() != null && !questModel.getPreActionTriggerID().getIdName().equals("null")){
            cleanupIDs.add(questModel.getPreActionTriggerID());
        }


        // Fires QuestCompleteEvent before the discard event, so listeners see a completion first.
        completeQuest(questID);
        claimedQuests.add(questID);
        availableQuests.removeValue(questModel, true);

        freeQuest(questModel);

        for (ComponentID cleanupID: cleanupIDs) {
            API().Player().getTriggerProvider().removeRegisteredTriggerForID(cleanupID);
        }


        QuestDiscardEvent questDiscardEvent = API().Events().obtainFreeEvent(QuestDiscardEvent.class);
        questDiscardEvent.set(questID);

        API().Events().fireEvent(questDiscardEvent);
    }

    /**
     * Only drops the claimed mark; the map and the available list are untouched.
     */
    @Override
    public void removeCompletedQuest(ComponentID questID) {
        claimedQuests.removeValue(questID, false);
    }

    /**
     * wasClaimed must be read before the ID leaves claimedQuests, or it would always be false. For
     * a claimed quest both the loop condition and the if skip freeing, since claimQuest and
     * discardQuest free models when they claim. Otherwise every sub-quest model and then the quest
     * model are freed. QuestRemoveEvent fires only when the ID was mapped.
     */
    @Override
    public void removeQuest(ComponentID questID) {
        boolean wasClaimed = isQuestClaimed(questID);
        claimedQuests.removeValue(questID, false);
        QuestModel questModelToRemove = questIDMap.remove(questID);
        if(questModelToRemove != null) {
            Iterator<ObjectMap.Entry<ComponentID, SubQuestModel>> iterator = questModelToRemove.getSubQuestInstances().iterator();
            while (!wasClaimed && iterator.hasNext()) {
                ObjectMap.Entry<ComponentID, SubQuestModel> componentIDSubQuestModelEntry = iterator.next();

                API().Components().free(componentIDSubQuestModelEntry.value);
            }
            if(!wasClaimed) {
                API().Components().free(questModelToRemove);
            }

            QuestRemoveEvent questRemoveEvent = API().Events().obtainFreeEvent(QuestRemoveEvent.class);
            questRemoveEvent.set(questID);
            API().Events().fireEvent(questRemoveEvent);

        }
    }

    /**
     * The reverse of updateQuestProgress: it acts only when progress no longer reports done and
     * the sub-quest had been completed. It unregisters the uncomplete trigger, activates a new
     * progress trigger from the library and reverts the quest if it was complete.
     * SubQuestUnCompleteEvent fires last, so QuestUnCompleteEvent reaches listeners first.
     */
    @Override
    public void updateQuestProgressNotDone(ComponentID questID, ComponentID subQuestID, Object o) {
        QuestModel questModel = questIDMap.get(questID);
        SubQuestModel subQuestModel = questModel.getSubQuestInstances().get(subQuestID);
        boolean prevSubQuestCompleted = subQuestModel.isCompleted();

        if(!subQuestModel.updateProgress(o)) {
            if(prevSubQuestCompleted) {
                getPlayerController().getTriggerProvider().removeRegisteredTrigger(subQuestModel.getUnCompleteTrigger());
                subQuestModel.setUnCompleteTrigger(null);

                TriggerModel triggerModel = (TriggerModel) getComponentLibrary().modelFor(subQuestModel.getTriggerID());
                subQuestModel.setTrigger(triggerModel);
                getPlayerController().getTriggerProvider().activateTrigger(triggerModel);

                if(questModel.isCompleted()) {
                    unCompleteQuest(questID);
                }

                SubQuestUnCompleteEvent subQuestUnCompleteEvent = API().Events().obtainFreeEvent(SubQuestUnCompleteEvent.class);
                subQuestUnCompleteEvent.set(questID, subQuestID);
                API().Events().fireEvent(subQuestUnCompleteEvent);
            }
        }

    }

    /**
     * Sets the flag and fires QuestCompleteEvent without checking the previous state, so repeated
     * calls fire repeated events.
     */
    @Override
    public void completeQuest(ComponentID questID) {
        QuestModel questModel = questIDMap.get(questID);
        questModel.setCompleted(true);

        QuestCompleteEvent questCompleteEvent = API().Events().obtainFreeEvent(QuestCompleteEvent.class);
        questCompleteEvent.set(questID);
        API().Events().fireEvent(questCompleteEvent);

    }

    /**
     * Same pattern in reverse; updateQuestProgressNotDone checks isCompleted before calling it.
     */
    @Override
    public void unCompleteQuest(ComponentID questID) {
        QuestModel questModel = questIDMap.get(questID);
        questModel.setCompleted(false);

        QuestUnCompleteEvent questUnCompleteEvent = API().Events().obtainFreeEvent(QuestUnCompleteEvent.class);
        questUnCompleteEvent.set(questID);
        API().Events().fireEvent(questUnCompleteEvent);
    }

    /**
     * Starts the quest, then fires QuestStartedEvent, whose manual flag comes from the model
     * fetched through getReferenceLazy.
     */
    @Override
    public void startQuest(ComponentID questID) {
        startQuestSilently(questID);

        QuestStartedEvent questStartedEvent = API().Events().obtainFreeEvent(QuestStartedEvent.class);
        QuestModel quest = (QuestModel) API().Components().getReferenceLazy(questID);
        questStartedEvent.set(questID);
        questStartedEvent.setManual(quest.isManual());
        API().Events().fireEvent(questStartedEvent);
    }

    /**
     * Throws for an already started quest, so a quest is started at most once;
     * initSubQuestsForQuest runs before activateTriggersForStartedQuest.
     */
    @Override
    public void startQuestSilently(ComponentID questID) {
        if(isQuestStarted(questID)) {
            throw new GdxRuntimeException("Trying to start already started quest");
        }
        QuestModel questModel = questIDMap.get(questID);

        questModel.setStarted(true);

        initSubQuestsForQuest(questModel);
        activateTriggersForStartedQuest(questModel);
    }

    /**
     * Active means mapped, which stays true after claiming or discarding until removeQuest, reInit
     * or resetState.
     */
    @Override
    public boolean isQuestActive(ComponentID questID) {
        return questIDMap.get(questID) != null;
    }

    /**
     * Expects the ID to be mapped.
     */
    @Override
    public boolean isQuestStarted(ComponentID questID) {
        return questIDMap.get(questID).isStarted();
    }

    /**
     * A claimed quest counts as completed even once it is no longer mapped; an unknown, unclaimed
     * ID yields false.
     */
    @Override
    public boolean isQuestCompleted(ComponentID questID) {
        return isQuestClaimed(questID) || (questIDMap.containsKey(questID) && questIDMap.get(questID).isCompleted());
    }

    /**
     * Returns false for an unmapped quest and for a sub-quest without an instance, as in a quest
     * not yet started.
     */
    @Override
    public boolean isSubQuestCompleted(ComponentID questID, ComponentID subQuestID) {
        if(!questIDMap.containsKey(questID)) return false;
        QuestModel questModel = questIDMap.get(questID);

        if(!questModel.getSubQuestInstances().containsKey(subQuestID)) {
            return false;
        }
        return questModel.getSubQuestInstances().get(subQuestID).isCompleted();
    }

    @Override
    public boolean isQuestClaimed(ComponentID questID) {
        // Compares with equals, not identity, because the second argument is false.
        return claimedQuests.contains(questID, false);
    }

    /**
     * Re-sorts by the models' natural ordering after every add so the list stays ordered, then
     * maps the ID and fires QuestAddEvent.
     */
    @Override
    public void addQuest(QuestModel quest) {
        availableQuests.add(quest);
        availableQuests.sort();
        questIDMap.put(quest.getComponentID(), quest);

        QuestAddEvent event = API().Events().obtainFreeEvent(QuestAddEvent.class);
        event.set(quest);
        API().Events().fireEvent(event);
    }

    @Override
    public void addQuestFromModel(QuestModel quest) {
        addQuest(quest);
    }

    /**
     * Rebuilds quests for a new set of active IDs. Quests that were manual-activating are
     * remembered before the clear and force-unlocked after the rebuild. Claimed IDs not in the new
     * set are pruned; example: claimed [A, B] with active [B, C] leaves claimed [B]. Models
     * cleared from the map and list are not freed here.
     */
    @Override
    public void reInit(Array<ComponentID> activeQuestIDs) {
        Array<ComponentID> activeUnlocks = new Array<>();
        for (QuestModel availableQuest : availableQuests) {
            if(availableQuest.isManualActivating()) {
                activeUnlocks.add(availableQuest.getComponentID());
            }
        }

        questIDMap.clear();
        availableQuests.clear();

        // remove all not existing claim quests from the claim list
        Iterator<ComponentID> iterator = claimedQuests.iterator();
        while (iterator.hasNext()) {
            ComponentID componentID = iterator.next();
            boolean isActiveQuest = activeQuestIDs.contains(componentID, false);
            if(!isActiveQuest) {
               iterator.remove();
            }
        }

        initNewActiveQuestsFromAvailableList(activeQuestIDs);

        for (ComponentID componentID : activeUnlocks) {
            forceUnlockQuest(componentID);
        }
    }

    /**
     * Clears all three collections without freeing any models.
     */
    @Override
    public void resetState() {
        questIDMap.clear();
        availableQuests.clear();
        claimedQuests.clear();
    }

    /**
     * Claims with a server update requested; claimRewardSilently takes the same path with the
     * request flag false.
     */
    @Override
    public void claimReward(ComponentID questID) {
        claimReward(questIDMap.get(questID));
    }

    @Override
    public void claimReward(QuestModel quest) {
        claimQuest(quest, true);
    }

    /**
     * Frees every sub-quest model, then the quest model, with the same steps as freeQuest.
     */
    @Override
    public void freeQuestModel(QuestModel questModel) {
        ObjectMap.Values<SubQuestModel> subQuestModels = questModel.getSubQuestInstances().values();
        for (SubQuestModel subQuestModel : subQuestModels) {
            getComponentLibrary().free(subQuestModel);
        }
        getComponentLibrary().free(questModel);
    }

    /**
     * The steps run in this order: record the ID as claimed, remove it from the list, apply the
     * reward through the base class, and build an event carrying the reward and the server-request
     * flag. The quest is freed only after the event is fired, and the map entry stays.
     */
    private void claimQuest(QuestModel quest, boolean updateOnServer) {

        claimedQuests.add(quest.getComponentID());
        availableQuests.removeValue(quest, true);
        claimRewardForQuestModel(quest);
        QuestRewardClaimedEvent questRewardClaimedEvent = API().Events().obtainFreeEvent(QuestRewardClaimedEvent.class);
        questRewardClaimedEvent.set(quest.getComponentID());
        questRewardClaimedEvent.setReward(quest.getReward());
        questRewardClaimedEvent.setSendRequest(updateOnServer);

        ComponentID postActionTriggerID = quest.getPostActionTriggerID();

        // The smart-label update is turned off only when the post-action trigger equals one of the
        // two listed trigger IDs; a null post-action trigger keeps it on.
        boolean updateSmartLabel = true;
        if(postActionTriggerID != null) {
            boolean byPass1 = postActionTriggerID.equals(ComponentIDLibrary.ModelComponents.TRIGGERSTARTREPAIRQUESTPOSTACTION);
            boolean byPass2 = postActionTriggerID.equals(ComponentIDLibrary.ModelComponents.TRIGGERENGINETURBINEQUESTPOSTACTION);
            if(byPass1 || byPass2) {
                updateSmartLabel = false;
            }
        }

        questRewardClaimedEvent.setUpdateSmartLabel(updateSmartLabel);

        API().Events().fireEvent(questRewardClaimedEvent);
        freeQuest(quest);
    }

    /**
     * Rebuilds the booster payload from the reward's booster counts, clearing it first so repeated
     * calls do not duplicate entries. Each booster gets its count and one random UUID per unit. A
     * booster with amount 3 gets three IDs; amount 0 or below gets none.
     */
    @Override
    public void processBoosterRewards(QuestModel questModel) {
        questModel.getReward().getBoostersData().clear();
        for (ObjectIntMap.Entry<ComponentID> entry: questModel.getReward().getBoosters()) {
            ComponentID key = entry.key;
            int amount = entry.value;

            ConsumableData data = new ConsumableData();
            data.setConsumableID(key);
            data.setCount(amount);

            for (int q = 0; q < amount; q++) {
                String uniqueID = UUID.randomUUID().toString();
                data.getConsumableUniqueIds().add(uniqueID);
            }

            questModel.getReward().getBoostersData().add(data);
        }
    }

    /**
     * Rebuilds the trophy payload with one entry per trophy holding its total amount and no
     * per-unit IDs; like the booster payload, it is cleared first.
     */
    @Override
    public void processTrophiesRewards(QuestModel questModel) {
        questModel.getReward().getTrophiesData().clear();
        for (ObjectIntMap.Entry<ComponentID> entry: questModel.getReward().getTrophies()) {
            ComponentID key = entry.key;
            int amount = entry.value;

            TrophyPayloadData data = new PayloadDataObjects.TrophyPayloadData();
            data.setTrophyID(key);
            data.setTotalAmount(amount);

            questModel.getReward().getTrophiesData().add(data);
        }
    }

    /**
     * Claims without requesting a server update; the ID must be mapped.
     */
    @Override
    public void claimRewardSilently(ComponentID questID) {
        QuestModel quest = questIDMap.get(questID);
        claimQuest(quest, false);
    }

    /**
     * Frees every sub-quest instance, then the quest; callers must not use the model afterwards.
     */
    private void freeQuest(QuestModel quest) {
        ObjectMap.Values<SubQuestModel> subQuestModels = quest.getSubQuestInstances().values();
        for (SubQuestModel subQuestModel : subQuestModels) {
            getComponentLibrary().free(subQuestModel);
        }
        getComponentLibrary().free(quest);
    }


    /**
     * Fires QuestMainMessageReachEvent only the first time, since the flag is checked and set
     * before firing.
     */
    @Override
    public void markMainMessageReached(ComponentID questID) {
        QuestModel questModel = questIDMap.get(questID);
        if(!questModel.isMainReached()) {
            questModel.setMainReached(true);
            QuestMainMessageReachEvent questMainMessageReachEvent = API().Events().obtainFreeEvent(QuestMainMessageReachEvent.class);
            questMainMessageReachEvent.set(questID);
            API().Events().fireEvent(questMainMessageReachEvent);
        }
    }

    /**
     * Each experience change lets the base class activate any newly eligible quests.
     */
    @EventHandler
    public void onExperienceChangeEvent(ExperienceChangeEvent event) {
        initNewActiveQuests();
    }



    /**
     * Supplies the base class's dependencies from the global API.
     */
    @Override
    public ComponentLibrary getComponentLibrary() {
        return API().Components();
    }

    @Override
    public IPlayerController getPlayerController() {
        return API().Player();
    }

    /**
     * Walks the available list in its order and returns the first completed quest, or null if
     * there is none; quests claimed or discarded here have already left the list.
     */
    public ComponentID getFirstCompletedQuestID() {
        for (QuestModel availableQuest : getAvailableQuests()) {
            if (availableQuest.isCompleted()) {
                return availableQuest.getComponentID();
            }
        }
        return null;
    }
}

/*
 * Tracks which level triggers are live and keeps a save record per trigger ID that holds a fire
 * count and a completed flag. Backend data goes in first through loadFromBackend. initTriggers
 * then builds a model for each available trigger that is not completed and is either
 * activate-at-start or in the activated list, and copies saved fire counts into those models.
 * Firing, either directly or through a TriggerFiredEvent, raises the record's count. A trigger
 * that is not multiple is then marked completed, deactivated, dropped from the active list and
 * freed on a later frame. reInit, resetState and cleanAndRemoveTriggers clear or prune this shared
 * state.
 */
package com.dralevia.sandship.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.controllers.ITriggerProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.trigger.TriggerFiredEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

import java.util.Iterator;

public class TriggerProvider implements ITriggerProvider, EventListener {

    /**
     * Set by initTriggers and cleared by reInit and resetState. While it is true, registerTrigger
     * starts the evaluation of a newly added trigger itself.
     */
    private boolean initialized;

    /**
     * getAllActiveTriggers hands out a copy of this list, so removing a trigger while a caller
     * iterates that copy does not change what the caller sees.
     */
    private Array<TriggerModel> activeTriggers = new Array<>();

    /**
     * IDs of triggers switched on during play. initTriggers registers a trigger that is not
     * activate-at-start only if its ID is in this list.
     */
    private Array<ComponentID> activatedTriggers = new Array<>();

    /**
     * Save record per trigger ID. loadFromBackend fills it, and getOrCreateTriggerData adds empty
     * records when a trigger fires, is removed or is queried.
     */
    private ObjectMap<ComponentID, UserGameDataPacket.TriggerData> triggeredTriggersMap = new ObjectMap<>();


    public TriggerProvider() {
        // Registration lets onTriggerFire receive TriggerFiredEvent.
        Sandship.API().Events().registerEventListener(this);
    }

    public void initTriggers() {
        // Repeat calls do nothing until reInit or resetState clears the flag.
        if (initialized) return;
        DynamicComponentIDLibrary componentIDLibrary = Sandship.API().Components().getComponentIDLibrary();
        Array<ComponentID> availableTriggers = componentIDLibrary.getAvailableTriggers();
        for (int i = 0; i < availableTriggers.size; i++) {
            ComponentID availableTrigger = availableTriggers.get(i);
            // The referenced model is used only to decide. The model that is actually registered
            // is the one obtained from modelFor below.
            TriggerModel triggerModel = (TriggerModel) Sandship.API().Components().modelReference(availableTrigger);
            boolean shouldBeAdded = shouldTriggerBeRegistered(triggerModel);
            if (shouldBeAdded) {
                TriggerModel component = (TriggerModel) Sandship.API().Components().modelFor(availableTrigger);
                // Restores the saved fire count so counting resumes from the stored value.
                UserGameDataPacket.TriggerData triggerData = triggeredTriggersMap.get(component.getComponentID());
                if (triggerData != null) {
                    component.setTriggeredCount(triggerData.getTriggeredCount());
                }

                registerTrigger(component);
            }
        }
        // The flag is set only after the loop, so triggers registered inside the loop skip
        // evaluateFirstTime.
        initialized = true;
    }

    public Array<TriggerModel> getAllActiveTriggers() {
        return new Array<>(activeTriggers);
    }


    /**
     * Examples: a completed record gives false. No record and activate-at-start gives true. No
     * record, not activate-at-start and ID missing from activatedTriggers gives false.
     */
    public boolean shouldTriggerBeRegistered(TriggerModel triggerModel) {
        UserGameDataPacket.TriggerData triggerData = triggeredTriggersMap.get(triggerModel.getComponentID());

        boolean isComplete = triggerData != null && triggerData.isCompleted();

        // a trigger without saved data counts as not complete
        boolean shouldBeAdded = !isComplete;
        if (!triggerModel.isActivateAtStart()) {
            // The false argument makes contains compare IDs with equals, not identity.
            shouldBeAdded = shouldBeAdded && activatedTriggers.contains(triggerModel.getComponentID(), false);
        }
        return shouldBeAdded;
    }

    @Override
    public void trigger(TriggerModel triggerModel) {
        ComponentID id = triggerModel.getComponentID();

        // The count lives in the save record, so it survives the model being freed.
        UserGameDataPacket.TriggerData triggerData = getOrCreateTriggerData(id);
        triggerData.setTriggeredCount(triggerData.getTriggeredCount() + 1);

        // A non-multiple trigger is finished by one fire.
        if (!triggerModel.isMultiple()) {
            removeRegisteredTrigger(triggerModel);
        }
    }

    @Override
    public void forceTrigger(TriggerModel triggerModel) {


        // Marks the model as forced and records the fire like a normal one. It then starts every
        // action directly with a null argument instead of waiting for an event.
        triggerModel.setForceTriggered(true);
        trigger(triggerModel);


        for (int i = 0; i < triggerModel.getTriggerActions().size; i++) {
            AbstractTriggerActionModel triggerActionModel = triggerModel.getTriggerActions().get(i);
            triggerActionModel.startExecution(null);
        }
    }


    @Override
    public void registerTrigger(TriggerModel triggerModel) {

        triggerModel.activate();
        activeTriggers.add(triggerModel);
        if (initialized) {
            // if initialized already, the trigger was added later
            // so its evaluation has to be started manually
            triggerModel.evaluateFirstTime();
        }
    }

    @Override
    public void removeRegisteredTrigger(final TriggerModel triggerModel) {

        // The completed flag makes shouldTriggerBeRegistered skip this trigger on the next
        // initTriggers.
        UserGameDataPacket.TriggerData triggerData = getOrCreateTriggerData(triggerModel.getComponentID());
        triggerData.setCompleted(true);

        triggerModel.deactivate();

        activeTriggers.removeValue(triggerModel, true);

        //now lets remove it
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Components().free(triggerModel);
            }
        });
    }

    @Override
    public void removeRegisteredTriggerForID(ComponentID componentID) {
        // The loop breaks right after the removal, because removeRegisteredTrigger changes
        // activeTriggers.
        Iterator<TriggerModel> it = activeTriggers.iterator();
        while (it.hasNext()) {
            TriggerModel triggerModel = it.next();
            if (triggerModel.getComponentID().equals(componentID)) {
                removeRegisteredTrigger(triggerModel);
                break;
            }
        }
    }

    @Override
    public void removeTriggerFromUserData(ComponentID componentID) {
        // Only the live trigger is removed and its record marked completed; the record stays in
        // the map.
        removeRegisteredTriggerForID(componentID);
    }

    public void activateTrigger(TriggerModel model) {
        // Guards against duplicate IDs in the activated list.
        if (!activatedTriggers.contains(model.getComponentID(), false)) {
            activatedTriggers.add(model.getComponentID());
        }
        UserGameDataPacket.TriggerData triggerData = triggeredTriggersMap.get(model.getComponentID());
        if (triggerData != null) {
            // Reopens a completed trigger. It clears the flag and restores the saved count before
            // registerTrigger, which evaluates at once if already initialized.
            triggerData.setCompleted(false);
            model.setTriggeredCount(triggerData.getTriggeredCount());
        }
        registerTrigger(model);
    }

    /**
     * A missing record is created here, so querying an unknown ID adds an entry. Example: with a
     * record of count 2 and completed true, (id, 2, true) gives true and (id, 2, false) gives
     * false.
     */
    public boolean isTriggerComplete(ComponentID componentID, int count, boolean completed) {
        UserGameDataPacket.TriggerData triggerData = getOrCreateTriggerData(componentID);
        return triggerData.getTriggerID().equals(componentID)
                && triggerData.getTriggeredCount() == count
                && triggerData.isCompleted() == completed;
    }

    public void loadFromBackend(Array<UserGameDataPacket.TriggerData> triggerData, Array<ComponentID> activatedTriggerIDs) {

        // A later entry with the same ID overwrites an earlier one.
        for (UserGameDataPacket.TriggerData data : triggerData) {
            triggeredTriggersMap.put(data.getTriggerID(), data);
        }

        activatedTriggers.addAll(activatedTriggerIDs);
    }

    public void reInit(Array<ComponentID> triggerIdsToKeep) {
        // Current models are deactivated but not freed. The activated list is emptied, so only
        // activate-at-start triggers without completed records return after the rebuild.
        activatedTriggers.clear();
        for (TriggerModel trigger : activeTriggers) {
            trigger.deactivate();
        }


        Iterator<ObjectMap.Entry<ComponentID, UserGameDataPacket.TriggerData>> iterator = triggeredTriggersMap.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<ComponentID, UserGameDataPacket.TriggerData> next = iterator.next();

            // Drops saved records for every ID not in triggerIdsToKeep.
            if (!triggerIdsToKeep.contains(next.key, false)) {
                iterator.remove();
            }
        }

        // initialized must be false before initTriggers runs, or its guard would return at once.
        initialized = false;
        activeTriggers.clear();

        initTriggers();
    }

    public void resetState() {
        // Wipes all state without deactivating the current models.
        initialized = false;
        activatedTriggers.clear();
        activeTriggers.clear();
        triggeredTriggersMap.clear();
    }

    public void cleanAndRemoveTriggers(Array<ComponentID> idsToPurge) {
        // For each ID, the activation is forgotten, the first matching active trigger is removed,
        // and then the record is deleted. That also drops the completed flag the removal just set.
        for (ComponentID componentID : idsToPurge) {
            activatedTriggers.removeValue(componentID, false);
            for (TriggerModel activeTrigger : activeTriggers) {
                if (activeTrigger.getComponentID().equals(componentID)) {
                    removeRegisteredTrigger(activeTrigger);
                    break;
                }
            }

            triggeredTriggersMap.remove(componentID);
        }
    }

    private UserGameDataPacket.TriggerData getOrCreateTriggerData(ComponentID componentID) {
        UserGameDataPacket.TriggerData triggerData = triggeredTriggersMap.get(componentID);
        if (triggerData == null) {
            triggerData = new UserGameDataPacket.TriggerData(componentID);
            triggeredTriggersMap.put(componentID, triggerData);
        }
        return triggerData;
    }

    /**
     * HIGH priority records the fire before lower-priority handlers of the same event.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onTriggerFire(TriggerFiredEvent event) {
        trigger(event.getTriggerModel());
    }
}

/*
 * Turns trigger-action events into calls on game services. The constructor registers with the
 * event system so each @EventHandler method is called for its event type. Most handlers read ids
 * or text from the event's trigger action and forward them to a player provider or the dialogs
 * controller. The contract handler also looks up the contract model and assigns it a slot. The
 * delayed handler waits for the model's delay and then executes the model itself.
 */
package com.dralevia.sandship.game.ui.triggeractions;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.trigger.AddContractTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.CompleteEpisodeTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.ConfirmDialogTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.DelayedTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.EngineRepairTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.RepairShipTrackTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.StartThirdCinematicTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.UnlockResearchTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestNotDoneActionEvent;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestTriggerActionEvent;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

public class UITriggerActions implements EventListener {

    public UITriggerActions () {
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onConfirmDialogEvent (ConfirmDialogTriggerActionEvent event) {
        // Title and text both come from the trigger action; the callback passed for confirmation
        // has no body.
        Sandship.API().UIController().Dialogs().showConfirmDialog(event.getTriggerAction().getTitle(),
                event.getTriggerAction().getText(), new Runnable() {
                    @Override
                    public void run () {
                    }
                });
    }

    @EventHandler
    public void onResearchUnlock (UnlockResearchTriggerActionEvent event) {
        // Unlocks the research whose id the trigger action carries.
        Sandship.API().Player().getResearchProvider().unlockResearch(event.getTriggerAction().getResearchId());
    }

    @EventHandler
    public void onEpisodeComplete (CompleteEpisodeTriggerActionEvent event) {
        // No id comes from the event; whichever episode is current is completed.
        Sandship.API().Player().getEpisodeProvider().completeCurrentEpisode();
    }

    @EventHandler
    public void onContractAdd (AddContractTriggerActionEvent event) {
        // The cast requires the id to resolve to a ContractModel; any other model type throws
        // ClassCastException.
        ContractModel contractModel = (ContractModel) Sandship.API().Components()
                .modelFor(event.getTriggerAction().getContractId());
        // Slots are numbered 1 to 4, as the contracts screen looks its panels up; the contract
        // takes the first.
        int slot = Sandship.API().Player().getContractProvider().getAllSlots().first();
        // The model's slot index and the slot passed to addContract are the same value, so both
        // agree.
        contractModel.setSlotIndex(slot);
        Sandship.API().Player().getContractProvider().addContract(contractModel, slot);
    }

    @EventHandler
    public void onSubQuestUpdate (UpdateSubQuestTriggerActionEvent event) {
        // Forwards the quest and sub-quest ids together with the event's trigger state.
        Sandship.API().Player().getQuestProvider().updateQuestProgress(event.getTriggerAction().getQuestID(),
                event.getTriggerAction().getSubQuestID(), event.getTriggerState());
    }

    @EventHandler
    public void onSubQuestNotDoneUpdate (UpdateSubQuestNotDoneActionEvent event) {
        // Same arguments as the handler above, sent to the not-done progress call.
        Sandship.API().Player().getQuestProvider().updateQuestProgressNotDone(event.getTriggerAction().getQuestID(),
                event.getTriggerAction().getSubQuestID(), event.getTriggerState());
    }

    @EventHandler
    public void onShipTrackRepair (RepairShipTrackTriggerActionEvent event) {
        // Passes false for both flags of the ship damage state.
        Sandship.API().Player().changeShipDamageState(false, false);
    }

    @EventHandler
    public void onShipEngineRepair (EngineRepairTriggerActionEvent event) {
        // Passes false for both flags of the engine damage state.
        Sandship.API().Player().changeEngineDamageState(false, false);
    }

    @EventHandler
    public void onDelayedTriggerAction (DelayedTriggerActionEvent event) {
        // Declared final so the anonymous listener below can capture it.
        final AbstractTriggerActionModel model = event.getTriggerActionModel();

        // A delay of the model's own length, then a runnable that executes the model with the
        // state taken from the event.
        Tween sequence = TweenManager.sequenceReturnFirst(TweenManager.delay(model.getDelay()),
                TweenManager.runnable(new TweenCompletionListener() {
                    @Override
                    public void onTweenComplete (Tween tween) {
                        model.execute(event.getState());
                    }
                }));

        // Starts at once; the handler returns before the delayed execute runs.
        sequence.startNow();
    }

    @EventHandler
    public void onThirdCinematic (StartThirdCinematicTriggerActionEvent event) {
    }

}

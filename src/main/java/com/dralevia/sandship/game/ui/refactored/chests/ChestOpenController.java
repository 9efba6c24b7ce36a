/*
 * Plays a queue of chest-opening animations, one after another, on a full-screen chest dialog.
 * openChests stores the queue and opens its head. The chest's skeleton actor comes from a map
 * built in the constructor for every available chest type. The parent group fades out, the dialog
 * is shown, and the actor fades in before its opening animation, reward data and sound start. The
 * step listener built here drives the rest: on each dialog fade-out the actor is dropped and the
 * next queued chest opens, and after the last chest the custom listener is called and then
 * cleared.
 */
package com.dralevia.sandship.game.ui.refactored.chests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.contracts.FullScreenChestContainer;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.ChestStateAnimationListener;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class ChestOpenController {

    /**
     * Passed with each chest's data to the full-screen container; it is null until
     * setPayloadSource is called.
     */
    private PayloadSource payloadSource;
    /**
     * Chests still waiting to open; the head is removed as soon as its animation starts, so
     * hasNextChest tells whether more remain.
     */
    private Array<OpenChestData> chests = new Array<>();

    private Group parent;

    private SkeletonActor chestActor;
    /**
     * One actor per available chest type, built once and reused each time that type is opened.
     */
    private ObjectMap<ComponentID, SkeletonActor> chestActorsMap;

    private FullScreenChestContainer.StepActionsListener stepActionsListener;
    /**
     * Caller's listener for the whole batch: only the last chest's callbacks reach it, and it is
     * cleared after the final fade-out.
     */
    private FullScreenChestContainer.StepActionsListener customActionListener;

    public ChestOpenController() {
        initChestActorsMap();
    }


    /**
     * The array is kept by reference, not copied, so removing opened entries also shrinks the
     * caller's array; it must hold at least one entry because openNextChest reads index 0.
     */
    public void openChests(Array<OpenChestData> chests) {
        this.chests = chests;
        openNextChest();
    }

    public void setChestActor(SkeletonActor chestActor) {
        this.chestActor = chestActor;
    }


    private boolean hasNextChest() {
        return chests.size > 0;
    }

    /**
     * The entry is removed by identity only after its animation has started, so an equal but
     * distinct entry further back stays queued.
     */
    private void openNextChest() {
        OpenChestData openChestData = chests.get(0);
        startOpenChestAnimation(openChestData.getChestID());
        openChest(openChestData);
        chests.removeValue(openChestData, true);
    }

    public void startOpenChestAnimation(ComponentID chestComponentId) {

        // chestActor is nulled after each fade-out, so every chest picks its own actor from the
        // map; setParent must have been called, since positioning reads the parent's size.
        if (chestActor == null) {
            initChestSkeleton(chestComponentId);
        }

        // Built on first use and then kept for every later chest.
        if (stepActionsListener == null) {
            initStepActionsListener();
        }

        // Hides the surrounding UI while the chest plays; onRewardCollect fades it back in over
        // 0.8 s.
        if (parent != null) {
            parent.clearActions();
            parent.addAction(Actions.fadeOut(1.0f));
        }

        Sandship.API().UIController().Dialogs().showChestAnimation(chestActor, stepActionsListener);

    }

    private void openChest(OpenChestData openChestData) {
        // The opening animation and reward data start only after the 0.2 s fade-in ends.
        chestActor.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        playChestOpen(openChestData);
                    }
                })
        ));
    }

    public void playChestOpen(OpenChestData openChestData) {
        // Replaces the looping idle animation on track 0 with a single, non-looping opening pass.
        chestActor.getState().setAnimation(0, "opening", false);
        Sandship.API().UIController().Dialogs().getFullScreenChestContainer().setOpenChestData(openChestData, payloadSource);
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.PLAY_CHEST_OPEN);
    }


    /**
     * Appends to the running queue and starts the first new chest on the current actor at once,
     * with no dialog show or fade-in; chestActor must already be set and newChests must not be
     * empty.
     */
    public void setChests(Array<OpenChestData> newChests) {
        this.chests.addAll(newChests);
        playChestOpen(newChests.first());
        this.chests.removeValue(newChests.first(), true);
    }

    private void initChestActorsMap() {
        chestActorsMap = new ObjectMap<>();

        Array<ComponentID> availableChestList = Sandship.API().Components().getComponentIDLibrary().getAvailableChests();
        for (ComponentID chestComponentId : availableChestList) {
            SkeletonActor actor = new SkeletonActor(getChestSkeletonResource(chestComponentId));
            actor.getState().addListener(new ChestStateAnimationListener());
            chestActorsMap.put(chestComponentId, actor);
        }
    }

    private UIResourceDescriptor getChestSkeletonResource(ComponentID chestComponentID) {
        ChestModel chestModel = (ChestModel) Sandship
                .API()
                .Components()
                .modelReference(chestComponentID);

        return chestModel.getChestSkeleton();
    }

    private void initChestSkeleton(ComponentID chestComponentID) {
        chestActor = chestActorsMap.get(chestComponentID);

        chestActor.setOffsettingEnabled(false);
        chestActor.getState().setAnimation(0, "idle-ui", true);
        // x is half the parent's width and y is the parent's half-height less half the actor's
        // height; for example, a 1920×1080 parent and a 400-high actor give (960, 340).
        chestActor.setPosition(parent.getWidth()/2f, parent.getHeight()/2f - chestActor.getHeight()/2);
    }



    public void setCustomActionListener(FullScreenChestContainer.StepActionsListener customActionListener) {
        this.customActionListener = customActionListener;
    }

    private boolean hasCustomActionListener() {
        return customActionListener != null;
    }

    public void setParent(Group parent) {
        this.parent = parent;
    }

    public PayloadSource getPayloadSource() {
        return payloadSource;
    }

    public void setPayloadSource(PayloadSource payloadSource) {
        this.payloadSource = payloadSource;
    }


    private void initStepActionsListener() {
        stepActionsListener = new FullScreenChestContainer.StepActionsListener() {
            @Override
            public void onFadeOutComplete() {
                // Detaching and nulling the actor makes startOpenChestAnimation fetch a fresh one
                // for the next chest.
                chestActor.remove();
                chestActor = null;

                Sandship.API().UIController().Dialogs().hideChestAnimation();
                if(hasNextChest()) {
                    openNextChest();
                } else {
                    // After the last chest the custom listener is told once and then cleared,
                    // whether or not one was set.
                    if(hasCustomActionListener()) {
                        customActionListener.onFadeOutComplete();
                    }
                    customActionListener = null;
                }

            }

            @Override
            public void onRewardCollect() {
                if(parent != null) {
                    parent.clearActions();
                    parent.addAction(Actions.fadeIn(0.8f));
                }
                // Earlier chests' rewards are not forwarded; only the last one reaches the custom
                // listener.
                if(!hasNextChest()) {
                    if(hasCustomActionListener()) {
                        customActionListener.onRewardCollect();
                    }
                }
            }

            @Override
            public SkeletonActor getChestActor() {
                // Null between a fade-out and the start of the next chest.
                return chestActor;
            }

        };
    }
}

/*
 * Runs the full-screen reward sequence for an opened chest: a darkened overlay with a skip label,
 * then a Spine skeleton that deals one card per granted material into its slots, then a final
 * collect that grants the rewards and fades out. An AnimationPhase state machine drives the flow,
 * going CHEST, REVEAL, SHOW and then null. Clicks call skipUnlock, which moves to the next phase,
 * while Spine events and completions move it forward on their own. setOpenChestData must run
 * before startReveal or any skip, because both read data. StepActionsListener callbacks let the
 * owner drop the chest actor, react to collection and clean up after the fade.
 */
package com.dralevia.sandship.game.ui.refactored.contracts;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.player.contract.ChestAnimationFinishEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

public class FullScreenChestContainer extends Table {

    private static Logger logger = LoggerFactory.getLogger(FullScreenChestContainer.class);

    /**
     * Set by setOpenChestData and cleared to null in finalCollect once the rewards are granted and
     * the chest id has been read.
     */
    private OpenChestData data;

    private PayloadSource payloadSource;

    private StepActionsListener stepActionsListener;

    /**
     * canSkip and skipTime throttle repeated skips. Each cooldown cuts the next wait by
     * 0.15 s, giving waits of 0.5, 0.35 and 0.2 s. finalCollect resets the wait to 0.5 s.
     */
    private boolean canSkip = true;
    private float skipTime = 0.5f;

    /**
     * The number of distinct materials in the chest. It picks the skeleton animation name
     * ("collect-3-cards" for 3) and the range of card slot numbers, 1 to this value.
     */
    private int materialsToShow = 0;
    /**
     * Counts the "open" Spine events seen so far in the current reveal, so the next card to flip
     * is in slot indexToOpen + 1.
     */
    private int indexToOpen = 0;

    /**
     * Keyed by card slot number and filled only for EPIC or LEGENDARY materials, so onCardOpen
     * plays particles just for those cards.
     */
    private IntMap<Rarity> rareIntMap = new IntMap<>();
    private IntMap<CollectibleCard> collectibleCardMap = new IntMap<>();

    /**
     * Holds both the back and front card of every material in the current reveal, so all of them
     * can be made clickable at once.
     */
    private Array<CollectibleCard> cards = new Array<>();

    /**
     * null means no sequence is active, and clicks are ignored.
     */
    private AnimationPhase animationPhase = null;

    private Table darkeningTable;

    private final Table rewardsGroup;
    private SkeletonActor unlockChestActor;

    private final InternationalLabel youGotLabel;
    private final SlotAttachmentActor youGot;


    /**
     * The constructor builds the actors once. The same skeleton, overlay and label are reused for
     * every chest through rebuild and startReveal.
     */
    public FullScreenChestContainer() {
        super();

        super.setFillParent(true);
        super.setTouchable(Touchable.enabled);

        BaseLabel skipLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD,
                Palette.MainUIColour.WHITE,
                I18NKeys.SKIP);
        skipLabel.toUpperCase();

        this.addSkipOnClick(Buttons.LEFT);
        this.addSkipOnClick(Buttons.RIGHT);


        darkeningTable = new Table();
        darkeningTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_80,
                Palette.MainUIColour.BLACK));
        darkeningTable.setFillParent(true);
        // Puts the skip label in the bottom-right corner with 40 units of padding.
        darkeningTable.pad(40.0f).bottom().right();
        // Starts with alpha 0, so the overlay and skip label stay invisible until this table's
        // colour is changed. getDarkeningTable exposes it for that.
        darkeningTable.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        this.addActor(darkeningTable);
        darkeningTable.add(skipLabel);

        rewardsGroup = new Table();
        rewardsGroup.setFillParent(true);

        unlockChestActor = new SkeletonActor(UICatalogue.Regions.Animation.CONTRACT_REWARD_COLLECT_SKELETON);
        unlockChestActor.setOffsettingEnabled(false);
        // This listener turns Spine events and animation completions into phase changes and card
        // effects.
        unlockChestActor.getState().addListener(new RewardStateAnimationListener());

        youGotLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.YOU_GOT);
        // Binds the "you got" label to the skeleton's "you-got" slot so it moves with the
        // animation.
        youGot = new SlotAttachmentActor(unlockChestActor.getSkeleton().findSlot("you-got"), youGotLabel);
    }

    public Table getDarkeningTable() {
        return darkeningTable;
    }

    public void setAnimationPhase(AnimationPhase animationPhase) {
        this.animationPhase = animationPhase;
    }

    public void setStepActionsListener(StepActionsListener stepActionsListener) {
        this.stepActionsListener = stepActionsListener;
    }

    /**
     * Registers a click listener for one mouse button. The constructor calls it for left and
     * right, so either button can skip.
     */
    private void addSkipOnClick(int button) {
        this.addListener(new ClickListener(button) {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Returning true claims the touch, so this listener also gets the touch-up that
                // produces clicked.
                return true;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Skips only when the click event was not already marked handled.
                if (!event.isHandled()) {
                    skipUnlock();
                }
            }
        });
    }

    /**
     * Removes every child, including a previous rewardsGroup, keeps only the overlay, and makes
     * the label fully opaque again.
     */
    public void rebuild() {
        this.clearChildren();
        this.addActor(darkeningTable);
        youGotLabel.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void setOpenChestData(OpenChestData data, PayloadSource payloadSource) {
        // Moving to CHEST here is what lets the first click start the reveal.
        setAnimationPhase(AnimationPhase.CHEST);
        this.data = data;
        this.materialsToShow = data.getMaterials().size;
        this.payloadSource = payloadSource;
    }


    private void skipUnlock() {
        // Ignored while idle or while the throttle delay from the last skip is still running.
        if (this.animationPhase == null) return;
        if (!this.canSkip) return;

        logger.debug("Entered skip function");

        this.canSkip = false;
        // Re-enables skipping after skipTime seconds. The delay is read before the decrement
        // below, so the first skip waits 0.5 s and the second waits 0.35 s.
        Sandship.API().Tween()
                .startTweenNow(
                        TweenManager.sequenceReturnFirst(
                                TweenManager.delay(this.skipTime),
                                TweenManager.runnable(new TweenCompletionListener() {
                                    @Override
                                    public void onTweenComplete(Tween tween) {
                                        canSkip = true;
                                    }
                                })
                        )
                );
        this.skipTime -= 0.15f;

        switch (this.animationPhase) {
            case CHEST:
                if (stepActionsListener != null) {
                    stepActionsListener.onStartReveal();
                }

                logger.debug("skipped chest opening");
                this.startReveal();

                break;
            case REVEAL:
                // With several cards, this swaps straight to the skip animation, replacing the
                // main one and its queued skip. With a single card, the "collect-1-card" animation
                // stays.
                if (materialsToShow > 1) {
                    unlockChestActor.getState().setAnimation(0, "collect-" + materialsToShow + "-cards-skip", false);
                }

                // Completion of the animation that is now current sets the SHOW phase, so a third
                // click can collect.
                this.skipToShowingFinalMaterials();
                break;
            case SHOW:
                logger.debug("skipped items showing");

                this.finalCollect();
                break;
        }
    }

    private void skipToShowingFinalMaterials() {
        // getCurrent(0) is expected to be non-null because startReveal set track 0. Jumping to 90%
        // leaves the last tenth to play out, for example track time 1.8 for an animation ending at
        // 2.0.
        float end = unlockChestActor.getState().getCurrent(0).getAnimationEnd();
        unlockChestActor.getState().getCurrent(0).setTrackTime(end * 0.9f);

        logger.debug("skipped to the end of animation");
    }


    private void finalCollect() {
        // Restores the skip delay so the next chest starts from the full 0.5 s wait.
        this.skipTime = 0.5f;
        Sandship.API().Player().getChestProvider().giveChestRewards(data, payloadSource);

        unlockChestActor.getState().clearTracks();
        // With the phase at null, later clicks do nothing until setOpenChestData is called again.
        this.setAnimationPhase(null);

        if (stepActionsListener != null) {
            stepActionsListener.onRewardCollect();
        }

        // The chest id is read before data is cleared so the finish event can still carry it.
        ComponentID chestId = data.getChestID();
        data = null;
        ChestAnimationFinishEvent event = Sandship.API().Events().obtainFreeEvent(ChestAnimationFinishEvent.class);
        event.setChestId(chestId);
        Sandship.API().Events().fireEvent(event);

        // clearActions drops any pending actions so only this fade and callback run.
        // onFadeOutComplete fires after 0.2 s.
        this.clearActions();
        this.addAction(Actions.sequence(
                Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (stepActionsListener != null) {
                            stepActionsListener.onFadeOutComplete();
                        }
                    }
                })
        ));

    }

    /**
     * Runs on each "open" Spine event. The n-th event affects slot n, for example the first event
     * checks slot 1, so a rare card gets particles right as it flips.
     */
    private void onCardOpen() {
        if (rareIntMap.containsKey(indexToOpen + 1)) {
            Rarity rarity = rareIntMap.get(indexToOpen + 1);
            collectibleCardMap.get(indexToOpen + 1).playParticles(rarity);
        }

        indexToOpen++;

        // The flip sound plays for every card, rare or not.
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.UI_CONTRACT_CARD_FLIP);
    }

    /**
     * Runs on the "you-got" Spine event, after all cards are dealt, and enables clicks on both
     * faces of every card.
     */
    private void onGotAllCards() {
        for (CollectibleCard card : cards) {
            card.setCanClick(true);
        }
    }

    /**
     * Sets up and starts the card animation for the current data. It is public, so it can also be
     * called without the skip path and its onStartReveal callback.
     */
    public void startReveal() {
        this.setAnimationPhase(AnimationPhase.REVEAL);

        indexToOpen = 0;

        rareIntMap.clear();
        collectibleCardMap.clear();

        rewardsGroup.clearChildren();
        rewardsGroup.add(youGot);

        // Resets bones and slots to the setup pose so transforms left over from a previous chest
        // don't carry into this run.
        unlockChestActor.getSkeleton().setToSetupPose();

        // Scales against a 1080-high design, so a 720-high container gives 720 / 1080 ≈ 0.67.
        unlockChestActor.setScale(this.getHeight() / 1080);
        rewardsGroup.addActor(unlockChestActor);
        unlockChestActor.setPosition(this.getWidth() / 2, 0f);

        // Queue the skip animation after the main card animation
        if (materialsToShow > 1) {
            unlockChestActor.getState().setAnimation(0, "collect-" + materialsToShow + "-cards", false);
            // With delay 0, the skip animation is queued to start as soon as the main one ends.
            // Its completion then sets SHOW without any click.
            unlockChestActor.getState().addAnimation(0, "collect-" + materialsToShow + "-cards-skip", false, 0);
        } else {
            unlockChestActor.getState().setAnimation(0, "collect-1-card", false);
        }
        ObjectMap<ComponentID, Integer> materials = data.getMaterials();

        int i = 0;

        cards.clear();

        for (ObjectMap.Entry<ComponentID, Integer> material : materials) {
            // Slots are filled from the top down: with 3 materials, the map entries go to slots 3,
            // 2 and 1 in iteration order.
            int index = materialsToShow - i;
            // Assumes every material id resolves to a component whose model is a MaterialModel.
            Rarity rarity = ((MaterialModel) Sandship.API().Components().engineReference(material.key).modelComponent).getRarity();

            CollectibleCard backCard = CollectibleCard.BACK(rarity);
            CollectibleCard frontCard = CollectibleCard.FRONT(rarity, material.key);
            frontCard.setAmount(material.value);

            if (rarity == Rarity.EPIC || rarity == Rarity.LEGENDARY) {
                rareIntMap.put(index, rarity);
                collectibleCardMap.put(index, frontCard);
            }

            // Each card is bound to the skeleton slot "card-<index>-back" or "card-<index>-front",
            // so the animation moves and flips it.
            SlotAttachmentActor backCardActor = new SlotAttachmentActor(unlockChestActor.getSkeleton().findSlot("card-" + index + "-back"), backCard);
            SlotAttachmentActor frontCardActor = new SlotAttachmentActor(unlockChestActor.getSkeleton().findSlot("card-" + index + "-front"), frontCard);

            rewardsGroup.addActor(backCardActor);
            rewardsGroup.addActor(frontCardActor);

            cards.add(backCard);
            cards.add(frontCard);

            i++;
        }

        // Added last, so the reward cards draw above the darkening overlay.
        this.addActor(rewardsGroup);
    }

    private class RewardStateAnimationListener extends AnimationState.AnimationStateAdapter {
        @Override
        public void complete(AnimationState.TrackEntry entry) {
            // Only the end of the final animation counts: the skip animation for several cards, or
            // the single-card animation. The completion of the main "collect-N-cards" animation
            // does not set SHOW.
            if (entry.getAnimation().getName().contains("-cards-skip")
                    || entry.getAnimation().getName().equalsIgnoreCase("collect-1-card")) {
                setAnimationPhase(AnimationPhase.SHOW);
            }
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            super.event(entry, event);
            // Event names are compared ignoring case.
            if (event.getData().getName().equalsIgnoreCase("open")) {
                onCardOpen();
            } else if (event.getData().getName().equalsIgnoreCase("you-got")) {
                onGotAllCards();
            }
        }
    }

    /**
     * Subclasses supply the chest actor and react to collection and to the end of the fade-out.
     */
    public static abstract class StepActionsListener {

        public abstract SkeletonActor getChestActor();

        /**
         * Default handling when a click skips the chest phase: it empties track 0 with no mix,
         * stops the chest's particles and removes the chest actor from its parent.
         */
        public void onStartReveal() {
            this.getChestActor().getState().setEmptyAnimation(0, 0);
            this.getChestActor().getSkeletonView().stopParticles();
            this.getChestActor().remove();
        }

        public abstract void onFadeOutComplete();

        public abstract void onRewardCollect();
    }

    /**
     * CHEST covers the chest opening, REVEAL the card dealing, and SHOW the final cards waiting
     * for collection.
     */
    private enum AnimationPhase {
        CHEST, REVEAL, SHOW
    }
}

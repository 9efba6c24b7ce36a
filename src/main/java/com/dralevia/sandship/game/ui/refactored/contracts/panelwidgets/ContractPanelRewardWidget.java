/*
 * Shows a contract's rewards in a fixed-width panel whose children are placed by hand with
 * addActor and setPosition, not through table cells. updateFromContract refreshes the reward and
 * chest-info items and picks the double-chest, ad-reward or plain chest view. It then rebuilds one
 * or two chest skeletons through a cache keyed by resource descriptor and applies either the
 * compact 220-high layout or the expanded 518-high collect layout. completeAnimation animates from
 * the compact layout to the expanded one, and setToCollectState jumps there at once. onCollect
 * detaches the chest actors and sends them toward the stage centre. The chest actor array is
 * handed out to callers through a getter.
 */
package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.rewarditems.ContractChestRewardInfoItem;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.rewarditems.ContractRewardsItem;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ContractPanelRewardWidget extends TableWithPrefSize<ContractPanelRewardWidget> {

    public ContractChestRewardInfoItem getChestItem() {
        return chestItem;
    }

    /**
     * Holds the chest actors for the current contract; on each refresh they go back into
     * chestCache, which keeps one actor per descriptor, so when two actors share a descriptor the
     * later put replaces the earlier one.
     */
    private Array<SkeletonActor> chestActorArray = new Array<>();
    private ObjectMap<UIResourceDescriptor, SkeletonActor> chestCache = new ObjectMap<>();


    private final float animationDuration = 0.2f;
    private final float animationTimeOffset = 0.1f;
    private final Interpolation interpolation = Interpolation.fade;

    /**
     * The compact and expanded panel heights; the preferred width stays 649 in both.
     */
    private final int initialHeight = 220;
    private final int finalHeight = 518;


    private ContractChestRewardInfoItem chestItem;
    private ContractRewardsItem rewardsItem;
    private InternationalLabel titlelabel;
    private ChestStateAnimationListener chestStateAnimationListener;

    /**
     * Remembered so that setInitialState can shift the chest and reward items for the ad layout.
     */
    private boolean isAdReward = false;

    public ContractPanelRewardWidget() {
        ContractPanelRewardWidget rewardWidget = this;
        // The preferred size is set before the children are placed, because the title centring
        // below uses getPrefWidth.
        setPrefSize(649, initialHeight);

        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40, Palette.MainUIColour.BLACK));

        //Chest Item
        {
            chestItem = ContractChestRewardInfoItem.MAKE();
            // Children added with addActor are not sized by the table, so each one is given its
            // own preferred size here.
            chestItem.setSize(chestItem.getPrefWidth(), chestItem.getPrefHeight());
            rewardWidget.addActor(chestItem);
        }

        //Rewards Item
        {

            rewardsItem = ContractRewardsItem.MAKE();
            rewardsItem.setSize(rewardsItem.getPrefWidth(), rewardsItem.getPrefHeight());
            rewardWidget.addActor(rewardsItem);
        }

        // chest label
        {
            titlelabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.WHITE, I18NKeys.REWARDS);
            titlelabel.setSize(titlelabel.getPrefWidth(), titlelabel.getPrefHeight());
            titlelabel.updateCenteredPositionForWidth(getPrefWidth());

            rewardWidget.addActor(titlelabel);
        }

        // One listener instance is shared; updateFromContract attaches it only to the first chest
        // actor and detaches it when recycling.
        chestStateAnimationListener = new ChestStateAnimationListener();
    }

    public Array<SkeletonActor> getChestActorArray() {
        return chestActorArray;
    }

    public void onAdTicketRegistered() {
        chestItem.registerListener();
    }

    public void updateForDoubledView() {
        chestItem.updateForDoubledView();
    }

    /**
     * forceInitialState makes even a COMPLETED contract show the compact layout.
     */
    public void updateFromContract(ContractModel contractModel, boolean forceInitialState) {

        rewardsItem.updateFromContract(contractModel);

        // update chest model
        final ComponentID chestModelID = contractModel.getChestModelID();
        final ChestModel chestModel = (ChestModel) Sandship.API().Components().modelReference(chestModelID);

        chestItem.updateForChestData(chestModel);

        isAdReward = contractModel.isAdReward();

        // A slot in the double-chest set wins over the ad reward; the chest item only shows ad
        // data when the slot is not doubled.
        boolean isDoubleChest = Sandship.API().Player().getContractProvider().getDoubleChestSlots().contains(contractModel.getSlotIndex());

        if (isDoubleChest) {
            chestItem.updateForDoubledView();
        } else if (isAdReward) {
            chestItem.updateForAdReward(contractModel.getSlotIndex());
        } else {
            chestItem.removeAdReward();
        }

        // chest animations
        {
            // clean up the pool
            for (SkeletonActor skeletonActor : chestActorArray) {
                skeletonActor.remove();
                skeletonActor.getState().removeListener(chestStateAnimationListener);
                chestCache.put(skeletonActor.getResourceDescriptor(), skeletonActor);
            }
            chestActorArray.clear();

            int noChests = isDoubleChest ? 2 : 1;

            for (int i = 0 ; i<noChests;i++) {
                final SkeletonActor animation = obtainChestAnimation(chestModel.getChestSkeleton());

                if (i == 0) {
                    animation.getState().addListener(chestStateAnimationListener);
                }

                // A single chest sits at half the preferred width, y 194. For a double chest with
                // width 649, chest 0 goes to x 259.6, y 185 and chest 1 to x 384.6, y 210.
                float x = getPrefWidth() / 2f;
                float y = 194f;
                if (isDoubleChest) {
                    x = getPrefWidth() / 2.5f + (i * 125);
                    y = (i * 25) + 185f;
                }

                animation.setPosition(x, y);
                animation.setZIndex(noChests - i);

                // The actors are only collected here; they join this group in completeAnimation or
                // setToCollectState, so the compact layout draws no chest skeletons from this
                // widget.
                chestActorArray.add(animation);
            }
        }

        if (forceInitialState) {
            setInitialState();
        } else {
            switch (contractModel.getState()) {
                case NOT_STARTED, STARTED -> {
                    setInitialState();
                }
                case COMPLETED -> {
                    setToCollectState();
                }
            }
        }
    }

    /**
     * Takes the cached actor for the descriptor, removing it from the cache, or else builds a new
     * one; either way it resets scale to 0.75, disables offsetting and loops "idle-ui" on track 0.
     */
    private SkeletonActor obtainChestAnimation(UIResourceDescriptor descriptor) {
        SkeletonActor skeleton;

        if (chestCache.containsKey(descriptor)) {
            skeleton = chestCache.get(descriptor);
            chestCache.remove(descriptor);
        } else {
            skeleton = new SkeletonActor(descriptor);
        }

        skeleton.setScale(0.75f);
        skeleton.setOffsettingEnabled(false);
        skeleton.getState().setAnimation(0, "idle-ui", true);

        return skeleton;
    }

    public void completeAnimation() {
        for (int i = 0 ; i < chestActorArray.size;i++) {
            Actor actor = chestActorArray.get(i);

            addActor(actor);

            // Once the actor is added, a z index of size minus i puts chest 0 above chest 1.
            actor.setZIndex(chestActorArray.size - i);

            actor.clearActions();
            actor.addAction(Actions.fadeIn(animationDuration));
        }

        clearActions();
        // sizeTo changes the actual height to 518 over 0.1 s, while the preferred height stays as
        // it was.
        addAction(Actions.sizeTo(getPrefWidth(), finalHeight, animationTimeOffset, interpolation));

        chestItem.clearActions();
        chestItem.setVisible(true);
        // The chest info item fades out over 0.1 s and is then hidden, so it does not cover the
        // chest skeletons.
        chestItem.addAction(Actions.sequence(
                Actions.fadeOut(animationTimeOffset),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        chestItem.setVisible(false);
                    }
                })
        ));

        rewardsItem.clearActions();
        rewardsItem.addAction(Actions.moveTo(getPrefWidth() / 2f - rewardsItem.getPrefWidth() / 2f, rewardsItem.getY(), animationDuration, interpolation));

        titlelabel.clearActions();
        // Keeps the title 5 px below the top of the expanded 518-high panel.
        titlelabel.addAction(Actions.moveTo(titlelabel.getX(), finalHeight - titlelabel.getHeight() - 5, animationDuration, interpolation));
    }

    /**
     * Example: with a width of 649 and no ad reward, the chest item goes to x 53 and the rewards
     * to x 324.5; with an ad reward, the chest moves to x 23 and the rewards to the chest's
     * preferred width plus 57.
     */
    public void setInitialState() {
        setPrefHeightOnly(initialHeight);

        chestItem.setVisible(true);
        chestItem.getColor().a = 1;
        float rewardsX = getPrefWidth() / 2f;
        float chestX;
        if (isAdReward) {
            chestX = 23;
            rewardsX = chestItem.getPrefWidth() + 57;
        } else {
            chestX = 53;
        }
        chestItem.setPosition(chestX, 10);
        rewardsItem.setPosition(rewardsX, 20);

        titlelabel.setY(initialHeight - titlelabel.getHeight() - 5);
        titlelabel.updateCenteredPositionForWidth(getPrefWidth());
    }

    /**
     * Reaches the same end layout as completeAnimation, with no animation, and adds the chest
     * actors to this group in the same z order.
     */
    private void setToCollectState() {
        for (int i = 0 ; i < chestActorArray.size;i++) {
            Actor actor = chestActorArray.get(i);

            addActor(actor);

            actor.setZIndex(chestActorArray.size - i);
        }

        setPrefHeightOnly(finalHeight);
        chestItem.setVisible(false);
        rewardsItem.setPosition(getPrefWidth() / 2f - rewardsItem.getPrefWidth() / 2f, 20);
        titlelabel.setY(finalHeight - titlelabel.getHeight() - 5);
        titlelabel.updateCenteredPositionForWidth(getPrefWidth());
    }

    /**
     * Each chest's local origin is converted to stage coordinates, the actor is removed from this
     * widget and given that position, then it moves to the stage's horizontal centre at 35% of its
     * height over 0.3 s and scales to 1 over another 0.3 s.
     */
    public void onCollect() {
        Stage stage = Sandship.API().UIController().UserInterface().getStage();

        for (SkeletonActor chestActor : chestActorArray) {
            temp.set(0, 0);
            chestActor.localToStageCoordinates(temp);
            chestActor.remove();
            chestActor.setPosition(temp.x, temp.y);

            temp.set(getWidth()/2, getHeight() * 0.35f);
            localToStageCoordinates(temp);

            float px = stage.getWidth()/2;
            float py = stage.getHeight() * 0.35f;

            Interpolation pow3Out = Interpolation.pow3Out;
            chestActor.addAction(
                    Actions.sequence(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.moveTo(px, py, 0.3f, pow3Out))),
                            Actions.scaleTo(1f, 1f, 0.3f, pow3Out)
                    )
            );
        }
    }

    public Image getCoinIcon() {
        return rewardsItem.getCoinIcon();
    }

    public WidgetsLibrary.XPRewardWidget getXPIcon() {
        return rewardsItem.getXpRewardWidget();
    }

    /**
     * Scratch vector shared by the onCollect loop; each use overwrites its value.
     */
    private Vector2 temp = new Vector2();
}

/*
 * Builds the panel as four rows, whose last row is one cell that holds the current action button.
 * configure reads the slot's contract, or else its cooldown, from the player's contract provider;
 * it sets the widgets and then picks the button for that state. Contract events from outside reach
 * the panel through the on* methods. Collecting runs in order: collect starts the chest animation
 * and claims the contract, onChestResponse plays the opening, and the fade-out listener ends
 * collecting and calls configure. sendAfterContract lets a send that lacks a van resume after
 * another contract finishes.
 */
package com.dralevia.sandship.game.ui.refactored.contracts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.SkeletonActor;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.ContractPanelRequiredWidget;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.ContractPanelRewardWidget;
import com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.ContractPanelTopWidget;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.controllers.IContractProvider;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractFinishedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

/**
 * One contract slot of the contracts screen: the slot's stats and timer on top, the required
 * materials, the reward, and one action button for the contract's state. A contract not started
 * is sent, a running one can be finished now for crystals, a completed one is collected, which
 * opens its chest in this panel. A slot waiting for its next contract shows the cooldown, which
 * can be skipped for crystals.
 */
public class ContractScreenPanel extends Table {

    /**
     * One value serves two uses: the cooldown timer's full length and the full length passed to
     * the skip price calculator.
     */
    private static final int COOLDOWN_SECONDS = 9998;

    /**
     * Static and shared by every panel. It is filled once with five entries, slots 0 to 4, and
     * getSlotNames returns this same Array.
     */
    private static final Array<InternationalString> slotNamesBySlot = new Array<>();

    static {
        // Indexed by slot number, so index 0 holds no name.
        IntMap<InternationalString> names = ContractPanelTopWidget.getSlotNames();
        for (int slot = 0; slot <= 4; slot++) {
            slotNamesBySlot.add(names.get(slot));
        }
    }

    /**
     * Fixed slot of this panel, used for every provider lookup, the cooldown skip and the chest
     * animation's payload source.
     */
    private final int slotIndex;
    /**
     * After configure or setOnCooldown, at most one of contractModel and cooldownModel is set.
     */
    private ContractModel contractModel;
    private ContractSlotCooldownModel cooldownModel;

    private final ContractPanelTopWidget topWidget = new ContractPanelTopWidget();
    private final ContractPanelRequiredWidget requiredWidget = new ContractPanelRequiredWidget();
    private final ContractPanelRewardWidget rewardWidget = new ContractPanelRewardWidget();

    private final ButtonsLibrary.TextButton sendButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.SEND_DELIVERY);
    private final ButtonsLibrary.PriceButton finishNowButton = ButtonsLibrary.PriceButton.GEM(I18NKeys.FINISH_NOW);
    private final ButtonsLibrary.TextButton collectButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.COLLECT);
    /**
     * Kept so that configure, updateButton and setOnCooldown can swap the button, or clear it,
     * without rebuilding the table.
     */
    private final Cell<Actor> buttonCell;

    private boolean tutorialContract;
    /**
     * Set in collect and cleared in onChestResponse; read through isHasRequestedChest.
     */
    private boolean hasRequestedChest;
    /**
     * Set in collect and cleared when the chest fades out; while it is set, onContractAdded leaves
     * the panel alone.
     */
    private boolean collecting;
    /**
     * Set while this panel's contract waits for a van that the finish-now of another contract
     * frees; it is sent once that contract has finished.
     */
    private ComponentID sendAfterContract;

    private final WidgetsLibrary.RemainingTimeProvider contractTimeProvider = new WidgetsLibrary.RemainingTimeProvider() {
        @Override
        public long getRemainingTime() {
            // Returns 0 without a contract instead of reading a null model.
            return contractModel == null ? 0 : contractModel.getTimeRemainingMilli();
        }

        @Override
        public long getMaxTime() {
            // Multiplying by 1000L makes the product a long, e.g. 3600 s gives 3,600,000 ms.
            return contractModel == null ? 0 : contractModel.getDurationSeconds() * 1000L;
        }
    };

    private final WidgetsLibrary.RemainingTimeProvider cooldownTimeProvider = new WidgetsLibrary.RemainingTimeProvider() {
        @Override
        public long getRemainingTime() {
            return cooldownModel == null ? 0 : cooldownModel.getCooldownTimeRemainingMilli();
        }

        /**
         * A cooldown keeps no full length; it counts as the 9998 seconds the contract provider
         * prices a skip with.
         */
        @Override
        public long getMaxTime() {
            return COOLDOWN_SECONDS * 1000L;
        }
    };

    private final FullScreenChestContainer.StepActionsListener animationStepActionsListener = new FullScreenChestContainer.StepActionsListener() {
        @Override
        public SkeletonActor getChestActor() {
            return getChestAnimation();
        }

        @Override
        public void onFadeOutComplete() {
            // The slot's next contract, or its cooldown, arrived while the chest was open.
            collecting = false;
            // Clears the dialog-wide collecting flag that collect set, before the panel reads its
            // slot again.
            Sandship.API().UIController().Dialogs().getContractsDialog().setCollecting(false);
            configure();
        }

        @Override
        public void onRewardCollect() {
            // the chest's rewards are handed out by the chest container itself
        }
    };

    public ContractScreenPanel(int slotIndex) {
        this.slotIndex = slotIndex;

        // The top and required rows grow with the panel's width; the reward row keeps its own
        // width.
        add(topWidget).growX().row();
        add(requiredWidget).growX().row();
        add(rewardWidget).row();
        // An empty cell, 132 high with 20 padding above, that one of the three buttons fills
        // later.
        buttonCell = add().growX().height(132f).padTop(20);

        // The crystal price follows the remaining time of the contract or of the cooldown.
        finishNowButton.setObtainer(new DynamicValueObtainer() {
            @Override
            public int getDynamicValue() {
                // getFinishNowPrice picks the contract or the cooldown formula by which model is
                // set.
                return getFinishNowPrice();
            }
        });

        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                send();
            }
        });

        finishNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The same button serves both states; a null contract means the slot is on
                // cooldown.
                if (contractModel != null) {
                    finishNow();
                } else {
                    skipCooldown();
                }
            }
        });

        collectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                collect();
            }
        });

        // Runs after every widget and listener is set up, since it may place any of the three
        // buttons.
        configure();
    }

    public static Array<InternationalString> getSlotNames() {
        return slotNamesBySlot;
    }

    private IContractProvider provider() {
        // Looked up on each call, so each call goes to the player's current provider.
        return Sandship.API().Player().getContractProvider();
    }

    /**
     * Shows the slot's current contract in its state, or the slot's cooldown when it has no
     * contract.
     */
    public void configure() {
        // Reading the model again here is how a claimed, replaced or new contract shows up.
        contractModel = provider().getContractForSlot(slotIndex);
        if (contractModel == null) {
            ContractSlotCooldownModel cooldown = provider().getContractSlotCooldownModel(slotIndex);
            if (cooldown != null) {
                setOnCooldown(cooldown);
            } else {
                requiredWidget.setVisible(false);
                rewardWidget.setVisible(false);
                // With no contract and no cooldown, only the top row stays and there is no button.
                buttonCell.setActor(null);
            }
            return;
        }
        // Drops any cooldown so that the finish-now click and its price treat the slot as a
        // contract.
        cooldownModel = null;
        requiredWidget.setVisible(true);
        rewardWidget.setVisible(true);

        topWidget.setRarity(contractModel.getRarity());
        topWidget.updateValuesForContract(contractModel, slotIndex, false);
        requiredWidget.updateFromContract(contractModel);
        rewardWidget.updateFromContract(contractModel, false);
        updateButton();
    }

    private void updateButton() {
        // Only the three listed states place a button; any other state leaves the cell as it was.
        switch (contractModel.getState()) {
            case NOT_STARTED:
                // Enabled again here because send may have disabled it while it waited for a van.
                sendButton.enable();
                buttonCell.setActor(sendButton);
                break;
            case STARTED:
                // Only a running contract binds the timers to the contract's remaining time.
                topWidget.updateFromProvider(contractTimeProvider);
                requiredWidget.updateFromProvider(contractTimeProvider);
                // Sets the price now, before the button is shown.
                finishNowButton.updatePriceValue(getFinishNowPrice());
                buttonCell.setActor(finishNowButton);
                break;
            case COMPLETED:
                collectButton.enable();
                buttonCell.setActor(collectButton);
                break;
        }
    }

    /**
     * Clears the contract, so a finish-now click on this panel skips the cooldown.
     */
    public void setOnCooldown(ContractSlotCooldownModel model) {
        cooldownModel = model;
        contractModel = null;
        requiredWidget.setVisible(false);
        rewardWidget.setVisible(false);
        topWidget.updateFromProvider(cooldownTimeProvider);
        finishNowButton.updatePriceValue(getFinishNowPrice());
        buttonCell.setActor(finishNowButton);
    }

    private int getFinishNowPrice() {
        IPlayerController player = Sandship.API().Player();
        if (contractModel != null) {
            // A contract's price comes from the provider, using the player's level and price
            // multiplier.
            return provider().getContractSpeedUpCrystalCost(contractModel, player.getLevel(), player.getJobCompletePriceMultiplier());
        }
        if (cooldownModel != null) {
            // Remaining milliseconds are cut to whole seconds, e.g. 12,500 ms gives 12, and priced
            // against COOLDOWN_SECONDS as the full length.
            return JobCompletePriceCalculator.calculateJobCompletePrice((int) (cooldownModel.getCooldownTimeRemainingMilli() / 1000), COOLDOWN_SECONDS,
                    player.getLevel(), player.getJobCompletePriceMultiplier());
        }
        // With neither model the price is 0.
        return 0;
    }

    /**
     * Affordability comes before vans: without a free van the player is offered to finish the
     * contract closest to done, and this one is sent once that has finished.
     */
    private void send() {
        if (tutorialContract) {
            provider().startContract(contractModel, true);
            return;
        }
        if (!provider().canAffordContract(contractModel)) {
            // The dialog gets the contract's coin shipping price and its material cost.
            Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(contractModel.getShippingPriceInCoins(), contractModel.getCost());
        } else if (!provider().hasFreeVans()) {
            // Stays disabled until onMinContractFinishNowDecline or the next updateButton for a
            // contract that has not started.
            sendButton.disable();
            Sandship.API().UIController().Dialogs().showNotEnoughVansDialog(contractModel);
        } else {
            provider().startContract(contractModel, false);
        }
    }

    public void finishNow() {
        IPlayerController player = Sandship.API().Player();
        // The price is worked out again at the click; a player short of crystals gets a dialog and
        // no call is made.
        if (player.getCrystals() < getFinishNowPrice()) {
            Sandship.API().UIController().Dialogs().showNotEnoughGemsDialog();
            return;
        }
        // The provider gets the same level and multiplier that the shown price used.
        provider().forceCompleteContract(contractModel, player.getLevel(), player.getJobCompletePriceMultiplier());
    }

    private void skipCooldown() {
        IPlayerController player = Sandship.API().Player();
        if (player.getCrystals() < getFinishNowPrice()) {
            Sandship.API().UIController().Dialogs().showNotEnoughGemsDialog();
            return;
        }
        // Skips by slot number, since a cooldown has no contract model.
        provider().skipSlotTimer(slotIndex, player.getLevel(), player.getJobCompletePriceMultiplier());
    }

    /**
     * The chest animation starts from this panel's chest before the claim, which frees the
     * contract; the chest opens when the server's response reaches onChestResponse.
     */
    private void collect() {
        // Disabled first; only updateButton, for a completed contract, enables it again.
        collectButton.disable();
        collecting = true;
        hasRequestedChest = true;
        Sandship.API().UIController().Dialogs().getContractsDialog().setCollecting(true);
        rewardWidget.onCollect();
        // The payload source is named from the slot, e.g. slot 2 gives CONTRACT_SLOT_2;
        // Enum.valueOf throws IllegalArgumentException if there is no such constant.
        Sandship.API().UIController().Dialogs().showContractAnimation(this, PayloadSource.valueOf("CONTRACT_SLOT_" + slotIndex));
        provider().claimContract(contractModel);
    }

    public boolean isHasRequestedChest() {
        return hasRequestedChest;
    }

    public void onChestResponse(ChestOpenResponseEvent event) {
        // Cleared before the chest plays, so the flag only covers the wait for the response.
        hasRequestedChest = false;
        Sandship.API().UIController().Dialogs().getChestOpenController().playChestOpen(event.getData());
    }

    public void onContractAdded(ContractAddedEvent event) {
        // While the chest is open the panel keeps its chest; the new contract shows afterwards.
        if (!collecting) {
            configure();
        }
    }

    public void onContractStart(ContractStartedEvent event) {
        // Does not call configure, so updateButton goes by the model held since the last
        // configure.
        requiredWidget.sendAnimation();
        topWidget.sendAnimation();
        updateButton();
    }

    public void onContractFinished(ContractFinishedEvent event) {
        // As with a start, the button follows the held model's state without a new lookup.
        topWidget.completeAnimation();
        requiredWidget.completeAnimation();
        rewardWidget.completeAnimation();
        updateButton();
    }

    public void onOtherContractFinished(ContractFinishedEvent event) {
        // Only the contract recorded by onMinContractFinishNow starts the send; it is cleared
        // first so the send runs once.
        if (sendAfterContract != null && sendAfterContract.equals(event.getContractID())) {
            sendAfterContract = null;
            // send repeats the cost and van checks, so the contract may still not start.
            send();
        }
    }

    public void onMinContractFinishNow(ContractModel minRemainingTimeContract) {
        // Records which contract has to finish before this one is sent.
        sendAfterContract = minRemainingTimeContract.getComponentID();
    }

    public void onMinContractFinishNowDecline() {
        sendAfterContract = null;
        // Undoes the disable from when no van was free.
        sendButton.enable();
    }

    public void updateMaterial(MaterialChangeEvent event) {
        requiredWidget.onMaterialUpdate(event);
    }

    public void setBoosted() {
        topWidget.setBoosted();
    }

    public void unsetBoosted() {
        topWidget.unsetBoosted();
    }

    public void animateBoosted(float delay, float duration) {
        topWidget.animateBoosted(delay, duration);
    }

    public void onAdTicketRegistered() {
        rewardWidget.onAdTicketRegistered();
    }

    public void updateForDoubledView() {
        rewardWidget.updateForDoubledView();
    }

    /**
     * A tutorial contract is sent as such, without the checks of an ordinary send.
     */
    public void setTutorialContract(boolean tutorialContract) {
        this.tutorialContract = tutorialContract;
    }

    public ContractModel getContractModel() {
        return contractModel;
    }

    public ContractPanelTopWidget getTopWidget() {
        return topWidget;
    }

    public ContractPanelRewardWidget getRewardWidget() {
        return rewardWidget;
    }

    public ButtonsLibrary.TextButton getSendButton() {
        return sendButton;
    }

    public ButtonsLibrary.PriceButton getFinishNowButton() {
        return finishNowButton;
    }

    public ButtonsLibrary.TextButton getCollectButton() {
        return collectButton;
    }

    /**
     * The first chest the reward shows; the contract's chest opens from it.
     */
    public SkeletonActor getChestAnimation() {
        // libGDX's Array.first throws on an empty array, so the reward widget must hold a chest
        // actor.
        return rewardWidget.getChestActorArray().first();
    }

    public FullScreenChestContainer.StepActionsListener getAnimationStepActionsListener() {
        return animationStepActionsListener;
    }
}

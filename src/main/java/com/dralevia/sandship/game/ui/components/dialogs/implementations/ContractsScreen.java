/*
 * Holds one panel per contract slot in a scrolling table and keeps the panels in step with
 * contract events. The panels are created on the first player data sync, keyed by slot index 1 to
 * 4, and later syncs reconfigure them. Most handlers look up the panel for the event's slot and
 * forward the event to it, while material changes and ad tickets go to every panel. A notification
 * dependency is marked unseen when a contract finishes while the contracts dialog is hidden, and
 * is marked seen again each time this screen is shown.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.chest.ChestOpenResponseEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractAddedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractConsumableActivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractConsumableDeactivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractFinishedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSkipEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotActivatedEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractSlotCooldownEvent;
import com.dralevia.sandship.runtime.events.player.contract.ContractStartedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ContractsScreen extends LeftPanelScreenDialog implements EventListener {

    /**
     * Keyed by slot index 1 to 4; empty until the first player data sync, so lookups before then
     * return null.
     */
    private IntMap<ContractScreenPanel> contractPanels = new IntMap<>();


    private NotificationAttachmentImplementations.ContractDependency notifier = new NotificationAttachmentImplementations.ContractDependency();
    /**
     * Only stored and exposed here; nothing in this class reads it.
     */
    private boolean collecting = false;

    private final float padding = 16f;
    private Table contracts;
    private final ScrollPane scrollPane;

    public ContractsScreen() {
        // Panels are added to this table without row breaks, so they lie side by side;
        // animateBosstedSlot scrolls by a panel's X position.
        content.add(scrollPane = new ScrollPane(contracts = new Table())).grow();
        contracts.defaults().pad(padding);

        // assign this dialog to relevant dependency parent
        NotificationAttachmentImplementations.contractsChangesParent.addDependency(notifier);
        notifier.setSeen(true); // set seen for notification attachment

        // Registers this instance's @EventHandler methods with the game's event system from
        // construction on.
        Sandship.API().Events().registerEventListener(this);
    }

    public IntMap<ContractScreenPanel> getContractPanels() {
        return contractPanels;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        // Returns a new array on each call.
        return new UIContext[]{UIContext.INSIDE, UIContext.OUTSIDE, UIContext.SHOP, UIContext.RESEARCH};
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.CONTRACTS);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
    }

    @Override
    public void beginShow(DialogSystem system, WidgetGroup internalPanel) {
        super.beginShow(system, internalPanel);
        // Show actor
        getColor().a = 1f;

        // Showing the screen counts as seeing finished contracts, which clears the unseen flag set
        // in onContractFinished.
        notifier.setSeen(true);
    }

    @Override
    public void beginHide() {
        super.beginHide();
    }

    /**
     * Only the first sync creates the four panels; each later sync calls configure on panels 1 to
     * size. In both branches a panel is marked boosted when its slot holds a consumable; clearing
     * the boost is left to the deactivation event.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerSync(PlayerDataSyncEvent event) {
        if (contractPanels.isEmpty()) {
            for (int i = 1; i <= 4; i++) {
                ContractScreenPanel contractPanel = new ContractScreenPanel(i);
                contractPanels.put(i, contractPanel);
                contracts.add(contractPanel);
                if (Sandship.API().Player().getContractProvider().hasConsumableOnSlot(i)) {
                    contractPanel.setBoosted();
                }
            }
        } else {
            // Keys are 1-based, so the loop runs from 1 to size inclusive.
            for (int i = 1; i <= contractPanels.size; i++) {
                ContractScreenPanel contractScreenPanel = contractPanels.get(i);
                contractScreenPanel.configure();
                if (Sandship.API().Player().getContractProvider().hasConsumableOnSlot(i)) {
                    contractScreenPanel.setBoosted();
                }
            }
        }
    }

    @EventHandler
    public void onCooldownEvent(ContractSlotCooldownEvent event) {
        ContractSlotCooldownModel model = event.getModel();
        ContractScreenPanel contractScreenPanel = contractPanels.get(model.getSlotIndex());
        // Unlike the other slot handlers, this one skips a slot that has no panel instead of
        // throwing.
        if (contractScreenPanel != null) {
            contractScreenPanel.setOnCooldown(model);
        }
    }

    @EventHandler
    public void onChestOpenResponse(ChestOpenResponseEvent event) {
        // Only the first panel found with a pending chest request, in map iteration order,
        // receives the response.
        for (IntMap.Entry<ContractScreenPanel> entry : contractPanels) {
            if (entry.value.isHasRequestedChest()) {
                entry.value.onChestResponse(event);
                break;
            }
        }
    }

    @EventHandler
    public void materialChange(MaterialChangeEvent event) {
        for (ContractScreenPanel contractScreenPanel : contractPanels.values()) {
            contractScreenPanel.updateMaterial(event);
        }
    }

    /**
     * Empty because the layout is made in the constructor and the panels are added on the first
     * sync.
     */
    @Override
    protected void build() {
    }

    @EventHandler
    public void onContractskip(ContractSkipEvent event) {

    }

    @EventHandler
    public void onContractAdded(ContractAddedEvent event) {
        // Assumes the panels exist and the slot is 1 to 4; otherwise get returns null and this
        // throws NullPointerException, as do the other unchecked slot handlers.
        contractPanels.get(event.getSlotIndex()).onContractAdded(event);
    }

    @EventHandler
    public void onContractStart(ContractStartedEvent event) {
        contractPanels.get(event.getSlotIndex()).onContractStart(event);
    }

    @EventHandler
    public void onContractFinished(ContractFinishedEvent event) {
        contractPanels.get(event.getSlotIndex()).onContractFinished(event);
        // Every panel is told, including the one whose contract just finished.
        for (IntMap.Entry<ContractScreenPanel> entry : contractPanels) {
            entry.value.onOtherContractFinished(event);
        }

        // Raises the contracts notification only while the dialog is hidden.
        if (!Sandship.API().UIController().Dialogs().getContractsDialog().isShown()) {
            notifier.setSeen(false);
        }

    }

    @EventHandler
    public void onSlotActivate(ContractSlotActivatedEvent event) {

    }

    @EventHandler
    public void onContractSllotBoostActivated(ContractConsumableActivatedEvent event) {
        contractPanels.get(event.getSlotIndex()).setBoosted();
    }

    @EventHandler
    public void onContractSllotBoostDeactivated(ContractConsumableDeactivatedEvent event) {
        contractPanels.get(event.getSlotIndex()).unsetBoosted();
    }


    public ContractScreenPanel getFirstWidget() {
        // Null until the first sync.
        return contractPanels.get(1);
    }


    public ContractScreenPanel getContractPanel(ContractModel model) {
        return contractPanels.get(model.getSlotIndex());
    }

    public ContractScreenPanel getContractPanel(int slotId) {
        return contractPanels.get(slotId);
    }

    public void onAdTicketRegistered() {
        for (ContractScreenPanel contractScreenPanel : contractPanels.values()) {
            contractScreenPanel.onAdTicketRegistered();
        }
    }

    public boolean isCollecting() {
        return collecting;
    }

    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    public void animateBosstedSlot(int slotId) {
        // lay out first so the panel positions are current before scrolling to it
        content.layout();
        // Scrolls so the panel starts half a padding (8 units) from the left edge; a panel at x
        // 400 gives a scroll target of 392.
        scrollPane.scrollTo(contractPanels.get(slotId).getX() - padding / 2f, 0f, content.getPrefWidth(), content.getPrefHeight());
        contractPanels.get(slotId).animateBoosted(0.5f, 0.5f);
    }

    public void setSlotAdRewarded(int slotId) {
        // Marks the reward chest on that slot's panel as ad-rewarded.
        contractPanels.get(slotId).getRewardWidget().getChestItem().setAdRewarded(true);
    }

    public void setScroll(boolean value) {
        // Turns touch flick scrolling of the panel row on or off.
        scrollPane.setFlickScroll(value);
    }
}

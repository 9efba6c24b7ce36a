/*
 * Shows one ship upgrade page per level, together with substance capacity, crew and status panels
 * and a preview of the ship. The page index starts at the player's current ship level and moves
 * between that level and the maximum level, through the navigation arrows or a horizontal fling.
 * populatePage redraws every page-dependent widget from the ship upgrade cost map, using the entry
 * for the shown level and the entry for the next level. The registered event handlers keep the
 * capacity widget, the stats, the repair button and the upgrade notification current between
 * redraws. build must run before paging works, because maxPages stays zero until the first
 * populatePage.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.player.PlayerController;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.CostWithExperience;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.game.GameStartEvent;
import com.dralevia.sandship.runtime.events.player.ExperienceChangeEvent;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.quest.QuestStartedEvent;
import com.dralevia.sandship.runtime.events.research.CapIncreaseEvent;
import com.dralevia.sandship.runtime.events.ship.ShipReadyToUpgradeEvent;
import com.dralevia.sandship.runtime.events.ship.ShipStatsChangedEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.ShipSizeCalculator;

/**
 * A left-panel dialog that also listens to game events. It registers itself with the event system
 * as soon as it is constructed.
 */
public class ShipUpgradeScreen extends LeftPanelScreenDialog implements EventListener {

    /**
     * The ship level whose page is shown, and the key for the cost map lookups. previous() keeps
     * it at or above the player's ship level and next() keeps it at or below maxPages.
     */
    private int currentPage;
    private UpgradePanel upgradePanel;
    private LevelNavigationWidget levelNavigationWidget;
    private InternationalLabel levelLabel;
    private ShipStats statsWidget;
    private ButtonsLibrary.TextButton repairButton;
    /**
     * Reset from PlayerController.MAX_SHIP_LVL on every populatePage call. Before the first call
     * it is 0, so next() does nothing until build has run.
     */
    int maxPages;

    private ShipViewWidget shipViewWidget;
    private CapacityUsageWidget capacityUsageWidget;
    private WidgetsLibrary.FromToStatsWithNameWidget substanceVelocityTransitionWidget;
    private WidgetsLibrary.FromToStatsWithNameWidget sizeTransitionWidget;
    private Table rightPanel;

    /**
     * Built in the constructor. createSwipe attaches it to the dialog as the first step of
     * initWidgets.
     */
    private final ActorGestureListener swipeListener;
    /**
     * Kept as fields so initWidgets can clear and refill them, and so animateIn can animate
     * bottomTable as a whole.
     */
    Table topTable = new Table();
    Table bottomTable = new Table();

    public ShipUpgradeScreen () {
        // Registration happens before initWidgets builds any widget. For that reason the capacity
        // handlers check capacityUsageWidget for null.
        Sandship.API().Events().registerEventListener(this);

        swipeListener = new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                super.fling(event, velocityX, velocityY, button);
                // only horizontal flings switch pages
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    // A positive X velocity means the finger moved right, which goes back one
                    // level. A negative one goes forward. For example, velocityX -800 with
                    // velocityY 200 counts as horizontal and ends in next().
                    if (velocityX > 0) {
                        swipeRight();
                    } else {
                        swipeLeft();
                    }
                }
            }
        };


        initWidgets();

    }

    public UpgradePanel getUpgradePanel() {
        return upgradePanel;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.SHIP_NAME);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
    }

    /**
     * Puts the view back on the player's real ship level. build and upgradeShip both call it
     * before they redraw.
     */
    private void initPageIndex() {
        currentPage = Sandship.API().Player().getShipLevelForUI();
    }

    /**
     * topTable and bottomTable are laid out as rows of content. shipViewSlot, levelLabel and
     * rightPanel are added with addActor, so they float over that layout instead of taking cells.
     * levelLabel and rightPanel get their positions later, in setWidgetsPositions.
     */
    private void initWidgets() {
        this.createSwipe();

        content.pad(15f).padBottom(0);
        content.top().left();

        {
            content.clear();

            topTable.clear();
            topTable.left().top();
            topTable.defaults().space(10f);

            {
                capacityUsageWidget = new CapacityUsageWidget();
                topTable.add(capacityUsageWidget).padTop(68f).right();

                {
                    statsWidget = new ShipStats();

                }
                topTable.row();
                topTable.add(statsWidget).right().padTop(5f);
            }

            bottomTable.clear();

            upgradePanel = new UpgradePanel();

            Table upgradePanelHolder = new Table();
            upgradePanelHolder.add(upgradePanel).growY();

            // Whether the player can upgrade is checked at click time, not when the page is drawn.
            // If the upgrade is not affordable, the dialog receives the cost's coin amount and the
            // full Cost.
            upgradePanel.setUpgradeListener(new Runnable() {
                @Override
                public void run() {
                    if(Sandship.API().Player().canUpgradeShip())  {
                        upgradeShip();
                    } else {
                        Cost shipUpgradeCost = Sandship.API().Player().getShipUpgradeCost();
                        Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(shipUpgradeCost.getAmountOfCoins(), shipUpgradeCost);
                    }
                }
            });

            {
                levelNavigationWidget = new LevelNavigationWidget();

                levelNavigationWidget.setBackListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        previous();
                    }
                });

                levelNavigationWidget.setForwardListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        next();
                    }
                });

                // stack draws the navigation arrows and the upgrade panel in the same cell, one on
                // top of the other, both spanning the full width.
                bottomTable.stack(levelNavigationWidget, upgradePanelHolder).growX();
            }

            {
                // shipViewSlot fills the whole content area, and the bottom padding of 150 raises
                // the ship above the bottom row.
                shipViewWidget = new ShipViewWidget();
                Table shipViewSlot = new Table();
                shipViewSlot.setFillParent(true);
                shipViewSlot.add(shipViewWidget).growX().padBottom(150);

                content.addActor(shipViewSlot);
            }

            content.add(topTable).grow();
            content.row();
            content.add(bottomTable).growX();
        }

        {
            // The level parameter starts at 0. populatePage writes the shown level into it through
            // updateParamObject.
            levelLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.LEVEL, 0);
            levelLabel.toUpperCase();
            levelLabel.setAlignment(Align.center);
            content.addActor(levelLabel);
        }

        substanceVelocityTransitionWidget = WidgetsLibrary.FromToStatsWithNameWidget.SHIP_UPGRADE_SUBSTANCE_VELOCITY();
        sizeTransitionWidget = WidgetsLibrary.FromToStatsWithNameWidget.SHIP_UPGRADE_SIZE();


        rightPanel = new Table();

        rightPanel.add(substanceVelocityTransitionWidget).padTop(50).left().growX().row();
        rightPanel.add(sizeTransitionWidget).padTop(100).left().growX().row();


        content.addActor(rightPanel);

    }


    /**
     * After the upgrade the page jumps to the player's new level and redraws without the intro
     * animation. Being inside the ship switches the game state to OUTSIDE. Any other state is left
     * as it is.
     */
    private void upgradeShip () {
        Sandship.API().Player().upgradeShip();
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.SHIP_UPGRADE);

        initPageIndex();
        populatePage(false);

        GameState gameState = Sandship.API().Game().getGameState();
        if (gameState == GameState.INSIDE) {
            Sandship.API().Game().setGameState(GameState.OUTSIDE);
        }
    }

    /**
     * calculateSizes runs before the ship size and zoom are set to zero. populatePage then sets
     * the old ship size, so each opening starts from an empty ship. Widgets are positioned last,
     * once their content is filled.
     */
    @Override
    protected void build() {
        shipViewWidget.calculateSizes();
        shipViewWidget.setShipSize(0, 0, true);
        shipViewWidget.setShipCameraZoom(0f);

        initPageIndex();

        populatePage(true);

        setWidgetsPositions();
    }

    private void setWidgetsPositions () {
        // The usable width leaves out the left panel menu, so the positions below are measured
        // inside the area to the right of that menu.
        float width = Sandship.API().UIController().UserInterface().getStage().getWidth() - Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().getWidth();
        float height = Sandship.API().UIController().UserInterface().getStage().getHeight();

        // The Y value works out to height minus 130. On a 1080-high stage that is 950.
        levelLabel.setPosition(width / 2, height - 410 + 280);
        // Puts the panel's top edge at the stage top and its left edge 220 units from the right of
        // the usable area.
        rightPanel.setPosition(width - 220, height - rightPanel.getPrefHeight());
    }


    /**
     * The damage overlay is hidden first. If the shown level has no cost map entry, the method
     * returns right after that, and the widgets keep whatever the previous page set.
     */
    private void populatePage (boolean initial) {
        hideDamageOnShipPart();

        GlobalGameSettings globalGameSettings = Sandship.API().Config().getGlobalGameSettings();

        // data describes the shown level and upgradeCost describes the level above it. upgradeCost
        // is only read when the page is below maxPages.
        ShipUpgradeCost data = globalGameSettings.getShipUpgradeCostMap().get(Integer.valueOf(currentPage));
        ShipUpgradeCost upgradeCost = globalGameSettings.getShipUpgradeCostMap().get(Integer.valueOf(currentPage + 1));

        maxPages = PlayerController.MAX_SHIP_LVL;

        if (data == null) {
            return;
        }

        int shipSubstanceSynthRate = data.getSynthRate();

        // The old size comes from index currentPage minus 1 and the new size from currentPage. On
        // page 3, for example, the sizes for indexes 2 and 3 are compared, and the preview shows
        // the first one.
        Size mySize = ShipSizeCalculator.getShipSizeForLevel(currentPage - 1);
        Size toSize = ShipSizeCalculator.getShipSizeForLevel(currentPage);


        int oldShipWidth = (int) mySize.getWidth();
        int oldShipHeight = (int) mySize.getHeight();
        int newShipWidth = (int) toSize.getWidth();
        int newShipHeight = (int) toSize.getHeight();


        this.shipViewWidget.setShipSize(oldShipWidth, oldShipHeight, false);

        // On the last level there is nothing to buy, so the panel is hidden and both transition
        // widgets show the same value on each side.
        if (currentPage == maxPages) {
            upgradePanel.hide();
            // show final
            this.substanceVelocityTransitionWidget.setSimpleStats(shipSubstanceSynthRate, shipSubstanceSynthRate);
            this.sizeTransitionWidget.setSizeStats(oldShipWidth, oldShipHeight, oldShipWidth, oldShipHeight);
        } else {
            CostWithExperience cost = upgradeCost.getCost();

            upgradePanel.setData(currentPage, cost);

            int upgradeSubstanceSynthRate = upgradeCost.getSynthRate();

            this.substanceVelocityTransitionWidget.setSimpleStats(shipSubstanceSynthRate, upgradeSubstanceSynthRate);
            this.sizeTransitionWidget.setSizeStats(oldShipWidth, oldShipHeight, newShipWidth, newShipHeight);

        }


        int shipCap = Sandship.API().Player().getSubstanceCap();
        int shipSubstance = Sandship.API().Player().getSubstance(WarehouseType.TEMPORARY);
        float substanceInputVelocity = Sandship.API().Ship().getTotalThroughput().getSumInputResourceVelocity(ComponentIDLibrary.EngineComponents.SUBSTANCE);
        float substanceSynthVelocity = Sandship.API().Ship().getShip().modelComponent.getShipNetwork().getShipSimulationModel().getResourceTotalVelocity().get(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0f);


        {
            this.capacityUsageWidget.setMaxCapacity(shipCap);
            this.capacityUsageWidget.setCapacity(shipSubstance);
            // This is the input velocity divided by the shown level's synth rate. An input of 5
            // against a rate of 20 gives 0.25. A rate of 0 gives float Infinity or NaN; no
            // exception is thrown.
            this.capacityUsageWidget.setUsagePercent(substanceInputVelocity / (float) shipSubstanceSynthRate);
            // The usage speed depends on the fill state. With a full store it is the synth rate
            // minus the input, so 20 minus 5 gives 15. Otherwise it is the simulated total
            // substance velocity.
            if (shipSubstance == shipCap) {
                // it is fully in
                this.capacityUsageWidget.setUsageSpeed((float) shipSubstanceSynthRate -substanceInputVelocity);
            } else {
                this.capacityUsageWidget.setUsageSpeed(substanceSynthVelocity);
            }
        }

        {
            statsWidget.setDistance(new ShipStats.ShipStateDistanceData(1000));
        }

        // The navigation widget gets the shown level, the player's level and the maximum, which
        // are the bounds that next() and previous() enforce.
        levelNavigationWidget.setCurrentLevel(currentPage, Sandship.API().Player().getShipLevelForUI(), maxPages);
        levelLabel.updateParamObject(currentPage, 0);

        animateIn(initial);

        // The parked restriction is applied after setData and animateIn, so it is the last change
        // made to the upgrade panel.
        if (Sandship.API().Player().getCampProvider().isInCamp()) {
            upgradePanel.showUpgradeShipParkedRestriction();
        }

        // Repair information is shown only on the player's own level, and the repair button uses
        // the quest of the first damage entry. On the initial draw the damage overlay is left to
        // the end of the intro animation.
        if (currentPage == Sandship.API().Player().getShipLevelForUI()) {
            Array<UserGameDataPacket.ShipDamageStateData> shipDamageStateData = Sandship.API().Ship().getShipStatesData().getShipDamageStateData();

            if (shipDamageStateData.size > 0) {
                showRepairButton(shipDamageStateData.first().getQuestID());
            }

            if (!initial) {
                checkToShowShipDamageState();
            }
        } else {
            hideDamageOnShipPart();
        }
    }

    private void createSwipe () {
        this.addListener(swipeListener);
    }

    /**
     * Goes forward one level while below maxPages, redrawing without the intro animation.
     */
    private void next () {
        if (currentPage < maxPages) {
            currentPage++;
            populatePage(false);
        }
    }

    /**
     * Goes back one level, but never below the player's ship level. Landing on page 1 replays the
     * full intro animation, because populatePage then receives true.
     */
    private void previous () {
        if (currentPage > Sandship.API().Player().getShipLevelForUI()) {
            currentPage--;
            populatePage(currentPage == 1);
        }
    }

    private void swipeLeft () {
        next();
    }

    private void swipeRight () {
        previous();
    }

    /**
     * The initial animation has several steps. bottomTable turns invisible at once, waits 0.1 s,
     * drops 300 units in 0.1 s, then rises 300 units over 0.4 s while fading in over 0.2 s. The
     * net move is zero. The damage overlay appears only after all that, about 0.6 s in. A
     * non-initial draw only animates the upgrade panel.
     */
    private void animateIn(boolean initial) {
        if(initial) {
            shipViewWidget.animate();
            statsWidget.animate();

            // Clearing the actions first stops an earlier sequence from stacking its moveBy
            // offsets on top of the new one.
            bottomTable.clearActions();
            bottomTable.addAction(Actions.sequence(
                    Actions.fadeOut(0),
                    Actions.delay(0.1f),
                    Actions.moveBy(0, -300, 0.1f, Interpolation.circle),
                    Actions.parallel(
                            Actions.moveBy(0, 300, 0.4f, Interpolation.circle),
                            Actions.fadeIn(0.2f)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            checkToShowShipDamageState();
                        }
                    })
            ));
        } else {
            upgradePanel.animate();
        }
    }


    /**
     * The active part indexes of every damage entry are merged into one Tags set and shown
     * together. With no entries nothing is called, and any overlay already shown stays as it is.
     */
    public void checkToShowShipDamageState () {
        Array<UserGameDataPacket.ShipDamageStateData> shipDamageStateData = Sandship.API().Ship().getShipStatesData().getShipDamageStateData();
        if (shipDamageStateData.size > 0) {
            Tags tags = new Tags();
            for (UserGameDataPacket.ShipDamageStateData stateData: shipDamageStateData) {
                int[] activeIndexes = stateData.getShipPartTag().getActiveIndexes();
                for (int index: activeIndexes) {
                    tags.addTag(index);
                }
            }
            showDamageOnShipPart(tags);
        }
    }

    /**
     * The repair button appears only while the damage entry's quest is active.
     */
    private void showRepairButton (ComponentID questID) {
        boolean isQuestActive = Sandship.API().Player().getQuestProvider().isQuestActive(questID);
        if (isQuestActive) {
            upgradePanel.showRepairButton(questID);
        }
    }

    public void showDamageOnShipPart(Tags tags) {
        shipViewWidget.showRepair(tags);
    }

    public void hideDamageOnShipPart() {
        shipViewWidget.hideRepair();
    }

    /**
     * Only the first damage entry that matches the started quest is handled.
     */
    @EventHandler
    public void onQuestStarted (QuestStartedEvent event) {
        for (UserGameDataPacket.ShipDamageStateData data: Sandship.API().Ship().getShipStatesData().getShipDamageStateData()) {
            if (data.getQuestID().equals(event.getQuestID())) {
                showRepairButton(data.getQuestID());
                break;
            }
        }
    }

    /**
     * Experience changes without a level-up are ignored. A level-up refreshes the notification
     * state first and then redraws the page.
     */
    @EventHandler
    public void onLevelUp (ExperienceChangeEvent event) {
        if (event.isLevelup()) {
            validateUpgradeState();

            populatePage(false);
        }
    }

    /**
     * Only substance changes update the capacity widget, and they use the event's values. Every
     * material change revalidates the notification. Only PERMANENT warehouse changes redraw the
     * whole page.
     */
    @EventHandler
    public void onMaterialChangeEvent (MaterialChangeEvent event) {
        if (capacityUsageWidget != null) {
            if (event.getMaterialId().equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) {
                capacityUsageWidget.setMaxCapacity(event.getCap());
                capacityUsageWidget.setCapacity(event.getAmount());
            }
        }

        validateUpgradeState();

        if (event.getWarehouseType().equals(WarehouseType.PERMANENT)) {
            populatePage(false);
        }
    }

    /**
     * Capacity takes the synced values from the event, while crew and status are read back from
     * the ship controller.
     */
    @EventHandler
    public void onSynchronizeFromRemote (PlayerDataSyncEvent event) {
        if (capacityUsageWidget != null) {
            capacityUsageWidget.setMaxCapacity(event.getSubstanceCap());
            capacityUsageWidget.setCapacity(event.getSubstance());
        }

        ShipController.ShipStates shipStatesData = Sandship.API().Ship().getShipStatesData();

        statsWidget.setCrew(shipStatesData.getCrewStatuses());
        statsWidget.setStatus(shipStatesData.getShipStatuses());
    }

    @EventHandler
    public void onShipStatsChangedEvent (ShipStatsChangedEvent event) {
        ShipController.ShipStates shipStatesData = Sandship.API().Ship().getShipStatesData();
        statsWidget.setCrew(shipStatesData.getCrewStatuses());
        statsWidget.setStatus(shipStatesData.getShipStatuses());
    }

    /**
     * The filter lets only substance cap increases reach this handler.
     */
    @EventHandler(filter = CapIncreaseEvent.SubstanceFilter.class)
    public void onSubstanceCapChange(CapIncreaseEvent event) {
        if(capacityUsageWidget != null) {
            capacityUsageWidget.setMaxCapacity(event.getResearchUnlock().getNewCapacity());
        }
    }

    /**
     * Also handles ShipUpgradeEvent, like onShipUpgradeEvent further down. Each handler updates a
     * different thing.
     */
    @EventHandler
    public void onShipUpgrade (ShipUpgradeEvent event) {
        if (capacityUsageWidget != null) {
            capacityUsageWidget.setMaxCapacity(Sandship.API().Player().getSubstanceCap());
        }
    }

    /**
     * Runs at LOW priority. The usage percent here divides by the player's substance per second,
     * not by the shown level's synth rate that populatePage uses.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onThroughputUpdate(BuildingThroughputRemoteUpdateEvent event) {
        if (capacityUsageWidget != null) {

            GlobalGameSettings globalGameSettings = Sandship.API().Config().getGlobalGameSettings();
            ShipUpgradeCost nextData = globalGameSettings.getShipUpgradeCostMap().get(Integer.valueOf(currentPage + 1));

            float substanceInputVelocity = Sandship.API().Ship().getTotalThroughput().getSumInputResourceVelocity(ComponentIDLibrary.EngineComponents.SUBSTANCE);
            float substanceSynthVelocity = Sandship.API().Ship().getShip().modelComponent.getShipNetwork().getShipSimulationModel().getResourceTotalVelocity().get(ComponentIDLibrary.EngineComponents.SUBSTANCE, 0f);

            capacityUsageWidget.setUsageSpeed(substanceSynthVelocity);
            capacityUsageWidget.setUsagePercent(substanceInputVelocity / Sandship.API().Player().getSubstancePerSecond());

        }
    }

    /**
     * Once no further upgrade is possible, every unseen upgrade notification is cleared.
     */
    @EventHandler
    public void onShipUpgradeEvent (ShipUpgradeEvent event) {
        if (!Sandship.API().Player().canUpgradeShip()) {
            NotificationAttachmentImplementations.shipUpgradeChangesParent.markAllSeen();
        }
    }

    /**
     * The notification is only added when an upgrade is possible and the ship is not in camp, the
     * same rule that onGameStart applies.
     */
    @EventHandler
    public void onShipReadyToUpgradeEvent (ShipReadyToUpgradeEvent event) {
        if (Sandship.API().Player().canUpgradeShip() && !Sandship.API().Player().getCampProvider().isInCamp()) {
            NotificationAttachmentImplementations.shipUpgradeChangesParent.addDependency(new NotificationAttachmentImplementations.ShipUpgradeDependency());
        }
    }

    @EventHandler
    public void onGameStart (GameStartEvent event) {
        if (Sandship.API().Player().canUpgradeShip() && !Sandship.API().Player().getCampProvider().isInCamp()) {
            NotificationAttachmentImplementations.shipUpgradeChangesParent.addDependency(new NotificationAttachmentImplementations.ShipUpgradeDependency());
        } else {
            NotificationAttachmentImplementations.shipUpgradeChangesParent.markAllSeen();
        }
    }

    /**
     * Only clears the notification. Adding it back is left to onShipReadyToUpgradeEvent and
     * onGameStart.
     */
    private void validateUpgradeState() {
        if (!Sandship.API().Player().canUpgradeShip() && NotificationAttachmentImplementations.shipUpgradeChangesParent.getNumberUnseen() > 0) {
            NotificationAttachmentImplementations.shipUpgradeChangesParent.markAllSeen();
        }
    }

    /**
     * The repair overlay is hidden before the dialog's own hide sequence begins.
     */
    @Override
    public void beginHide() {
        shipViewWidget.hideRepair();

        super.beginHide();
    }
}

/*
 * Builds and plays the level-up screen: a Spine intro animation carries the "Level Up" label and
 * the level badge through skeleton slot attachments, and its named events drive the reveal of a
 * horizontal, scrollable row of reward panels. show() resets state and calls gatherLevelUpData,
 * which gathers research unlocks, a ship upgrade, a contract slot, a building unlock and resource
 * rewards into panels that start hidden. The "beam-start" event calls moveToCenter, which slides
 * the scroll pane to the panel at the shared index; play then flips that panel open. Each panel's
 * completion callback either recenters for the next panel or calls finishAnimation, which shows
 * the OK label and sets allowClick. giveCoins runs separately, flying a coin icon to the HUD coin
 * bar before crediting coins and level resources.
 */
package com.dralevia.sandship.game.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.ResourceProgressLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.contracts.ContractScreenPanel;
import com.dralevia.sandship.game.ui.refactored.util.TableWithPrefSize;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.InkMaterial;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.BuildingUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.DeviceUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.RecipeUnlock;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.config.AbstractRemoteConfig;
import com.dralevia.sandship.runtime.enums.PayloadSource;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.SlotAttachmentActor;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.color.InkColour;
import com.dralevia.sandship.runtime.utilities.exp.LevelUpRewardUtil;
import lombok.Data;

/**
 * Table holding the intro skeleton and the scroll pane as free actors, plus one layout cell that
 * keeps the OK label at the bottom.
 */
public class LevelUpWidgetGroup extends Table {
    /**
     * Reference resolution for scaling the skeleton in show(); on a 1280x720 stage both scale
     * factors come to about 0.667.
     */
    private static final float ANIMATION_BASE_WIDTH = 1920;
    private static final float ANIMATION_BASE_HEIGHT = 1080;
    /**
     * Panels in reveal order, rebuilt on each show(): research first, then ship upgrade, contract
     * slot, building, then one panel per resource.
     */
    private final Array<AbstractContainer> containers = new Array<>();
    /**
     * Position of the next panel to reveal; play() reads it and then increments it, and
     * animateContainer compares it to containers.size to choose between continuing and finishing.
     */
    private int index = 0;
    /**
     * One panel per reward category, reused across show() calls, so setData must overwrite
     * whatever the previous level left in it; resource panels bypass this cache.
     */
    private final ObjectMap<Class, AbstractContainer> containerCache = new ObjectMap<>();
    private final InternationalString levelString = new InternationalString(I18NKeys.LEVEL);
    private final InternationalString newResearchesString = new InternationalString(I18NKeys.NEW_RESEARCHES);
    private final InternationalString sandshipUpgradeString = new InternationalString(I18NKeys.SANDSHIP_UPGRADE_IN_LEVEL_UP);
    private final InternationalString contractSlotString = new InternationalString(I18NKeys.NEW_CONTRACT_SLOT);
    private final InternationalString textValueString = new InternationalString(I18NKeys.TEXT_VALUE);
    private final WidgetsLibrary.LevelIndicatorWidget levelBadge;
    /**
     * Same widget as the badge but with its number hidden, attached to the highlight slot as a
     * glow overlay.
     */
    private final WidgetsLibrary.LevelIndicatorWidget levelGlow;
    private final InternationalLabel levelUpLabel;
    private final SkeletonActor introSkeleton;
    private final HorizontalGroup containersGroup;
    private final ScrollPane scrollPane;
    private final InternationalLabel okLabel;
    /**
     * Player level read in gatherLevelUpData; the glow event moves the badge to level + 1.
     */
    private int level;

    /**
     * Cleared at the start of show() and set only in finishAnimation's final step.
     */
    private boolean allowClick;
    /**
     * Stage position of the HUD coin bar, used as the flying coin's destination.
     */
    private Vector2 coinProgressBarPosition;

    public LevelUpWidgetGroup() {
        levelBadge = WidgetsLibrary.LevelIndicatorWidget.MAKE();
        levelBadge.setFontColor(Palette.MainUIColour.WHITE);
        levelGlow = WidgetsLibrary.LevelIndicatorWidget.MAKE();
        levelGlow.hideLevel();
        levelUpLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_80_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.LEVEL_UP);

        introSkeleton = new SkeletonActor(UICatalogue.Regions.Animation.LEVEL_UP_SKELETON);
        introSkeleton.setOffsettingEnabled(false); // setting offsetting to false for level UP animation
        // Reacts to named events of the "level-up" animation; each slot attachment is built once
        // and binds an actor to a skeleton slot so that the actor follows the slot.
        introSkeleton.getState().addListener(new AnimationState.AnimationStateAdapter() {
            private final SlotAttachmentActor levelUpSlotAttachment = new SlotAttachmentActor(introSkeleton.getSkeleton().findSlot("level-up"), levelUpLabel);
            private final SlotAttachmentActor levelBadgeSlotAttachment = new SlotAttachmentActor(introSkeleton.getSkeleton().findSlot("level-badge"), levelBadge);
            private final SlotAttachmentActor levelGlowSlotAttachment = new SlotAttachmentActor(introSkeleton.getSkeleton().findSlot("level-badge-highlight"), levelGlow);

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                // Events are matched by name; any other event name is ignored.
                if (event.getData().getName().equals("lines-start")) {
                    // start "Level Up !" text animation
                    addActor(levelUpSlotAttachment);
                    Sandship.API().Audio().postGlobalEvent(1743568071);
                } else if (event.getData().getName().equals("lines-end")) {
                    // finished Level Up animation, addActor level badge with old level
                    addActor(levelBadgeSlotAttachment);
                } else if (event.getData().getName().equals("glow-start")) {
                    // Level Up animation is playing glow effect to highlight new level
                    levelBadge.setLevel(level + 1);
                    addActor(levelGlowSlotAttachment);
                    Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.LEVELUP_NUM_CHANGE);
                }  else if (event.getData().getName().equals("beam-start")) {
                    // Starts the panel sequence with index 0, or goes straight to finishAnimation
                    // when there are no panels.
                    moveToCenter();
                }
            }
        });

        containersGroup = new HorizontalGroup();
        // The 30 px gap matches the 30 added per panel in show()'s width sum.
        containersGroup.space(30f);

        scrollPane = new ScrollPane(containersGroup);
        // Scrolls horizontally only.
        scrollPane.setScrollingDisabled(false, true);

        // Added with addActor rather than add, so the table layout ignores both actors and show()
        // positions them by hand.
        addActor(introSkeleton);
        addActor(scrollPane);

        okLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.DIALOG_OK);

        // expandY with bottom pushes the OK label to the table's bottom edge.
        add(okLabel).expandY().bottom().padBottom(30f);
    }

    public int getLevel() {
        return level;
    }

    public boolean isAllowClick() {
        return allowClick;
    }

    /**
     * Order matters: state is reset before gatherLevelUpData because that method appends to
     * containers and containersGroup, and layout runs before the width sum so the preferred widths
     * are valid.
     */
    public void show() {
        allowClick = false;
        containersGroup.clear();
        containers.clear();
        index = 0;

        gatherLevelUpData();

        okLabel.setVisible(false);

        // The group's preferred height reflects the panels just added.
        scrollPane.setHeight(containersGroup.getPrefHeight());

        Stage stage = Sandship.API().UIController().UserInterface().getStage();
        // Centres the pane vertically, then drops it by 100; with a stage height of 1080 and a
        // pane height of 566 this gives 540 - 283 - 100 = 157.
        scrollPane.setY(stage.getHeight() / 2 - scrollPane.getHeight() / 2 - 100);
        scrollPane.setX(0);
        introSkeleton.setScale(stage.getWidth() / ANIMATION_BASE_WIDTH, stage.getHeight() / ANIMATION_BASE_HEIGHT);
        // Resets to the setup pose and restarts the "level-up" animation, so each show replays
        // from the start and fires its events again.
        introSkeleton.getSkeleton().setToSetupPose();
        introSkeleton.setX(stage.getWidth() / 2f);
        introSkeleton.getSkeletonView().setAnimation("level-up", false, false);

        validate();
        layout();

        // Sums each panel's preferred width plus the 30 gap, the last panel included; a research
        // panel with three entries (960) and two single panels (400 each) give 960 + 30 + 400 + 30
        // + 400 + 30 = 1850.
        float totalWidth = 0;
        for (AbstractContainer c : containers) {
            totalWidth += c.getPrefWidth() + 30;
        }

        scrollPane.setWidth(totalWidth);
    }

    /**
     * Creates a panel lazily on the first request for a type: Research gets the multi-entry panel
     * and every other type gets a single-entry panel.
     */
    private AbstractContainer getContainerByType(Class type) {
        if (!containerCache.containsKey(type)) {
            AbstractContainer abstractContainer = type == Research.class ? AbstractContainer.MAKE_WIDE() : AbstractContainer.MAKE();

            containerCache.put(type, abstractContainer);
        }

        return containerCache.get(type);
    }

    /**
     * Each block below adds at most one panel, except the resource block, and the order of the
     * blocks sets the order of the panels.
     */
    private void gatherLevelUpData() {
        level = Sandship.API().Player().getLevel();
        levelBadge.setLevel(level);

        ObjectIntMap<ComponentID> resourcesForLevel = new ObjectIntMap<>();
        LevelUpRewardUtil.getResourcesForLevel(level, resourcesForLevel);

        // Building unlocks from the researches below are appended to this array, so the building
        // block sees both sources.
        Array<ComponentID> unlockedBuildingsForLevel = Sandship.API().Player().getUnlockedBuildingsForLevel(level);

        Array<Research> researchForLevel = Sandship.API().Player().getResearchProvider().getResearchesForLevel(level);

        {
            // Three passes over the same researches group the entries: devices first, then recipe
            // outputs, then the remaining unlock kinds. Building unlocks go to the building panel
            // instead.
            Array<LevelUpUnlockData> data = new Array<>();

            for (Research research : researchForLevel) {
                Array<ResearchUnlock> unlocks = research.getUnlocks();
                for (ResearchUnlock unlock : unlocks) {
                    if (unlock instanceof BuildingUnlock) {
                        BuildingUnlock buildingUnlock = (BuildingUnlock) unlock;
                        ComponentID buildingId = buildingUnlock.buildingId;
                        unlockedBuildingsForLevel.add(buildingId);

                    } else if (unlock instanceof DeviceUnlock) {
                        LevelUpUnlockData d = new LevelUpUnlockData();
                        // A null title leaves the entry's name unset.
                        InternationalString name = ItemsLibrary.getResearchTitle(unlock);
                        if (name != null) {
                            d.setName(name);
                        }
                        d.setIcon(BaseComponentProvider.obtainBackground(unlock.uiIcon));
                        data.add(d);
                    }
                }
            }

            for (Research research : researchForLevel) {
                Array<ResearchUnlock> unlocks = research.getUnlocks();
                for (ResearchUnlock unlock : unlocks) {
                    if (unlock instanceof BuildingUnlock) continue;
                    if (unlock instanceof DeviceUnlock) continue;
                    // A recipe unlock expands into one entry per output item of the recipe.
                    if (unlock instanceof RecipeUnlock) {
                        RecipeUnlock recipeUnlock = (RecipeUnlock) unlock;

                        Array<CompositeMaterialRequirement> outputItems = Sandship.API().Components().Recipes().getOutputItems(recipeUnlock.getRecipeId());
                        for (CompositeMaterialRequirement outputItem : outputItems) {
                            LevelUpUnlockData d = new LevelUpUnlockData();


                            InternationalString name;
                            ComponentID id = outputItem.material;
                            EngineComponent component = Sandship.API().Components().engineReference(id);
                            // Ink materials that carry metadata are named by their ink colour id;
                            // any other output is cast to MaterialModel for its display name.
                            if(component.modelComponent instanceof InkMaterial && outputItem.material.getMetaData() != null) {
                                InkMetaData inkMetaData = (InkMetaData)outputItem.material.getMetaData();
                                name = InkColour.getStringForId(inkMetaData.getId());
                            } else {
                                MaterialModel materialModel = (MaterialModel) component.getModelComponent();
                                name = materialModel.getDisplayName();
                            }
                            if (name != null) {
                                d.setName(name);
                            }
                            d.setIcon(Sandship.API().UIResources().getDrawableForComponentID(outputItem.material, Sandship.API().Components(), false));
                            data.add(d);
                        }
                    }
                }
            }

            // Catches every unlock kind not handled by the first two passes.
            for (Research research : researchForLevel) {
                Array<ResearchUnlock> unlocks = research.getUnlocks();
                for (ResearchUnlock unlock : unlocks) {
                    if (unlock instanceof BuildingUnlock) continue;
                    if (unlock instanceof DeviceUnlock) continue;
                    if (unlock instanceof RecipeUnlock) continue;

                    LevelUpUnlockData d = new LevelUpUnlockData();
                    InternationalString name = ItemsLibrary.getResearchTitle(unlock);
                    if (name != null) {
                        d.setName(name);
                    }
                    d.setIcon(BaseComponentProvider.obtainBackground(unlock.uiIcon));
                    data.add(d);
                }
            }


            // The research panel appears only when at least one entry was gathered.
            if (data.size > 0) {
                AbstractContainer researchContainer = getContainerByType(Research.class);
                researchContainer.setData(data);
                researchContainer.setNameText(newResearchesString);
                containers.add(researchContainer);
            }
        }

        {
            GlobalGameSettings globalGameSettings = Sandship.API().Config().globalGameSettings;

            ObjectMap<Integer, ShipUpgradeCost> shipUpgradeCostMap = globalGameSettings.getShipUpgradeCostMap();
            ShipUpgradeCost shipUpgradeCost = null;
            // Takes the first upgrade whose required level equals the current level; ObjectMap
            // iteration order is unspecified, so if several match, the map order picks one.
            for (ObjectMap.Entry<Integer, ShipUpgradeCost> entry : shipUpgradeCostMap) {
                if (entry.value.getCost().getLevelRequired() == level) {
                    shipUpgradeCost = entry.value;
                    break;
                }
            }

            if (shipUpgradeCost != null) {
                LevelUpUnlockData levelUpUnlockData = new LevelUpUnlockData();
                levelUpUnlockData.setName(sandshipUpgradeString);
                levelUpUnlockData.setIcon(
                        BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_SANDSHIP,
                                Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLUE));
                levelUpUnlockData.setText(levelString);
                // The upgrade's level is shown through levelString as parameter 0 of the text
                // label.
                levelUpUnlockData.setData(shipUpgradeCost.getLevel());

                AbstractContainer shipUpgradeConatiner = getContainerByType(PlayerActions.ShipUpgrade.class);
                shipUpgradeConatiner.setData(levelUpUnlockData);
                containers.add(shipUpgradeConatiner);
            }
        }

        {
            GlobalGameSettings globalGameSettings = Sandship.API().Config().globalGameSettings;

            ObjectMap<Integer, Integer> contractSlotUnlock = globalGameSettings.getContractSlotUnlock();
            Array<Integer> slotsIds = new Array<>();
            for (ObjectMap.Entry<Integer, Integer> entry : contractSlotUnlock) {
                // Collects the slots whose unlock level equals level + 1.
                if (level + 1 == entry.value) {
                    // we have a new slot
                    Integer slotId = entry.key;
                    slotsIds.add(slotId);
                }
            }

            if(slotsIds.size > 0) {
                LevelUpUnlockData levelUpUnlockData = new LevelUpUnlockData();
                levelUpUnlockData.setName(contractSlotString);
                levelUpUnlockData.setIcon(
                        BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_CONTRACTS,
                                Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLUE));

                // Only the first matching slot's name is shown, even when several slots match.
                InternationalString slotString = ContractScreenPanel.getSlotNames().get(slotsIds.first());
                levelUpUnlockData.setText(slotString);

                AbstractContainer contractSlotContainer = getContainerByType(ContractModel.class);
                contractSlotContainer.setData(levelUpUnlockData);
                containers.add(contractSlotContainer);
            }
        }

        {
            if (unlockedBuildingsForLevel.size > 0) {
                // Only the first building, from the player list or from research, gets a panel.
                ComponentID firstID = unlockedBuildingsForLevel.first();

                EngineComponent component = Sandship.API().Components().engineReference(firstID);
                BuildingModel model = (BuildingModel) component.modelComponent;

                LevelUpUnlockData d = new LevelUpUnlockData();
                d.setName(model.displayName);
                d.setIcon(BaseComponentProvider.obtainBackground(model.uiIcon));

                AbstractContainer con = getContainerByType(BuildingModel.class);
                con.setData(d);
                containers.add(con);
            }
        }

        {
            // Each resource gets a fresh, uncached panel, flagged as a reward so its title shows
            // the reward label.
            if (resourcesForLevel.size > 0) {
                for (ObjectIntMap.Entry<ComponentID> entry : resourcesForLevel) {
                    ComponentID id = entry.key;
                    int amount = entry.value;

                    EngineComponent component = Sandship.API().Components().engineReference(id);
                    MaterialModel materialModel = (MaterialModel) component.getModelComponent();

                    LevelUpUnlockData d = new LevelUpUnlockData();
                    d.setName(materialModel.getDisplayName());
                    d.setText(textValueString);
                    d.setData(amount);
                    d.setReward(true);
                    d.setIcon(Sandship.API().UIResources().getDrawableForComponentID(id, Sandship.API().Components(), false));

                    AbstractContainer con = AbstractContainer.MAKE();
                    con.setData(d);
                    containers.add(con);
                }
            }
        }

        configureForContainers(containers);

    }

    /**
     * Adds every panel hidden; play() makes each one visible in turn.
     */
    public void configureForContainers(Array<AbstractContainer> containers) {
        for (AbstractContainer container : containers) {
            addContainer(container);
        }
    }

    /**
     * Turns on transform and sets scaleX to 0 around the centre so the scale renders, then
     * animateContainer grows it back, giving a flip. index is incremented afterwards, so the
     * completion check sees the next position.
     */
    private void play() {
        containers.get(index).setTransform(true);
        containers.get(index).setOrigin(Align.center);
        containers.get(index).setScaleX(0);
        containers.get(index).setVisible(true);
        animateContainer(containers.get(index));
        index++;
    }

    private void addContainer(AbstractContainer container) {
        container.setVisible(false);
        containersGroup.addActor(container);
    }

    /**
     * Grows the panel back to full scale in 0.2 s, waits 0.1 s, then runs the panel's own show
     * animation, whose completion either recenters for the next panel or ends the sequence.
     */
    private void animateContainer(AbstractContainer container) {
        Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.LEVELUP_PANEL_FLIP);
        container.addAction(Actions.sequence(
                Actions.scaleTo(1f, 1f, 0.2f),
                Actions.delay(0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        container.playShowAnimation(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (index < containers.size) {
                                    // Transform is turned off again only for panels that are not
                                    // last.
                                    container.setTransform(false);
                                    moveToCenter();
                                } else {
                                    finishAnimation();
                                }
                            }
                        }));
                    }
                })));
    }

    /**
     * Centres the pane if it is narrower than this table, otherwise aligns it at 0; for a width of
     * 1920 and a pane of 1850, moveToX is (1920 - 1850) / 2 = 35. The pane is then clamped to the
     * table width so wider rows scroll, and the OK label appears.
     */
    private void finishAnimation() {
        float moveToX = getWidth() < scrollPane.getWidth() ? 0 : (getWidth() - scrollPane.getWidth()) / 2;
        scrollPane.addAction(Actions.sequence(
                Actions.moveTo(moveToX, scrollPane.getY(), 0.2f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollPane.getWidth() > getWidth()) {
                            scrollPane.setWidth(getWidth());
                        }
                        okLabel.addAction(Actions.visible(true));
                        allowClick = true;
                    }
                })));
    }

    /**
     * Slides the pane so that the centre of the panel at index lands at the stage centre, then
     * plays that panel.
     */
    private void moveToCenter() {

        if(containers.size == 0) {
            finishAnimation();
            return;
        }
        // xMove is the stage half-width minus the panel's x minus half its width; with a stage
        // width of 1920 and a panel at x 430 with width 400, 960 - 430 - 200 = 330.
        float xMove = Sandship.API().UIController().UserInterface().getStage().getWidth() / 2 - containers.get(index).getX() - containers.get(index).getPrefWidth() / 2;

        // For the first panel a negative shift is clamped to 0, so the row never starts pushed
        // left.
        if(index == 0) {
            if(xMove < 0) {
                xMove = 0;
            }
        }

        scrollPane.addAction(Actions.sequence(
                Actions.moveTo(xMove, scrollPane.getY(), 0.2f, Interpolation.fade),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                })));

    }

    /**
     * Grants the full coin cap up to the remote-config minimum level; above it grants cap times
     * the remote fraction, truncated and clamped to [0, cap]. A cap of 1000 with a fraction of
     * 0.25 gives 250. A result of zero returns early, and then the level resources are not granted
     * either.
     */
    public void giveCoins() {
        String coinRefundKey = AbstractRemoteConfig.Keys.LEVELUP_REWARD_MIN_LEVEL.getString();
        int refundLevel = (int) Sandship.API().Platform().RemoteConfig().getLong(coinRefundKey);

        int originalCoinAmount = Sandship.API().Player().getCoinsCap();

        int finalRefundAmount = originalCoinAmount;
        if(Sandship.API().Player().getLevel() > refundLevel) {

            String coinRefundPowerKey = AbstractRemoteConfig.Keys.LEVELUP_REWARD_COIN_REFUND_FRACTION.getString();
            double coinRefundPower = Sandship.API().Platform().RemoteConfig().getDouble(coinRefundPowerKey);
            float coinsToGiveFloat = originalCoinAmount * (float) coinRefundPower;
            int coinsToGiveInt = (int) coinsToGiveFloat;
            finalRefundAmount = MathUtils.clamp(coinsToGiveInt, 0, Sandship.API().Player().getCoinsCap());
        }

        if(finalRefundAmount <= 0) {
            return;
        }

        HUD hud = Sandship.API().UIController().UserInterface().getHud();
        ResourceProgressLibrary.ResourceProgressWidget coinsProgressWidget = hud.getTopUIBar().getCoinsProgressWidget();
        // Converts the widget's origin to stage coordinates and copies the result.
        coinProgressBarPosition = coinsProgressWidget.localToStageCoordinates(new Vector2()).cpy();

        Image image = new Image();
        image.setSize(coinsProgressWidget.getIconImage().getImageWidth(), coinsProgressWidget.getIconImage().getHeight());
        image.setPosition(hud.getWidth() / 2f, hud.getHeight() / 2f);
        // A final copy is needed because finalRefundAmount is reassigned and so cannot be captured
        // by the anonymous Runnable.
        final int finalRefundAmount1 = finalRefundAmount;
        image.setDrawable(coinsProgressWidget.getIconImage().getDrawable());
        hud.addActor(image);
        // The first runnable hides the image; the second credits the coins and resources and
        // removes the image from the HUD.
        Sandship.API().UIController().FlyingHouse().moveImageCircularToWithFadeIn(coinProgressBarPosition.x, coinProgressBarPosition.y, image, 100f, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.run(new Runnable() {
            @Override
            public void run() {
                image.setVisible(false);
            }
        }), Actions.run(new Runnable() {
            @Override
            public void run() {
                Sandship.API().Player().addCoins(finalRefundAmount1, WarehouseType.PERMANENT, PayloadSource.LEVEl_UP);

                ObjectIntMap<ComponentID> resourcesForLevel = new ObjectIntMap<>();
                // Resources are recomputed here from the player's current level rather than taken
                // from gatherLevelUpData.
                LevelUpRewardUtil.getResourcesForLevel(Sandship.API().Player().getLevel(), resourcesForLevel);

                for (ObjectIntMap.Entry<ComponentID> entry : resourcesForLevel) {
                    Sandship.API().Player().getWarehouse().putPermMaterial(entry.key, entry.value);
                }

                hud.removeActor(image);
            }
        }));
    }

    /**
     * Panel showing one tile per entry and revealing the tiles one at a time by fading; its own
     * index is separate from the outer group's.
     */
    private static class MultiChildContainer extends AbstractContainer<Array<LevelUpUnlockData>> {
        private int index = 0;
        private final Table internalContentTable = new Table();

        private MultiChildContainer() {
            super();
            internalContentTable.defaults().pad(10f);
            contentTable.add(internalContentTable).grow();
        }

        @Override
        void setData(Array<LevelUpUnlockData> data) {
            titleLabel.setVisible(false);
            nameLabel.setVisible(false);
            // Resets and clears the cells so a reused panel holds only the new entries.
            for (Cell<?> cell : internalContentTable.getCells()) {
                cell.reset();
            }
            internalContentTable.clear();

            for (LevelUpUnlockData datum : data) {
                Actor content = MAKE_CONTENT(datum);
                internalContentTable.add(content).width(280f).grow();
                // Tiles start fully transparent so that playShowAnimation can fade them in.
                content.getColor().a = 0;
            }

            // Preferred width is 320 per entry, so three entries give 960 by 566.
            this.setPrefSize(data.size * 320, 566f);
        }

        @Override
        void playShowAnimation(RunnableAction completeListener) {
            // setData hid the title and name labels; they reappear when the first tile is shown.
            if(index == 0) {
                titleLabel.addAction(Actions.visible(true));
                nameLabel.addAction(Actions.visible(true));
            }

            if(internalContentTable.hasChildren()) {
                final SnapshotArray<Actor> children = internalContentTable.getChildren();
                final Actor child = children.get(index);
                // If the tile's x in its table plus the panel's x reaches the stage width, the
                // panel shifts left by 310 in 0.05 s and retries, repeating until the tile is on
                // screen.
                if(child.getX() + this.getX() >= this.getStage().getWidth()) {
                    addAction(Actions.sequence(Actions.moveBy(-310, 0, 0.05f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            playShowAnimation(completeListener);
                        }
                    })));
                } else {
                    child.addAction(Actions.sequence(Actions.fadeIn(0.30f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            index++;
                            if(index < children.size) {
                                playShowAnimation(completeListener);
                            } else {
                                // index is reset so a reused panel starts over, and the panel
                                // slides back to 0,0 before the caller continues.
                                index = 0;
                                MultiChildContainer.this.addAction(Actions.moveTo(0, 0, 0.15f, Interpolation.fade));
                                completeListener.run();
                            }
                        }
                    })));
                }
            } else {
                // A panel with no tiles completes immediately.
                completeListener.run();
            }
        }


        private static MultiContainerContent MAKE_CONTENT(LevelUpUnlockData datum) {
            return new MultiContainerContent(datum.name, datum.icon, 20f);
        }

        private static class MultiContainerContent extends Table {
            private InternationalLabel nameLabel;
            private Image icon;

            private MultiContainerContent(InternationalString nameText, Drawable drawable, float padding) {
                setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLUE));

                nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, nameText);
                nameLabel.setWrap(true);
                nameLabel.setAlignment(Align.center);
                add(nameLabel).top().pad(10f).growX().padBottom(0f).row();

                icon = new Image(drawable);
                icon.setScaling(Scaling.fit);
                add(icon).grow().pad(padding);
            }
        }
    }

    private static class SingleChildContainer extends AbstractContainer<LevelUpWidgetGroup.LevelUpUnlockData> {
        /**
         * Static cache keyed by the entry name, so every single-entry panel with the same name
         * shares one label instance.
         */
        private static ObjectMap<InternationalString, InternationalLabel> labelCache = new ObjectMap<>();

        private final Image icon;
        private final Cell textLabelCell;

        public SingleChildContainer() {
            super();

            icon = new Image();
            icon.setScaling(Scaling.fit);

            contentTable.add(icon).grow().pad(70f).row();

            // Empty placeholder cell that setData fills with the text label when the entry has
            // text.
            textLabelCell = contentTable.add().padBottom(10f);
        }

        void setData(LevelUpWidgetGroup.LevelUpUnlockData data) {
            setNameText(data.name);
            icon.setDrawable(data.icon);

            // With null text the label cell is left untouched.
            if(data.text != null) {
                InternationalLabel label = getLabel(data.name, data.text);
                textLabelCell.setActor(label);

                // Writes the entry's data, such as the upgrade level or the resource amount, into
                // parameter 0 of the label.
                label.updateParamObject(data.data, 0);
            }

            // Reward entries swap the title cell's actor for the reward label.
            if(data.isReward) {
                titleCell.setActor(rewardLabel);
            }
        }

        private InternationalLabel getLabel(InternationalString key, InternationalString string) {
            if(!labelCache.containsKey(key)) {
                InternationalLabel sampleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, string, "");
                labelCache.put(key, sampleLabel);
            }

            return labelCache.get(key);
        }

    }

    /**
     * Lombok generates the accessors; for the boolean isReward the setter is setReward, which
     * gatherLevelUpData uses, while the panels read the fields directly.
     */
    @Data
    private class LevelUpUnlockData {
        private InternationalString name;
        private InternationalString text;
        private Object data;
        private Drawable icon;

        private boolean isReward;
    }

    /**
     * Base panel layout: a title row, a name row, then contentTable, which grows to fill the rest
     * and which subclasses fill.
     */
    private static abstract class AbstractContainer<T> extends TableWithPrefSize {
        protected final InternationalLabel titleLabel;
        protected final InternationalLabel rewardLabel;
        protected final Cell<InternationalLabel> titleCell;
        protected final InternationalLabel nameLabel;
        protected final Table contentTable;

        private AbstractContainer() {
            setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLUE));

            titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.GREEN, I18NKeys.CONTRACT_AVAILABLE);
            titleLabel.setAlignment(Align.center);
            rewardLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.GREEN, I18NKeys.REWARD);
            rewardLabel.setAlignment(Align.center);

            titleCell = add(titleLabel);
            titleCell.top().padTop(10f).row();

            // The name label formats TEXT_VALUE with one parameter, and setNameText replaces
            // parameter 0.
            nameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, I18NKeys.TEAM_NAME);
            nameLabel.setAlignment(Align.center);
            add(nameLabel).top().row();

            contentTable = new Table();

            add(contentTable).pad(10f).grow();
        }

        void setNameText(InternationalString text) {
            nameLabel.updateParamObject(text, 0);
        }

        /**
         * The default show animation completes at once; MultiChildContainer overrides it with its
         * tile-by-tile fade.
         */
        void playShowAnimation(RunnableAction completeListener) {
            completeListener.run();
        }

        abstract void setData(T data);

        /**
         * Single-entry panel with a fixed preferred size of 400 by 566.
         */
        private static AbstractContainer MAKE() {
            SingleChildContainer singleChildContainer = new SingleChildContainer();
            singleChildContainer.setPrefSize(400, 566f);
            return singleChildContainer;
        }

        private static AbstractContainer MAKE_WIDE() {
            return new MultiChildContainer();
        }
    }
}

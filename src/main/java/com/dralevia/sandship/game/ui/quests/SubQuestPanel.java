/*
 * Builds the quest detail panel, which lists up to three objectives of a QuestModel, shows its
 * reward and lets the player claim it. SubQuestPanel paints the orange background and notch art,
 * then forwards quest data and progress updates into its nested ContentWidget. ContentWidget owns
 * the rows, a map from resource ids to rows, the rewards widget and the collect button. setData
 * must run before the update methods can act, since it fills the rows and the map they look up. A
 * claim runs from the collect button's click through the quest provider, then flies reward icons
 * toward the HUD; any boosters and trophies are granted when the first icon's flight ends.
 */
package com.dralevia.sandship.game.ui.quests;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.HUD;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ItemsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.consumables.ConsumableFlyAnimation;
import com.dralevia.sandship.game.ui.refactored.filters.CollectablesFilter;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.TrophyDeviceModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.properties.Reward;
import com.dralevia.sandship.runtime.events.quest.SubQuestUnCompleteEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

/**
 * Outer shell: its public methods only route calls into contentWidget's rows, and it keeps no
 * quest state of its own.
 */
public class SubQuestPanel extends Table {

    private ContentWidget contentWidget;

    public ContentWidget getContentWidget() {
        return contentWidget;
    }

    public SubQuestPanel() {
        // The squircle background is tinted dark orange at 30% opacity, and the stack below lays
        // the notch art over it.
        setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_ORANGE));
        contentWidget = ContentWidget.CREATE();
        // A Stack draws its children in the order they are added, so the notch table sits behind
        // the content widget and both fill the panel.
        Stack stack = new Stack();
        stack.add(makeNotchTable());
        stack.add(contentWidget);
        add(stack).grow();
    }

    /**
     * The gradient image is 375 tall and grows in width; expandY with bottom() pins it to the
     * table's lower edge and leaves the space above it empty.
     */
    private Table makeNotchTable() {
        Table table = new Table();
        table.add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_GRADIENT_BOTTOM_NOTCH_X, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_ORANGE))).growX().expandY().height(375).bottom();
        return table;
    }

    public void setData(QuestModel data) {
        contentWidget.setData(data);
    }

    /**
     * The map holds only rows that setData registered as resource-progress objectives, keyed by
     * the resource they track (coins for credit objectives), so any other id is ignored.
     */
    public void updateWidgetsAmount(ComponentID componentID) {
        if (contentWidget.subQuestListItemWidgetMap.containsKey(componentID)) {
            ItemsLibrary.SubQuestListItemWidget subQuestListItemWidget = contentWidget.subQuestListItemWidgetMap.get(componentID);
            subQuestListItemWidget.updateAvailableAmount();
        }
    }

    /**
     * Refreshes every row whose sub-quest has the given type; rows without a model, such as rows
     * that never got data, are skipped.
     */
    public void updateAmountOfType(SubQuestTypeEnum sqte) {
        for (ItemsLibrary.SubQuestListItemWidget subQuestRow : contentWidget.subQuestRows) {
            if (subQuestRow.getSubQuestModel() == null) continue;

            if(subQuestRow.getSubQuestModel().getSubQuestTypeEnum() == sqte) {
                subQuestRow.updateAvailableAmount();
            }
        }
    }

    /**
     * Does nothing before the quest is started, because unstarted quests show placeholder rows.
     * Hidden rows are skipped because setData leaves their model from an earlier quest in place.
     */
    public void setSubquestUncomplete(ComponentID subQuestComponentID) {
        if (contentWidget.questModel == null || !contentWidget.questModel.isStarted()) return;
        for (ItemsLibrary.SubQuestListItemWidget w : contentWidget.subQuestRows) {
            if (!w.isVisible()) continue;

            if (w.getSubQuestModel().getComponentID().equals(subQuestComponentID)) {
                w.setUnchecked();
            }
        }
    }

    public static class ContentWidget extends Table {

        /**
         * The quest from the last setData call; it is null until then, which the click handler and
         * updateCollectButton check for.
         */
        private QuestModel questModel;

        /**
         * Fixed at three rows, created once in the constructor and reused for every quest; a quest
         * with more sub-quests shows only its first three.
         */
        private ItemsLibrary.SubQuestListItemWidget[] subQuestRows;

        /**
         * Rebuilt on each setData, from resource id to the row tracking that resource.
         */
        private ObjectMap<ComponentID, ItemsLibrary.SubQuestListItemWidget> subQuestListItemWidgetMap;

        private WidgetsLibrary.RewardsWidget rewardsWidget;

        private Table rewardsTable;

        private ButtonsLibrary.TextButton collectButton;

        /**
         * The reward captured at the moment of a claim, read by animateRewardIcons and bound into
         * the grant listener.
         */
        private Reward questReward;


        /**
         * Stage coordinates of the HUD coin and crystal icons; a zero vector means the position
         * has not been measured yet.
         */
        private Vector2 hudCoinsPosition = new Vector2();
        private Vector2 hudCrystalsPosition = new Vector2();


        private ContentWidget() {
            subQuestRows = new ItemsLibrary.SubQuestListItemWidget[3];
            subQuestListItemWidgetMap = new ObjectMap<>();
            top();

            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.OBJECTIVES);
            label.setAlignment(Align.center);
            add(label).pad(10f, 27f, 12f, 27f).growX();
            row();

            // Every row but the last gets 24 of bottom padding, so three rows are padded 24, 24
            // and 0. Rows start hidden until setData shows them.
            for (int i = 0; i < subQuestRows.length; i++) {
                ItemsLibrary.SubQuestListItemWidget subQuestListItemWidget = ItemsLibrary.SUB_QUEST_LIST_ITEM();
                int pad = 24;
                if(i == subQuestRows.length - 1) pad = 0;
                add(subQuestListItemWidget).padLeft(28f).padRight(28f).padBottom(pad).growX().height(184f);
                subQuestListItemWidget.setVisible(false);
                row();
                subQuestRows[i] = subQuestListItemWidget;
            }

            addRewardsTable();

            row();

            addClaimBtn();
        }

        public ButtonsLibrary.TextButton getCollectButton () {
            return collectButton;
        }

        private void addClaimBtn () {
            collectButton = ButtonsLibrary.TextButton.GREEN(I18NKeys.COLLECT_REWARD);
            collectButton.addListener(new ClickListener() {
                @Override
                public void clicked (InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // check if quest is completed and in claim vs complete state.

                    if(questModel != null && Sandship.API().Player().getQuestProvider().isQuestCompleted(questModel.getComponentID())) {
                        // The claim runs only when the provider reports the quest completed. The
                        // button is hidden first so a second click cannot start another claim. The
                        // reward is stored before claimReward so the animation and the grants use
                        // the reward as it was at the click.
                        collectButton.setVisible(false);
                        questReward = questModel.getReward();

                        Sandship.API().Player().getQuestProvider().processBoosterRewards(questModel);
                        Sandship.API().Player().getQuestProvider().processTrophiesRewards(questModel);


                        animateRewardIcons();

                        // process reward logic
                        Sandship.API().Player().getQuestProvider().claimReward(questModel);
                    } else {
                        // Otherwise the button just follows the model's completed flag.
                        collectButton.setVisible(questModel.isCompleted());
                    }


                }
            });
            // The button takes the row below the rewards table, full width and 148 tall, and stays
            // hidden until setData or updateCollectButton shows it for a completed quest.
            add(collectButton).growX().height(148f).padTop(28f);
            collectButton.setVisible(false);
        }

        /**
         * localToStageCoordinates converts the vector in place from the icon's local space, so a
         * zero vector yields the icon's lower-left corner on the stage. Each position is measured
         * once and then cached; a position still at zero is measured again on the next claim.
         */
        private void setupHudIconsPositions() {
            HUD hud = Sandship.API().UIController().UserInterface().getHud();
            if (hudCoinsPosition.isZero()) {
                hud.getTopUIBar().getCoinsProgressWidget().getIconImage().localToStageCoordinates(hudCoinsPosition);
            }

            if (hudCrystalsPosition.isZero()) {
                hud.getTopUIBar().getCrystalsProgressWidget().getIconImage().localToStageCoordinates(hudCrystalsPosition);
            }
        }


        /**
         * Reused output vectors for doModelAnimation, one per reward slot, so the left and right
         * flights started by one claim keep separate positions.
         */
        private Vector2 tmp3 = new Vector2();
        private Vector2 tmp4 = new Vector2();
        /**
         * One shared helper for every consumable flight this widget starts.
         */
        private ConsumableFlyAnimation flyAnimation = new ConsumableFlyAnimation();
        /**
         * Runs once, at the end of the left icon's flight. It grants every booster and trophy in
         * the reward captured when its claim started, not just the animated ones, so a later claim
         * cannot change what it grants. The right-side flight passes no listener, so the grants are
         * never applied twice.
         */
        private ConsumableFlyAnimation.FlyAnimationEndListener processConsumablesListener;

        /**
         * Walks the bound reward's booster data first, passing each entry to payload provisioning
         * with false. It then walks the trophy data, adding each trophy id to the player with its
         * total amount.
         */
        private ConsumableFlyAnimation.FlyAnimationEndListener createProcessConsumablesListener(final Reward reward) {
            return new ConsumableFlyAnimation.FlyAnimationEndListener() {
                @Override
                public void onConsumableAnimationEnd() {
                    Iterator<PayloadDataObjects.ConsumableData> iterator = reward.getBoostersData().iterator();
                    while(iterator.hasNext()) {
                        PayloadDataObjects.ConsumableData consumableData = iterator.next();
                        Sandship.API().PayloadProvisioning().processConsumable(consumableData, false);
                    }

                    Iterator<PayloadDataObjects.TrophyPayloadData> iterator1 = reward.getTrophiesData().iterator();
                    while (iterator1.hasNext()) {
                        PayloadDataObjects.TrophyPayloadData trophyData = iterator1.next();
                        Sandship.API().Player().addTrophy(trophyData.getTrophyID(), trophyData.getTotalAmount());
                    }
                }
            };
        }


        /**
         * Chooses which icons fly where, and boosters take precedence over trophies. With
         * boosters, the left panel opens on the warehouse consumables page; the first booster
         * flies from the left reward icon with the grant listener, and a second, if any, flies
         * from the right icon without it. Trophies follow the same pattern without opening the
         * panel. With neither, the left icon flies to the HUD coins and the right icon to the HUD
         * crystals.
         */
        private void animateRewardIcons () {
            setupHudIconsPositions();
            // Built fresh for each claim, so it holds this claim's reward.
            processConsumablesListener = createProcessConsumablesListener(questReward);

            // Set once the right reward icon has a flight, so the fallback below does not start a
            // second flight for it.
            boolean rightAnimated = false;

            if(!questReward.getBoostersData().isEmpty()) {
                // TODO : refactor this chaos.
                Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu().selectWareHouse();
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.CONSUMABLES);
                Sandship.API().UIController().UserInterface().getHud().getLeftPanel().show();

                Iterator<PayloadDataObjects.ConsumableData> iterator = questReward.getBoostersData().iterator();
                // The first entry exists here because the list was just checked as non-empty.
                ComponentID consumableID = iterator.next().getConsumableID();
                doModelAnimation(((ConsumableModel)Sandship.API().Components().modelReference(consumableID)).getUiIcon(),  rewardsWidget.getLeftWidget().getIcon(), tmp3, processConsumablesListener);

                if(iterator.hasNext()) {
                    rightAnimated = true;
                    consumableID = iterator.next().getConsumableID();
                    doModelAnimation(((ConsumableModel)Sandship.API().Components().modelReference(consumableID)).getUiIcon(),  rewardsWidget.getRightWidget().getIcon(), tmp4, null);
                }
            } else if (!questReward.getTrophiesData().isEmpty()) {
                Iterator<PayloadDataObjects.TrophyPayloadData> iterator = questReward.getTrophiesData().iterator();
                ComponentID trophyID = iterator.next().getTrophyID();
                // Trophy icons come from the engine reference's model component, while booster
                // icons come from the model reference.
                doModelAnimation(((TrophyDeviceModel)Sandship.API().Components().engineReference(trophyID).modelComponent)
                        .getUiIcon(),  rewardsWidget.getLeftWidget().getIcon(), tmp3, processConsumablesListener);

                if(iterator.hasNext()) {
                    rightAnimated = true;
                    trophyID = iterator.next().getTrophyID();
                    doModelAnimation(((TrophyDeviceModel)Sandship.API().Components().engineReference(trophyID).modelComponent).getUiIcon(),  rewardsWidget.getRightWidget().getIcon(), tmp4, null);
                }
            } else {
                // animate coins and crystals directly to hud icons
                rightAnimated = true;
                // The two flights start from the reward slots that updateRewards fills with
                // credits on the left and gems on the right when there are no boosters or
                // trophies.
                UIFlyingSystem uiFlyingSystem = Sandship.API().UIController().FlyingHouse();

                float toX = hudCoinsPosition.x;
                float toY = hudCoinsPosition.y;

                uiFlyingSystem.moveImageCircularTo(toX, toY, rewardsWidget.getLeftWidget().getIcon(),
                        100, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0f), Actions.delay(0f));


                UIFlyingSystem uiFlyingSystem2 = Sandship.API().UIController().FlyingHouse();
                uiFlyingSystem2.moveImageCircularTo(hudCrystalsPosition.x, hudCrystalsPosition.y, rewardsWidget.getRightWidget().getIcon(),
                        100, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0f), Actions.run(new Runnable() {
                            @Override
                            public void run () {
                            }
                        }));
            }


            // Reached when only one booster or trophy was animated. In that case updateRewards put
            // crystals or coins in the right slot, so that icon flies to the matching HUD icon,
            // with crystals checked first. Example: one booster plus 50 crystals sends the right
            // icon to the crystal position.
            float toX = 0;
            float toY = 0;

            if(!rightAnimated) {
                if(questReward.getCrystals() > 0) {
                    toX = hudCrystalsPosition.x;
                    toY = hudCrystalsPosition.y;
                } else if (questReward.getCoins() > 0) {
                    toX = hudCoinsPosition.x;
                    toY = hudCoinsPosition.y;
                }

                // Both coordinates stay 0 when the reward has neither crystals nor coins, so no
                // flight starts; a HUD position with a zero coordinate is also skipped by this
                // test.
                if(toX != 0f && toY != 0f) {
                    UIFlyingSystem uiFlyingSystem2 = Sandship.API().UIController().FlyingHouse();
                    uiFlyingSystem2.moveImageCircularTo(toX, toY, rewardsWidget.getRightWidget().getIcon(),
                            100, 5, Interpolation.swingOut, 0.25f, UIFlyingSystem.FlyLayer.ON_UI, Actions.delay(0f), Actions.delay(0f));
                }

            }


        }

        /**
         * Maps the icon's local origin into HUD coordinates, then shifts it back by half the
         * icon's size to get the flight's start. Example: an 80 by 80 icon whose origin maps to
         * (300, 500) starts at (260, 460). The tmp3 parameter shadows the field and receives the
         * converted point.
         */
        private void doModelAnimation(UIResourceDescriptor uiIcon, Image iconImage,
                                      Vector2 tmp3,
                                      ConsumableFlyAnimation.FlyAnimationEndListener listener) {
            iconImage.localToActorCoordinates(Sandship.API().UIController().UserInterface().getHud(), tmp3.set(0f, 0f));

            float x = tmp3.x - iconImage.getWidth() / 2f;
            float y = tmp3.y - iconImage.getHeight() / 2f;
            flyAnimation.giveConsumableAnimationFor(uiIcon, listener, x, y);
        }

        /**
         * The rewards table fills the space between the rows and the button, aligned to the
         * bottom, with a bold title over the quest rewards widget. It stays hidden until setData
         * shows it for an active quest.
         */
        private void addRewardsTable() {
            rewardsTable = new Table();
            rewardsTable.bottom();
            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, Palette.MainUIColour.DARK_ORANGE, I18NKeys.REWARD);
            label.setAlignment(Align.center);
            rewardsTable.add(label).padTop(8f).padBottom(10f).row();
            rewardsWidget = WidgetsLibrary.RewardsWidget.QUEST();
            rewardsTable.add(rewardsWidget);
            add(rewardsTable).grow();
            rewardsTable.setVisible(false);
        }

        /**
         * Rebuilds the rows, the resource map and the reward area for a quest; it must run before
         * the panel's update methods or a claim can act on this quest.
         */
        private void setData(QuestModel data) {
            questModel = data;
            subQuestListItemWidgetMap.clear();
            // Row i shows sub-quest i in id order. Example: with two sub-quests, rows 0 and 1 are
            // filled and row 2 is hidden.
            for (int i = 0; i < subQuestRows.length; i++) {
                ItemsLibrary.SubQuestListItemWidget subQuestListItemWidget = subQuestRows[i];
                if(i < data.getSubQuestIds().size) {
                    ComponentID subQuestID = data.getSubQuestIds().get(i);
                    SubQuestModel subQuestModel = data.getSubQuestInstances().get(subQuestID);
                    // Removes the preview listener added by an earlier setData, so click listeners
                    // do not pile up on reused rows.
                    subQuestListItemWidget.clearListeners();

                    if (data.isStarted()) {
                        // define possible resource container for this quest
                        if (SubQuestTypeEnum.isResourceProgressType(subQuestModel.getSubQuestTypeEnum())) {
                            ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);
                            // Credit objectives are tracked under the coins id, and other
                            // objectives under their first component id parameter.
                            ComponentID componentID = subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS ? ComponentIDLibrary.EngineComponents.COINS : param.getParam();

                            // put returns the row already stored under this id, so a non-null
                            // result means two objectives track the same resource, and the quest
                            // is rejected with an exception.
                            ItemsLibrary.SubQuestListItemWidget result = subQuestListItemWidgetMap.put(componentID, subQuestRows[i]);
                            if (result != null) {
                                throw new GdxRuntimeException("Sub quest objective has been duplicated for " + data.getComponentID() + " quest");
                            }
                        }
                    }

                    if(data.isStarted()) {
                        subQuestListItemWidget.setData(subQuestModel);
                        // Navigable objectives get a go button, except that a resource-holding
                        // objective gets one only when the collectables filter accepts its
                        // resource.
                        if (SubQuestTypeEnum.isNaviagatableType(subQuestModel.getSubQuestTypeEnum())) {
                            if (subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_RESOURCES) {
                                ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);
                                ComponentID componentID = subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS ? ComponentIDLibrary.EngineComponents.COINS : param.getParam();
                                if (CollectablesFilter.Filter().accept(componentID)) {
                                    subQuestListItemWidget.initGoButton();
                                }
                            } else {
                                subQuestListItemWidget.initGoButton();
                            }

                        }
                        if (SubQuestTypeEnum.isResourceProgressType(subQuestModel.getSubQuestTypeEnum())) {
                            ComponentIdParam param = subQuestModel.getFirstParam(ComponentIdParam.class);
                            ComponentID componentID = subQuestModel.getSubQuestTypeEnum() == SubQuestTypeEnum.HAVE_X_CREDITS ? ComponentIDLibrary.EngineComponents.COINS : param.getParam();
                            // A resource with metadata makes the whole row clickable, which
                            // previews that item in the quests screen's right panel.
                            if (componentID.getMetaData() != null) {
                                subQuestListItemWidget.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        super.clicked(event, x, y);
                                        Sandship.API().UIController().Dialogs().getQuestsScreen().getRightPanel().processItemWithMetadataPreview(componentID);
                                    }

                                });
                                subQuestListItemWidget.setTouchable(Touchable.enabled);
                            }
                        }
                    } else {
                        // An unstarted quest shows placeholder rows without revealing its
                        // objectives and registers no resource rows.
                        subQuestListItemWidget.makeEllipsisContent();
                    }

                    subQuestListItemWidget.setVisible(true);
                } else {
                    subQuestListItemWidget.setVisible(false);
                }
            }

            // Rewards and the collect button show only for a started quest that the provider lists
            // as active; the button also requires the quest to be completed.
            if(data.isStarted() && Sandship.API().Player().getQuestProvider().isQuestActive(data.getComponentID())) {
                updateRewards(data.getReward());
                rewardsTable.setVisible(true);
                collectButton.setVisible(data.isCompleted());
            } else {
                rewardsTable.setVisible(false);
                collectButton.setVisible(false);
            }
        }

        /**
         * With no boosters and no trophies, the left slot shows coins and the right slot crystals.
         * Otherwise the first one or two entries of the boosters fill the slots, or of the
         * trophies when there are no boosters, in the map's iteration order; boosters also store
         * their model on the widget. Example: boosters {A: 2} with 50 crystals shows A x2 on the
         * left and 50 gems on the right.
         */
        private void updateRewards(Reward reward) {
            rewardsWidget.reset();
            if (reward.getBoosters().isEmpty() && reward.getTrophies().isEmpty()) {
                rewardsWidget.updateLeftWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT, reward.getCoins());
                rewardsWidget.updateRightWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, reward.getCrystals());
            } else {
                Iterator<ObjectIntMap.Entry<ComponentID>> iterator = null;
                if(!reward.getBoosters().isEmpty()) {
                    iterator = reward.getBoosters().iterator();
                } else if (!reward.getTrophies().isEmpty()) {
                    iterator = reward.getTrophies().iterator();
                }

                // The iterator is set here, because this branch is only reached when at least one
                // of the two maps is non-empty.
                ObjectIntMap.Entry<ComponentID> booster = iterator.next();
                ComponentID key = booster.key;
                int value = booster.value;

                if(!reward.getBoosters().isEmpty()) {
                    ConsumableModel consumableModel = (ConsumableModel) Sandship.API().Components().modelReference(key);
                    rewardsWidget.updateLeftWidget(consumableModel.getUiIcon(), value);
                    rewardsWidget.setLeftConsumableModel(consumableModel);
                } else if (!reward.getTrophies().isEmpty()) {
                    TrophyDeviceModel trophyDeviceModel = (TrophyDeviceModel) Sandship.API().Components().engineReference(key).modelComponent;
                    rewardsWidget.updateLeftWidget(trophyDeviceModel.getUiIcon(), value);
                }

                if (iterator.hasNext()) {
                    booster = iterator.next();
                    key = booster.key;
                    value = booster.value;

                    if(!reward.getBoosters().isEmpty()) {
                        ConsumableModel consumableModel = (ConsumableModel) Sandship.API().Components().modelReference(key);
                        rewardsWidget.updateRightWidget(consumableModel.getUiIcon(), value);
                        rewardsWidget.setRightConsumableModel(consumableModel);
                    } else if (!reward.getTrophies().isEmpty()) {
                        TrophyDeviceModel trophyDeviceModel = (TrophyDeviceModel) Sandship.API().Components().engineReference(key).modelComponent;
                        rewardsWidget.updateRightWidget(trophyDeviceModel.getUiIcon(), value);
                    }
                } else if (reward.getCrystals() != 0) {
                    rewardsWidget.updateRightWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, reward.getCrystals());
                } else if (reward.getCoins() != 0) {
                    rewardsWidget.updateRightWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT, reward.getCoins());
                } else {
                    rewardsWidget.updateRightWidget(UICatalogue.Regions.Coreui.Icons.ICON_UI_GEM, 0);
                }
            }
        }

        /**
         * Re-syncs the button with one sub-quest's completed flag and ignores events for
         * sub-quests outside the shown quest; contains with false compares by equals rather than
         * by identity.
         */
        void updateCollectButton (SubQuestUnCompleteEvent event) {
            if(this.questModel == null) return;

            ComponentID subQuestID = event.getSubQuestID();

            if(!this.questModel.getSubQuestIds().contains(subQuestID, false)) return;

            SubQuestModel subQuestModel = this.questModel.getSubQuestInstances().get(subQuestID);
            collectButton.setVisible(subQuestModel.isCompleted());
        }

        /**
         * Private factory used by the outer panel's constructor.
         */
        private static ContentWidget CREATE() {
            return new ContentWidget();
        }
    }
}

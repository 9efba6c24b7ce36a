/*
 * Shows the player's available quests in a left-panel dialog made of a selectable quest list, a
 * sub-quest panel for the selected quest and a right-hand panel. The constructor registers the
 * screen for game events, and the first player data sync fills the list from the quest provider.
 * After that, quest events add, refresh, select or remove list entries one at a time. Two kinds of
 * notification dependency hang off a shared quest-changes parent: one flags quests added while the
 * screen is hidden, and a map holds one per completed quest id until that quest is removed or
 * un-completed.
 */
package com.dralevia.sandship.game.ui.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.LeftPanelScreenDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations.QuestDependency;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMoreAvailableItemsWidget;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.ComponentIdParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.IntegerParam;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.MaterialChangeEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.quest.QuestAddEvent;
import com.dralevia.sandship.runtime.events.quest.QuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.QuestDiscardEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRemoveEvent;
import com.dralevia.sandship.runtime.events.quest.QuestRewardClaimedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestStartedEvent;
import com.dralevia.sandship.runtime.events.quest.QuestUnCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestCompleteEvent;
import com.dralevia.sandship.runtime.events.quest.SubQuestUnCompleteEvent;
import com.dralevia.sandship.runtime.events.trigger.UpdateSubQuestTriggerActionEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class QuestsScreen extends LeftPanelScreenDialog implements EventListener {
    /**
     * Assigned by initQuestItems from the quest provider and searched by onQuestStartedEvent to
     * find the model to show.
     */
    private Array<QuestModel> questModels;
    /**
     * Set by the list's select listener and cleared to null when the list reports it is empty.
     */
    private QuestModel selectedQuest;

    /**
     * Marked unseen when a quest arrives while the screen is hidden, and marked seen again each
     * time the screen begins to show.
     */
    private NotificationAttachmentImplementations.QuestDependency newQuestsNotifier = new NotificationAttachmentImplementations.QuestDependency();

    /**
     * Keyed by quest id, with at most one dependency per completed quest, so a dependency can be
     * found and detached from the shared parent when its quest leaves the list or stops being
     * complete.
     */
    private ObjectMap<ComponentID, NotificationAttachmentImplementations.QuestDependency> finishedQuestsNotifiersMap = new ObjectMap<>();

    private QuestWidgetItemList container;
    private SubQuestPanel subQuestPanel;
    private QuestsRightPanel rightPanel;
    /**
     * Placed as the only content by showEmptyDialog when no quest widgets exist.
     */
    private NoMoreAvailableItemsWidget noMoreQuests = NoMoreAvailableItemsWidget.QUESTS();

    public QuestWidgetItemList getContainer() {
        return container;
    }

    public QuestsRightPanel getRightPanel() {
        return rightPanel;
    }

    public QuestModel getSelectedQuest() {
        return selectedQuest;
    }

    /**
     * The notifier is attached to the shared parent but starts seen, so no indicator appears until
     * a quest is added while the screen is hidden.
     */
    public QuestsScreen() {
        this.container = new QuestWidgetItemList();
        this.subQuestPanel = new SubQuestPanel();
        this.rightPanel = new QuestsRightPanel();


        Sandship.API().Events().registerEventListener(this);

        NotificationAttachmentImplementations.questChangesParent.addDependency(newQuestsNotifier);

        newQuestsNotifier.setSeen(true);
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup widgetGroup) {
        super.beginShow(dialogSystem, widgetGroup);
        // Runs after the base show logic, so opening the dialog always clears the new-quest
        // indicator.
        newQuestsNotifier.setSeen(true);
    }

    @Override
    public InternationalLabel getTitleLabel() {
        return new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.QUESTS_TITLE);
    }

    @Override
    public Image getTitleImage() {
        return new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Missing.MISSING));
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    /**
     * Runs only for sync events that pass the first-sync filter; clearing first stops the refill
     * from duplicating list entries.
     */
    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onPlayerSync(PlayerDataSyncEvent event) {

        container.clearContent();
        initQuestItems();

    }

    /**
     * Replaces questModels, installs a fresh select listener on the list and adds one widget per
     * available quest. Selecting a quest refreshes both panels, records the selection and may open
     * the materials page. An empty list removes the sub-quest panel and shows the empty widget
     * instead.
     */
    private void initQuestItems() {
        questModels = Sandship.API().Player().getQuestProvider().getAvailableQuests();

        container.setSelectListener(new QuestWidgetItemList.QuestSelectListener() {
            @Override
            public void onSelect(QuestModel q) {

                //updates subquest panel with information and buttons to each quest
                subQuestPanel.setData(q);

                rightPanel.setData(q);

                selectedQuest = q;

                checkToShowMaterialsPage(q);
            }

            @Override
            public void onEmpty() {
                subQuestPanel.remove();
                showEmptyDialog();
                selectedQuest = null;
            }
        });

        for (int i = 0; i < questModels.size; i++) {
            QuestModel q = questModels.get(i);
            container.addQuestItemByQuestModel(q);

            // Each quest already completed at load gets its own notification dependency. A second
            // put for the same id replaces the map entry and detaches the old dependency.
            if (q.isCompleted()) {
                QuestDependency finishedQ = new QuestDependency();
                NotificationAttachmentImplementations.questChangesParent.addDependency(finishedQ);

                QuestDependency previousQ = finishedQuestsNotifiersMap.put(q.getComponentID(), finishedQ);
                if (previousQ != null) {
                    NotificationAttachmentImplementations.questChangesParent.removeDependency(previousQ);
                }
            }
        }
    }

    /**
     * Does nothing at or above the tutorial's max level. Otherwise it scans the quest's incomplete
     * sub-quests of the component-ID resource-progress type. The first one whose required item the
     * player holds enough of, counting temporary and permanent warehouse stock together, opens the
     * HUD materials page. For example, a requirement of 10 with 4 temporary and 7 permanent gives
     * 11, so the page opens.
     */
    public void checkToShowMaterialsPage(QuestModel questModel){
        if(Sandship.API().Player().getLevel() >= Sandship.API().Config().getDynamicGameConfig().getTutorialMaxLevel()){
            return;
        }
        for (ObjectMap.Entry<ComponentID, SubQuestModel> subQuestInstances : questModel.getSubQuestInstances()) {
            SubQuestModel subQuestModel = subQuestInstances.value;
            if(subQuestModel.isCompleted()){
                continue;
            }
            SubQuestTypeEnum subQuestTypeEnum = subQuestModel.getSubQuestTypeEnum();
            if(SubQuestTypeEnum.isComponentIDResourceProgressType(subQuestTypeEnum)){
                ComponentIdParam componentIdParam = subQuestModel.getFirstParam(ComponentIdParam.class);
                IntegerParam integerParam = subQuestModel.getFirstParam(IntegerParam.class);

                ComponentID requiredItem = componentIdParam.getParam();
                int tempItemAmount = Sandship.API().Player().getWarehouse().getTempItemAmount(requiredItem);
                int permItemAmount = Sandship.API().Player().getWarehouse().getPermItemAmount(requiredItem);

                int sum = tempItemAmount + permItemAmount;

                if(sum >= integerParam.getParam()){
                    Sandship.API().UIController().UserInterface().getHud().getLeftPanel().showMaterialPage(true);
                    // Stops after the first match so the page is opened only once per check.
                    break;
                }
            }
        }
    }

    public void selectQuest(ComponentID questID) {
        container.selectWidget(questID);
    }

    @Override
    protected void build() {
        // With at least one quest widget, lays out three columns: the list pinned to the top, the
        // sub-quest panel taking the free space, and the right panel filling the height after its
        // width is set.
        if (container.getWidgets().size > 0) {
            content.clearChildren();
            content.align(Align.topLeft);

            content.pad(9f);
            content.add(container).top().growX();// This ensures the item container is aligned to the top and expands horizontally
            content.add(subQuestPanel).grow(); // Grow the subQuestPanel to fill the available space

            rightPanel.initWidth();
            content.add(rightPanel).padLeft(26f).growY();// Grow the rightPanel to fill the available vertical space

            // An existing selection is kept across rebuilds; the default is chosen only when
            // nothing is selected.
            if (container.getSelectedWidgetQuestID() == null) {
                container.selectDefault();
            }

            checkToShowMaterialsPage(selectedQuest);
        } else {
            // With no quest widgets, the empty widget replaces the whole layout.
            showEmptyDialog();
        }
    }

    /**
     * Does the same clear-and-refill as the first sync handler, for callers outside the event
     * flow.
     */
    public void rebuild() {
        container.clearContent();
        initQuestItems();
    }

    private void showEmptyDialog() {
        // Clearing first ensures the empty widget is the only child of the content table.
        content.clearChildren();
        content.add(noMoreQuests).expand();
    }

    @EventHandler
    public void onQuestAddEvent(QuestAddEvent event) {
        // The check runs before the widget is added. If the screen is showing with an empty list,
        // this add turns the empty view into the full layout. For example, 0 widgets while shown
        // sets the flag, the add makes 1 widget, and build then lays out the three columns.
        boolean requireRebuild = false;

        // Visibility is read through the dialog registry's quests screen, not through this
        // instance.
        if (!Sandship.API().UIController().Dialogs().getQuestsScreen().isShown()) {
            newQuestsNotifier.setSeen(false);
        } else if (container.getWidgets().size == 0) {
            requireRebuild = true;
        }

        if (container != null) {
            container.addQuestItem(WidgetsLibrary.QuestListItemWidget.MAKE(event.getQuestModel()));
        }

        if (requireRebuild) {
            build();
        }
    }

    @EventHandler
    public void onQuestStartedEvent(QuestStartedEvent event) {
        // Updates the list item first, then refreshes the sub-quest panel from the first model in
        // questModels whose id matches.
        if (container != null) {
            container.onQuestStarted(event.getQuestID());
        }

        for (QuestModel q : questModels) {
            if (q.getComponentID().equals(event.getQuestID())) {
                subQuestPanel.setData(q);
                break;
            }
        }
    }

    @EventHandler
    public void onSubQuestCompleteEvent(SubQuestCompleteEvent event) {

        // Refreshes the sub-quest panel from the matching widget's model and selects that widget,
        // stopping at the first match.
        for (WidgetsLibrary.QuestListItemWidget widget : (container.getWidgets())) {
            if (widget.getComponentID().equals(event.getQuestID())) {
                subQuestPanel.setData(widget.getQuestModel());
                container.selectWidget(widget);
                break;
            }
        }

    }

    @EventHandler
    public void onQuestCompleteEvent(QuestCompleteEvent event) {

        // A newly completed quest gets its own notification dependency. It replaces any earlier
        // entry for the same id, which is detached.
        QuestDependency finishedQ = new QuestDependency();
        NotificationAttachmentImplementations.questChangesParent.addDependency(finishedQ);
        QuestDependency previousQ = finishedQuestsNotifiersMap.put(event.getQuestID(), finishedQ);
        if (previousQ != null) {
            NotificationAttachmentImplementations.questChangesParent.removeDependency(previousQ);
        }

        // Selects the completed quest's widget. The check mark appears only if the widget's model
        // itself reports completion, not merely because the event arrived.
        for (WidgetsLibrary.QuestListItemWidget widget : container.getWidgets()) {
            if (!widget.getComponentID().equals(event.getQuestID())) {
                continue;
            }
            container.selectWidget(widget.getQuestModel().getComponentID());

            if (widget.getQuestModel().isCompleted()) {
                widget.showChecked();
            }
            break;
        }
    }

    /**
     * Claim, discard and remove events all end here. The widget is dropped and any completed-quest
     * dependency is detached and forgotten. A default is then picked if the removed quest was the
     * selected one, and the empty widget is shown once no widgets remain.
     */
    private void removeQuest(ComponentID questID) {
        container.onRemoveQuest(questID);

        QuestDependency finishedQ = finishedQuestsNotifiersMap.get(questID);
        if (finishedQ != null) {
            NotificationAttachmentImplementations.questChangesParent.removeDependency(finishedQ);
            finishedQuestsNotifiersMap.remove(questID);
        }

        if (container.getSelectedWidgetQuestID() == null) {
            container.selectDefault();
        }

        if (container.getWidgets().size == 0) {
            showEmptyDialog();
        }
    }

    /**
     * Returns the collect button from the sub-quest panel's current content widget.
     */
    public Actor getSelectedQuestClaimButton() {

        return subQuestPanel.getContentWidget().getCollectButton();
    }

    @EventHandler
    public void onQuestRewardClaimedEvent(QuestRewardClaimedEvent event) {
        removeQuest(event.getQuestID());
    }

    @EventHandler
    public void onQuestDiscardEvent(QuestDiscardEvent event) {
        removeQuest(event.getQuestID());
    }

    @EventHandler
    public void onQuestRemoveEvent(QuestRemoveEvent event) {
        removeQuest(event.getQuestID());
    }

    /**
     * Receives only material changes that pass the permanent-warehouse filter, and refreshes the
     * sub-quest amounts for that material.
     */
    @EventHandler(filter = MaterialChangeEvent.PermanentWarehouseFilter.class)
    public void onResourceChange(MaterialChangeEvent event) {
        subQuestPanel.updateWidgetsAmount(event.getMaterialId());
    }

    @EventHandler
    public void onTriggerActionEvent(UpdateSubQuestTriggerActionEvent event) {

        // The sub-quest model is looked up from the trigger action's sub-quest id. Only
        // general-progress types refresh the amounts, and they refresh every row of that type at
        // once.
        ComponentID subQuestID = event.getTriggerAction().getSubQuestID();

        SubQuestModel q = Sandship.API().Components().modelReference(subQuestID);
        SubQuestTypeEnum typeEnum = q.getSubQuestTypeEnum();

        if (SubQuestTypeEnum.isGeneralProgressType(typeEnum)) {
            subQuestPanel.updateAmountOfType(typeEnum);
        }
    }

    @EventHandler
    public void onSubQuestUnCompleteEvent(SubQuestUnCompleteEvent event) {
        // Refreshes the collect button and marks the sub-quest as uncompleted. It then detaches
        // the parent quest's completed-quest dependency so the quest no longer counts as finished
        // for notifications; a later completion event adds a new one.
        subQuestPanel.getContentWidget().updateCollectButton(event);
        subQuestPanel.setSubquestUncomplete(event.getSubQuestID());

        ComponentID questID = event.getQuestID();

        QuestDependency finishedQ = finishedQuestsNotifiersMap.get(questID);
        if (finishedQ != null) {
            NotificationAttachmentImplementations.questChangesParent.removeDependency(finishedQ);
            finishedQuestsNotifiersMap.remove(questID);
        }
    }

    @EventHandler
    public void onQuestUnCompleteEvent(QuestUnCompleteEvent event) {
        // The list itself rechecks its widgets for quests that are no longer complete.
        container.checkForUncompletedQuest();
    }

}

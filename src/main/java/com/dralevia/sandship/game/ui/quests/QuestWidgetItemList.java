/*
 * Shows quest entries as a vertically scrolling list and keeps one entry selected. The widgets
 * array mirrors the order of the VerticalGroup's children, so each add, remove and clear updates
 * both, while lookups, selection and state refreshes iterate the array. Clicking an unselected
 * entry goes through selectWidget, which selects it, reports its QuestModel to the optional
 * QuestSelectListener, then deselects the rest. selectDefault does nothing while the list is
 * empty, so it only has effect after items are added.
 */
package com.dralevia.sandship.game.ui.quests;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary.QuestListItemWidget;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;

public class QuestWidgetItemList extends Table {

    /**
     * Kept in the same order as content's children; index 0 here is the top row.
     */
    private final Array<QuestListItemWidget> widgets = new Array<>();

    private final VerticalGroup content;
    private final ScrollPane scrollPane;
    private QuestSelectListener selectListener;


    public QuestWidgetItemList() {
        content = new VerticalGroup();
        content.top().grow().space(13);

        scrollPane = new ScrollPane(content);
        // Horizontal scrolling off and vertical on, with hidden scrollbars; the pane gets a fixed
        // height of 915.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setScrollbarsVisible(false);
        scrollPane.setFillParent(true);
        add(scrollPane).height(915).growX().top();
    }

    public Array<QuestListItemWidget> getWidgets() {
        return widgets;
    }

    public void setSelectListener(QuestSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void addQuestItem(QuestListItemWidget questItem) {

        // A primary quest goes to the top only if the list already has items; into an empty list
        // it is appended, which is the same position. A later primary quest goes above earlier
        // primaries.
        if (questItem.getQuestModel().isPrimary() && widgets.size > 0) {
            widgets.insert(0, questItem);
            content.addActorAt(0, questItem);
        } else {
            widgets.add(questItem);
            content.addActor(questItem);
        }
        questItem.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Stopped events are ignored, and clicking the entry that is already selected
                // neither reselects it nor notifies the listener again.
                if (event.isStopped()) return;
                super.clicked(event, x, y);
                if (questItem.isSelected()) {
                    return;
                }
                selectWidget(questItem);
            }
        });


        content.layout();
    }

    public void removeQuestItem (QuestListItemWidget widget) {
        // Removes by identity and detaches the widget from its parent group, keeping array and
        // content in step.
        widgets.removeValue(widget, true);
        widget.remove();
    }

    public void clearContent() {
        widgets.clear();
        content.clearChildren();
    }

    public void onQuestStarted(ComponentID questID) {
        for (QuestListItemWidget widget : widgets) {
            // Notifies every matching entry, whereas onRemoveQuest below stops at the first match.
            if (widget.getComponentID().equals(questID)) {
                widget.onStarted();
            }
        }
    }

    public void onRemoveQuest(ComponentID questID) {
        for (QuestListItemWidget widget : widgets) {
            if (widget.getComponentID().equals(questID)) {
                removeQuestItem(widget);
                break;
            }
        }
    }

    public void addQuestItemByQuestModel(QuestModel questModel) {
        addQuestItem(QuestListItemWidget.MAKE(questModel));
    }

    public QuestListItemWidget getWidgetByQuestModel(QuestModel questModel) {
        for (QuestListItemWidget widget : widgets) {
            if (widget.getQuestModel().getComponentID().equals(questModel.getComponentID())) {
                return widget;
            }
        }
        return null;
    }

    public QuestListItemWidget getWidgetByQuestId(ComponentID questID) {
        for (QuestListItemWidget widget : widgets) {
            if (widget.getQuestModel().getComponentID().equals(questID)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * The listener runs after this widget is selected but before the others are deselected, so
     * during onSelect more than one entry can report selected.
     */
    public void selectWidget(QuestListItemWidget widget) {
        widget.select();

        if (selectListener != null) {
            selectListener.onSelect(widget.getQuestModel());
        }

        // Deselect every other widget that is still selected.
        for (QuestListItemWidget questListItemWidget : widgets) {
            if (questListItemWidget.isSelected() && !widget.equals(questListItemWidget)) {
                questListItemWidget.deselect();
            }
        }
    }

    public void selectWidget(ComponentID questID) {
        // Requires the ID to be listed; getWidgetByQuestId returns null otherwise and selectWidget
        // dereferences it.
        selectWidget(getWidgetByQuestId(questID));
    }

    public void selectDefault() {
        if (widgets.isEmpty() == false) {
            // Prefers the first completed quest in list order, else the top row; with rows [open,
            // done, done] the middle one is selected.
            QuestListItemWidget articleToSelect = getFirstCompletedQuest();
            if (articleToSelect == null) {
                articleToSelect = widgets.first();
            }
            selectWidget(articleToSelect);
        }
    }

    public interface QuestSelectListener {
        void onSelect(QuestModel questModel);
        void onEmpty();
    }

    public QuestListItemWidget getFirstCompletedQuest() {
        for (QuestListItemWidget widget : widgets) {
            QuestModel questModel = widget.getQuestModel();
            if (questModel.isCompleted()) {
                return widget;
            }
        }
        return null;
    }

    public ComponentID getSelectedWidgetQuestID() {
        for (QuestListItemWidget widget : widgets) {
            // Returns the first selected entry in list order, or null when none is selected.
            if (widget.isSelected()) {
                return widget.getComponentID();
            }
        }
        return null;
    }

    public void checkForUncompletedQuest() {
        for (int i = 0; i < widgets.size; i++) {
            QuestListItemWidget widget = widgets.get(i);
            QuestModel questModel = widget.getQuestModel();

            // Only uncompleted quests lose their state icon; completed ones are left untouched
            // here.
            if (!questModel.isCompleted()) {
                widget.hideItemStateIcon();
            }
        }
    }

    public static QuestWidgetItemList MAKE() {
        return new QuestWidgetItemList();
    }
}

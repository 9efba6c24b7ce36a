/*
 * Green notification for a quest: setQuestModel stores the quest and sets the label text, and a
 * click navigates to that quest. The label's single parameter is filled from one of two preset
 * strings, depending on the quest's state.
 */
package com.dralevia.sandship.game.ui.widgets.smartnotification.controllers;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.widgets.smartnotification.widget.SmartNotificationWidget;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class QuestNotifController extends ButtonNotifController {

    private QuestModel questModel;
    /**
     * Both strings are created once and swapped into the label's parameter, so no new ones are
     * built on each update.
     */
    private final InternationalString incomingTransmission = new InternationalString(I18NKeys.INCOMING_TRANSMISSION);
    private final InternationalString claimReward = new InternationalString(I18NKeys.CLAIM_REWARD);

    /**
     * Its one parameter starts empty until setQuestModel fills it.
     */
    private final InternationalLabel label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24_BOLD, Palette.MainUIColour.GREEN, I18NKeys.TEXT_VALUE, "");


    @Override
    public InternationalLabel getLabel() {
        return label;
    }

    @Override
    public SmartNotificationWidget.Style getStyle() {
        return SmartNotificationWidget.Style.GREEN_RIGHT_TO_LEFT;
    }

    @Override
    public void onClick() {
        // Uses the model from the last setQuestModel call; before any call it passes null.
        Sandship.API().UIController().Dialogs().navigateToScreen(questModel);
    }


    public void setQuestModel(QuestModel questModel) {
        this.questModel = questModel;
        updateDescription(questModel);
    }

    /**
     * A quest that is started but not completed matches neither branch, so the label keeps
     * whatever text it had before.
     */
    private void updateDescription(QuestModel model) {
        if (!model.isStarted()) {
            label.updateParamObject(incomingTransmission, 0);
        } else if (model.isCompleted()) {
            label.updateParamObject(claimReward, 0);
        }
    }
}

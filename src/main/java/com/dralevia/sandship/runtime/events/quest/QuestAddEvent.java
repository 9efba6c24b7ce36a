/*
 * Quest event that also carries a QuestModel. This set overloads the inherited set(ComponentID),
 * so the ID and the model need two separate calls.
 */
package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.QuestModel;

public class QuestAddEvent extends BaseQuestEvent {
    QuestModel questModel;

    public QuestModel getQuestModel() {
        return questModel;
    }

    public void set(QuestModel questModel) {
        this.questModel = questModel;
    }
}

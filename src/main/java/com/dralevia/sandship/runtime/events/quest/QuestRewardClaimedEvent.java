package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.components.properties.Reward;

/**
 * A quest whose reward was claimed. sendRequest says whether the claim goes to the server, and
 * updateSmartLabel whether the smart notification is rebuilt.
 */
public class QuestRewardClaimedEvent extends BaseQuestEvent {

    private Reward reward;
    private boolean sendRequest;
    private boolean updateSmartLabel;

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public boolean isSendRequest() {
        return sendRequest;
    }

    public void setSendRequest(boolean sendRequest) {
        this.sendRequest = sendRequest;
    }

    public boolean isUpdateSmartLabel() {
        return updateSmartLabel;
    }

    public void setUpdateSmartLabel(boolean updateSmartLabel) {
        this.updateSmartLabel = updateSmartLabel;
    }
}

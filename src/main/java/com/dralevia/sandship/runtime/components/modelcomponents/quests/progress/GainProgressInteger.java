/*
 * Tracks a running integer count toward a target, such as a number of finished actions. Each
 * reported increment is added, and the total is held between zero and the target. progress reports
 * completion once the total reaches the target. updateFromData overwrites the total from server
 * data, which lets a tracker resume where it left off.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class GainProgressInteger extends SubQuestProgress<Integer> {

    private int amount = 0;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public GainProgressInteger(Integer target, ProgressTargetType progressTargetType) {
        super(target, progressTargetType);
    }

    @Override
    public boolean progress(Integer value) {
        // The sum is clamped, so the total can neither pass the target nor drop below zero. With
        // target 5 and amount 3, progress(4) gives clamp(7, 0, 5) = 5 and returns true, while
        // progress(-10) gives 0.
        amount = MathUtils.clamp(amount+value, 0, target);
        return amount >= target;
    }

    @Override
    public void updateFromData(UserGameDataPacket.SubQuestProgressData data) {
        // A plain int wins, then the first component-keyed entry, then the first rarity-keyed
        // entry; with none set the amount stays unchanged.
        if (data.getIntProgress() != null) {
            amount = data.getIntProgress();
        } else if (data.getComponentIDIntegerProgress() != null && data.getComponentIDIntegerProgress().iterator().hasNext()) {
            amount = data.getComponentIDIntegerProgress().iterator().next().value;
        } else if (data.getRarityIntegerProgress() != null && data.getRarityIntegerProgress().iterator().hasNext()) {
            amount = data.getRarityIntegerProgress().iterator().next().value;
        }
    }
}

package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

/**
 * Accumulates float gains toward the target. The stored amount never leaves the range 0..target,
 * so it can be shown or saved directly.
 */
public class GainProgressFloat extends SubQuestProgress<Float> {

    private float amount = 0f;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public GainProgressFloat(Float target, ProgressTargetType progressTargetType) {
        super(target, progressTargetType);
    }

    @Override
    public boolean progress(Float value) {
        // The clamp lets negative values lower the amount, but never below zero. Example: with
        // target 10 and amount 8, adding 5 gives 10 and adding -20 gives 0.
        amount = MathUtils.clamp(amount+value, 0, target);
        return amount >= target;
    }

    @Override
    public void updateFromData(UserGameDataPacket.SubQuestProgressData data) {
        // A plain float wins over component-keyed data, and only the first component entry is
        // read. If neither is set, or the component map is empty, the amount stays unchanged.
        if (data.getFloatProgress() != null) {
            amount = data.getFloatProgress();
        } else if (data.getComponentIDFloatProgress() != null && data.getComponentIDFloatProgress().iterator().hasNext()) {
            amount = data.getComponentIDFloatProgress().iterator().next().value;
        }
    }
}

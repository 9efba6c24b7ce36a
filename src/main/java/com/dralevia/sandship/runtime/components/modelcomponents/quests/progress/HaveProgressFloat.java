/*
 * Tests one float reading against the target: progress is true when the value is at least the
 * target, and no running total is kept.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;

public class HaveProgressFloat extends SubQuestProgress<Float> {


    public HaveProgressFloat(Float target, ProgressTargetType progressTargetType) {
        super(target, progressTargetType);
        alwaysUserArrayWhenProgressing = true;
    }

    @Override
    public boolean progress(Float value) {
        return value >= target;
    }
}

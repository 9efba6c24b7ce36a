/*
 * Passes when one reported integer is at least the target; no state is kept between calls.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type.ProgressTargetType;

public class HaveProgressInteger extends SubQuestProgress<Integer> {

    public HaveProgressInteger(Integer target, ProgressTargetType progressTargetType) {
        super(target, progressTargetType);
    }

    @Override
    public boolean progress(Integer value) {
        return value >= target;
    }
}

/*
 * Defines the END_CHAPTER sub-quest. ComponentIDParamParser supplies the target and its type, and
 * each tracker is a threshold check on reported integers.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeEndChapter extends AbstractSubQuestType<Integer> {


    public SubQuestTypeEndChapter() {
        super(SubQuestTypeEnum.END_CHAPTER, new ComponentIDParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        // Passes when a reported value is at least the target; no progress accumulates between
        // calls.
        return new HaveProgressInteger(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}

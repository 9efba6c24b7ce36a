/*
 * Defines the COLOR_BUILDING sub-quest, parsed by OptionalIntParamParser, with a threshold
 * tracker.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.OptionalIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeColorBuilding extends AbstractSubQuestType<Integer> {

    public SubQuestTypeColorBuilding() {
        super(SubQuestTypeEnum.COLOR_BUILDING, new OptionalIntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        // Only the target type is kept; the target is fixed at 1, so any report of 1 or more
        // passes no matter what number was parsed.
        return new HaveProgressInteger(1, targetWithType.getTargetType());
    }
}

/*
 * Defines the DO_PUZZLE_BY_NAME sub-quest, parsed with StringParamParser.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.StringParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeDoPuzzleByName extends AbstractSubQuestType<Integer> {
    public SubQuestTypeDoPuzzleByName() {
        super(SubQuestTypeEnum.DO_PUZZLE_BY_NAME, new StringParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        // Threshold check: passes when a reported integer is at least the target, with no running
        // total between reports.
        return new HaveProgressInteger(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}

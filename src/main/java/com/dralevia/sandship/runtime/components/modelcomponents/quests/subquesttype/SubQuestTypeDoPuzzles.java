/*
 * Defines the DO_X_PUZZLES sub-quest: IntParamParser gives the count, and GainProgressInteger adds
 * up reports until the total reaches it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.IntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeDoPuzzles extends AbstractSubQuestType<Integer> {
    public SubQuestTypeDoPuzzles() {
        super(SubQuestTypeEnum.DO_X_PUZZLES, new IntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        // Running total is clamped to [0, target], so extra reports after completion change
        // nothing.
        return new GainProgressInteger(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}

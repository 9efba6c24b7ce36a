/*
 * Defines the BE_LEVEL sub-quest: IntParamParser supplies an integer target, and the tracker
 * passes once a reported value reaches it.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.IntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeBeLevel extends AbstractSubQuestType<Integer> {
    /**
     * The no-arg constructor lets QuestTypeCachedFactory create this class by reflection.
     */
    public SubQuestTypeBeLevel() {
        super(SubQuestTypeEnum.BE_LEVEL, new IntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        return new HaveProgressInteger(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}

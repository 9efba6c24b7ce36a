/*
 * Defines the USE_X_BOOSTER sub-quest. OptionalComponentIDIntParamParser gives the count and
 * target type. GainProgressInteger adds up reported increments and caps the total at the target.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.OptionalComponentIDIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeCraftBoosters extends AbstractSubQuestType<Integer> {

    public SubQuestTypeCraftBoosters() {
        super(SubQuestTypeEnum.USE_X_BOOSTER, new OptionalComponentIDIntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> targetWithType) {
        // Cumulative rather than threshold: progress persists in the tracker across calls.
        return new GainProgressInteger(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}

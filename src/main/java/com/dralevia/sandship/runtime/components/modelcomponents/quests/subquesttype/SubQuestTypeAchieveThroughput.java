/*
 * Defines the throughput sub-quest. ComponentIDFloatArrayParamParser supplies a float-array
 * target. Each tracker is a HaveProgressFloatArray, which passes once every reported value meets
 * its target at the same index.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.badlogic.gdx.utils.FloatArray;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDFloatArrayParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressFloatArray;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeAchieveThroughput extends AbstractSubQuestType<FloatArray> {
    /**
     * A no-arg constructor is required because QuestTypeCachedFactory creates this class by
     * reflection.
     */
    public SubQuestTypeAchieveThroughput() {
        super(SubQuestTypeEnum.ACHIEVE_THROUGHPUT, new ComponentIDFloatArrayParamParser());
    }

    @Override
    protected SubQuestProgress<FloatArray> createSubQuestProgressInstance(TargetWithType<FloatArray> targetWithType) {
        return new HaveProgressFloatArray(targetWithType.getTarget(), targetWithType.getTargetType());
    }
}

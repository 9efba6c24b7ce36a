/*
 * Registers the USE_X_BOOSTER sub-quest type with ComponentIDParamParser. It builds a
 * HaveProgressInteger from each parsed target and target type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeUseBooster extends AbstractSubQuestType<Integer> {
    public SubQuestTypeUseBooster() {
        super(SubQuestTypeEnum.USE_X_BOOSTER, new ComponentIDParamParser());
    }

    /**
     * USE_X_DEVICE shares this parser but creates GainProgressInteger. Apart from the enum
     * constant, the progress class chosen here is the only difference between the two types.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}

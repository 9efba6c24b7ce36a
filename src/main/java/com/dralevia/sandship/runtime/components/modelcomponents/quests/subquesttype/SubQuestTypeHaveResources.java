/*
 * Registers the HAVE_RESOURCES sub-quest type with a ComponentIDIntParamParser. It builds a
 * HaveProgressInteger from each parsed target and target type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeHaveResources extends AbstractSubQuestType<Integer> {



    public SubQuestTypeHaveResources() {
        // GAIN_RESOURCES uses this same parser but creates GainProgressInteger instead. The enum
        // constant and the progress class are therefore what separate the two resource types.
        super(SubQuestTypeEnum.HAVE_RESOURCES, new ComponentIDIntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}

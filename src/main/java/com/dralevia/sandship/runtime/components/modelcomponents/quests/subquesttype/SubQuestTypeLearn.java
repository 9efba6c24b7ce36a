/*
 * Registers the LEARN_X sub-quest type. Its parameters go through ComponentIDParamParser rather
 * than the ComponentIDInt variant, and progress is a HaveProgressInteger built from the parsed
 * target.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeLearn extends AbstractSubQuestType<Integer> {



    public SubQuestTypeLearn() {
        // USE_X_BOOSTER and MATERIAL_CAP_UPGRADE also pair this parser with HaveProgressInteger.
        // USE_X_DEVICE pairs it with GainProgressInteger.
        super(SubQuestTypeEnum.LEARN_X, new ComponentIDParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}

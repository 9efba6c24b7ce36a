/*
 * Registers the USE_X_DEVICE sub-quest type with ComponentIDParamParser. It builds a
 * GainProgressInteger from each parsed target and target type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.GainProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeUseDevice extends AbstractSubQuestType<Integer> {



    public SubQuestTypeUseDevice() {
        super(SubQuestTypeEnum.USE_X_DEVICE, new ComponentIDParamParser());
    }

    /**
     * Target and target type are copied from the parsed param with no check here. Any bound on
     * them has to come from the parser or from GainProgressInteger.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new GainProgressInteger(param.getTarget(), param.getTargetType());
    }
}

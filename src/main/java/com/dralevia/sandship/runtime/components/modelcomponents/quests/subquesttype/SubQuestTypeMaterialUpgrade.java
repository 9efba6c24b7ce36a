/*
 * Registers the MATERIAL_CAP_UPGRADE sub-quest type. It uses ComponentIDParamParser for its
 * parameters and HaveProgressInteger for the progress built from each parsed target and target
 * type.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeMaterialUpgrade extends AbstractSubQuestType<Integer> {


    public SubQuestTypeMaterialUpgrade() {
        super(SubQuestTypeEnum.MATERIAL_CAP_UPGRADE, new ComponentIDParamParser());
    }

    /**
     * Target and target type are forwarded unchanged, with no check here. Any limit on them has to
     * come from the parser or from HaveProgressInteger.
     */
    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}

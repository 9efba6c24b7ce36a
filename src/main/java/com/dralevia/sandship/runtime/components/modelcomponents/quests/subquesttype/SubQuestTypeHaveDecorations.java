/*
 * Registers the HAVE_X_DECORATIONS sub-quest type. Its parameters are parsed with
 * ComponentIDIntParamParser, and each parsed target and target type becomes a HaveProgressInteger.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ComponentIDIntParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.HaveProgressInteger;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;

public class SubQuestTypeHaveDecorations extends AbstractSubQuestType<Integer> {



    public SubQuestTypeHaveDecorations() {
        // HAVE_RESOURCES uses the same parser and the same progress class. The two types differ
        // only in the enum constant passed here, so changing either shared choice affects both
        // alike.
        super(SubQuestTypeEnum.HAVE_X_DECORATIONS, new ComponentIDIntParamParser());
    }

    @Override
    protected SubQuestProgress<Integer> createSubQuestProgressInstance(TargetWithType<Integer> param) {
        return new HaveProgressInteger(param.getTarget(), param.getTargetType());
    }
}

/*
 * Base for sub-quest kinds. Each one pairs an enum tag with a ParamParser. createSubQuestProgress
 * validates the raw params, pulls out a typed target together with its target type, and passes
 * them to the subclass. The subclass then builds the matching progress tracker. Subclasses supply
 * only the enum, the parser and the tracker constructor.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.ParamParser;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.params.TargetWithType;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.SubQuestProgress;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;

public abstract class AbstractSubQuestType<T> {

    private final SubQuestTypeEnum subQuestTypeEnum;
    protected ParamParser paramParser;

    public SubQuestTypeEnum getSubQuestTypeEnum() {
        return subQuestTypeEnum;
    }

    protected AbstractSubQuestType(SubQuestTypeEnum subQuestTypeEnum, ParamParser paramParser) {
        this.subQuestTypeEnum = subQuestTypeEnum;
        this.paramParser = paramParser;
    }

    public SubQuestProgress createSubQuestProgress(Array<BaseParam> params) {
        // Invalid params are logged to stderr and give null rather than an exception, so callers
        // must check the result for null.
        if (!paramParser.validateParams(params)) {
            System.err.println("Invalid params " + getSubQuestTypeEnum() + " " + params);
            return null;
        }
        // Runs only after validation succeeds, so the parser can assume well-formed params.
        TargetWithType<T> targetWithType = paramParser.getTargetFromParams(params);
        return createSubQuestProgressInstance(targetWithType);
    }

    protected abstract SubQuestProgress<T> createSubQuestProgressInstance(TargetWithType<T> targetWithType);
}

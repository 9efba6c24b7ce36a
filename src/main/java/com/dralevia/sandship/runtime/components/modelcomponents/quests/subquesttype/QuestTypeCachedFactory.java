/*
 * Process-wide cache that holds one sub-quest type object per enum value. An object is created on
 * first request and reused on every later request.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.subquesttype;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.modelcomponents.quests.SubQuestTypeEnum;

public class QuestTypeCachedFactory {

    private static final QuestTypeCachedFactory instance = new QuestTypeCachedFactory();
    /**
     * Keyed by enum; filled lazily and never cleared.
     */
    private ObjectMap<SubQuestTypeEnum, AbstractSubQuestType> questTypeMap = new ObjectMap<>();
    private QuestTypeCachedFactory() {

    }

    public static QuestTypeCachedFactory instance() {
        return instance;
    }

    /**
     * On a miss, the enum's class is created through its no-arg constructor and stored. If that
     * throws ReflectionException, the exception propagates and nothing is cached.
     */
    public AbstractSubQuestType getSubQuestType(SubQuestTypeEnum subQuestTypeEnum) throws ReflectionException {
        AbstractSubQuestType abstractSubQuestType = questTypeMap.get(subQuestTypeEnum);
        if (abstractSubQuestType == null) {
            abstractSubQuestType = ClassReflection.newInstance(subQuestTypeEnum.getSubQuestTypeClass());
            questTypeMap.put(subQuestTypeEnum, abstractSubQuestType);
        }
        return abstractSubQuestType;
    }
}

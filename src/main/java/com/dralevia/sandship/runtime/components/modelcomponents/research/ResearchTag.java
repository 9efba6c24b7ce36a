/*
 * Names the capacity increase types a research can be tagged with.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research;

public enum ResearchTag {
    CAPACITY_INCREASE_TYPE_COIN,
    CAPACITY_INCREASE_TYPE_WAREHOUSE,
    CAPACITY_INCREASE_TYPE_SUBSTANCE
}

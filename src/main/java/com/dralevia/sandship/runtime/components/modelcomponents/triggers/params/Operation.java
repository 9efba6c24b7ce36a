/*
 * Comparison a NumberTriggerParam applies to its state. Each constant selects the hook with the
 * same name in lowercase.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

public enum Operation {
    EQ,
    GT,
    GE,
    LT,
    LE,
    NEQ;
}

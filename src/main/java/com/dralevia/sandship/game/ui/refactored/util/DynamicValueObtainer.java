package com.dralevia.sandship.game.ui.refactored.util;

/**
 * Interface for classes that provide a dynamic int value
 */
public interface DynamicValueObtainer {

    /**
     * Implementations may return a different value on each call.
     */
    int getDynamicValue();
}

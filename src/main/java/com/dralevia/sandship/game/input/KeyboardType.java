package com.dralevia.sandship.game.input;

/**
 * Reported to keyboards through KeyboardFeedbackInterface.getType.
 */
public enum KeyboardType {
    /**
     * Define keyboard that is only numeric
     */
    NUMERIC,

    /**
     * Define keyboard that is text only
     */
    TEXT;
}

/*
 * Target that a keyboard edits: it supplies current text and type and receives the finished
 * message.
 */
package com.dralevia.sandship.game.input;

public interface KeyboardFeedbackInterface {
    void completedMessage(String message);

    String getText();

    KeyboardType getType();

    boolean shouldShowCurrentText();
}

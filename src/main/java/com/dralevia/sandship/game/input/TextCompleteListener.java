/*
 * A single no-argument callback; KeyboardHandledTextArea calls it when text is completed or, on
 * desktop, changed.
 */
package com.dralevia.sandship.game.input;

public interface TextCompleteListener {
    void onComplete();
}

/*
 * Two callbacks: one hides the keyboard, the other receives a message string.
 */
package com.dralevia.sandship.game.input;

public interface KeyboardOpenCallback {
    void hide();
    void sendMessage(String msg);
}

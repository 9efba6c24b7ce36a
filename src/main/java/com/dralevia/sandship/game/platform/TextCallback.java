/*
 * Receives the outcome of a text prompt from PlatformUtils.getTextInput: either the entered string
 * or a cancellation.
 */
package com.dralevia.sandship.game.platform;

public interface TextCallback {
    void onTextCallback(String input);

    void cancelled();
}

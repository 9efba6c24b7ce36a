package com.dralevia.sandship.game.input;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * On-screen keyboard of a text field that hands showing and hiding to the platform keyboard
 * handler, together with the field's callbacks.
 */
public class CustomOnScreenKeyboard implements TextField.OnscreenKeyboard {

    private final IKeyboardHandler<?> handler;
    private final KeyboardFeedbackInterface textArea;

    public CustomOnScreenKeyboard(IKeyboardHandler<?> handler, KeyboardFeedbackInterface textArea) {
        this.handler = handler;
        this.textArea = textArea;
    }

    @Override
    public void show(boolean visible) {
        if (visible) {
            handler.showKeyboard(textArea);
        } else {
            handler.hideKeyboard();
        }
    }
}

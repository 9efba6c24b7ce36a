/*
 * A TextArea whose on-screen keyboard is a CustomOnScreenKeyboard bound to the given handler and
 * to an adapter. The adapter exposes this area's text, keyboard type and show-text setting. When
 * the keyboard reports a finished message, the adapter writes it into the area and then calls the
 * complete listener if one is set. On desktop, the listener is also called on every change event.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/*
Each text area is a self handling text field for the keyboard.
 */
public class KeyboardHandledTextArea extends TextArea {

    private TextCompleteListener completeListener;
    private boolean shouldShowCurrentText = true;

    public void setCompleteListener(TextCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public KeyboardHandledTextArea(String text, TextField.TextFieldStyle style, IKeyboardHandler<?> handler, KeyboardType type) {
        super(text, style);

        // The adapter reads completeListener and shouldShowCurrentText each time it is called, not
        // when it is built, so setters used after construction still take effect.
        KeyboardFeedbackInterface textArea = new KeyboardFeedbackInterface() {
            @Override
            public void completedMessage(String message) {
                KeyboardHandledTextArea.this.setText(message);
                if(completeListener != null) {
                    completeListener.onComplete();
                }
            }

            @Override
            public String getText() {
                return KeyboardHandledTextArea.this.getText();
            }

            @Override
            public KeyboardType getType() {
                return type;
            }

            @Override
            public boolean shouldShowCurrentText() {
                return shouldShowCurrentText;
            }
        };


        // On desktop the ChangeListener calls onComplete after every edit the text area reports,
        // not just once when entry finishes.
        boolean isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;

        if(isDesktop) {
            this.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if(completeListener != null) {
                        completeListener.onComplete();
                    }
                }
            });
        }


        CustomOnScreenKeyboard onScreenKeyboard = new CustomOnScreenKeyboard(handler, textArea);

        this.setOnscreenKeyboard(onScreenKeyboard);
    }

    public void setShouldShowCurrentText(boolean shouldShowCurrentText) {
        this.shouldShowCurrentText = shouldShowCurrentText;
    }
}

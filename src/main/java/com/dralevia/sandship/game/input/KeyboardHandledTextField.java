/*
 * Text field whose input goes through the platform keyboard handler. The constructor builds an
 * anonymous KeyboardFeedbackInterface over the field's text, the keyboard type and the
 * show-current-text flag, and wraps it in a CustomOnScreenKeyboard that becomes the field's
 * on-screen keyboard. A message finished on the platform keyboard is written back into the field
 * and reported to the optional complete listener; on desktop each change event is reported to the
 * same listener.
 */
package com.dralevia.sandship.game.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/*
Each text field is a self handling text field for the keyboard, like KeyboardHandledTextArea.
 */
public class KeyboardHandledTextField extends TextField {

    /**
     * Optional and may stay null; both the keyboard callback and the desktop change listener check
     * it before calling.
     */
    private TextCompleteListener completeListener;
    private boolean shouldShowCurrentText = true;

    public void setCompleteListener(TextCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public KeyboardHandledTextField(String text, TextField.TextFieldStyle style, IKeyboardHandler<?> handler, KeyboardType type) {
        super(text, style);

        // The handler reads and writes the field only through this adapter.
        KeyboardFeedbackInterface textField = new KeyboardFeedbackInterface() {
            @Override
            public void completedMessage(String message) {
                // The text is set before the listener runs, so onComplete already sees the new
                // text.
                KeyboardHandledTextField.this.setText(message);
                if(completeListener != null) {
                    completeListener.onComplete();
                }
            }

            @Override
            public String getText() {
                return KeyboardHandledTextField.this.getText();
            }

            @Override
            public KeyboardType getType() {
                // The type is captured from the constructor argument and never changes.
                return type;
            }

            @Override
            public boolean shouldShowCurrentText() {
                // Read each time the keyboard asks, so a later setShouldShowCurrentText takes
                // effect on the next show.
                return shouldShowCurrentText;
            }
        };

        // On desktop, typing edits the field directly, so every change counts as a completion.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
            this.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if(completeListener != null) {
                        completeListener.onComplete();
                    }
                }
            });
        }

        // Installed last, after the adapter exists, so showing the keyboard can reach it.
        this.setOnscreenKeyboard(new CustomOnScreenKeyboard(handler, textField));
    }

    public void setShouldShowCurrentText(boolean shouldShowCurrentText) {
        this.shouldShowCurrentText = shouldShowCurrentText;
    }
}

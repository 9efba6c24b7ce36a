/*
 * Platform keyboard service: shows a keyboard for a feedback target, hides it, reports whether it
 * is visible, and follows pause and resume.
 */
package com.dralevia.sandship.game.input;

import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public interface IKeyboardHandler<T> extends LauncherInjectable<T> {
    boolean isKeyboardShown();

    void showKeyboard(KeyboardFeedbackInterface textArea);

    void hideKeyboard();

    void onPause();

    void onResume();
}

/*
 * Declares device-facing helpers the game calls through the platform layer: text prompts, store
 * pages, haptics, screen-notch queries and error toasts.
 */
package com.dralevia.sandship.game.platform;

import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public interface PlatformUtils<T> extends LauncherInjectable<T> {
    /**
     * Returns nothing; the entered text or a cancellation reaches the caller through the
     * TextCallback.
     */
    void getTextInput(TextCallback callback, String title, String message);

    void openAppPage();

    void openAppReviewPage();

    String getMainBundlePath();

    void hapticFeedback();

    boolean hasForceTouch();

    boolean hasNotch();

    int getNotchSize();

    void showErrorToast(GameErrorEvent event);

    void showErrorToastOK(GameErrorEvent event, Runnable onOk, Runnable onCancel);
}

/*
 * Callback for a back press, receiving the current CustomEditTextView.
 */
package com.dralevia.sandship.views;

public interface BackPressedListener {
    void onBackPressed(CustomEditTextView currentView);
}

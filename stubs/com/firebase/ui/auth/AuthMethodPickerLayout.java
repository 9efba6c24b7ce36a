/*
 * Keeps the picker's layout id and a provider-to-button-id map, which the sign-in intent builder
 * reads for each provider.
 */
package com.firebase.ui.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth): the app's own layout for the
 * picker, and which of its buttons starts which provider.
 */
public class AuthMethodPickerLayout {
    final int mainLayout;
    final Map<String, Integer> providersButton;

    private AuthMethodPickerLayout (int mainLayout, Map<String, Integer> providersButton) {
        this.mainLayout = mainLayout;
        this.providersButton = providersButton;
    }

    public static class Builder {
        private final int mainLayout;
        private final Map<String, Integer> providersButton = new HashMap<>();

        public Builder (int mainLayout) {
            this.mainLayout = mainLayout;
        }

        public Builder setGoogleButtonId (int googleButton) {
            providersButton.put(AuthUI.GOOGLE_PROVIDER, googleButton);
            return this;
        }

        public Builder setAnonymousButtonId (int anonymousButton) {
            providersButton.put(AuthUI.ANONYMOUS_PROVIDER, anonymousButton);
            return this;
        }

        public AuthMethodPickerLayout build () {
            return new AuthMethodPickerLayout(mainLayout, providersButton);
        }
    }
}

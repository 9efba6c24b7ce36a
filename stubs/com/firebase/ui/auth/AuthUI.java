package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

/**
 * Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth), whose real picker needs the
 * firebase-auth that no registry serves: builds the Intent that opens {@link AuthMethodPickerActivity}
 * (declared in the app's manifest under {@link #ACTION_SIGN_IN}) and signs out of the
 * firebase-auth stand-in.
 */
public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    static final String GOOGLE_PROVIDER = "google.com";
    static final String ANONYMOUS_PROVIDER = "anonymous";
    static final String EXTRA_LAYOUT = "com.firebase.ui.auth.LAYOUT";
    static final String EXTRA_THEME = "com.firebase.ui.auth.THEME";
    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.PROVIDERS";
    static final String EXTRA_BUTTONS = "com.firebase.ui.auth.BUTTONS";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance () {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder () {
        return new SignInIntentBuilder();
    }

    /** There is no Google sign-in session to end here: only the firebase-auth user is signed out. */
    public Task<Void> signOut (Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig (String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            /** The options are for Google sign-in, which is not at hand here: they are not used. */
            public GoogleBuilder setSignInOptions (GoogleSignInOptions options) {
                return this;
            }

            public IdpConfig build () {
                return new IdpConfig(GOOGLE_PROVIDER);
            }
        }

        public static class AnonymousBuilder {
            public IdpConfig build () {
                return new IdpConfig(ANONYMOUS_PROVIDER);
            }
        }
    }

    public class SignInIntentBuilder {
        private List<IdpConfig> providers;
        private int theme;
        private AuthMethodPickerLayout layout;

        public SignInIntentBuilder setAvailableProviders (List<IdpConfig> providers) {
            this.providers = providers;
            return this;
        }

        /** Smart Lock saves credentials with Google, which is not at hand here: nothing to turn on. */
        public SignInIntentBuilder setIsSmartLockEnabled (boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setTheme (int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout (AuthMethodPickerLayout layout) {
            this.layout = layout;
            return this;
        }

        /** Each provider goes with the button that the layout gives it. */
        public Intent build () {
            String[] providerIds = new String[providers.size()];
            int[] buttonIds = new int[providers.size()];
            for (int i = 0; i < providerIds.length; i++) {
                providerIds[i] = providers.get(i).providerId;
                buttonIds[i] = layout.providersButton.get(providerIds[i]);
            }
            return new Intent(ACTION_SIGN_IN)
                    .putExtra(EXTRA_LAYOUT, layout.mainLayout)
                    .putExtra(EXTRA_THEME, theme)
                    .putExtra(EXTRA_PROVIDERS, providerIds)
                    .putExtra(EXTRA_BUTTONS, buttonIds);
        }
    }
}

package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth): the result that the picker
 * hands back in its result Intent, the provider signed in with or the error.
 */
public class IdpResponse {
    private static final String EXTRA_PROVIDER = "com.firebase.ui.auth.PROVIDER";
    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.ERROR_CODE";
    private static final String EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.ERROR_MESSAGE";

    private final String providerType;
    private final FirebaseUiException error;

    IdpResponse (String providerType, FirebaseUiException error) {
        this.providerType = providerType;
        this.error = error;
    }

    /** Null when the picker was left without a choice (back pressed), as it then sets no data. */
    public static IdpResponse fromResultIntent (Intent resultIntent) {
        if (resultIntent == null) return null;
        FirebaseUiException error = null;
        if (resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            error = new FirebaseUiException(resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0),
                    resultIntent.getStringExtra(EXTRA_ERROR_MESSAGE));
        }
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER), error);
    }

    Intent toIntent () {
        Intent intent = new Intent().putExtra(EXTRA_PROVIDER, providerType);
        if (error != null) {
            intent.putExtra(EXTRA_ERROR_CODE, error.getErrorCode()).putExtra(EXTRA_ERROR_MESSAGE, error.getMessage());
        }
        return intent;
    }

    public FirebaseUiException getError () {
        return error;
    }
}

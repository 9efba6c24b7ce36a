package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Stand-in for FirebaseUI Auth's sign-in picker (com.firebaseui:firebase-ui-auth): shows the app's
 * own layout and starts the provider of the button tapped. Anonymous signs in through the
 * firebase-auth stand-in and finishes with RESULT_OK; Google has no sign-in service here and
 * finishes with RESULT_CANCELED and a PROVIDER_ERROR. Back finishes with no data.
 */
public class AuthMethodPickerActivity extends Activity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra(AuthUI.EXTRA_THEME, 0));
        super.onCreate(savedInstanceState);
        setContentView(getIntent().getIntExtra(AuthUI.EXTRA_LAYOUT, 0));

        String[] providerIds = getIntent().getStringArrayExtra(AuthUI.EXTRA_PROVIDERS);
        int[] buttonIds = getIntent().getIntArrayExtra(AuthUI.EXTRA_BUTTONS);
        for (int i = 0; i < providerIds.length; i++) {
            final String providerId = providerIds[i];
            findViewById(buttonIds[i]).setOnClickListener(v -> signIn(providerId));
        }
    }

    private void signIn (String providerId) {
        if (providerId.equals(AuthUI.ANONYMOUS_PROVIDER)) {
            FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(this, result -> {
                setResult(RESULT_OK, new IdpResponse(providerId, null).toIntent());
                finish();
            });
        } else {
            FirebaseUiException error = new FirebaseUiException(ErrorCodes.PROVIDER_ERROR, "No sign-in service for " + providerId);
            setResult(RESULT_CANCELED, new IdpResponse(providerId, error).toIntent());
            finish();
        }
    }
}

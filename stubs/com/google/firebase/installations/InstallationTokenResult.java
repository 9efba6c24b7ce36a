package com.google.firebase.installations;

/**
 * Stand-in for Firebase's installation token (see {@link FirebaseInstallations}).
 */
public abstract class InstallationTokenResult {
    public abstract String getToken();
}

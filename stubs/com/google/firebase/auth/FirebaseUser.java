/*
 * Keeps the user's providers in a local list that linkWithCredential and unlink edit. Tokens are
 * the uid, a dot and an expiry in seconds; for example, uid "ab" at 1000 s gives "ab.4600".
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: a user signed
 * in on this device only. No server checks its tokens; a token names the user and its expiry.
 */
public class FirebaseUser implements UserInfo {

    /** Tokens last an hour. */
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser (String uid) {
        this.uid = uid;
        providerData.add(new LinkedProvider("firebase", null));
    }

    public Task<GetTokenResult> getIdToken (boolean forceRefresh) {
        long expiration = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        return Tasks.forResult(new GetTokenResult(uid + "." + expiration, expiration));
    }

    public Task<AuthResult> linkWithCredential (AuthCredential credential) {
        if (findProvider(credential.providerId) != null) {
            return Tasks.forException(new IllegalStateException("Provider already linked: " + credential.providerId));
        }
        providerData.add(new LinkedProvider(credential.providerId, null));
        return Tasks.forResult(new AuthResult() {});
    }

    public Task<AuthResult> unlink (String providerId) {
        UserInfo provider = findProvider(providerId);
        if (provider == null) {
            return Tasks.forException(new IllegalStateException("No such provider: " + providerId));
        }
        providerData.remove(provider);
        return Tasks.forResult(new AuthResult() {});
    }

    private UserInfo findProvider (String providerId) {
        for (UserInfo info : providerData) {
            if (info.getProviderId().equals(providerId)) return info;
        }
        return null;
    }

    public String getUid () {
        return uid;
    }

    @Override
    public String getProviderId () {
        return "firebase";
    }

    @Override
    public String getDisplayName () {
        return null;
    }

    public String getEmail () {
        return null;
    }

    public String getPhoneNumber () {
        return null;
    }

    public Uri getPhotoUrl () {
        return null;
    }

    /** The "firebase" entry first, then each linked provider. */
    public List<? extends UserInfo> getProviderData () {
        return providerData;
    }

    /** Anonymous until another provider is linked. */
    public boolean isAnonymous () {
        return providerData.size() == 1;
    }

    private static class LinkedProvider implements UserInfo {
        private final String providerId;
        private final String displayName;

        LinkedProvider (String providerId, String displayName) {
            this.providerId = providerId;
            this.displayName = displayName;
        }

        @Override
        public String getProviderId () {
            return providerId;
        }

        @Override
        public String getDisplayName () {
            return displayName;
        }
    }
}

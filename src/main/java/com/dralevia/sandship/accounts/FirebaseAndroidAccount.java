/*
 * Wraps a FirebaseUser as the game's FirebaseUserWrapper. Each profile field is read from the
 * wrapped user on every call rather than stored, and the wrapper carries the IDTokenProvider its
 * creator supplies for token refreshes. The constructor is package-private, so instances are
 * created within this package.
 */
package com.dralevia.sandship.accounts;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.dralevia.sandship.runtime.accounts.FirebaseUserWrapper;
import com.dralevia.sandship.runtime.accounts.IDTokenProvider;

import java.util.List;

public class FirebaseAndroidAccount extends FirebaseUserWrapper {

    private final FirebaseUser firebaseUser;

    public FirebaseUser getFirebaseUser() {
        return firebaseUser;
    }

    private IDTokenProvider IDTokenProvider;

    @Override
    public com.dralevia.sandship.runtime.accounts.IDTokenProvider getIDTokenProvider () {
        return IDTokenProvider;
    }

    FirebaseAndroidAccount (FirebaseUser firebaseUser, IDTokenProvider IDTokenProvider) {
        this.firebaseUser = firebaseUser;
        this.IDTokenProvider = IDTokenProvider;
    }

    @Override
    public String getDisplayName () {
        return firebaseUser.getDisplayName();
    }

    @Override
    public String getEmail () {
        return firebaseUser.getEmail();
    }

    @Override
    public String getPhoneNumber () {
        return firebaseUser.getPhoneNumber();
    }

    @Override
    public String getUID () {
        return firebaseUser.getUid();
    }

    @Override
    public String getPhotoUrl () {
        // The photo URI is converted to text when present; a user without a photo yields null.
        return firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString();
    }

    @Override
    public String getProviderID() {
        return firebaseUser.getProviderId();
    }

    /**
     * The wrapped user's provider data, which the account manager reads to find linked providers
     * and their display names.
     */
    public List<? extends UserInfo> getUserInfos () {
        return firebaseUser.getProviderData();
    }

    @Override
    public boolean isAnonymous () {
        return firebaseUser.isAnonymous();
    }
}

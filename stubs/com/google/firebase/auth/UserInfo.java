package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: one sign-in
 * provider linked to a user.
 */
public interface UserInfo {

    String getProviderId ();

    String getDisplayName ();
}

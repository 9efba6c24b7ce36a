package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: the result of
 * a sign-in or link.
 */
public interface AuthResult {
}

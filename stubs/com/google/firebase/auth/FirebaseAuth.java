package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for firebase-auth (com.google.firebase.auth), which no registry serves: signs in
 * anonymously on this device, with no server, so the game's account code can run.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance () {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser () {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously () {
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult() {});
    }

    public void signOut () {
        currentUser = null;
    }
}

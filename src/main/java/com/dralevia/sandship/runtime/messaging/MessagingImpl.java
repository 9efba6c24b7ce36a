/*
 * Android messaging bridge: inject creates a FirebaseMessaging, registers this object as its
 * listener and starts a token fetch. Native token updates are reposted to the libGDX application
 * thread, where onTokenChanged passes the debug thread check.
 */
package com.dralevia.sandship.runtime.messaging;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.AndroidLauncher;

public class MessagingImpl extends AbstractMessaging<AndroidLauncher> implements AbstractMessaging.NativeFirebaseTokenUpdateListener  {

    private FirebaseMessaging firebaseMessaging;
    private AndroidLauncher launcher;

    @Override
    public void inject(AndroidLauncher launcher) {
        this.launcher = launcher;

        firebaseMessaging = new FirebaseMessaging();
        firebaseMessaging.setListener(this);
        firebaseMessaging.fetchToken();
    }

    @Override
    public void dispose() {
        // Assumes inject ran first, since firebaseMessaging is only created there.
        firebaseMessaging.onDestroy();
        launcher = null;
    }

    @Override
    public String getCurrentToken() {
        return firebaseMessaging.getCurrentToken();
    }

    @Override
    public void onNativeTokenUpdated() {
        Application app = Gdx.app;
        // With no libGDX application there is no thread to post to, so the notification is dropped
        // while the token stays cached.
        if (app == null) return;

        app.postRunnable(new Runnable() {
            @Override
            public void run() {
                onTokenChanged();
            }
        });
    }
}

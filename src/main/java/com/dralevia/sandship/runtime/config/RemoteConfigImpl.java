/*
 * Backs the remote config with Firebase Remote Config. init applies the fetch settings and the
 * defaults from fetchDefaultParams, then fetches and activates remote values. On success it
 * rebuilds the parsed-object cache and only then posts a RemoteConfigActivated event onto the
 * libGDX application thread, so listeners that read getObject see the new values. The typed
 * getters read straight from the Firebase instance.
 */
package com.dralevia.sandship.runtime.config;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dralevia.sandship.AndroidLauncher;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.events.utils.RemoteConfigActivated;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class RemoteConfigImpl extends AbstractRemoteConfig<AndroidLauncher> {

    private static final Logger logger = LoggerFactory.getLogger(RemoteConfigImpl.class);

    FirebaseRemoteConfig remoteConfig;
    private AndroidLauncher launcher;

    public RemoteConfigImpl() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * The minimum fetch interval is 0 in debug builds, so every init fetches, and 3600 seconds
     * otherwise, so repeat fetches within an hour are served from Firebase's cache.
     */
    @Override
    public void init() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(SANDSHIP_BUILD.isDebugMode() ? 0 : 3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(fetchDefaultParams());

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            // Runs on the task callback before the event is posted, so the cache
                            // is already rebuilt when listeners react.
                            preProcessValues();
                            Application app = Gdx.app;
                            // Without a running libGDX app the cache is still refreshed, but no
                            // event is fired.
                            if (app == null) return;
                            app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    RemoteConfigActivated event = Sandship.API().Events().obtainFreeEvent(RemoteConfigActivated.class);
                                    Sandship.API().Events().fireEvent(event);
                                }
                            });
                        } else {
                            logger.info("Error loading remote config data: " + task.getException().getMessage());
                        }
                    }
                });
    }

    @Override
    public long getLong(String key) {
        return remoteConfig.getLong(key);
    }

    @Override
    public double getDouble(String key) {
        return remoteConfig.getDouble(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return remoteConfig.getBoolean(key);
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    /**
     * Collects the keys that start with prefix and whose value reads as true through getBoolean;
     * other keys are left out.
     */
    @Override
    public Array<String> getPredictionKeys(String prefix) {
        Array<String> list = new Array<>();
        for (String key : remoteConfig.getKeysByPrefix(prefix)) {
            if (getBoolean(key)) {
                list.add(key);
            }
        }
        return list;
    }

    /**
     * Stores the launcher; dispose clears it again.
     */
    @Override
    public void inject(AndroidLauncher injectable) {
        launcher = injectable;
    }

    @Override
    public void dispose() {
        launcher = null;
    }
}

package com.asidik.jwise;

import android.app.Activity;

import com.badlogic.gdx.utils.LongMap;

/**
 * Stand-in for com.asidik.jwise.JWise, the Java binding of the Wwise sound engine, which no
 * registry serves. It plays no sound: it keeps the registered game objects and answers the
 * engine's timer calls from the system clock.
 */
public class JWise {

    private static JWise instance;

    private final LongMap<String> gameObjects = new LongMap<>();

    public static synchronized JWise Instance () {
        if (instance == null) instance = new JWise();
        return instance;
    }

    public void preInitAndroid (Activity activity) {
    }

    public void init () {
    }

    public void setBasePath (String basePath) {
    }

    public void loadBank (String bankName) {
    }

    public void setDefaultListeners (long[] listenerIDs, long count) {
    }

    public void registerGameObject (long gameObjectID, String name) {
        gameObjects.put(gameObjectID, name);
    }

    public void unregisterGameObject (long gameObjectID) {
        gameObjects.remove(gameObjectID);
    }

    public void setPosition (long gameObjectID, float x, float y, float z) {
    }

    public void setRTPCValue (String rtpcName, float value, long gameObjectID) {
    }

    public void postEvent (long eventID, long gameObjectID) {
    }

    public void update () {
    }

    public void suspend () {
    }

    public void wakeupFromSuspend () {
    }

    /** Counter ticks per second: nanoseconds. */
    public long performanceFrequency () {
        return 1000000000L;
    }

    public long performanceCounter () {
        return System.nanoTime();
    }

    public void sleepTime (long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void dispose () {
        gameObjects.clear();
    }
}

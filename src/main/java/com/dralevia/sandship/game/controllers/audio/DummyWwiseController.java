/*
 * Implements IWwiseController with no-op methods. Every void call returns at once,
 * obtainAKGameObject returns null, and both timing methods return the constant 16.
 */
package com.dralevia.sandship.game.controllers.audio;

import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.audio.IWwiseController;

public class DummyWwiseController implements IWwiseController {
    @Override
    public void update() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void registerAKGameObject(AKGameObject akGameObject) {

    }

    @Override
    public void unregisterAKGameObject(AKGameObject akGameObject) {

    }

    @Override
    public void postEvent(AKGameObject gameObject,long eventId) {

    }

    @Override
    public void postGlobalEvent(long eventId) {

    }

    @Override
    public void postGlobalEventWithTagName(String tag) {

    }

    @Override
    public void setMusicMute(boolean b) {

    }

    @Override
    public void setSfxMute(boolean b) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void sleepTime(long time) {

    }

    @Override
    public void setPosition(AKGameObject akGameObject, float x, float y, float z) {

    }

    /**
     * Callers always receive null here, so any code that uses the returned object must handle null
     * while this controller is active.
     */
    @Override
    public AKGameObject obtainAKGameObject(String tag) {
        return null;
    }

    @Override
    public void freeAKGameObject(AKGameObject akGameObject) {

    }

    @Override
    public void setRTPCValue(String rtpcName, float value, AKGameObject gameObject) {

    }

    /**
     * Counter and frequency are both 16, so dividing the counter by the frequency always gives 1.
     */
    @Override
    public long performanceCounter() {
        return 16;
    }

    @Override
    public long performanceFrequency() {
        return 16;
    }
}

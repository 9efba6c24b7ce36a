/*
 * Holds process-wide static references to runtime services such as events, audio, analytics and
 * tweening, together with the thread recorded as the gdx thread, and offers checks that code runs
 * on that thread. The checks only act in debug builds, and cleanStatics returns every field to
 * null or false.
 */
package com.dralevia.sandship.runtime;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.analytics.IAnalytics;
import com.dralevia.sandship.runtime.analytics.IAppsflyer;
import com.dralevia.sandship.runtime.audio.IWwiseController;
import com.dralevia.sandship.runtime.debug.IArbitraryRenderer;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.pooling.IParticleEffectPools;
import com.dralevia.sandship.runtime.resources.UIResources;
import com.dralevia.sandship.runtime.utilities.color.IColourMixingProvider;
import com.dralevia.tween.TweenManager;

public class SandshipRuntime {

    static private Thread gdxThread;

    public static Thread getGdxThread() {
        return gdxThread;
    }

    public static void setGdxThread(Thread gdxThread) {
        SandshipRuntime.gdxThread = gdxThread;
    }

    public static void gdxThreadSafetyCheck () {

        if(SANDSHIP_BUILD.isDebugMode()) {
            if (!isOnRightThread()) {
                throw new GdxRuntimeException("Trying to use on non-gdx thread");
            }
        }
    }
    public static void gdxThreadSafetyCheck (Thread threadToCheck) {

        if(SANDSHIP_BUILD.isDebugMode()) {
            // Compares against the given thread rather than the recorded gdx thread.
            if (Thread.currentThread() != threadToCheck) {
                throw new GdxRuntimeException("Trying to use on non-gdx thread");
            }
        }
    }

    public static boolean isOnRightThread () {
        // In a release build this is true on any thread; in debug mode, before setGdxThread is
        // called, it is false everywhere because the current thread is never null.
        return !SANDSHIP_BUILD.isDebugMode() || Thread.currentThread() == gdxThread;
    }

    static public EventModule Events;

    static public IWwiseController Audio;

    static public UIResources UIResources;

    static public IParticleEffectPools ParticlePools;

    static public IAnalytics Analytics;

    static public IAppsflyer Appsflyer;

    static public IColourMixingProvider Colours;

    static public TweenManager Tween;

    static public boolean audioDisable;

    static public IArbitraryRenderer abitraryRenderer;

    /**
     * A boxed Boolean, reset to false rather than null by cleanStatics.
     */
    static public Boolean isServer = false;

    public static void cleanStatics() {
        Events = null;
        Audio = null;
        UIResources = null;
        ParticlePools = null;
        Analytics = null;
        Appsflyer = null;
        Colours = null;
        Tween = null;
        abitraryRenderer = null;
        isServer = false;
        audioDisable = false;
        // After this, debug-mode checks fail until setGdxThread is called again.
        gdxThread = null;
    }
}

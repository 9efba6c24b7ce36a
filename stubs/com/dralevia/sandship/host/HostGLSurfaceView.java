package com.dralevia.sandship.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the device's GL thread under Robolectric (a shadow of {@link GLSurfaceView}): no
 * surface ever comes, so work queued for the GL thread runs at once on the caller's thread, which
 * keeps libGDX's lifecycle (pause, resume) on the one thread that drives the frames.
 */
@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView {
    @Implementation
    protected void queueEvent(Runnable r) {
        r.run();
    }
}

package com.dralevia.sandship.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Android device's display and GL thread: it does what GLSurfaceView's renderer
 * thread would do for an {@link AndroidApplication} started under Robolectric, on the calling
 * (main) thread: the surface callbacks once, then one frame at a time. Work posted to the main
 * looper runs between frames.
 */
public class Host {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? ((Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "") : null);

    private final AndroidGraphics graphics;

    /** Creates the surface: this runs the game's create() and then resize(width, height). */
    public Host(AndroidApplication application, int width, int height) {
        graphics = (AndroidGraphics) application.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, width, height);
    }

    /** One frame: what the main looper holds, then posted runnables, input and render(). */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        graphics.onDrawFrame(GL);
    }
}

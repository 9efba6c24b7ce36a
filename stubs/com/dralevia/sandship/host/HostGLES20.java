package com.dralevia.sandship.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * Stand-in for the device's GPU under Robolectric (a shadow of {@link GLES20}): nothing is drawn.
 * On top of Robolectric's own shadow (object ids, the int[] queries) it answers what libGDX checks
 * through its IntBuffer calls: the GL version, no extensions, shaders that compile and programs
 * that link, and the texture limits.
 */
@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        int value = 0;
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            value = 4096;
        } else if (pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS) {
            value = 8;
        }
        params.put(params.position(), value);
    }
}

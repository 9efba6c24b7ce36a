package com.talosvfx.talos.runtime.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.FloatArray;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * a vector field read from a .fga file (comma-separated numbers).
 */
public class VectorField {

    private final FloatArray values = new FloatArray();

    public VectorField (FileHandle file) {
        for (String part : file.readString().split("[,\\s]+")) {
            if (!part.isEmpty()) values.add(Float.parseFloat(part));
        }
    }
}

package com.talosvfx.talos.runtime.serialization;

import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * the JSON of an effect file, e.g.
 * {"emitters":[{"continuous":true}],"metadata":{"resources":["spark","wind.fga"]}}.
 */
public class ExportData {

    public Array<EmitterExportData> emitters = new Array<>();
    public ExportMetadata metadata = new ExportMetadata();

    public static class EmitterExportData {
        public boolean continuous;
        /** Seconds a one-shot emitter plays. */
        public float duration = 1f;
    }

    public static class ExportMetadata {
        public Array<String> resources = new Array<>();
    }
}

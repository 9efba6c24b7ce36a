package com.talosvfx.talos.runtime;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.talosvfx.talos.runtime.assets.BaseAssetProvider;
import com.talosvfx.talos.runtime.serialization.ExportData;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * an effect file read as JSON ({@link ExportData}: its emitters and the resources it names), from
 * which instances are made.
 */
public class ParticleEffectDescriptor {

    private BaseAssetProvider assetProvider;
    private ExportData data = new ExportData();

    public void setAssetProvider (BaseAssetProvider assetProvider) {
        this.assetProvider = assetProvider;
    }

    /** Throws a SerializationException when the file is no effect JSON. */
    public void load (FileHandle file) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        data = json.fromJson(ExportData.class, file.readString());
    }

    public ParticleEffectInstance createEffectInstance () {
        return new ParticleEffectInstance(data);
    }
}

/*
 * Builds Talos ParticleEffectDescriptor assets synchronously and declares what each effect needs
 * first. getDependencies asks for the texture atlas named in the parameters plus one VectorField
 * per .fga resource listed in the effect's metadata, so AssetManager loads those before calling
 * load. load then attaches a TextureAtlasAssetProvider, built once from the first effect's atlas
 * and shared by all later effects, and parses the effect file.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.SerializationException;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.resources.TextureAtlasAssetProvider;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEmitterDescriptor;
import com.talosvfx.talos.runtime.serialization.ExportData;
import com.talosvfx.talos.runtime.utils.VectorField;

public class TalosParticleLoader extends SynchronousAssetLoader<ParticleEffectDescriptor, TalosParticleLoader.ParticleEffectParameter> {

    private static final Logger logger = LoggerFactory.getLogger(TalosParticleLoader.class);

    /**
     * Created lazily on the first load and reused afterwards, so the atlasFile of later parameters
     * does not change which atlas supplies the regions.
     */
    private TextureAtlasAssetProvider textureAtlasAssetProvider;
    private AssetManager assetManager;

    public TalosParticleLoader (AssetManager assetManager) {
        super(assetManager.getFileHandleResolver());
        this.assetManager = assetManager;
    }

    @Override
    public ParticleEffectDescriptor load (AssetManager assetManager, String filaneName, FileHandle file, ParticleEffectParameter parameter) {

        if (textureAtlasAssetProvider == null) {
            // Relies on the atlas already being loaded, which getDependencies ensures when
            // atlasFile is set; parameter must be non-null at this point.
            TextureAtlas atlas = this.assetManager.get(parameter.atlasFile, TextureAtlas.class);
            textureAtlasAssetProvider = new TextureAtlasAssetProvider(this.assetManager, atlas);
        }

        ParticleEffectDescriptor particleEffectDescriptor = new ParticleEffectDescriptor();
        particleEffectDescriptor.setAssetProvider(textureAtlasAssetProvider);

        // A SerializationException is logged and rethrown, so the asset fails to load.
        try {
            particleEffectDescriptor.load(file);
        }catch (SerializationException e) {
            logger.error(e.getMessage());
            throw e;
        }

        return particleEffectDescriptor;
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, ParticleEffectParameter parameter) {
        Array<AssetDescriptor> array = null;
        if(parameter != null) {
            if (parameter.atlasFile != null) {
                array = new Array<>();
                array.add(new AssetDescriptor(parameter.atlasFile, TextureAtlas.class));
            }
        }

        Json json = new Json();
        // Class tags let the Json parser map module type names found in the file to the registered
        // module classes.
        ParticleEmitterDescriptor.registerModules();
        for (Class<?> clazz : ParticleEmitterDescriptor.registeredModules) {
            json.addClassTag(clazz.getSimpleName(), clazz);
        }

        try {
            ExportData data = json.fromJson(ExportData.class, file.readString());
            Array<String> resources = data.metadata.resources;

            for (String resource : resources) {
                if(resource.endsWith(".fga")) {
                    if (array == null) {
                        array = new Array<>();
                    }
                    // The prefix is joined as given; for example fgaPrefix "fields/" and resource
                    // "wind.fga" request "fields/wind.fga".
                    array.add(new AssetDescriptor((parameter != null ? parameter.fgaPrefix : "") + resource, VectorField.class));
                }
            }
        } catch (SerializationException e) {
            // unreadable effect data: no vector field dependencies
        }

        // Null when there is neither an atlas nor any .fga resource, which AssetManager treats as
        // no dependencies.
        return array;
    }

    static public class ParticleEffectParameter extends AssetLoaderParameters<ParticleEffectDescriptor> {
        public String atlasFile;
        public String atlasPrefix;
        /**
         * Text prepended to each .fga resource name when getDependencies builds its VectorField
         * descriptors.
         */
        public String fgaPrefix;
    }
}

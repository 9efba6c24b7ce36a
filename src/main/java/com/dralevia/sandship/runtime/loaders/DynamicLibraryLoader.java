/*
 * Loads a DynamicComponentIDLibrary asset for libGDX's AssetManager: loadAsync deserializes the
 * file through the shared Persist persistor and runs postSetup, then loadSync hands the finished
 * library back. Both calls share the dynamicComponentIDLibrary field, so loadAsync must run before
 * loadSync for the same file.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.persistence.Persist;

public class DynamicLibraryLoader extends AsynchronousAssetLoader<DynamicComponentIDLibrary, DynamicLibraryLoader.Params> {

    /**
     * Carries the library from loadAsync to loadSync, and is cleared on hand-off so the loader
     * keeps no reference to a delivered asset.
     */
    private DynamicComponentIDLibrary dynamicComponentIDLibrary;

    public DynamicLibraryLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, Params parameter) {

        dynamicComponentIDLibrary = (DynamicComponentIDLibrary) Persist.instance().getPersistor().load(DynamicComponentIDLibrary.class, file);

        dynamicComponentIDLibrary.postSetup();
    }

    @Override
    public DynamicComponentIDLibrary loadSync(AssetManager manager, String fileName, FileHandle file, Params parameter) {
        DynamicComponentIDLibrary library = dynamicComponentIDLibrary;
        dynamicComponentIDLibrary = null;
        return library;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        // A null result tells AssetManager the library needs nothing loaded before it.
        return null;
    }

    public static class Params extends AssetLoaderParameters<DynamicComponentIDLibrary> {

    }
}

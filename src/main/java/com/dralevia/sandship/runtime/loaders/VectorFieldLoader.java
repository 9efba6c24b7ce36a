/*
 * Loads a Talos VectorField from a file: loadAsync builds it off the render thread and stores it
 * in the vectorField field, and loadSync returns that field and clears it.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.utils.VectorField;

public class VectorFieldLoader extends AsynchronousAssetLoader<VectorField, VectorFieldLoader.VectorFieldParameter> {

    /**
     * Hand-off slot between the two load phases; clearing it in loadSync drops the loader's
     * reference once AssetManager holds the field.
     */
    VectorField vectorField;

    public VectorFieldLoader (FileHandleResolver resolver) {
        super(resolver);
    }


    @Override
    public void loadAsync (AssetManager manager, String filaneName, FileHandle file, VectorFieldParameter parameter) {

        vectorField = new VectorField(file);

    }

    @Override
    public VectorField loadSync (AssetManager assetManager, String filaneName, FileHandle file, VectorFieldParameter parameter) {
        VectorField vectorField = this.vectorField;
        this.vectorField = null;
        return vectorField;
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, VectorFieldParameter parameter) {
        // No dependencies: the field is built from its own file alone.
        return null;
    }

    static public class VectorFieldParameter extends AssetLoaderParameters<VectorField> {
    }
}

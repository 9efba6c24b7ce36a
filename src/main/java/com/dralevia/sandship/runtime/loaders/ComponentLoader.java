/*
 * Asset loader that deserializes a single Component from its file with Kryo during the async phase
 * and stamps it with the ID given in the parameters. The sync phase then returns that component
 * and clears the field. Loads need parameters that carry a component ID, and the loader holds one
 * result at a time between phases.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.persistence.KryoPersistable;

public class ComponentLoader extends AsynchronousAssetLoader<Component, ComponentLoader.Params> {
	private Component component;

	public ComponentLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, Params parameter) {
		component = KryoPersistable.load(Component.class, file);
		// The ID comes from the caller, not the file, so the same file loaded with a different ID
		// yields a differently identified component.
		component.setComponentID(parameter.componentID);
	}

	@Override
	public Component loadSync (AssetManager manager, String fileName, FileHandle file, Params parameter) {
		Component component = this.component;
		this.component = null;
		return component;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, Params parameter) {
		return null;
	}

	public static class Params extends AssetLoaderParameters<Component> {
		public ComponentID componentID;
	}
}

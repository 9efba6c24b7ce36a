/*
 * Resolves one property value as a String asset: loadAsync reads the file into a Properties object
 * kept for the loader's lifetime and picks the value for parameter.propertyKey, and loadSync
 * returns it. Because properties accumulate across every file this loader reads, a key already
 * seen is served from memory unless reload is set, even when a different file is requested.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyLoader extends AsynchronousAssetLoader<String, PropertyLoader.PropertyLoaderParams> {

	private String propertyValue;

	private Properties properties = new Properties();

	public PropertyLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, PropertyLoaderParams parameter) {
		//reload if necessary
		if(parameter.reload || !properties.containsKey(parameter.propertyKey)) {
			if(file.exists()) {
				InputStream is = null;

				try {
					is = file.read();
					properties.load(is);
				} catch (IOException e) {
					throw new GdxRuntimeException("Exception when loading property", e);
				} finally {
					StreamUtils.closeQuietly(is);
				}
			}
		}

		// If no file read so far holds the key, defaultValue is returned.
		propertyValue = properties.containsKey(parameter.propertyKey) ? (String) properties.get(parameter.propertyKey) : parameter.defaultValue;
	}

	@Override
	public String loadSync (AssetManager manager, String fileName, FileHandle file, PropertyLoaderParams parameter) {
		String string = propertyValue;
		propertyValue = null;
		return string;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, PropertyLoaderParams parameter) {
		return null;
	}


	public static class PropertyLoaderParams extends AssetLoaderParameters<String> {

		public String propertyKey;
		public String defaultValue;
		public boolean reload;

	}

}

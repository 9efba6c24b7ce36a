/*
 * Loads an image file as a PixmapWithIndex whose index comes from the digits after "pack-index-"
 * in the file path. The image is decoded in loadAsync, off the render thread, and loadSync hands
 * over the pixmap kept in the shared pixmap field.
 */
package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PixmapWithIndexLoader extends AsynchronousAssetLoader<PixmapWithIndex, PixmapWithIndexLoader.PixmapWithIndexParamter> {

	/**
	 * Since \d* also matches zero digits, a path holding "pack-index-" with no number still
	 * matches, but with an empty group.
	 */
	private static final String regex = "pack-index-(\\d*)";
	static final Pattern compile = Pattern.compile(regex);

	PixmapWithIndex pixmap;

	public PixmapWithIndexLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, PixmapWithIndexParamter parameter) {
		pixmap = null;

		String path = file.path();
		Matcher matcher = compile.matcher(path);
		// Fallback index when the path has no match or an empty digit group; for example
		// "sprites/pack-index-12.png" gives 12, while "sprites/pack-index-.png" gives 69.
		String group = "69";
		if (matcher.find() && !matcher.group(1).isEmpty()) {
			group = matcher.group(1);
		}

		pixmap = new PixmapWithIndex(file, Integer.parseInt(group));
	}

	@Override
	public PixmapWithIndex loadSync (AssetManager manager, String fileName, FileHandle file, PixmapWithIndexParamter parameter) {
		PixmapWithIndex pixmap = this.pixmap;
		this.pixmap = null;
		return pixmap;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, PixmapWithIndexParamter parameter) {
		return null;
	}

	static public class PixmapWithIndexParamter extends AssetLoaderParameters<PixmapWithIndex> {

	}
}

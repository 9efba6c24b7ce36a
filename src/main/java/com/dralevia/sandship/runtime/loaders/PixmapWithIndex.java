package com.dralevia.sandship.runtime.loaders;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public class PixmapWithIndex extends Pixmap {
	/**
	 * Index taken from the file path by PixmapWithIndexLoader.
	 */
	public int index;

	/**
	 * Creates a new Pixmap instance with the data from the given file.
	 */
	public PixmapWithIndex(FileHandle file, int index) {
		super(file);
		this.index = index;
	}
}

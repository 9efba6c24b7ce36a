package com.dralevia.sandship.runtime.persistence;

import com.badlogic.gdx.files.FileHandle;

/**
 * Base of everything that is stored or sent whole through {@link Persist}: components, HTTP
 * packets and transport networks. Files and bytes go through the currently selected persistor.
 */
public abstract class KryoPersistable {

	public void save (FileHandle fileHandle) {
		Persist.instance().getPersistor().save(fileHandle, this);
	}

	public static <T> T load (Class<T> type, FileHandle fileHandle) {
		return (T) Persist.instance().getPersistor().load(type, fileHandle);
	}

	public static <T> T fromBytes (Class<T> type, byte[] data) {
		return (T) Persist.instance().getPersistor().fromBytes(type, data);
	}
}

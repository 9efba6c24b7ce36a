package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A properties bundle read from "<base>.properties", overlaid by "<base>_<language>.properties"
 * and "<base>_<language>_<country>.properties" where they exist, so a language falls back to the
 * default bundle for every key it lacks. Texts are formatted by {@link TextFormatter}.
 */
public class CustomBundle {
	private static boolean exceptionOnMissingKey = true;

	private final ObjectMap<String, String> properties = new ObjectMap<>();
	private final TextFormatter formatter = new TextFormatter();

	public static void setExceptionOnMissingKey (boolean enabled) {
		exceptionOnMissingKey = enabled;
	}

	/**
	 * The default file must exist; the language files are optional.
	 */
	public static CustomBundle createBundle (FileHandle baseFileHandle, Locale locale) {
		CustomBundle bundle = new CustomBundle();
		FileHandle base = baseFileHandle.sibling(baseFileHandle.name() + ".properties");
		if (!base.exists()) throw new MissingResourceException("Can't find bundle for base file handle " + baseFileHandle.path(), baseFileHandle.name(), "");
		bundle.load(base);

		String suffix = "";
		for (String part : new String[] {locale.getLanguage(), locale.getCountry()}) {
			if (part.isEmpty()) break;
			suffix += "_" + part;
			FileHandle localized = baseFileHandle.sibling(baseFileHandle.name() + suffix + ".properties");
			if (localized.exists()) bundle.load(localized);
		}
		return bundle;
	}

	private void load (FileHandle fileHandle) {
		Reader reader = null;
		try {
			reader = fileHandle.reader("UTF-8");
			PropertiesUtils.load(properties, reader);
		} catch (IOException e) {
			throw new GdxRuntimeException(e);
		} finally {
			StreamUtils.closeQuietly(reader);
		}
	}

	/**
	 * A missing key throws MissingResourceException, or gives "???key???" once that is turned off.
	 */
	public String get (String key) {
		String result = properties.get(key);
		if (result == null) {
			if (exceptionOnMissingKey) throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
			return "???" + key + "???";
		}
		return result;
	}

	public String format (String key, Object[] args) {
		return formatter.format(get(key), args);
	}

	public Array<String> getAllKeys () {
		return properties.keys().toArray();
	}
}

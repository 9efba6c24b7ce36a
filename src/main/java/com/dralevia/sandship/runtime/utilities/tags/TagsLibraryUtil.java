/*
 * Builds a two-way map, once at class load, between the names of the fields declared on
 * TagsLibrary and the long ids those fields hold. It then answers name-to-id, id-to-name and
 * list-all-names queries from those maps, which are only filled in the static block.
 */
package com.dralevia.sandship.runtime.utilities.tags;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.tags.TagsLibrary;

public final class TagsLibraryUtil {

	private static ObjectMap<String, Long> tagNameIdMap = new ObjectMap<>();
	private static ObjectMap<Long, String> tagIdNameMap = new ObjectMap<>();

	static {
		try {
			Field[] fields = ClassReflection.getDeclaredFields(TagsLibrary.class);
			for(Field field: fields) {
				String name = field.getName();
				// Each field is read with a null target, so it must be static, and its value must
				// print as a whole number, or parseLong throws a NumberFormatException that is not
				// caught here.
				long id = Long.parseLong(field.get(null).toString());
				tagNameIdMap.put(name, id);
				// If two fields hold the same id, the field read later replaces the name, so
				// getTagName returns that one.
				tagIdNameMap.put(id, name);
			}
		} catch (ReflectionException r) {
			throw new GdxRuntimeException("Something went wrong when intializing tag name map");
		}
	}

	public final static boolean hasTagWithName(String name) {
		return tagNameIdMap.containsKey(name);
	}

	public final static Long getTagByName(String name) {
		return tagNameIdMap.get(name);
	}

	public final static String getTagName(long id) {
		return tagIdNameMap.get(id);
	}

	/**
	 * Names are appended to the caller's array, which is not cleared first.
	 */
	public final static void getAllTagNames(Array<String> array) {
		for (String key : tagNameIdMap.keys()) {
			array.add(key);
		}
	}
}

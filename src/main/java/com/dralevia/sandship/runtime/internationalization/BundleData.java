/*
 * Wraps a libGDX ObjectMap from translation tags to display text, and Lombok generates equals,
 * hashCode and toString from that map.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.utils.ObjectMap;
import lombok.Data;

@Data
public class BundleData {
	private ObjectMap<String, String> bundleMap = new ObjectMap<String, String>();

	public void setBundleMap(ObjectMap<String, String> bundleMap) {
		this.bundleMap = bundleMap;
	}

	public ObjectMap<String, String> getBundleMap() {
		return bundleMap;
	}

	/**
	 * Putting a tag that already exists replaces its earlier text.
	 */
	public void addTagTextPair(String tag, String text) {
		bundleMap.put(tag, text);
	}


}

package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.utils.StringBuilder;

/**
 * A StringBuilder that can also replace text with a CharSequence, e.g. a mapper's output.
 */
public class CustomStringBuilder extends StringBuilder {

	/**
	 * Replaces every occurrence of find.
	 */
	public CustomStringBuilder replace (String find, CharSequence replace) {
		replace(find, replace.toString());
		return this;
	}
}

/*
 * Declares lookup of cached translated strings by tag object or by raw tag text.
 */
package com.dralevia.sandship.runtime.internationalization;

public interface I18NProvider {
	InternationalString getCachedStringForTag(I18NTag tag);

	InternationalString getCachedStringForTag(String tag);
}

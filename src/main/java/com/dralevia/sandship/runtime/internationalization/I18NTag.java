/*
 * Exposes the tag text used to find a translation in a bundle.
 */
package com.dralevia.sandship.runtime.internationalization;

public interface I18NTag {
	String getTagString();
}

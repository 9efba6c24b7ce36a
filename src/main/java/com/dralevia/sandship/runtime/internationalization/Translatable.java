/*
 * Contract for text that a TranslateRegistration subscribes and fills: a tag, optional format
 * arguments and injected-translation state.
 */
package com.dralevia.sandship.runtime.internationalization;

public interface Translatable {
	String getTagString();
	Object[] getObjects();

	void injectTranslatedString(String stringTranslation);

	boolean isInjected();

	void reInjectBitmapFont();

	void reset();

	boolean shouldInject();
}

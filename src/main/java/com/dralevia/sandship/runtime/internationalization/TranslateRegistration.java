package com.dralevia.sandship.runtime.internationalization;

/**
 * The registration is for editor/framework to be registered as subscriber for the localization. This way we can hook
 * it up with the Internalization part of the framework
 */
public interface TranslateRegistration {
	void register(Translatable internationalString);

	void unregister(Translatable internationalString);

	void refresh(Translatable internationalString);

	/**
	 * Returns the string's text in the current language. InternationalString stores the result as
	 * its current text.
	 */
	String onLoad(Translatable internationalString);
}

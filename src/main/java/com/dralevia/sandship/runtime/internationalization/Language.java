/*
 * Each supported language pairs a name key, a UI icon descriptor and a Locale.
 * getLanguageFromLocaleCode compares a code case-insensitively with Locale.toString, which joins
 * language and country with an underscore, and throws a GdxRuntimeException when no constant
 * matches. getInternationalString lazily builds one InternationalString per language from its name
 * key and keeps it in a static map shared by all constants.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Locale;

public enum Language {
	ENGLISH (I18NKeys.LANGUAGE_ENGLISH, UICatalogue.Regions.Language_ui.LANGUAGE_US_ENGLISH, Locale.US),
	GERMAN(I18NKeys.LANGUAGE_GERMAN, UICatalogue.Regions.Language_ui.LANGUAGE_DEUTSCHE, new Locale("de", "DE")),
	FRENCH(I18NKeys.LANGUAGE_FRENCH, UICatalogue.Regions.Language_ui.LANGUAGE_FRANCIS, new Locale("fr", "FR")),
	SPANISH(I18NKeys.LANGUAGE_SPANISH, UICatalogue.Regions.Language_ui.LANGUAGE_ESPANOL, new Locale("es", "ES")),
	RUSSIAN(I18NKeys.LANGUAGE_RUSSIAN, UICatalogue.Regions.Language_ui.LANGUAGE_RUSSIAN, new Locale("ru", "RU")),
	ARMENIAN(I18NKeys.LANGUAGE_ARMENIAN, UICatalogue.Regions.Language_ui.LANGUAGE_ARMENIAN, new Locale("hy", "HY")),
	ITALIAN(I18NKeys.LANGUAGE_ITALIAN, UICatalogue.Regions.Language_ui.LANGUAGE_ITALIANO, new Locale("it", "IT")),
	JAPANESE(I18NKeys.LANGUAGE_JAPANESE, UICatalogue.Regions.Language_ui.LANGUAGE_JAPANESE, new Locale("jp", "JP")),
	POLISH(I18NKeys.LANGUAGE_POLISH, UICatalogue.Regions.Language_ui.LANGUAGE_POLSKIE, new Locale("pl", "PL")),
	PORTUGUESE(I18NKeys.LANGUAGE_PORTUGUESE, UICatalogue.Regions.Language_ui.LANGUAGE_PORTUGUES, new Locale("pt", "PT"));

	private final I18NKeys languageKey;
	private final Locale locale;
	private final UIResourceDescriptor icon;

	public UIResourceDescriptor getIcon() {
		return icon;
	}

	public I18NKeys getLanguageKey() {
		return languageKey;
	}

	public Locale getLocale () {
		return locale;
	}

	Language(I18NKeys languageKey, UIResourceDescriptor icon, Locale locale ) {
		this.languageKey = languageKey;
		this.locale = locale;
		this.icon = icon;
	}

	/**
	 * Example: "de_de" returns GERMAN, while "de-DE" or "de" match no constant and throw.
	 */
	public static Language getLanguageFromLocaleCode (String localeCode) {
		for (Language language : values()) {
			if (language.getLocale().toString().equalsIgnoreCase(localeCode)) {
				return language;
			}
		}

		throw new GdxRuntimeException("No language found for code: " + localeCode);
	}

	/**
	 * Package-private cache; the shown code only adds entries, so each constant keeps the string
	 * built on its first request.
	 */
	static ObjectMap<Language, InternationalString> keyStringMap = new ObjectMap<>();
	public InternationalString getInternationalString () {
		if (keyStringMap.containsKey(this)) {
			return keyStringMap.get(this);
		}

		// The constructor registers the new string for translation unless the runtime is the
		// server.
		InternationalString internationalString = new InternationalString(languageKey);
		keyStringMap.put(this, internationalString);

		return internationalString;
	}


}

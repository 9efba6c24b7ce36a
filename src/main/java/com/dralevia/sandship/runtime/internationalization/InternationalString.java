/*
 * Holds one translatable text, keyed by a tag string, and caches its current translation. The
 * first client-side registerInternal call creates a TranslateRegistration by reflection and keeps
 * it in a static field shared by all instances. Each registered instance is then subscribed
 * through that registration and seeded with onLoad. On a client outside the editor, toString
 * returns the translation and fetches it again whenever the injected flag is clear; on the server
 * or in the editor it returns the tag itself.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class InternationalString implements Translatable {

	private static final Logger logger = LoggerFactory.getLogger(InternationalString.class);
	/**
	 * Set before the reflective lookup, so the lookup runs at most once per class load.
	 */
	private static boolean initInternal = false;
	private static transient TranslateRegistration translationREgistration;

	public static void registerInternal (InternationalString i18NString) {
		if (!initInternal) {
			initInternal = true;

			try {
				// The implementation is resolved by name at run time; if that fails, the stack
				// trace is printed and a GdxRuntimeException aborts the call.
				Class<? extends TranslateRegistration> aClass = ClassReflection.forName("com.dralevia.sandship.runtime.internationalization.TranslateRegistrationImpl").asSubclass(TranslateRegistration.class);
				translationREgistration = ClassReflection.newInstance(aClass);
			} catch (ReflectionException e) {
				e.printStackTrace();
				throw new GdxRuntimeException("No implementation found. Die");
			}
		}

		translationREgistration.register(i18NString);
		// injected stays false here, so the first toString still calls onLoad and then marks the
		// string injected.
		i18NString.currentString = translationREgistration.onLoad(i18NString);
	}

	private transient String currentString;
	private transient boolean injected = false;
	@Deprecated
	private String editorTagString = "";
	@Deprecated
	private String editorContentStringEnglish = "";
	private boolean shouldInject = true;
	@Deprecated
	private I18NTag tag;

	private String tagString;

	/**
	 * Leaves tagString null and registers nothing, so on the server or in the editor toString
	 * returns INVALID_I18NTAG.
	 */
	public InternationalString () {
	}

	public InternationalString (I18NTag tag) {
		tagString = tag.getTagString();
		if (SandshipRuntime.isServer) return;

		registerInternal(this);
	}

	@Override
	public String getTagString() {
		return tagString;
	}


	@Override
	public void injectTranslatedString (String stringTranslation) {
		currentString = stringTranslation;

		injected = true;
	}

	@Override
	public boolean isInjected () {
		return injected;
	}

	@Override
	public void reInjectBitmapFont() {

	}

	@Override
	public void reset() {
		injected = false;
		shouldInject = true;
	}

	@Override
	public boolean shouldInject() {
		return true;
	}

	@Override
	public String toString() {
		if (!SandshipRuntime.isServer && !ViewComponent.isEditor) {

			if (!injected && translationREgistration != null) {
				injectTranslatedString(translationREgistration.onLoad(this));
			}

			return currentString != null ? currentString : "INVALID_I18NTAG";
		}

		return tagString != null ? tagString : "INVALID_I18NTAG";
	}

	@Override
	public int hashCode() {
		return tagString == null ? 0 : tagString.hashCode();
	}

	@Override
	public Object[] getObjects () {
		return null;
	}

	public void set (InternationalString internationalString) {
		this.tagString = internationalString.tagString;
		this.currentString = internationalString.currentString;
		this.injected = internationalString.injected;

		if (!SandshipRuntime.isServer && translationREgistration != null) translationREgistration.register(this);
	}
}

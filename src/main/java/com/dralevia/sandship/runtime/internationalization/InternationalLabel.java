/*
 * Shows translated text for one tag, filled with up to four variables, and rebuilds that text when
 * a variable changes. On the first injecting label, construction creates a TranslateRegistration
 * implementation by reflection. Each injecting label copies its variables, registers with that
 * implementation and displays the text it returns. All labels share a static two-level cache,
 * keyed by tag and then by a hash of the variable values. Because of this cache, updateParamObject
 * and refreshFromVariables reuse text already built for the same inputs and call the registration
 * only on a miss. pruneStringCache drops entries idle for over three minutes, but only once the
 * entry count passes its cap.
 */
package com.dralevia.sandship.runtime.internationalization;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

import java.util.Iterator;

public class InternationalLabel extends BaseLabel implements Translatable {
	/**
	 * One registration instance is shared by every label and is set on the first call to
	 * registerForInjection.
	 */
	private static TranslateRegistration registration, t;
	private transient static final Logger logger = LoggerFactory.getLogger(InternationalLabel.class);
	/**
	 * Incremented per cache insert and decremented per pruned entry; pruneStringCache does nothing
	 * until this exceeds MAX_STRING_CACHE_VALUE.
	 */
	private static int stringCacheCount = 0;
	/**
	 * The outer key is the tag string and the inner key is hashVariables of the variable array, so
	 * two variable sets with the same hash share one entry.
	 */
	private static ObjectMap<String, IntMap<ExpirableString>> stringCache = new ObjectMap<>();
	static final int MAX_STRING_CACHE_VALUE = 10000;
	static final int MAX_STRING_TO_REMOVE_PER_PRUNE = 1000;
	/**
	 * Idle time in milliseconds before a cached string counts as expired: 1000 * 60 * 3 = 180000,
	 * which is three minutes.
	 */
	static final int EXPIRY_TIME = 1000 * 60 * 3;
	private static boolean initInternal = false;

	public CaseOverride getCaseOverride() {
		return caseOverride;
	}

	public enum CaseOverride {
		NONE, LOWER, UPPER
	}

	/**
	 * Applied only to text built on a cache miss in updateTextWithCache.
	 */
	private CaseOverride caseOverride = CaseOverride.NONE;


	/**
	 * Object array of the object that will be used in the translation string
	 */
	private Object[] variables = new Object[4];
	/**
	 * Boolean for whether a string was already injected.
	 */
	private boolean injected = false;
	/**
	 * Should this InternationalLabel inject a string or not, if false, the text is set to NOT_REGISTERED
	 */
	private boolean shouldInject;
	/**
	 * Tag string that is in the bundle that will be used for this string
	 */
	private final String tagString;

	/**
	 * Tag-based constructors always inject. Variables are copied before registering because
	 * registerForInjection hashes them and the registration reads them through getObjects. More
	 * than four variables overflow the four-slot array and throw IndexOutOfBoundsException.
	 */
	public InternationalLabel(FontStyle style, FontColor color, I18NTag internationalString, Object... variables) {
		super("", style, color);
		this.tagString = internationalString.getTagString();
		System.arraycopy(variables, 0, this.variables, 0, variables.length);
		this.shouldInject = true;
		registerForInjection();
	}

	/**
	 * Injects only if the given string says so. Otherwise the label shows the placeholder
	 * NOT_REGISTERED and is not registered or cached here.
	 */
	public InternationalLabel(FontStyle style, FontColor color, InternationalString internationalString, Object... variables) {
		super("", style, color);
		System.arraycopy(variables, 0, this.variables, 0, variables.length);
		this.shouldInject = internationalString.shouldInject();
		this.tagString = internationalString.getTagString();
		if (shouldInject) {
			registerForInjection();
		} else {
			setText("NOT_REGISTERED");
		}
	}


	public InternationalLabel(FontStyle style, Palette.MainUIColour color, I18NTag internationalString, Object... variables) {
		super("", style, color);
		this.tagString = internationalString.getTagString();
		System.arraycopy(variables, 0, this.variables, 0, variables.length);
		this.shouldInject = true;
		registerForInjection();
	}

	public InternationalLabel(FontStyle style, Palette.MainUIColour color, InternationalString internationalString, Object... variables) {
		super("", style, color);
		System.arraycopy(variables, 0, this.variables, 0, variables.length);
		this.shouldInject = internationalString.shouldInject();
		this.tagString = internationalString.getTagString();
		if (shouldInject) {
			registerForInjection();
		} else {
			setText("NOT_REGISTERED");
		}
	}

	public void setCaseOverride(CaseOverride mode) {
		caseOverride = mode;
	}


	/**
	 * The flag is set before the reflective lookup, so the implementation is created at most once
	 * per process. A lookup failure is printed and rethrown as GdxRuntimeException.
	 */
	private void registerForInjection() {
		if (!initInternal) {
			initInternal = true;
			try {
				registration = (TranslateRegistration) ClassReflection.newInstance(ClassReflection.forName("com.dralevia.sandship.runtime.internationalization.TranslateRegistrationImpl"));
			} catch (ReflectionException e) {
				e.printStackTrace();
				throw new GdxRuntimeException("No implementation found. Die");
			}
		}
		registration.register(this);
		// onLoad builds the text for the current tag and variables. The text is validated, then
		// cached under their hash only if that slot is empty, so an existing entry is kept.
		String alteredText = registration.onLoad(this);
		checkIfStringIsValid(alteredText);
		if (!isStringInCache(tagString, variables)) {
			putStringToCache(tagString, variables, alteredText);
		}
		setText(alteredText);
	}

	/**
	 * Debug builds fail fast with an exception, while other builds only log the message and keep
	 * running.
	 */
	private void warnOrErrorBadUsage(String message) {
		if (SANDSHIP_BUILD.isDebugMode()) {
			throw new GdxRuntimeException(message);
		} else {
			logger.error(message);
		}
	}

	private void checkIfStringIsValid(String alteredText) {
		if (!isStringValid(alteredText)) {
			warnOrErrorBadUsage("Bad use of InternationalLabel default state, fix immediately");
		}
	}

	private boolean isStringValid(String alteredText) {
		// Text containing the INVALID_I18NTAG marker counts as invalid.
		return !alteredText.contains("INVALID_I18NTAG");
	}

	/**
	 * Caches the incoming text if no entry exists for the current variables, shows it and marks
	 * the label injected. When the inherited width or position flags are set, the font scale or
	 * centering is recomputed for dedicatedWidth, since the new text may differ in length.
	 */
	@Override
	public void injectTranslatedString(String value) {
		checkIfStringIsValid(value);
		if (!isStringInCache(tagString, variables)) {
			putStringToCache(tagString, variables, value);
		}
		setText(value);
		injected = true;
		if (recalculatedWidth) {
			setFontScaleForWidth(dedicatedWidth);
		}
		if (recalculatedPosition) {
			updateCenteredPositionForWidth(dedicatedWidth);
		}

	}

	@Override
	public String getTagString() {
		return tagString;
	}

	@Override
	public Object[] getObjects() {
		return variables;
	}

	@Override
	public boolean shouldInject() {
		return shouldInject;
	}

	/**
	 * Is this object injected already
	 */
	@Override
	public boolean isInjected() {
		return injected;
	}

	/**
	 * Clears the injected state and re-enables injection, then recursively resets any variable
	 * that is itself Translatable.
	 */
	@Override
	public void reset() {
		injected = false;
		shouldInject = true;
		for (int i = 0; i < variables.length; i++) {
			if (variables[i] != null && variables[i] instanceof Translatable) {
				((Translatable) variables[i]).reset();
			}
		}
	}

	/**
	 * Fetches the font for this label's font style again and passes the style back through
	 * setStyle so the label applies the new font.
	 */
	@Override
	public void reInjectBitmapFont() {
		this.getStyle().font = SandshipRuntime.UIResources.getFont(this.getFontStyle());
		this.setStyle(this.getStyle());
	}

	public void updateParamObject(long value, int index) {
		updateParamObject(value, index, false);
	}
	/**
	 * Each overload boxes the value into the slot (a long becomes a Long) and then rebuilds the
	 * text. With suppressTextCacheUpdate true, the value is stored but the shown text stays until
	 * a later refresh. An index of four or more throws, since the array has four slots.
	 */
	public void updateParamObject(long value, int index, boolean suppressTextCacheUpdate) {
		if (index >= variables.length) {
			throw new GdxRuntimeException("Index: " + index + " is larger than constructed variable count: " + variables.length +
			"\nMake sure the constructor is using the total amount of variables that will be used by the bundle text");
		}

		variables[index] = value;

		updateTextWithCache(suppressTextCacheUpdate);
	}

	public void updateParamObject(int value, int index) {
		updateParamObject(value, index, false);
	}
	public void updateParamObject(int value, int index, boolean suppressTextCacheUpdate) {
		if (index >= variables.length) {
			throw new GdxRuntimeException("Index: " + index + " is larger than constructed variable count: " + variables.length +
			"\nMake sure the constructor is using the total amount of variables that will be used by the bundle text");
		}

		variables[index] = value;

		updateTextWithCache(suppressTextCacheUpdate);
	}

	public void updateParamObject(float value, int index) {
		updateParamObject(value, index, false);
	}
	public void updateParamObject(float value, int index, boolean suppressTextCacheUpdate) {
		if (index >= variables.length) {
			throw new GdxRuntimeException("Index: " + index + " is larger than constructed variable count: " + variables.length +
			"\nMake sure the constructor is using the total amount of variables that will be used by the bundle text");
		}

		variables[index] = value;

		updateTextWithCache(suppressTextCacheUpdate);
	}

	public void updateParamObject(Object value, int index) {
		updateParamObject(value, index, false);
	}
	public void updateParamObject(Object value, int index, boolean suppressTextCacheUpdate) {
		if (index >= variables.length) {
			throw new GdxRuntimeException("Index: " + index + " is larger than constructed variable count: " + variables.length +
					"\nMake sure the constructor is using the total amount of variables that will be used by the bundle text");
		}

		variables[index] = value;

		updateTextWithCache(suppressTextCacheUpdate);
	}

	/**
	 * Rebuilds the shown text from the current variables, for example after several updates made
	 * with suppressTextCacheUpdate true.
	 */
	public void refreshFromVariables() {
		if (shouldInject) {
			updateTextWithCache(false);
		}
	}

	/**
	 * A hit returns the cached text and refreshes its idle timer through getString. On a miss, the
	 * registration builds the text, invalid text becomes "0", the case override is applied, and
	 * the result is cached before being shown.
	 */
	private void updateTextWithCache(boolean overrideTextCacheUpdate) {
		if (shouldInject && !overrideTextCacheUpdate) {
			String alteredText = getStringFromCache(tagString, variables);
			if (!isStringInCache(tagString, variables)) {
				alteredText = registration.onLoad(this);
				alteredText = overrideCaseIfNeeded(isStringValid(alteredText) ? alteredText : "0");
				putStringToCache(tagString, variables, alteredText);
			}
			setText(alteredText);
		}
	}

	private String overrideCaseIfNeeded(String alteredText) {
		if (caseOverride != CaseOverride.NONE) {
			if (caseOverride == CaseOverride.UPPER) {
				alteredText = alteredText.toUpperCase();
			}
			if (caseOverride == CaseOverride.LOWER) {
				alteredText = alteredText.toLowerCase();
			}
		}
		return alteredText;
	}

	/**
	 * Looking up a tag creates an empty inner map for it, so even a cache check adds one
	 * stringCache entry per new tag.
	 */
	private static boolean isStringInCache(String tagString, Object[] variables) {
		int hashCode = hashVariables(variables);
		IntMap<ExpirableString> keyMap = getKeyMap(tagString);
		return keyMap.get(hashCode) != null;
	}

	private static String getStringFromCache(String tagString, Object[] variables) {
		int hashCode = hashVariables(variables);
		IntMap<ExpirableString> keyMap = getKeyMap(tagString);
		if (keyMap.get(hashCode) == null) return null;
		return keyMap.get(hashCode).getString();
	}

	/**
	 * Mixes each element into a running value as result*65537, then XORs it with the element's
	 * hash. Nulls use 23 times their 1-based position, so {null} gives 65537 ^ 23 = 65558.
	 * Elements that are the same instance as the "" or " " literals have their hash offset by 69
	 * or 71.
	 */
	public static int hashVariables(Object[] items) {
		if (items == null)
			return 0;

		int result = 1;
		int index = 1;

		for (Object element : items) {
			int elementHash;
			if (element == "") {
				elementHash = (result << 16) + result;
				elementHash ^= element.hashCode() + 69;
			} else if (element == " ") {
				elementHash = (result << 16) + result;
				elementHash ^= element.hashCode() + 71;
			} else {
				elementHash = (result << 16) + result;
				// null entries hash by their position
				elementHash ^= element == null ? index * 23 : element.hashCode();
			}
			result = elementHash;
			index++;

		}

		return result;
	}

	private static IntMap<ExpirableString> getKeyMap(String tagString) {
		IntMap<ExpirableString> stringIntMap = stringCache.get(tagString);
		if (stringIntMap == null) {
			stringIntMap = new IntMap<>();
			stringCache.put(tagString, stringIntMap);
		}
		return stringIntMap;
	}

	/**
	 * Replaces any entry under the same hash and always increments stringCacheCount, so every
	 * caller checks isStringInCache first to keep the count in step.
	 */
	private static void putStringToCache(String tagString, Object[] variables, String string) {
		int hashCode = hashVariables(variables);
		IntMap<ExpirableString> keyMap = getKeyMap(tagString);
		keyMap.put(hashCode, new ExpirableString(string));
		stringCacheCount++;

	}

	/**
	 * Runs only when more than 10000 entries are counted and removes entries idle longer than
	 * EXPIRY_TIME. Because the limit check uses greater-than, it returns after the 1001st removal.
	 * Inner maps emptied here stay in stringCache.
	 */
	public static void pruneStringCache() {
		if (stringCacheCount > MAX_STRING_CACHE_VALUE) {
			int removedCount = 0;
			for (ObjectMap.Entry<String, IntMap<ExpirableString>> stringIntMapEntry : stringCache) {
				Iterator<IntMap.Entry<ExpirableString>> keyStringIterator = stringIntMapEntry.value.iterator();
				while (keyStringIterator.hasNext()) {
					if (keyStringIterator.next().value.isExpired()) {
						keyStringIterator.remove();
						removedCount++;
						stringCacheCount--;
						if (removedCount > MAX_STRING_TO_REMOVE_PER_PRUNE) {
							return;
						}
					}
				}
			}
		}
	}


	/**
	 * Drops the cached strings for every tag at once.
	 */
	public static void dispose() {
		stringCache.clear();
	}

	/**
	 * updateTime stays 0 until getString is first called, so an entry that was cached but never
	 * read already counts as expired. Each read restarts its three-minute window.
	 */
	private static class ExpirableString {
		private long updateTime;
		private final String cachedString;

		public ExpirableString(String string) {
			this.cachedString = string;
		}

		public void updateTime() {
			updateTime = TimeUtils.millis();
		}

		public boolean isExpired() {
			long time = TimeUtils.millis();
			return time-updateTime > InternationalLabel.EXPIRY_TIME;
		}

		public String getString() {
			updateTime();
			return cachedString;
		}
	}

}

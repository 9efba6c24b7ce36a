/*
 * Sign-in providers, each pairing a provider ID string with a translation key and an enabled flag,
 * which every constant here sets true.
 */
package com.dralevia.sandship.runtime.accounts;

import com.dralevia.sandship.runtime.internationalization.I18NKeys;

public enum AuthProvider {

	/**
	 * isCompletelyAnonymous ignores this entry when it checks linked providers.
	 */
	FIREBASE("firebase", I18NKeys.FIREBASE, true),
	GAME_CENTER("gc.apple.com", I18NKeys.GAME_CENTER, true),
	GOOGLE("google.com", I18NKeys.GOOGLE, true),
	FACEBOOK("facebook.com", I18NKeys.FACEBOOK, true),
	TWITTER("twitter.com", I18NKeys.TWITTER, true),
	GITHUB("github.com", I18NKeys.GITHUB, true);

	private final String authProviderID;
	private final I18NKeys key;
	private final boolean enabled;

	public String getAuthProviderID() {
		return authProviderID;
	}

	public I18NKeys getKey() {
		return key;
	}

	public boolean isEnabled() {
		return enabled;
	}

	AuthProvider(String authProviderID, I18NKeys key, boolean enabled) {
		this.authProviderID = authProviderID;
		this.key = key;
		this.enabled = enabled;
	}

	/**
	 * Scans the constants in order and compares IDs by equals, so "gc.apple.com" gives GAME_CENTER
	 * while an unknown or null ID gives null.
	 */
	public static AuthProvider getForProviderID(String id) {
		AuthProvider[] values = AuthProvider.values();
		for (AuthProvider value : values) {
			if (value.getAuthProviderID().equals(id)) {
				return value;
			}
		}
		return null;
	}

}

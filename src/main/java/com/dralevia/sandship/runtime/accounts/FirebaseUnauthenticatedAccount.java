/*
 * Anonymous user wrapper built from a fixed user ID and a token provider it is handed; the ID
 * serves as both UID and display name.
 */
package com.dralevia.sandship.runtime.accounts;

import com.badlogic.gdx.Gdx;

public class FirebaseUnauthenticatedAccount extends FirebaseUserWrapper {

	private final IDTokenProvider tokenProvider;
	private final String userId;

	public FirebaseUnauthenticatedAccount (String userId, IDTokenProvider tokenProvider) {
		this.userId = userId;
		this.tokenProvider = tokenProvider;
	}

	@Override
	public IDTokenProvider getIDTokenProvider() {
		return tokenProvider;
	}

	@Override
	public String getDisplayName() {
		return userId;
	}

	@Override
	public String getEmail() {
		return userId + "@420.com";
	}

	@Override
	public String getUID() {
		return userId;
	}

	@Override
	public String getProviderID() {
		// Gives e.g. "Unauthenticated:Desktop", which AccountManager puts in its sign-in event.
		return "Unauthenticated:" + Gdx.app.getType();
	}

	@Override
	public String getPhoneNumber() {
		return "999";
	}

	@Override
	public String getPhotoUrl() {
		return "https://bit.ly/2Nz6mHC";
	}

	@Override
	public boolean isAnonymous() {
		// Makes isCompletelyAnonymous go on to check the linked providers.
		return true;
	}
}

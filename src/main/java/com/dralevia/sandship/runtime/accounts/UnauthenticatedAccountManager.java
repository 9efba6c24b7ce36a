/*
 * Account manager that signs in without any backend: each sign-in wraps the stored user ID in an
 * anonymous account and finishes the whole flow synchronously. onSignIn calls startIDTokenRequest,
 * which hands onTokenRequestSuccess a token built from the ID, and verification then sets
 * AUTHENTICATED before the call returns.
 */
package com.dralevia.sandship.runtime.accounts;

import com.badlogic.gdx.utils.Array;

public class UnauthenticatedAccountManager extends AccountManager<FirebaseUnauthenticatedAccount> {

	/**
	 * Holds every AuthProvider value and is returned as both linked and possible providers, so
	 * isCompletelyAnonymous sees non-FIREBASE links and returns false.
	 */
	private final Array<AuthProvider> authProviders = new Array<>();

	private String uniqueUserID;

	public UnauthenticatedAccountManager (String userID) {
		this.uniqueUserID = userID;

		for (AuthProvider value : AuthProvider.values()) {
			authProviders.add(value);
		}
	}

	/**
	 * Later token requests use the new ID, but an account already created keeps the one it was
	 * built with.
	 */
	public void setUserID (String userID) {
		this.uniqueUserID = userID;
	}

	@Override
	public void startAnonymousSignIn() {
		IDTokenProvider IDTokenProvider = new IDTokenProvider() {
			@Override
			public void refreshTokenImpl() {
				// Resubmits the current token with an expiry one hour ahead, e.g. at 1000 s it
				// becomes 4600, counted expired from 4480 because of the 120 s buffer.
				onTokenRequestRefreshSuccess(getIDToken(), System.currentTimeMillis() / 1000 + 3600);
			}
		};
		FirebaseUnauthenticatedAccount unauthenticatedAccount = new FirebaseUnauthenticatedAccount(uniqueUserID, IDTokenProvider);
		onSignIn(unauthenticatedAccount);
	}

	@Override
	public void startSignIn() {
		IDTokenProvider IDTokenProvider = new IDTokenProvider() {
			@Override
			public void refreshTokenImpl() {
				onTokenRequestRefreshSuccess(getIDToken(), System.currentTimeMillis() / 1000 + 3600);
			}
		};
		FirebaseUnauthenticatedAccount unauthenticatedAccount = new FirebaseUnauthenticatedAccount(uniqueUserID, IDTokenProvider);
		onSignIn(unauthenticatedAccount);
	}

	@Override
	public void startSignOut() {
		onSignedOut();
	}

	@Override
	public void startSignOut(SignOutCallback callback) {
		// Signs out, then runs the callback.
		onSignedOut();
		callback.onSignedOut();
	}

	@Override
	public void startIDTokenRequest() {
		onTokenRequestSuccess("unauthenticated-user:" + uniqueUserID, System.currentTimeMillis() / 1000 + 3600);
	}

	@Override
	public void refreshIDTokenRequest() {
		onTokenRequestRefreshSuccess("unauthenticated-user:" + uniqueUserID, System.currentTimeMillis() / 1000 + 3600);
	}

	@Override
	public Array<AuthProvider> getPossibleProviders() {
		// We support them all in theory
		return authProviders;
	}

	@Override
	public Array<AuthProvider> getLinkedProviders() {
		// We are linked to all providers always
		return authProviders;
	}

	@Override
	protected void getFirebaseInstallationToken(FirebaseInstallationCallBack callback) {
		callback.onComplete("NotSupported");
	}

	@Override
	public void forceSignOut() {

	}

	@Override
	public String getIdentifierForProvider(AuthProvider authProvider) {
		return "Morgan Vale";
	}

	@Override
	public void linkToProvider(AuthProvider authProvider, LinkAccountCallback callback) {

	}

	@Override
	public void unlinkFromProvider(AuthProvider authProvider, UnlinkAccountCallback callback) {

	}
}

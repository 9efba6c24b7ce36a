package com.dralevia.sandship.runtime.accounts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.loading.AuthEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;

/**
 *
 * This class is the base of a account manager,
 * its a generic safe abstract class around some firebase specific stuff
 *
 */
public abstract class AccountManager<T extends FirebaseUserWrapper> {

	/**
	 * Receives the installation token that getFirebaseInstallationToken produces.
	 */
	public interface FirebaseInstallationCallBack {
		void onComplete(String token);
	}

	private static Logger logger = LoggerFactory.getLogger(AccountManager.class);

	protected T user;
	/**
	 * Every account starts signed out. The user stays null until one of the sign-in handlers
	 * assigns it.
	 */
	protected AccountStatus status = AccountStatus.UN_AUTHENTICATED;

	/**
	 * Set by startSignIn(SignInCallback). It is cleared after it fires once in
	 * onTokenVerifySuccess.
	 */
	protected SignInCallback signInCallback;

	public T getCurrentUser() {
		return user;
	}
	public AccountStatus getCurrentStatus () {
		return status;
	}

	public abstract void startSignIn();
	public abstract void startAnonymousSignIn();
	public abstract void startSignOut();
	public abstract void startSignOut(SignOutCallback callback);
	public abstract void startIDTokenRequest();
	public abstract void refreshIDTokenRequest ();


	// Gets the users current provider statuses
	public abstract Array<AuthProvider> getLinkedProviders ();
	public abstract Array<AuthProvider> getPossibleProviders ();
	// TODO: this can be used to pre fill out login form fields
	// TODO: we should provide some implementations of LoginPrePopulator to deal with mapping
	public abstract String getIdentifierForProvider (AuthProvider authProvider);
	// TODO: determine if is possible to add native flow
	public abstract void linkToProvider (AuthProvider authProvider, LinkAccountCallback callback);
	// TODO: prevent unlinking the current provider
	public abstract void unlinkFromProvider (AuthProvider authProvider, UnlinkAccountCallback callback);

	protected abstract void getFirebaseInstallationToken(FirebaseInstallationCallBack callback);

	/**
	 * If we returned back to the app and user is currently signed in on firebase
	 * @param user
	 */
	public void onCurrentlySignedIn (T user) {
		logger.info("Returning to app, currently signed in");
		this.user = user;
		// Set before fireEvent, because the event carries the status at the moment it fires.
		status = AccountStatus.AUTHENTICATING;

		fireEvent("Returned back to app and is signed in");

		// On success the provider ID is sent. On failure the reason text goes in the same field.
		sendSignInEvent(user.getProviderID(), true);

		startIDTokenRequest();
	}

	/**
	 * If we have returned to the app and user is signed out of firebase
	 */
	public void onCurrentlySignedOut () {
		logger.info("Returning to app, currently signed out");
		this.user = null;
		status = AccountStatus.UN_AUTHENTICATED;

		fireEvent("Returned back to app and is signed out");

	}

	/**
	 * when we have a succeeded to sign in with firebase sign in process
	 * @param firebaseUser
	 */
	public void onSignIn (T firebaseUser) {
		logger.info("Sign in succeeded");
		user = firebaseUser;
		status = AccountStatus.AUTHENTICATING;

		fireEvent("Sign in succeeded");

		sendSignInEvent(firebaseUser.getProviderID(), true);

		// A subclass may finish the token request synchronously, so the status can already be
		// AUTHENTICATED when this returns.
		startIDTokenRequest();
	}

	/**
	 * If sign in fails
	 * @param reason
	 */
	public void onSignInFailed (String reason) {
		logger.error("Sign in failed: " + reason);
		status = AccountStatus.UN_AUTHENTICATED;

		fireEvent("Sign in failed");

		// The failure reason is passed where the provider ID normally goes.
		sendSignInEvent(reason, false);

		// Retry the sign in straight away
		startSignIn();
	}

	/**
	 * When sign out has succeeded
	 */
	public void onSignedOut () {
		logger.info("Signed out");
		user = null;
		status = AccountStatus.UN_AUTHENTICATED;

		fireEvent("Signed out");

	}

	/**
	 * When general token request has succeeded
	 * @param idToken
	 */
	public void onTokenRequestSuccess (String idToken, long tokenExpiryUnixTime) {
		logger.info("Token request success");
		// Requires a signed-in user. setIDToken also clears the pending refresh flag.
		user.getIDTokenProvider().setIDToken(idToken);
		user.getIDTokenProvider().setTokenExpirationSeconds(tokenExpiryUnixTime);

		// This calls onTokenVerifySuccess, which sets AUTHENTICATED and runs the sign-in callback.
		// The lines below set the same status again and fire a second event.
		verifyIDToken(user);

		status = AccountStatus.AUTHENTICATED;
		fireEvent("Token request success");

	}

	public void onTokenRequestRefreshSuccess(String idToken, long tokenExpiryUnixTime) {
		logger.info("Token refresh request success");
		user.getIDTokenProvider().setIDToken(idToken);
		user.getIDTokenProvider().setTokenExpirationSeconds(tokenExpiryUnixTime);
		// Token fields are updated on the calling thread. HttpDispatch is notified later on the
		// application thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				HttpDispatch.getInstance().tokenRefreshed();
			}
		});
	}

	/**
	 * if General Token request has failed
	 */
	public void onTokenRequestFailed () {
		logger.error("Token Request failed");
		// Requires a non-null user. After invalidate the token counts as expired.
		user.getIDTokenProvider().invalidate();
		status = AccountStatus.UN_AUTHENTICATED;
		fireEvent("Token Request failed");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				HttpDispatch.getInstance().tokenRefreshFailed();
			}
		});
	}


	/**
	 * When token validation has succeeded
	 */
	public void onTokenVerifySuccess () {
		logger.info("Authentication complete");
		status = AccountStatus.AUTHENTICATED;
		fireEvent("Token has been validated");

		if (signInCallback != null) {
			signInCallback.onSignedIn();
			// Cleared so each startSignIn callback runs at most once.
			signInCallback = null;
		}
	}

	/**
	 * If token validation has failed for any reason
	 */
	public void onTokenVerifyFailed () {
		fireEvent("Token verification failed");
		user.getIDTokenProvider().invalidate();
		status = AccountStatus.UN_AUTHENTICATED;
		fireEvent("Failed to authenticate");
	}

	public void startSignIn (SignInCallback callback) {
		signInCallback = callback;
		startSignIn();
	}

	public boolean isLinkedToAuthProvider (AuthProvider authProvider) {
		// Identity comparison is enough, since providers are enum constants.
		return getLinkedProviders().contains(authProvider, true);
	}

	public abstract void forceSignOut ();

	/**
	 * Registers the given user's token provider with the http dispatch
	 * and treats the token as verified
	 * @param user
	 */
	public void verifyIDToken (T user) {
		fireEvent("Verifying token");

		logger.info("Setting token provider for new user: " + user.getUID());
		// Registers this user's token provider with HttpDispatch under the user's UID.
		HttpDispatch.setTokenProvider(user.getIDTokenProvider(), user.getUID());

		// TODO: do local validation of token
		// e.g. formatting and other quick checks locally

		// TODO: implement the real verification

		onTokenVerifySuccess();
	}

	/**
	 * The parameter is the step text. this.status is the account status sent with it.
	 */
	private void fireEvent (String status) {
		logger.info("Current Step: " + status + " STATUS: " + this.status);
		// Events come from the runtime pool, so the same instance is filled in place each time.
		AccountStatusChangeEvent accountStatusChangeEvent = SandshipRuntime.Events.obtainFreeEvent(AccountStatusChangeEvent.class);
		accountStatusChangeEvent.set(this.status, status);
		SandshipRuntime.Events.fireEvent(accountStatusChangeEvent);
	}

	public boolean isSignedIn() {
		// A user that is still authenticating does not count as signed in.
		return user != null && status == AccountStatus.AUTHENTICATED;
	}

	/**
	 * Uses linked provider statuses to determine if this user is completely anonymous
	 * @return is user an anonymous firebase user with no providers linked
	 */
	public boolean isCompletelyAnonymous() {
		// Requires a current user. getCurrentUser() is null after sign-out.
		if (getCurrentUser().isAnonymous()) {
			Array<AuthProvider> linkedProviders = getLinkedProviders();
			for (AuthProvider linkedProvider : linkedProviders) {
				// A FIREBASE entry does not count as a linked provider. An empty list still means
				// completely anonymous.
				if (linkedProvider != AuthProvider.FIREBASE) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	protected void sendSignInEvent (String providerID, boolean success) {
		AuthEvent authEvent = SandshipRuntime.Events.obtainFreeEvent(AuthEvent.class);
		authEvent.setProvider(providerID);
		authEvent.setSuccess(success);
		SandshipRuntime.Events.fireEvent(authEvent);
	}

	public void copyFirebaseInstallationToken () {
		getFirebaseInstallationToken(new FirebaseInstallationCallBack() {
			@Override
			public void onComplete(String token) {
				// Writes the token to the libGDX clipboard, replacing whatever was there.
				Gdx.app.getClipboard().setContents(token);
				logger.info("Copied token to clipboard");
			}
		});
	}

}

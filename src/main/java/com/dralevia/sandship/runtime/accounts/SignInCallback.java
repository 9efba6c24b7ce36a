/*
 * Runs once after token verification succeeds, then AccountManager drops it.
 */
package com.dralevia.sandship.runtime.accounts;

public interface SignInCallback {

	void onSignedIn ();

}

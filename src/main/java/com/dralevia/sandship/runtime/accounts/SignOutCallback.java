/*
 * Called after sign-out; here it runs right after onSignedOut.
 */
package com.dralevia.sandship.runtime.accounts;

public interface SignOutCallback {

	void onSignedOut ();

}

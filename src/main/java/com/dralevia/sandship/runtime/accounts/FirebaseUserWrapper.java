/*
 * Abstract user view the account managers store; they read the UID and token provider to register
 * with HttpDispatch, and the provider ID for sign-in events.
 */
package com.dralevia.sandship.runtime.accounts;

/**
 *
 * Wrapper around the firebase user class
 *
 */
public abstract class FirebaseUserWrapper {


	public abstract IDTokenProvider getIDTokenProvider ();
	public abstract String getUID ();
	public abstract boolean isAnonymous ();
	public abstract String getDisplayName ();
	public abstract String getPhotoUrl ();
	public abstract String getProviderID();
	public abstract String getPhoneNumber();
	public abstract String getEmail();
}

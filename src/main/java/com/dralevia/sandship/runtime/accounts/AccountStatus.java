/*
 * Sign-in stages, which an account manager moves through in this order.
 */
package com.dralevia.sandship.runtime.accounts;

public enum  AccountStatus {
	UN_AUTHENTICATED,
	AUTHENTICATING,
	AUTHENTICATED
}

/*
 * Result hook for linkToProvider: success, or failure with an error message.
 */
package com.dralevia.sandship.runtime.accounts;

public interface LinkAccountCallback {

	void onSuccess ();

	void onFailure (String error);

}

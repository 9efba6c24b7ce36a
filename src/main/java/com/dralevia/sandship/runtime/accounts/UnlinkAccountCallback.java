/*
 * Result hook for unlinkFromProvider: success, or failure with an error message.
 */
package com.dralevia.sandship.runtime.accounts;

public interface UnlinkAccountCallback {

	void onSuccess ();

	void onFailure (String error);

}

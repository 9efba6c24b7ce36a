/*
 * Marks an offer as a normal offer or a starter pack.
 */
package com.dralevia.sandship.runtime.billing.refactor;

public enum OfferSubCategory {
	NORMAL,
	STARTER_PACK
}

/*
 * Kinds of purchasable pack: gem packs or credit packs.
 */
package com.dralevia.sandship.runtime.billing;

public enum ProductType {
	GEM_PACK,
	CREDIT_PACK
}

/*
 * Whether a purchase is paid in real money or gems.
 */
package com.dralevia.sandship.runtime.billing;

public enum PurchaseCurrency {
	REAL,
	HARD_CURRENCY_GEMS
}

/*
 * Lists the two states a purchased market item can be in.
 */
package com.dralevia.sandship.runtime.market;

public enum PurchasedItemState {
    PURCHASED,
    DELIVERED
}

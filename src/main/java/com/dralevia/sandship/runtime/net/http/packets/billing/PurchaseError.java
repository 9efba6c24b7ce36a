/*
 * Reasons a purchase can fail, carried in the error field of
 * GameCurrencyPurchaseRequestResponsePacket alongside its success flag.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

public enum PurchaseError {
    NOT_PURCHASED_STATE,
    ALREADY_ACKNOWLEDGED,
    DUPLICATE_ORDER_ID,
    INVALID_DATA,
    BAD_RECEIPT,
    NO_SKU_FOUND,
    FAILED_TO_CONSUME,
    PRODUCT_NOT_ACTIVATED_FOR_USER,
    REWARD_NOT_VERIFIED_YET,
    PRODUCT_IS_IN_COOL_DOWN,
    NOT_IN_GAME_CURRENCY,
    NOT_ENOUGH_CURRENCY
}

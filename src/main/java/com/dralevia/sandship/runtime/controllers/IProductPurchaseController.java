/*
 * Declares a purchase action and a purchase check, both generic over any ProductDescriptionData
 * subtype.
 */
package com.dralevia.sandship.runtime.controllers;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public interface IProductPurchaseController {
    <T extends ProductDescriptionData>  void purchase(T productData);

    <T extends ProductDescriptionData> boolean canPurchase(T productData);
}

/*
 * Launcher-injected contract for an ad provider: set up ad units, register a rewarded-ad requester
 * for a product and get back a ticket, then show the ad for that ticket.
 */
package com.dralevia.sandship.runtime.ads;

import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;
import com.dralevia.sandship.runtime.platform.LauncherInjectable;

public interface IAds<T> extends LauncherInjectable<T> {
    void initAdUnits();

    boolean isAdRegistered(ProductDescriptionData key);

    RequesterTicket registerRequester(RewardedAdRequester requester, ProductDescriptionData productDescriptionData, PurchasePlatform purchasePlatform);

    void showAd(RequesterTicket requesterTicket);
}

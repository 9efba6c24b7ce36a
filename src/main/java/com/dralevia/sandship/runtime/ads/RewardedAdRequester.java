/*
 * Callbacks a requester receives about its product's rewarded ad: ready, unavailable, failed to
 * show, reward granted with its ticket, and closed.
 */
package com.dralevia.sandship.runtime.ads;

import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public interface RewardedAdRequester {
    void adReady(ProductDescriptionData productData);

    void adUnavailable(ProductDescriptionData productData);

    void failedToShow(ProductDescriptionData productData);

    void rewardGranted(ProductDescriptionData productData, RequesterTicket requesterTicket);

    void rewardedAdClosed(ProductDescriptionData productData);
}

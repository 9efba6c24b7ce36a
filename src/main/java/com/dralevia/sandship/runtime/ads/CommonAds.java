/*
 * Tracks which requesters asked for a rewarded ad for each product and issues a RequesterTicket
 * for every registration. Tickets registered before initialize() runs are queued and preloaded in
 * registration order once it does; later ones go straight to the subclass's preLoadAd. The
 * constructor calls initAdUnits, so a subclass sets up its ad units before its own field
 * initializers and constructor body run.
 */
package com.dralevia.sandship.runtime.ads;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.billing.PurchasePlatform;
import com.dralevia.sandship.runtime.billing.refactor.ProductDescriptionData;

public abstract class CommonAds<T> implements IAds<T> {

    /**
     * Requesters per product, used by isAdRegistered and to reject the same requester object
     * registering twice for one product; nothing in this class removes entries.
     */
    private ObjectMap<ProductDescriptionData, Array<RewardedAdRequester>> requesterMap;
    private Array<RequesterTicket> ticketQueue;

    /**
     * False until a subclass calls initialize; decides whether a new ticket is queued or preloaded
     * at once.
     */
    protected boolean initialized;

    public CommonAds() {
        requesterMap = new ObjectMap<ProductDescriptionData, Array<RewardedAdRequester>>();
        ticketQueue = new Array<>();
        initialized = false;
        initAdUnits();
    }

    protected void initialize() {
        initialized = true;
        if (ticketQueue.size > 0) {
            for (RequesterTicket requesterTicket : ticketQueue) {
                preLoadAd(requesterTicket);
            }
        }
    }

    @Override
    public boolean isAdRegistered(ProductDescriptionData key) {
        return requesterMap.containsKey(key);
    }

    @Override
    public RequesterTicket registerRequester(RewardedAdRequester requester, ProductDescriptionData productDescriptionData, PurchasePlatform purchasePlatform) {
        if (!requesterMap.containsKey(productDescriptionData)) {
            requesterMap.put(productDescriptionData, new Array<>());
        }

        // Identity comparison: two distinct but equal requesters may both register, while the same
        // object twice for one product throws; registering it for another product is allowed.
        if (requesterMap.get(productDescriptionData).contains(requester, true)) {
            throw new GdxRuntimeException("requesting same ad twice is not allowed");
        }

        requesterMap.get(productDescriptionData).add(requester);

        RequesterTicket requesterTicket = new RequesterTicket(requester, productDescriptionData, purchasePlatform);

        preLoadAdIfInitialized(requesterTicket);

        return requesterTicket;
    }

    protected void preLoadAdIfInitialized(RequesterTicket requesterTicket) {
        if (!initialized) {
            ticketQueue.add(requesterTicket);
        } else {
            preLoadAd(requesterTicket);
        }
    }

    protected abstract void preLoadAd(RequesterTicket requesterTicket);

    @Override
    public void showAd(RequesterTicket requesterTicket) {
        // The base implementation only posts the global mute-all audio event.
        SandshipRuntime.Audio.postGlobalEvent(WwiseCatalogue.EVENTS.MUTE_ALL_AUDIO);
    }
}

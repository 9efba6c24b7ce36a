/*
 * Request naming a market item by slot number, paired with a reply that fires a
 * MarketItemRemovedEvent holding the returned item data.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketItemRemovedEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class DeleteMarketItemRequest extends MarketRequest<DeleteMarketItemRequest.DeleteMarketItemResponse> {
    /**
     * Slot index to send; it stays 0 if set is never called.
     */
    private int slot;

    public void set(int slot) {
        this.slot = slot;
    }

    public static class DeleteMarketItemResponse extends MarketRequestWithDataResponse<MarketItemData> {

        @Override
        public void onResponse(MarketResponseStatus status, MarketItemData data) {
            MarketItemRemovedEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketItemRemovedEvent.class);
            // The event gets the item data from the reply, not the slot that was sent.
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}

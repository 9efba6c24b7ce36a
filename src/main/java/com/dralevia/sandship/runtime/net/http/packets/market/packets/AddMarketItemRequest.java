/*
 * Request carrying one market item's data, paired with a reply that announces the returned item to
 * the runtime events. set stores the item before sending. On reply, a MarketItemAddEvent is filled
 * with the returned data and fired, whatever the status.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketItemAddEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddMarketItemRequest extends MarketRequest<AddMarketItemRequest.AddMarketItemResponse> {
    private MarketItemData marketItemData;

    public void set(MarketItemData marketItemData) {
        this.marketItemData = marketItemData;
    }


    public static class AddMarketItemResponse extends MarketRequestWithDataResponse<MarketItemData> {

        @Override
        public void onResponse(MarketResponseStatus status, MarketItemData data) {
            MarketItemAddEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketItemAddEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}

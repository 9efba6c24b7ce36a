/*
 * Base for market replies that carry a status, are always sent as POST, and declare the status
 * callback each subclass implements.
 */
package com.dralevia.sandship.runtime.net.http.packets.market;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import lombok.Data;

@Data
public abstract class MarketResponse extends HttpPacket {
    private MarketResponseStatus status = MarketResponseStatus.OK;


    @Override
    public String getHttpMethod() {
        return "POST";
    }

    public abstract void onResponse(MarketResponseStatus status);
}

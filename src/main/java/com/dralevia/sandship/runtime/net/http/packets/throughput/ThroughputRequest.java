/*
 * Defines the HTTP packets for throughput calculations: an abstract request sent by POST whose
 * type parameter ties it to a response type, and a response that holds a status and a typed data
 * payload and passes both to an abstract onResponse callback. Result payloads are either one
 * result for one building or a list of such results, and both kinds can carry a resource
 * adjustment.
 */
package com.dralevia.sandship.runtime.net.http.packets.throughput;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.internationalization.BundleData;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * The type parameter binds each concrete request to the response class it expects and is passed on
 * as HttpPacket's own type argument.
 */
public abstract class ThroughputRequest <T extends ThroughputRequest.ThroughputResponse>
        extends HttpPacket<T> {

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Getter
    @Setter
    public abstract static class ThroughputResponse<T extends DataPacketObject> extends HttpPacket {

        /**
         * Starts as OK, the only status constant, so a response that never sets a status still
         * reports OK.
         */
        private ThroughputResponseStatus status = ThroughputResponseStatus.OK;
        private T data;

        @Override
        public String getHttpMethod() {
            return "POST";
        }

        public abstract void onResponse(ThroughputResponseStatus status, T data);
    }

    @Data
    public static class ThroughputResultData extends ThroughputResponseData {
        private String buildingUuid;

        private TransportNetworkThroughput throughput;
        private ThroughputCalculationState throughputCalculationState;

        private UserGameDataPacket.TypedComponentLatestConfigData underwellLatestConfigData;
        private boolean seenUnderwellUpdate;
        /**
         * Holds one BundleData per Language key.
         */
        private ObjectMap<Language, BundleData> underwellBundleOverrides;
    }

    @Data
    public static class ThroughputResultDataArray extends ThroughputResponseData {
        /**
         * Initialised to an empty Array, so a result set with no entries reads as empty rather
         * than null unless a setter replaces it.
         */
        private Array<ThroughputResultData> throughputResults = new Array<>();
    }

    @Data
    public abstract static class ThroughputResponseData extends DataPacketObject {
        private AdjustResourceData adjustResourceData;
    }

}

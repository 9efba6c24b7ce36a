/*
 * Base for POST inbox requests plus the message shapes they carry: InboxData wraps a list of
 * InboxMessageData, each holding text, a date, a push flag and typed payloads, with accessors
 * generated by Lombok's @Data.
 */
package com.dralevia.sandship.runtime.net.http.packets.inbox;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import lombok.Data;

public abstract class InboxRequest<T extends InboxResponse> extends HttpPacket<T> {
    @Override
    public String getHttpMethod() {
        return "POST";
    }

    @Data
    public static class InboxData extends DataPacketObject {
        /**
         * Starts as an empty Array, not null, so readers can loop over it directly.
         */
        private Array<InboxMessageData> messages = new Array<>();
    }

    @Data
    public static class InboxMessageData extends DataPacketObject {
        private String id;

        private String title;
        private String description;
        private String pushNotificationText;

        private String source;

        private long messageDate;
        private boolean sendPushNotification;

        private Array<PayloadDataObjects.PayloadData<?>> payloads = new Array<>();


    }


}

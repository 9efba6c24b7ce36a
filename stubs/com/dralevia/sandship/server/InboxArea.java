package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.ClaimInboxMessageRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.InboxDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Inbox part of the game server stand-in (see GameServer): each user's messages, as the server's other
 * parts send them (a redeemed campaign code, an accepted guild join request), and the rewards of a claimed
 * message, added to the user's stored data as the shop grants them, one result for each of its payloads.
 */
public class InboxArea {
    private final GameServer server;
    private final Map<String, Array<InboxRequest.InboxMessageData>> inbox = new HashMap<>();

    InboxArea(GameServer server) {
        this.server = server;
    }

    void register(GameServer s) {
        s.on(InboxDataRequest.class, this::inbox);
        s.on(ClaimInboxMessageRequest.class, this::claim);
    }

    /** Puts the message in the user's inbox, with its own id and the time it was sent. */
    void send(String uid, InboxRequest.InboxMessageData message) {
        message.setId(UUID.randomUUID().toString());
        message.setMessageDate(System.currentTimeMillis());
        inboxOf(uid).add(message);
    }

    private Array<InboxRequest.InboxMessageData> inboxOf(String uid) {
        return inbox.computeIfAbsent(uid, k -> new Array<>());
    }

    private InboxDataRequest.InboxDataResponse inbox(String uid, InboxDataRequest request) {
        InboxDataRequest.InboxDataResponse response = new InboxDataRequest.InboxDataResponse();
        InboxRequest.InboxData data = new InboxRequest.InboxData();
        data.getMessages().addAll(inboxOf(uid));
        response.setData(data);
        return response;
    }

    private ClaimInboxMessageRequest.ClaimInboxMessageResponse claim(String uid, ClaimInboxMessageRequest request) {
        ClaimInboxMessageRequest.ClaimInboxMessageResponse response = new ClaimInboxMessageRequest.ClaimInboxMessageResponse();
        response.setMessageID(request.getMessageID());
        PayloadDataObjects.PayloadResultArrayContainer results = new PayloadDataObjects.PayloadResultArrayContainer();
        Array<InboxRequest.InboxMessageData> messages = inboxOf(uid);
        for (int i = 0; i < messages.size; i++) {
            if (messages.get(i).getId().equals(request.getMessageID())) {
                results = server.shop.grant(uid, messages.removeIndex(i).getPayloads());
                break;
            }
        }
        response.setData(results);
        return response;
    }
}

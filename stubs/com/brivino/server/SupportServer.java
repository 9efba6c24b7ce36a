/*
 * Serves a support chat over HTTP from memory: the constructor reads the FAQ sections from
 * faq.json, binds a loopback socket on a port the system picks (getBasePath reports it) and routes
 * each request through handle, one at a time under the instance lock that the other public methods
 * also take. A POST to /authenticate stores the sent user under a random UUID token; every other
 * path needs that token in a Bearer Authorization header, else it answers 401. Tickets are kept
 * one per userId, and a new open one is made when a chat message or file arrives while none is
 * open. Replies are wrapped as status OK plus result JSON, and message lists skip the first
 * messages counted by the query's seen value.
 */
package com.brivino.server;

import com.brivino.model.AuthenticateResult;
import com.brivino.model.ChatMessage;
import com.brivino.model.ChatMessageType;
import com.brivino.model.FaqListResult;
import com.brivino.model.FaqSectionWithFaqList;
import com.brivino.model.MessageListResult;
import com.brivino.model.OwnTicketResult;
import com.brivino.model.Ticket;
import com.brivino.model.TicketStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Brivino support server (the SDK's base URL, see Brivino.initSupport): a plain in-memory
 * HTTP server on 127.0.0.1 that speaks the paths APIWrapper calls. It keeps what it is sent (users, tickets,
 * messages, files, FAQ votes) and answers from that; the FAQ is the plain data file faq.json beside this file.
 */
public class SupportServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Boolean> votes = new HashMap<>();
    private final List<FaqSectionWithFaqList> faq;

    public SupportServer() throws IOException {
        try (InputStream in = SupportServer.class.getResourceAsStream("faq.json")) {
            faq = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), new TypeToken<List<FaqSectionWithFaqList>>() { }.getType());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                synchronized (this) {
                    handle(exchange);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public String getBasePath() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The support team's answer from its console (not part of this stand-in): each open ticket is resolved. */
    public synchronized void resolveOpenTickets() {
        for (Ticket ticket : tickets.values()) {
            if (ticket.getTicketStatus() == TicketStatus.OPEN) {
                ticket.setTicketStatus(TicketStatus.RESOLVED);
            }
        }
    }

    public synchronized Boolean getVote(String faqId) {
        return votes.get(faqId);
    }

    public synchronized Ticket getTicket(String userId) {
        return tickets.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("/authenticate")) {
            JsonObject request = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            String token = UUID.randomUUID().toString();
            users.put(token, request.getAsJsonObject("user"));
            AuthenticateResult result = new AuthenticateResult();
            result.setAccessToken(token);
            result.setConfig(new AuthenticateResult.Config());
            answer(exchange, result);
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject user = authorization == null ? null : users.get(authorization.replace("Bearer ", ""));
        if (user == null) {
            exchange.sendResponseHeaders(401, -1);
            return;
        }
        String userId = user.get("userId").getAsString();
        Ticket ticket = tickets.get(userId);
        boolean open = ticket != null && ticket.getTicketStatus() != TicketStatus.CLOSED;
        switch (exchange.getRequestMethod() + " " + path) {
            case "GET /ticket":
                OwnTicketResult own = new OwnTicketResult();
                own.setHasOpenTicket(open);
                own.setHasFaq(!faq.isEmpty());
                own.setTicket(open ? ticket : null);
                answer(exchange, own);
                break;
            case "GET /faq":
                FaqListResult list = new FaqListResult();
                list.setFaqSectionList(faq);
                answer(exchange, list);
                break;
            case "POST /faq/vote":
                JsonObject vote = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                votes.put(vote.get("faqId").getAsString(), vote.get("helpful").getAsBoolean());
                answer(exchange, null);
                break;
            case "GET /chat":
                answer(exchange, messagesAfter(ticket, query));
                break;
            case "POST /chat":
            case "POST /chat/file":
                if (!open) {
                    ticket = new Ticket();
                    ticket.setTicketStatus(TicketStatus.OPEN);
                    ticket.setChatMessages(new ArrayList<>());
                    tickets.put(userId, ticket);
                }
                ChatMessage message = new ChatMessage();
                message.setType(ChatMessageType.USER);
                message.setUsername(user.has("userName") ? user.get("userName").getAsString() : null);
                message.setDate(System.currentTimeMillis());
                if (path.equals("/chat")) {
                    message.setMessage(gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).get("message").getAsString());
                } else {
                    String name = query.get("name");
                    files.put(name, body);
                    message.setMessage(name);
                    message.setFile(true);
                    message.setMedia(name.matches("(?i).*\\.(png|jpe?g|gif)"));
                    message.setFileSize(body.length);
                }
                ticket.getChatMessages().add(message);
                answer(exchange, messagesAfter(ticket, query));
                break;
            case "GET /file":
                byte[] file = files.get(query.get("name"));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length);
                    exchange.getResponseBody().write(file);
                }
                break;
            case "POST /ticket/close":
            case "POST /ticket/reopen":
                if (ticket == null) {
                    exchange.sendResponseHeaders(404, -1);
                    break;
                }
                ticket.setTicketStatus(path.endsWith("close") ? TicketStatus.CLOSED : TicketStatus.OPEN);
                answer(exchange, path.endsWith("close") ? null : messagesAfter(ticket, query));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
        }
    }

    private MessageListResult messagesAfter(Ticket ticket, Map<String, String> query) {
        List<ChatMessage> messages = ticket == null ? new ArrayList<>() : ticket.getChatMessages();
        int seen = Math.min(Integer.parseInt(query.getOrDefault("seen", "0")), messages.size());
        MessageListResult result = new MessageListResult();
        result.setMessages(new ArrayList<>(messages.subList(seen, messages.size())));
        result.setTotalMessageCount(messages.size());
        result.setTicketStatus(ticket == null ? TicketStatus.CLOSED : ticket.getTicketStatus());
        return result;
    }

    private void answer(HttpExchange exchange, Object result) throws IOException {
        JsonObject response = new JsonObject();
        response.addProperty("status", "OK");
        response.add("result", gson.toJsonTree(result));
        byte[] bytes = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }
}

/*
 * Serves the "news" section of ServerData: /config returns the stored config, /client returns a
 * page chosen by the skip and pageItemCount query values, and /{item}/rate/{user} toggles that
 * user's like, kept only in memory, and returns the item; other paths get 404.
 */
package com.dralevia.sandship.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * News part of the game server stand-in (see GameServer): the news service's config and its items, read
 * from the server's data file (ServerData, section "news"), paged as the client asks and liked per user.
 */
public class NewsArea {
    private final Gson gson = new Gson();
    private final JsonObject config;
    private final JsonArray news;
    private final Map<String, Set<String>> newsLikes = new HashMap<>();

    NewsArea() {
        JsonObject data = ServerData.section("news");
        config = data.getAsJsonObject("config");
        news = data.getAsJsonArray("items");
    }

    /** Answers a request under /news; path is what follows /news. */
    void handle(HttpExchange exchange, String path) throws IOException {
        JsonObject answer = null;
        if (path.equals("/config")) {
            answer = config;
        } else if (path.equals("/client")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            int skip = Integer.parseInt(query.get("skip"));
            int count = Integer.parseInt(query.get("pageItemCount"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < Math.min(news.size(), skip + count); i++) {
                page.add(news.get(i));
            }
            answer = new JsonObject();
            answer.add("newsList", page);
            answer.addProperty("skip", skip);
            answer.addProperty("total", news.size());
        } else if (path.matches("/[^/]+/rate/[^/]+")) {
            // A user's rate toggles their like.
            String[] parts = path.split("/");
            for (int i = 0; i < news.size(); i++) {
                JsonObject item = news.get(i).getAsJsonObject();
                if (parts[1].equals(item.get("uid").getAsString())) {
                    Set<String> likes = newsLikes.computeIfAbsent(parts[1], k -> new HashSet<>());
                    if (!likes.remove(parts[3])) {
                        likes.add(parts[3]);
                    }
                    item.addProperty("likes", likes.size());
                    answer = item;
                }
            }
        }
        if (answer == null) {
            GameServer.send(exchange, 404, new byte[0]);
        } else {
            GameServer.send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }
}

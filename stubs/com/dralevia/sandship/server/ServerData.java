package com.dralevia.sandship.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The data the game server stand-in holds as a real server would keep it in its store (news config and
 * items, campaign codes with their rewards, market and guild limits), read from the plain JSON file beside
 * this class, server-data.json, named from the project's root, where the start command and the tests run.
 */
final class ServerData {
    static final String FILE = "stubs/com/dralevia/sandship/server/server-data.json";

    private ServerData() {
    }

    /** The file's top-level object of this name. */
    static JsonObject section(String name) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
            return JsonParser.parseString(text).getAsJsonObject().getAsJsonObject(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

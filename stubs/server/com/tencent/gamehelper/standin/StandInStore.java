// Stand-in for the app back end's data: the in-memory store of the stand-in server, seeded from standin-seed.json.
package com.tencent.gamehelper.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Named lists of JSON records ("users", "games", "roles", "channels", "articles", "infoComments",
 * "moments", "comments", "likes", "messages", "friends", "blacklist", "collections" ...), per-user
 * settings ("configs") and per-path read-only answers ("static"), all taken from one seed file.
 * Everything the app posts is written here and every list the app reads is built from here.
 * Callers synchronize on the store.
 */
public final class StandInStore {
    static final String SEED_RESOURCE = "standin-seed.json";
    static final String SEED_SOURCE_PATH = "stubs/server/com/tencent/gamehelper/standin/" + SEED_RESOURCE;

    private final Map<String, JsonArray> lists = new TreeMap<>();
    private final JsonObject configs;
    private final JsonObject statics;
    private final JsonObject gameSetting;
    private long nextId;

    public StandInStore(JsonObject seed) {
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                lists.put(entry.getKey(), entry.getValue().getAsJsonArray().deepCopy());
            }
        }
        configs = object(seed, "configs");
        statics = object(seed, "static");
        gameSetting = object(seed, "gameSetting");
        nextId = 1_000_000;
    }

    private static JsonObject object(JsonObject seed, String name) {
        JsonElement value = seed.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** The seed named by -Dstandin.seed, else the one beside this class on the class path, else its source file (stubs/server/...). */
    public static StandInStore loadDefaultSeed() throws IOException {
        String override = System.getProperty("standin.seed");
        if (override != null) {
            return loadSeed(Paths.get(override));
        }
        InputStream in = StandInStore.class.getResourceAsStream(SEED_RESOURCE);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new StandInStore(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        // not copied beside the class: look for the source file above the working directory or the class output
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(StandInStore.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working directory alone is searched
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                if (Files.isRegularFile(dir.resolve(SEED_SOURCE_PATH))) {
                    return loadSeed(dir.resolve(SEED_SOURCE_PATH));
                }
            }
        }
        throw new IOException(SEED_RESOURCE + " not found on the class path nor at " + SEED_SOURCE_PATH);
    }

    public static StandInStore loadSeed(Path path) throws IOException {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new StandInStore(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public JsonArray list(String name) {
        return lists.computeIfAbsent(name, k -> new JsonArray());
    }

    /** Under the store's lock, which the server holds while it answers, so a test's look never meets a write. */
    public synchronized List<JsonObject> find(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : list(name)) {
            if (element.isJsonObject() && filter.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    public JsonObject first(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = find(name, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Records whose long field equals value. */
    public JsonObject byId(String name, String field, long value) {
        return first(name, o -> num(o, field) == value);
    }

    public void add(String name, JsonElement record) {
        list(name).add(record);
    }

    /** Removes every record the filter matches; returns how many went. */
    public int remove(String name, Predicate<JsonElement> filter) {
        JsonArray array = list(name);
        int removed = 0;
        for (int i = array.size() - 1; i >= 0; i--) {
            if (filter.test(array.get(i))) {
                array.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** Pairs [a, b] kept in a list ("friends", "blacklist", "likes", "collections"...). */
    public boolean hasPair(String name, long a, long b) {
        for (JsonElement element : list(name)) {
            if (isPair(element, a, b)) {
                return true;
            }
        }
        return false;
    }

    public void addPair(String name, long a, long b) {
        if (!hasPair(name, a, b)) {
            JsonArray pair = new JsonArray();
            pair.add(a);
            pair.add(b);
            list(name).add(pair);
        }
    }

    public int removePair(String name, long a, long b) {
        return remove(name, e -> isPair(e, a, b));
    }

    /** Second members of the pairs whose first member is a, in insertion order. */
    public List<Long> pairsOf(String name, long a) {
        List<Long> result = new ArrayList<>();
        for (JsonElement element : list(name)) {
            if (element.isJsonArray() && element.getAsJsonArray().size() == 2
                    && element.getAsJsonArray().get(0).getAsLong() == a) {
                result.add(element.getAsJsonArray().get(1).getAsLong());
            }
        }
        return result;
    }

    private static boolean isPair(JsonElement element, long a, long b) {
        if (!element.isJsonArray() || element.getAsJsonArray().size() != 2) {
            return false;
        }
        JsonArray pair = element.getAsJsonArray();
        return pair.get(0).getAsLong() == a && pair.get(1).getAsLong() == b;
    }

    /** The settings object of one user (what /user/setconfig and friends wrote). */
    public JsonObject config(long userId) {
        String key = String.valueOf(userId);
        if (!configs.has(key) || !configs.get(key).isJsonObject()) {
            configs.add(key, new JsonObject());
        }
        return configs.getAsJsonObject(key);
    }

    /** A fixed answer for a path from the seed's "static" section, or null. */
    public JsonElement staticAnswer(String path) {
        JsonElement value = statics.get(path);
        return value == null ? null : value.deepCopy();
    }

    public JsonObject gameSetting() {
        return gameSetting;
    }

    /** Parses a JSON object posted as a form value, or null when it is not one. */
    static JsonObject parseObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long num(JsonObject o, String field) {
        JsonElement value = o.get(field);
        if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
            return 0;
        }
        try {
            return value.getAsLong();
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Stand-in for the Firebase Realtime Database client and its server, which are not served here.
 * The whole database is one JSON tree held in memory. At first use it is loaded from the JSON file
 * named by the system property "firebase.database.json", when that is set. Listeners are called on
 * the main looper, as the real client calls them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private JsonObject root = new JsonObject();
    private final Map<ValueEventListener, Query> valueListeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database.json");
            if (file != null) {
                try {
                    instance.root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, new ArrayList<String>()).child(path);
    }

    /** The node at path, or null when there is none. */
    JsonElement read(List<String> path) {
        return at(root, path);
    }

    /** The node at path below node, or null when there is none. */
    static JsonElement at(JsonElement node, List<String> path) {
        for (String key : path) {
            if (node == null || !node.isJsonObject())
                return null;
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** The keys of a path joined by '/', empty parts left out. */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/"))
            if (!key.isEmpty())
                keys.add(key);
        return keys;
    }

    /** Writes value (null removes) at path, then tells the listeners above and below it. */
    void write(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            root = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject parent = root;
            for (String key : path.subList(0, path.size() - 1)) {
                JsonElement child = parent.get(key);
                if (child == null || !child.isJsonObject()) {
                    child = new JsonObject();
                    parent.add(key, child);
                }
                parent = child.getAsJsonObject();
            }
            String last = path.get(path.size() - 1);
            if (value == null)
                parent.remove(last);
            else
                parent.add(last, value);
        }
        for (Map.Entry<ValueEventListener, Query> entry : new ArrayList<>(valueListeners.entrySet())) {
            List<String> listened = entry.getValue().path;
            if (startsWith(path, listened) || startsWith(listened, path))
                deliver(entry.getValue(), entry.getKey());
        }
    }

    void listen(Query query, ValueEventListener listener) {
        valueListeners.put(listener, query);
        deliver(query, listener);
    }

    void unlisten(ValueEventListener listener) {
        valueListeners.remove(listener);
    }

    /** Takes the query's snapshot now and hands it to the listener on the main looper. */
    void deliver(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }
}

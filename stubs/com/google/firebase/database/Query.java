/*
 * Stand-in for the Firebase Realtime Database client's Query (see FirebaseDatabase): ordered by key,
 * optionally narrowed to one key.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String equalTo;

    Query(FirebaseDatabase database, List<String> path, String equalTo) {
        this.database = database;
        this.path = path;
        this.equalTo = equalTo;
    }

    public Query orderByKey() {
        return this;
    }

    public Query equalTo(String key) {
        return new Query(database, path, key);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    /** Calls the listener with the current value, then again after every change under it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    DataSnapshot snapshot() {
        JsonElement node = database.read(path);
        if (node != null)
            node = node.deepCopy();
        if (equalTo != null && node != null && node.isJsonObject()) {
            JsonObject only = new JsonObject();
            if (node.getAsJsonObject().has(equalTo))
                only.add(equalTo, node.getAsJsonObject().get(equalTo));
            node = only;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), node);
    }
}

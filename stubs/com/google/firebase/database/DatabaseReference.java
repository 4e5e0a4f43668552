/*
 * Stand-in for the Firebase Realtime Database client's DatabaseReference (see FirebaseDatabase).
 * Values are turned into JSON with Gson, as beans are mapped by the real client.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    /** A reference below this one; the path may hold several keys joined by '/'. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.keys(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value here (null removes it); the task is complete once it is stored. */
    public Task<Void> setValue(Object value) {
        database.write(path, value == null ? null : new Gson().toJsonTree(value));
        return Tasks.forResult(null);
    }
}

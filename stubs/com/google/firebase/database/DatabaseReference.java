/* Stand-in for Firebase's DatabaseReference: a path in the local JSON tree (see FirebaseDatabase). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** Reads the value once and hands it to the listener on the main thread, as Firebase does. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        try {
            value = DataSnapshot.at(database.readTree(), path);
        } catch (RuntimeException e) {
            DatabaseError error = new DatabaseError(e.getMessage());
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(error));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** Writes the value at this path (creating the parents) and saves the tree. */
    public void setValue(Object value) {
        synchronized (database) {
            try {
                JSONObject tree = database.readTree();
                JSONObject node = tree;
                String[] keys = path.split("/");
                for (int i = 0; i < keys.length - 1; i++) {
                    JSONObject next = node.optJSONObject(keys[i]);
                    if (next == null) {
                        next = new JSONObject();
                        node.put(keys[i], next);
                    }
                    node = next;
                }
                node.put(keys[keys.length - 1], value == null ? JSONObject.NULL : value);
                database.writeTree(tree);
            } catch (Exception e) {
                throw new IllegalStateException("database.json cannot be written", e);
            }
        }
    }
}

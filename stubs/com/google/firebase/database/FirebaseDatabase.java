/*
 * Stand-in for Firebase Realtime Database (not served by any registry here): the database is one JSON
 * tree kept in the file database.json under the local folder that the setting "firebase.local.dir"
 * names (default: <java.io.tmpdir>/firebase-local). Only the calls the app makes.
 */
package com.google.firebase.database;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The local folder behind both Firebase stand-ins. */
    public static File localDir() {
        return new File(System.getProperty("firebase.local.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-local").getPath()));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized JSONObject readTree() {
        File file = new File(localDir(), "database.json");
        try {
            return file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
        } catch (Exception e) {
            throw new IllegalStateException("database.json cannot be read", e);
        }
    }

    synchronized void writeTree(JSONObject tree) throws Exception {
        File file = new File(localDir(), "database.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), tree.toString(2).getBytes(StandardCharsets.UTF_8));
    }
}

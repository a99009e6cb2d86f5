/*
 * Stand-in for Firebase Storage (not served by any registry here): files are kept under storage/ in
 * the local folder that the setting "firebase.local.dir" names (see FirebaseDatabase.localDir()).
 * Only the calls the app makes.
 */
package com.google.firebase.storage;

import com.google.firebase.database.FirebaseDatabase;
import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(new File(FirebaseDatabase.localDir(), "storage"), path);
    }
}

/* Stand-in for Firebase's StorageReference: a file path under the local storage folder. */
package com.google.firebase.storage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path.replaceAll("^/+|/+$", "");
    }

    public StorageReference child(String childPath) {
        return new StorageReference(root, path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /**
     * Writes a local file, where Firebase uploads to Cloud Storage.
     */
    public UploadTask putStream(InputStream stream) {
        return new UploadTask(new File(root, path), stream);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(new File(root, path), new ByteArrayInputStream(bytes));
    }
}

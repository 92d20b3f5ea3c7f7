// Stand-in for Firebase Storage (not served). There is no bucket: a gs://bucket/path reference is the
// local file <root>/bucket/path, where root is the system property firebase.storage.root or else the
// folder firebase-storage under the system temp folder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        String root = System.getProperty("firebase.storage.root",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new StorageReference(new File(root, url.substring("gs://".length())));
    }
}

package com.google.firebase.database;

/** Plays the database's rules in tests: refuses reads at or below a path, or allows all again. */
public final class DatabaseRules {

    private DatabaseRules() {
    }

    public static void refuseReads(String path) {
        FirebaseDatabase.refused.add(FirebaseDatabase.getInstance().getReference(path).path);
    }

    public static void allowAll() {
        FirebaseDatabase.refused.clear();
    }
}

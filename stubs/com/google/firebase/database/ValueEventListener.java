// Stand-in for the Firebase Realtime Database's ValueEventListener (not served). The project overrides
// it under either name (onDataChange or a, onCancelled or a), so each pair are default methods that
// call each other: a listener overrides one of each pair.
package com.google.firebase.database;

public interface ValueEventListener {

    default void onDataChange(DataSnapshot snapshot) {
        a(snapshot);
    }

    default void a(DataSnapshot snapshot) {
        onDataChange(snapshot);
    }

    default void onCancelled(DatabaseError error) {
        a(error);
    }

    default void a(DatabaseError error) {
        onCancelled(error);
    }
}

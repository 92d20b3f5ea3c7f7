// Stand-in for the Firebase Realtime Database's ValueEventListener (not served): told of a node's
// value, or that the read was refused.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

// Stand-in for the Firebase Realtime Database's DatabaseReference (not served): a path in the tree that
// FirebaseDatabase keeps in this process. Writes change the tree at once; value listeners are called on
// the main thread (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** The reference below this one; "a/b" goes down two levels. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    /** Stores value here: null removes the node, a Map or List stores children, whole numbers as Long. */
    public void setValue(Object value) {
        FirebaseDatabase.write(path, value);
    }

    /** push(): a child under a fresh, time-ordered key. Nothing is written. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public void removeValue() {
        setValue(null);
    }

    /** Called with this node's snapshot first, then after each change of the node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.watch(this, listener);
        return listener;
    }

    /** No further calls of this listener for this node. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unwatch(this, listener);
    }

    /** Called once with this node's snapshot. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.deliver(this, listener);
    }
}

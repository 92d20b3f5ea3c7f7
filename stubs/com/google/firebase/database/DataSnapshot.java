// Stand-in for the Firebase Realtime Database's DataSnapshot (not served): the value of one node of the
// in-process tree (see FirebaseDatabase) as it was when the snapshot was delivered. It never changes
// afterwards. A missing node reads null.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, FirebaseDatabase.at(value, childRef.path.subList(ref.path.size(), childRef.path.size())));
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** The children in key order; none for a leaf or a missing node. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.key();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The value: a String, Long, Double or Boolean, a read-only Map for a node with children, or null. */
    public Object getValue() {
        return value instanceof Map ? Collections.unmodifiableMap((Map<?, ?>) value) : value;
    }

    /** The value as type; a number reads as Integer, Long or Double alike. */
    public <T> T getValue(Class<T> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Integer.class) {
                return type.cast(n.intValue());
            }
            if (type == Long.class) {
                return type.cast(n.longValue());
            }
            if (type == Double.class) {
                return type.cast(n.doubleValue());
            }
        }
        return type.cast(getValue());
    }
}

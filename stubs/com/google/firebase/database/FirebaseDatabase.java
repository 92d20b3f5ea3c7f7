// Stand-in for the Firebase Realtime Database client (not served). There is no server: the data is one
// tree in this process, shared by every screen, service and receiver. A write changes the tree at once;
// value listeners are told on the main thread, never inside the call that registers them or writes,
// and not after they are removed. A read at or below a path in `refused` (the database's rules; none
// unless a caller in this package adds one) is cancelled with a permission error instead.
// Children are kept in the database's key order: keys that are 32-bit integers first, by number, then the
// others as text.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a);
        Integer y = asInt(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    // null when empty; a branch is a SortedMap of key to node, a leaf a String, Long, Double or Boolean.
    // A branch is never changed once built (a write builds new ones along its path), so a node read
    // out stays as it was.
    private static Object root;

    private static final List<Watch> watches = new ArrayList<>();

    static final List<List<String>> refused = new ArrayList<>();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastPushTime;

    private static class Watch {
        final DatabaseReference ref;
        final ValueEventListener listener;

        Watch(DatabaseReference ref, ValueEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(new ArrayList<String>()).child(path);
    }

    static Object read(List<String> path) {
        return at(root, path);
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stores value at path (null removes it) and tells each continuous listener whose node changed. */
    static void write(List<String> path, Object value) {
        List<Watch> current = new ArrayList<>(watches);
        List<Object> before = new ArrayList<>();
        for (Watch w : current) {
            before.add(read(w.ref.path));
        }
        root = with(root, path, 0, normalize(value));
        for (int i = 0; i < current.size(); i++) {
            Watch w = current.get(i);
            if (!Objects.equals(before.get(i), read(w.ref.path))) {
                deliver(w.ref, w.listener);
            }
        }
    }

    static void watch(DatabaseReference ref, ValueEventListener listener) {
        watches.add(new Watch(ref, listener));
        deliver(ref, listener);
    }

    static void unwatch(DatabaseReference ref, ValueEventListener listener) {
        for (int i = watches.size() - 1; i >= 0; i--) {
            if (watches.get(i).listener == listener && watches.get(i).ref.path.equals(ref.path)) {
                watches.remove(i);
            }
        }
    }

    /**
     * Posts one call of the listener; the snapshot is the node as it is when the call runs. A
     * continuous listener removed in the meantime is not called; one whose read is refused is
     * cancelled and removed.
     */
    static void deliver(final DatabaseReference ref, final ValueEventListener listener) {
        final boolean continuous = isWatched(ref, listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (continuous && !isWatched(ref, listener)) {
                return;
            }
            for (List<String> rule : refused) {
                if (ref.path.size() >= rule.size() && ref.path.subList(0, rule.size()).equals(rule)) {
                    unwatch(ref, listener);
                    listener.onCancelled(new DatabaseError("Permission denied"));
                    return;
                }
            }
            listener.onDataChange(new DataSnapshot(ref, read(ref.path)));
        });
    }

    private static boolean isWatched(DatabaseReference ref, ValueEventListener listener) {
        for (Watch w : watches) {
            if (w.listener == listener && w.ref.path.equals(ref.path)) {
                return true;
            }
        }
        return false;
    }

    /** A fresh key: 8 characters of the time, then 12 random ones counted up within one millisecond. */
    static String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = 11;
            while (lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            lastRandom[i]++;
        } else {
            lastPushTime = now;
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> branch = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(i);
        Object child = with(branch.get(key), path, i + 1, value);
        if (child == null) {
            branch.remove(key);
        } else {
            branch.put(key, child);
        }
        return branch.isEmpty() ? null : branch;
    }

    /** Whole numbers become Long; a Map or List becomes a branch (a list keyed "0", "1" ...). */
    private static Object normalize(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof Map || value instanceof List) {
            TreeMap<String, Object> branch = new TreeMap<>(KEY_ORDER);
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    Object child = normalize(e.getValue());
                    if (child != null) {
                        branch.put(String.valueOf(e.getKey()), child);
                    }
                }
            } else {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    Object child = normalize(list.get(i));
                    if (child != null) {
                        branch.put(String.valueOf(i), child);
                    }
                }
            }
            return branch.isEmpty() ? null : branch;
        }
        return value;
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? Integer.valueOf((int) n) : null;
    }
}

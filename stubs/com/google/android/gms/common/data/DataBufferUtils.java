// Stand-in for Google Play services' DataBufferUtils (not served): copies the items of a result
// buffer into a list and releases the buffer.
package com.google.android.gms.common.data;

import com.google.android.gms.common.api.Releasable;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    public static <T, B extends Iterable<T> & Releasable> ArrayList<T> freezeAndClose(B buffer) {
        ArrayList<T> items = new ArrayList<>();
        for (T item : buffer) {
            items.add(item);
        }
        buffer.release();
        return items;
    }
}

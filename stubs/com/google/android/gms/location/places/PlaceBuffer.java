// Stand-in for Google Places' PlaceBuffer (not served): the places of one look-up with its
// status; released, it holds none.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<>(places);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Place get(int index) {
        return places.get(index);
    }

    public void release() {
        places.clear();
    }
}

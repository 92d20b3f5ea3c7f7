// Stand-in for Google Places' AutocompletePredictionBuffer (not served): the predictions of one
// autocomplete call with its status; released, it holds none.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Result, Releasable, Iterable<AutocompletePrediction> {

    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = new ArrayList<>(predictions);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void release() {
        predictions.clear();
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }
}

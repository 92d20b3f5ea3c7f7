/*
 * Feeds an autocomplete dropdown with Google Places predictions for the typed text. The adapter's
 * Filter runs performFiltering on Filter's worker thread, where getAutocomplete blocks on the
 * Places query, biased by the current bounds and limited by the place filter. publishResults then
 * runs on the UI thread and swaps in the new list, which getCount, getItem and getView read.
 * setBounds changes the area used by later queries only.
 */
package org.pg.athithi.MapsSplash;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.pg.athithi.R;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class PlaceAutocompleteAdapter
        extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * One span is shared by every row; getPrimaryText applies it to the parts of the primary text
     * that match the query.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    /**
     * Replaced only by a non-empty result in publishResults; it stays null until the first such
     * result arrives.
     */
    private ArrayList<AutocompletePrediction> mResultList;
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    /**
     * May be null, in which case getAutocomplete builds a default filter on each query.
     */
    private AutocompleteFilter mPlaceFilter;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context,R.layout.autocomplete_dropdown, R.id.autocompleteDropdownText);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter= filter;
    }

    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    /**
     * Returns the number of results received in the last autocomplete query.
     */
    @Override
    public int getCount() {
        // Counts the list from the last non-empty query; an empty result keeps the previous list,
        // and before any such query there is none.
        return mResultList == null ? 0 : mResultList.size();
    }

    /**
     * Returns an item from the last autocomplete query.
     */
    @Override
    public AutocompletePrediction getItem(int position) {
        // Valid only after a non-empty result has been published and for positions below
        // getCount().
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the autocomplete_dropdown row and fills the text view
        // from the item's toString(), which the bold primary text then replaces.
        View row = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(R.id.autocompleteDropdownText);
        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        ViewGroup.LayoutParams params = textView1.getLayoutParams();
        // The row height is 100 pixels, because LayoutParams take pixels, while setTextSize(20) is
        // in scaled pixels, so the two scale differently across screen densities.
        params.height = 100;
        textView1.setLayoutParams(params);
        textView1.setTextSize(20);
        textView1.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each getFilter() call; all of them write to the same
        // mResultList.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // This runs off the UI thread, which is why the blocking await in getAutocomplete
                // is allowed here.
                FilterResults results = new FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();
                // A null constraint skips the query and yields an empty list with count 0.
                if (constraint != null) {
                    filterData = getAutocomplete(constraint);
                }
                results.values = filterData;
                // getAutocomplete returns null when the client is disconnected or the call fails,
                // and both cases are reported as zero results.
                if (filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results the previous list stays in place and the view is only
                // invalidated.
                if (results != null && results.count > 0) {
                    // The cast holds because performFiltering only ever stores an ArrayList of
                    // predictions in values.
                    mResultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When a prediction is picked, its full text without any styling is what goes into
                // the text field.
                if (resultValue instanceof AutocompletePrediction) {
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        if (mGoogleApiClient.isConnected()) {
            // The default filter is rebuilt on every call when none was passed to the constructor.
            AutocompleteFilter filter = mPlaceFilter != null ? mPlaceFilter : new AutocompleteFilter.Builder().setCountry("IN").setTypeFilter(4).build();
            // await blocks the filter thread for up to 50 seconds and returns a buffer that must
            // be released or closed on every path.
            AutocompletePredictionBuffer autocompletePredictions = (AutocompletePredictionBuffer)
                    Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient,constraint.toString(),mBounds,filter)
                    .await(50, TimeUnit.SECONDS);
            final Status status = autocompletePredictions.getStatus();
            // On a failed status the buffer is released here and null is returned, so
            // publishResults keeps the old list.
            if (!status.isSuccess()) {
                Toast.makeText(getContext(), "Error contacting API: " + status.toString(),
                        Toast.LENGTH_SHORT).show();
                Log.v("places", "Error getting autocomplete prediction API call: " + status.toString());
                autocompletePredictions.release();
                return null;
            }
            // freezeAndClose copies every prediction into frozen objects in an ArrayList and
            // closes the buffer, so the list stays usable after the buffer is gone.
            return DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        // A disconnected client makes no request at all.
        return null;
    }
}

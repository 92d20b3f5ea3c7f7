/*
 * Handles a tap on a place autocomplete suggestion. It takes the tapped prediction's place id,
 * toggles the soft keyboard and asks the Places GeoDataApi, through the given GoogleApiClient, for
 * that place's details. The result goes to one of two public callbacks, chosen by the test field.
 * Neither constructor sets those callbacks, so the one chosen must be set on the object before the
 * click. The text box is then cut back to its text before the first comma.
 */
package org.pg.athithi.MapsSplash;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class placesOnItemClick implements AdapterView.OnItemClickListener{
    Context context;
    AutoCompleteTextView userMapAutoComplete;
    PlaceAutocompleteAdapter adaptor;
    GoogleApiClient mGoogleApiClient;
    public ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback,mUpdatePlaceResultCallBackAddPgLoc;
    LatLng placeLoc;
    CameraUpdate cameraUpdate;
    /**
     * Mode switch: 0, which the four-argument constructor leaves, routes place details to
     * mUpdatePlaceDetailsCallback, and any other value routes them to
     * mUpdatePlaceResultCallBackAddPgLoc.
     */
    int test = 0;
    public placesOnItemClick(PlaceAutocompleteAdapter adapter, AutoCompleteTextView userMapAutoComplete, Context context, GoogleApiClient mGoogleApiClient){
        this.context = context;
        this.userMapAutoComplete = userMapAutoComplete;
        adaptor = adapter;
        this.mGoogleApiClient = mGoogleApiClient;
        placeLoc = new LatLng(12.9542946,77.490852);
    }

    /**
     * Same as the four-argument constructor, but i becomes the callback mode, so any non-zero i
     * selects mUpdatePlaceResultCallBackAddPgLoc.
     */
    public placesOnItemClick(PlaceAutocompleteAdapter adapter, AutoCompleteTextView userMapAutoComplete, Context context, GoogleApiClient mGoogleApiClient, int i) {
        this.context = context;
        this.userMapAutoComplete = userMapAutoComplete;
        adaptor = adapter;
        this.mGoogleApiClient = mGoogleApiClient;
        test = i;
        placeLoc = new LatLng(12.9542946,77.490852);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AutocompletePrediction item = adaptor.getItem(position);
        final String placeId = item.getPlaceId();
        item.getPrimaryText(null);
        InputMethodManager imm= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1, 0);
        // The lookup is asynchronous, so the callback is attached after the request and the text
        // trim below runs before any details arrive.
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
        if(test == 0) {
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
        else
        {
            placeResult.setResultCallback(mUpdatePlaceResultCallBackAddPgLoc);
        }
        String txt = userMapAutoComplete.getText().toString();

        // keep only the part before the first comma
        int commaIndex = txt.indexOf(44);
        // With text "Indiranagar, Bengaluru, India" the comma is at index 11, so "Indiranagar" is
        // kept. Text with no comma gives -1 and stays unchanged.
        if (commaIndex >= 0) {
            txt = txt.substring(0, commaIndex);
        }
        userMapAutoComplete.setText(txt);

    }
}

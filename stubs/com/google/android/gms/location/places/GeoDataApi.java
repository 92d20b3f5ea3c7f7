// Stand-in for Google Places' GeoDataApi (not served): autocomplete predictions and place look-ups,
// both answered by the platform android.location.Geocoder of the client's context, in its
// listener form (API 33+; Robolectric's Geocoder shadow answers this form). A prediction is one
// address the Geocoder finds for the typed text in the filter's country, those inside the given
// bounds first (the bounds bias, they do not limit); its place id is its address text, which a
// place look-up geocodes again.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeoDataApi {

    /** How many addresses the Geocoder is asked for. */
    private static final int MAX_RESULTS = 10;

    GeoDataApi() {
    }

    /** No filter: no limit. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client, final String query,
            final LatLngBounds bounds, final AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            protected void start() {
                new Geocoder(client.getContext()).getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        List<AutocompletePrediction> predictions = new ArrayList<>();
                        List<AutocompletePrediction> outside = new ArrayList<>();
                        for (Address address : addresses) {
                            if (inCountry(filter, address)) {
                                (inside(bounds, address) ? predictions : outside)
                                        .add(new AutocompletePrediction(text(address), query));
                            }
                        }
                        predictions.addAll(outside);
                        setResult(new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), predictions));
                    }

                    @Override
                    public void onError(String message) {
                        setResult(failed(new Status(CommonStatusCodes.ERROR, message)));
                    }
                });
            }

            @Override
            protected AutocompletePredictionBuffer failed(Status status) {
                return new AutocompletePredictionBuffer(status, new ArrayList<AutocompletePrediction>());
            }
        };
    }

    /**
     * The address whose text is the id (else the first one the
     * Geocoder finds for it); an ERROR status when it finds none.
     */
    public PendingResult<PlaceBuffer> getPlaceById(final GoogleApiClient client, final String placeId) {
        return new PendingResult<PlaceBuffer>() {
            @Override
            protected void start() {
                new Geocoder(client.getContext()).getFromLocationName(placeId, MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        Address found = addresses.isEmpty() ? null : addresses.get(0);
                        for (Address address : addresses) {
                            if (placeId.equals(text(address))) {
                                found = address;
                                break;
                            }
                        }
                        if (found == null) {
                            setResult(failed(new Status(CommonStatusCodes.ERROR, "No place for " + placeId)));
                        } else {
                            Place place = new Place(new LatLng(found.getLatitude(), found.getLongitude()));
                            setResult(new PlaceBuffer(new Status(CommonStatusCodes.SUCCESS), Collections.singletonList(place)));
                        }
                    }

                    @Override
                    public void onError(String message) {
                        setResult(failed(new Status(CommonStatusCodes.ERROR, message)));
                    }
                });
            }

            @Override
            protected PlaceBuffer failed(Status status) {
                return new PlaceBuffer(status, Collections.<Place>emptyList());
            }
        };
    }

    /** The address lines joined with ", ", or the feature name when it has no lines. */
    private static String text(Address address) {
        if (address.getMaxAddressLineIndex() < 0) {
            return address.getFeatureName();
        }
        StringBuilder text = new StringBuilder(address.getAddressLine(0));
        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(", ").append(address.getAddressLine(i));
        }
        return text.toString();
    }

    private static boolean inside(LatLngBounds bounds, Address address) {
        if (bounds == null) {
            return true;
        }
        double lat = address.getLatitude();
        double lng = address.getLongitude();
        boolean westToEast = bounds.southwest.longitude <= bounds.northeast.longitude;
        boolean lngInside = westToEast
                ? lng >= bounds.southwest.longitude && lng <= bounds.northeast.longitude
                : lng >= bounds.southwest.longitude || lng <= bounds.northeast.longitude;
        return lngInside && lat >= bounds.southwest.latitude && lat <= bounds.northeast.latitude;
    }

    /** An address that names another country than the filter's is left out. */
    private static boolean inCountry(AutocompleteFilter filter, Address address) {
        return filter == null || filter.country == null || address.getCountryCode() == null
                || filter.country.equalsIgnoreCase(address.getCountryCode());
    }
}

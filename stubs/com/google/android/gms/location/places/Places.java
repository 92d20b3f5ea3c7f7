// Stand-in for Google Places' Places (not served): the two APIs a GoogleApiClient is built with,
// and the geo-data API whose calls are answered by the platform Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api<Void> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final Api<Void> PLACE_DETECTION_API = new Api<>("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}

// Stand-in for Google Maps' MarkerOptions (not served): position, image and title of a marker
// that GoogleMap.addMarker is to place.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** One-letter form of position(position). */
    public MarkerOptions a(LatLng position) {
        return position(position);
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** title(title). */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}

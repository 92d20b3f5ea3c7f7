// Stand-in for GeoFire's GeoLocation (not served): a latitude and longitude in degrees.
package com.firebase.geofire;

public class GeoLocation {

    final double latitude;
    final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

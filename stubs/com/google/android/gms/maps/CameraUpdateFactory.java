// Stand-in for Google Maps' CameraUpdateFactory (not served): makes camera moves to a point, a
// point and zoom, a camera position, or a box fitted into a given size (Web Mercator, 256 dp per
// world width at zoom 0).
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position.target, position.zoom);
    }

    /**
     * Centres the box and takes the largest zoom
     * at which it fits into width by height pixels less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double world = 256 * Resources.getSystem().getDisplayMetrics().density;
        double across = (x(bounds.northeast.longitude) - x(bounds.southwest.longitude)) * world;
        double down = (y(bounds.southwest.latitude) - y(bounds.northeast.latitude)) * world;
        double scale = Math.min((width - 2 * padding) / across, (height - 2 * padding) / down);
        LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraUpdate(centre, (float) (Math.log(scale) / Math.log(2)));
    }

    /** Web Mercator x of a longitude, as a fraction of the world's width (0 at 180 W). */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web Mercator y of a latitude, as a fraction of the world's height (0 at the top). */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}

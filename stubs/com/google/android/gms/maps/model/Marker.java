// Stand-in for Google Maps' Marker (not served): one marker on a map, with its position, image,
// title and tag. Changing it, removing it or opening its info window goes through the map that
// holds it (the GoogleMap stand-in), which redraws its view.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    /** What a marker asks of the map that holds it. */
    public interface Host {
        void changed();

        void remove(Marker marker);

        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The marker's own image, or null for the map's default one (read by the map to draw it). */
    public Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.changed();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
        host.changed();
    }

    public void remove() {
        host.remove(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}

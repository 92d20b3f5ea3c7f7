// Stand-in for Google Maps' CameraPosition (not served): where the map camera looks (target) and
// how close (zoom).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    /** The point at the centre of the map. */
    public final LatLng target;
    /** The zoom level. */
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}

// Stand-in for Google Maps' UiSettings (not served): the map's control and gesture switches. The map
// keeps them; of these, only the my-location button is drawn here (there are no gestures or zoom
// controls on this plain map).
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    boolean zoomControls;
    boolean myLocationButton = true;
    boolean compass = true;
    boolean zoomGestures = true;
    boolean mapToolbar = true;
    boolean indoorLevelPicker = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    /** setZoomControlsEnabled(enabled). */
    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    /** setMyLocationButtonEnabled(enabled). */
    public void b(boolean enabled) {
        myLocationButton = enabled;
        map.redraw();
    }

    /** setCompassEnabled(enabled). */
    public void c(boolean enabled) {
        compass = enabled;
    }

    /** setZoomGesturesEnabled(enabled). */
    public void d(boolean enabled) {
        zoomGestures = enabled;
    }

    /** setMapToolbarEnabled(enabled). */
    public void e(boolean enabled) {
        mapToolbar = enabled;
    }

    /** setIndoorLevelPickerEnabled(enabled). */
    public void f(boolean enabled) {
        indoorLevelPicker = enabled;
    }
}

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

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
        map.redraw();
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }
}

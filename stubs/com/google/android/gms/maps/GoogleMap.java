// Stand-in for Google Maps' GoogleMap (not served). There are no map tiles: the map keeps its
// markers, camera (target, zoom), zoom limits, UI settings and listeners, and draws into a plain
// FrameLayout (the SupportMapFragment's view): one tappable image per marker (content description =
// title, view tag = the marker's tag), placed around the camera target in Web Mercator; the info
// window of the marker it was opened for ("Info window"); and the my-location button ("My Location")
// when the my-location layer and the button are on. Tapping a marker goes to the marker click
// listener (if it returns false, or there is none, the info window opens); tapping the info window
// goes to the info-window click listener; tapping the map elsewhere closes the info window and goes
// to the map click listener with the camera target. Camera moves take effect at once: the
// move-started listener is told first, the move listener afterwards on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** Returns true when it handled the click itself. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        /** True when it handled the click, false to let the map move to the user. */
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** What goes inside the default window, or null for the title. */
        View getInfoContents(Marker marker);
    }

    /** The reason given to the move-started listener for moves the app asks for. */
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    final FrameLayout view;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private float minZoom = 2;
    private float maxZoom = 21;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void changed() {
            redraw();
        }

        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
            if (marker == infoWindowMarker) {
                infoWindow = null;
            }
            redraw();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            openInfoWindow(marker);
        }
    };

    GoogleMap(Context context) {
        this.context = context;
        view = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (infoWindow != null) {
                    // Centred on the marker's point, then lifted so its bottom meets the marker's top.
                    LatLng at = infoWindowMarker.getPosition();
                    infoWindow.setTranslationX(dx(at));
                    infoWindow.setTranslationY(dy(at) - icon(infoWindowMarker).getIntrinsicHeight()
                            - infoWindow.getHeight() / 2f);
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow = null;
                redraw();
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(camera.target);
                }
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Shows the my-location button (if the UI settings allow it). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** No marker here is draggable, so it is never called. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The zoom is kept between the minimum and maximum zoom preferences. */
    public void moveCamera(CameraUpdate update) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(REASON_DEVELOPER_ANIMATION);
        }
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition.Builder().target(target).zoom(Math.max(minZoom, Math.min(maxZoom, zoom))).build();
        redraw();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveListener != null) {
                    cameraMoveListener.onCameraMove();
                }
            }
        });
    }

    /** There is nothing to animate here, so it moves as moveCamera does. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** Rebuilds the view from the markers, the camera, the info window and the my-location button. */
    void redraw() {
        view.removeAllViews();
        for (final Marker marker : markers) {
            ImageView image = new ImageView(context);
            Drawable icon = icon(marker);
            image.setImageDrawable(icon);
            image.setContentDescription(marker.getTitle());
            image.setTag(marker.getTag());
            // The marker's point is at the bottom middle of its image.
            image.setTranslationX(dx(marker.getPosition()));
            image.setTranslationY(dy(marker.getPosition()) - icon.getIntrinsicHeight() / 2f);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                        openInfoWindow(marker);
                    }
                }
            });
            view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (myLocationEnabled && uiSettings.myLocationButton) {
            ImageView button = new ImageView(context);
            button.setImageResource(android.R.drawable.ic_menu_mylocation);
            button.setContentDescription("My Location");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myLocationButtonClickListener == null || !myLocationButtonClickListener.onMyLocationButtonClick()) {
                        moveToMyLocation();
                    }
                }
            });
            view.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (infoWindow != null) {
            view.addView(infoWindow);
        }
    }

    /**
     * Opens the marker's info window: the adapter's whole window, else its contents (or the title)
     * in a plain white window; with none of these there is no window.
     */
    private void openInfoWindow(final Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        FrameLayout box = new FrameLayout(context);
        if (window == null) {
            window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            if (window == null && marker.getTitle() != null) {
                TextView title = new TextView(context);
                title.setText(marker.getTitle());
                window = title;
            }
            if (window == null) {
                return;
            }
            box.setBackgroundColor(Color.WHITE);
            box.setPadding(16, 16, 16, 16);
        }
        // An adapter may hand back the same view each time; it leaves the previous window.
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        box.addView(window);
        box.setContentDescription("Info window");
        box.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = box;
        redraw();
    }

    /** Moves the camera to the platform's last known location (GPS, then network), if there is one. */
    private void moveToMyLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    /** The marker's image, or a red dot when it has none. */
    private Drawable icon(Marker marker) {
        Bitmap bitmap = marker.getIconBitmap();
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }

    /** The world's width in pixels at the camera's zoom. */
    private double worldSize() {
        return 256 * context.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    /** How far right of the camera target a point is drawn, in pixels. */
    private float dx(LatLng point) {
        return (float) ((CameraUpdateFactory.x(point.longitude) - CameraUpdateFactory.x(camera.target.longitude)) * worldSize());
    }

    /** How far below the camera target a point is drawn, in pixels. */
    private float dy(LatLng point) {
        return (float) ((CameraUpdateFactory.y(point.latitude) - CameraUpdateFactory.y(camera.target.latitude)) * worldSize());
    }
}

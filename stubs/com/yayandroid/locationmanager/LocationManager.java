// Stand-in for the LocationManager library's LocationManager (not served). get() tells the
// listener, on the main thread, the platform LocationManager's last known location (GPS, then
// network); without one it reports TIMEOUT, without the location permission PERMISSION_DENIED,
// to onLocationFailed. It asks the user nothing and waits for no updates.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

public class LocationManager {

    /** The library's fail types for no location in time and no permission. */
    private static final int FAIL_TIMEOUT = 1;
    private static final int FAIL_PERMISSION_DENIED = 2;

    private final Context context;
    private final LocationListener listener;

    private LocationManager(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    listener.onLocationFailed(FAIL_PERMISSION_DENIED);
                    return;
                }
                android.location.LocationManager platform =
                        (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location location = platform.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = platform.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                }
                if (location == null) {
                    listener.onLocationFailed(FAIL_TIMEOUT);
                } else {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Used by the library to ask for permission; nothing is asked here. */
        public Builder activity(Activity activity) {
            return this;
        }

        /** Not needed here (see LocationConfiguration). */
        public Builder configuration(LocationConfiguration configuration) {
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(context, listener);
        }
    }
}

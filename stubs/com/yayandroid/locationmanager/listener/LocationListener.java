// Stand-in for the LocationManager library's LocationListener (not served): what the manager
// tells its caller. Here only onLocationChanged and onLocationFailed are ever called.
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {

    void onProcessTypeChanged(int processType);

    void onLocationChanged(Location location);

    void onLocationFailed(int failType);

    void onPermissionGranted(boolean alreadyHadPermission);

    void onStatusChanged(String provider, int status, Bundle extras);

    void onProviderEnabled(String provider);

    void onProviderDisabled(String provider);
}

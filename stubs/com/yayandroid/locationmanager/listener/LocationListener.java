// Stand-in for the LocationManager library's LocationListener (not served): what the manager
// tells its caller. Here only onLocationChanged and onLocationFailed are ever called.
package com.yayandroid.locationmanager.listener;

import android.location.Location;
import android.os.Bundle;

public interface LocationListener {

    /** onProcessTypeChanged(processType). */
    void a(int processType);

    /** onLocationChanged(location). */
    void a(Location location);

    /** onLocationFailed(failType). */
    void b(int failType);

    /** onPermissionGranted(alreadyHadPermission). */
    void a(boolean alreadyHadPermission);

    /** onStatusChanged(provider, status, extras). */
    void a(String provider, int status, Bundle extras);

    /** onProviderEnabled(provider). */
    void a(String provider);

    /** onProviderDisabled(provider). */
    void b(String provider);
}

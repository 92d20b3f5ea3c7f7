// Stand-in for the LocationManager library's GooglePlayServicesConfiguration (not served). There is
// no Play services location here (the manager reads the platform's last known location), so none
// of these settings is kept.
package com.yayandroid.locationmanager.configuration;

public final class GooglePlayServicesConfiguration {

    private GooglePlayServicesConfiguration() {
    }

    public static final class Builder {

        /** askForGooglePlayServices(ask). */
        public Builder a(boolean ask) {
            return this;
        }

        /** setWaitPeriod(milliseconds). */
        public Builder a(long milliseconds) {
            return this;
        }

        /** build(). */
        public GooglePlayServicesConfiguration a() {
            return new GooglePlayServicesConfiguration();
        }
    }
}

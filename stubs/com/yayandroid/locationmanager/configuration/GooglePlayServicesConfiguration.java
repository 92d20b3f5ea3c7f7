// Stand-in for the LocationManager library's GooglePlayServicesConfiguration (not served). There is
// no Play services location here (the manager reads the platform's last known location), so none
// of these settings is kept.
package com.yayandroid.locationmanager.configuration;

public final class GooglePlayServicesConfiguration {

    private GooglePlayServicesConfiguration() {
    }

    public static final class Builder {

        public Builder askForGooglePlayServices(boolean ask) {
            return this;
        }

        public Builder setWaitPeriod(long milliseconds) {
            return this;
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration();
        }
    }
}

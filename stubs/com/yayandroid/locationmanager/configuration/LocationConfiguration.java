// Stand-in for the LocationManager library's LocationConfiguration (not served): joins the Play
// services and default-provider settings, which the manager here does not need (see them).
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {

    private LocationConfiguration() {
    }

    public static final class Builder {

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration();
        }
    }
}

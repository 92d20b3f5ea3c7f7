// Stand-in for the LocationManager library's LocationConfiguration (not served): joins the Play
// services and default-provider settings, which the manager here does not need (see them).
package com.yayandroid.locationmanager.configuration;

public final class LocationConfiguration {

    private LocationConfiguration() {
    }

    public static final class Builder {

        /** useGooglePlayServices(configuration). */
        public Builder a(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        /** useDefaultProviders(configuration). */
        public Builder a(DefaultProviderConfiguration configuration) {
            return this;
        }

        /** build(). */
        public LocationConfiguration a() {
            return new LocationConfiguration();
        }
    }
}

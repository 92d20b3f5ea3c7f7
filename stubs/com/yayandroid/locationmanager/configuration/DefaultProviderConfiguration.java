// Stand-in for the LocationManager library's DefaultProviderConfiguration (not served): settings
// for waiting on GPS and network updates. The manager here only reads the last known location and
// waits for nothing, so none of these settings is kept.
package com.yayandroid.locationmanager.configuration;

public final class DefaultProviderConfiguration {

    private DefaultProviderConfiguration() {
    }

    public static final class Builder {

        /** setWaitPeriod(providerType, milliseconds): 2 is GPS, 3 the network. */
        public Builder a(int providerType, long milliseconds) {
            return this;
        }

        /** requiredTimeInterval(milliseconds). */
        public Builder a(long milliseconds) {
            return this;
        }

        /** acceptableAccuracy(meters). */
        public Builder a(float meters) {
            return this;
        }

        /** build(). */
        public DefaultProviderConfiguration a() {
            return new DefaultProviderConfiguration();
        }
    }
}

// Stand-in for the LocationManager library's DefaultProviderConfiguration (not served): settings
// for waiting on GPS and network updates. The manager here only reads the last known location and
// waits for nothing, so none of these settings is kept.
package com.yayandroid.locationmanager.configuration;

public final class DefaultProviderConfiguration {

    private DefaultProviderConfiguration() {
    }

    public static final class Builder {

        /** 2 is GPS, 3 the network. */
        public Builder setWaitPeriod(int providerType, long milliseconds) {
            return this;
        }

        public Builder requiredTimeInterval(long milliseconds) {
            return this;
        }

        public Builder acceptableAccuracy(float meters) {
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration();
        }
    }
}

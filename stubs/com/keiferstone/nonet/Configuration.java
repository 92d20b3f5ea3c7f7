// Stand-in for NoNet's Configuration (not served): how often a polling Monitor looks again,
// in seconds, while connected and while not connected.
// The endpoint and timeout are taken but not kept: the stand-in pings nothing and asks the
// platform ConnectivityManager instead.
package com.keiferstone.nonet;

public final class Configuration {

    final int connectedPollSeconds;
    final int disconnectedPollSeconds;

    Configuration(int connectedPollSeconds, int disconnectedPollSeconds) {
        this.connectedPollSeconds = connectedPollSeconds;
        this.disconnectedPollSeconds = disconnectedPollSeconds;
    }

    public static final class Builder {
        private int connectedPollSeconds;
        private int disconnectedPollSeconds;

        Builder() {
        }

        /** endpoint(url): not used, nothing is sent over the network. */
        public Builder a(String endpoint) {
            return this;
        }

        /** timeout(seconds): not used, nothing is sent over the network. */
        public Builder a(int timeoutSeconds) {
            return this;
        }

        /** connectedPollFrequency(seconds). */
        public Builder b(int seconds) {
            connectedPollSeconds = seconds;
            return this;
        }

        /** disconnectedPollFrequency(seconds). */
        public Builder c(int seconds) {
            disconnectedPollSeconds = seconds;
            return this;
        }

        /** build(). */
        public Configuration a() {
            return new Configuration(connectedPollSeconds, disconnectedPollSeconds);
        }
    }
}

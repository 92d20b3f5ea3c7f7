// Stand-in for Google Play services' GoogleApiClient (not served). There is no Play services
// process here: the client only keeps its context (the Places stand-in asks the platform Geocoder through it) and whether it is connected.
// A client built with enableAutoManage is connected at once; otherwise connect() connects it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    private final Context context;
    private boolean connected;

    GoogleApiClient(Context context, boolean connected) {
        this.context = context;
        this.connected = connected;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private boolean autoManaged;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, autoManaged);
        }
    }
}

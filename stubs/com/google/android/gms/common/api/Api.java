// Stand-in for Google Play services' Api (not served): names one service API that a
// GoogleApiClient is built with. Here it only carries that name.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

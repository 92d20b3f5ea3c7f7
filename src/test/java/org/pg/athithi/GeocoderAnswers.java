package org.pg.athithi;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays the geocoding service for tests: the platform Geocoder's look-up by name answers with the
 * addresses a test has set whose text contains the name. Use with
 * {@code @Config(shadows = GeocoderAnswers.class)}.
 */
@Implements(Geocoder.class)
public class GeocoderAnswers {
    public static final List<Address> addresses = new ArrayList<>();

    public static void answer(String line, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        addresses.add(address);
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses) {
            if (found.size() < max && address.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(address);
            }
        }
        listener.onGeocode(found);
    }
}

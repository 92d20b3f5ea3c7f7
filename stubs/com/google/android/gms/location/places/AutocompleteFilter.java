// Stand-in for Google Places' AutocompleteFilter (not served): limits predictions to one country.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public static final class Builder {
        private String country;

        /** setCountry(country): an ISO 3166 country code, e.g. "IN". */
        public Builder a(String country) {
            this.country = country;
            return this;
        }

        /**
         * setTypeFilter(type): the Geocoder's addresses carry no place type to filter on, so the
         * type is not kept.
         */
        public Builder a(int type) {
            return this;
        }

        /** build(). */
        public AutocompleteFilter a() {
            return new AutocompleteFilter(country);
        }
    }
}

// Stand-in for Google Places' AutocompleteFilter (not served): limits predictions to one country.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public static final class Builder {
        private String country;

        /** An ISO 3166 country code, e.g. "IN". */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * The Geocoder's addresses carry no place type to filter on, so the
         * type is not kept.
         */
        public Builder setTypeFilter(int type) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}

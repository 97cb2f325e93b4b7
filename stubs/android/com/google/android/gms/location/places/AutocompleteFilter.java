// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompleteFilter (not
// served by any registry here): limits predictions to one country.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    private final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public static class Builder {
        private String country;

        // The place list carries no place types, so a type filter is ignored here.
        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}

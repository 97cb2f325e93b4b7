// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction
// (not served by any registry here): one predicted place.
package com.google.android.gms.location.places;

public class AutocompletePrediction {
    private final String fullText;

    AutocompletePrediction(String fullText) {
        this.fullText = fullText;
    }

    public CharSequence getFullText() {
        return fullText;
    }
}

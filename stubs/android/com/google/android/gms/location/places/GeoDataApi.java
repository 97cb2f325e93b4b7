// Stand-in for Google Play services' com.google.android.gms.location.places.GeoDataApi (not served
// by any registry here). Google's Places server is not here: predictions are the places in
// places.txt beside this file (one a line: country code, a space, the full description) whose
// description contains the typed text, ignoring case, in the filter's country.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GeoDataApi {
    private List<String[]> places;

    GeoDataApi() {
    }

    /**
     * Blocks while the place list is read; call it off the main thread. The bounds only bias
     * Google's ranking, so they change nothing here.
     */
    public List<AutocompletePrediction> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                   LatLngBounds bounds, AutocompleteFilter filter) {
        String needle = query.toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] place : places()) {
            if ((filter == null || filter.getCountry() == null || filter.getCountry().equalsIgnoreCase(place[0]))
                    && place[1].toLowerCase(Locale.ROOT).contains(needle)) {
                predictions.add(new AutocompletePrediction(place[1]));
            }
        }
        return predictions;
    }

    private synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> list = new ArrayList<>();
            try (InputStream in = getClass().getResourceAsStream("places.txt")) {
                if (in == null) {
                    throw new IllegalStateException("places.txt is not on the class path");
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    int space = line.indexOf(' ');
                    if (space > 0 && !line.startsWith("#")) {
                        list.add(new String[]{line.substring(0, space), line.substring(space + 1).trim()});
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }
}

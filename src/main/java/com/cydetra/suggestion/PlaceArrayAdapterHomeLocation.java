/*
 * Feeds an AutoCompleteTextView from its own list rather than the ArrayAdapter's. The filter's
 * performFiltering runs off the main thread. It asks the Places GeoDataApi for predictions of the
 * typed text, limited by mBounds and mPlaceFilter, and wraps each prediction's full text in a
 * PlaceAutocomplete. publishResults then swaps that list into mResultList on the main thread, and
 * getCount and getItem read only mResultList. setGoogleApiClient must be called, and the client
 * connected, before any suggestion can appear.
 */
package com.cydetra.suggestion;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Address suggestions for an AutoCompleteTextView: the Places API predictions of the typed text,
 * asked through the GoogleApiClient once it is connected. Without a connected client there are
 * none.
 */
public class PlaceArrayAdapterHomeLocation extends ArrayAdapter<PlaceArrayAdapterHomeLocation.PlaceAutocomplete>
        implements Filterable {
    private static final String TAG = "PlaceArrayAdapter";
    private GoogleApiClient mGoogleApiClient;
    private final LatLngBounds mBounds;
    private final AutocompleteFilter mPlaceFilter;
    /**
     * Replaced whole on each published result, never changed in place; it starts empty, so
     * getCount is 0 until the first filter pass.
     */
    private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<>();

    public PlaceArrayAdapterHomeLocation(Context context, int resource, LatLngBounds bounds,
                                         AutocompleteFilter filter) {
        super(context, resource);
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public int getCount() {
        // Counts mResultList, so whatever the superclass list holds has no effect on what the
        // dropdown shows.
        return mResultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return mResultList.get(position);
    }

    private ArrayList<PlaceAutocomplete> getPredictions(CharSequence constraint) {
        GoogleApiClient client = mGoogleApiClient;
        // Returning null, not an empty list, is how performFiltering learns there was no query at
        // all; it then leaves the result count at 0.
        if (client == null || !client.isConnected()) {
            Log.e(TAG, "Google API client is not connected for autocomplete query.");
            return null;
        }
        // Runs on the filter's worker thread, so the Places call stays off the main thread.
        List<AutocompletePrediction> predictions = Places.GeoDataApi
                .getAutocompletePredictions(client, constraint.toString(), mBounds, mPlaceFilter);
        ArrayList<PlaceAutocomplete> resultList = new ArrayList<>();
        for (AutocompletePrediction prediction : predictions) {
            // Only the full text of each prediction is kept, and that text is what the user sees
            // and gets inserted.
            resultList.add(new PlaceAutocomplete(prediction.getFullText()));
        }
        return resultList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, as when the text is cleared, skips the query and yields an
                // empty result.
                if (constraint != null) {
                    ArrayList<PlaceAutocomplete> resultList = getPredictions(constraint);
                    if (resultList != null) {
                        results.values = resultList;
                        results.count = resultList.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Example: typing "Mum" with three predictions gives count 3, the list is swapped
                // and the dropdown refreshed; with no connected client the count is 0, the list is
                // emptied and the dropdown invalidated so old suggestions vanish.
                if (results != null && results.count > 0) {
                    // The unchecked cast holds because performFiltering only ever stores an
                    // ArrayList<PlaceAutocomplete> in values.
                    mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    mResultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * One suggestion; its text is what the AutoCompleteTextView lists and inserts.
     */
    public static class PlaceAutocomplete {
        public CharSequence description;

        PlaceAutocomplete(CharSequence description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }
}

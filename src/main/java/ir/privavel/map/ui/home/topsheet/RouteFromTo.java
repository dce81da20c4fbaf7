/*
 * Declares callbacks, with no state or defaults, for several jobs: setting the origin and
 * destination points and labels; asking for a map picker, a focus or a new route; and reporting
 * swaps, selections and a cancelled search. Each implementer decides what each call does.
 */
package ir.privavel.map.ui.home.topsheet;

import ir.zallenex.sdk_common.MaptexLatLng;

// What the search and routing fragments ask of the home screen
public interface RouteFromTo {

    void setFromLocation(MaptexLatLng latLng);

    void setToLocation(MaptexLatLng latLng);

    void setOriginLabel(String label);

    void showRouteLabels(String origin, String destinationLabel);

    void showMapPicker();

    void focusOnLocation(MaptexLatLng latLng);

    void onOriginChanged();

    void onDestinationChanged();

    void onLocationsSwapped();

    void recalculateRoute();

    void onSearchResultSelected(MaptexLatLng latLng, String title);

    void onPlaceSelected(MaptexLatLng latLng, String title);

    void onSearchCancelled();

    void onSearchTypeSelected();

    void setRouteSearchFirst(boolean routeSearchFirst);
}

// Stand-in for the Mapbox navigation UI SDK's NavigationMapRoute (it draws through the native map renderer): keeps
// the routes it was asked to draw, the first being the primary one.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class NavigationMapRoute {

    public final List<DirectionsRoute> routes = new ArrayList<>();
    private OnRouteSelectionChangeListener listener;

    public NavigationMapRoute(MapView mapView, MapboxMap mapboxMap) {
    }

    public void addRoutes(List<DirectionsRoute> directionsRoutes) {
        routes.clear();
        routes.addAll(directionsRoutes);
    }

    public void removeRoute() {
        routes.clear();
    }

    public void setOnRouteSelectionChangeListener(OnRouteSelectionChangeListener listener) {
        this.listener = listener;
    }
}

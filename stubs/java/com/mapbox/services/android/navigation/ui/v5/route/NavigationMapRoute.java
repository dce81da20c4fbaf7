// Stand-in for the Mapbox navigation UI SDK's NavigationMapRoute (it draws through the native map renderer): draws
// the routes as a GeoJSON source of their lines and a line layer on the map, the first route being the primary one.
package com.mapbox.services.android.navigation.ui.v5.route;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

public class NavigationMapRoute {

    public static final String ROUTE_SOURCE = "mapbox-navigation-route-source";
    public static final String ROUTE_LAYER = "mapbox-navigation-route-layer";

    private final MapboxMap map;
    private OnRouteSelectionChangeListener listener;

    public NavigationMapRoute(MapView mapView, MapboxMap mapboxMap) {
        map = mapboxMap;
    }

    public void addRoutes(List<DirectionsRoute> directionsRoutes) {
        removeRoute();
        List<Feature> lines = new ArrayList<>();
        for (DirectionsRoute route : directionsRoutes) {
            lines.add(Feature.fromGeometry(LineString.fromPolyline(route.geometry(), 6)));
        }
        map.addSource(new GeoJsonSource(ROUTE_SOURCE, FeatureCollection.fromFeatures(lines)));
        map.addLayer(new LineLayer(ROUTE_LAYER, ROUTE_SOURCE));
    }

    public void removeRoute() {
        map.removeLayer(ROUTE_LAYER);
        map.removeSource(ROUTE_SOURCE);
    }

    /**
     * Never called here; the SDK calls it when a tapped alternative route becomes primary.
     */
    public void setOnRouteSelectionChangeListener(OnRouteSelectionChangeListener listener) {
        this.listener = listener;
    }
}

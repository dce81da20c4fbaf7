// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): the location layer plugin keeps the last location and render mode.
package com.mapbox.mapboxsdk.plugins.locationlayer;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationLayerPlugin {

    public int renderMode;
    public Location lastLocation;

    /**
     * Adds nothing to the map, unlike the real plugin, which draws the location layers.
     */
    public LocationLayerPlugin(MapView mapView, MapboxMap mapboxMap, LocationEngine locationEngine) {
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void forceLocationUpdate(Location location) {
        lastLocation = location;
    }
}

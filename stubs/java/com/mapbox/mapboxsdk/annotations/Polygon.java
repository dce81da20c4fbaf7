// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): a polygon on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

public final class Polygon {

    private MapboxMap map;
    private final List<LatLng> points;
    public final int fillColor;
    public final int strokeColor;

    Polygon(List<LatLng> points, int fillColor, int strokeColor) {
        this.points = points;
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public void setMapboxMap(MapboxMap map) {
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        if (map != null) {
            map.removePolygon(this);
        }
    }
}

// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): web-mercator projection between the map view's pixels and coordinates, from the camera.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    private double scale() {
        return 512 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double x(double lng) {
        return (lng + 180) / 360;
    }

    private static double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Uses only the camera target and zoom, ignoring bearing and tilt, which the Mapbox SDK's
     * projection takes into account.
     */
    public PointF toScreenLocation(LatLng latLng) {
        LatLng center = map.getCameraPosition().target;
        return new PointF((float) ((x(latLng.getLongitude()) - x(center.getLongitude())) * scale() + map.width() / 2.0),
                (float) ((y(latLng.getLatitude()) - y(center.getLatitude())) * scale() + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        LatLng center = map.getCameraPosition().target;
        double px = x(center.getLongitude()) + (point.x - map.width() / 2.0) / scale();
        double py = y(center.getLatitude()) + (point.y - map.height() / 2.0) / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new LatLng(lat, px * 360 - 180);
    }
}

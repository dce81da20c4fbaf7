// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): an offline region's style, box and zoom range.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public class OfflineTilePyramidRegionDefinition {

    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    /** The number of 512-pixel tiles covering the box at each zoom of the range. */
    long tileCount() {
        long count = 0;
        for (int z = (int) minZoom; z <= (int) maxZoom; z++) {
            double n = Math.pow(2, z);
            long x = (long) Math.floor((bounds.getNorthEast().getLongitude() + 180) / 360 * n)
                    - (long) Math.floor((bounds.getSouthWest().getLongitude() + 180) / 360 * n) + 1;
            long y = (long) Math.floor(tileY(bounds.getSouthWest().getLatitude(), n))
                    - (long) Math.floor(tileY(bounds.getNorthEast().getLatitude(), n)) + 1;
            count += x * y;
        }
        return count;
    }

    private static double tileY(double lat, double n) {
        double rad = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n;
    }
}

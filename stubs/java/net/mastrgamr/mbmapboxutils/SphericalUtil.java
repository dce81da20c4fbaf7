// Stand-in for mbmapboxutils' SphericalUtil (not served here): great-circle distance on the earth's mean radius.
package net.mastrgamr.mbmapboxutils;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class SphericalUtil {

    private static final double EARTH_RADIUS = 6371009;

    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.getLatitude() - from.getLatitude());
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from.getLatitude()))
                * Math.cos(Math.toRadians(to.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return EARTH_RADIUS * 2 * Math.asin(Math.sqrt(a));
    }
}

/*
 * Copies latitude and longitude between the Mapbox and Maptex coordinate types, creating a new
 * object of the other type on each call.
 */
package ir.privavel.map.utils;

import com.mapbox.mapboxsdk.geometry.LatLng;

import ir.zallenex.sdk_common.MaptexLatLng;

public class LatLngConverter {
    public static LatLng toMapboxLatLng(MaptexLatLng maptexLatLng) {
        return new LatLng(maptexLatLng.latitude, maptexLatLng.longitude);
    }

    public static MaptexLatLng toMaptexLatLng(LatLng latLng) {
        return new MaptexLatLng(latLng.getLatitude(), latLng.getLongitude());
    }
}

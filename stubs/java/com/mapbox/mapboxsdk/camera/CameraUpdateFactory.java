// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): builds camera changes.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return map -> position;
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return map -> new CameraPosition(target, map.getCameraPosition().zoom, map.getCameraPosition().tilt, map.getCameraPosition().bearing);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final double zoom) {
        return map -> new CameraPosition(target, zoom, map.getCameraPosition().tilt, map.getCameraPosition().bearing);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return map -> map.getCameraForLatLngBounds(bounds, new int[]{padding, padding, padding, padding});
    }

    public static CameraUpdate zoomTo(final double zoom) {
        return map -> new CameraPosition(map.getCameraPosition().target, zoom, map.getCameraPosition().tilt, map.getCameraPosition().bearing);
    }

    public static CameraUpdate bearingTo(final double bearing) {
        return map -> new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom, map.getCameraPosition().tilt, bearing);
    }
}

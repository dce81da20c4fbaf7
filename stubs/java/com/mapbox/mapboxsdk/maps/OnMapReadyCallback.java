// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}

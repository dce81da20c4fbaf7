// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM).
package com.mapbox.mapboxsdk.exceptions;

public class InvalidLatLngBoundsException extends RuntimeException {

    public InvalidLatLngBoundsException(int count) {
        super("Cannot create a LatLngBounds from " + count + " items");
    }
}

// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): a line on the map.
package com.mapbox.mapboxsdk.annotations;

public final class Polyline {
}

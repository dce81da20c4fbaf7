// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): a data source of the style.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {

    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM).
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class LineLayer extends Layer {

    public LineLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public LineLayer withProperties(PropertyValue<?>... values) {
        set(values);
        return this;
    }

    public LineLayer withFilter(Expression filter) {
        this.filter = filter;
        return this;
    }
}

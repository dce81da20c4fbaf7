// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM).
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class SymbolLayer extends Layer {

    public SymbolLayer(String id, String sourceId) {
        super(id, sourceId);
    }

    public SymbolLayer withProperties(PropertyValue<?>... values) {
        set(values);
        return this;
    }

    public SymbolLayer withFilter(Expression filter) {
        this.filter = filter;
        return this;
    }
}

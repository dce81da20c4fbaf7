// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): a marker on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {

    private MapboxMap map;
    private LatLng position;
    private Icon icon;
    private String title;
    private String snippet;

    Marker(LatLng position, Icon icon, String title, String snippet) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.snippet = snippet;
    }

    public void setMapboxMap(MapboxMap map) {
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Only stores it; the SDK's Marker also has its map move the drawn marker.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        if (map != null) {
            map.removeMarker(this);
        }
    }
}

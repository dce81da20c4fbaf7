/*
 * Mutable holder for a map marker's name, description, address and Mapbox position, each field
 * null until its setter is called.
 */
package ir.privavel.map.model;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapMarker {
    private String name;
    private String description;
    private String address;
    /**
     * Mapbox position of the marker, as given to setLocation.
     */
    private LatLng location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}

// Stand-in for the Mapbox map SDK's LatLng (the SDK's native renderer cannot run on a JVM).
package com.mapbox.mapboxsdk.geometry;

public class LatLng {

    private double latitude;
    private double longitude;

    public LatLng() {
    }

    /**
     * Takes any value; the SDK's LatLng throws for a NaN latitude or one outside -90 to 90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LatLng && ((LatLng) other).latitude == latitude && ((LatLng) other).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}

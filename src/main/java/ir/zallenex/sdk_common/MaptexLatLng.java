/*
 * A mutable point in degrees, latitude first, with no range checks on either value.
 */
package ir.zallenex.sdk_common;

public class MaptexLatLng {

    public double latitude;
    public double longitude;

    public MaptexLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

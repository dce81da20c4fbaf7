/*
 * Holds one shared constant location, built once as a MaptexLatLng in degrees.
 */
package ir.privavel.map.utils;

import ir.zallenex.sdk_common.MaptexLatLng;

public class Constants {
    // Tehran
    public static final MaptexLatLng DEFAULT_LOCATION = new MaptexLatLng(35.695086, 51.394086);
}

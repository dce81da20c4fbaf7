// Stand-in for the Mapbox location layer plugin (it draws through the native map renderer): its render modes.
package com.mapbox.mapboxsdk.plugins.locationlayer.modes;

public final class RenderMode {
    public static final int NORMAL = 18;
    public static final int COMPASS = 4;
    public static final int GPS = 8;
}

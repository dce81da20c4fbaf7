// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): the map's controls and gestures, kept as set.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {

    public boolean compassEnabled, compassFadeFacingNorth, logoEnabled = true, attributionEnabled = true;
    public boolean rotateGesturesEnabled = true, scrollGesturesEnabled = true, doubleTapGesturesEnabled = true;
    public int[] compassMargins;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setCompassFadeFacingNorth(boolean fade) {
        compassFadeFacingNorth = fade;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        compassMargins = new int[]{left, top, right, bottom};
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setDoubleTapGesturesEnabled(boolean enabled) {
        doubleTapGesturesEnabled = enabled;
    }

    /**
     * Sets only the rotate, scroll and double-tap flags, whereas the Mapbox SDK also switches the
     * tilt and zoom gestures.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = scrollGesturesEnabled = doubleTapGesturesEnabled = enabled;
    }
}

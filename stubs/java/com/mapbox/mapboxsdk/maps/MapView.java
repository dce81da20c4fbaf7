// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): a plain view that hands out its MapboxMap once it
// has been laid out, and follows the activity's lifecycle calls.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final MapboxMap map = new MapboxMap(this);
    String styleUrl;
    public String state = "new";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyleUrl(String url) {
        styleUrl = url;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
        state = "created";
    }

    public void onStart() {
        state = "started";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onStop() {
        state = "stopped";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

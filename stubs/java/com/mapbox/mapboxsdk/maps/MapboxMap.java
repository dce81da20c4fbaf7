// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): the map keeps what it was asked to show
// (camera, markers, polygons, sources, layers, images, listeners) so that a run can read it back.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapboxMap {

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private CameraPosition camera = new CameraPosition(new LatLng(35.6892, 51.3890), 11, 0, 0);
    private double minZoom = 0, maxZoom = 25.5;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polygon> polygons = new ArrayList<>();
    public final Map<String, Source> sources = new LinkedHashMap<>();
    public final List<Layer> layers = new ArrayList<>();
    public final Map<String, Bitmap> images = new LinkedHashMap<>();
    public InfoWindowAdapter infoWindowAdapter;
    public final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    public final List<OnMapLongClickListener> mapLongClickListeners = new ArrayList<>();
    public final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
    public final List<OnCameraMoveStartedListener> cameraMoveStartedListeners = new ArrayList<>();
    public final List<OnCameraMoveCanceledListener> cameraMoveCanceledListeners = new ArrayList<>();

    MapboxMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    public String getStyleUrl() {
        return view.styleUrl;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMinZoomPreference(double zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(double zoom) {
        maxZoom = zoom;
    }

    /**
     * Only camera-move listeners are called, synchronously; the SDK also reports the move's start
     * to move-started listeners.
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        double zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        for (OnCameraMoveListener listener : new ArrayList<>(cameraMoveListeners)) {
            listener.onCameraMove();
        }
    }

    public void easeCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /**
     * Jumps at once and calls onFinish before returning, unlike the SDK, which animates over
     * durationMs and reports the finish later.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        callback.onFinish();
    }

    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double width = Math.max(1, width() - padding[0] - padding[2]), height = Math.max(1, height() - padding[1] - padding[3]);
        double lngSpan = Math.max(1e-9, bounds.getNorthEast().getLongitude() - bounds.getSouthWest().getLongitude());
        double latSpan = Math.max(1e-9, bounds.getNorthEast().getLatitude() - bounds.getSouthWest().getLatitude());
        // A flat estimate, not the SDK's: log2 of how many 512-pixel worlds fit the padded view,
        // with latitude taken as linear rather than Mercator, and the tighter axis wins; e.g. 1024
        // px across 360° of longitude gives log2(2) = 1.
        double zoom = Math.min(Math.log(width * 360 / lngSpan / 512), Math.log(height * 180 / latSpan / 512)) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), zoom, camera.tilt, camera.bearing);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        marker.setMapboxMap(this);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = options.getPolygon();
        polygon.setMapboxMap(this);
        polygons.add(polygon);
        return polygon;
    }

    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    public void addSource(Source source) {
        // A repeated id replaces the earlier source here; the SDK throws CannotAddSourceException.
        sources.put(source.getId(), source);
    }

    public Source removeSource(String id) {
        return sources.remove(id);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        int index = layers.indexOf(getLayer(below));
        layers.add(index < 0 ? layers.size() : index, layer);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                return layer;
            }
        }
        return null;
    }

    public boolean removeLayer(String id) {
        return layers.remove(getLayer(id));
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    /** The point features of the named layers' GeoJSON sources drawn within a few pixels of the point. */
    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        for (String id : layerIds) {
            Layer layer = getLayer(id);
            Source source = layer == null ? null : sources.get(layer.getSourceId());
            if (source instanceof GeoJsonSource && ((GeoJsonSource) source).features != null) {
                for (Feature feature : ((GeoJsonSource) source).features.features()) {
                    if (feature.geometry() instanceof com.mapbox.geojson.Point) {
                        com.mapbox.geojson.Point p = (com.mapbox.geojson.Point) feature.geometry();
                        PointF at = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                        // Hit-tests only Point features, within 20 px of their projected
                        // positions; the SDK tests what is actually drawn, for any geometry.
                        if (Math.hypot(at.x - point.x, at.y - point.y) < 20) {
                            found.add(feature);
                        }
                    }
                }
            }
        }
        return found;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void addOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.add(listener);
    }

    public void addOnCameraMoveCancelListener(OnCameraMoveCanceledListener listener) {
        cameraMoveCanceledListeners.add(listener);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}

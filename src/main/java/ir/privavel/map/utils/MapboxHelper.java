/*
 * Wraps one MapboxMap for an activity: the constructor applies UI settings, and the helpers then
 * place, move and remove marker annotations, draw zone polygons, and show metro and BRT data as a
 * GeoJSON source drawn by a symbol layer over a line layer. Each group of markers or polygons
 * lives in a field list that the add methods fill and the remove methods empty by calling remove()
 * on each item and then nulling the field, so the availability checks read those fields. The
 * handle...Layer toggles always remove before showing, so layer and source ids are free before
 * they are added again. The camera-fitting helpers build bounds from what was just added, and
 * metro and BRT fitting reads the feature collection that the latest show call stored in a shared
 * field.
 */
package ir.privavel.map.utils;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.BubbleLayout;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import ir.zallenex.sdk_services.WeatherHelper;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;
import ir.privavel.map.R;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.ui.home.bottomsheet.BottomSheetBehavior;
import net.mastrgamr.mbmapboxutils.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

public class MapboxHelper {

    /**
     * Used as the Context for resources, drawables and inflation; setMapFocusWithZoom also casts
     * it to MainActivity.
     */
    private AppCompatActivity context;

    /**
     * Target of every camera, annotation, style image, source and layer call in this class.
     */
    private MapboxMap map;

    /**
     * Pixel size equal to 45dp, computed once in init; type and earthquake marker bitmaps are
     * scaled to this width and to markersHeight.
     */
    private int markersWidth;
    private int markersHeight;
    /**
     * Snapshot of the camera target that only setCenterPosition writes; getCenterPosition reads
     * the live camera instead of this field.
     */
    public LatLng centerPosition;

    private GeoDataLoader mapboxPlanUtils;
    /**
     * Holds the collection loaded by the latest showMetroLayer or showBrtLayer call;
     * createLayerBoundForMapBox reads it, so fitting must follow the show call that filled it.
     */
    private FeatureCollection mFeatureCollection;
    /**
     * Source most recently handed to the map by a metro or BRT show call.
     */
    private GeoJsonSource mSource;
    /**
     * Kept in a field because the onFinish callback in createLayerBoundForMapBox builds the bounds
     * after the first camera animation has ended.
     */
    private LatLngBounds.Builder mLatLngBoundsBuilder;

    /**
     * Markers from the latest category search; null before any search and after
     * removeTypeMaptexMarkers removes a non-empty set.
     */
    private List<Marker> typeMarkers;

    public boolean isWeatherInProgress = false;

    /**
     * Weather label markers; null until addWeatherMarkers runs and again after a non-empty set is
     * removed.
     */
    private List<Marker> weatherMarkers;
    /**
     * Renders the multi-line weather text into bitmaps that become marker icons.
     */
    private IconGenerator iconGenerator;

    private List<Marker> earthQuakeMarkers;

    private List<Marker> metroMarkers;
    /**
     * Set once the metro station images are registered in addIconsToMap, so that later metro shows
     * skip registering them again.
     */
    private boolean metroIconStatus = false;
    private ArrayList<Polyline> polylineMetroLines;


    private List<Marker> busMarkers;
    /**
     * Same one-time guard as metroIconStatus, for the BRT station images.
     */
    private boolean brtIconStatus = false;
    private ArrayList<Polyline> polylineBusLines;
    private List<Marker> brtMarkers;
    private ArrayList<Polyline> polylineBrtLines;

    /**
     * Null until the odd-even layer is shown; createPolygonFromFile creates or clears it and
     * removeOddEvenLayer nulls it again.
     */
    private ArrayList<Polygon> oddEvenMaptexPolygonList = null;

    /**
     * Same lifecycle as oddEvenMaptexPolygonList, for the traffic layer.
     */
    private ArrayList<Polygon> trafficMaptexPolygonList = null;

    /**
     * Route start and end markers; each is null when absent, and the route add methods create a
     * marker only while its field is null and otherwise animate the existing one.
     */
    private Marker startPointMaptexMarker = null;
    private Marker endPointMaptexMarker = null;
    /**
     * Single pick marker shared by addMaptexMarker and addMarkerWithTitle, so whichever runs first
     * creates it and the other reuses it.
     */
    private Marker marker = null;
    /**
     * Builder reused for both route markers; every add call sets the position and icon again
     * before handing it to addMarker.
     */
    private MarkerOptions routeMarkerOptions = null;
    private MarkerOptions markerOptions = null;
    /**
     * Builder reused by addMarkerWithTitle; position, icon and title are set on each use.
     */
    private MarkerOptions markerWithTitleOptions = null;
    private IconFactory iconFactory;

    /**
     * The getters return the live field, which can be null after the matching remove call.
     */
    public List<Marker> getWeatherMarkers() {
        return weatherMarkers;
    }


    public ArrayList<Polyline> getPolylineMetroLines() {
        return polylineMetroLines;
    }

    public List<Marker> getMetroMarkers() {
        return metroMarkers;
    }


    public ArrayList<Polyline> getPolylineBusLines() {
        return polylineBusLines;
    }

    public List<Marker> getBusMarkers() {
        return busMarkers;
    }

    public List<Marker> getEarthQuakeMarkers() {
        return earthQuakeMarkers;
    }


    /**
     * Rasterises a drawable resource to an ARGB_8888 bitmap at its intrinsic size, with bounds set
     * to the whole canvas so the full image is drawn; before Lollipop the drawable is wrapped by
     * DrawableCompat and mutated so it has its own state. Bitmap.createBitmap throws when a width
     * or height is zero or less, so the drawable needs a positive intrinsic size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context, drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Same rasterising as the overload above, but the drawable is tinted with the given ARGB color
     * before it is drawn, and the bitmap is returned as a Mapbox Icon through the shared
     * IconFactory.
     */
    public static Icon getBitmapFromVectorDrawable(Context context, int drawableId, int color) {
        Resources res = context.getResources();
        Drawable vectorDrawable = ResourcesCompat.getDrawable(res, drawableId, context.getTheme());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vectorDrawable = DrawableCompat.wrap(vectorDrawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint must be set before draw; setting it afterwards would leave the bitmap
        // uncoloured.
        DrawableCompat.setTint(vectorDrawable, color);
        vectorDrawable.draw(canvas);
        return IconFactory.getInstance(context).fromBitmap(bitmap);
    }


    public Marker getEndPointMaptexMarker() {
        return endPointMaptexMarker;
    }

    public Marker getStartPointMaptexMarker() {
        return startPointMaptexMarker;
    }

    public Marker getMarker() {
        return marker;
    }

    public List<Marker> getTypeMarkers() {
        return typeMarkers;
    }

    public ArrayList<Polygon> getTrafficMaptexPolygonList() {
        return trafficMaptexPolygonList;
    }

    public ArrayList<Polygon> getOddEvenMaptexPolygonList() {
        return oddEvenMaptexPolygonList;
    }

    /**
     * The constructor runs init at once, so the map passed in must already be usable for settings
     * and image calls.
     */
    public MapboxHelper(AppCompatActivity context, MapboxMap map) {
        this.context = context;
        this.map = map;
        init();
    }

    /**
     * Centers the camera at zoom 14 on AppController.userLocation when it is set, otherwise on
     * Constants.DEFAULT_LOCATION.
     */
    private void setStartMapFocus() {
        if (AppController.userLocation != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLngConverter.toMapboxLatLng(AppController.userLocation), 14.));
        else
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLngConverter.toMapboxLatLng(Constants.DEFAULT_LOCATION), 14.));
    }

    /**
     * Jumps with moveCamera, not animateCamera, so the center and zoom change in a single step.
     */
    public void animateCameraWithZoom(final LatLng center, final float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));

    }

    /**
     * Changes only the zoom level, in a single step, and keeps the current target.
     */
    public void setCameraZoomWithAnimate(final int zoom) {
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }


    /**
     * Applies map settings first, then converts 45dp to pixels once and creates the icon tools and
     * reusable option builders used by the add methods.
     */
    private void init() {
        initMap();
        markersHeight = new DensityUtils().dpToPx(context, 45.0F);
        markersWidth = new DensityUtils().dpToPx(context, 45.0F);
        iconFactory = IconFactory.getInstance(context);
        iconGenerator = new IconGenerator(context);
        routeMarkerOptions = new MarkerOptions();
        markerWithTitleOptions = new MarkerOptions();
        markerOptions = new MarkerOptions();

    }


    /**
     * Allows zoom up to 25, turns off rotation, the logo and attribution, and shows a compass that
     * fades when facing north.
     */
    private void initMap() {

        //Set zoom level limit to 25
        map.setMaxZoomPreference(25);

        //Map UiSetting
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setLogoEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setAttributionEnabled(false);
        // Margins are given as left, top, right and bottom in pixels, which puts the compass 200
        // px below the top edge and 20 px from the right edge.
        map.getUiSettings().setCompassMargins(0, 200, 20, 0);
        map.getUiSettings().setCompassFadeFacingNorth(true);
        map.getUiSettings().setDoubleTapGesturesEnabled(true);
    }

    /**
     * A single marker only recenters the camera, because one point has no area to fit; two or more
     * markers are fitted with 100 px padding; an empty list leaves the camera where it is.
     */
    private void moveCameraToMarkersBounds(List<Marker> markers) {
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            latLngBoundsBuilder.include(marker.getPosition());
        }
        if (markers.size() == 1) {
            setMapFocus(markers.get(0).getPosition());
        } else if (markers.size() != 0) {
            moveToBounds(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 100));
        }

    }

    /**
     * Every bounds fit made through this helper animates over 1500 ms.
     */
    private void moveToBounds(CameraUpdate cameraUpdate) {
        map.animateCamera(cameraUpdate, 1500);
    }

    public Marker addMarker(MarkerOptions options) {
        return map.addMarker(options);
    }


    /**
     * When neither route marker exists, both are created with their start and end icons; otherwise
     * each existing one glides to its new point over 1000 ms, and a missing one is not created in
     * that case.
     */
    public void addRouteMaptexMarkers(LatLng startRoutePoint, LatLng endRoutePoint) {

        if (startPointMaptexMarker == null && endPointMaptexMarker == null) {
            startPointMaptexMarker = addMarker(routeMarkerOptions.position(startRoutePoint).icon(iconFactory.fromResource(R.mipmap.ic_route_from)));
            endPointMaptexMarker = addMarker(routeMarkerOptions.position(endRoutePoint).icon(iconFactory.fromResource(R.mipmap.ic_route_to)));
        } else {
            if (startPointMaptexMarker != null) {
                animateMarkerToPosition(startPointMaptexMarker, startRoutePoint, 1000);
            }
            if (endPointMaptexMarker != null) {
                animateMarkerToPosition(endPointMaptexMarker, endRoutePoint, 1000);
            }
        }
    }


    /**
     * Animates the marker's "position" property through its setPosition(LatLng), using
     * LatLngEvaluator for the in-between values over the given duration.
     */
    private void animateMarkerToPosition(final Marker marker, final LatLng finalPosition, long duration) {
        // The start point is read before the animator starts and before the setPosition call below
        // replaces it.
        final LatLng startPosition = marker.getPosition();
        ValueAnimator valueAnimator = ObjectAnimator.ofObject(marker, "position", new LatLngEvaluator(), startPosition, finalPosition);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
        marker.setPosition(finalPosition);

    }

    /**
     * Creates the start marker on the first call and moves it over 1000 ms on later calls; the end
     * marker is not touched.
     */
    public void addRouteFromMaptexMarker(LatLng startRoutePoint) {

        if (startPointMaptexMarker == null) {
            startPointMaptexMarker = addMarker(routeMarkerOptions.position(startRoutePoint).icon(iconFactory.fromResource(R.mipmap.ic_route_from)));
        } else {
            animateMarkerToPosition(startPointMaptexMarker, startRoutePoint, 1000);

        }
    }

    /**
     * Same as addRouteFromMaptexMarker, for the end marker and its "to" icon.
     */
    public void addRouteToMaptexMarker(LatLng endRoutePoint) {
        if (endPointMaptexMarker == null) {
            endPointMaptexMarker = addMarker(routeMarkerOptions.position(endRoutePoint).icon(iconFactory.fromResource(R.mipmap.ic_route_to)));
        } else {
            animateMarkerToPosition(endPointMaptexMarker, endRoutePoint, 1000);
        }

    }

    public boolean isRouteToMaptexMarkerAvailable() {
        return endPointMaptexMarker != null;
    }

    public boolean isRouteFromMaptexMarkerAvailable() {
        return startPointMaptexMarker != null;
    }


    /**
     * Nulling the field after remove() makes the next add call create a fresh marker instead of
     * animating the removed one.
     */
    public void removeFromRouteMaptexMarker() {
        if (startPointMaptexMarker != null) {
            startPointMaptexMarker.remove();
            startPointMaptexMarker = null;
        }
    }

    public void removeToRouteMaptexMarker() {

        if (endPointMaptexMarker != null) {
            endPointMaptexMarker.remove();
            endPointMaptexMarker = null;
        }
    }

    /**
     * The first call creates the pick marker with ic_marker; later calls move it over 500 ms, half
     * the time used by addMarkerWithTitle.
     */
    public void addMaptexMarker(LatLng center) {

        if (marker == null) {
            marker = addMarker(markerOptions.position(center).icon(iconFactory.fromResource(R.mipmap.ic_marker)));
        } else {
            animateMarkerToPosition(marker, center, 500);

        }
    }

    /**
     * Reuses the same marker as addMaptexMarker: an existing marker gets the new title and glides
     * to center over 1000 ms, and the marker is returned in both cases.
     */
    public Marker addMarkerWithTitle(LatLng center, String title) {

        if (marker == null) {
            marker = addMarker(markerWithTitleOptions.position(center).icon(iconFactory.fromResource(R.mipmap.ic_marker)).title(title));
        } else {
            marker.setTitle(title);
            animateMarkerToPosition(marker, center, 1000);
        }

        return marker;
    }

    public boolean isMaptexMarkerAvailable() {
        return marker != null;
    }


    /**
     * Interpolates latitude and longitude linearly and separately; for example start (35.0, 51.0),
     * end (35.2, 51.4) and fraction 0.5 give (35.1, 51.2).
     */
    private static class LatLngEvaluator implements TypeEvaluator {
        /**
         * One LatLng is reused for every frame, so each evaluate call returns the same object with
         * its values changed.
         */
        private LatLng latLng = new LatLng();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {

            return interpolate(fraction, (LatLng) startValue, (LatLng) endValue);
        }

        public LatLng interpolate(float fraction, LatLng startValue, LatLng endValue) {
            latLng.setLatitude(startValue.getLatitude() + (endValue.getLatitude() - startValue.getLatitude()) * fraction);
            latLng.setLongitude(startValue.getLongitude() + (endValue.getLongitude() - startValue.getLongitude()) * fraction);
            return latLng;
        }


    }

    /**
     * Picks an icon from AppController.searchController, with ATM and BANK sharing ic_atm and
     * unknown values falling back to ic_marker, and scales it to the marker size. It then replaces
     * earlier results with one titled marker per point and fits the camera to the new set. Each
     * resource must load as a BitmapDrawable, or the cast fails.
     */
    public void addTypeMaptexMarkers(ArrayList<LatLng> points, ArrayList<String> titles) {
        BitmapDrawable myBitmapDrawable;
        switch (AppController.searchController) {
            case ATM:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_atm);
                break;
            case BANK:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_atm);
                break;
            case MOSQUE:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_mosque);
                break;
            case RESTURANT:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_resturant);
                break;
            case CAFFE:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_cafeshop);
                break;
            case SHOPPING:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_shoping);
                break;
            case HOSPITAL:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_hospital);
                break;
            case HOTEL:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_hotel);
                break;
            case FARMACY:
                myBitmapDrawable =
                        (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_farmecy);
                break;
            case FUELSTATION:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_fuelstation);
                break;
            case PARKING:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_parking);
                break;
            case METRO:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_metro);
                break;
            default:
                myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_marker);
                break;
        }
        // Scaled with filtering off, so the bitmap is resized by nearest pixel; the earthquake
        // icon passes true instead.
        Icon icon = iconFactory.fromBitmap(Bitmap.createScaledBitmap(myBitmapDrawable.getBitmap(),
                markersWidth, markersHeight, false));

        // Add the type markers to the map
        removeTypeMaptexMarkers();
        typeMarkers = new ArrayList<>();
        // Markers are added only when the point and title lists have the same size; otherwise the
        // list stays empty and the camera does not move.
        if (typeMarkers.isEmpty() && (points.size() == titles.size())) {

            for (int i = 0; i < points.size(); i++) {
                Marker typeMarker = map.addMarker(new MarkerOptions()
                        .icon(icon)
                        .position(points.get(i))
                        .title(titles.get(i)));
                typeMarkers.add(typeMarker);
            }
        }
        // One result, for example, only recenters on it; three results are fitted with 100 px
        // padding over 1500 ms.
        moveCameraToMarkersBounds(typeMarkers);
    }

    /**
     * Removes each marker and nulls the list only when it has items; an empty list is kept as it
     * is.
     */
    public void removeTypeMaptexMarkers() {
        if (typeMarkers != null && !typeMarkers.isEmpty()) {
            for (int i = 0; i < typeMarkers.size(); i++) {
                typeMarkers.get(i).remove();
            }
                typeMarkers = null;
        }

    }

    /**
     * True whenever the list exists, including the empty list left after a search whose point and
     * title counts differed.
     */
    public boolean isTypeMaptexMarkersAvailable() {
        return typeMarkers != null;
    }


    public void removeMaptexMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * Jumps to center in one step and keeps the current zoom.
     */
    public void setMapFocus(final LatLng center) {
        map.moveCamera(CameraUpdateFactory.newLatLng(center));

    }

    /**
     * True only when the traffic list exists and holds at least one polygon.
     */
    public boolean isTrafficPolygonExists() {
        return trafficMaptexPolygonList != null && trafficMaptexPolygonList.size() != 0;
    }

    /**
     * Creates or moves the pick marker, then jumps the camera to it; the camera jump is not
     * delayed until the marker animation ends.
     */
    public void addMaptexMarkerAnimateToPosition(LatLng center) {
        addMaptexMarker(center);
        setMapFocus(center);
    }

    /**
     * Reads the live camera target; the polygon and metro/BRT loaders use it to choose the data
     * around the current view.
     */
    public LatLng getCenterPosition() {
        return map.getCameraPosition().target;
    }

    /**
     * Stores the current camera target in the public centerPosition field for later reads.
     */
    public void setCenterPosition() {
        this.centerPosition = map.getCameraPosition().target;
    }

    /**
     * EarthQuake layer
     */
    //Add EarthQuake markers to the map
    public void addEarthQuakeMarkers() {
        // The list is created on first use, and points are loaded only while it is empty, so
        // repeated calls add no duplicates; the camera still fits the markers on every call.
        if (earthQuakeMarkers == null) {
            earthQuakeMarkers = new ArrayList<>();
        }
        if (earthQuakeMarkers.isEmpty()) {
            BitmapDrawable myBitmapDrawable;
            myBitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.ic_marker);
            // Unlike the type markers, this icon is scaled with filtering on.
            Icon icon = iconFactory.fromBitmap(Bitmap.createScaledBitmap(myBitmapDrawable.getBitmap(),
                    markersWidth, markersHeight, true));
            // Each point from loadEarthquakePoints becomes one untitled marker with the shared
            // icon.
            GeoDataLoader loader = new GeoDataLoader();
            List<LatLng> latLngList = loader.loadEarthquakePoints();
            for (int i = 0; i < latLngList.size(); i++) {
                earthQuakeMarkers.add(map.addMarker(new MarkerOptions().icon(icon).position(latLngList.get(i))));
            }

        }


        moveCameraToMarkersBounds(earthQuakeMarkers);

    }

    //Remove EarthQuake markers from the map
    public void removeEarthQuakeMarkers() {
        // Only a non-empty list is removed and nulled; an empty list stays, and
        // isEarthQuakeMarkersAvailable still returns false for it because it checks the size.
        if (earthQuakeMarkers != null && !earthQuakeMarkers.isEmpty()) {
            for (int i = 0; i < earthQuakeMarkers.size(); i++) {
                earthQuakeMarkers.get(i).remove();
            }
            earthQuakeMarkers = null;
        }
    }

    public boolean isEarthQuakeMarkersAvailable() {
        return earthQuakeMarkers != null && earthQuakeMarkers.size() > 0;
    }

    public boolean isMetroMarkersAvailable() {
        return metroMarkers != null && metroMarkers.size() > 0;
    }

    /**
     * Weather layer
     */

    //Add Weather markers to the map
    public void addWeatherMarkers(List<MaptexWeatherItem> items) {
        // The list is created on first use; the items are added only while it is empty, so a
        // second call with new items is ignored until removeWeatherMarkers runs. No camera move
        // follows.
        if (weatherMarkers == null) {
            weatherMarkers = new ArrayList<>();
        }

        if (weatherMarkers.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                MaptexWeatherItem item = items.get(i);
                // The label reads Persian city name, two spaces, a degree sign and the temperature
                // cut to an int (23.7 becomes 23), then a new line and the Persian weather title
                // in parentheses; iconGenerator draws it as the icon.
                weatherMarkers.add(map.addMarker(new MarkerOptions()
                        .icon(iconFactory.fromBitmap(iconGenerator.makeIcon(item.getCityNamePersian() + "  °" + item.getMainTemp().intValue() + "\n" + "(" + WeatherHelper.getPersianWeatherTitle(item.getWeatherId().intValue()) + ")")))
                        .position(new LatLng(item.getLatitude(), item.getLongitude()))));
            }
        }
    }

    //Remove Weather markers from the map
    public void removeWeatherMarkers() {

        // Removes every weather marker and nulls the list so the next addWeatherMarkers call adds
        // a new set.
        if (weatherMarkers != null && !weatherMarkers.isEmpty()) {
            for (int i = 0; i < weatherMarkers.size(); i++) {
                weatherMarkers.get(i).remove();
            }
            weatherMarkers = null;
        }
    }

    public boolean isWeatherMarkersAvailable() {
        return weatherMarkers != null && weatherMarkers.size() > 0;
    }


    /**
     * Decodes the route's encoded polyline geometry at precision 6, converts each GeoJSON Point
     * from longitude/latitude order into LatLng, and fits the camera when there are at least two
     * coordinates. A null route, a single point or an InvalidLatLngBoundsException leaves the
     * camera unchanged.
     */
    public void boundCameraToRoute(DirectionsRoute route) {

        if (route != null) {
            LineString lineString = LineString.fromPolyline(route.geometry(), 6);
            List<Point> coordinates = lineString.coordinates();
            List<LatLng> coords = new ArrayList<>();
            for (Point d : coordinates) {
                coords.add(new LatLng(d.latitude(), d.longitude()));
            }
            try {
                if (coords.size() > 1) {
                    // The padding array is left, top, right and bottom, so 50 px at the sides and
                    // 100 px above and below.
                    animateCameraBbox(new LatLngBounds.Builder().includes(coords).build(), 1500, new int[]{50, 100, 50, 100});
                }
            } catch (InvalidLatLngBoundsException e) {
            }

        }
    }

    /**
     * Asks the map for a camera that fits the bounds with the given padding and animates to it
     * over animationTime ms; when the map returns null, nothing moves.
     */
    public void animateCameraBbox(LatLngBounds bounds, int animationTime, int[] padding) {
        CameraPosition position = this.map.getCameraForLatLngBounds(bounds, padding);
        if (position != null) {
            this.map.animateCamera(CameraUpdateFactory.newCameraPosition(position), animationTime);
        }
    }


    /**
     * Posts the zoom animation 100 ms later on a Handler for the calling thread's Looper, so this
     * must be called from a Looper thread such as the UI thread. Finishing and cancelling both
     * tell MainActivity to move the bottom sheet to STATE_ANCHOR_POINT, so the context must be a
     * MainActivity.
     */
    public void setMapFocusWithZoom(final LatLng center, final int zoom) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom), 1500, new MapboxMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        ((MainActivity) context).onMapFocusChanged(BottomSheetBehavior.STATE_ANCHOR_POINT);
                    }

                    @Override
                    public void onFinish() {
                        ((MainActivity) context).onMapFocusChanged(BottomSheetBehavior.STATE_ANCHOR_POINT);

                    }
                });

            }
        }, 100);
    }

    /**
     * Resets the list for the given type, loads the polygons for the city at the current camera
     * center, adds each one with that type's colors, and fits the camera when fitCamera is set and
     * at least one polygon was added. A type matching neither string resource loads geometry but
     * adds nothing.
     */
    private void createPolygonFromFile(String type, boolean fitCamera) {
        /**
         * Reset the polygon list of the given type
         */
        if (type.equals(context.getString(R.string.type_traffic))) {
            if (trafficMaptexPolygonList == null) {
                trafficMaptexPolygonList = new ArrayList<>();
            } else {
                trafficMaptexPolygonList.clear();
            }
        } else if (type.equals(context.getString(R.string.type_odd_even))) {
            if (oddEvenMaptexPolygonList == null) {
                oddEvenMaptexPolygonList = new ArrayList<>();
            } else {
                oddEvenMaptexPolygonList.clear();
            }
        }


        // Data is chosen by the live camera center, so the same call can give different polygons
        // after the map has moved.
        List<Iterable<LatLng>> geometryList = GeoDataLoader.getPolygonsForCity(getCenterPosition(), type);
        /**
         * Add Polygons to the map
         */
        if (type.equals(context.getString(R.string.type_traffic))) {
            for (Iterable<LatLng> geometry : geometryList) {
                // getPolygonFillColor and getPolygonStrokeColor switch on the literals "traffic"
                // and "odd_even", so the string resources must hold exactly those values for the
                // plan colors to be used instead of black and white.
                trafficMaptexPolygonList.add(map.addPolygon(new PolygonOptions()
                        .addAll(geometry)
                        .fillColor(getPolygonFillColor(type))
                        .strokeColor(getPolygonStrokeColor(type))));
            }
            if (fitCamera) {
                if (trafficMaptexPolygonList.size() != 0)
                    createLayerBoundForMapBoxTrafficAndOddEven(context.getString(R.string.type_traffic));
            }
        } else if (type.equals(context.getString(R.string.type_odd_even))) {
            for (Iterable<LatLng> geometry : geometryList) {
                oddEvenMaptexPolygonList.add(map.addPolygon(new PolygonOptions()
                        .addAll(geometry)
                        .fillColor(getPolygonFillColor(type))
                        .strokeColor(getPolygonStrokeColor(type))));
            }
            if (fitCamera) {
                if (oddEvenMaptexPolygonList.size() != 0)
                    createLayerBoundForMapBoxTrafficAndOddEven(context.getString(R.string.type_odd_even));
            }
        }

    }

    /**
     * Metro and BRT layers: the features are put into a GeoJSON source that a station symbol layer and a line layer both use.
     */

    private void showMetroLayer(boolean fitCamera) {

        // Removes the old layers before the source that they reference, so the ids are free before
        // they are added again below.
        map.removeLayer("metro.station.layer");
        map.removeLayer("metro.line.layer");
        map.removeSource("metro.data.source");

        // Station images must be registered before the symbol layer refers to them by name.
        addIconsToMap("metro");
        mFeatureCollection =
                GeoDataLoader.getFeatureCollection(getCenterPosition(), "metro");
        mSource = new GeoJsonSource("metro.data.source", mFeatureCollection);
        map.addSource(mSource);
        SymbolLayer symbolLayer = new SymbolLayer("metro.station.layer", "metro.data.source");
        // The icon name comes from each feature's linenumber property, so "2" selects
        // "metro.station.line2" and "1,3" selects "metro.station.line1,3"; the filter keeps only
        // subway_station features.
        map.addLayer(symbolLayer.withProperties(
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.iconImage("metro.station.line{linenumber}"),
                PropertyFactory.iconAnchor("bottom")
        ).withFilter(
                Expression.eq(Expression.get("fclass"), "subway_station")
        ));


        LineLayer layer = new LineLayer("metro.line.layer", "metro.data.source");
        // Added below the station layer so stations draw on top. The dash pattern is measured in
        // line widths, so a near-zero dash with round caps and a gap of one width draws a row of
        // dots. linecolor values pick the named colors and anything else is drawn black; only
        // subway_line features pass the filter.
        map.addLayerBelow(layer.withProperties(
                PropertyFactory.lineDasharray(new Float[]{0.01f, 1f}),
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.lineWidth(4f),
                PropertyFactory.lineColor(
                        Expression.match(
                                Expression.get("linecolor"),
                                Expression.rgba(0, 0, 0, 1),
                                Expression.stop("red", Expression.rgba(255, 0, 0, 1)),
                                Expression.stop("blue", Expression.rgba(35, 91, 166, 1)),
                                Expression.stop("cyan", Expression.rgba(28, 194, 244, 1)),
                                Expression.stop("yellow", Expression.rgba(255, 191, 0, 1)),
                                Expression.stop("green", Expression.rgba(34, 152, 3, 1)),
                                Expression.stop("dark_magneta", Expression.rgba(150, 1, 253, 1)),
                                Expression.stop("violet", Expression.rgba(254, 0, 236, 1)))
                )
        ).withFilter(
                Expression.eq(Expression.get("fclass"), "subway_line")
        ), "metro.station.layer");

        // Fitting runs after the source is added because it reads mFeatureCollection, which was
        // set just above.
        if (fitCamera) {
            createLayerBoundForMapBox("metro");
        }

    }

    /**
     * Both branches remove first, so showing twice in a row replaces the layer instead of adding a
     * second one with the same ids.
     */
    public void handleMetroLayer(boolean showLayer, boolean fitCamera) {
        if (showLayer) {
            removeMetroLayer();
            showMetroLayer(fitCamera);
        } else {
            removeMetroLayer();
        }
    }

    /**
     * Same remove-then-show order as handleMetroLayer, for the BRT layer.
     */
    public void handleBrtLayer(boolean showLayer, boolean fitCamera) {
        if (showLayer) {
            removeBrtLayer();
            showBrtLayer(fitCamera);
        } else {
            removeBrtLayer();
        }
    }

    /**
     * Registers each station image set once per helper, guarded by its status flag. The names
     * follow the prefix plus the line list used by the symbol layers; the else-if is still reached
     * for "brt" because the metro branch requires include to equal "metro".
     */
    private void addIconsToMap(String include) {

        if (!metroIconStatus && include.equals("metro")) {
            metroIconStatus = true;
            map.addImage("metro.station.line1", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_1));
            map.addImage("metro.station.line2", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_2));
            map.addImage("metro.station.line3", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_3));
            map.addImage("metro.station.line4", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_4));
            map.addImage("metro.station.line5", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_5));
            map.addImage("metro.station.line6", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_6));
            map.addImage("metro.station.line7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_7));
            // Shared stations use names of the form "a,b" with the smaller line first, matching
            // the linenumber values the symbol layer reads.
            map.addImage("metro.station.line1,2", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_12));
            map.addImage("metro.station.line1,3", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_13));
            map.addImage("metro.station.line1,4", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_14));
            map.addImage("metro.station.line1,5", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_15));
            map.addImage("metro.station.line1,6", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_16));
            map.addImage("metro.station.line1,7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_17));
            map.addImage("metro.station.line2,3", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_23));
            map.addImage("metro.station.line2,4", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_24));
            map.addImage("metro.station.line2,5", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_25));
            map.addImage("metro.station.line2,6", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_26));
            map.addImage("metro.station.line2,7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_27));
            map.addImage("metro.station.line3,4", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_34));
            map.addImage("metro.station.line3,5", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_35));
            map.addImage("metro.station.line3,6", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_36));
            map.addImage("metro.station.line3,7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_37));
            map.addImage("metro.station.line4,5", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_45));
            map.addImage("metro.station.line4,6", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_46));
            map.addImage("metro.station.line4,7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_47));
            map.addImage("metro.station.line5,6", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_56));
            map.addImage("metro.station.line5,7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_57));
            map.addImage("metro.station.line6,7", ImageUtils.getDrawableBitmap(context, R.drawable.ic_metro_station_line_67));
        } else if (!brtIconStatus && include.equals("brt")) {
            brtIconStatus = true;
            map.addImage("brt.station.line101", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_101));
            map.addImage("brt.station.line102", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_102));
            map.addImage("brt.station.line103", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_103));
            map.addImage("brt.station.line104", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_104));
            map.addImage("brt.station.line105", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_105));
            map.addImage("brt.station.line106", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_106));
            map.addImage("brt.station.line107", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_107));
            map.addImage("brt.station.line108", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_108));
            map.addImage("brt.station.line109", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_109));
            map.addImage("brt.station.line110", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_110));
            map.addImage("brt.station.line152", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_152));
            // Names with three lines, such as "101,102,110", cover stops served by three routes.
            map.addImage("brt.station.line101,102,110", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_101_102_110));
            map.addImage("brt.station.line102,103,108", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_102_103_108));
            map.addImage("brt.station.line103,105", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_103_105));
            map.addImage("brt.station.line104,106", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_104_106));
            map.addImage("brt.station.line104,108", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_104_108));
            map.addImage("brt.station.line106,109", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_106_109));
            map.addImage("brt.station.line107,152", ImageUtils.getDrawableBitmap(context, R.drawable.ic_brt_station_line_107_152));
        }


    }

    /**
     * Mirrors showMetroLayer with BRT ids: icons come from the iconname property, stops are
     * BRT_stop and lines are BRT_line, and the color match has more named colors, with black as
     * the fallback.
     */
    private void showBrtLayer(boolean fitCamera) {

        map.removeLayer("brt.station.layer");
        map.removeLayer("brt.line.layer");
        map.removeSource("brt.data.source");

        addIconsToMap("brt");
        mFeatureCollection =
                GeoDataLoader.getFeatureCollection(getCenterPosition(), "brt");
        mSource = new GeoJsonSource("brt.data.source", mFeatureCollection);
        map.addSource(mSource);
        SymbolLayer symbolLayer = new SymbolLayer("brt.station.layer", "brt.data.source");
        map.addLayer(symbolLayer.withProperties(
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.iconImage("brt.station.line{iconname}"),
                PropertyFactory.iconAnchor("bottom")
        ).withFilter(
                Expression.eq(Expression.get("fclass"), "BRT_stop")
        ));

        LineLayer layer = new LineLayer("brt.line.layer", "brt.data.source");
        map.addLayerBelow(layer.withProperties(
                PropertyFactory.lineDasharray(new Float[]{0.01f, 1f}),
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.lineWidth(4f),
                PropertyFactory.lineColor(
                        Expression.match(
                                Expression.get("linecolor"),
                                Expression.rgba(0, 0, 0, 1),
                                Expression.stop("red", Expression.rgba(255, 0, 0, 1)),
                                Expression.stop("blue", Expression.rgba(35, 91, 166, 1)),
                                Expression.stop("cyan", Expression.rgba(28, 194, 244, 1)),
                                Expression.stop("yellow", Expression.rgba(255, 191, 0, 1)),
                                Expression.stop("green", Expression.rgba(34, 152, 3, 1)),
                                Expression.stop("dark_magneta", Expression.rgba(150, 1, 253, 1)),
                                Expression.stop("pale_green", Expression.rgba(123, 198, 35, 1)),
                                Expression.stop("violet", Expression.rgba(254, 0, 236, 1)),
                                Expression.stop("brown", Expression.rgba(91, 55, 21, 1)),
                                Expression.stop("grey", Expression.rgba(77, 78, 73, 1)),
                                Expression.stop("orange", Expression.rgba(254, 97, 0, 1))
                        )
                )
        ).withFilter(
                Expression.eq(Expression.get("fclass"), "BRT_line")
        ), "brt.station.layer");

        if (fitCamera) {
            createLayerBoundForMapBox("brt");
        }
    }

    /**
     * Removes the metro layers and then their source, and finally the shared info bubble, which
     * may belong to a metro station.
     */
    private void removeMetroLayer() {

        map.removeLayer("metro.station.layer");
        map.removeLayer("metro.info.window.layer");
        map.removeLayer("metro.line.layer");
        map.removeSource("metro.data.source");
        removeInfoWindowLayer();

    }

    /**
     * Clears the tapped-station bubble image, its layer and its source; the click handler calls it
     * first so that it can add the same ids again.
     */
    public void removeInfoWindowLayer() {
        map.removeImage("marker.title");
        map.removeLayer("info.window.layer");
        map.removeSource("info.window.source");
    }


    /**
     * BRT counterpart of removeMetroLayer, also clearing the shared info bubble.
     */
    private void removeBrtLayer() {

        map.removeLayer("brt.station.layer");
        map.removeLayer("brt.info.window.layer");
        map.removeLayer("brt.line.layer");
        map.removeSource("brt.data.source");
        removeInfoWindowLayer();
    }

    /**
     * Clears any earlier bubble, then queries both station layers at the tapped point's screen
     * position. When a station is hit, the first feature's name is drawn into a bubble view,
     * captured as the "marker.title" image, and shown by a symbol layer over a one-feature source.
     * A tap that hits nothing only clears the bubble.
     */
    public void handleClickMetroBrtMarker(LatLng point) {
        removeInfoWindowLayer();

        List<Feature> features = map.queryRenderedFeatures(map.getProjection().toScreenLocation(point), "metro.station.layer", "brt.station.layer");
        if (!features.isEmpty()) {

            LayoutInflater inflater = context.getLayoutInflater();
            BubbleLayout bubbleLayout = (BubbleLayout) inflater.inflate(R.layout.mapbox_custom_basic_info_window_layout_bubble, null);
            ((TextView) bubbleLayout.findViewById(R.id.info_window_title)).setText(features.get(0).getStringProperty("name"));
            // Measuring with UNSPECIFIED lets the bubble take its natural size, so the arrow can
            // be placed near half the measured width before the view is captured.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            bubbleLayout.measure(measureSpec, measureSpec);
            bubbleLayout.setArrowPosition(bubbleLayout.getMeasuredWidth() / 2 - 5);
            map.addImage("marker.title", ImageUtils.ViewSnapshot.captureView(bubbleLayout));
            // The source holds only the tapped feature, so the bubble is anchored at that
            // station's position.
            map.addSource(new GeoJsonSource("info.window.source", FeatureCollection.fromFeature(features.get(0))));
            SymbolLayer infoWindowLayer = new SymbolLayer("info.window.layer", "info.window.source");
            map.addLayer(infoWindowLayer.withProperties(
                    PropertyFactory.iconImage("marker.title"),
                    PropertyFactory.iconAnchor("bottom"),
                    PropertyFactory.iconAllowOverlap(false),
                    PropertyFactory.iconOffset(new Float[]{-2f, -60f})));
        }
    }

    /**
     * Fits the camera to every station point in mFeatureCollection, and returns at once when the
     * collection is null or empty. Stations are chosen by fclass: type is compared by reference,
     * which matches the "metro" literal passed by showMetroLayer, and any other value selects
     * BRT_stop.
     */
    private void createLayerBoundForMapBox(String type) {
        if (mFeatureCollection == null || mFeatureCollection.features().size() == 0) {
            return;
        }

        mLatLngBoundsBuilder = new LatLngBounds.Builder();
        boolean hasPoints = false;
        for (int i = 0; i < mFeatureCollection.features().size(); i++) {
            if (mFeatureCollection.features().get(i).getStringProperty("fclass").equals(type == "metro" ? "subway_station" : "BRT_stop")) {
                // GeoJSON stores longitude at index 0 and latitude at index 1, so the two are read
                // in reverse order to build the LatLng.
                mLatLngBoundsBuilder.include(
                        new LatLng(
                                ((Point) mFeatureCollection.features().get(i).geometry()).coordinates().get(1),
                                ((Point) mFeatureCollection.features().get(i).geometry()).coordinates().get(0)
                        ));
                hasPoints = true;
            }
        }
        if (hasPoints) {
            // Reset the camera first (duration follows the current tilt), then fit the stations
            map.animateCamera(CameraUpdateFactory.bearingTo(0), (int) (map.getCameraPosition().tilt != 0. ? map.getCameraPosition().tilt * 8 : 1),
                    new MapboxMap.CancelableCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFinish() {
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBoundsBuilder.build(), 50), 1000);
                        }
                    });
        }
    }


    /**
     * Gathers every vertex of every polygon in the chosen list into one bounds and fits it with 50
     * px padding over 2000 ms; hasPoints stops the fit when there are no vertices.
     */
    private void createLayerBoundForMapBoxTrafficAndOddEven(String type) {
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        boolean hasPoints = false;
        /**
         * LatLng list For Traffic
         */
        if (type.equals(context.getString(R.string.type_traffic))) {
            for (int i = 0; i < trafficMaptexPolygonList.size(); i++) {
                for (LatLng latLng : trafficMaptexPolygonList.get(i).getPoints()) {
                    latLngBoundsBuilder.include(latLng);
                    hasPoints = true;
                }
            }
        } else if (type.equals(context.getString(R.string.type_odd_even))) {
            for (int i = 0; i < oddEvenMaptexPolygonList.size(); i++) {
                for (LatLng latLng : oddEvenMaptexPolygonList.get(i).getPoints()) {
                    latLngBoundsBuilder.include(latLng);
                    hasPoints = true;
                }
}
        }
        if (hasPoints) map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 50), 2000);
    }

    /**
     * Removing first nulls the polygon list, so createPolygonFromFile always starts this layer
     * from a new list.
     */
    public void handleTrafficLayer(boolean showLayer, boolean fitCamera) {
        if (showLayer) {
            removeTrafficLayer();
            showTrafficLayer(fitCamera);
        } else {
            removeTrafficLayer();
        }
    }

    /**
     * Same remove-then-show order as handleTrafficLayer, for the odd-even polygons.
     */
    public void handleOddEvenLayer(boolean showLayer, boolean fitCamera) {
        if (showLayer) {
            removeOddEvenLayer();
            showOddEvenLayer(fitCamera);
        } else {
            removeOddEvenLayer();
        }
    }

    private void showTrafficLayer(boolean fitCamera) {
        createPolygonFromFile(context.getString(R.string.type_traffic), fitCamera);
    }

    private void showOddEvenLayer(boolean fitCamera) {
        createPolygonFromFile(context.getString(R.string.type_odd_even), fitCamera);
    }

    /**
     * Removes every traffic polygon from the map and nulls the list, which makes
     * isTrafficPolygonExists return false.
     */
    private void removeTrafficLayer() {

        if (trafficMaptexPolygonList != null) {
            for (Polygon polygon : trafficMaptexPolygonList) {
                polygon.remove();
            }
            trafficMaptexPolygonList = null;

        }
    }

    private void removeOddEvenLayer() {
        if (oddEvenMaptexPolygonList != null) {
            for (Polygon polygon : oddEvenMaptexPolygonList) {
                polygon.remove();
            }
            oddEvenMaptexPolygonList = null;
        }
    }

    /**
     * Matches the raw type value, so createPolygonFromFile receives plan colors only when its
     * string resources hold "traffic" or "odd_even"; any other type gets black.
     */
    private int getPolygonFillColor(String type) {
        switch (type) {
            case "traffic":
                return context.getResources().getColor(R.color.trafficPlan);
            case "odd_even":
                return context.getResources().getColor(R.color.evenoddPlan);
            default:
                return context.getResources().getColor(R.color.black);
        }

    }

    /**
     * Stroke color for the same two types, with white for any other value.
     */
    private int getPolygonStrokeColor(String type) {

        switch (type) {
            case "traffic":
                return context.getResources().getColor(R.color.strokeTrafficPlan);
            case "odd_even":
                return context.getResources().getColor(R.color.strokeEvenOddPlan);
            default:
                return context.getResources().getColor(R.color.white);
        }
    }

    public void removePolygons() {
    }
}

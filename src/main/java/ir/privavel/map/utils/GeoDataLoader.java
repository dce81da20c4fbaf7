/*
 * Loads map overlays for a few cities from bundled GeoJSON assets: zone polygons, transit lines
 * and stations, and earthquake points. readGeoJson maps a fixed set of names to asset files and
 * returns their text. The other methods parse that text and swap each [longitude, latitude] pair
 * into a LatLng. Location-based lookups first refresh the shared static nearbyCities list with the
 * cities whose center lies within 50 km of the coordinate, then load only those cities' files. A
 * GeoDataLoader must be constructed before those lookups, because its constructor fills the
 * city-center list they read; nothing is cached, so every call re-reads and re-parses the assets.
 */
package ir.privavel.map.utils;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;

import net.mastrgamr.mbmapboxutils.SphericalUtil;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.MapUtils;
import ir.privavel.map.model.MapMarker;
import ir.privavel.map.ui.application.AppController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so instances and static callers share one set of city lists,
 * and the instance methods read and write the same lists as the static ones.
 */
public class GeoDataLoader {
    // The following geo-locations are city center coordinates of the 6 selected cities
    private static final LatLng
            TEHRAN_CENTER = new LatLng(35.695086, 51.394086),
            ISFAHAN_CENTER = new LatLng(32.66633, 51.67737),
            MASHHAD_CENTER = new LatLng(36.316266, 59.572624),
            KARAJ_CENTER = new LatLng(35.83266, 50.99155),
            TABRIZ_CENTER = new LatLng(38.069565, 46.313403),
            SHIRAZ_CENTER = new LatLng(29.601036, 52.524347);

    /**
     * nearbyCities is rewritten by every location-based lookup and by hasCityChanged;
     * previousCities holds a copy taken by hasCityChanged just before that rewrite, so the two can
     * be compared.
     */
    private static List<City> nearbyCities = new ArrayList<>(), previousCities = new ArrayList<>();
    /**
     * Filled only by the constructor, in the order Isfahan, Mashhad, Shiraz, Tabriz, Tehran,
     * Karaj. updateNearbyCities reads indexes 0 to 5, so at least one instance must exist first,
     * and each index must line up with the City constant of the same ordinal.
     */
    private static ArrayList<LatLng> cityCenters = new ArrayList<>();

    /**
     * Each construction appends the six centers again; only the first six entries are ever read.
     */
    public GeoDataLoader() {
        addCityCenters();
    }

    /**
     * Returns the outer ring of each Polygon feature in the named file as a list of LatLng. Other
     * geometry types, such as MultiPolygon or Point, are skipped, and inner rings after index 0
     * are ignored. An unknown name or an unreadable asset gives an empty list.
     */
    public static ArrayList<Iterable<LatLng>> loadPolygon(String polygonName) {

        ArrayList<Iterable<LatLng>> polygons = new ArrayList<>();

        String geoJsonData = readGeoJson(polygonName);
        if (geoJsonData != null) {
            try {
                JSONObject geoJson = new JSONObject(geoJsonData);
                JSONArray features = geoJson.getJSONArray("features");
                for (int i = 0; i < features.length(); i++) {
                    JSONObject geometry = features.getJSONObject(i).getJSONObject("geometry");

                    if (geometry.getString("type").equals("Polygon")) {
                        // Index 0 of a GeoJSON polygon's coordinates is its outer boundary.
                        JSONArray coordinates = geometry.getJSONArray("coordinates").getJSONArray(0);
                        ArrayList<LatLng> returnArray = new ArrayList<>();
                        // The ring is added before it is filled, so if a JSONException interrupts
                        // the loop, the partly filled ring stays in the result along with every
                        // ring read before it.
                        polygons.add(returnArray);

                        for (int j = 0; j < coordinates.length(); j++) {
                            // GeoJSON positions are [longitude, latitude], so index 1 becomes the
                            // latitude and index 0 the longitude; for example, [51.39, 35.69]
                            // yields LatLng(35.69, 51.39).
                            returnArray.add(new LatLng(coordinates.getJSONArray(j).getDouble(1), coordinates.getJSONArray(j).getDouble(0)));
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the error is only printed, and whatever was parsed so far is
                // returned.
                e.printStackTrace();
            }
        }
        return polygons;
    }

    /**
     * This function uses map-sdk's library function: MapUtils.containsLocation(...) to determine if the point (latitude, longitude)
     * is located within the given zone-name (traffic or odd-even). It decides the belonging of the point in each added
     * polygons (representing traffic plan and odd-even plan, respectively) and if the given point is inside
     * at least one of the polygons, it returns true
     * <p>
     * NOTE: MapUtils.containsLocation(...) takes MaptexLatLng instances, so the polygon points
     * are converted to MaptexLatLng before they are passed to it
     *
     * @param point the point to check
     * @param zoneName "traffic" or "odd_even"
     * @param representSegmentOnly passed on as the last argument of MapUtils.containsLocation(...)
     * @return true if the point is inside one of the zone's polygons
     */
    public static boolean isInsideZone(MaptexLatLng point, String zoneName, boolean representSegmentOnly) {
        // One buffer is reused for every polygon and cleared before each, so each containsLocation
        // call sees only the current polygon's points.
        ArrayList<MaptexLatLng> polygonSegment = new ArrayList<>();
        // Re-reads and re-parses every file for the zone on each call; an unknown zone name gives
        // no polygons and therefore a false result.
        ArrayList<Iterable<LatLng>> polygonBuilders = getPolygonsByName(zoneName);

        for (Iterable<LatLng> polygonBuilder : polygonBuilders) {
            polygonSegment.clear();
            for (LatLng latLng : polygonBuilder) {
                polygonSegment.add(new MaptexLatLng(latLng.getLatitude(), latLng.getLongitude()));
            }
            // If the current polygon contains the point, return true
            if (MapUtils.containsLocation(point, polygonSegment, representSegmentOnly))
                return true;
        }

        // Return false otherwise, i.e. if the point is not inside any of the defined polygons of the built areas
        return false;
    }

    /**
     * Checks traffic zones first; through the short-circuit ||, the odd-even files are loaded only
     * when the point is outside every traffic polygon.
     */
    public boolean isInsideAnyZone(LatLng point) {
        MaptexLatLng position = LatLngConverter.toMaptexLatLng(point);
        return isInsideZone(position, "traffic", true) || isInsideZone(position, "odd_even", true);
    }

    /**
     * This function reads the assets GeoJSON file and returns the string data presented in the file
     *
     * @param fileName asset name without the ".geojson" extension
     * @return the file content, or null if the name is unknown or reading fails
     */
    public static String readGeoJson(String fileName) {
        // Stays null when the name matches no case or an IOException occurs, which callers see as
        // missing data.
        String returnString = null;
        try {

            InputStream stream = null;
            // Switching on a String throws NullPointerException for a null name; an unmatched name
            // leaves stream null without error.
            switch (fileName) {
                case "tarh_traffic_tehran":
                    stream = AppController.assetManager.open("tarh_traffic_tehran.geojson");
                    break;
                case "tarh_traffic_isfahan":
                    stream = AppController.assetManager.open("tarh_traffic_isfahan.geojson");
                    break;
                case "tarh_traffic_mashhad":
                    stream = AppController.assetManager.open("tarh_traffic_mashhad.geojson");
                    break;
                case "tarh_traffic_karaj":
                    stream = AppController.assetManager.open("tarh_traffic_karaj.geojson");
                    break;
                case "tarh_traffic_tabriz":
                    stream = AppController.assetManager.open("tarh_traffic_tabriz.geojson");
                    break;
                case "tarh_odd_even_tehran":
                    stream = AppController.assetManager.open("tarh_odd_even_tehran.geojson");
                    break;
                case "tarh_odd_even_mashhad":
                    stream = AppController.assetManager.open("tarh_odd_even_mashhad.geojson");
                    break;
                case "earthqueke":
                    stream = AppController.assetManager.open("earthqueke.geojson");
                    break;
                case "metro_stations_isfahan":
                    stream = AppController.assetManager.open("metro_stations_isfahan.geojson");
                    break;
                case "metro_lines_isfahan":
                    stream = AppController.assetManager.open("metro_lines_isfahan.geojson");
                    break;
                case "metro_stations_mashhad":
                    stream = AppController.assetManager.open("metro_stations_mashhad.geojson");
                    break;
                case "metro_lines_mashhad":
                    stream = AppController.assetManager.open("metro_lines_mashhad.geojson");
                    break;
                case "metro_stations_shiraz":
                    stream = AppController.assetManager.open("metro_stations_shiraz.geojson");
                    break;
                case "metro_lines_shiraz":
                    stream = AppController.assetManager.open("metro_lines_shiraz.geojson");
                    break;
                case "metro_stations_tabriz":
                    stream = AppController.assetManager.open("metro_stations_tabriz.geojson");
                    break;
                case "metro_lines_tabriz":
                    stream = AppController.assetManager.open("metro_lines_tabriz.geojson");
                    break;
                case "metro_stations_tehran":
                    stream = AppController.assetManager.open("metro_stations_tehran.geojson");
                    break;
                case "metro_lines_tehran":
                    stream = AppController.assetManager.open("metro_lines_tehran.geojson");
                    break;
                case "brt_lines_tehran":
                    stream = AppController.assetManager.open("brt_lines_tehran.geojson");
                    break;
                case "brt_stations_tehran":
                    stream = AppController.assetManager.open("brt_stations_tehran.geojson");
                    break;
                case "brt_lines_tabriz":
                    stream = AppController.assetManager.open("brt_lines_tabriz.geojson");
                    break;
                case "brt_stations_tabriz":
                    stream = AppController.assetManager.open("brt_stations_tabriz.geojson");
                    break;
                case "brt_lines_isfahan":
                    stream = AppController.assetManager.open("brt_lines_isfahan.geojson");
                    break;
                case "brt_stations_isfahan":
                    stream = AppController.assetManager.open("brt_stations_isfahan.geojson");
                    break;
            }
            if (stream != null) {
                // The buffer is sized from available() and filled by a single read call, then the
                // bytes are decoded as UTF-8.
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                stream.close();

                returnString = new String(bytes, "UTF-8");
            }
        } catch (IOException e) {
            // Errors opening or reading the asset are printed, and null is returned.
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Gathers the polygons of every city that has a file for the zone type, regardless of
     * location. "traffic" covers five cities and "odd_even" two; any other value returns an empty
     * list, and null throws NullPointerException.
     */
    public static ArrayList<Iterable<LatLng>> getPolygonsByName(String zoneType) {
        ArrayList<Iterable<LatLng>> polygonBuilders = new ArrayList<>();
        if (zoneType.equals("traffic")) {
            polygonBuilders.addAll(loadPolygon("tarh_traffic_tehran"));
            polygonBuilders.addAll(loadPolygon("tarh_traffic_isfahan"));
            polygonBuilders.addAll(loadPolygon("tarh_traffic_mashhad"));
            polygonBuilders.addAll(loadPolygon("tarh_traffic_karaj"));
            polygonBuilders.addAll(loadPolygon("tarh_traffic_tabriz"));
        } else if (zoneType.equals("odd_even")) {
            polygonBuilders.addAll(loadPolygon("tarh_odd_even_tehran"));
            polygonBuilders.addAll(loadPolygon("tarh_odd_even_mashhad"));
        }
        return polygonBuilders;
    }

    /**
     * Works like getPolygonsByName but is limited to cities within 50 km of coord. As a side
     * effect it overwrites the shared nearbyCities, which moves the baseline a later
     * hasCityChanged compares against. Cities with no file for the zone type, such as Shiraz for
     * "traffic", add nothing.
     */
    public static ArrayList<Iterable<LatLng>> getPolygonsForCity(LatLng coord, String zoneType) {
        updateNearbyCities(coord);

        ArrayList<Iterable<LatLng>> polygonBuilders = new ArrayList<>();

        for (City city : nearbyCities) {
            // When coord is near two cities, both cities' polygons are appended in nearbyCities
            // order. For example, Tehran's and Karaj's centers are about 39 km apart, so a point
            // between them can match both.
            switch (zoneType) {
                case "traffic":
                    switch (city) {
                        case TEHRAN:
                            polygonBuilders.addAll(loadPolygon("tarh_traffic_tehran"));
                            break;
                        case ISFAHAN:
                            polygonBuilders.addAll(loadPolygon("tarh_traffic_isfahan"));
                            break;
                        case MASHHAD:
                            polygonBuilders.addAll(loadPolygon("tarh_traffic_mashhad"));
                            break;
                        case KARAJ:
                            polygonBuilders.addAll(loadPolygon("tarh_traffic_karaj"));
                            break;
                        case TABRIZ:
                            polygonBuilders.addAll(loadPolygon("tarh_traffic_tabriz"));
                            break;
                    }
                    break;
                case "odd_even":
                    switch (city) {
                        case TEHRAN:
                            polygonBuilders.addAll(loadPolygon("tarh_odd_even_tehran"));
                            break;
                        case MASHHAD:
                            polygonBuilders.addAll(loadPolygon("tarh_odd_even_mashhad"));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return polygonBuilders;
    }

    /**
     * Collects line features, then station features, for each nearby city into one
     * FeatureCollection. "metro" covers five cities and "brt" three. Any other type, or a
     * coordinate far from every center, gives an empty collection. This method also overwrites
     * nearbyCities.
     */
    public static FeatureCollection getFeatureCollection(LatLng coord, String zoneType) {
        updateNearbyCities(coord);

        ArrayList<Feature> features = new ArrayList<>();
        FeatureCollection featureCollection;

        for (City city : nearbyCities) {
            switch (zoneType) {
                case "metro":
                    switch (city) {
                        case TEHRAN:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_lines_tehran"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_stations_tehran"));
                            features.addAll(featureCollection.features());
                            break;
                        case ISFAHAN:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_lines_isfahan"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_stations_isfahan"));
                            features.addAll(featureCollection.features());
                            break;
                        case MASHHAD:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_lines_mashhad"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_stations_mashhad"));
                            features.addAll(featureCollection.features());
                            break;
                        case SHIRAZ:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_lines_shiraz"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_stations_shiraz"));
                            features.addAll(featureCollection.features());
                            break;
                        case TABRIZ:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_lines_tabriz"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("metro_stations_tabriz"));
                            features.addAll(featureCollection.features());
                            break;
                    }
                    break;
                case "brt":
                    switch (city) {
                        case TEHRAN:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("brt_lines_tehran"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("brt_stations_tehran"));
                            features.addAll(featureCollection.features());
                            break;
                        case TABRIZ:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("brt_lines_tabriz"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("brt_stations_tabriz"));
                            features.addAll(featureCollection.features());
                            break;
                        case ISFAHAN:
                            featureCollection = FeatureCollection.fromJson(readGeoJson("brt_lines_isfahan"));
                            features.addAll(featureCollection.features());
                            featureCollection = FeatureCollection.fromJson(readGeoJson("brt_stations_isfahan"));
                            features.addAll(featureCollection.features());
                            break;
                    }
                    break;
            }
        }

        return FeatureCollection.fromFeatures(features);
    }

    /**
     * Builds markers for every station of the type across all cities that have a file, ignoring
     * location. Markers are grouped by city in the listed order, and an unknown type gives an
     * empty list.
     */
    public static ArrayList<MapMarker> getStationsByType(String stationType) {
        ArrayList<MapMarker> stations = new ArrayList<>();

        if (stationType.equals("metro")) {
            stations.addAll(loadStations("metro_stations_tehran"));
            stations.addAll(loadStations("metro_stations_isfahan"));
            stations.addAll(loadStations("metro_stations_mashhad"));
            stations.addAll(loadStations("metro_stations_shiraz"));
            stations.addAll(loadStations("metro_stations_tabriz"));
        } else if (stationType.equals("brt")) {
            stations.addAll(loadStations("brt_stations_tehran"));
            stations.addAll(loadStations("brt_stations_isfahan"));
            stations.addAll(loadStations("brt_stations_tabriz"));
        }


        return stations;
    }

    /**
     * Turns each feature into a MapMarker: the properties name, city and linenumber go to name,
     * description and address. linenumber is converted with toString, so numeric and string values
     * both work.
     */
    public static ArrayList<MapMarker> loadStations(String fileName) {
        ArrayList<MapMarker> stations = new ArrayList<>();
        JSONObject geoJson;
        try {
            geoJson = new JSONObject(GeoDataLoader.readGeoJson(fileName));
            JSONArray features = geoJson.getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                JSONObject props = features.getJSONObject(i).getJSONObject("properties");
                MapMarker station = new MapMarker();
                station.setName(props.getString("name"));
                station.setDescription(props.getString("city"));
                station.setAddress(props.get("linenumber").toString());
                JSONObject geometry = features.getJSONObject(i).getJSONObject("geometry");
                // Non-Point features are still added, just without a location set.
                if (geometry.getString("type").equals("Point")) {
                    station.setLocation(new LatLng(geometry.getJSONArray("coordinates").getDouble(1), geometry.getJSONArray("coordinates").getDouble(0)));
                }
                stations.add(station);
            }
        } catch (JSONException e) {
            // A missing property or malformed JSON stops parsing here; the stations built before
            // the failing feature are returned.
            e.printStackTrace();
        }

        return stations;
    }

    /**
     * The order here fixes the index each city center has in updateNearbyCities.
     */
    private void addCityCenters() {
        cityCenters.add(ISFAHAN_CENTER);
        cityCenters.add(MASHHAD_CENTER);
        cityCenters.add(SHIRAZ_CENTER);
        cityCenters.add(TABRIZ_CENTER);
        cityCenters.add(TEHRAN_CENTER);
        cityCenters.add(KARAJ_CENTER);
    }

    /**
     * Clears and then rebuilds nearbyCities, appending cities in center-list order, so the same
     * set of nearby cities always produces the same list order.
     */
    private static void updateNearbyCities(LatLng coord) {
        nearbyCities.clear();

        // The order of cityCenters matches the order of City.values()
        for (int i = 0; i < 6; i++) {
            // computeDistanceBetween gives the great-circle distance in metres, so 50000 selects
            // cities within 50 km; a point may match several cities or none.
            if (SphericalUtil.computeDistanceBetween(coord, cityCenters.get(i)) < 50000) {
                nearbyCities.add(City.values()[i]);
            }
        }
    }

    /**
     * Snapshots nearbyCities into previousCities, recomputes the list for coord and reports
     * whether it differs. Because the list order is fixed by index, equals in effect compares
     * which cities are nearby. If no lookup has run yet, the snapshot is empty, so the call
     * returns true exactly when coord is within 50 km of any center. Moving from a point near only
     * Tehran to one between Tehran and Karaj returns true, because the list gains Karaj.
     */
    public boolean hasCityChanged(LatLng coord) {
        previousCities.clear();
        for (City city : nearbyCities) {
            previousCities.add(city);
        }
        updateNearbyCities(coord);
        return !nearbyCities.equals(previousCities);
    }

    /**
     * Reads the "earthqueke" asset and returns the position of each Point feature as latitude,
     * longitude; other geometry types are skipped.
     */
    public ArrayList<LatLng> loadEarthquakePoints() {
        ArrayList<LatLng> earthquakePoints = new ArrayList<>();
        JSONObject geoJson, geometry;
        String geoJsonData;

        geoJsonData = readGeoJson("earthqueke");

        try {
            geoJson = new JSONObject(geoJsonData);
            JSONArray features = geoJson.getJSONArray("features");
            for (int i = 0; i < features.length(); i++) {
                geometry = features.getJSONObject(i).getJSONObject("geometry");
                if (geometry.getString("type").equals("Point"))
                    earthquakePoints.add(new LatLng(geometry.getJSONArray("coordinates").getDouble(1), geometry.getJSONArray("coordinates").getDouble(0)));
            }
        } catch (JSONException e) {
            // Malformed JSON ends parsing, and the points found so far are returned.
            e.printStackTrace();
        }

        return earthquakePoints;
    }

}

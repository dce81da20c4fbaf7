/*
 * Reads polygon rings from GeoJSON assets and tests points against them. The two loaders each read
 * one asset through loadRing. containsLocation counts how many edges cross the meridian south of
 * the point, and an odd count means inside. intersects handles one edge at a time, with longitudes
 * shifted so the edge starts at 0; wrap and mercator are its helpers.
 */
package ir.zallenex.sdk_services;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.zallenex.sdk_common.MaptexLatLng;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    public List<MaptexLatLng> getEvenOddPoses() {
        return loadRing("tarh_odd_even_tehran.geojson");
    }

    public List<MaptexLatLng> getTrafficPoses() {
        return loadRing("tarh_traffic_tehran.geojson");
    }

    // outer ring of the last polygon of a geojson asset
    private static List<MaptexLatLng> loadRing(String asset) {
        List<MaptexLatLng> ring = new ArrayList<>();
        // The asset is opened through ServiceSDK's context, and try-with-resources closes the
        // reader even when parsing fails.
        try (InputStreamReader reader = new InputStreamReader(ServiceSDK.getContext().getAssets().open(asset), "UTF-8")) {
            JsonObject collection = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement feature : collection.getAsJsonArray("features")) {
                JsonObject geometry = feature.getAsJsonObject().getAsJsonObject("geometry");
                // Only Polygon features are read, and each starts a fresh list, so the last one
                // wins and other geometry types are skipped.
                if (geometry.get("type").getAsString().equals("Polygon")) {
                    ring = new ArrayList<>();
                    for (JsonElement position : geometry.getAsJsonArray("coordinates").get(0).getAsJsonArray()) {
                        JsonArray lngLat = position.getAsJsonArray();
                        // GeoJSON positions put longitude first, so [51.4, 35.7] becomes latitude
                        // 35.7 and longitude 51.4.
                        ring.add(new MaptexLatLng(lngLat.get(1).getAsDouble(), lngLat.get(0).getAsDouble()));
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace is printed and whatever ring is held at that point is returned,
            // which is empty if no polygon was reached.
            e.printStackTrace();
        }
        return ring;
    }

    /**
     * Whether the point lies inside the polygon (closed implicitly, a vertex counts as inside); the polygon's edges are
     * great circle segments when geodesic is true, rhumb lines otherwise.
     */
    public static boolean containsLocation(MaptexLatLng point, List<MaptexLatLng> polygon, boolean geodesic) {
        if (polygon.isEmpty()) {
            return false;
        }
        double lat3 = Math.toRadians(point.latitude);
        double lng3 = Math.toRadians(point.longitude);
        // Starting from the last vertex closes the polygon without repeating the first point.
        MaptexLatLng prev = polygon.get(polygon.size() - 1);
        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        int crossings = 0;
        for (MaptexLatLng vertex : polygon) {
            // The point's longitude is taken relative to the edge's start and wrapped into [-π,
            // π), so edges across the antimeridian compare correctly.
            double dLng3 = wrap(lng3 - lng1, -Math.PI, Math.PI);
            // The point exactly on this vertex counts as inside before any crossing is counted.
            if (lat3 == lat1 && dLng3 == 0) {
                return true;
            }
            double lat2 = Math.toRadians(vertex.latitude);
            double lng2 = Math.toRadians(vertex.longitude);
            if (intersects(lat1, lat2, wrap(lng2 - lng1, -Math.PI, Math.PI), lat3, dLng3, geodesic)) {
                crossings++;
            }
            lat1 = lat2;
            lng1 = lng2;
        }
        // An odd number of crossings means inside: one crossing is inside, while zero or two are
        // outside.
        return (crossings & 1) != 0;
    }

    // whether the segment from (lat1, 0) to (lat2, lng2) crosses the meridian of the point (lat3, lng3) south of it
    private static boolean intersects(double lat1, double lat2, double lng2, double lat3, double lng3, boolean geodesic) {
        // The point's meridian must fall within the edge's span. For lng3 ≥ 0 this needs lng2 >
        // lng3, and for lng3 < 0 it needs lng2 ≤ lng3. These half-open ends keep a shared vertex
        // from being counted twice.
        if ((lng3 >= 0 && lng3 >= lng2) || (lng3 < 0 && lng3 < lng2)) {
            return false;
        }
        // Edges touching a pole, a point at the south pole, and an edge reaching exactly -π never
        // count.
        if (lat3 <= -Math.PI / 2 || lat1 <= -Math.PI / 2 || lat2 <= -Math.PI / 2
                || lat1 >= Math.PI / 2 || lat2 >= Math.PI / 2 || lng2 <= -Math.PI) {
            return false;
        }
        // This is the latitude of the straight lat/lng line at lng3; when both ends share a
        // hemisphere, it settles the clear cases without trigonometry.
        double linearLat = (lat1 * (lng2 - lng3) + lat2 * lng3) / lng2;
        if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) {
            return false;
        }
        if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) {
            return true;
        }
        // Once the earlier checks pass, a point at the north pole lies north of any edge.
        if (lat3 >= Math.PI / 2) {
            return true;
        }
        // A great circle through both ends satisfies tan(lat) = (tan lat1·sin(lng2−lng) + tan
        // lat2·sin lng)/sin lng2, and a rhumb line is straight in Mercator y. The edge counts when
        // the point is on or north of that curve.
        return geodesic
                ? Math.tan(lat3) >= (Math.tan(lat1) * Math.sin(lng2 - lng3) + Math.tan(lat2) * Math.sin(lng3)) / Math.sin(lng2)
                : mercator(lat3) >= (mercator(lat1) * (lng2 - lng3) + mercator(lat2) * lng3) / lng2;
    }

    private static double mercator(double lat) {
        // Latitude 0 gives ln(tan π/4) = 0, and the value grows without bound toward the poles.
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    private static double wrap(double n, double min, double max) {
        // Values already in range pass through unchanged; otherwise 3π/2 wraps to ((5π/2 mod 2π) +
        // 2π) mod 2π − π = −π/2.
        return (n >= min && n < max) ? n : ((n - min) % (max - min) + (max - min)) % (max - min) + min;
    }
}

/*
 * Unit tests for the ring containment check: a square ring in latitude and longitude tried with
 * the third argument both true and false, a point on a vertex, and an empty ring.
 */
package ir.zallenex.sdk_services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.zallenex.sdk_common.MaptexLatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MapUtilsTest {

    /**
     * Corners go in order around the square, spanning latitude 35.60 to 35.80 and longitude 51.30
     * to 51.50.
     */
    private final List<MaptexLatLng> square = Arrays.asList(
            new MaptexLatLng(35.60, 51.30), new MaptexLatLng(35.60, 51.50),
            new MaptexLatLng(35.80, 51.50), new MaptexLatLng(35.80, 51.30));

    @Test
    public void pointInsideAndOutsideTheRing() {
        assertTrue(MapUtils.containsLocation(new MaptexLatLng(35.70, 51.40), square, true));
        assertTrue(MapUtils.containsLocation(new MaptexLatLng(35.70, 51.40), square, false));
        assertFalse(MapUtils.containsLocation(new MaptexLatLng(35.90, 51.40), square, true));
        assertFalse(MapUtils.containsLocation(new MaptexLatLng(35.70, 51.60), square, false));
    }

    @Test
    public void vertexCountsAsInside() {
        // The corner 35.80, 51.50 is itself a vertex and is expected to count as inside.
        assertTrue(MapUtils.containsLocation(new MaptexLatLng(35.80, 51.50), square, true));
    }

    @Test
    public void emptyRingContainsNothing() {
        // With no vertices there is no area, so even the square's centre is outside.
        assertFalse(MapUtils.containsLocation(new MaptexLatLng(35.70, 51.40), Collections.<MaptexLatLng>emptyList(), true));
    }
}

/*
 * Checks the bundled geographic data. Points are tested against named zone types, including one in
 * the notch of a concave zone. Station lists are read per transport type, with name, a city as
 * description, and location.
 */
package ir.privavel.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ir.privavel.map.model.MapMarker;
import ir.zallenex.sdk_common.MaptexLatLng;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoDataLoaderTest {

    @Test
    public void zonesOfTheShippedCities() {
        assertTrue(GeoDataLoader.isInsideZone(new MaptexLatLng(35.70, 51.42), "traffic", true));
        assertTrue(GeoDataLoader.isInsideZone(new MaptexLatLng(36.29, 59.60), "odd_even", true));
        // True for the first argument means this point should fall inside a traffic zone.
        assertTrue(GeoDataLoader.isInsideZone(new MaptexLatLng(32.655, 51.675), "traffic", true)); // Isfahan has two zones
        // A point outside every traffic zone returns false.
        assertFalse(GeoDataLoader.isInsideZone(new MaptexLatLng(35.6997, 51.3380), "traffic", true));
    }

    @Test
    public void pointInTheNotchOfAConcaveZoneIsOutside() {
        // The point sits in the notch of a concave zone, so only a check that follows the ring's
        // actual edges rejects it.
        assertFalse(GeoDataLoader.isInsideZone(new MaptexLatLng(35.680, 51.415), "traffic", true));
    }

    @Test
    public void stationsAreReadWithNameCityAndLocation() {
        List<MapMarker> metro = GeoDataLoader.getStationsByType("metro");
        // Sixteen metro stations are expected, the first in file order having the checked name,
        // city and latitude; seven BRT stations follow.
        assertEquals(16, metro.size());
        assertEquals("تجریش", metro.get(0).getName());
        assertEquals("تهران", metro.get(0).getDescription());
        assertEquals(35.8045, metro.get(0).getLocation().getLatitude(), 1e-9);
        assertEquals(7, GeoDataLoader.getStationsByType("brt").size());
    }
}

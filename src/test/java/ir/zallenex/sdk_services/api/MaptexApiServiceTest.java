/*
 * Runs under Robolectric and checks that MaptexApiService.getRoute fails, rather than emitting a
 * route, for the EVENODD, TRAFFIC and BOTH modes when an end of the route is the inside point, and
 * that each error's text equals the expected string resource.
 */
package ir.zallenex.sdk_services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;


import ir.privavel.map.R;
import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
import ir.zallenex.sdk_services.ServiceSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaptexApiServiceTest {

    // Azadi tower lies outside both Tehran zones; Ferdowsi square inside both
    private final MaptexLatLng outside = new MaptexLatLng(35.6997, 51.3380);
    private final MaptexLatLng inside = new MaptexLatLng(35.7000, 51.4200);
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ServiceSDK.init(context);
    }

    /**
     * toBlocking().single() turns the route Observable into a blocking call, so its error is
     * thrown here as a RuntimeException; when that exception wraps another, the cause's message is
     * the one compared.
     */
    private void assertRefused(MaptexLatLng origin, MaptexLatLng dest, RouteMode mode, int message) {
        try {
            new MaptexApiService().getRoute(origin, dest, mode).toBlocking().single();
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot swallow it.
            fail("route was not refused");
        } catch (RuntimeException e) {
            assertEquals(context.getString(message), e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    @Test
    public void restrictedModesRefuseRoutesEndingInTheirZone() {
        assertRefused(inside, inside, RouteMode.EVENODD, R.string.route_evenodd_both_poses_inside);
        assertRefused(outside, inside, RouteMode.EVENODD, R.string.route_evenodd_one_pos_inside);
        assertRefused(inside, outside, RouteMode.TRAFFIC, R.string.route_traffic_one_pos_inside);
        assertRefused(inside, inside, RouteMode.TRAFFIC, R.string.route_traffic_both_poses_inside);
        assertRefused(inside, outside, RouteMode.BOTH, R.string.route_evenodd_one_pos_inside);
    }
}

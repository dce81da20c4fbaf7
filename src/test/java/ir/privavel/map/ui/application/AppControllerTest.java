package ir.privavel.map.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mapbox.mapboxsdk.Mapbox;

import ir.zallenex.sdk_services.ServiceSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startsThroughItsLibraries() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals("pk.privavel", Mapbox.getAccessToken());
        assertNotNull(ServiceSDK.getContext());
        assertNotNull(AppController.assetManager);
        assertEquals(1, AppController.remoteConfig.getLong("version_code"));
    }
}

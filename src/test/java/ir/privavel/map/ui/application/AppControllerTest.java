package ir.privavel.map.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.Mapbox;

import ir.privavel.map.Await;
import ir.privavel.map.server.MapServer;

import ir.zallenex.sdk_services.ServiceSDK;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.base.ResponseListener;

import java.util.concurrent.atomic.AtomicReference;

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
        // Remote config must report version_code as the long value 1.
        assertEquals(1, AppController.remoteConfig.getLong("version_code"));
    }

    @Test
    public void theSdksStaticMapIsTheServersImage() throws Exception {
        MapServer.start();
        AtomicReference<Object> answer = new AtomicReference<>();
        // The listener stores either the bitmap or the error's message. If a string arrives
        // instead of a Bitmap, that message becomes the assertion text.
        AppController.serviceHelper.getStaticMap(51.4202, 35.7005, 15, new ResponseListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap image) {
                answer.set(image);
            }

            @Override
            public void onError(MaptexError error) {
                answer.set(error.message);
            }
        });
        assertTrue(String.valueOf(Await.value(answer)), answer.get() instanceof Bitmap);
        Bitmap image = (Bitmap) answer.get();
        // The returned image must be 450 by 450 pixels.
        assertEquals(450, image.getWidth());
        assertEquals(450, image.getHeight());
    }
}

/*
 * Tests what a fresh launch opens. Before each test, setUp starts the map server and resets the
 * app, and StartDriver.launch returns the activity the launch shows. One test walks through the
 * intro and then launches again. The other publishes remote config defaults and reads the update
 * prompt they bring up.
 */
package ir.privavel.map.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.StartDriver;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.home.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
    }

    @Test
    public void firstLaunchShowsTheIntroWhoseLastSlideOpensHomeAndLaterLaunchesGoStraightHome() {
        Activity intro = StartDriver.launch();
        assertTrue(intro instanceof IntroActivity);
        // Five clicks of the start button go through the slides, and the looper is idled after
        // each so the next slide is in place.
        for (int slide = 0; slide < 5; slide++) {
            intro.findViewById(R.id.buttonIntroStartApp).performClick();
            ShadowLooper.idleMainLooper();
        }
        // follow returns the activity the intro started; the later launch goes straight to the
        // home screen with no intro.
        assertTrue(StartDriver.follow(intro) instanceof MainActivity);
        assertTrue(StartDriver.launch() instanceof MainActivity);
    }

    @Test
    public void aNewerForcedVersionPromptsForTheUpdateWithoutCancel() {
        Map<String, Object> published = new HashMap<>();
        published.put("version_code", 2);
        published.put("is_force", true);
        // The values are set as remote config defaults, which are what the config answers with
        // when nothing has been fetched.
        FirebaseRemoteConfig.getInstance().setDefaults(published);
        // Marked so that the launch skips the intro, as in the home tests.
        ir.privavel.map.utils.AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).markFirstLaunch();
        StartDriver.launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's message is whatever the config's description holds, and a forced update
        // hides the negative button and blocks cancelling.
        assertEquals(FirebaseRemoteConfig.getInstance().getString("description"),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(prompt).isCancelable());
    }
}

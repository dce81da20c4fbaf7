package ir.privavel.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.intro.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

// The start: launches the app as the launcher does, against the server stand-in, follows the activities it opens,
// and prints and draws the screen it reaches (first launch, then a later one). Run by README's start command.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void start() throws Exception {
        MapServer.start();
        FreshApp.reset();
        // the user answers the location permission request with yes
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first launch is only recorded. The second launch is expected to reach the intro
        // screen, because its pager and start button are looked up on the result.
        show(launch(), "first-launch");
        Activity intro = launch();
        ViewGroup pager = intro.findViewById(R.id.viewPagerIntro);
        // Presses the start button five times and lets the main looper run after each press, so
        // the intro's reactions are processed.
        for (int slide = 0; slide < 5; slide++) {
            intro.findViewById(R.id.buttonIntroStartApp).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Follows whatever the intro started to the screen the app settles on. A third launch then
        // shows a start after the intro has been passed.
        show(follow(intro), "later-launch");
        show(launch(), "next-start");
    }

    /** Starts the launcher activity and follows the activities it opens. */
    public static Activity launch() {
        // Uses the same action and category the launcher sends, so the splash screen sees an
        // ordinary launch.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume before follow() takes over.
        return follow(Robolectric.buildActivity(SplashActivity.class, main).setup().get());
    }

    /** The map of the home screen, once it is ready. */
    public static MapboxMap mapOf(Activity home) {
        // getMapAsync delivers the map through a callback. The reference holds it, and Await runs
        // the main looper until it is set.
        AtomicReference<MapboxMap> ready = new AtomicReference<>();
        ((MapView) home.findViewById(R.id.mapView)).getMapAsync(ready::set);
        return Await.value(ready);
    }

    public static Activity follow(Activity activity) {
        Intent next;
        // Takes started intents one at a time from the current activity's shadow. Each activity
        // built here becomes the source for the next round, and the loop ends when nothing is
        // queued.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // An intent with no component is aimed at the system rather than an app class, so it
            // is logged and skipped.
            if (next.getComponent() == null) {
                System.out.println("asked the system for: " + next);
                continue;
            }
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                activity = controller.setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Twenty passes of the main looper let the new activity's posted work run, and that
            // work may start the next activity.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
            }
        }
        return activity;
    }

    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen: " + activity.getClass().getName() + "\ntexts:" + texts);
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, because Bitmap.createBitmap rejects a
        // zero width or height from a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and missing parent folders are created.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with all its children, so only shown text
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

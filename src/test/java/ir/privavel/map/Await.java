package ir.privavel.map;

import android.arch.lifecycle.LiveData;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Runs the main looper, its clock going on, until a request's answer or the screen's change has arrived
public final class Await {

    /**
     * Polls the condition and, while it is false, lets the main looper run 50 ms of its clock. The
     * ten-second limit is wall time, not looper time, so a condition that never comes true fails
     * the test.
     */
    public static void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("it did not get there");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Waits for the first non-null value; a value already set returns without running the looper.
     */
    public static <T> T value(LiveData<T> data) {
        until(() -> data.getValue() != null);
        return data.getValue();
    }

    public static <T> T value(AtomicReference<T> data) {
        until(() -> data.get() != null);
        return data.get();
    }

    /** The text of the app's last toast message. */
    public static String toast() {
        // Gives an empty string when no toast was shown yet, so callers can compare with equals
        // without a null check.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.b.a.ResourceIds.Id.button)).getText().toString();
    }
}

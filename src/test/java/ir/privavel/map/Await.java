package ir.privavel.map;

import android.arch.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowLooper;

// Runs the main looper until a request's answer has arrived
public final class Await {

    public static <T> T value(LiveData<T> data) {
        return until(data::getValue);
    }

    public static <T> T value(AtomicReference<T> data) {
        return until(data::get);
    }

    private interface Source<T> {
        T get();
    }

    private static <T> T until(Source<T> source) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            T value = source.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no answer");
    }
}

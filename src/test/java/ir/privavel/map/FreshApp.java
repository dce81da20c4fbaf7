package ir.privavel.map;

import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.SessionManager2;

import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

// Each test starts from a new install: the system creates the app's content providers, and the app's singletons,
// which outlive Robolectric's application between tests, start again
public final class FreshApp {

    public static void reset() {
        // Registers Picasso's provider under this authority, as the system does for an installed
        // app.
        Robolectric.setupContentProvider(PicassoProvider.class, "ir.privavel.map.com.squareup.picasso");
        clear(AppPreferences.class, "instance");
        clear(AppPreferences.class, "preferences");
        clear(SessionManager2.class, "instance");
        clear(MapRepository.class, "instance");
    }

    /**
     * Sets a static field to null. A renamed or missing field fails at once instead of letting an
     * old instance carry over.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

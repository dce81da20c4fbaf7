package ir.privavel.map;

import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.SessionManager2;

import java.lang.reflect.Field;

// Each test starts from a new install: the app's singletons outlive Robolectric's application between tests
public final class FreshApp {

    public static void reset() {
        clear(AppPreferences.class, "instance");
        clear(AppPreferences.class, "preferences");
        clear(SessionManager2.class, "instance");
        clear(MapRepository.class, "instance");
    }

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

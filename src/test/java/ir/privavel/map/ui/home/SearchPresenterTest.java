/*
 * Tests SearchPresenter on its own, with no activity. firstFound starts the server, resets the app
 * and hands the presenter a SearchBarView built as a dynamic proxy. It then waits for the first
 * response the presenter passes to showSearchResults and returns that response's first title. The
 * single test calls it once with a point and once with null coordinates.
 */
package ir.privavel.map.ui.home;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.home.searchBar.SearchBarView;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    private String firstFound(Double latitude, Double longitude) throws Exception {
        MapServer.start();
        FreshApp.reset();
        // Marked RESUMED in its initializer, which runs after registry is set because the two
        // appear in that order; an owner in that state counts as active for LiveData observers.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                registry.markState(Lifecycle.State.RESUMED);
            }

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        AtomicReference<MaptexSearchResponse> found = new AtomicReference<>();
        // The proxy answers only the view context, the lifecycle owner and showSearchResults,
        // whose first argument it stores; every other call returns null.
        SearchBarView view = (SearchBarView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SearchBarView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getViewContext":
                            return RuntimeEnvironment.getApplication();
                        case "getLifecycleOwner":
                            return owner;
                        case "showSearchResults":
                            found.set((MaptexSearchResponse) args[0]);
                            return null;
                        default:
                            return null;
                    }
                });
        new SearchPresenter(view).searchWithCoordinates("میدان", latitude, longitude);
        // Await.value waits for the stored response, and the title of its first value is returned.
        return Await.value(found).getValues().get(0).title;
    }

    @Test
    public void searchesNearThePointWhenThereIsOneAndEverywhereElse() throws Exception {
        assertEquals("میدان تجریش", firstFound(35.80, 51.43));
        assertEquals("برج آزادی", firstFound(null, null));
    }
}

package ir.privavel.map.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.SignedIn;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.model.list.MaptexTagList;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.utils.AppPreferences;
import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
import ir.zallenex.sdk_services.ServiceHelper;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexGeometry;
import ir.zallenex.sdk_services.models.MaptexRouteResponse;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.base.MaptexEntity;
import ir.zallenex.sdk_services.models.base.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapRepositoryTest {

    private MapServer server;
    private AppPreferences preferences;
    private MapRepository repository;

    @Before
    public void setUp() throws Exception {
        server = MapServer.start();
        FreshApp.reset();
        // Preferences and repository are fetched only after the reset, because the reset clears
        // their cached singletons and these calls get new ones.
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        repository = ((AppController) RuntimeEnvironment.getApplication()).getApiClient();
    }

    /**
     * Runs the main looper until data holds a value, then casts it to type. On a mismatch the test
     * fails with the error's message, or with the entity's string form if it is not a MaptexError.
     */
    private <T extends MaptexEntity> T value(LiveData<MaptexEntity> data, Class<T> type) {
        MaptexEntity entity = Await.value(data);
        if (!type.isInstance(entity)) {
            throw new AssertionError("got " + (entity instanceof MaptexError ? ((MaptexError) entity).message : entity));
        }
        return type.cast(entity);
    }

    /**
     * Replaces repository with the one SignedIn returns, after SignedIn has signed up, verified
     * and logged in a new user. SignedIn may append a number to the name.
     */
    private void signIn(String name) throws Exception {
        repository = SignedIn.user(name);
    }

    @Test
    public void signInGivesATokenTheServerAccepts() throws Exception {
        signIn("sara");
        // SignedIn stored the token. Fetching the profile then proves the server accepts it, and a
        // wrong password must come back as a MaptexError with the message Unauthorized.
        assertNotNull(preferences.getToken());
        assertTrue(Await.value(repository.getProfile()) != null);
        assertEquals("Unauthorized", value(repository.loginUser("sara", "wrong"), MaptexError.class).message);
    }

    @Test
    public void createdTagIsListedAmongOwnTags() throws Exception {
        signIn("reza");
        MaptexTag tag = new MaptexTag();
        tag.title = "نانوایی";
        tag.geometry = new MaptexGeometry();
        tag.geometry.type = "Point";
        tag.geometry.coordinates = new ArrayList<>(Arrays.asList(35.70, 51.40));
        Await.value(repository.createOrModifyTag(tag));
        // Page 0 of the user's own tags must hold only the new tag, with its title and with
        // ownership set to true.
        ArrayList<MaptexTag> own = value(repository.getOwnTagList(0), MaptexTagList.class).getTags();
        assertEquals(1, own.size());
        assertEquals("نانوایی", own.get(0).title);
        assertTrue(own.get(0).ownership);
    }

    @Test
    public void searchFindsMatchingPlacesNearestFirst() {
        // Searching near 35.80, 51.43 must put the matching square first, at latitude 35.8043
        // within one millionth. The plain search checks the address of its first hit.
        MaptexSearchResponse found = value(repository.searchNear("میدان", 35.80, 51.43), MaptexSearchResponse.class);
        assertEquals("میدان تجریش", found.getValues().get(0).title);
        assertEquals(35.8043, found.getValues().get(0).coordinate.latitude, 1e-6);
        assertEquals("اصفهان، خیابان سپه", value(repository.search("نقش جهان"), MaptexSearchResponse.class).getValues().get(0).address);
    }

    @Test
    public void routeIsComputedBetweenTwoPoints() {
        AtomicReference<Object> result = new AtomicReference<>();
        // Calls the SDK's ServiceHelper directly rather than the repository. Both callbacks write
        // into one reference, so Await returns as soon as either fires, and the instanceof check
        // tells success from error.
        new ServiceHelper().getRouteInfo(new MaptexLatLng(35.6997, 51.3380), new MaptexLatLng(35.7448, 51.3753),
                RouteMode.BASIC, new ResponseListener<MaptexRouteResponse>() {
                    @Override
                    public void onSuccess(MaptexRouteResponse response) {
                        result.set(response);
                    }

                    @Override
                    public void onError(MaptexError error) {
                        result.set(error);
                    }
                });
        assertTrue(Await.value(result) instanceof MaptexRouteResponse);
    }

    @Test
    public void callWithABadTokenIsRefused() {
        // No sign-in happens here. With a bogus stored token, the ticket list must come back as a
        // MaptexError with the message Unauthorized.
        preferences.setToken("not-a-token");
        assertEquals("Unauthorized", value(repository.getTicketList(), MaptexError.class).message);
    }
}

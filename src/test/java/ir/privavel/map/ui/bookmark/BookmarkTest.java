/*
 * Covers bookmarks from the home map: creating one from a long press, refusing an empty title,
 * opening the list from the drawer, choosing an entry to move the map, and deleting one. setUp
 * starts the server, resets the app, signs a user in through SignedIn and marks the first launch
 * done. It then launches the app to MainActivity and waits for the map and the home screen's
 * mapHelper. The checks read the stored bookmarks back from the server through the signed-in
 * repository, so they see what the server kept rather than what the screens show.
 */
package ir.privavel.map.ui.bookmark;

import static ir.privavel.map.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import ir.privavel.map.Await;
import ir.privavel.map.FreshApp;
import ir.privavel.map.R;
import ir.privavel.map.SignedIn;
import ir.privavel.map.StartDriver;
import ir.privavel.map.model.list.MaptexBookmarkList;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.bookmark.create.CreateBookMarkActivity;
import ir.privavel.map.ui.bookmark.list.ListBookmarkActivity;
import ir.privavel.map.ui.home.MainActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.zallenex.sdk_services.models.MaptexBookmark;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    private MapRepository repository;
    private MainActivity home;
    private MapboxMap map;

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
        repository = SignedIn.user("maryam");
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).markFirstLaunch();
        home = (MainActivity) StartDriver.launch();
        map = StartDriver.mapOf(home);
        until(() -> home.mapHelper != null);
    }

    private List<MaptexBookmark> stored() {
        // Fetches page 0 of the user's bookmarks from the server. The cast assumes the call
        // succeeded.
        return ((MaptexBookmarkList) Await.value(repository.getBookmarkList(0))).getBookmarks();
    }

    private CreateBookMarkActivity bookmarkScreenFor(double latitude, double longitude) {
        // Fires the first registered long-click listener directly, as a long press at that point
        // would. It then taps the bottom sheet's bookmark entry and builds the create screen from
        // the intent the home screen started.
        map.mapLongClickListeners.get(0).onMapLongClick(new LatLng(latitude, longitude));
        home.findViewById(R.id.bottom_sheet_bookmark_relativeLayuot).performClick();
        Intent create = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CreateBookMarkActivity.class, create).setup().get();
    }

    private void save(String title) {
        // Every bookmark saved through this helper sits at 35.7448, 51.3753, and later assertions
        // compare against that point.
        CreateBookMarkActivity create = bookmarkScreenFor(35.7448, 51.3753);
        ((EditText) create.findViewById(R.id.bookmark_label_edit)).setText(title);
        create.findViewById(R.id.bookmark_save_button).performClick();
        until(create::isFinishing);
    }

    @Test
    public void aBookmarkIsStoredWithItsTitleAndPointAndAnEmptyTitleIsRefused() {
        CreateBookMarkActivity empty = bookmarkScreenFor(35.70, 51.40);
        // Saving with an empty title must set an error on the title field.
        empty.findViewById(R.id.bookmark_save_button).performClick();
        assertNotNull(((EditText) empty.findViewById(R.id.bookmark_label_edit)).getError());

        save("خانه");
        List<MaptexBookmark> bookmarks = stored();
        assertEquals(1, bookmarks.size());
        assertEquals("خانه", bookmarks.get(0).title);
        // The stored geometry lists latitude first: coordinate 0 is 35.7448 and coordinate 1 is
        // 51.3753.
        assertEquals(35.7448, bookmarks.get(0).geom.coordinates.get(0), 1e-9);
        assertEquals(51.3753, bookmarks.get(0).geom.coordinates.get(1), 1e-9);

        // A create screen started with no intent, and so with no point, must still accept a title
        // and finish on save.
        CreateBookMarkActivity unplaced = Robolectric.buildActivity(CreateBookMarkActivity.class).setup().get();
        ((EditText) unplaced.findViewById(R.id.bookmark_label_edit)).setText("محل کار");
        unplaced.findViewById(R.id.bookmark_save_button).performClick();
        until(unplaced::isFinishing);
    }

    private ListBookmarkActivity openList() {
        ((NavigationView) home.findViewById(R.id.main_drawer_nav)).getMenu().performIdentifierAction(R.id.drawer_menu_bookmarks_item, 0);
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ListBookmarkActivity list = Robolectric.buildActivity(ListBookmarkActivity.class, request).setup().get();
        until(() -> ((RecyclerView) list.findViewById(R.id.list_bookmark_recyclerview)).getChildCount() > 0);
        return list;
    }

    @Test
    public void choosingABookmarkMovesTheHomeMapThere() {
        save("کار");
        // Moves the camera away to 35.0, 51.0 first, so reaching the bookmark's point later proves
        // that the choice moved it.
        map.moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newLatLng(new LatLng(35.0, 51.0)));
        ListBookmarkActivity list = openList();
        ((RecyclerView) list.findViewById(R.id.list_bookmark_recyclerview)).getChildAt(0).performClick();
        // Clicking the row must return RESULT_OK, with the bookmark's title under LABEL.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("کار", chosen.getStringExtra("LABEL"));
        // Hands the result back to the home screen as if the list had closed. The wait then
        // compares the camera's latitude for exact equality with the saved point.
        shadowOf(home).receiveResult(new Intent(home, ListBookmarkActivity.class), Activity.RESULT_OK, chosen);
        until(() -> map.getCameraPosition().target.getLatitude() == 35.7448);
        assertEquals(51.3753, map.getCameraPosition().target.getLongitude(), 1e-9);
    }

    @Test
    public void deletingABookmarkRemovesItOnTheServer() {
        save("باشگاه");
        ListBookmarkActivity list = openList();
        ((RecyclerView) list.findViewById(R.id.list_bookmark_recyclerview)).getChildAt(0)
                .findViewById(R.id.bookmark_list_item_delete).performClick();
        // Deletion goes to the server, so the test waits until the stored list read from the
        // server is empty.
        until(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
    }
}

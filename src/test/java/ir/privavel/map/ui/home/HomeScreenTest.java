/*
 * Robolectric tests that drive the home screen through its views and its map, against the local
 * map server. Before each test, setUp starts the server, resets the app, grants both location
 * permissions and marks the first launch so that StartDriver.launch opens MainActivity, then waits
 * until mapHelper is set. The private helpers build on one another: tap sends raw touches,
 * openSearch and chooseFirst use it to reach the search fragment, and routeTo, route and
 * openRouteSearch go through the bottom sheet's route button. The checks read the map's markers,
 * polygons, sources, layers and camera, as well as view text and toasts.
 */
package ir.privavel.map.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import ir.privavel.map.FreshApp;
import static ir.privavel.map.Await.toast;
import static ir.privavel.map.Await.until;
import ir.privavel.map.R;
import ir.privavel.map.StartDriver;
import ir.privavel.map.server.MapServer;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import ir.privavel.map.utils.AppPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The activity launched in setUp; the links test builds a second activity but leaves this
     * field pointing at the first one.
     */
    private MainActivity home;
    /**
     * Taken from StartDriver.mapOf for home; the links test points it at the other activity's map
     * instead.
     */
    private MapboxMap map;

    @Before
    public void setUp() throws Exception {
        MapServer.start();
        FreshApp.reset();
        // Both permissions are granted before the activity is created, so it starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Marked before launch so StartDriver.launch opens the home screen and not the intro,
        // which the cast to MainActivity depends on.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).markFirstLaunch();
        home = (MainActivity) StartDriver.launch();
        map = StartDriver.mapOf(home);
        until(() -> home.mapHelper != null);
    }

    // a finger's tap: it gives the field the focus, or clicks it where it takes none
    private static void tap(View view) {
        // Down and up carry the same time and fall at (1,1) inside the view, so the pair counts as
        // a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper for 100 ms runs what the touch posted, such as the click or focus
        // handlers, before the caller looks at the screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private ListView openSearch() {
        // The home screen's own search field is tapped first; the search fragment only appears
        // after that, so the wait is needed before its views can be found.
        tap(home.findViewById(R.id.searchBar).findViewById(R.id.search));
        until(() -> home.findViewById(R.id.fragmentSearchBar) != null);
        // Tapping the fragment's field gives it the focus, and the tests rely on that focus to
        // have the history listed.
        tap(searchField());
        return home.findViewById(R.id.fragmentSearchBar).findViewById(R.id.search_box_results);
    }

    private EditText searchField() {
        // Looked up again on each call because the fragment is removed once a place is chosen and
        // a later openSearch brings a new one; the home screen also has a view with the id search,
        // so the lookup starts from the fragment.
        return home.findViewById(R.id.fragmentSearchBar).findViewById(R.id.search);
    }

    /** Searches the query from the home screen, chooses the first place listed and answers its title. */
    private String chooseFirst(String query) {
        ListView results = openSearch();
        searchField().setText(query);
        until(() -> results.getCount() > 0);
        // The title is read before the click, because choosing a place closes the fragment and its
        // list.
        String title = results.getItemAtPosition(0).toString();
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Non-empty address text in the bottom sheet is the sign that the chosen place is shown.
        until(() -> ((TextView) home.findViewById(R.id.bottom_sheet_address_txt)).getText().length() > 0);
        return title;
    }

    private static void assertListsOnce(String title, ListView list) {
        until(() -> list.getCount() > 0);
        // After the list first fills, the looper is idled for another second so that any late
        // duplicate rows arrive before the count; exactly one row, holding title, must remain.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, list.getCount());
        assertEquals(title, list.getItemAtPosition(0).toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start draws it, the system hands the focus over to the home field
    public void choosingAResultOrAPostCodeLeavesThePlaceAndOneTapListsTheHistoryOnce() {
        // Once a result is chosen, the fragment is gone, the home field's hint shows the title,
        // and the single marker and the camera sit on the place's position.
        assertEquals("برج میلاد", chooseFirst("میلاد"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditText homeField = home.findViewById(R.id.searchBar).findViewById(R.id.search);
        assertEquals(null, home.findViewById(R.id.fragmentSearchBar));
        assertEquals("برج میلاد", homeField.getHint().toString());
        assertEquals(1, map.markers.size());
        assertEquals(new LatLng(35.7448, 51.3753), map.markers.get(0).getPosition());
        assertEquals(new LatLng(35.7448, 51.3753), map.getCameraPosition().target);

        openSearch();
        searchField().setText("1389793311"); // the post code of برج آزادی
        // Typing the code alone, without choosing a row, is enough to move the camera; the test
        // waits for that exact latitude.
        until(() -> map.getCameraPosition().target.getLatitude() == 35.6997);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The fragment closes here too, and the hint shows the code itself.
        assertEquals(null, home.findViewById(R.id.fragmentSearchBar));
        assertEquals("1389793311", homeField.getHint().toString());

        // the route search's field: one tap lists the history once
        home.findViewById(R.id.bottom_sheet_route_fab).performClick();
        home.findViewById(R.id.routeAtoB_to_textView).performClick();
        until(() -> home.findViewById(R.id.fragmentRouteSearchBar) != null);
        tap(home.findViewById(R.id.fragmentRouteSearchBar).findViewById(R.id.search));
        // Only the chosen title is listed, so the post-code search does not appear in this
        // history.
        assertListsOnce("برج میلاد", home.findViewById(R.id.fragmentRouteSearchBar).findViewById(R.id.search_box_results));
    }

    @Test
    public void aChangedQueryListsOnlyItsOwnResults() {
        ListView results = openSearch();
        searchField().setText("بازار");
        // Both rows of the first query are waited for before the second query is typed, so the
        // later count comes from a replacement and not from a first answer.
        until(() -> results.getCount() == 2);
        searchField().setText("حافظیه");
        // Waiting for any count other than 2, not for 1, lets a list with appended rows, such as
        // 3, reach the asserts and fail there.
        until(() -> results.getCount() != 2);
        assertEquals(1, results.getCount());
        assertEquals("حافظیه", results.getItemAtPosition(0).toString());
    }

    @Test
    public void aFastFoodPlaceIsListedAsARestaurant() {
        ListView results = openSearch();
        searchField().setText("گلها");
        until(() -> results.getCount() > 0);
        // Only the first result's item type is checked, not its title.
        assertEquals(SearchItemType.RESTURANT, ((SearchItem) results.getItemAtPosition(0)).type);
    }

    @Test
    public void reopeningTheSearchListsTheChosenPlaceOnce() {
        assertEquals("هتل اسپیناس", chooseFirst("اسپیناس"));
        // openSearch taps the field, which lists the history; a second entry for the same choice
        // would fail the count of one.
        assertListsOnce("هتل اسپیناس", openSearch());
    }

    @Test
    public void aTypeTileDrawsItsPlaces() {
        openSearch();
        // The shopping tile is clicked on the open search screen; its places come back as two
        // markers, and the first one's position is checked.
        home.findViewById(R.id.shoppingTypeLayout).performClick();
        until(() -> map.markers.size() == 2);
        assertEquals(new LatLng(35.738, 51.416), map.markers.get(0).getPosition());
    }

    private void routeTo(double latitude, double longitude, boolean oddEven) {
        // The first registered long-click listener is called directly with the point, as a long
        // press on the map would call it.
        map.mapLongClickListeners.get(0).onMapLongClick(new LatLng(latitude, longitude));
        until(() -> ((TextView) home.findViewById(R.id.bottom_sheet_address_txt)).getText().length() > 0);
        route(oddEven);
    }

    private void route(boolean oddEven) {
        home.findViewById(R.id.bottom_sheet_route_fab).performClick();
        // The route button opens a dialog of route options, and the latest dialog shown is that
        // one.
        Dialog modes = ShadowDialog.getLatestDialog();
        ((CompoundButton) modes.findViewById(R.id.routeOddEvenSwitch)).setChecked(oddEven);
        // The odd-even switch is set before the dialog's route button sends the request.
        modes.findViewById(R.id.dialougeRouteButton).performClick();
    }

    @Test
    public void routeFromTheUserToAPointIsDrawnAsTheServerComputedIt() {
        routeTo(35.7448, 51.3753, false);
        // The route source exists once the route is drawn; the geometry of its first feature is
        // taken as the route line.
        until(() -> map.getSource(NavigationMapRoute.ROUTE_SOURCE) != null);
        LineString line = (LineString) ((GeoJsonSource) map.getSource(NavigationMapRoute.ROUTE_SOURCE)).features.features().get(0).geometry();
        // The last coordinate is the end of the line, and it must match the chosen point to within
        // 1e-6 degrees.
        Point end = line.coordinates().get(line.coordinates().size() - 1);
        assertEquals(35.7448, end.latitude(), 1e-6);
        assertEquals(51.3753, end.longitude(), 1e-6);
        // The time text must end with the minute unit string.
        assertTrue(((TextView) home.findViewById(R.id.bottom_sheet_route_time_txt)).getText().toString()
                .endsWith(home.getString(R.string.text_minute)));
    }

    @Test
    public void aRouteTheServerRefusesSaysSoAndEndsTheProgress() throws Exception {
        // The point is chosen, and its address awaited, before the server property changes, so
        // that lookup goes to the working address.
        map.mapLongClickListeners.get(0).onMapLongClick(new LatLng(35.7448, 51.3753));
        until(() -> ((TextView) home.findViewById(R.id.bottom_sheet_address_txt)).getText().length() > 0);
        System.setProperty("maptex.server", MapServer.start().url() + "/unknown"); // a path the server answers with 404
        try {
            route(false);
            // The error toast is awaited inside try, so the finally block runs whether the wait
            // passes or fails.
            until(() -> toast().equals(home.getString(R.string.some_error_happened)));
        } finally {
            MapServer.start();
        }
        // After the error, the dark progress bar must end up GONE.
        until(() -> home.findViewById(R.id.appDarkProgressBar).getVisibility() == View.GONE);
    }

    @Test
    public void oddEvenRouteEndingInTheZoneIsRefused() {
        // The point is routed with the odd-even switch turned on.
        routeTo(35.7005, 51.4202, true);
        // The null check comes first, so toast() is only read once a toast exists.
        until(() -> ShadowToast.getLatestToast() != null
                && toast().equals(home.getString(R.string.route_evenodd_both_poses_inside)));
        // No route source means nothing was drawn for the refused route.
        assertEquals(null, map.getSource(NavigationMapRoute.ROUTE_SOURCE));
    }

    @Test
    public void theOfflineButtonShowsBeforeItIsTapped() {
        // The looper is idled for a second so that layout has run and the button has a size.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View offline = home.findViewById(R.id.offline_map_fab);
        // The button must be shown and have a positive width and height, not just be VISIBLE.
        assertTrue(offline.isShown() && offline.getWidth() > 0 && offline.getHeight() > 0);
    }

    @Test
    public void longPressShowsTheAddressInTheBottomSheet() {
        // The long press asks for the point's address; the wait ends on any text, and then that
        // text must equal the expected title.
        map.mapLongClickListeners.get(0).onMapLongClick(new LatLng(35.7001, 51.3381));
        TextView address = home.findViewById(R.id.bottom_sheet_address_txt);
        until(() -> address.getText().length() > 0);
        assertEquals("برج آزادی", address.getText().toString());
    }

    @Test
    public void layerButtonsAddAndRemoveTheirLayers() {
        // Each menu button toggles its layer: the first click adds it and the second click removes
        // it.
        home.findViewById(R.id.fab_menu_item_traffic).performClick();
        home.findViewById(R.id.fab_menu_item_even_odd).performClick();
        assertEquals(3, map.polygons.size()); // the traffic zones of Tehran and Karaj, the odd-even zone of Tehran
        home.findViewById(R.id.fab_menu_item_traffic).performClick();
        home.findViewById(R.id.fab_menu_item_even_odd).performClick();
        assertTrue(map.polygons.isEmpty());

        home.findViewById(R.id.fab_menu_item_metro).performClick();
        home.findViewById(R.id.fab_menu_item_brt).performClick();
        // The metro and BRT layers are looked up by their layer ids.
        assertTrue(map.getLayer("metro.station.layer") != null && map.getLayer("brt.station.layer") != null);
        home.findViewById(R.id.fab_menu_item_metro).performClick();
        home.findViewById(R.id.fab_menu_item_brt).performClick();
        assertTrue(map.getLayer("metro.station.layer") == null && map.getLayer("brt.station.layer") == null);

        // the zones moved the camera out to the cities: the weather comes as a marker for each city
        home.findViewById(R.id.fab_menu_item_weather).performClick();
        until(() -> map.markers.size() == 6);
        assertTrue(map.markers.stream().anyMatch(city -> city.getPosition().equals(new LatLng(35.6892, 51.3890)))); // Tehran
        // Turning the weather off removes every marker and hides the weather view.
        home.findViewById(R.id.fab_menu_item_weather).performClick();
        assertTrue(map.markers.isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.weatherView).getVisibility());
    }

    @Test
    public void linksSentToTheRunningHomeScreenShowTheirPlaces() {
        // A second MainActivity is built and run through setup, and map now points at its map;
        // links reach it through newIntent, as they would reach a screen that is already running.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        map = StartDriver.mapOf(running.get());
        until(() -> running.get().mapHelper != null);
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:32.6574,51.6776")));
        until(() -> map.getCameraPosition().target.equals(new LatLng(32.6574, 51.6776)));
        assertEquals(new LatLng(32.6574, 51.6776), map.markers.get(0).getPosition());
        // The https form carries lat, lng and z in its path, so z 16 sets the zoom as well as the
        // target.
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://routing.example/lat/36.2878/lng/59.6155/z/16")));
        until(() -> map.getCameraPosition().target.equals(new LatLng(36.2878, 59.6155)));
        assertEquals(16, map.getCameraPosition().zoom, 1e-9);
        assertEquals(new LatLng(36.2878, 59.6155), map.markers.get(0).getPosition());
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:35.7"))); // no point in it
        // This link comes after the one with no point and must still be shown, which proves the
        // bad link left the screen working; it has no z segment.
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://routing.example/lat/29.6256/lng/52.5581")));
        until(() -> map.getCameraPosition().target.equals(new LatLng(29.6256, 52.5581)));

        // The camera is moved away by hand before the pause and resume; it must stay there, so
        // resuming does not show the last link again.
        map.moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newLatLng(new LatLng(35.7, 51.4)));
        running.pause().resume(); // back from another screen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(new LatLng(35.7, 51.4), map.getCameraPosition().target);
    }

    @Test
    public void sharingTheLocationBuildsTheShareIntent() {
        map.mapLongClickListeners.get(0).onMapLongClick(new LatLng(35.7001, 51.3381));
        until(() -> ((TextView) home.findViewById(R.id.bottom_sheet_address_txt)).getText().length() > 0);
        home.findViewById(R.id.bottom_sheet_share_locatiion_relativeLayout).performClick();
        // The screen starts a chooser, and the ACTION_SEND intent travels as its EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // For the point 35.7001, 51.3381 the text holds /lat/35.7001/lng/51.3381/z/17, carrying
        // the coordinates as given with zoom 17.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/lat/35.7001/lng/51.3381/z/17"));
    }

    private void openRouteSearch() {
        // The same steps as the route part of the first test: the route button, then the
        // destination field.
        home.findViewById(R.id.bottom_sheet_route_fab).performClick();
        home.findViewById(R.id.routeAtoB_to_textView).performClick();
        until(() -> home.findViewById(R.id.fragmentRouteSearchBar) != null);
    }

    @Test
    public void theStationFiltersTakeTextWhileTheLocationIsUnknown() {
        // userLocation is cleared to stand for an unknown location; the test asserts nothing, so
        // it passes as long as typing into either station filter throws nothing.
        AppController.userLocation = null;
        openRouteSearch();
        ((EditText) home.findViewById(R.id.edtRouteSearchMetroSearch)).setText("تجریش");
        ((EditText) home.findViewById(R.id.edtRouteSearchBrtSearch)).setText("تجریش");
    }

    @Test
    public void choosingTheDestinationInTheRouteSearchDrawsTheRoute() {
        openRouteSearch();
        // Here the focus is requested directly, without tap, and then the query is typed.
        home.findViewById(R.id.fragmentRouteSearchBar).findViewById(R.id.search).requestFocus();
        ((EditText) home.findViewById(R.id.fragmentRouteSearchBar).findViewById(R.id.search)).setText("میلاد");
        ListView results = home.findViewById(R.id.fragmentRouteSearchBar).findViewById(R.id.search_box_results);
        until(() -> results.getCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // Choosing a row brings up the route dialog, and its route button is clicked without
        // touching the odd-even switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialougeRouteButton).performClick();
        until(() -> map.getSource(NavigationMapRoute.ROUTE_SOURCE) != null);
        // The sub-address line joins the destination prefix string with the chosen title.
        assertEquals(home.getString(R.string.route_destination_text) + "برج میلاد",
                ((TextView) home.findViewById(R.id.bottom_sheet_sub_address_txt)).getText().toString());
    }
}

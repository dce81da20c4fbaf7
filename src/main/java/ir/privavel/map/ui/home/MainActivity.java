/*
 * Drives the home map screen. It connects a Mapbox map, a location engine, a bottom sheet of place
 * actions, a route top sheet, a floating layer menu and an offline-region downloader to a
 * HomePresenter, which does the remote work and answers through the HomeView callbacks. Views and
 * helpers are built in onCreate, but the map loads asynchronously, so map work waits for
 * onMapReady, which creates mapHelper and navigationRoute; many paths guard on mapHelper being
 * null until then. Shared static fields on AppController (mapController, navigationController,
 * routeMode, userLocation) hold the current mode and are read and rewritten by clicks, back
 * handling and routing. A place chosen by long press, search, intent or a returned screen is
 * stored in selectedLatLng and reverse geocoded, and can be routed through startRouting,
 * requestRoute, an optional mode dialog, fetchRoute and executeRouteRequest.
 */
package ir.privavel.map.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kayako.sdk.android.k5.core.Kayako;
import com.kayako.sdk.android.k5.core.MessengerBuilder;
import com.kayako.sdk.android.k5.messenger.style.ForegroundFactory;
import com.kayako.sdk.android.k5.messenger.style.type.SolidColor;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEnginePriority;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineListener;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.geojson.BoundingBox;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mapbox.mapboxsdk.plugins.locationlayer.LocationLayerPlugin;
import com.mapbox.mapboxsdk.plugins.locationlayer.modes.RenderMode;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncher;
import com.mapbox.services.android.navigation.ui.v5.NavigationLauncherOptions;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.devs.vectorchildfinder.VectorChildFinder;
import net.mastrgamr.mbmapboxutils.SphericalUtil;
import timber.log.Timber;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
import ir.zallenex.sdk_services.URLHelper;
import ir.zallenex.sdk_services.WeatherHelper;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexSearchItem;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;
import ir.privavel.map.R;
import ir.privavel.map.ui.about.AboutActivity;
import ir.privavel.map.ui.abstraction.BaseActivity;
import ir.privavel.map.ui.application.AppController;
import ir.privavel.map.ui.application.UpdateChecker;
import ir.privavel.map.ui.authenticate.AuthenticationActivity;
import ir.privavel.map.ui.bookmark.create.CreateBookMarkActivity;
import ir.privavel.map.ui.bookmark.list.ListBookmarkActivity;
import ir.privavel.map.ui.home.bottomsheet.BottomSheetBehavior;
import ir.privavel.map.ui.home.searchBar.main.SearchBox;
import ir.privavel.map.ui.home.searchBar.main.SearchItem;
import ir.privavel.map.ui.home.topsheet.FragmentDialogRoutingFromTo;
import ir.privavel.map.ui.home.topsheet.RouteFromTo;
import ir.privavel.map.ui.offline.ListOfflineActivity;
import ir.privavel.map.ui.profile.ProfileActivity;
import ir.privavel.map.ui.search.SearchFragment;
import ir.privavel.map.ui.tag.list.TagsActivity;
import ir.privavel.map.ui.tag.modify.ModifyTagActivity;
import ir.privavel.map.ui.ticket.create.CreateTicketActivity;
import ir.privavel.map.ui.ticket.list.ListTicketActivity;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.CircularImageView;
import ir.privavel.map.utils.Constants;
import ir.privavel.map.utils.DensityUtils;
import ir.privavel.map.utils.DialogFactory;
import ir.privavel.map.utils.DirectionsFailureCallback;
import ir.privavel.map.utils.GeoDataLoader;
import ir.privavel.map.utils.LatLngConverter;
import ir.privavel.map.utils.MapboxHelper;
import ir.privavel.map.utils.MessageHelper;
import ir.privavel.map.utils.MessageType;
import ir.privavel.map.utils.NetworkUtils;
import ir.privavel.map.utils.PermissionHelper;
import ir.privavel.map.utils.ProgressHelper;
import ir.privavel.map.widget.MapButton;
import ir.privavel.map.widget.MapEditText;
import ir.privavel.map.widget.MapSwitch;
import ir.privavel.map.widget.MapTextView;
import ir.privavel.map.widget.fab.MapFab;
import ir.privavel.map.widget.fab.MapFabMenu;
import ir.privavel.map.widget.mutativefab.MutativeFab;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is the single callback target for the map, camera, location engine, offline
 * manager, sliding route panel, update checker, presenter (HomeView) and route fragment. Most
 * public methods below are entered from those components rather than from this class, so their
 * order of arrival depends on the map loading, user gestures and network replies.
 */
public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        View.OnTouchListener,
        LocationEngineListener,
        MapboxMap.InfoWindowAdapter,
        MapboxMap.OnCameraMoveCanceledListener,
        MapboxMap.OnCameraMoveListener,
        MapboxMap.OnCameraMoveStartedListener,
        MapboxMap.OnMapClickListener,
        MapboxMap.OnMapLongClickListener,
        OnMapReadyCallback,
        OfflineManager.CreateOfflineRegionCallback,
        OfflineRegion.OfflineRegionObserver,
        com.mapbox.services.android.navigation.ui.v5.route.OnRouteSelectionChangeListener,
        SlidingUpPanelLayout.PanelSlideListener,
        UpdateChecker.OnUpdateListener,
        HomeView,
        FragmentDialogRoutingFromTo.LocationProvider,
        RouteFromTo {

    /**
     * Permission request codes that onRequestPermissionsResult switches on, so each must stay
     * distinct. 101 is requested from onMapReady, 102 from the current-location button and 105
     * from the route button.
     */
    private static final int REQ_MAP_LOCATION_PERMISSION = 101;
    private static final int REQ_LOCATION_PERMISSION = 102;
    private static final int REQ_STORAGE_PERMISSION = 103;
    private static final int REQ_ROUTE_PERMISSION = 105;

    /**
     * RESULT_NOT_LOGGED_IN and RESULT_FAILED_REQUEST are result codes a child screen can return
     * besides RESULT_OK and RESULT_CANCELED; the REQ_ values are request codes that
     * onActivityResult matches to pick a branch.
     */
    private static final int RESULT_NOT_LOGGED_IN = 10050;
    private static final int REQ_LOGIN = 10012;
    private static final int REQ_TAGS = 10014;
    private static final int REQ_BOOKMARKS = 10013;
    private static final int REQ_PROFILE = 10016;
    private static final int REQ_OFFLINE = 10017;
    private static final int REQ_TICKETS = 10015;
    private static final int REQ_LOGOUT = 10010;
    private static final int RESULT_FAILED_REQUEST = 99909;

    /**
     * Primary route currently drawn. Null means no route; the route button, onBackPressed and
     * handleLongPressPlace all branch on this to decide between planning, navigating and clearing.
     */
    private DirectionsRoute currentRoute;
    /**
     * Holds zone geometry; onCameraMoveStarted asks it whether the map centre lies inside any zone
     * before refreshing zone layers.
     */
    private GeoDataLoader geoHelper;
    private MessengerBuilder messengerBuilder;
    /**
     * Draws route lines and alternatives; only assigned in onMapReady, so every caller assumes the
     * map has loaded.
     */
    private NavigationMapRoute navigationRoute;
    /**
     * Draws the user position on the map; created by enableLocationLayer once both the map and
     * locationEngine exist.
     */
    private LocationLayerPlugin locationPlugin;
    /**
     * Null until enableLocationUpdates runs with location permission; lifecycle methods and the
     * location button check for null before using it.
     */
    private LocationEngine locationEngine;
    /**
     * Builder for the current route request; fetchRoute fills origin, destination and
     * alternatives, then sets a base URL per route mode before executeRouteRequest builds it.
     */
    private NavigationRoute.Builder routeRequest;
    private SearchFragment searchFragment;
    private MessageHelper messageHelper;
    /**
     * Set true by a successful route response and routeFailed by a failed one; neither is reset in
     * this class.
     */
    public boolean routeLoaded;
    private FrameLayout offlineSelectionBox;
    /**
     * Latest progress report from the offline region observer, used by onStatusChanged to compute
     * the percentage.
     */
    private OfflineRegionStatus regionStatus;
    /**
     * Region being downloaded; set in the createOfflineRegion callback and needed by
     * pauseOfflineDownload and resumeOfflineDownload, which do nothing while it is null.
     */
    private OfflineRegion offlineRegion;
    private MapEditText regionNameEdit;
    /**
     * Obtained lazily in startOfflineDownload; resetOfflineState nulls it so the next download
     * fetches it again.
     */
    private OfflineManager offlineManager;
    private Dialog offlineDialog;
    /**
     * Set during the asynchronous region listing when a stored region already uses the typed name;
     * checked before downloading.
     */
    private boolean regionNameExists;
    private ImageView weatherIcon;
    private ImageView mapPickerIcon;
    private ImageView noInternetImage;
    private ImageView copyrightImage;
    private RelativeLayout weatherView;
    private RelativeLayout optionsLayout;
    private MapFabMenu fabMenu;
    private MapFab weatherFab;
    private MapFab metroFab;
    private MapFab brtFab;
    private MapFab trafficFab;
    private MapFab oddEvenFab;
    private MutativeFab offlineFab;
    private SlidingUpPanelLayout slidingPanel;
    private FragmentDialogRoutingFromTo routeFragment;
    private LinearLayout bottomSheetOptions;
    private ProgressBar progressBar;
    public boolean routeFailed;
    /**
     * Duration of the first returned route, in seconds as given by the directions response; shown
     * in whole minutes.
     */
    public float routeDuration;
    /**
     * Zone flags recomputed by fetchRoute for every request: whether the origin (start) or
     * destination (end) lies in the odd-even or traffic zone. isTrafficBlocked and
     * isOddEvenBlocked read them.
     */
    private boolean startOddEven;
    private boolean startTraffic;
    private boolean endOddEven;
    private boolean endTraffic;
    /**
     * Trimmed name typed in the offline dialog, written into the region metadata.
     */
    private String offlineRegionName;
    /**
     * Result of the last listOfflineRegions call, scanned for a duplicate name.
     */
    private OfflineRegion[] offlineRegions;
    private MapboxMap mapboxMap;
    /**
     * Passed to mapHelper when the metro or BRT layer is shown, then cleared; the current-location
     * button and user camera gestures set it back to true.
     */
    private boolean firstLayerLoad = true;
    /**
     * In ROUTE_SEARCH mode true means the next route request first shows the route mode dialog.
     * requestRouteDelayed and recalculateRoute clear it; full route teardown in onBackPressed sets
     * it again.
     */
    private boolean routeSearchFirst = true;
    /**
     * Double back press to exit: the first press sets it and shows a hint, clearExitPending clears
     * it two seconds later.
     */
    private boolean exitPending = false;
    /**
     * Limits the no-internet message to the first failed check of this activity instance.
     */
    private boolean noInternetShown = false;
    /**
     * Stops the mid-zoom weather list from being requested again while one is pending; cleared
     * when the list arrives and its markers are added.
     */
    private boolean weatherQueued = false;
    /**
     * When true the next location fix centres the map once and then clears it; geo intents clear
     * it so the shared place stays in view.
     */
    private boolean followLocation = true;
    /**
     * True from resumeOfflineDownload until completion or pause; while true the offline fab acts
     * as a cancel button and the drawer blocks the offline list.
     */
    private boolean offlineDownloading = false;
    /**
     * Search text and response kept here and exposed by the public getters and setters; the tour
     * entry, search cancel and resetSearch set both to null.
     */
    private String searchQuery = null;
    /**
     * Route labels shown in the top sheet and the bottom sheet; onBackPressed sets both to null
     * when a route search is torn down.
     */
    private String originLabel = null;
    private String destinationLabel = null;
    /**
     * Counts resetAddressFields calls while the bottom sheet guide is on; past 1 the guide is
     * turned off.
     */
    private int routeSearchFirstCount = 0;

    /**
     * Fine then coarse location; the map permission branch checks grant results by index 0 and 1
     * in this order.
     */
    private String[] locationPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Saved state from onCreate, handed to mapView.onCreate so the map can restore itself.
     */
    private Bundle savedState = null;
    private HomePresenter presenter = null;
    private BottomSheetBehavior bottomSheet = null;

    /*
     * containing the marker of last fired reverse geocode call
     */
    private MaptexLatLng selectedLatLng = null;
    /**
     * Last search response, set and read through the accessors below.
     */
    private MaptexSearchResponse searchResponse = null;

    /**
     * Stored preferences singleton: login data, email, last location and the bottom sheet guide
     * flag.
     */
    private AppPreferences userSession = null;

    /**
     * Public map helper; null until onMapReady, and most map actions are guarded on it.
     */
    public MapboxHelper mapHelper = null;
    private PermissionHelper permissionHelper = null;
    private DialogFactory dialogHelper = null;
    private ProgressHelper progressHelper = null;

    private MapTextView subAddressText = null;
    private MapTextView addressText = null;
    private MapTextView latLngText = null;
    private MapTextView routeTimeText = null;
    private MapTextView weatherTemperatureText = null;
    private MapTextView weatherTitleText = null;
    private MapTextView profileNameText = null;

    private MapSwitch oddEvenSwitch = null;
    private MapSwitch trafficSwitch = null;

    private FloatingActionButton currentLocationFab = null;
    private FloatingActionButton routeFab = null;

    private MapView mapView = null;
    private Dialog routeModeDialog = null;
    private SearchBox searchBox = null;
    private DrawerLayout drawerLayout = null;
    private NavigationView navigationView = null;
    private CircularImageView profileImage = null;

    @Override
    protected void onCreate(
            Bundle savedInstanceState
    ) {
        // The layout must be set before initViews looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The screen is kept on for as long as this window is shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        // Created before initViews because later callbacks, including onResume and onMapReady, ask
        // it about location permissions.
        permissionHelper = new PermissionHelper(this);

        this.savedState = savedInstanceState;
        userSession = AppPreferences.getInstance(this);
        geoHelper = new GeoDataLoader();

        // initViews must run before initMapView: it creates the presenter, helpers and fab views
        // that onMapReady and the location callbacks use once the map arrives.
        initViews();
        // Asks Firebase for the instance id; the returned task is not observed here.
        FirebaseInstanceId.getInstance().getInstanceId();
        // Starts the asynchronous map load; onMapReady is called back on this activity.
        initMapView();

        // Checks for a newer app version; onUpdateAvailable receives the answer.
        UpdateChecker.builder(this)
                .setListener(this)
                .build()
                .check();
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onStart(
    ) {
        super.onStart();

        // The MapView needs each lifecycle call forwarded to keep its renderer in step.
        mapView.onStart();
        // The engine exists only after enableLocationUpdates ran, so on a first start without
        // permission nothing is restarted here.
        if (locationEngine != null) {
            locationEngine.addLocationEngineListener(this);
            // A disconnected engine is activated first; both branches end by requesting updates,
            // which onStop removed.
            if (!locationEngine.isConnected()) {
                locationEngine.activate();
                locationEngine.requestLocationUpdates();
            } else {
                locationEngine.requestLocationUpdates();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(
            MenuItem item
    ) {
        // Closes the layer menu without animation before leaving or opening another screen.
        fabMenu.close(false);
        switch (
                item.getItemId()
        ) {
            case R.id.drawer_menu_about:
                startActivity(new Intent(
                        MainActivity.this,
                        AboutActivity.class
                ));
                break;
            case R.id.drawer_menu_bookmarks_item:
                // Clears route, markers and mode back to POINTING before opening the list, so a
                // place returned in onActivityResult lands on a clean map.
                clearRouteState();

                // Logged-out users are sent to the login screen with REQ_LOGIN instead; the
                // REQ_LOGIN result only refreshes the profile and menu and does not reopen the
                // list.
                if (presenter.isLoggedIn()) {
                    Answers.getInstance().logCustom(new CustomEvent("ListBookmark"));
                    startActivityForResult(new Intent(MainActivity.this,
                                    ListBookmarkActivity.class),
                            REQ_BOOKMARKS);
                } else {
                    showMessage(getString(R.string.please_login_to_view), MessageType.INFO);
                    startActivityForResult(new Intent(MainActivity.this,
                            AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }


                break;
            case R.id.drawer_menu_tag_item:
                clearRouteState();

                if (presenter.isLoggedIn()) {
                    Answers.getInstance().logCustom(new CustomEvent("ListTag"));
                    startActivityForResult(new Intent(MainActivity.this,
                            TagsActivity.class), REQ_TAGS);
                } else {
                    showMessage(getString(R.string.please_login_to_view), MessageType.INFO);
                    startActivityForResult(new Intent(MainActivity.this,
                            AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }

                break;
            case R.id.drawer_menu_ticket_item:
                clearRouteState();

                if (presenter.isLoggedIn()) {
                    Answers.getInstance().logCustom(new CustomEvent("ListTicket"));
                    startActivityForResult(new Intent(MainActivity.this,
                            ListTicketActivity.class), REQ_TICKETS);
                } else {
                    showMessage(getString(R.string.please_login_to_view), MessageType.INFO);
                    startActivityForResult(new Intent(MainActivity.this,
                            AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }

                break;
            case R.id.drawer_menu_offline:
                // The offline list is blocked while a download runs; the break still reaches the
                // drawer close at the end of the method.
                if (offlineDownloading) {
                    showMessage(getString(R.string.please_wait_till_offline_map_download_finish), MessageType.INFO);
                    break;
                }
                // Forgets the previous manager, status and region so the next download starts from
                // fresh references.
                resetOfflineState();
                Answers.getInstance().logCustom(new CustomEvent("OfflineMap"));
                startActivityForResult(new Intent(MainActivity.this, ListOfflineActivity.class), REQ_OFFLINE);
                break;
            case R.id.drawer_menu_log_out:
                // The presenter performs the logout and reports back through onLogoutSuccess.
                presenter.logout();
                break;
            case R.id.drawer_menu_feedback:
                Answers.getInstance().logCustom(new CustomEvent("FeedBack")
                        .putCustomAttribute("Type", "kayako"));
                // Logs the feedback event, then opens the support messenger or first loads the
                // profile.
                openFeedback();
                break;
            case R.id.drawer_menu_tour:
                // Clears stored search state and opens SearchFragment with newInstance(true,
                // true), while the search bar uses newInstance(false, false).
                setSearchQuery(null);
                setSearchResponse(null);
                searchFragment = SearchFragment.newInstance(true, true);
                addFragmentWithAnimation(R.id.relativeParent,
                        searchFragment, R.animator.fade_in, R.animator.fade_out);
                break;
            case R.id.drawer_menu_share_location:
                // The shared user location can be a real fix, the stored last location or
                // Constants.DEFAULT_LOCATION, depending on what enableLocationUpdates found; only
                // null stops the share.
                if (AppController.userLocation != null){
                    Answers.getInstance().logCustom(new CustomEvent("MyLocation")
                            .putCustomAttribute("Position",
                                    AppController.userLocation.latitude + "," + AppController.userLocation.longitude));
                    shareCurrentLocation(AppController.userLocation);
                } else {
                    showMessage(getResources().getString(R.string.error_failed_location),MessageType.ERROR);
                }
                break;
            default:
                break;
        }
        // Every handled or unhandled item closes the drawer.
        drawerLayout.closeDrawer(Gravity.END);
        // Returning true marks the item as handled.
        return true;
    }

    /**
     * Drops references only; a running download is not stopped here, so callers that need to stop
     * it call pauseOfflineDownload first, which itself needs offlineRegion.
     */
    private void resetOfflineState() {
        offlineManager = null;
        regionStatus = null;
        offlineRegion = null;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // The base class sees the result first, then the request code chooses the branch.
        super.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
        );
        switch (
                requestCode
        ) {
            case REQ_MAP_LOCATION_PERMISSION:
                // Both permissions must be granted, which needs at least two results. Otherwise
                // the map falls back to the stored last location, then to
                // Constants.DEFAULT_LOCATION, and zooms to 17 there.
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    // enableLocationLayer passes locationEngine into the plugin, so it must come
                    // after enableLocationUpdates creates the engine.
                    enableLocationUpdates();
                    enableLocationLayer();

                } else {
                    if (
                            mapHelper != null &&
                                    userSession.getLastLocation() != null
                    ) {
                        mapHelper.animateCameraWithZoom(
                                LatLngConverter.toMapboxLatLng(userSession.getLastLocation()),
                                17.0f
                        );
                        // The shared user location is set even without permission so routing still
                        // has an origin.
                        AppController.userLocation = userSession.getLastLocation();

                    } else if (mapHelper != null) {
                        mapHelper.animateCameraWithZoom(
                                LatLngConverter.toMapboxLatLng(Constants.DEFAULT_LOCATION),
                                17.0f
                        );
                        AppController.userLocation = Constants.DEFAULT_LOCATION;
                    }
                }
                break;
            case REQ_LOCATION_PERMISSION:
                // Branch after the current-location button asked: an existing engine focuses its
                // last fix at zoom 15 and makes sure updates run; with no engine yet, engine and
                // layer are built as in onMapReady.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (locationEngine != null) {

                        if(mapHelper != null && locationEngine.getLastLocation() != null){
                            mapHelper.setMapFocusWithZoom(
                                    new LatLng(
                                            locationEngine.getLastLocation().getLatitude(),
                                            locationEngine.getLastLocation().getLongitude()
                                    ), 15);
                        }

                        if (locationEngine.isConnected()) {
                            locationEngine.requestLocationUpdates();
                        } else {
                            locationEngine.activate();
                            locationEngine.requestLocationUpdates();
                        }
                    } else {
                        enableLocationUpdates();
                        enableLocationLayer();
                    }
                } else {
                    // Denial only warns; the map stays where it is.
                    showMessage(getString(R.string.no_current_location_available),
                            MessageType.WARNING);
                }
                break;

            case REQ_STORAGE_PERMISSION:
                // A denied storage permission shows an error, but the update check runs again
                // either way.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    messageHelper.show(
                            getString(R.string.permission_desc_req_write_storage),
                            MessageType.ERROR,
                            Toast.LENGTH_LONG
                    );
                }
                UpdateChecker.builder(this)
                        .setListener(this)
                        .build()
                        .check();
                break;
            case REQ_ROUTE_PERMISSION:
                // Once granted, the route button click is replayed so the user does not have to
                // tap it again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onClick(routeFab);
                } else {
                    messageHelper.show(
                            getString(R.string.permission_desc_req_location),
                            MessageType.ERROR,
                            Toast.LENGTH_LONG
                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // Each branch reads its own extras; place results use the LATITUDE, LONGITUDE and LABEL
        // keys and default missing coordinates to 0.
        switch (requestCode){

            case REQ_LOGIN:
                // RESULT_OK shows the profile and the log-out item; RESULT_CANCELED and
                // RESULT_NOT_LOGGED_IN hide the log-out item.
                if (resultCode == RESULT_OK) {
                    showMessage(getString(R.string.successful_login), MessageType.SUCCESS);
                    showProfile();
                    navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(true);
                }else if (resultCode == RESULT_CANCELED){
                    showMessage(getString(R.string.login_error_text), MessageType.ERROR);
                    navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
                }else if (resultCode == RESULT_NOT_LOGGED_IN){
                    navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
                }

                break;

            case REQ_LOGOUT:
                if (resultCode == RESULT_OK) {
                    // Resets the drawer header to the signed-out look.
                    profileNameText.setText(getString(R.string.login_profile_text));
                    navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
                    profileImage.setImageDrawable(getResources().getDrawable(R.drawable.dummy_avatar));
                    // The cache entry for the old avatar URL is dropped so a later login does not
                    // show the stale image.
                    Picasso.get().invalidate(presenter.getAvatarUrl());
                    Picasso.get().load("noUrl").into(profileImage);
                }else if (resultCode == RESULT_CANCELED){
                    showMessage(getString(R.string.logout_failed_error), MessageType.ERROR);
                    navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(true);
                }
                break;

            case REQ_TAGS:
                if (resultCode == RESULT_OK) {
                    // A present LONGITUDE extra is taken as proof that a place came back; without
                    // it the tag error is shown.
                    if (data.hasExtra("LONGITUDE")) {
                        Double lat = data.getDoubleExtra("LATITUDE", 0);
                        Double lng = data.getDoubleExtra("LONGITUDE", 0);
                        String name = data.getStringExtra("LABEL");

                        MaptexLatLng latLng = new MaptexLatLng(lat, lng);
                        if(mapHelper != null) {
                            // Marker and zoom-17 focus happen only with the map ready; the
                            // selection and address fields are updated in either case.
                            mapHelper.addMarkerWithTitle(LatLngConverter.toMapboxLatLng(latLng), name);
                            mapHelper.setMapFocusWithZoom(LatLngConverter.toMapboxLatLng(latLng), 17);
                        }

                        // resetAddressFields clears the texts through runOnUiThread, which runs at
                        // once on the UI thread, so the label set just after is not wiped.
                        selectedLatLng = latLng;
                        resetAddressFields();
                        addressText.setText(name);

                    } else {
                        showMessage(getString(R.string.tag_error_text), MessageType.ERROR);
                    }
                }else if (resultCode == RESULT_FAILED_REQUEST){
                    showMessage(getString(R.string.tag_error_text), MessageType.ERROR);
                }
                break;

            case REQ_BOOKMARKS:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("LONGITUDE")) {
                        Double lat = data.getDoubleExtra("LATITUDE", 0);
                        Double lng = data.getDoubleExtra("LONGITUDE", 0);
                        String name = data.getStringExtra("LABEL");

                        MaptexLatLng latLng = new MaptexLatLng(lat, lng);
                        if (mapHelper != null) {
                            mapHelper.addMarkerWithTitle(LatLngConverter.toMapboxLatLng(latLng), name);
                            mapHelper.setMapFocusWithZoom(LatLngConverter.toMapboxLatLng(latLng), 17);
                        }

                        // Four decimals, latitude first, formatted in the device locale: 35.699712
                        // and 51.338097 give "35.6997,51.3381".
                        String textCoordinate = String.format("%.4f",lat) + "," + String.format("%.4f",lng);

                        latLngText.setText(textCoordinate);
                        // A new coordinate object with the same values becomes the selection, so
                        // the route and share buttons act on this bookmark.
                        selectedLatLng = new MaptexLatLng(lat, lng);
                        resetAddressFields();
                        addressText.setText(name);
                    } else {
                        showMessage(getString(R.string.bookmark_error_text), MessageType.ERROR);
                    }
                } else if (resultCode == RESULT_FAILED_REQUEST) {
                    showMessage(getString(R.string.bookmark_error_text), MessageType.ERROR);
                }
                break;

            case REQ_TICKETS:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("LONGITUDE")) {
                        Double lat = data.getDoubleExtra("LATITUDE", 0);
                        Double lng = data.getDoubleExtra("LONGITUDE", 0);
                        String name = data.getStringExtra("LABEL");

                        MaptexLatLng latLng = new MaptexLatLng(lat, lng);
                        if (mapHelper != null) {
                            mapHelper.addMarkerWithTitle(LatLngConverter.toMapboxLatLng(latLng), name);
                            mapHelper.setMapFocusWithZoom(LatLngConverter.toMapboxLatLng(latLng), 17);
                        }

                        String textCoordinate = String.format("%.4f",lat) + "," + String.format("%.4f",lng);

                        latLngText.setText(textCoordinate);
                        selectedLatLng = latLng;
                        resetAddressFields();
                        addressText.setText(name);
                    } else {
                        showMessage(getString(R.string.ticket_error_text), MessageType.ERROR);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    showMessage(getString(R.string.ticket_error_text), MessageType.ERROR);
                }
                break;

            case REQ_PROFILE:
                // Cancelling the profile screen is handled like a sign-out in the drawer header.
                if (resultCode == RESULT_CANCELED) {
                    profileNameText.setText(getString(R.string.login_profile_text));
                    navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
                    profileImage.setImageDrawable(getResources().getDrawable(R.drawable.dummy_avatar));
                    Picasso.get().invalidate(presenter.getAvatarUrl());
                    Picasso.get().load("noUrl").into(profileImage);
                }
                break;

            case REQ_OFFLINE:
                // References are cleared whatever the result, so the list screen's changes cannot
                // leave stale region state here.
                resetOfflineState();
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("NORTH_LATITUDE")) {
                        Double nLat = data.getDoubleExtra("NORTH_LATITUDE", 0);
                        Double nLng = data.getDoubleExtra("NORTH_LONGITUDE", 0);
                        Double sLat = data.getDoubleExtra("SOUTH_LATITUDE", 0);
                        Double sLng = data.getDoubleExtra("SOUTH_LONGITUDE", 0);

                        // The bounds builder orders the two corners itself: corners (36, 52) and
                        // (35, 51) give latitudes 35 to 36 and longitudes 51 to 52.
                        LatLngBounds bounds = new LatLngBounds.Builder()
                                .include(new LatLng(nLat, nLng))
                                .include(new LatLng(sLat, sLng))
                                .build();
                        if(mapHelper != null) {
                            // Animates over 500 ms with no padding so the region fills the map.
                            mapHelper.animateCameraBbox(bounds, 500, new int[]{0, 0, 0, 0});
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(
            Intent intent
    ) {
        // setIntent comes first because handleGeoIntent and handleMapLinkIntent read getIntent()
        // rather than the parameter.
        setIntent(intent);
        // Geo URIs are checked for every intent; the handler does nothing until mapHelper exists.
        this.handleGeoIntent();
        if (intent != null) {
            // A notif extra of "place" opens that point as a long press would; "info" shows a
            // dialog with the title and message extras.
            if (intent.hasExtra("notif")) {
                if (intent.getStringExtra("notif").equalsIgnoreCase("place")) {
                    double lat = intent.getDoubleExtra("lat", 0);
                    double lng = intent.getDoubleExtra("lng", 0);
                    this.handleLongPressPlace(new MaptexLatLng(lat, lng));


                } else if (intent.getStringExtra("notif").equalsIgnoreCase("info")) {

                    showInfoDialog(intent.getStringExtra("title"), intent.getStringExtra("message"));
                }
            } else if (intent.hasExtra("mode")) {
                // The mode extra is read as a HomeMode; POINTING needs lat, lon and a known user
                // location and then routes from the user to that point.
                switch ((HomeMode)
                        intent.getSerializableExtra("mode")
                ) {
                    case POINTING:
                        if (
                                intent.hasExtra("lat") &&
                                        intent.hasExtra("lon") &&
                                        AppController.userLocation != null
                        ) {
                            MaptexLatLng latlng = new MaptexLatLng(
                                    intent.getDoubleExtra("lat", 0),
                                    intent.getDoubleExtra("lon", 0)
                            );
                            // mapController is set before startRouting because startRouting picks
                            // its behaviour from it.
                            AppController.mapController = HomeMode.POINTING;
                            startRouting(
                                    AppController.userLocation,
                                    latlng
                            );
                        }
                        break;
                    // In ROUTE_SEARCH and SEARCH modes, a navigation controller of SEARCH_FROM or
                    // SEARCH_TO makes the intent act like a back press.
                    case ROUTE_SEARCH:
                        switch (AppController.navigationController) {
                            case SEARCH_FROM:
                                onBackPressed();
                                break;
                            case SEARCH_TO:
                                onBackPressed();
                                break;
                            default:
                                break;
                        }
                        break;
                    case SEARCH:
                        switch (AppController.navigationController) {

                            case SEARCH_FROM:
                                onBackPressed();
                                break;
                            case SEARCH_TO:
                                onBackPressed();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

            } else {

                // Without notif or mode extras the intent is tried as a shared map link, again
                // only once the map exists.
                if (mapHelper != null) {
                    handleMapLinkIntent();
                }
            }
        }
        if (mapHelper != null) {
            setIntent(new Intent()); // handled once the map is there: a later resume does not repeat it
        }
        // The base class gets the intent after the handling above.
        super.onNewIntent(
                intent
        );
    }

    @Override
    public void onSaveInstanceState(
            Bundle outState
    ) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state so onCreate can hand it back through savedState.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory(
    ) {
        super.onLowMemory();
        // The map view can free its caches when memory is low.
        mapView.onLowMemory();
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void onBackPressed(
    ) {
        // Keyboard and layer menu are closed on every back press, before any state is undone.
        hideKeyboard();
        fabMenu.close(true);
        // Nothing more happens unless BaseActivity's shouldFinish() returns true. Each press then
        // undoes only the first matching state, in the order tested below.
        if (shouldFinish()) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else if (mapPickerIcon.getVisibility() == View.VISIBLE) {
                mapPickerIcon.setVisibility(View.GONE);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else if (
                    slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED &&
                            slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED
            ) {
                // With the route panel closed, offline selection mode is left first: box hidden,
                // route fab and menu back, POINTING, minimum zoom reset and scrolling restored.
                if (
                        AppController.mapController == HomeMode.OFFLINE_MAP_DOWNLOAD
                ) {
                    offlineSelectionBox.setVisibility(View.GONE);
                    routeFab.show();
                    fabMenu.showMenuButton(false);
                    AppController.mapController = HomeMode.POINTING;
                    resetCamera();
                    enableMapScroll();

                    // The offline fab is morphed back only when no download runs; during a
                    // download it keeps its cancel icon and progress text.
                    if (!offlineDownloading) {
                        offlineFab.morph();
                        offlineFab.setFabTextVisibility(View.GONE);
                        offlineFab.setFabIcon(R.drawable.ic_download_offline);
                    }
                } else if (mapHelper != null && mapHelper.isWeatherMarkersAvailable()){
                    // With weather markers on the map, back turns the weather layer off.
                    hideWeatherLayer();
                } else if (currentRoute != null) {
                    // A drawn route is cleared and the route button gets its planning icon back.
                    routeTimeText.setVisibility(View.GONE);
                    navigationRoute.removeRoute();
                    currentRoute = null;
                    routeFab.setImageResource(R.mipmap.ic_route);
                } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    // A collapsed sheet is hidden together with its place marker.
                    hideBottomSheet();
                    if (mapHelper != null)
                        mapHelper.removeMaptexMarker();

                } else if (mapHelper != null && mapHelper.isMaptexMarkerAvailable()) {
                    mapHelper.removeMaptexMarker();

                } else if (mapHelper != null && mapHelper.isTypeMaptexMarkersAvailable()) {
                    // Markers from a type search are removed and the mode returns to POINTING.
                    mapHelper.removeTypeMaptexMarkers();
                    AppController.mapController = HomeMode.POINTING;

                } else if (bottomSheet.getState() != BottomSheetBehavior.STATE_ANCHOR_POINT && bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    // An enabled search bar means a search result is shown, so back clears the
                    // search and the route rather than exiting.
                    if (searchBox.isEnabled()) {
                        resetSearch();
                        clearRouteState();
                    } else {
                        if (exitPending) {
                            resetOfflineState();
                            // finishAffinity closes every activity in this task; references are
                            // cleared first.
                            finishAffinity();
                        } else {
                            exitPending = true;
                            showMessage(getString(R.string.double_backpress_to_exit),
                                    MessageType.INFO);
                            // A second press within 2000 ms exits: a press at 0 ms shows the hint,
                            // one at 1500 ms finishes, one at 2500 ms shows the hint again.
                            new Handler().postDelayed(
                                    this::clearExitPending,
                                    2000
                            );
                        }
                    }
                } else {
                    // An anchored or expanded sheet steps down to collapsed.
                    collapseBottomSheet();
                }
            } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                // With the route panel open and the sheet hidden, the whole route search is torn
                // down: panel, route, From and To markers, labels and mode. routeSearchFirst
                // returns to true so the next route search asks for the mode again.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                navigationRoute.removeRoute();
                currentRoute = null;
                if(mapHelper  != null) {
                    mapHelper.removeFromRouteMaptexMarker();
                    mapHelper.removeToRouteMaptexMarker();
                }
                routeFragment.showToolbar();
                routeFab.setClickable(true);
                routeFragment.resetLocations();
                destinationLabel = null;
                originLabel = null;
                routeFab.setImageResource(R.mipmap.ic_route);
                optionsLayout.setVisibility(View.VISIBLE);
                bottomSheetOptions.setVisibility(View.VISIBLE);
                AppController.mapController = HomeMode.POINTING;
                routeSearchFirst = true;

            } else if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN &&
                    routeFragment.getToolbarState() == 0
                    ) {
                // When the route fragment reports toolbar state 0 and the sheet is visible, the
                // toolbar returns and the sheet hides, leaving the route in place.
                routeFragment.showToolbar();
                hideBottomSheet();
            } else {
                // Otherwise the same teardown as above runs, and the sheet and route time text are
                // hidden as well.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                navigationRoute.removeRoute();
                currentRoute = null;
                if (mapHelper != null) {
                    mapHelper.removeFromRouteMaptexMarker();
                    mapHelper.removeToRouteMaptexMarker();
                }
                AppController.mapController = HomeMode.POINTING;
                routeFragment.showToolbar();
                routeFab.setClickable(true);
                hideBottomSheet();
                routeFragment.resetLocations();
                routeTimeText.setVisibility(View.GONE);
                routeFab.setImageResource(R.mipmap.ic_route);
                optionsLayout.setVisibility(View.VISIBLE);
                bottomSheetOptions.setVisibility(View.VISIBLE);
                routeSearchFirst = true;
            }
        }
    }

    private void clearExitPending() {
        // Ends the window in which a second back press exits.
        exitPending = false;
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onResume() {
        super.onResume();
        // Reprocesses the current intent on each resume; before the map is ready the map handlers
        // do nothing and the intent is kept for onMapReady.
        this.onNewIntent(this.getIntent());
        hideKeyboard();

        // Location updates restart only with permission and an existing engine.
        if (
                permissionHelper.hasPermissions(locationPermissions) &&
                        locationEngine != null
        ) {
            locationEngine.addLocationEngineListener(this);
            if (!locationEngine.isConnected()) {
                locationEngine.activate();
                locationEngine.requestLocationUpdates();
            }
            else {
                locationEngine.requestLocationUpdates();
            }
        }
        if (drawerLayout != null) {
            // Drawers are closed so the screen returns to the map.
            drawerLayout.closeDrawers();
        }
        // The avatar is loaded only for a non-empty URL.
        if(presenter.getAvatarUrl().length() >0) {
            Picasso.get().load(presenter.getAvatarUrl()).into(profileImage);
        }

        // The header and log-out item are refreshed on each resume because login state can change
        // in other screens.
        if (presenter.isLoggedIn()) {
            profileNameText.setText(presenter.getEmail());
            navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(true);
        }else{
            profileNameText.setText(R.string.login_profile_text);
            navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
        }

        // The map view must resume before it draws again.
        mapView.onResume();
        // Both receivers are registered here and unregistered in onPause, so they only run while
        // the screen is in the foreground.
        IntentFilter exFilter = new IntentFilter();
        // Plain action strings, matched in expiryReceiver.
        exFilter.addAction("ACTION_INSTALL");
        exFilter.addAction("ACTION_EXPIRE");
        registerReceiver(expiryReceiver, exFilter);
        IntentFilter connFilter = new IntentFilter();
        // Connectivity and Wi-Fi changes update the no-internet image.
        connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(connectivityReceiver, connFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
        mapView.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught and printed.
        try {
            unregisterReceiver(expiryReceiver);
            unregisterReceiver(connectivityReceiver);
        }catch (IllegalArgumentException exception){
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
        // Stops the map before the offline download is paused.
        mapView.onStop();
        // An active download is paused when the screen stops, and the offline fab gets its
        // download icon back.
        pauseOfflineDownload();
        offlineFab.setFabIcon(R.drawable.ic_download_offline);
        // Location updates are removed while stopped; onStart and onResume request them again.
        if(locationEngine!= null){
            locationEngine.removeLocationEngineListener(this);
            locationEngine.removeLocationUpdates();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // The map view releases its resources.
        mapView.onDestroy();
        // Only a created region needs pausing here.
        if (offlineRegion != null) {
            pauseOfflineDownload();
            offlineFab.setFabIcon(R.drawable.ic_download_offline);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onClick(
            View v
    ) {
        switch (
                v.getId()
        ) {
            // Each layer fab toggles on its checked state: a checked fab hides its layer, an
            // unchecked one logs an Answers event and shows it.
            case R.id.fab_menu_item_weather:
                if (weatherFab.isChecked()) {
                    hideWeatherLayer();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Layers")
                            .putCustomAttribute("Type", "weather"));
                    showWeatherLayer();
                }
                break;

            case R.id.fab_menu_item_even_odd:
                if (oddEvenFab.isChecked()) {
                    hideOddEvenLayer();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Layers")
                            .putCustomAttribute("Type", "odd even"));
                    showOddEvenLayer();
                }
                break;

            case R.id.fab_menu_item_traffic:
                if (trafficFab.isChecked()) {
                    hideTrafficLayer();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Layers")
                            .putCustomAttribute("Type", "traffic"));
                    showTrafficLayer();
                }
                break;
            case R.id.fab_menu_item_metro:
                if (metroFab.isChecked()) {
                    hideMetroLayer();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Layers")
                            .putCustomAttribute("Type", "metro"));
                    showMetroLayer();
                }
                break;
            case R.id.fab_menu_item_brt:
                if (brtFab.isChecked()) {
                    hideBrtLayer();
                } else {
                    Answers.getInstance().logCustom(new CustomEvent("Layers")
                            .putCustomAttribute("Type", "brt"));
                    showBrtLayer();
                }
                break;

            case R.id.bottom_sheet_share_locatiion_relativeLayout:
                // Sharing needs a selected place; without one the tap does nothing.
                if(selectedLatLng != null){
                    Answers.getInstance().logCustom(new CustomEvent("ShareLocation")
                            .putCustomAttribute("Position",
                                    (selectedLatLng.latitude + "," + selectedLatLng.longitude)));
                    shareLocation(selectedLatLng);
                }
                break;
            case R.id.bottom_sheet_current_location_fab:
                // Re-enables follow mode so the next fix recentres the map, and marks the next
                // metro or BRT layer as a first load.
                followLocation = true;
                firstLayerLoad = true;
                fabMenu.close(true);
                //Check GPS status
                if (isGpsEnabled()) {
                    // Continues only when requestPermissions returns true; otherwise the
                    // REQ_LOCATION_PERMISSION branch of onRequestPermissionsResult repeats these
                    // steps after the user answers.
                    if (permissionHelper.requestPermissions(
                            locationPermissions,
                            REQ_LOCATION_PERMISSION
                    )) {
                        if (locationEngine != null) {

                            if(locationEngine.getLastLocation() != null && mapHelper != null){
                                mapHelper.setMapFocusWithZoom(
                                        new LatLng(
                                                locationEngine.getLastLocation().getLatitude(),
                                                locationEngine.getLastLocation().getLongitude()
                                        ), 15);
                            }

                            if (locationEngine.isConnected()) {
                                locationEngine.requestLocationUpdates();
                            } else {
                                locationEngine.activate();
                                locationEngine.requestLocationUpdates();
                            }
                        } else {
                            enableLocationUpdates();
                            enableLocationLayer();
                        }
                    }
                } else {
                    // With GPS off, the GPS dialog is shown instead.
                    warnIfGpsOff();
                }
                break;
            case R.id.header_bottom_sheet:
                // Tapping the header toggles between anchored and collapsed.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_ANCHOR_POINT) {
                    collapseBottomSheet();
                } else {
                    expandBottomSheet();
                }
                break;
            case R.id.bottom_sheet_copy_lat_lang_button:
                showMessage(getString(R.string.copied_selcted_location), MessageType.INFO);
                // The clipboard gets longitude first, then latitude, as plain doubles: latitude
                // 35.7 and longitude 51.4 give "51.4,35.7".
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("label", selectedLatLng.longitude + "," + selectedLatLng.latitude);
                if (clipboardManager != null)
                    clipboardManager.setPrimaryClip(clipData);
                break;
            case R.id.bottom_sheet_bookmark_relativeLayuot:
                // Bookmarks need login; a logged-in user with no selection gets no feedback.
                if (presenter.isLoggedIn()) {
                    if (selectedLatLng != null) {
                        Intent intent = new Intent(MainActivity.this, CreateBookMarkActivity.class);
                        intent.putExtra("LATITUDE", selectedLatLng.latitude);
                        intent.putExtra("LONGITUDE", selectedLatLng.longitude);
                        startActivity(intent);
                    }
                } else {
                    showMessage(getString(R.string.please_login_to_view), MessageType.INFO);
                    startActivityForResult(new Intent(MainActivity.this, AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }
                break;
            case R.id.bottom_sheet_tag_relativeLayout:
                if (presenter.isLoggedIn()) {
                    if (selectedLatLng != null) {
                        // The same ModifyTagActivity serves tags and new places; the type extra
                        // "tag" or "addPlace" tells them apart.
                        Intent intent = new Intent(MainActivity.this, ModifyTagActivity.class);
                        intent.putExtra("LATITUDE", selectedLatLng.latitude);
                        intent.putExtra("LONGITUDE", selectedLatLng.longitude);
                        intent.putExtra("type", "tag");
                        startActivity(intent);
                    } else {
                        showMessage(getString(R.string.error_select_location), MessageType.INFO);
                    }
                } else {
                    startActivityForResult(new Intent(MainActivity.this, AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }
                break;
            case R.id.bottom_sheet_create_ticket_button:
                // Tickets need login and a selection, like tags.
                if (presenter.isLoggedIn()) {
                    if (selectedLatLng != null) {
                        Intent intent = new Intent(MainActivity.this, CreateTicketActivity.class);
                        intent.putExtra("LATITUDE", selectedLatLng.latitude);
                        intent.putExtra("LONGITUDE", selectedLatLng.longitude);
                        startActivity(intent);
                    } else {
                        showMessage(getString(R.string.login_error_bookmark_text), MessageType.INFO);
                    }
                } else {
                    showMessage(getString(R.string.please_login_to_view), MessageType.INFO);
                    startActivityForResult(new Intent(MainActivity.this, AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }
                break;
            case R.id.bottom_sheet_add_place_button:
                if (presenter.isLoggedIn()) {
                    if (selectedLatLng != null) {
                        Intent intent = new Intent(MainActivity.this, ModifyTagActivity.class);
                        intent.putExtra("LATITUDE", selectedLatLng.latitude);
                        intent.putExtra("LONGITUDE", selectedLatLng.longitude);
                        intent.putExtra("type", "addPlace");
                        startActivity(intent);
                    } else {
                        showMessage(getString(R.string.error_select_location), MessageType.INFO);
                    }
                } else {
                    showMessage(getString(R.string.please_login_to_view), MessageType.INFO);
                    startActivityForResult(new Intent(MainActivity.this, AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }
                break;
            case R.id.bottom_sheet_route_fab:
                fabMenu.close(true);
                // The route button has three roles. With a partly open sheet, no route and a
                // selected place, it plans a route from the user to the place.
                if ((bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED
                        || bottomSheet.getState() == BottomSheetBehavior.STATE_ANCHOR_POINT)
                        && currentRoute == null && selectedLatLng != null) {
                    if (permissionHelper.requestPermissions(
                        locationPermissions,
                        REQ_ROUTE_PERMISSION
                    )) {
                        // In POINTING mode startRouting replaces the origin with the user location
                        // anyway.
                        startRouting(AppController.userLocation, selectedLatLng);
                    }
                } else if (currentRoute != null) {
                    if (permissionHelper.requestPermissions(
                            locationPermissions,
                            REQ_ROUTE_PERMISSION
                    )) {
                        // POINTING navigation needs both the user location and the selection; the
                        // current route is handed to NavigationLauncher.
                        if (AppController.mapController == HomeMode.POINTING) {
                            if (AppController.userLocation != null && selectedLatLng != null){
                                Answers.getInstance().logCustom(new CustomEvent("Navigate")
                                        .putCustomAttribute("Start Position",
                                                (AppController.userLocation.latitude + "," + AppController.userLocation.longitude))
                                        .putCustomAttribute("End Position",
                                                (selectedLatLng.latitude + "," + selectedLatLng.longitude)));
                                NavigationLauncherOptions.Builder optionsBuilder =
                                        NavigationLauncherOptions.builder();
                                optionsBuilder.directionsRoute(currentRoute);
                                NavigationLauncher.startNavigation(this, optionsBuilder.build());
                            }
                        } else if (AppController.mapController == HomeMode.ROUTE_SEARCH) {


                            // In route search, navigation starts only when the chosen From point
                            // lies within 40 of the user location by spherical distance: a From
                            // point equal to the user location gives 0 and launches, one 100 away
                            // shows the start-from-current message.
                            if (routeFragment.getFromLocation() != null) {
                                double distance = SphericalUtil.computeDistanceBetween(
                                        LatLngConverter.toMapboxLatLng(routeFragment.getFromLocation()),
                                        LatLngConverter.toMapboxLatLng(AppController.userLocation));

                                if (distance < 40) {
                                    if (AppController.userLocation != null && selectedLatLng != null) {
                                        Answers.getInstance().logCustom(new CustomEvent("Navigate")
                                                .putCustomAttribute("Start Position",
                                                        (AppController.userLocation.latitude + "," + AppController.userLocation.longitude))
                                                .putCustomAttribute("End Position",
                                                        (selectedLatLng.latitude + "," + selectedLatLng.longitude)));
                                    }
                                    NavigationLauncherOptions.Builder optionsBuilder =
                                            NavigationLauncherOptions.builder();
                                    optionsBuilder.directionsRoute(currentRoute);
                                    NavigationLauncher.startNavigation(this, optionsBuilder.build());
                                } else {
                                    showMessage(getString(R.string.route_should_start_from_current), MessageType.INFO);
                                }
                            } else {
                                showMessage(getString(R.string.route_start_point_not_initiated), MessageType.INFO);
                            }
                        }
                    }
                } else {
                    // Third role: opens the route panel anchored, switches to ROUTE_SEARCH,
                    // prefills From with the user location when permitted and known, and hides the
                    // search bar and options.
                    routeFab.setVisibility(View.GONE);
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    AppController.mapController = HomeMode.ROUTE_SEARCH;


                    if (permissionHelper.hasPermissions(locationPermissions) &&
                            AppController.userLocation != null) {
                        if (mapHelper != null)
                            mapHelper.addRouteFromMaptexMarker(LatLngConverter.toMapboxLatLng(AppController.userLocation));
                        routeFragment.setFromLocation(AppController.userLocation);
                    }
                    routeFragment.showToolbar();
                    searchBox.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.INVISIBLE);
                    bottomSheetOptions.setVisibility(View.INVISIBLE);

                }
                break;
            case R.id.offlineMapDialogDownloadButton:
                // Download needs a loaded map and a non-empty region name; an empty name shows an
                // error on the field instead.
                if (mapboxMap != null) {
                    if (regionNameEdit != null) {
                        if (!regionNameEdit.getText().toString().isEmpty())
                            startOfflineDownload();
                        else {
                            regionNameEdit.setError(getString(R.string.free_offline_map_name));
                        }
                    }
                } else {
                    showMessage(getString(R.string.wait_till_map_load_completed), MessageType.INFO);
                }
                break;
            case R.id.offline_map_fab:
                // First tap, with the text hidden, enters selection mode; the second tap opens the
                // name dialog. During a download the same fab cancels it.
                if (!offlineDownloading) {
                    if (offlineFab.getFabTextVisibility() == View.GONE) {
                        offlineFab.morph();
                        offlineFab.setFabTextVisibility(View.VISIBLE);
                        offlineSelectionBox.setVisibility(View.VISIBLE);
                        AppController.mapController = HomeMode.OFFLINE_MAP_DOWNLOAD;
                        if (mapboxMap != null) {
                            // The minimum zoom of 10 matches the lowest zoom of the tile pyramid
                            // built in downloadOfflineRegion; a camera below 10 is animated there
                            // over 500 ms.
                            mapboxMap.setMinZoomPreference(10D);
                            if (mapboxMap.getCameraPosition().zoom < 10)
                                mapboxMap.animateCamera(
                                        CameraUpdateFactory.zoomTo(10D),
                                        500
                                );
                        }
                        fabMenu.hideMenuButton(false);
                        routeFab.hide();
                        // North-up matters because downloadOfflineRegion projects only two screen
                        // corners of the box, and they span the box only on an unrotated map.
                        resetMapBearing();
                        // Scrolling stays off while the selection box is shown; it returns on
                        // leaving selection or after download.
                        disableMapScroll();
                    } else {
                        // A new dialog is created for every tap; its edit field and download
                        // button are wired to this activity.
                        offlineDialog = dialogHelper.createOfflineMapDialog();
                        regionNameEdit = offlineDialog.findViewById(R.id.dialogEditText);
                        // The watcher clears the name error as soon as the user types.
                        regionNameEdit.addTextChangedListener(regionNameWatcher);
                        MapButton downloadOfflineMapButton = offlineDialog.findViewById(R.id.offlineMapDialogDownloadButton);
                        downloadOfflineMapButton.setOnClickListener(this);
                        offlineDialog.show();
                    }
                } else {
                    // Cancel order matters: pauseOfflineDownload needs offlineRegion, which
                    // resetOfflineState sets to null afterwards.
                    resetCamera();
                    hideOfflineSelection();
                    resetOfflineFab();
                    pauseOfflineDownload();
                    enableMapScroll();
                    resetOfflineState();
                }
                break;
            case R.id.choose_location_from_map_imageview:
                // Confirms the map picker: the map centre becomes the From or To point, its marker
                // is placed and it is reverse geocoded so showPointInfo can set the label.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                mapPickerIcon.setVisibility(View.GONE);
                switch (
                        AppController.navigationController
                ) {
                    case SEARCH_FROM:
                        mapPickerIcon.setVisibility(View.GONE);
                        searchBox.setVisibility(View.VISIBLE);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        if (mapHelper != null) {
                            // setFromLocation also starts routing when a To point already exists.
                            setFromLocation(LatLngConverter.toMaptexLatLng(mapHelper.getCenterPosition()));
                            presenter.reverseGeocodeForSelection(
                                    LatLngConverter.toMaptexLatLng(
                                            mapHelper.getCenterPosition()
                                    )
                            );
                            mapHelper.addRouteFromMaptexMarker(mapHelper.getCenterPosition());
                        }

                        // Every inner branch returns, so the outer switch never falls into the
                        // profile case.
                        return;
                    case SEARCH_TO:
                        mapPickerIcon.setVisibility(View.GONE);
                        searchBox.setVisibility(View.VISIBLE);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                        if (mapHelper != null) {
                            // setToLocation routes as soon as a From point exists.
                            setToLocation(LatLngConverter.toMaptexLatLng(mapHelper.getCenterPosition()));
                            presenter.reverseGeocodeForSelection(
                                    LatLngConverter.toMaptexLatLng(
                                            mapHelper.getCenterPosition()
                                    )
                            );
                            mapHelper.addRouteToMaptexMarker(mapHelper.getCenterPosition());
                        }
                        return;
                    default:
                        return;
                }
            case R.id.drawer_profile_layout:
                // The drawer closes before any screen opens.
                drawerLayout.closeDrawer(Gravity.END);
                if ( presenter.isLoggedIn() ) {
                    // Logged-in users open the profile screen only when no Google id is stored;
                    // others are sent to login.
                    if (userSession.getGoogleId().isEmpty()){
                        startActivityForResult(new Intent(MainActivity.this, ProfileActivity.class), REQ_PROFILE);
                        overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                    }

                } else {
                    startActivityForResult(
                        new Intent(MainActivity.this, AuthenticationActivity.class), REQ_LOGIN);
                    overridePendingTransition(R.anim.anim_bottom_up, R.anim.slide_in_bottom);
                }
                break;
            default:
                break;
        }
    }

    // the map has moved onto a place: the bottom sheet takes the given state
    public void onMapFocusChanged(int sheetState) {
        bottomSheet.setState(sheetState);
    }

    public void requestReverseGeocode(MaptexLatLng latLng) {
        // The result arrives in showReverseResult, which hides the progress shown here.
        presenter.reverseGeocode(latLng);
        showProgress();
    }

    @Override
    public void showWeatherItem(MaptexWeatherItem item) {
        // A single weather item is shown for zoom 11 and above.
        hideProgress();
        // The reply can arrive after weather was turned off; then only the in-progress flag is
        // cleared.
        if (weatherFab.isChecked()) {
            if (mapHelper != null && mapboxMap != null && mapHelper.isWeatherMarkersAvailable()) {
                // Any list markers from a lower zoom are replaced by the card, and this class is
                // again the info window adapter.
                mapHelper.removeWeatherMarkers();
                mapboxMap.setInfoWindowAdapter(this);
            }
            weatherView.setVisibility(View.VISIBLE);
            // The temperature is truncated, so 23.8 shows as "23°"; the title comes from the
            // weather id and the icon from its icon code.
            weatherTemperatureText.setText(item.getMainTemp().intValue() + "\u00b0");
            weatherTitleText.setText(WeatherHelper.getPersianWeatherTitle(item.getWeatherId().intValue()));
            Picasso.get().load("http://openweathermap.org/img/w/" + item.getWeatherIcon() + ".png").fit().into(weatherIcon);
        }
        // Clearing the flag lets updateWeatherLayer send the next request.
        if (mapHelper != null) mapHelper.isWeatherInProgress = false;
    }

    @Override
    public void showWeatherList(List<MaptexWeatherItem> items) {
        hideProgress();
        // List markers are added only when none are on the map; a null info window adapter gives
        // the map's default windows while they are shown.
        if (mapHelper != null && mapboxMap != null && !mapHelper.isWeatherMarkersAvailable()) {
            weatherView.setVisibility(View.INVISIBLE);
            mapHelper.addWeatherMarkers(items);
            mapboxMap.setInfoWindowAdapter(null);
            weatherQueued = false;
        }
        if (mapHelper != null) mapHelper.isWeatherInProgress = false;
    }

    /*
     * In pointing mode the origin is always the user location
     */
    public void startRouting(MaptexLatLng origin, MaptexLatLng dest) {
        // SEARCH mode also replaces the origin with the user location, and other modes keep the
        // given origin; only POINTING drops a marker at the destination.
        switch (AppController.mapController) {
            case POINTING:
                if (mapHelper != null) {
                    mapHelper.addMaptexMarker(LatLngConverter.toMapboxLatLng(dest));
                }
                origin = AppController.userLocation;
                break;
            case SEARCH:
                origin = AppController.userLocation;
                break;
            default:
                break;
        }
        // requestRoute handles a null origin by explaining why the location is unknown.
        requestRoute(origin, dest);
    }

    @Override
    public void onStatusChanged(
            OfflineRegionStatus status
    ) {
        // Keeps the status for later reads.
        this.regionStatus = status;

        double percentage;
        // Completed times 100 over required: 250 of 1000 gives 25.0 and "%25". A required count of
        // 0 with 0 completed divides 0.0 by 0.0, giving NaN, which the int cast turns into 0.
        if (this.regionStatus.getRequiredResourceCount() >= 0L) {
            percentage = this.regionStatus.getCompletedResourceCount() * 100.0 /
                    (double) this.regionStatus.getRequiredResourceCount();
        } else {
            percentage = 0.0;
        }
        int percent = (int) percentage;
        // The percent sign is written before the number.
        offlineFab.setFabText("%" + percent);
        // The download counts as finished when the status says complete or the percentage reaches
        // 100.
        if (!this.regionStatus.isComplete() && percent < 100) {
            if (this.regionStatus.isRequiredResourceCountPrecise()) {
                // Progress is only logged when the required count is precise.
                Timber.d("" + percentage);
            }
        } else {
            Timber.d("Region downloaded successfully.");
            showMessage(
                    getString(
                            R.string.download_offline_complete
                    ),
                    MessageType.SUCCESS
            );
            // On completion, selection mode, fab, minimum zoom and the downloading flag are all
            // reset.
            hideOfflineSelection();
            resetOfflineFab();
            resetCamera();
            offlineDownloading = false;
        }
    }


    @Override
    public void onError(
            OfflineRegionError error
    ) {
        Timber.e(error.getReason() + error.getMessage());
        // The reason string picks the reaction. A connection error keeps the download and shows a
        // waiting text; the other listed reasons show a message and leave selection mode; an
        // unlisted reason changes nothing.
        switch (error.getReason()) {
            case "REASON_SUCCESS":
                showMessage(
                        getString(
                                R.string.offline_download_finished
                        ),
                        MessageType.ERROR
                );
                hideOfflineSelection();
                resetOfflineFab();
                break;
            case "REASON_CONNECTION":
                offlineFab.setFabText(getString(R.string.waiting_for_internet));
                offlineFab.setFabTextVisibility(View.VISIBLE);
                break;
            case "REASON_SERVER":
                showMessage(
                        getString(
                                R.string.offline_some_error_from_server
                        ),
                        MessageType.ERROR
                );
                hideOfflineSelection();
                resetOfflineFab();
                break;
            case "REASON_NOT_FOUND":
                showMessage(
                        getString(
                                R.string.offline_some_tile_not_found
                        ),
                        MessageType.ERROR
                );
                hideOfflineSelection();
                resetOfflineFab();

                break;
            case "REASON_OTHER":
                showMessage(
                        getString(
                                R.string.offline_some_problem_happened
                        ),
                        MessageType.ERROR
                );
                hideOfflineSelection();
                resetOfflineFab();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(
            OfflineRegion offlineRegion
    ) {
        // Callback of createOfflineRegion: the download starts right away, and the observer sends
        // progress to onStatusChanged and onError.
        this.offlineRegion = offlineRegion;
        this.resumeOfflineDownload();
        this.offlineRegion.setObserver(this);
        // The selection box goes away while the fab becomes the cancel button with progress text.
        offlineSelectionBox.setVisibility(View.GONE);
        routeFab.show();
        fabMenu.showMenuButton(false);
        offlineFab.setFabTextVisibility(View.VISIBLE);
        offlineFab.setFabIcon(R.drawable.ic_cancel);
        // The mode stays OFFLINE_MAP_DOWNLOAD during the download.
        AppController.mapController = HomeMode.OFFLINE_MAP_DOWNLOAD;
    }

    @Override
    public void onError(
            String error
    ) {
        // Region creation failed; the fab and selection mode are reset.
        Timber.e(error);
        showMessage(
                getString(
                        R.string.download_offline_failure
                ),
                MessageType.ERROR
        );
        resetOfflineFab();
        hideOfflineSelection();
    }

    private void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.main_drawer);
        navigationView = findViewById(R.id.main_drawer_nav);

        // Adds 56 pixels of top padding to the menu list on versions above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            navigationView.getChildAt(0).setPadding(0, 56, 0, 0);
        }

        // The profile block lives in the first header view.
        View headerLayout = navigationView.getHeaderView(0); // 0-index header

        RelativeLayout mainProfileLayout = headerLayout.findViewById(R.id.drawer_profile_layout);
        profileImage = headerLayout.findViewById(R.id.drawer_profile_image);
        profileNameText = headerLayout.findViewById(R.id.drawer_name_text);
        // Fills the header from the presenter, as onResume does later.
        if(presenter.getAvatarUrl().length() >0) {
            Picasso.get().load(presenter.getAvatarUrl()).into(profileImage);
        }

        if (presenter.isLoggedIn()) {
            profileNameText.setText(presenter.getEmail());
            navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(true);
        }else{
            profileNameText.setText(R.string.login_profile_text);
            navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
        }

        mainProfileLayout.setOnClickListener(this);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();

        // Each menu item shows an action view with R.id.title and R.id.icon; texts and icons are
        // set here, item by item, rather than taken from the menu resource.
        MapTextView bookmarkItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_bookmarks_item)).findViewById(R.id.title);
        bookmarkItem.setText(getString(R.string.drawer_menu_bookmarks_item));
        ImageView bookmarkItemImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_bookmarks_item)).findViewById(R.id.icon);
        bookmarkItemImageView.setImageResource(R.mipmap.ic_drawer_bookmark);

        MapTextView tagItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_tag_item)).findViewById(R.id.title);
        tagItem.setText(getString(R.string.drawer_menu_tags_item));
        ImageView tagItemImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_tag_item)).findViewById(R.id.icon);
        tagItemImageView.setImageResource(R.mipmap.ic_drawer_tag);

        MapTextView ticketItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_ticket_item)).findViewById(R.id.title);
        ticketItem.setText(getString(R.string.drawer_menu_ticket_item));
        ImageView ticketItemImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_ticket_item)).findViewById(R.id.icon);
        ticketItemImageView.setImageResource(R.mipmap.ic_drawer_ticket);

        MapTextView shareLocationItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_share_location)).findViewById(R.id.title);
        shareLocationItem.setText(getString(R.string.share_current_location));
        ImageView shareLocationImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_share_location)).findViewById(R.id.icon);
        shareLocationImageView.setImageResource(R.mipmap.ic_drawer_share_loc);

        MapTextView feedbackItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_feedback)).findViewById(R.id.title);
        feedbackItem.setText(getString(R.string.feedback_title));
        ImageView feedbackImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_feedback)).findViewById(R.id.icon);
        feedbackImageView.setImageResource(R.mipmap.ic_feedback);

        MapTextView offlineItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_offline)).findViewById(R.id.title);
        offlineItem.setText(getString(R.string.offline_title));
        ImageView offlineImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_offline)).findViewById(R.id.icon);
        offlineImageView.setImageResource(R.drawable.ic_map);

        MapTextView tourItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_tour)).findViewById(R.id.title);
        tourItem.setText(getString(R.string.tour_title));
        ImageView tourImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_tour)).findViewById(R.id.icon);
        tourImageView.setImageResource(R.mipmap.ic_tour);

        MapTextView aboutItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_about)).findViewById(R.id.title);
        aboutItem.setText(getString(R.string.about_us_title));
        ImageView aboutImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_about)).findViewById(R.id.icon);
        aboutImageView.setImageResource(R.mipmap.ic_about);

        MapTextView exitItem = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_log_out)).findViewById(R.id.title);
        exitItem.setText(getString(R.string.exit_text));
        ImageView exitItemImageView = MenuItemCompat.getActionView(menu.findItem(R.id.drawer_menu_log_out)).findViewById(R.id.icon);
        exitItemImageView.setImageResource(R.mipmap.ic_exit);
    }

    public void handleLongPressPlace(MaptexLatLng latLng) {

        // Only POINTING mode with the map ready accepts the place; it acts like a long press but
        // keeps the current search.
        if (AppController.mapController == HomeMode.POINTING && mapHelper != null) {
            resetAddressFields();

            // selectedLatLng is set before the reverse geocode because showReverseResult reads it
            // to fill the coordinate text.
            selectedLatLng = latLng;
            requestReverseGeocode(latLng);
            if (mapHelper != null) {
                mapHelper.addMaptexMarkerAnimateToPosition(
                        LatLngConverter.toMapboxLatLng(latLng)
                );
            }
            // A new place drops any old route and restores the planning icon.
            navigationRoute.removeRoute();
            currentRoute = null;
            routeFab.setImageResource(R.mipmap.ic_route);
        }

    }

    private void showInfoDialog(String title, String body) {
        // The dialog factory is created if none exists yet.
        if (dialogHelper == null)
            dialogHelper = new DialogFactory(this);

        dialogHelper.showInfoDialog(this, title, body);
    }

    private void initBottomViews() {
        routeFab = findViewById(R.id.bottom_sheet_route_fab);
        routeFab.setOnClickListener(this);
        currentLocationFab = findViewById(R.id.bottom_sheet_current_location_fab);
        currentLocationFab.setOnClickListener(this);
        offlineFab = findViewById(R.id.offline_map_fab);
        offlineFab.setOnClickListener(this);
        offlineSelectionBox = findViewById(R.id.offlineSelectionBox);

        // From Lollipop on, the current-location fab gets a 12 dp start margin converted to
        // pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) currentLocationFab.getLayoutParams();
            mp.setMargins(new DensityUtils().dpToPx(this, 12f), 0, 0, 0);
            currentLocationFab.setLayoutParams(mp);
        }
        subAddressText = findViewById(R.id.bottom_sheet_sub_address_txt);
        mapPickerIcon = findViewById(R.id.choose_location_from_map_imageview);
        mapPickerIcon.setOnClickListener(this);

        addressText = findViewById(R.id.bottom_sheet_address_txt);
        routeTimeText = findViewById(R.id.bottom_sheet_route_time_txt);
        latLngText = findViewById(R.id.bottom_sheet_lat_lang_txt);
        RelativeLayout bookmarkButton = findViewById(R.id.bottom_sheet_bookmark_relativeLayuot);
        bookmarkButton.setOnClickListener(this);
        RelativeLayout shareLocButton = findViewById(R.id.bottom_sheet_share_locatiion_relativeLayout);
        shareLocButton.setOnClickListener(this);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.bottom_sheet_coordinatorlayout);
        RelativeLayout tagButton = findViewById(R.id.bottom_sheet_tag_relativeLayout);
        tagButton.setOnClickListener(this);
        LinearLayout bottomTicketButton = findViewById(R.id.bottom_sheet_create_ticket_button);
        bottomTicketButton.setOnClickListener(this);
        LinearLayout copyButton = findViewById(R.id.bottom_sheet_copy_lat_lang_button);
        copyButton.setOnClickListener(this);
        LinearLayout head = findViewById(R.id.header_bottom_sheet);
        head.setOnClickListener(this);

        LinearLayout addPlaceButton = findViewById(R.id.bottom_sheet_add_place_button);
        addPlaceButton.setOnClickListener(this);

        // The sheet behaviour is the app's own BottomSheetBehavior, which adds an anchor point
        // state.
        bottomSheet = BottomSheetBehavior.from(coordinatorLayout.findViewById(R.id.bottom_sheet));
        optionsLayout = findViewById(R.id.relative_bottomsheet_options);
        bottomSheetOptions = findViewById(R.id.linear_bottomsheet_options);

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(
                    View sheet,
                    int newState
            ) {
                // Any visible sheet hides the layer menu and offline fab; a hidden sheet brings
                // them back.
                if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    fabMenu.hideMenuButton(false);
                    offlineFab.setVisibility(View.GONE);
                } else {
                    fabMenu.showMenuButton(false);
                    offlineFab.setVisibility(View.VISIBLE);
                }

                // Only the fully expanded sheet hides the route and current-location fabs.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    routeFab.hide();
                    currentLocationFab.hide();
                } else {
                    routeFab.show();
                    currentLocationFab.show();
                }
            }

            @Override
            public void onSlide(
                    View sheet,
                    float slideOffset
            ) {
            }

        });

        // The layer menu and its five fabs are looked up and given this activity as click
        // listener.
        fabMenu = findViewById(R.id.fab_menu_items);
        weatherFab = findViewById(R.id.fab_menu_item_weather);
        metroFab = findViewById(R.id.fab_menu_item_metro);
        brtFab = findViewById(R.id.fab_menu_item_brt);
        trafficFab = findViewById(R.id.fab_menu_item_traffic);
        oddEvenFab = findViewById(R.id.fab_menu_item_even_odd);

        weatherFab.setOnClickListener(this);
        metroFab.setOnClickListener(this);
        brtFab.setOnClickListener(this);
        trafficFab.setOnClickListener(this);
        oddEvenFab.setOnClickListener(this);



        // Icons are set first so setFabIcon can later recolour their vectors.
        weatherFab.setImageResource(R.drawable.vec_weather);
        metroFab.setImageResource(R.drawable.vec_subway);
        brtFab.setImageResource(R.drawable.vec_brt);
        trafficFab.setImageResource(R.drawable.vec_traffic_plan);
        oddEvenFab.setImageResource(R.drawable.vec_odd_even);

        // All layer fabs start unhighlighted, matching their unchecked state.
        setFabHighlight(weatherFab,false);
        setFabHighlight(metroFab,false);
        setFabHighlight(brtFab,false);
        setFabHighlight(trafficFab,false);
        setFabHighlight(oddEvenFab,false);

        weatherView = findViewById(R.id.weatherView);
        weatherTemperatureText = findViewById(R.id.weatherCelsiusNumber);
        weatherTitleText = findViewById(R.id.weatherTitle);
        weatherIcon = findViewById(R.id.weatherStatusImage);

        noInternetImage = findViewById(R.id.noInternetImage);
        copyrightImage = findViewById(R.id.copyrightImage);

        // The sheet starts hidden until a place is chosen.
        hideBottomSheet();
    }

    private void checkInternetConnection() {
        // Shows the message only once and only when no network is available.
        if (!noInternetShown && !NetworkUtils.isNetworkAvailable(this)) {
            noInternetShown = true;
            showMessage(getString(R.string.no_internet_connection), MessageType.ERROR);
        }
    }

    private void openFeedback() {
        // The builder is kept in a field because onProfileUpdated opens it after the profile
        // loads.
        messengerBuilder = Kayako.getInstance()
                .getMessenger()
                .setUrl("https://support.example")
                .setBrandName(R.string.app_name)
                .setTitle(R.string.kayako_title)
                .setDescription("    ")
                .setBackground(new SolidColor(R.color.colorPrimary, true))
                .setForeground(ForegroundFactory.getForeground(ForegroundFactory.ForegroundOption.CONSTELLATION));
        // With no stored email the profile is loaded first; onProfileUpdated then opens the
        // messenger.
        if (userSession.getEmail().isEmpty()) {
            openLogin();
        } else {
            // With an email and a login, the messenger opens at once with the user's email and
            // name.
            if (userSession.isLoggedIn() && !userSession.getEmail().isEmpty()) {
                messengerBuilder.setUserEmail(userSession.getEmail());
                messengerBuilder.setUserName(userSession.getUserName());
                messengerBuilder.open(this);
            }
        }
    }

    private void openLogin() {
        // Only asks the presenter to load the profile.
        presenter.loadProfile();
    }

    private void resetCamera(
    ) {
        // A minimum zoom of 0 undoes the limit of 10 set for offline selection.
        if (mapboxMap != null)

            mapboxMap.setMinZoomPreference(0.0);
    }

    private void startOfflineDownload(
    ) {
        if (offlineManager == null) {
            // The base context is used for the offline manager.
            offlineManager = OfflineManager.getInstance(getBaseContext());
        }
        // Reset before the asynchronous listing, which may set it again.
        regionNameExists = false;
        /*
         * Check existence of region by its name in list of available regions
         */
        offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegionsList) {
                offlineRegions = offlineRegionsList;
                if (offlineRegions.length > 0) {
                    for (OfflineRegion region : offlineRegions) {
                        // Only regions whose metadata JSON has both the name and app keys are
                        // compared; metadata that fails to parse is printed and skipped.
                        if (region.getMetadata() != null && region.getMetadata().length > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(region.getMetadata(), "UTF-8"));
                                if (jsonObject.has("name") && jsonObject.has("app")) {
                                    // Determine if this region name already exists
                                    if (jsonObject.getString("name").equals(regionNameEdit.getText().toString().trim())) {
                                        regionNameExists = true;
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
                // If the name exists, notify user and return
                if (regionNameExists && offlineRegions.length >= 1) {
                    regionNameEdit.setError(getString(R.string.offline_map_name_exists));
                    return;
                }

                // The download starts only from this callback, after the duplicate check.
                downloadOfflineRegion();
            }

            @Override
            public void onError(String error) {
                // A listing failure is only logged and no download starts.
                Timber.d(error);
            }

        });
    }

    private void downloadOfflineRegion() {
        // The name dialog closes before the region is created.
        offlineDialog.dismiss();

        offlineFab.setFabIcon(R.drawable.ic_cancel);
        offlineFab.setFabText(getString(R.string.downloading));
        try {

            // Writes the same name and app keys that startOfflineDownload reads, so a later
            // duplicate check finds this region.
            JSONObject metadata = new JSONObject();
            offlineRegionName = regionNameEdit.getText().toString().trim();
            metadata.put(
                    "app",
                    "Mapir"
            );
            metadata.put(
                    "name",
                    offlineRegionName
            );
            byte[] metadataArray = metadata.toString().getBytes(
                    "UTF-8"
            );
            // Create a bounding box for the offline region

            float offlineViewTop = offlineSelectionBox.getTop() - mapView.getTop();
            // Box edges in map view coordinates, from the box's offset to the map view: a box at
            // top 300, left 100, 800 wide and 600 high over a map at 0,0 gives left 100, right
            // 900, top 300, bottom 900.
            float offlineViewLeft = offlineSelectionBox.getLeft() - mapView.getLeft();
            float offlineViewRight = offlineSelectionBox.getWidth() + offlineViewLeft;
            float offlineViewBottom = offlineSelectionBox.getHeight() + offlineViewTop;
            // The bottom-left corner becomes south-west and the top-right north-east, valid
            // because selection mode reset the bearing to north.
            LatLng offlineSouthWestLatLng = mapboxMap.getProjection().fromScreenLocation(new PointF(offlineViewLeft, offlineViewBottom));
            LatLng offlineNorthEastLatLng = mapboxMap.getProjection().fromScreenLocation(new PointF(offlineViewRight, offlineViewTop));
            // The bounding box takes west, south, east, north in longitude-latitude order, then is
            // turned back into LatLngBounds for the definition.
            BoundingBox boundingBox = BoundingBox.fromLngLats
                    (
                            offlineSouthWestLatLng.getLongitude(),
                            offlineSouthWestLatLng.getLatitude(),
                            offlineNorthEastLatLng.getLongitude(),
                            offlineNorthEastLatLng.getLatitude()
                    );
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(
                            boundingBox.northeast().latitude(),
                            boundingBox.northeast().longitude()
                    ))
                    .include(new LatLng(
                            boundingBox.southwest().latitude(),
                            boundingBox.southwest().longitude()
                    ))
                    .build();
            // Tiles from zoom 10 to 17 of the current style, at the screen density.
            OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                    mapboxMap.getStyleUrl(),
                    bounds,
                    10.0,
                    17.0,
                    getResources().getDisplayMetrics().density
            );
            // Answers come to onCreate(OfflineRegion) or onError(String).
            offlineManager.createOfflineRegion(definition, metadataArray, this);


        } catch (
                Exception exception
        ) {
            exception.printStackTrace();
        }
    }

    private void hideOfflineSelection() {
        // Leaving selection restores scrolling and POINTING; the camera's minimum zoom is reset
        // separately.
        enableMapScroll();
        offlineSelectionBox.setVisibility(View.GONE);
        AppController.mapController = HomeMode.POINTING;
    }

    private void resetOfflineFab() {
        // Returns the fab to its collapsed form with the download icon.
        offlineFab.morph();
        offlineFab.setFabTextVisibility(View.GONE);
        offlineFab.setFabIcon(R.drawable.ic_download_offline);
    }

    private void pauseOfflineDownload(
    ) {
        if (offlineRegion != null) {
            // STATE_INACTIVE pauses the download but keeps the region stored.
            this.offlineRegion.setDownloadState(
                    OfflineRegion.STATE_INACTIVE
            );
            offlineDownloading = false;
        }
    }

    private void resumeOfflineDownload(
    ) {
        if (offlineRegion != null) {
            // Sets the download active and reattaches the observer, so progress updates resume.
            this.offlineRegion.setDownloadState(
                    OfflineRegion.STATE_ACTIVE
            );
            this.offlineRegion.setObserver(this);
            offlineDownloading = true;
        }
    }

    private void resetMapBearing(
    ) {
        // Turns the map back to north over the default easing.
        if (mapboxMap != null)
            mapboxMap.easeCamera(
                    CameraUpdateFactory.bearingTo(0.0)
            );
    }

    private void disableMapScroll(
    ) {
        if ( mapboxMap != null ) mapboxMap.getUiSettings().setScrollGesturesEnabled(
                false
        );
    }

    private void enableMapScroll(
    ) {
        if ( mapboxMap != null ) mapboxMap.getUiSettings().setScrollGesturesEnabled(
                true
        );
    }

    private void initMapView(
    ) {
        mapView = findViewById(
                R.id.mapView
        );
        // The map view must receive onCreate before its style is set and the map is requested.
        mapView.onCreate(
                savedState
        );
        mapView.setStyleUrl(
                getString(
                        R.string.mapir_vector_style_url
                )
        );
        mapView.getMapAsync(
                this
        );
    }

    private void clearRouteState(
    ) {
        // Needs navigationRoute from onMapReady. Clears the route, the place marker and type
        // markers, and returns to POINTING.
        navigationRoute.removeRoute();
        currentRoute = null;
        if (mapHelper != null) {
            mapHelper.removeMaptexMarker();
            mapHelper.removeTypeMaptexMarkers();
        }
        AppController.mapController = HomeMode.POINTING;
    }

    private void initSearchBar() {
        searchBox = findViewById(R.id.searchBar);
        // The bar is not focusable, so tapping it triggers onSearchFocused, which opens
        // SearchFragment instead of typing in place.
        searchBox.clearFocus();
        searchBox.setFocusable(false);
        progressBar = findViewById(R.id.appDarkProgressBar);
        searchBox.setLogoTextInt(getString(R.string.main_searchbar_hint_text));
        progressHelper = new ProgressHelper(this, progressBar);

        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            @SuppressLint("RtlHardcoded")
            public void onMenuClick() {
                // The menu icon opens the drawer from the right.
                MainActivity.this.drawerLayout.openDrawer(Gravity.RIGHT);
                fabMenu.close(false);
            }
        });
        // Disabled means no result is shown; onSearchResultSelected and onPlaceSelected enable it,
        // and onBackPressed checks this.
        searchBox.setEnabled(false);
        searchBox.setSearchListener(new SearchBox.SearchBoxListener() {

            @Override
            public void onItemSelected(SearchItem option) {
            }

            @Override
            public void onQueryChanged(String input) {
            }

            @Override
            public void onQuerySubmitted(String input) {
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchFocused() {
                /* search clicked */
                fabMenu.close(false);
                // Route and old search are cleared, a partly open sheet is hidden, then the search
                // fragment is added with a fade.
                clearRouteState();
                resetSearch();

                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED
                        || bottomSheet.getState() == BottomSheetBehavior.STATE_ANCHOR_POINT) {
                    hideBottomSheet();
                }
                addFragmentWithAnimation(R.id.relativeParent,
                        SearchFragment.newInstance(false, false),
                        R.animator.fade_in,
                        R.animator.fade_out);
            }

            @Override
            public void onSearchUnfocused() {
                // Leaving the bar clears its result list.
                searchBox.clearResults();

            }
        });
    }

    public MaptexSearchResponse getSearchResponse() {
        return searchResponse;
    }

    public void setSearchResponse(MaptexSearchResponse searchResponse) {
        this.searchResponse = searchResponse;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    private void resetSearch() {
        // Clears the bar's history, results and searchables, disables it, restores the hint and
        // drops the stored query and response.
        searchBox.clearHistory();
        searchBox.clearResults();
        searchBox.clearSearchables();
        searchBox.setEnabled(false);
        searchBox.setLogoTextInt(getString(R.string.main_searchbar_hint_text));

        setSearchQuery(null);
        setSearchResponse(null);
    }

    private void showRouteModeDialog(RouteModeListener listener) {
        // A new dialog is built each time; its switches are kept in fields for
        // onRouteModeConfirmed to read.
        routeModeDialog = dialogHelper.createRouteModeDialog();
        oddEvenSwitch = routeModeDialog.findViewById(R.id.routeOddEvenSwitch);
        trafficSwitch = routeModeDialog.findViewById(R.id.routeTrafficPlanSwitch);
        // The switches start from the current mode; BASIC and the other modes leave the layout's
        // defaults.
        switch (
                AppController.routeMode
        ) {
            case BOTH:
                oddEvenSwitch.setChecked(true);
                trafficSwitch.setChecked(true);
                break;
            case EVENODD:
                oddEvenSwitch.setChecked(true);
                trafficSwitch.setChecked(false);
                break;
            case TRAFFIC:
                oddEvenSwitch.setChecked(false);
                trafficSwitch.setChecked(true);
                break;
            default:
                break;
        }
        MapButton button = routeModeDialog.findViewById(R.id.dialougeRouteButton);
        // The confirm button passes the caller's listener through to onRouteModeConfirmed.
        button.setOnClickListener(
                v -> MainActivity.this.onRouteModeConfirmed(listener, v));
        routeModeDialog.show();
    }

    /*
     * Stores the chosen route mode, dismisses the dialog and notifies the listener
     */
    private void onRouteModeConfirmed(
            RouteModeListener cb,
            View v
    ) {
        this.resetSearchLayout();

        // Both switches give BOTH, only odd-even gives EVENODD, only traffic gives TRAFFIC,
        // neither gives BASIC.
        if (
                this.trafficSwitch.isChecked() &&
                        this.oddEvenSwitch.isChecked()
        ) {
            AppController.routeMode = RouteMode.BOTH;
        } else if (
                this.oddEvenSwitch.isChecked()
        ) {
            AppController.routeMode = RouteMode.EVENODD;
        } else if (
                this.trafficSwitch.isChecked()
        ) {
            AppController.routeMode = RouteMode.TRAFFIC;
        } else if (
                !this.trafficSwitch.isChecked() &&
                        !this.oddEvenSwitch.isChecked()
        ) {
            AppController.routeMode = RouteMode.BASIC;
        }

        // The dialog is dismissed before the listener starts the request.
        if (
                this.routeModeDialog.isShowing()
        ) {
            this.routeModeDialog.dismiss();
        }

        cb.onRouteModeDone();
    }

    private void requestRoute(
            MaptexLatLng currentLatLng,
            MaptexLatLng dest
    ) {
        // The analytics event needs an origin, so it is skipped when the location is unknown.
        if (currentLatLng != null) {
            Answers.getInstance().logCustom(new CustomEvent("Route")
                    .putCustomAttribute("Start Position",
                            (currentLatLng.latitude + "," + currentLatLng.longitude))
                    .putCustomAttribute("End Position",
                            (dest.latitude + "," + dest.longitude)));
        }

        // Without an origin no route is requested: GPS off shows the GPS dialog, GPS on explains
        // that the location is still unknown.
        if (currentLatLng == null) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (!(manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                dialogHelper.showGpsDialog(getString(R.string.dialog_your_current_location_is_unknown_turn_on_gps));
            } else {
                dialogHelper.showMessageDialog(
                        this,
                        getString(R.string.dialog_your_current_location_is_unknown)
                );
            }
        } else {
            // POINTING and SEARCH always ask for the mode; ROUTE_SEARCH asks only on the first
            // request and then reuses the stored mode; any other mode routes with BASIC and no
            // dialog.
            switch (AppController.mapController) {
                case POINTING:
                case SEARCH:
                    showRouteModeDialog(
                            () -> requestRouteNow(
                                    currentLatLng,
                                    dest
                            )
                    );
                    break;
                case ROUTE_SEARCH:
                    if (routeSearchFirst)
                        showRouteModeDialog(
                                () -> requestRouteDelayed(
                                        currentLatLng,
                                        dest
                                )
                        );
                    else
                        fetchRoute(
                                currentLatLng,
                                dest,
                                AppController.routeMode
                        );

                    break;
                default:
                    fetchRoute(
                            currentLatLng,
                            dest,
                            RouteMode.BASIC
                    );
                    break;
            }
        }
    }


    private void requestRouteDelayed(
            MaptexLatLng currentLatLng,
            MaptexLatLng dest
    ) {
        // After the first route search fetch, routeSearchFirst is cleared so later From or To
        // changes skip the dialog.
        fetchRoute(
                currentLatLng,
                dest,
                AppController.routeMode
        );
        routeSearchFirst = false;
    }

    private void requestRouteNow(
            MaptexLatLng currentLatLng,
            MaptexLatLng dest
    ) {
        // Fetches with the mode the dialog just stored.
        fetchRoute(
                currentLatLng,
                dest,
                AppController.routeMode
        );
    }

    private void fetchRoute(
            MaptexLatLng originPosition,
            MaptexLatLng destPosition,
            RouteMode mode
    ) {
        // Zone flags are reset and recomputed for these two points on every request.
        startOddEven = false;
        startTraffic = false;
        endOddEven = false;
        endTraffic = false;

        // Each end is tested against the odd-even and traffic zones by their type strings.
        if (GeoDataLoader.isInsideZone(originPosition, getString(R.string.type_odd_even), true)) {
            startOddEven = true;
        }

        if (GeoDataLoader.isInsideZone(originPosition, getString(R.string.type_traffic), true)) {
            startTraffic = true;
        }

        if (GeoDataLoader.isInsideZone(destPosition, getString(R.string.type_odd_even), true)) {
            endOddEven = true;
        }
        if (GeoDataLoader.isInsideZone(destPosition, getString(R.string.type_traffic), true)) {
            endTraffic = true;
        }

        // The builder starts with the basic endpoint, the two points in longitude-latitude order
        // and alternatives on; the switch below may replace the base URL.
        this.routeRequest = NavigationRoute.builder(this)
                .accessToken(Mapbox.getAccessToken())
                .baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/route/"))
                .origin(Point.fromLngLat(
                        originPosition.longitude,
                        originPosition.latitude
                ))
                .destination(Point.fromLngLat(
                        destPosition.longitude,
                        destPosition.latitude
                ))
                .alternatives(
                        true
                );
        // Each mode picks its routing endpoint. TRAFFIC, BOTH and EVENODD send nothing when their
        // zone check blocks, and the warning from that check is the only feedback.
        switch (
                mode
        ) {
            case BASIC:
                routeRequest.baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/route/"));
                executeRouteRequest();
                break;
            case TRAFFIC:
                if (!isTrafficBlocked()) {
                    routeRequest.baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/tarh/"));
                    executeRouteRequest();
                }
                break;
            case BOTH:
                // BOTH uses the odd-even endpoint and is blocked by the odd-even check alone.
                if (!isOddEvenBlocked()) {
                    routeRequest.baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/zojofard/"));
                    executeRouteRequest();
                }
                break;
            case EVENODD:
                if (!isOddEvenBlocked()) {
                    routeRequest.baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/zojofard/"));
                    executeRouteRequest();
                }
                break;
            case BICYCLE:
                routeRequest.baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/bicycle/"));
                executeRouteRequest();
                break;
            case WALK:
                routeRequest.baseUrl(URLHelper.serverUrl("https://routing.example/sound/routes/foot/"));
                executeRouteRequest();
                break;
            default:
                break;
        }
    }

    private void executeRouteRequest() {
        // Progress is shown before the network check; both branches hide it again.
        progressHelper.show();

        if (NetworkUtils.isNetworkAvailable(this)) {
            this.routeRequest.build().getRoute(new DirectionsFailureCallback() {
                @Override
                public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                    // A null body or no routes counts as a failure, with the HTTP message as
                    // cause.
                    if (response.body() == null || response.body().routes().isEmpty()) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    routeLoaded = true;
                    // The first route becomes primary, while addRoutes draws every alternative for
                    // the user to pick.
                    MainActivity.this.currentRoute = response.body().routes().get(0);
                    navigationRoute.addRoutes(response.body().routes());
                    MainActivity.this.onNewPrimaryRouteSelected(MainActivity.this.currentRoute);
                    progressHelper.hide();
                    // The presenter stores the trip with waypoint 0 as origin and waypoint 1 as
                    // destination, by name and location.
                    presenter.saveRoute(response.body().waypoints().get(0).name(),new MaptexLatLng(response.body().waypoints().get(0).location().latitude(),response.body().waypoints().get(0).location().longitude()),response.body().waypoints().get(1).name(),new MaptexLatLng(response.body().waypoints().get(1).location().latitude(),response.body().waypoints().get(1).location().longitude()));
                    // A hidden sheet is brought to collapsed so the route time can be seen.
                    if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    // The navigation arrow marks that the next tap starts navigation.
                    routeFab.setImageResource(R.mipmap.ic_navigation_arrow);
                    if (mapHelper != null)
                        mapHelper.boundCameraToRoute(MainActivity.this.currentRoute);

                    // The cast binds before the division, so 754.3 seconds becomes 754 and then 12
                    // minutes.
                    routeDuration = Float.valueOf(response.body().routes().get(0).duration().toString());
                    routeTimeText.setVisibility(View.VISIBLE);
                    routeTimeText.setText(((int) routeDuration / 60) + getString(R.string.text_minute));
                    showMessage(getString(R.string.arrival_time_variable_due_to_not_access_traffic), MessageType.INFO);
                }

                @Override
                public void onFailure(
                        Call<DirectionsResponse> call,
                        Throwable t) {
                    // The failure shows a generic error; no route is drawn.
                    routeFailed = true;
                    progressHelper.hide();
                    showMessage(
                            getString(
                                    R.string.some_error_happened
                            ),
                            MessageType.ERROR
                    );
                }
            });
        } else {
            progressHelper.hide();
            showMessage(
                    getString(
                            R.string.no_internet_connection
                    ),
                    MessageType.INFO
            );
        }
    }

    private boolean isTrafficBlocked() {
        // The both-ends check runs first for its own message; the one-end check is also true in
        // that case, so swapping them would hide it. Any end inside the zone blocks: start inside
        // and end outside gives the one-end message and true.
        if (isTrafficBothSides()) {
            messageHelper.show(getString(R.string.route_traffic_both_poses_inside), MessageType.WARNING, Toast.LENGTH_SHORT);
            return true;
        } else if (isTrafficOneSide()) {
            messageHelper.show(getString(R.string.route_traffic_one_pos_inside), MessageType.WARNING, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    private boolean isOddEvenBlocked() {
        // Same pattern for the odd-even zone.
        if (isOddEvenBothSides()) {
            messageHelper.show(getString(R.string.route_evenodd_both_poses_inside), MessageType.WARNING, Toast.LENGTH_SHORT);
            return true;
        } else if (isOddEvenOneSide()) {
            messageHelper.show(getString(R.string.route_evenodd_one_pos_inside), MessageType.WARNING, Toast.LENGTH_SHORT);
            return true;
        } else {
            return false;
        }
    }

    public boolean isOddEvenBothSides() {
        // True when origin and destination are both inside the odd-even zone.
        return (startOddEven && endOddEven);
    }

    public boolean isTrafficBothSides() {
        return (startTraffic && endTraffic);
    }

    public boolean isOddEvenOneSide() {
        // True when at least one end is inside the odd-even zone.
        return (endOddEven || startOddEven);
    }

    public boolean isTrafficOneSide() {
        return (startTraffic || endTraffic);
    }

    @SuppressLint("MissingPermission")
    private void enableLocationUpdates() {
        int[] cameraPadding = {0, 750, 0, 0};
        // Picks the best engine the device offers, asks for high accuracy, listens and starts
        // updates.
        locationEngine = new LocationEngineProvider(this).obtainBestLocationEngineAvailable();
        locationEngine.setPriority(LocationEnginePriority.HIGH_ACCURACY);
        locationEngine.addLocationEngineListener(this);
        locationEngine.activate();
        locationEngine.requestLocationUpdates();
        // With a last fix, onLocationChanged centres and stores it; otherwise the stored last
        // location, then the default location, is shown at zoom 17 and becomes the user location.
        if (
                permissionHelper.hasPermissions(locationPermissions) &&
                        locationEngine.getLastLocation() != null
        ) {
            Location lastLocation = locationEngine.getLastLocation();
            onLocationChanged(lastLocation);
            AppController.userLocation = new MaptexLatLng(
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude()
            );

        } else if (mapHelper != null && userSession.getLastLocation() != null) {
            mapHelper.animateCameraWithZoom(
                    LatLngConverter.toMapboxLatLng(userSession.getLastLocation()),
                    17.0f
            );
            AppController.userLocation = userSession.getLastLocation();

        } else if (mapHelper != null) {
            mapHelper.animateCameraWithZoom(
                    LatLngConverter.toMapboxLatLng(Constants.DEFAULT_LOCATION),
                    17.0f
            );
            AppController.userLocation = Constants.DEFAULT_LOCATION;
        }
    }

    /*
     * Shows the user location on the map in tracking mode.
     */
    private void enableLocationLayer(
    ) {
        if (mapboxMap != null) {
            // The plugin takes the current locationEngine, so enableLocationUpdates must have run
            // before this.
            locationPlugin = new LocationLayerPlugin(mapView, mapboxMap, locationEngine);
            // COMPASS mode draws the user marker with its heading; the maximum zoom is raised to
            // 20.
            locationPlugin.setRenderMode(RenderMode.COMPASS);
            mapboxMap.setMaxZoomPreference(20d);

        } else {
            // Without a map only a wait message is shown and no layer is made.
            showMessage(
                    getString(
                            R.string.wait_till_map_load_completed
                    ),
                    MessageType.INFO
            );
        }
    }

    /*
     * Shows the point of a geo intent sent by another app
     */
    private void handleGeoIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri sharedLocation = intent.getData();
            // Any URI whose lowercased text contains "geo" is tried, but only once the map exists.
            if (sharedLocation != null &&
                    sharedLocation.toString().toLowerCase().contains("geo") &&
                    this.mapHelper != null) {
                // Spaces are removed so "35.7, 51.4" still matches.
                String location = sharedLocation.toString().toLowerCase().replace(" ", "");
                // Finds the first pair of numbers with optional sign and decimals separated by
                // commas: "geo:35.7,51.4?z=12" yields "35.7,51.4", read latitude first.
                Pattern LOCATION_COORDINATES_PATTERN = Pattern.compile("(\\-?\\d+(\\.\\d+)?),+(\\-?\\d+(\\.\\d+)?)");
                Matcher matcher = LOCATION_COORDINATES_PATTERN.matcher(location);

                if (matcher.find()) {
                    /*
                     * It's a request from another app for showing a place!
                     */
                    followLocation = false;
                    String coordinates = matcher.group(0);
                    String latString = coordinates.split(",")[0].trim();
                    String lngString = coordinates.split(",")[1].trim();

                    MaptexLatLng pinnedPlace = new MaptexLatLng(
                            Double.valueOf(latString),
                            Double.valueOf(lngString)
                    );
                    // The place is reverse geocoded, selected, marked and focused at zoom 17.
                    this.requestReverseGeocode(pinnedPlace);
                    selectedLatLng = pinnedPlace;
                    progressHelper.show();
                    if (mapHelper != null) {
                        mapHelper.addMaptexMarker(LatLngConverter.toMapboxLatLng(pinnedPlace));
                        mapHelper.setMapFocusWithZoom(LatLngConverter.toMapboxLatLng(pinnedPlace), 17);
                    }

                }
            }

        }
    }

    /*
     * Shows the point of a shared map link
     */
    private void handleMapLinkIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {

            Uri sharedLocation = intent.getData();

            // Only URIs whose text contains the routing host string are parsed.
            if (sharedLocation != null &&
                    sharedLocation.toString().contains("routing.example")
            ) {

                List<String> segments = sharedLocation.getPathSegments();
                // Each value follows its key in the path: segments lat/35.7/lng/51.4/z/14 give
                // 35.7, 51.4 and zoom 14; without z the zoom is 17.
                if (segments.contains("lat") && segments.contains("lng")) {
                    String latString = segments.get(segments.indexOf("lat") + 1);
                    String lngString = segments.get(segments.indexOf("lng") + 1);
                    String zoomString = segments.contains("z") ? segments.get(segments.indexOf("z") + 1) : "17";


                    double latitude = Double.parseDouble(latString);
                    double longitude = Double.parseDouble(lngString);
                    double zoom = Double.parseDouble(zoomString);

                    if (mapHelper != null){
                        // A marker is placed at the link point and the camera animates there at
                        // the link's zoom.
                        mapHelper.addMaptexMarker(new LatLng(latitude, longitude));
                        mapHelper.animateCameraWithZoom(new LatLng(latitude, longitude), (float) zoom);
                    }
                }
            }

        }
    }

    private void warnIfGpsOff() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A null service is treated like GPS off.
        if (!(manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            dialogHelper.showGpsDialog(getString(R.string.dialog_turn_on_gps_text_body));
        }
    }

    public boolean isGpsEnabled() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True only when the location service exists and its GPS provider is enabled.
        return (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    private void shareCurrentLocation(MaptexLatLng position){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The body text comes from URLHelper; only the subject differs from shareLocation.
        String shareString = URLHelper.getMapSharingBody(position);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_current_text));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_titel_text)));
    }

    private void shareLocation(MaptexLatLng position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Same as shareCurrentLocation but with the selected place and a different subject.
        String shareString = URLHelper.getMapSharingBody(position);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject_text));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_titel_text)));
    }

    private void setFabHighlight(MapFab fab , boolean isHighlight){
        // The same colour is passed to all three colour arguments, pressed for highlighted fabs
        // and plain otherwise.
        if (isHighlight){
            fab.setColors(
                    getResources().getColor(R.color.fab_labels_background_pressed),
                    getResources().getColor(R.color.fab_labels_background_pressed),
                    getResources().getColor(R.color.fab_labels_background_pressed)
            );
        } else {
            fab.setColors(
                    getResources().getColor(R.color.fab_labels_background),
                    getResources().getColor(R.color.fab_labels_background),
                    getResources().getColor(R.color.fab_labels_background)
            );
        }
    }

    private void updateWeatherLayer(
    ) {
        // Zoom 11 and above requests a single item for the map centre, above 7 and below 11 a
        // marker list, and anything else clears markers: zoom 12 gives an item, 9 a list, 7 or 6
        // clears.
        if (
                mapboxMap != null &&
                        mapboxMap.getCameraPosition().zoom >= 11
        ) {
            if (
                    weatherFab.isChecked() &&
                            mapHelper != null &&
                            !mapHelper.isWeatherInProgress
            ) {
                // The in-progress flag stops overlapping requests; the presenter reply or error
                // clears it.
                mapHelper.isWeatherInProgress = true;
                presenter.loadWeatherItem(
                        LatLngConverter.toMaptexLatLng(
                                mapHelper.getCenterPosition()
                        )
                );
            }
        } else if (
                mapboxMap != null && mapboxMap.getCameraPosition().zoom > 7 && mapboxMap.getCameraPosition().zoom < 11
        ) {
            // The list is requested only when no markers are shown and none is queued.
            if (
                    mapHelper != null &&
                            !mapHelper.isWeatherMarkersAvailable() &&
                            weatherFab.isChecked() &&
                            !weatherQueued &&
                            !mapHelper.isWeatherInProgress
            ) {
                mapHelper.isWeatherInProgress = true;
                weatherQueued = true;
                presenter.loadWeatherList();
            }
        } else if (
                mapHelper != null &&
                        !mapHelper.isWeatherInProgress
        ) {
            // The low-zoom branch runs even with weather off; it removes markers while holding the
            // flag, then clears it.
            mapHelper.isWeatherInProgress = true;
            if (mapHelper.isWeatherMarkersAvailable())
                mapHelper.removeWeatherMarkers();

            mapHelper.isWeatherInProgress = false;
        }
    }

    public void showOddEvenLayer() {
        // Shows the odd-even layer: checked state, pink icon, highlight, then the map layer.
        oddEvenFab.setChecked(true);
        setFabIcon(oddEvenFab,R.drawable.vec_odd_even,R.color.pink);
        setFabHighlight(oddEvenFab,true);
        if (mapHelper != null) mapHelper.handleOddEvenLayer(true, true);
    }

    public void hideOddEvenLayer() {
        // Reverses showOddEvenLayer with the shadow colour.
        oddEvenFab.setChecked(false);
        setFabIcon(oddEvenFab,R.drawable.vec_odd_even,R.color.alternateRouteLineShadow);
        setFabHighlight(oddEvenFab,false);
        if (mapHelper != null) mapHelper.handleOddEvenLayer(false, false);

    }

    public void showTrafficLayer() {
        // Same as the odd-even layer for the traffic zone.
        trafficFab.setChecked(true);
        setFabIcon(trafficFab,R.drawable.vec_traffic_plan,R.color.pink);
        setFabHighlight(trafficFab,true);
        if (mapHelper != null) mapHelper.handleTrafficLayer(true, true);

    }
    public void hideTrafficLayer() {
        // Reverses showTrafficLayer.
        trafficFab.setChecked(false);
        setFabIcon(trafficFab,R.drawable.vec_traffic_plan,R.color.alternateRouteLineShadow);
        setFabHighlight(trafficFab,false);
        if (mapHelper != null) mapHelper.handleTrafficLayer(false, false);
    }

    private void showMetroLayer() {
        metroFab.setChecked(true);
        // The first-load flag goes to mapHelper and is then cleared.
        if (mapHelper != null) mapHelper.handleMetroLayer(true, firstLayerLoad);
        setFabIcon(metroFab,R.drawable.vec_subway,R.color.pink);
        setFabHighlight(metroFab,true);
        firstLayerLoad = false;
    }

    private void hideMetroLayer() {
        metroFab.setChecked(false);
        // Hiding metro returns the mode to POINTING.
        AppController.mapController = HomeMode.POINTING;
        if (mapHelper != null) mapHelper.handleMetroLayer(false, false);
        setFabIcon(metroFab,R.drawable.vec_subway,R.color.alternateRouteLineShadow);
        setFabHighlight(metroFab,false);
    }

    private void showBrtLayer() {
        brtFab.setChecked(true);
        // Same as the metro layer for BRT.
        if (mapHelper != null) mapHelper.handleBrtLayer(true, firstLayerLoad);
        setFabIcon(brtFab,R.drawable.vec_brt,R.color.pink);
        setFabHighlight(brtFab,true);
        firstLayerLoad = false;
    }

    private void hideBrtLayer() {
        brtFab.setChecked(false);
        AppController.mapController = HomeMode.POINTING;
        // Hiding BRT also returns the mode to POINTING.
        if (mapHelper != null) mapHelper.handleBrtLayer(false, false);
        setFabIcon(brtFab,R.drawable.vec_brt,R.color.alternateRouteLineShadow);
        setFabHighlight(brtFab,false);
    }
    
    private void hideWeatherLayer(
    ) {
        // Skipped while a weather request is running, so the fab stays checked until it ends.
        if (
                this.mapHelper != null && mapboxMap != null && !mapHelper.isWeatherInProgress
        ) {
            mapHelper.isWeatherInProgress = true;
            setFabIcon(weatherFab,R.drawable.vec_weather,R.color.alternateRouteLineShadow);
            setFabHighlight(weatherFab,false);

            weatherView.setVisibility(View.GONE);
            mapHelper.removeWeatherMarkers();
            // This class becomes the info window adapter again after the weather markers go.
            mapboxMap.setInfoWindowAdapter(this);
            weatherFab.setChecked(false);
            AppController.mapController = HomeMode.POINTING;
            mapHelper.isWeatherInProgress = false;
        }
    }

    private void showWeatherLayer(
    ) {
        weatherFab.setChecked(true);
        setFabHighlight(weatherFab,true);
        setFabIcon(weatherFab,R.drawable.vec_weather,R.color.pink);

        // The layer is drawn at once for the current zoom rather than on the next camera move.
        updateWeatherLayer();
    }

    /*
     * Recolours the "main_path" of the fab's vector icon
     */
    private void setFabIcon(
            MapFab iconHolder,
            int vectorIconDrawable,
            int vectorFilledColor
    ) {
        // The drawable must contain a path named main_path, whose fill is recoloured inside the
        // fab.
        VectorChildFinder morph = new VectorChildFinder(
                this,
                vectorIconDrawable,
                iconHolder
        );
        morph.findPathByName(
                "main_path"
        ).setFillColor(
                getResources().getColor(
                        vectorFilledColor
                )
        );
    }

    private void resetAddressFields() {
        // Clears both address texts on the UI thread, at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addressText.setText("");
                subAddressText.setText("");
            }
        });

        // While the guide is on, the first two calls anchor the sheet and the second turns the
        // guide off; later calls collapse it. Count 1 anchors, count 2 anchors and disables, the
        // third call collapses.
        if(userSession.isBottomSheetGuideEnabled()){
            expandBottomSheet();
            routeSearchFirstCount++;
            if (routeSearchFirstCount > 1)
                userSession.disableBottomSheetGuide();
        }else {
            collapseBottomSheet();
        }

    }

    /**
     * Hides the bottom sheet
     */
    private void hideBottomSheet(
    ) {
        bottomSheet.setState(
                BottomSheetBehavior.STATE_HIDDEN
        );
    }

    /**
     * Expands the bottom sheet on Bottom to Top direction
     */
    private void expandBottomSheet(
    ) {
        hideKeyboard();
        // The anchor point is the middle state, below STATE_EXPANDED.
        this.bottomSheet.setState(
                BottomSheetBehavior.STATE_ANCHOR_POINT
        );
    }

    /**
     * Collapse the bottom sheet on the Top to Bottom direction
     */
    private void collapseBottomSheet(
    ) {
        hideKeyboard();
        this.bottomSheet.setState(
                BottomSheetBehavior.STATE_COLLAPSED
        );
    }

    @Override
    public void onCameraMoveCanceled() {
    }

    @Override
    public Context getViewContext() {
        // The presenter uses this activity as its context.
        return this;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The activity serves as the presenter's lifecycle owner.
        return this;
    }

    public void resetSearchLayout() {

    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    public void showProfile() {
        // Shows the presenter's email in the drawer header.
        profileNameText.setText(presenter.getEmail());
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void showReverseResult(
            MaptexReverse data
    ) {

        // selectedLatLng must be set before the reverse geocode, since it is formatted here.
        progressHelper.hide();
        resetAddressFields();

        // Longitude first with " , " between: longitude 51.33809 and latitude 35.69971 give
        // "51.3381 , 35.6997".
        String textCoordinate = String.format("%.4f",selectedLatLng.longitude)
                + " , " +
                String.format("%.4f",selectedLatLng.latitude);
        latLngText.setText(textCoordinate);

        // The address is applied twice, once posted to the handler and once through runOnUiThread;
        // both set the same texts.
        new Handler().post(() -> updateAddressFields(data));
        runOnUiThread(() -> updateAddressFieldsNow(data));

    }

    private void updateAddressFields(MaptexReverse data) {
        if (data != null) {
            // last is the main address line and addressCompact the second line.
            addressText.setText(data.last);
            subAddressText.setText(data.addressCompact);

            subAddressText.postInvalidate();
            subAddressText.invalidate();
        }
    }

    private void updateAddressFieldsNow(MaptexReverse data) {
        if (data != null) {
            addressText.setText(data.last);
            subAddressText.setText(data.addressCompact);

            subAddressText.postInvalidate();
            subAddressText.invalidate();
        }
    }

    @Override
    public void hideReverseResult(
    ) {
        if (selectedLatLng != null) {
            // Without an address the raw coordinates are put in the address field, longitude
            // first, then the sheet hides.
            String textCoordinate = selectedLatLng.longitude + "  ," + selectedLatLng.latitude;
            addressText.setText(textCoordinate);
        }
        hideBottomSheet();
    }

    @Override
    public void hideSearchLoading(
    ) {
        progressHelper.hide();
    }

    @Override
    public void showPointInfo(
            MaptexReverse reverse
    ) {
        // A route picker label: an empty name becomes place_not_defined and goes to From or To
        // depending on the navigation controller.
        if ( reverse != null && reverse.last != null ) {
            switch (
                    AppController.navigationController
            ) {
                case SEARCH_FROM:
                    if ( reverse.last.isEmpty() ) {
                        this.setOriginLabel(this.getString(R.string.place_not_defined));

                    } else {
                        this.setOriginLabel(reverse.last);

                    }
                    break;
                case SEARCH_TO:
                    if ( reverse.last.isEmpty() ) {
                        this.setDestinationLabel(this.getString(R.string.place_not_defined));

                    } else {
                        this.setDestinationLabel(reverse.last);
                    }
                    break;
                default:
                    break;
            }

        } else {
            // With no reverse result, the map centre's coordinates become the label, latitude
            // first.
            if (mapHelper != null) {
                switch (AppController.navigationController) {
                    case SEARCH_FROM:
                        this.setOriginLabel(
                                mapHelper.getCenterPosition().getLatitude() + " , " +
                                        mapHelper.getCenterPosition().getLongitude()
                        );
                        break;
                    case SEARCH_TO:
                        this.showRouteLabels(
                                this.
                                        originLabel,
                                mapHelper.
                                        getCenterPosition().
                                        getLatitude() + " , " +
                                        mapHelper.
                                                getCenterPosition().
                                                getLongitude()
                        );
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void showReverseError(
    ) {
        // A failed picker lookup removes the From or To marker it had placed.
        if (mapHelper != null) {
            switch (AppController.navigationController) {
                case SEARCH_FROM:
                    if (mapHelper.isRouteFromMaptexMarkerAvailable())
                        mapHelper.removeFromRouteMaptexMarker();
                    break;
                case SEARCH_TO:
                    if (mapHelper.isRouteToMaptexMarkerAvailable())
                        mapHelper.removeToRouteMaptexMarker();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the results as markers
     *
     * @param data : response json data item
     */
    @Override
    public void showSearchResults(
            MaptexSearchResponse data
    ) {
        progressHelper.hide();
        // Builds parallel position and title lists in response order.
        ArrayList<LatLng> positions = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        if (data != null) {
            if (data.getValues() != null &&
                    data.getValues().size() > 0) {

                for (int i = 0; i < data.getValues().size(); i++) {
                    MaptexSearchItem item = data.getValues().get(i);
                    LatLng itemPosition = new LatLng(
                            item.coordinate.latitude,
                            item.coordinate.longitude
                    );
                    positions.add(itemPosition);
                    titles.add(item.title);
                }

                // Markers are added only for a non-empty list with the map ready.
                if (positions.size() > 0 && titles.size() > 0 && mapHelper != null) {
                    mapHelper.addTypeMaptexMarkers(
                            positions,
                            titles
                    );
                }
            }
        }
    }

    @Override
    public void onLogoutSuccess(
    ) {
        // Closes the drawer and resets the header to the signed-out state.
        drawerLayout.closeDrawer(Gravity.END);
        profileNameText.setText(getString(R.string.login_profile_text));
        navigationView.getMenu().findItem(R.id.drawer_menu_log_out).setVisible(false);
        // The session is marked logged out before the presenter clears local data.
        userSession.setLoggedIn(false);
        Picasso.get().invalidate(presenter.getAvatarUrl());
        Picasso.get().load("noUrl").into(profileImage);
        profileImage.setImageDrawable(getResources().getDrawable(R.drawable.dummy_avatar));
        presenter.clearLocalData();
    }

    @Override
    public void onProfileUpdated(
    ) {
        // Email and name are added only for a logged-in user with an email; the messenger opens in
        // either case.
        if (userSession.isLoggedIn() && !userSession.getEmail().isEmpty()) {
            messengerBuilder.setUserEmail(userSession.getEmail());
            messengerBuilder.setUserName(userSession.getUserName());
        }

        messengerBuilder.open(this);
    }

    @Override
    public void showWeatherError(
    ) {
        // Clears the flag so a later camera move can retry.
        if (mapHelper != null) mapHelper.isWeatherInProgress = false;
    }

    public void initViews() {
        slidingPanel = findViewById(R.id.sliding_layout);
        // The panel does not follow touches; code sets its state.
        slidingPanel.setTouchEnabled(false);
        // The route fragment comes from the layout, and this activity is its location provider.
        routeFragment = (FragmentDialogRoutingFromTo) getSupportFragmentManager().findFragmentById(R.id.routeFormToTopsheet);
        routeFragment.setLocationProvider(this);
        slidingPanel.addPanelSlideListener(this);

        dialogHelper = new DialogFactory(this);
        messageHelper = new MessageHelper(this);

        this.warnIfGpsOff();
        // The presenter is created before initNavigationDrawer, which reads login state and avatar
        // from it.
        presenter = new HomePresenter(this);

        // Shared mode and route mode are reset for each new activity.
        AppController.mapController = HomeMode.POINTING;
        AppController.routeMode = RouteMode.BASIC;

        // The origin label starts as the current-location text.
        originLabel = getString(R.string.current_location_route_search);
        this.initNavigationDrawer();
        this.initSearchBar();
        // initBottomViews creates the fab menu and sheet that the map and back handlers use.
        this.initBottomViews();

        this.checkInternetConnection();
    }

    @Override
    public void showProgress(
    ) {
        // Shows the shared progress bar.
        progressHelper.show();
    }

    @Override
    public void hideProgress(
    ) {
        progressHelper.hide();
    }

    @Override
    public void showMessage(
            String message,
            MessageType type
    ) {
        // Every view message is a short toast in the given style.
        messageHelper.show(message, type, Toast.LENGTH_SHORT);
    }

    @Override
    public void onMapReady(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // All map listeners point at this activity.
        this.mapboxMap.addOnMapLongClickListener(this);
        this.mapboxMap.addOnCameraMoveListener(this);
        this.mapboxMap.setInfoWindowAdapter(this);
        this.mapboxMap.addOnCameraMoveStartedListener(this);
        this.mapboxMap.addOnCameraMoveCancelListener(this);
        this.mapboxMap.addOnMapClickListener(this);
        // From here mapHelper is non-null and the guarded map paths start working.
        mapHelper = new MapboxHelper(this, this.mapboxMap);
        // Route lines are drawn on this map, and route selection changes come back to
        // onNewPrimaryRouteSelected.
        navigationRoute = new NavigationMapRoute(mapView, mapboxMap);
        navigationRoute.setOnRouteSelectionChangeListener(this);
        // With permission already held, location starts now; otherwise the
        // REQ_MAP_LOCATION_PERMISSION branch continues after the user answers.
        if (permissionHelper.requestPermissions(locationPermissions, REQ_MAP_LOCATION_PERMISSION)) {
            enableLocationUpdates();
            enableLocationLayer();
        }
        if (mapHelper != null) {
            mapHelper.setCenterPosition();
        }
        // Touches on the map reach onTouch.
        mapView.setOnTouchListener(this);
        // Intents kept while the map was loading are handled now.
        onNewIntent(getIntent());
    }

    @Override
    public void onMapClick(LatLng point) {
        if (mapHelper != null) {
            // A tap may open a metro or BRT station marker.
            mapHelper.handleClickMetroBrtMarker(point);
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        Answers.getInstance().logCustom(new CustomEvent("MapLongClick")
                .putCustomAttribute("Position", point.getLatitude() + "," + point.getLongitude()));
        // Only POINTING mode accepts a long press: search cleared, place selected, reverse
        // geocoded, marker animated and any route dropped.
        if (AppController.mapController == HomeMode.POINTING) {
            resetSearch();
            resetAddressFields();
            selectedLatLng = LatLngConverter.toMaptexLatLng(point);
            requestReverseGeocode(selectedLatLng);
            if (mapHelper != null) {
                mapHelper.addMaptexMarkerAnimateToPosition(LatLngConverter.toMapboxLatLng(selectedLatLng));
            }
            navigationRoute.removeRoute();
            currentRoute = null;
            routeFab.setImageResource(R.mipmap.ic_route);
        }
    }

    @Override
    public void setFromLocation(MaptexLatLng latLng) {
        // The From point and its marker are set, and routing starts as soon as a To point exists.
        if (routeFragment != null) {
            routeFragment.setFromLocation(latLng);
            if (mapHelper != null) {
                mapHelper.addRouteFromMaptexMarker(LatLngConverter.toMapboxLatLng(latLng));
            }
        }
        if (routeFragment != null && routeFragment.hasToLocation()) {
            startRouting(latLng, routeFragment.getToLocation());
        }
    }

    @Override
    public void setToLocation(MaptexLatLng latLng) {
        // The To point and its marker are set, and routing starts as soon as a From point exists.
        if (routeFragment != null) {
            routeFragment.setToLocation(latLng);
            if (mapHelper != null) {
                mapHelper.addRouteToMaptexMarker(LatLngConverter.toMapboxLatLng(latLng));
            }
        }
        if (routeFragment != null && routeFragment.hasFromLocation()) {
            startRouting(routeFragment.getFromLocation(), latLng);
        }
    }

    @Override
    public void setOriginLabel(String label) {
        // A null label becomes the current-location text, and the address line is not updated in
        // that case; the route labels are shown once a destination label exists.
        if (routeFragment != null) {
            searchBox.setVisibility(View.GONE);
            routeFragment.setFromText(label);
            originLabel = label;
            if (originLabel != null) {
                addressText.setText(getString(R.string.route_origin_text) + originLabel);
            } else {
                originLabel = getString(R.string.current_location_route_search);
            }
            if (destinationLabel != null) {
                showRouteLabels(label, destinationLabel);
            }
        }
    }

    public void setDestinationLabel(String destinationLabel) {
        // Same as setOriginLabel for the destination, using the route_origin_text prefix.
        if (routeFragment != null) {
            searchBox.setVisibility(View.GONE);
            routeFragment.setToText(destinationLabel);
            this.destinationLabel = destinationLabel;
            if (this.destinationLabel != null) {
                addressText.setText(getString(R.string.route_origin_text) + this.destinationLabel);
            } else {
                this.destinationLabel = getString(R.string.current_location_route_search);
            }
            if (originLabel != null) {
                showRouteLabels(originLabel, destinationLabel);
            }
        }
    }

    @Override
    public void showRouteLabels(String origin, String destinationLabel) {
        // A null origin is shown as the current location.
        if (routeFragment != null) {
            searchBox.setVisibility(View.GONE);
            if (destinationLabel != null) {
                routeFragment.setToText(destinationLabel);
                this.destinationLabel = destinationLabel;
            }
            if (origin != null) {
                addressText.setText(getString(R.string.route_origin_text) + origin);
            } else {
                addressText.setText(getString(R.string.route_origin_text)
                        + getString(R.string.current_location_route_search));
                origin = getString(R.string.current_location_route_search);
            }
            if (destinationLabel != null) {
                subAddressText.setText(getString(R.string.route_destination_text) + destinationLabel);
            }
            // When the origin is the current location, the route button is enabled and the To
            // point becomes the selection used for navigation logging.
            if (origin.equals(getString(R.string.current_location_route_search))) {
                routeFab.setClickable(true);
                selectedLatLng = routeFragment.getToLocation();
            }
            collapseBottomSheet();
        }
    }

    @Override
    public void showMapPicker() {
        // Hides the route panel and shows the centre picker; the drawer is locked closed until
        // onClick confirms the point.
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        mapPickerIcon.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.INVISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.closeDrawers();
        routeFab.setVisibility(View.GONE);
    }

    @Override
    public void focusOnLocation(MaptexLatLng latLng) {
        if (mapHelper != null) {
            // Moves the map to the point without changing the zoom.
            mapHelper.setMapFocus(LatLngConverter.toMapboxLatLng(latLng));
        }
    }

    @Override
    public void onOriginChanged() {
        // Both ends must be set; the old route is removed before a new one is requested.
        if (routeFragment.getFromLocation() != null && routeFragment.getToLocation() != null) {
            if (currentRoute != null) {
                navigationRoute.removeRoute();
                currentRoute = null;
            }
            startRouting(routeFragment.getFromLocation(), routeFragment.getToLocation());
        }
    }

    @Override
    public void onDestinationChanged() {
        // Same as onOriginChanged after the destination changes.
        if (routeFragment.getFromLocation() != null && routeFragment.getToLocation() != null) {
            if (currentRoute != null) {
                navigationRoute.removeRoute();
                currentRoute = null;
            }
            startRouting(routeFragment.getFromLocation(), routeFragment.getToLocation());
        }
    }

    @Override
    public void onLocationsSwapped() {
        // Same as onOriginChanged after From and To are swapped.
        if (routeFragment.getFromLocation() != null && routeFragment.getToLocation() != null) {
            if (currentRoute != null) {
                navigationRoute.removeRoute();
                currentRoute = null;
            }
            startRouting(routeFragment.getFromLocation(), routeFragment.getToLocation());
        }
    }

    @Override
    public void recalculateRoute() {
        // Fetches straight away with the stored mode, skipping the dialog and the origin override
        // in startRouting.
        fetchRoute(routeFragment.getFromLocation(), routeFragment.getToLocation(), AppController.routeMode);
        routeSearchFirst = false;
    }

    @Override
    public void onSearchResultSelected(MaptexLatLng latLng, String title) {
        // The result gets a titled marker and focus, the search bar shows the title, and the
        // reverse geocode fills the sheet.
        selectedLatLng = latLng;
        progressHelper.show();
        if (mapHelper != null) {
            mapHelper.addMarkerWithTitle(LatLngConverter.toMapboxLatLng(latLng), title);
            mapHelper.setMapFocus(LatLngConverter.toMapboxLatLng(latLng));
        }
        searchBox.setEnabled(true);
        searchBox.setLogoTextInt(title);
        requestReverseGeocode(latLng);
    }

    @Override
    public void onPlaceSelected(MaptexLatLng latLng, String title) {
        // Unlike onSearchResultSelected, no marker is placed and no reverse geocode runs.
        progressHelper.hide();
        selectedLatLng = latLng;
        if (mapHelper != null) {
            mapHelper.setMapFocus(LatLngConverter.toMapboxLatLng(latLng));
        }
        searchBox.setEnabled(true);
        searchBox.setLogoTextInt(title);
    }

    @Override
    public void onSearchCancelled() {
        // Restores the hint and drops the stored query and response.
        searchBox.setLogoTextInt(getString(R.string.main_searchbar_hint_text));
        setSearchQuery(null);
        setSearchResponse(null);
    }

    @Override
    public void onSearchTypeSelected() {
        hideKeyboard();
        // Old type markers are removed before the new search.
        if (mapHelper != null && mapHelper.isTypeMaptexMarkersAvailable()) {
            mapHelper.removeTypeMaptexMarkers();
        }
        progressHelper.show();
        setSearchQuery(null);
        setSearchResponse(null);
        searchBox.setLogoTextInt(getString(R.string.main_searchbar_hint_text));
        String typeTitle = "";
        // The search controller picks the type title; METRO shows the metro layer instead of
        // searching, and an unmatched type still searches with an empty title.
        switch (AppController.searchController) {
            case ATM:
                typeTitle = getString(R.string.search_type_atm);
                break;
            case CAFFE:
                typeTitle = getString(R.string.search_type_caffe);
                break;
            case HOTEL:
                typeTitle = getString(R.string.search_type_hotel);
                break;
            case METRO:
                if (mapHelper != null && !mapHelper.isMetroMarkersAvailable()) {
                    showMetroLayer();
                }
                progressHelper.hide();
                return;
            case MOSQUE:
                typeTitle = getString(R.string.search_type_mosque);
                break;
            case FARMACY:
                typeTitle = getString(R.string.search_type_farmacy);
                break;
            case PARKING:
                typeTitle = getString(R.string.search_type_parking);
                break;
            case BANK:
                typeTitle = getString(R.string.search_type_bank);
                break;
            case HOSPITAL:
                typeTitle = getString(R.string.search_type_hospital);
                break;
            case SHOPPING:
                typeTitle = getString(R.string.search_type_shopping);
                break;
            case RESTURANT:
                typeTitle = getString(R.string.search_type_resturant);
                break;
            case FUELSTATION:
                typeTitle = getString(R.string.search_type_fuel);
                break;
            default:
                break;
        }
        if (mapHelper != null) {
            // Searches around mapHelper.centerPosition, which onCameraMove keeps current.
            presenter.searchByType(typeTitle, mapHelper.centerPosition.getLatitude(), mapHelper.centerPosition.getLongitude());
        }
    }

    @Override
    public void setRouteSearchFirst(boolean routeSearchFirst) {
        // The route fragment can reset whether the next route search asks for the mode.
        this.routeSearchFirst = routeSearchFirst;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // With any zone layer on and the centre inside a zone, every layer is re-applied with its
        // current checked state.
        if ((metroFab.isChecked() || brtFab.isChecked() || trafficFab.isChecked() || oddEvenFab.isChecked())
                && mapHelper != null && geoHelper.isInsideAnyZone(mapHelper.getCenterPosition())) {
            mapHelper.handleMetroLayer(metroFab.isChecked(), false);
            mapHelper.handleBrtLayer(brtFab.isChecked(), false);
            mapHelper.handleTrafficLayer(trafficFab.isChecked(), false);
            mapHelper.handleOddEvenLayer(oddEvenFab.isChecked(), false);
        }
        // The weather layer is checked on every camera move start.
        updateWeatherLayer();
        // the camera was moved by a user gesture
        if (reason == REASON_API_GESTURE) {
            firstLayerLoad = true;
            fabMenu.close(true);
        }
    }

    @Override
    public void onCameraMove() {
        if (mapHelper != null) {
            // Keeps the centre position current for search by type, getCurrentLocation and the
            // picker.
            mapHelper.setCenterPosition();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onConnected() {
        // When the engine connects after activation, updates are requested if permission is held.
        if (permissionHelper.hasPermissions(locationPermissions)) {
            locationEngine.requestLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        MaptexLatLng latLng = new MaptexLatLng(location.getLatitude(), location.getLongitude());
        // The last location is stored for the fallbacks used when no fix or permission is
        // available.
        userSession.setLastLocation(latLng.latitude, latLng.longitude);
        AppController.userLocation = latLng;
        // Follow mode centres the map once, then turns off.
        if (followLocation) {
            if (mapHelper != null) {
                mapHelper.setMapFocus(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            followLocation = false;
        }
        if (locationPlugin != null) {
            // The location layer gets each new fix.
            locationPlugin.forceLocationUpdate(location);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
            SlidingUpPanelLayout.PanelState newState) {
        if (mapboxMap != null) {
            // Every panel change re-enables all map gestures, scrolling included.
            mapboxMap.getUiSettings().setAllGesturesEnabled(true);
        }
        // A closed panel in POINTING mode brings back the route button, search bar and drawer.
        if ((newState == SlidingUpPanelLayout.PanelState.HIDDEN || newState == SlidingUpPanelLayout.PanelState.COLLAPSED)
                && AppController.mapController == HomeMode.POINTING) {
            routeFab.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onUpdateAvailable(String json, final String url, boolean cancelable) {
        // The dialog factory is created if none exists yet.
        if (dialogHelper == null)
            dialogHelper = new DialogFactory(this);
        dialogHelper.showUpdateDialog(this, json, url, cancelable);
    }


    @Override
    public View getInfoWindow(
            Marker marker
    ) {
        // Custom info window showing only the marker title.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.mapbox_custom_basic_info_window_layout,
                null
        );
        MapTextView tv = view.findViewById(
                R.id.infoWindowTitle
        );
        tv.setText(marker.getTitle());
        return view;
    }

    @Override
    public void onNewPrimaryRouteSelected(DirectionsRoute route) {
        // When the user picks an alternative line, it becomes the route used for navigation.
        currentRoute = route;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (v.getId()) {
            case R.id.mapView:

                // Any touch on the map closes the layer menu; the route button is disabled while a
                // finger is down and enabled again on release.
                fabMenu.close(true);
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        routeFab.setClickable(false);
                        routeFab.setEnabled(false);

                        break;
                    case MotionEvent.ACTION_UP:
                        routeFab.setClickable(true);
                        routeFab.setEnabled(true);
                        break;
                }
                break;
        }
        // Returning false lets the map still handle the gesture.
        return false;
    }

    @Override
    public MaptexLatLng getCurrentLocation() {
        // Returns the map centre, not the GPS fix, and null before the map is ready.
        if(mapHelper != null){
            return LatLngConverter.toMaptexLatLng(mapHelper.centerPosition);
        }else {
            return null;
        }
    }

    /**
     * Clears the name field's error as soon as the text changes.
     */
    private TextWatcher regionNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence input, int i, int i1, int i2) {
            regionNameEdit.setError(null);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Called after the route mode dialog has stored the chosen mode.
     */
    public interface RouteModeListener {

        void onRouteModeDone(
        );
    }

    /**
     * ACTION_EXPIRE runs the same steps as a logout. ACTION_INSTALL reads the type extra,
     * defaulting to 2: 1 finishes the activity, 2 shows the attachment error.
     */
    BroadcastReceiver expiryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().contentEquals("ACTION_EXPIRE")) {
                onLogoutSuccess();
            } else if (intent.getAction().contentEquals("ACTION_INSTALL")) {
                switch (intent.getIntExtra("type", 2)) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        if (messageHelper == null)
                            messageHelper = new MessageHelper(context);

                        messageHelper.show("No activity found to open this attachment.", MessageType.ERROR, Toast.LENGTH_LONG);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                noInternetImage.setVisibility(View.GONE);
                copyrightImage.setImageResource(R.drawable.ic_copyright);
                copyrightImage.setColorFilter(null);
            } else {
                noInternetImage.setVisibility(View.VISIBLE);
                copyrightImage.setColorFilter(getResources().getColor(R.color.tint_copy), PorterDuff.Mode.MULTIPLY);
            }
        }
    };

}

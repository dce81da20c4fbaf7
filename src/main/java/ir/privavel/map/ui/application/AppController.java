/*
 * Application class that starts the map, service, crash-reporting and support SDKs when the
 * process starts. It publishes shared objects through static fields. Remote config is fetched
 * asynchronously and activated only on success, so until then readers get the XML defaults.
 * getApiClient builds the repository from the session, the preferences and the shared
 * serviceHelper.
 */
package ir.privavel.map.ui.application;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kayako.sdk.android.k5.core.Kayako;
import com.mapbox.mapboxsdk.Mapbox;

import io.fabric.sdk.android.Fabric;
import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
import ir.zallenex.sdk_services.ServiceHelper;
import ir.zallenex.sdk_services.ServiceSDK;
import ir.privavel.map.R;
import ir.privavel.map.repository.MapRepository;
import ir.privavel.map.ui.home.HomeMode;
import ir.privavel.map.ui.home.NavigationController;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.utils.AppPreferences;
import ir.privavel.map.utils.SessionManager2;

public class AppController extends Application {
    /**
     * Process-wide static state. Of these fields, this class sets only assetManager, serviceHelper
     * and remoteConfig.
     */
    public static RouteMode routeMode;
    public static HomeMode mapController;

    public static SearchItemType searchController;

    public static NavigationController navigationController;
    public static MaptexLatLng userLocation;
    public static AssetManager assetManager;
    public static ServiceHelper serviceHelper;

    public static FirebaseRemoteConfig remoteConfig;

    private static final String TAG = "AppController";

    @Override
    public void onCreate() {
        Kayako.initialize(this);
        super.onCreate();

        Mapbox.getInstance(getApplicationContext(), getString(R.string.mapbox_access_token));

        ServiceSDK.init(this);

        Fabric.with(this, new Crashlytics());

        assetManager = getAssets();
        serviceHelper = new ServiceHelper();
        initRemoteConfig();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before the SDK setup
        // there loads any classes.
        MultiDex.install(this);
    }

    private void initRemoteConfig() {
        FirebaseApp.initializeApp(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defualt);
        // fetch(1) asks for a cache expiration of one second, so almost every start goes to the
        // server. Fetched values become visible only after onRemoteConfigFetched activates them.
        remoteConfig.fetch(1).addOnCompleteListener(task -> onRemoteConfigFetched(task));
    }

    private static void onRemoteConfigFetched(Task task) {
        // On failure the values already active, or the XML defaults, stay in effect.
        if (task.isSuccessful()) {
            Log.d("REMOTE_CONFIG", "remote config is fetched.");
            remoteConfig.activateFetched();
        }
    }

    public MapRepository getApiClient() {

        // serviceHelper is static and set in onCreate, so it is null if this runs before the
        // application's onCreate.
        return MapRepository.getInstance(SessionManager2.getInstance(this),
                AppPreferences.getInstance(this), serviceHelper);

    }

}

// Stand-in for the Mapbox navigation UI SDK's NavigationLauncher (its navigation screen needs the native navigator):
// records the navigation it was asked to start.
package com.mapbox.services.android.navigation.ui.v5;

import android.app.Activity;

public class NavigationLauncher {

    public static NavigationLauncherOptions lastStarted;

    /**
     * Opens no screen, unlike the SDK, which launches its navigation activity.
     */
    public static void startNavigation(Activity activity, NavigationLauncherOptions options) {
        lastStarted = options;
    }
}

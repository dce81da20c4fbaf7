// Stand-in for the Mapbox navigation UI SDK (its navigation screen needs the native navigator).
package com.mapbox.services.android.navigation.ui.v5;

import com.mapbox.api.directions.v5.models.DirectionsRoute;

public class NavigationLauncherOptions {

    public final DirectionsRoute directionsRoute;

    private NavigationLauncherOptions(DirectionsRoute directionsRoute) {
        this.directionsRoute = directionsRoute;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Takes only the route, unlike the navigation UI SDK's builder, which has further options.
     */
    public static class Builder {
        private DirectionsRoute directionsRoute;

        public Builder directionsRoute(DirectionsRoute directionsRoute) {
            this.directionsRoute = directionsRoute;
            return this;
        }

        public NavigationLauncherOptions build() {
            return new NavigationLauncherOptions(directionsRoute);
        }
    }
}

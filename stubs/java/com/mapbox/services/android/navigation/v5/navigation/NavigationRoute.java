// Stand-in for the Mapbox navigation SDK's NavigationRoute (its core needs a native navigator that is not served):
// hands the request on to mapbox-sdk-services' directions client, with the base URL it is given.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;

import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.MapboxDirections;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.geojson.Point;

import retrofit2.Callback;

public final class NavigationRoute {

    private final MapboxDirections directions;

    private NavigationRoute(MapboxDirections directions) {
        this.directions = directions;
    }

    /**
     * The context is ignored.
     */
    public static Builder builder(Context context) {
        return new Builder();
    }

    public void getRoute(Callback<DirectionsResponse> callback) {
        directions.enqueueCall(callback);
    }

    public static final class Builder {
        /**
         * Sets only profile, geometry, overview and steps, without the voice and banner
         * instruction options that the navigation SDK also requests.
         */
        private final MapboxDirections.Builder directions = MapboxDirections.builder()
                .profile(DirectionsCriteria.PROFILE_DRIVING_TRAFFIC)
                .geometries(DirectionsCriteria.GEOMETRY_POLYLINE6)
                .overview(DirectionsCriteria.OVERVIEW_FULL)
                .steps(true);

        public Builder accessToken(String accessToken) {
            directions.accessToken(accessToken);
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            directions.baseUrl(baseUrl);
            return this;
        }

        public Builder origin(Point origin) {
            directions.origin(origin);
            return this;
        }

        public Builder destination(Point destination) {
            directions.destination(destination);
            return this;
        }

        public Builder alternatives(Boolean alternatives) {
            directions.alternatives(alternatives);
            return this;
        }

        public NavigationRoute build() {
            return new NavigationRoute(directions.build());
        }
    }
}

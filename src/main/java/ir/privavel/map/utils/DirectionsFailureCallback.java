/*
 * Base for directions request callbacks: subclasses supply onResponse, while request failures are
 * only logged.
 */
package ir.privavel.map.utils;

import com.mapbox.api.directions.v5.models.DirectionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import timber.log.Timber;

public abstract class DirectionsFailureCallback implements Callback<DirectionsResponse> {

    @Override
    public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
        Timber.e(throwable);
    }
}

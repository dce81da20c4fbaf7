/*
 * Callback for an asynchronous call: success delivers the typed result, failure a MaptexError.
 */
package ir.zallenex.sdk_services.models.base;

import ir.zallenex.sdk_services.models.MaptexError;

public interface ResponseListener<T> {

    void onSuccess(T response);

    void onError(MaptexError error);
}

/*
 * Base for every HTTP request type. The constructor resolves the URL through URLHelper.serverUrl,
 * creates a fresh OkHttpClient and adds default headers. Subclasses then set the method, body and
 * token, and execute sends the call synchronously.
 */
package ir.zallenex.sdk_services.api.request;

import ir.zallenex.sdk_services.URLHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest {

    protected static final MediaType textMediaType =
            MediaType.parse("application/text; charset=utf-8");
    protected static final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");
    protected static final MediaType imageMediaType =
            MediaType.parse("image/jpeg");
    protected Request.Builder requestBuilder;
    protected OkHttpClient httpClient;

    protected BaseRequest(String url) {
        requestBuilder = new Request.Builder();
        requestBuilder.url(URLHelper.serverUrl(url));
        httpClient = new OkHttpClient();
        // addDefaultHeaders is called from the constructor, so a subclass override runs before
        // that subclass's own field initializers.
        addDefaultHeaders();
    }

    protected void addDefaultHeaders() {
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("charset", "UTF-8");
    }

    public String execute() throws Exception {
        // Blocks the calling thread until the response arrives.
        Response response = httpClient.newCall(requestBuilder.build()).execute();
        // A 2xx status returns the body text; any other status closes the response and throws with
        // the HTTP status message.
        if (response.networkResponse().code() >= 200 && response.networkResponse().code() < 300) {
            return response.body().string();
        } else {
            response.close();
            throw new Exception(response.message());
        }
    }
}

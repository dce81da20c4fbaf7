/*
 * GET request, built with or without a token header. The url field keeps the unresolved path
 * passed in, while the builder holds the server URL, and Request.Builder already defaults to GET.
 */
package ir.zallenex.sdk_services.api.request;

public class GetRequest extends BaseRequest {

    String url;

    public GetRequest(String url) {
        super(url);
        this.url = url;
    }

    public GetRequest(String url, String token) {
        super(url);
        this.url = url;
        setToken(token);
    }

    // GET requests send no content headers
    @Override
    protected void addDefaultHeaders() {
    }

    public void setToken(String token) {
        requestBuilder.addHeader("token", token);
    }
}

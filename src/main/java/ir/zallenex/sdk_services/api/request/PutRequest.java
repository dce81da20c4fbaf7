/*
 * PUT request with a JSON body and a token header, both set in the constructor; a null json throws
 * when toString is called on it.
 */
package ir.zallenex.sdk_services.api.request;

import okhttp3.RequestBody;

public class PutRequest extends BaseRequest {

    public PutRequest(String url, String json, String token) {
        super(url);
        setJsonBody(json);
        setToken(token);
    }

    public void setJsonBody(String json) {
        RequestBody body = RequestBody.create(jsonMediaType, json.toString());
        requestBuilder.put(body);
    }

    public void setToken(String token) {
        requestBuilder.addHeader("token", token);
    }
}

/*
 * DELETE request with a token header and no body; the constructor does all the setup, so the
 * object is ready for execute once built.
 */
package ir.zallenex.sdk_services.api.request;

public class DeleteRequest extends BaseRequest {

    private String token = null;

    public DeleteRequest(String url, String token) {
        super(url);
        setToken(token);
        sendDelete();
    }

    public void setToken(String token) {
        requestBuilder.addHeader("token", token);
    }

    public void sendDelete() {
        requestBuilder.delete(null);
    }
}

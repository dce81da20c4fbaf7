/*
 * POST request whose constructor chooses the body: empty JSON, a JSON string, a caller-supplied
 * RequestBody, or a multipart form holding one file. Some constructors also add a token header.
 */
package ir.zallenex.sdk_services.api.request;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
        // An empty string gives a zero-length body that still carries the JSON media type.
        setJsonBody("");
    }

    public PostRequest(String url, File file, String token) {
        super(url);
        setToken(token);
        setFile(file);
    }

    public PostRequest(String url, String json) {
        super(url);
        setJsonBody(json);
    }

    public PostRequest(String url, String json, String token) {
        super(url);
        setJsonBody(json);
        setToken(token);
    }

    public PostRequest(String url, RequestBody requestBody) {
        super(url);
        setBody(requestBody);
    }

    private void setBody(RequestBody requestBody) {
        requestBuilder.post(requestBody);
    }

    public void setFile(File file) {
        // The file part is always typed image/jpeg, whatever the file holds, and FORM makes the
        // body multipart/form-data.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(imageMediaType, file))
                .build();
        requestBuilder.post(body);
    }

    public void setJsonBody(String json) {
        // Calling toString on a String returns the same string, so a null json throws
        // NullPointerException here.
        RequestBody body = RequestBody.create(jsonMediaType, json.toString());
        requestBuilder.post(body);
    }

    public void setToken(String token) {
        requestBuilder.addHeader("token", token);
    }
}

/*
 * Static factory that pairs each HTTP verb and body shape with one request subclass and returns it
 * typed as BaseRequest, so callers only need execute(). Each request is fully built in its
 * constructor; nothing is sent until execute runs.
 */
package ir.zallenex.sdk_services.api;

import ir.zallenex.sdk_services.api.request.BaseRequest;
import ir.zallenex.sdk_services.api.request.DeleteRequest;
import ir.zallenex.sdk_services.api.request.GetRequest;
import ir.zallenex.sdk_services.api.request.PostRequest;
import ir.zallenex.sdk_services.api.request.PutRequest;

import java.io.File;

import okhttp3.RequestBody;

public class RequestFactory {

    //GET, and multipart POST upload
    public static BaseRequest get(String url) {
        // No token header is added here; getWithToken is the variant that adds one.
        return new GetRequest(url);
    }

    public static BaseRequest upload(String url, File file, String token) {
        // Builds a multipart form with the file under the field name file, plus the token header.
        return new PostRequest(url, file, token);
    }

    public static BaseRequest getWithToken(String url, String token) {
        return new GetRequest(url, token);
    }

    /*
     * POST
     */
    public static BaseRequest postWithToken(String url, String json, String token) {
        return new PostRequest(url, json, token);
    }

    public static BaseRequest post(String url, RequestBody requestBody) {
        return new PostRequest(url, requestBody);
    }

    public static BaseRequest postEmpty(String url) {
        // PostRequest(url) calls setJsonBody with an empty string, so this sends a zero-length
        // body typed as JSON.
        return new PostRequest(url);
    }

    public static BaseRequest postJson(String url, String json) {
        return new PostRequest(url, json);
    }

    /*
        PUT
     */
    // token comes before json here, while PutRequest takes json first
    public static BaseRequest put(String url, String token, String json){
        return new PutRequest(url, json, token);
    }
    /*
        DELETE
     */

    public static BaseRequest delete(String url, String token){
        return new DeleteRequest(url, token);
    }
}

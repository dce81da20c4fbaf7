/*
 * Public entry point of the SDK: the constructor creates a MaptexApiService, and each method
 * forwards its arguments unchanged through the ServiceApi interface, returning the same
 * Observable. Every ServiceApi operation has a matching method here with the same parameters. The
 * class adds no caching, threading or error handling of its own, so scheduling and failures come
 * from the Observables the implementation returns.
 */
package ir.zallenex.sdk_services.client;

import android.graphics.Bitmap;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
import ir.zallenex.sdk_services.api.MaptexApiService;
import ir.zallenex.sdk_services.api.ServiceApi;
import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexForgotEntity;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.MaptexMedia;
import ir.zallenex.sdk_services.models.MaptexNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.zallenex.sdk_services.models.MaptexResendVerification;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexRouteResponse;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexSimpleNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import rx.Observable;

public class ServiceClient {

    /**
     * Assigned only in the constructor and never replaced, so each ServiceClient uses one service
     * instance for its whole life.
     */
    private ServiceApi api = null;

    /**
     * Each new ServiceClient builds its own MaptexApiService, so separate clients share no service
     * state through this class.
     */
    public ServiceClient() {
        api = new MaptexApiService();
    }

    public Observable<List<MaptexWeatherItem>> getWeatherItems() {
        return api.getWeatherItems();
    }

    /**
     * Longitude, latitude and zoom are passed through in the order given, with no range check.
     */
    public Observable<Bitmap> getMapImage(double lng, double lat, int zoom) {
        return api.getMapImage(lng, lat, zoom);
    }


    /**
     * type and skip go to the service as given; this method validates neither.
     */
    public Observable<ArrayList<MaptexTag>> getTagList(int type, String token, int skip) {
        return api.getTagList(type, token, skip);
    }


    /**
     * The RouteMode arrives under the name type and is passed on as the mode argument.
     */
    public Observable<MaptexRouteResponse> getRoute(MaptexLatLng start, MaptexLatLng end, RouteMode type) {
        return api.getRoute(start, end, type);
    }

    public Observable<MaptexReverse> reverseGeocode(String location) {
        return api.reverseGeocode(location);
    }

    public Observable<List<MaptexBookmark>> getBookmarks(String token, int page) {
        return api.getBookmarks(token, page);
    }

    /**
     * This overload takes a File; the String overload further down takes a path to the media
     * instead.
     */
    public Observable<MaptexMedia> uploadMedia(String token, File file) {
        return api.uploadMedia(token, file);
    }

    public Observable<MaptexSimpleNetworkEntity> createTicket(String token, String json) {
        return api.createTicket(token, json);
    }

    public Observable<MaptexProfileResponse> saveProfile(String userName, String token, String json) {
        return api.saveProfile(userName, token, json);
    }

    /**
     * Takes a prebuilt okhttp RequestBody, so the caller chooses the encoding and content type of
     * the feedback.
     */
    public Observable<MaptexNetworkEntity> sendFeedback(RequestBody body) {
        return api.sendFeedback(body);
    }


    public Observable<MaptexWeatherItem> getWeatherItem(String latLng) {
        return api.getWeatherItem(latLng);
    }

    public Observable<MaptexSimpleNetworkEntity> reportTag(String token, String json) {
        return api.reportTag(token, json);
    }

    public Observable<List<MaptexTicket>> getTickets(String token) {
        return api.getTickets(token);
    }

    public Observable<MaptexMedia> uploadMedia(String token, String path) {
        return api.uploadMedia(token, path);
    }

    public Observable<MaptexSearchResponse> searchPlaces(String query) {

        return api.searchPlaces(query);
    }


    public Observable<MaptexSimpleNetworkEntity> saveTag(String token, String json) {
        return api.saveTag(token, json);
    }

    public Observable<MaptexSearchPostCode> searchPostCode(String postCode) {
        return api.searchPostCode(postCode);
    }


    public Observable<MaptexSimpleNetworkEntity> removeTag(String token, String id) {
        return api.removeTag(token, id);
    }

    /**
     * The body string is passed through unchanged; the client does no serialization of
     * credentials.
     */
    public Observable<MaptexLoginResponse> login(String body) {
        return api.login(body);
    }

    public Observable<MaptexSimpleNetworkEntity> createBookmark(String token, String json) {
        return api.createBookmark(token, json);
    }

    public Observable<MaptexForgotEntity> forgotPassword(String userName) {
        return api.forgotPassword(userName);
    }

    public Observable<MaptexSimpleNetworkEntity> removeBookmark(String token, String id) {
        return api.removeBookmark(token, id);
    }

    public Observable<MaptexAuthenticateResponse> signupUser(String json) {
        return api.signupUser(json);
    }

    public Observable<List<MaptexTag>> getTag(String token, String id) {
        return api.getTag(token, id);
    }

    public Observable<MaptexSimpleNetworkEntity> signoutUser(String token) {
        return api.signoutUser(token);
    }

    public Observable<MaptexProfileResponse> getProfile(String userName, String token) {
        return api.getProfile(userName, token);
    }

    /**
     * encodedCode is forwarded as given, without decoding here.
     */
    public Observable<MaptexLoginResponse> loginWithCode(String encodedCode) {
        return api.loginWithCode(encodedCode);
    }

    /**
     * The path string goes straight to the service unchanged.
     */
    public Observable<MaptexAuthenticateResponse> verifyUser(String path) {

        return api.verifyUser(path);
    }

    public Observable<MaptexResendVerification> resendVerification(String path) {

        return api.resendVerification(path);
    }
}

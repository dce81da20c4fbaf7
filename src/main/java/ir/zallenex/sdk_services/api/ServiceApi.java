/*
 * Declares the SDK's remote operations, each returning an rx Observable rather than a ready value,
 * so results and failures reach callers through subscription. Many operations take a token string
 * as a parameter. Request payloads are passed as already serialized JSON strings, with two
 * exceptions: sendFeedback takes an okhttp RequestBody, and getRoute takes MaptexLatLng objects
 * and a RouteMode. ServiceClient holds one implementation of this interface and forwards every
 * call to it.
 */
package ir.zallenex.sdk_services.api;

import android.graphics.Bitmap;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.RouteMode;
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

public interface ServiceApi {

    Observable<List<MaptexWeatherItem>> getWeatherItems();

    Observable<MaptexWeatherItem> getWeatherItem(String latLng);

    Observable<List<MaptexTicket>> getTickets(String token);

    /**
     * Longitude comes before latitude in this signature, and the zoom level is an integer.
     */
    Observable<Bitmap> getMapImage(double lng, double lat, int zoom);

    /**
     * The two uploadMedia overloads take the media either as a filesystem path string or as a
     * File.
     */
    Observable<MaptexMedia> uploadMedia(String token, String path);

    Observable<MaptexMedia> uploadMedia(String token, File file);

    Observable<MaptexSearchResponse> searchPlaces(String query);

    /**
     * getTagList takes a skip count, while getBookmarks below takes a page number.
     */
    Observable<ArrayList<MaptexTag>> getTagList(int type, String token, int skip);

    Observable<MaptexReverse> reverseGeocode(String location);

    Observable<MaptexSimpleNetworkEntity> createBookmark(String token, String json);

    Observable<List<MaptexTag>> getTag(String token, String id);

    Observable<MaptexSimpleNetworkEntity> removeBookmark(String token, String id);

    Observable<MaptexSimpleNetworkEntity> removeTag(String token, String id);

    Observable<MaptexSimpleNetworkEntity> signoutUser(String token);

    Observable<MaptexSearchPostCode> searchPostCode(String postCode);

    /**
     * Both endpoints are MaptexLatLng objects, unlike reverseGeocode and getWeatherItem, which
     * take their location as a string.
     */
    Observable<MaptexRouteResponse> getRoute(MaptexLatLng start, MaptexLatLng end, RouteMode mode);

    Observable<MaptexProfileResponse> getProfile(String userName, String token);

    Observable<MaptexProfileResponse> saveProfile(String userName, String token, String json);

    Observable<MaptexAuthenticateResponse> signupUser(String json);

    Observable<MaptexAuthenticateResponse> verifyUser(String path);

    Observable<MaptexLoginResponse> login(String body);

    Observable<MaptexLoginResponse> loginWithCode(String encodedCode);

    Observable<MaptexResendVerification> resendVerification(String path);

    Observable<MaptexSimpleNetworkEntity> saveTag(String token, String json);

    Observable<MaptexSimpleNetworkEntity> reportTag(String token, String json);

    Observable<MaptexForgotEntity> forgotPassword(String userName);

    Observable<MaptexNetworkEntity> sendFeedback(RequestBody body);

    Observable<MaptexSimpleNetworkEntity> createTicket(String token, String json);

    Observable<List<MaptexBookmark>> getBookmarks(String token, int page);
}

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

    Observable<MaptexWeatherItem> getWeatherItem(String code);

    Observable<List<MaptexTicket>> getTickets(String token);

    Observable<Bitmap> getMapImage(double lat, double lng, int zoom);

    Observable<MaptexMedia> downloadMedia(String imageAddress, String Tag);

    Observable<MaptexMedia> uploadMedia(String image, File file);

    Observable<MaptexSearchResponse> searchPlaces(String query);

    Observable<ArrayList<MaptexTag>> searchTags(int maxreults, String term, int page);

    Observable<MaptexReverse> reverseGeocode(String location);

    Observable<MaptexSimpleNetworkEntity> removeItem(String token, String id);

    Observable<List<MaptexTag>> getTagsByName(String term, String token);

    Observable<MaptexSimpleNetworkEntity> saveItem(String token, String param);

    Observable<MaptexSimpleNetworkEntity> updateSettings(String token, String json);

    Observable<MaptexSimpleNetworkEntity> cancelOrder(String id);

    Observable<MaptexSearchPostCode> searchPostCode(String postCode);

    Observable<MaptexRouteResponse> getRoute(MaptexLatLng start, MaptexLatLng end, RouteMode mode);

    Observable<MaptexProfileResponse> getProfile(String token, String clientId);

    Observable<MaptexProfileResponse> registerUser(String phoneNumber, String code, String clientId);

    Observable<MaptexAuthenticateResponse> authenticate(String phoneNumber);

    Observable<MaptexAuthenticateResponse> checkAuthentication(String token);

    Observable<MaptexLoginResponse> login(String body);

    Observable<MaptexLoginResponse> loginWithCode(String encodedCode);

    Observable<MaptexResendVerification> resendVerification(String token);

    Observable<MaptexSimpleNetworkEntity> verifyCode(String verificationCode, String token);

    Observable<MaptexSimpleNetworkEntity> changePassword(String newPassword, String token);

    Observable<MaptexForgotEntity> forgotPassword(String phoneNumber);

    Observable<MaptexNetworkEntity> sendNetworkRequest(RequestBody body);

    Observable<MaptexSimpleNetworkEntity> submitForm(String stringFromAssets, String token);

    Observable<List<MaptexBookmark>> getBookmarks(String token, int mapID);
}

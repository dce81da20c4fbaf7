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

public interface ServiceApi {

    call.ServiceCall<List<MaptexWeatherItem>> getWeatherItems();

    call.ServiceCall<MaptexWeatherItem> getWeatherItem(String code);

    call.ServiceCall<List<MaptexTicket>> getTickets(String token);

    call.ServiceCall<Bitmap> getMapImage(double lat, double lng, int zoom);

    call.ServiceCall<MaptexMedia> downloadMedia(String imageAddress, String Tag);

    call.ServiceCall<MaptexMedia> uploadMedia(String image, File file);

    call.ServiceCall<MaptexSearchResponse> searchPlaces(String query);

    call.ServiceCall<ArrayList<MaptexTag>> searchTags(int maxreults, String term, int page);

    call.ServiceCall<MaptexReverse> reverseGeocode(String location);

    call.ServiceCall<MaptexSimpleNetworkEntity> removeItem(String token, String id);

    call.ServiceCall<List<MaptexTag>> getTagsByName(String term, String token);

    call.ServiceCall<MaptexSimpleNetworkEntity> saveItem(String token, String param);

    call.ServiceCall<MaptexSimpleNetworkEntity> updateSettings(String token, String json);

    call.ServiceCall<MaptexSimpleNetworkEntity> cancelOrder(String id);

    call.ServiceCall<MaptexSearchPostCode> searchPostCode(String postCode);

    call.ServiceCall<MaptexRouteResponse> getRoute(MaptexLatLng start, MaptexLatLng end, RouteMode mode);

    call.ServiceCall<MaptexProfileResponse> getProfile(String token, String clientId);

    call.ServiceCall<MaptexProfileResponse> registerUser(String phoneNumber, String code, String clientId);

    call.ServiceCall<MaptexAuthenticateResponse> authenticate(String phoneNumber);

    call.ServiceCall<MaptexAuthenticateResponse> checkAuthentication(String token);

    call.ServiceCall<MaptexLoginResponse> login(String body);

    call.ServiceCall<MaptexLoginResponse> loginWithCode(String encodedCode);

    call.ServiceCall<MaptexResendVerification> resendVerification(String token);

    call.ServiceCall<MaptexSimpleNetworkEntity> verifyCode(String verificationCode, String token);

    call.ServiceCall<MaptexSimpleNetworkEntity> changePassword(String newPassword, String token);

    call.ServiceCall<MaptexForgotEntity> forgotPassword(String phoneNumber);

    call.ServiceCall<MaptexNetworkEntity> sendNetworkRequest(RequestBody body);

    call.ServiceCall<MaptexSimpleNetworkEntity> submitForm(String stringFromAssets, String token);

    call.ServiceCall<List<MaptexBookmark>> getBookmarks(String token, int mapID);
}

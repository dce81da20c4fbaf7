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

    private ServiceApi api = null;

    public ServiceClient() {
        api = new MaptexApiService();
    }

    public Observable<List<MaptexWeatherItem>> getWeatherItems() {
        return api.getWeatherItems();
    }

    public Observable<Bitmap> getMapImage(double latitude, double longitude, int type) {
        return api.getMapImage(latitude, longitude, type);
    }


    public Observable<ArrayList<MaptexTag>> searchTags(int maxreults, String term, int page) {
        return api.searchTags(maxreults, term, page);
    }


    public Observable<MaptexRouteResponse> getRoute(MaptexLatLng start, MaptexLatLng end, RouteMode type) {
        return api.getRoute(start, end, type);
    }

    public Observable<MaptexReverse> reverseGeocode(String location) {
        return api.reverseGeocode(location);
    }

    public Observable<List<MaptexBookmark>> getBookmarks(String token, int clientId) {
        return api.getBookmarks(token, clientId);
    }

    public Observable<MaptexMedia> uploadMedia(String token, File file) {
        return api.uploadMedia(token, file);
    }

    public Observable<MaptexSimpleNetworkEntity> submitForm(String token, String clientId) {
        return api.submitForm(token, clientId);
    }

    public Observable<MaptexProfileResponse> registerUser(String userPass, String mobile, String mapId) {
        return api.registerUser(userPass, mobile, mapId);
    }

    public Observable<MaptexNetworkEntity> sendNetworkRequest(RequestBody urlParams) {
        return api.sendNetworkRequest(urlParams);
    }


    public Observable<MaptexWeatherItem> getWeatherItem(String id) {
        return api.getWeatherItem(id);
    }

    public Observable<MaptexSimpleNetworkEntity> changePassword(String newPassword, String token) {
        return api.changePassword(newPassword, token);
    }

    public Observable<List<MaptexTicket>> getTickets(String clientId) {
        return api.getTickets(clientId);
    }

    public Observable<MaptexMedia> downloadMedia(String sdkId, String imageAddress) {
        return api.downloadMedia(sdkId, imageAddress);
    }

    public Observable<MaptexSearchResponse> searchPlaces(String query) {

        return api.searchPlaces(query);
    }


    public Observable<MaptexSimpleNetworkEntity> verifyCode(String clientId, String code) {
        return api.verifyCode(clientId, code);
    }

    public Observable<MaptexSearchPostCode> searchPostCode(String clientId) {
        return api.searchPostCode(clientId);
    }


    public Observable<MaptexSimpleNetworkEntity> updateSettings(String token, String param) {
        return api.updateSettings(token, param);
    }

    public Observable<MaptexLoginResponse> login(String body) {
        return api.login(body);
    }

    public Observable<MaptexSimpleNetworkEntity> removeItem(String token, String id) {
        return api.removeItem(token, id);
    }

    public Observable<MaptexForgotEntity> forgotPassword(String param) {
        return api.forgotPassword(param);
    }

    public Observable<MaptexSimpleNetworkEntity> saveItem(String mapId, String key) {
        return api.saveItem(mapId, key);
    }

    public Observable<MaptexAuthenticateResponse> authenticate(String phoneNumber) {
        return api.authenticate(phoneNumber);
    }

    public Observable<List<MaptexTag>> getTagsByName(String name, String clientId) {
        return api.getTagsByName(name, clientId);
    }

    public Observable<MaptexSimpleNetworkEntity> cancelOrder(String id) {
        return api.cancelOrder(id);
    }

    public Observable<MaptexProfileResponse> getProfile(String clientId, String token) {
        return api.getProfile(clientId, token);
    }

    public Observable<MaptexLoginResponse> loginWithCode(String encodedCode) {
        return api.loginWithCode(encodedCode);
    }

    public Observable<MaptexAuthenticateResponse> checkAuthentication(String token) {

        return api.checkAuthentication(token);
    }

    public Observable<MaptexResendVerification> resendVerification(String token) {

        return api.resendVerification(token);
    }
}

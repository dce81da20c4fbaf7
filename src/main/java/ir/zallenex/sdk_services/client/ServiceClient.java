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

public class ServiceClient {

    private ServiceApi api = null;

    public ServiceClient() {
        api = new MaptexApiService();
    }

    public call.ServiceCall<List<MaptexWeatherItem>> getWeatherItems() {
        return api.getWeatherItems();
    }

    public call.ServiceCall<Bitmap> getMapImage(double latitude, double longitude, int type) {
        return api.getMapImage(latitude, longitude, type);
    }


    public call.ServiceCall<ArrayList<MaptexTag>> searchTags(int maxreults, String term, int page) {
        return api.searchTags(maxreults, term, page);
    }


    public call.ServiceCall<MaptexRouteResponse> getRoute(MaptexLatLng start, MaptexLatLng end, RouteMode type) {
        return api.getRoute(start, end, type);
    }

    public call.ServiceCall<MaptexReverse> reverseGeocode(String location) {
        return api.reverseGeocode(location);
    }

    public call.ServiceCall<List<MaptexBookmark>> getBookmarks(String token, int clientId) {
        return api.getBookmarks(token, clientId);
    }

    public call.ServiceCall<MaptexMedia> uploadMedia(String token, File file) {
        return api.uploadMedia(token, file);
    }

    public call.ServiceCall<MaptexSimpleNetworkEntity> submitForm(String token, String clientId) {
        return api.submitForm(token, clientId);
    }

    public call.ServiceCall<MaptexProfileResponse> registerUser(String userPass, String mobile, String mapId) {
        return api.registerUser(userPass, mobile, mapId);
    }

    public call.ServiceCall<MaptexNetworkEntity> sendNetworkRequest(RequestBody urlParams) {
        return api.sendNetworkRequest(urlParams);
    }


    public call.ServiceCall<MaptexWeatherItem> getWeatherItem(String id) {
        return api.getWeatherItem(id);
    }

    public call.ServiceCall<MaptexSimpleNetworkEntity> changePassword(String newPassword, String token) {
        return api.changePassword(newPassword, token);
    }

    public call.ServiceCall<List<MaptexTicket>> getTickets(String clientId) {
        return api.getTickets(clientId);
    }

    public call.ServiceCall<MaptexMedia> downloadMedia(String sdkId, String imageAddress) {
        return api.downloadMedia(sdkId, imageAddress);
    }

    public call.ServiceCall<MaptexSearchResponse> searchPlaces(String query) {

        return api.searchPlaces(query);
    }


    public call.ServiceCall<MaptexSimpleNetworkEntity> verifyCode(String clientId, String code) {
        return api.verifyCode(clientId, code);
    }

    public call.ServiceCall<MaptexSearchPostCode> searchPostCode(String clientId) {
        return api.searchPostCode(clientId);
    }


    public call.ServiceCall<MaptexSimpleNetworkEntity> updateSettings(String token, String param) {
        return api.updateSettings(token, param);
    }

    public call.ServiceCall<MaptexLoginResponse> login(String body) {
        return api.login(body);
    }

    public call.ServiceCall<MaptexSimpleNetworkEntity> removeItem(String token, String id) {
        return api.removeItem(token, id);
    }

    public call.ServiceCall<MaptexForgotEntity> forgotPassword(String param) {
        return api.forgotPassword(param);
    }

    public call.ServiceCall<MaptexSimpleNetworkEntity> saveItem(String mapId, String key) {
        return api.saveItem(mapId, key);
    }

    public call.ServiceCall<MaptexAuthenticateResponse> authenticate(String phoneNumber) {
        return api.authenticate(phoneNumber);
    }

    public call.ServiceCall<List<MaptexTag>> getTagsByName(String name, String clientId) {
        return api.getTagsByName(name, clientId);
    }

    public call.ServiceCall<MaptexSimpleNetworkEntity> cancelOrder(String id) {
        return api.cancelOrder(id);
    }

    public call.ServiceCall<MaptexProfileResponse> getProfile(String clientId, String token) {
        return api.getProfile(clientId, token);
    }

    public call.ServiceCall<MaptexLoginResponse> loginWithCode(String encodedCode) {
        return api.loginWithCode(encodedCode);
    }

    public call.ServiceCall<MaptexAuthenticateResponse> checkAuthentication(String token) {

        return api.checkAuthentication(token);
    }

    public call.ServiceCall<MaptexResendVerification> resendVerification(String token) {

        return api.resendVerification(token);
    }
}

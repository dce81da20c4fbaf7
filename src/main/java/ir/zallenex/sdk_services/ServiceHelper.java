package ir.zallenex.sdk_services;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ir.zallenex.sdk_common.MaptexLatLng;
import ir.zallenex.sdk_services.client.ServiceClient;
import ir.zallenex.sdk_services.models.MaptexAuthenticate;
import ir.zallenex.sdk_services.models.MaptexAuthenticateResponse;
import ir.zallenex.sdk_services.models.MaptexBookmark;
import ir.zallenex.sdk_services.models.MaptexError;
import ir.zallenex.sdk_services.models.MaptexForgotEntity;
import ir.zallenex.sdk_services.models.MaptexGeometry;
import ir.zallenex.sdk_services.models.MaptexLogin;
import ir.zallenex.sdk_services.models.MaptexLoginResponse;
import ir.zallenex.sdk_services.models.MaptexMedia;
import ir.zallenex.sdk_services.models.MaptexNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexProfile;
import ir.zallenex.sdk_services.models.MaptexProfileResponse;
import ir.zallenex.sdk_services.models.MaptexReportTicket;
import ir.zallenex.sdk_services.models.MaptexResendVerification;
import ir.zallenex.sdk_services.models.MaptexReverse;
import ir.zallenex.sdk_services.models.MaptexRouteResponse;
import ir.zallenex.sdk_services.models.MaptexSearch;
import ir.zallenex.sdk_services.models.MaptexSearchPostCode;
import ir.zallenex.sdk_services.models.MaptexSearchResponse;
import ir.zallenex.sdk_services.models.MaptexSimpleNetworkEntity;
import ir.zallenex.sdk_services.models.MaptexTag;
import ir.zallenex.sdk_services.models.MaptexTicket;
import ir.zallenex.sdk_services.models.MaptexWeatherItem;
import ir.zallenex.sdk_services.models.base.ResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class ServiceHelper {

    private ServiceClient repository = new ServiceClient();

    /**
     * Logs in with a fixed test account.
     */
    private void loginUser(final LoginCallback callback) {
        MaptexLogin login = new MaptexLogin();
        login.user = "demo_user";
        login.pass = "YOUR_PASSWORD";
        String data = new Gson().toJson(login);
        repository.login(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexLoginResponse maptexLoginResponse) {
                callback.onSuccess();
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                callback.onError2(message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexLoginResponse) o);
            }
        });
    }

    public void createBookmark(String token, MaptexBookmark bookmark, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        String data = new Gson().toJson(bookmark);
        repository.removeItem(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void createOrModifyTag(String token, MaptexTag tag, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        String data = new Gson().toJson(tag);
        repository.verifyCode(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void deleteBookmark(String token, String bookmarkId, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        repository.saveItem(token, bookmarkId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void deleteTag(String token, String tagId, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        repository.updateSettings(token, tagId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void forgetPassword(String path, final ResponseListener<MaptexForgotEntity> listener) {
        repository.forgotPassword(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexForgotEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexForgotEntity) o);
            }
        });
    }

    public void getAllWeatherInfo(final ResponseListener<List<MaptexWeatherItem>> listener) {
        repository.getWeatherItems().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexWeatherItem> maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((List<MaptexWeatherItem>) o);
            }
        });
    }

    public void getBookmarkList(String token, final int offset, final ResponseListener<List<MaptexBookmark>> listener) {
        repository.getBookmarks(token, offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexBookmark> maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((List<MaptexBookmark>) o);
            }
        });
    }

    public void getProfile(String token, String id, final ResponseListener<MaptexProfileResponse> listener) {
        repository.getProfile(token, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexProfileResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexProfileResponse) o);
            }
        });
    }

    public void getReverseGeoInfo(final Double latitude, final Double longitude, final ResponseListener<MaptexReverse> listener) {
        String path = String.format("lat=%s&lon=%s", latitude, longitude);
        repository.reverseGeocode(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexReverse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexReverse) o);
            }
        });
    }

    public void getRouteInfo(MaptexLatLng source, MaptexLatLng destination, RouteMode mode, final ResponseListener<MaptexRouteResponse> listener) {
        repository.getRoute(source, destination, mode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexRouteResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexRouteResponse) o);
            }
        });
    }

    public void getStaticMap(final double lng, final double lat, int zoom, final ResponseListener<Bitmap> listener) {
        repository.getMapImage(lng, lat, zoom).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(Bitmap maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((Bitmap) o);
            }
        });
    }

    public void getTag(String token, final String id, final ResponseListener<MaptexTag> listener) {
        repository.getTagsByName(token, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexTag> maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse.get(0));
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((List<MaptexTag>) o);
            }
        });
    }

    public void getTagList(int type, String id, final int offset, final ResponseListener<ArrayList<MaptexTag>> listener) {
        repository.searchTags(type, id, offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(ArrayList<MaptexTag> maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((ArrayList<MaptexTag>) o);
            }
        });
    }

    public void getTicketList(String token, final ResponseListener<List<MaptexTicket>> listener) {
        repository.getTickets(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexTicket> maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((List<MaptexTicket>) o);
            }
        });
    }

    public void getWeatherInfo(final Double latitude, final Double longitude, final ResponseListener<MaptexWeatherItem> listener) {
        repository.getWeatherItem(latitude + "," + longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexWeatherItem maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexWeatherItem) o);
            }
        });
    }

    public void loginUser(MaptexLogin login, final ResponseListener<MaptexLoginResponse> listener) {
        String data = new Gson().toJson(login);
        repository.login(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexLoginResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexLoginResponse) o);
            }
        });
    }

    public void loginUserByGmail(String code, final ResponseListener<MaptexLoginResponse> listener) {
        repository.loginWithCode(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexLoginResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexLoginResponse) o);
            }
        });
    }

    public void resendVerificationCode(String verification, final ResponseListener<MaptexResendVerification> listener) {
        String path = "/" + verification;
        repository.resendVerification(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexResendVerification maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexResendVerification) o);
            }
        });
    }

    public void search(String query, Double latitude, Double longitude, List<MaptexLatLng> myPolygon, final ResponseListener<MaptexSearchResponse> listener) {
        MaptexSearch search = new MaptexSearch();
        search.text = query;
        search.location = new MaptexGeometry();
        search.location.coordinates = new ArrayList<>();
        search.location.coordinates.add(longitude);
        search.location.coordinates.add(latitude);
        search.location.type = "Point";
        if (myPolygon != null && !myPolygon.isEmpty()) {
            search.geom = new MaptexSearch.MaptexPosition();
            search.geom.coordinates = new ArrayList<List<Double>>();
            for (int index = 0; index < myPolygon.size(); index++) {
                List<Double> pos = new ArrayList<>();
                pos.add(myPolygon.get(index).longitude);
                pos.add(myPolygon.get(index).latitude);
                search.geom.coordinates.add(pos);
                if (index == myPolygon.size() - 1) {
                    List<Double> first = new ArrayList<>();
                    first.add(myPolygon.get(0).longitude);
                    first.add(myPolygon.get(0).latitude);
                    search.geom.coordinates.add(first);
                }
            }
            search.geom.type = "Polygon";
        }
        String data = new Gson().toJson(search);
        repository.searchPlaces(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSearchResponse maptexSearchResponse) {
                listener.onSuccess(maptexSearchResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSearchResponse) o);
            }
        });
    }

    public void searchPostCode(String code, final ResponseListener<MaptexSearchPostCode> listener) {
        repository.searchPostCode(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSearchPostCode maptexSearchResponse) {
                listener.onSuccess(maptexSearchResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSearchPostCode) o);
            }
        });
    }

    public void sendFeedback(RequestBody body, final ResponseListener<MaptexNetworkEntity> listener) {
        repository.sendNetworkRequest(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexNetworkEntity) o);
            }
        });
    }

    public void sendReportTicket(String token, final String id, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        MaptexReportTicket reportTicket = new MaptexReportTicket();
        reportTicket.description = "tag:" + id;
        String data = new Gson().toJson(reportTicket);
        repository.changePassword(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void sendTicket(String token, MaptexTicket ticket, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        String data = new Gson().toJson(ticket);
        repository.submitForm(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                listener.onError(new MaptexError(throwable.getMessage()));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void signoutUser(String token, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        repository.cancelOrder(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexSimpleNetworkEntity) o);
            }
        });
    }

    public void signupUser(MaptexAuthenticate authenticate, final ResponseListener<MaptexAuthenticateResponse> listener) {
        String data = new Gson().toJson(authenticate);
        repository.authenticate(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexAuthenticateResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexAuthenticateResponse) o);
            }
        });
    }

    public void updateProfile(String token, String id,String name,String phone,String email,String address, final ResponseListener<MaptexProfileResponse> listener) {

        MaptexProfile profile = new MaptexProfile();
        MaptexProfile.ProfileData data2 = new MaptexProfile.ProfileData();
        data2.nickname = new String[]{name};
        data2.phone = new String[]{phone};
        data2.email = new String[]{email};
        data2.address = new String[]{address};
        profile.data = data2;
        String data = new Gson().toJson(profile);
        repository.registerUser(token, id, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexProfileResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexProfileResponse) o);
            }
        });
    }

    public void uploadMediasByFile(String token, final List<File> file, final ResponseListener<List<MaptexMedia>> listener) {
        final List<MaptexMedia> medias = new ArrayList<>();
        final boolean[] failed = new boolean[1];
        if (file.isEmpty()) {
            listener.onSuccess(medias);
        }
        for (File node : file) {
            repository.uploadMedia(token, node).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                public void handleResponse(MaptexMedia maptexLoginResponse) {
                    medias.add(maptexLoginResponse);
                    if (medias.size() == file.size()) {
                        listener.onSuccess(medias);
                    }
                }


                @Override
                public void onError(Throwable throwable) {
                    if (!failed[0]) {
                        failed[0] = true;
                        listener.onError(new MaptexError(throwable.getMessage()));
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(Object o) {
                    handleResponse((MaptexMedia) o);
                }
            });
        }
    }

    public void uploadMediasByPath(String token, final List<String> path, final ResponseListener<List<MaptexMedia>> listener) {
        final List<MaptexMedia> medias = new ArrayList<>();
        final boolean[] failed = new boolean[1];
        for (String node : path) {
            repository.downloadMedia(token, node).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                public void handleResponse(MaptexMedia maptexLoginResponse) {
                    medias.add(maptexLoginResponse);
                    if (medias.size() == path.size()) {
                        listener.onSuccess(medias);
                    }
                }


                @Override
                public void onError(Throwable throwable) {
                    if (!failed[0]) {
                        failed[0] = true;
                        listener.onError(new MaptexError(throwable.getMessage()));
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(Object o) {
                    handleResponse((MaptexMedia) o);
                }
            });
        }
    }

    public void verifyUser(String user, String code, final ResponseListener<MaptexAuthenticateResponse> listener) {
        String params = "/" + code + "/" + user;
        repository.checkAuthentication(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexAuthenticateResponse maptexLoginResponse) {
                listener.onSuccess(maptexLoginResponse);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                throwable.printStackTrace();
                listener.onError(new MaptexError(message));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((MaptexAuthenticateResponse) o);
            }
        });
    }

    public interface LoginCallback {
        void onSuccess();

        void onError2(String message);
    }
}

/*
 * Wraps the calls of ServiceClient in one asynchronous pattern. Request models are turned into
 * JSON with Gson, or values are formatted into path strings. The returned stream is run on the io
 * scheduler and observed on the Android main thread, and each emitted item is cast to the expected
 * model and handed to a ResponseListener or LoginCallback. Failures reach the listener as a
 * MaptexError built from the throwable's message. The ServiceClient field is the only state kept
 * between calls; search builds an optional polygon filter, and the two upload methods start one
 * request per item and gather the results.
 */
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

    /**
     * Every method below goes through this one client instance; the helper keeps no other state
     * between calls.
     */
    private ServiceClient repository = new ServiceClient();

    /**
     * Logs in with a fixed test account.
     */
    private void loginUser(final LoginCallback callback) {
        MaptexLogin login = new MaptexLogin();
        login.user = "demo_user";
        login.pass = "YOUR_PASSWORD";
        // The account model is serialized to JSON and sent through the same client call as the
        // public loginUser. Only success, or the error message, reaches the callback; the login
        // response itself is dropped.
        String data = new Gson().toJson(login);
        // subscribeOn runs the request on an io thread, and observeOn moves every callback below
        // onto the Android main thread, so the callback may touch views.
        repository.login(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            // Reached only through onNext, which receives the raw Object from the untyped
            // Subscriber.
            public void handleResponse(MaptexLoginResponse response) {
                callback.onSuccess();
            }


            @Override
            public void onError(Throwable throwable) {
                // getMessage can be null, in which case the callback receives null as its message.
                String message = throwable.getMessage();
                throwable.printStackTrace();
                callback.onError(message);
            }

            // Nothing happens on completion, because the result has already been delivered in
            // onNext.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {
                // The cast must match the type that repository.login emits; a mismatch throws
                // ClassCastException inside onNext.
                handleResponse((MaptexLoginResponse) o);
            }
        });
    }

    /**
     * Serializes the bookmark to JSON and sends it together with the token. The listener gets the
     * server's simple entity on the main thread.
     */
    public void createBookmark(String token, MaptexBookmark bookmark, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        String data = new Gson().toJson(bookmark);
        repository.createBookmark(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                // Called once per emitted item, so a stream that emitted several items would call
                // onSuccess several times.
                listener.onSuccess(response);
            }


            @Override
            public void onError(Throwable throwable) {
                // Only the message survives here; the exception type and stack trace are not
                // passed on and not printed.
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

    /**
     * Creating and modifying a tag both go through the same saveTag call with the tag's JSON; this
     * method does not inspect the tag to choose between them.
     */
    public void createOrModifyTag(String token, MaptexTag tag, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        String data = new Gson().toJson(tag);
        repository.saveTag(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                listener.onSuccess(response);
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

    /**
     * The id is handed to the client as a plain string; no JSON body is built.
     */
    public void deleteBookmark(String token, String bookmarkId, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        repository.removeBookmark(token, bookmarkId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                listener.onSuccess(response);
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

    /**
     * Like deleteBookmark, only the token and the raw id are passed on.
     */
    public void deleteTag(String token, String tagId, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        repository.removeTag(token, tagId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                listener.onSuccess(response);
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

    /**
     * The caller supplies the whole path string; nothing is added to it or encoded here.
     */
    public void forgetPassword(String path, final ResponseListener<MaptexForgotEntity> listener) {
        repository.forgotPassword(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexForgotEntity response) {
                listener.onSuccess(response);
            }


            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                // This failure is also printed to standard error before the listener runs, unlike
                // the methods that only forward the message.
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

    /**
     * Takes no location; getWeatherItems alone decides which items come back.
     */
    public void getAllWeatherInfo(final ResponseListener<List<MaptexWeatherItem>> listener) {
        repository.getWeatherItems().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexWeatherItem> response) {
                listener.onSuccess(response);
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
                // Unchecked cast. Generics are erased, so only the List itself is checked here; a
                // wrong element type would fail later, where an element is first used.
                handleResponse((List<MaptexWeatherItem>) o);
            }
        });
    }

    /**
     * The offset is passed through unchanged for paging, and the whole page arrives as one onNext
     * item.
     */
    public void getBookmarkList(String token, final int offset, final ResponseListener<List<MaptexBookmark>> listener) {
        repository.getBookmarks(token, offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexBookmark> response) {
                listener.onSuccess(response);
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

    /**
     * The user name and token go to the client as given; the profile is delivered unchanged.
     */
    public void getProfile(String userName, String token, final ResponseListener<MaptexProfileResponse> listener) {
        repository.getProfile(userName, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexProfileResponse response) {
                listener.onSuccess(response);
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
        // %s formats each Double with its toString, so 35.7 and 51.4 give "lat=35.7&lon=51.4". A
        // null coordinate becomes the text null.
        String path = String.format("lat=%s&lon=%s", latitude, longitude);
        repository.reverseGeocode(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexReverse response) {
                listener.onSuccess(response);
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

    /**
     * The source, destination and RouteMode go to the client unchanged; the request itself is
     * built there.
     */
    public void getRouteInfo(MaptexLatLng source, MaptexLatLng destination, RouteMode mode, final ResponseListener<MaptexRouteResponse> listener) {
        repository.getRoute(source, destination, mode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexRouteResponse response) {
                listener.onSuccess(response);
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
        // Longitude is passed before latitude, in the same order as this method's own parameters.
        // The image comes back as a Bitmap.
        repository.getMapImage(lng, lat, zoom).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(Bitmap response) {
                listener.onSuccess(response);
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

    /**
     * The client returns a list even though only one tag is asked for.
     */
    public void getTag(String token, final String id, final ResponseListener<MaptexTag> listener) {
        repository.getTag(token, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexTag> response) {
                // Only the first element is delivered, so get(0) requires the returned list to
                // hold at least one tag.
                listener.onSuccess(response.get(0));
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

    /**
     * type and skip go to the client unchanged. The stream must emit an ArrayList, not just any
     * List, for the cast in onNext to hold.
     */
    public void getTagList(int type, String token, final int skip, final ResponseListener<ArrayList<MaptexTag>> listener) {
        repository.getTagList(type, token, skip).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(ArrayList<MaptexTag> response) {
                listener.onSuccess(response);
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

    /**
     * Returns every ticket the client yields for this token in one list.
     */
    public void getTicketList(String token, final ResponseListener<List<MaptexTicket>> listener) {
        repository.getTickets(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(List<MaptexTicket> response) {
                listener.onSuccess(response);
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
        // The location is sent as one "lat,lon" string, so 35.7 and 51.4 give "35.7,51.4".
        // Latitude comes first here, unlike in the search body.
        repository.getWeatherItem(latitude + "," + longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexWeatherItem response) {
                listener.onSuccess(response);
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

    /**
     * Makes the same request as the private fixed-account login, but with the caller's model, and
     * the full response goes to the listener.
     */
    public void loginUser(MaptexLogin login, final ResponseListener<MaptexLoginResponse> listener) {
        String data = new Gson().toJson(login);
        repository.login(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexLoginResponse response) {
                listener.onSuccess(response);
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

    /**
     * The code is passed straight to loginWithCode; the reply has the same type as a password
     * login.
     */
    public void loginUserByGmail(String code, final ResponseListener<MaptexLoginResponse> listener) {
        repository.loginWithCode(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexLoginResponse response) {
                listener.onSuccess(response);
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
        // A leading slash is added, so "abc" becomes "/abc".
        String path = "/" + verification;
        repository.resendVerification(path).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexResendVerification response) {
                listener.onSuccess(response);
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
        // Builds the request body: the query text, a point location and, optionally, a polygon
        // filter.
        MaptexSearch search = new MaptexSearch();
        search.text = query;
        search.location = new MaptexGeometry();
        search.location.coordinates = new ArrayList<>();
        // Longitude is added before latitude, and the polygon vertices below use the same order.
        search.location.coordinates.add(longitude);
        search.location.coordinates.add(latitude);
        search.location.type = "Point";
        // The polygon is optional. A null or empty list leaves geom null, which Gson omits by
        // default, so only the text and location are sent.
        if (myPolygon != null && !myPolygon.isEmpty()) {
            search.geom = new MaptexSearch.MaptexPosition();
            search.geom.coordinates = new ArrayList<List<Double>>();
            for (int index = 0; index < myPolygon.size(); index++) {
                List<Double> pos = new ArrayList<>();
                pos.add(myPolygon.get(index).longitude);
                pos.add(myPolygon.get(index).latitude);
                search.geom.coordinates.add(pos);
                // After the last vertex, the first vertex is appended again to close the ring, so
                // vertices A, B, C become [A, B, C, A], each as [lon, lat]. A single vertex gives
                // [A, A].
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

            public void handleResponse(MaptexSearchResponse response) {
                listener.onSuccess(response);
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

    /**
     * The code string goes to the client as given.
     */
    public void searchPostCode(String code, final ResponseListener<MaptexSearchPostCode> listener) {
        repository.searchPostCode(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSearchPostCode response) {
                listener.onSuccess(response);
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

    /**
     * The body is already a built okhttp RequestBody, so no Gson step is needed, unlike most
     * methods here.
     */
    public void sendFeedback(RequestBody body, final ResponseListener<MaptexNetworkEntity> listener) {
        repository.sendFeedback(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexNetworkEntity response) {
                listener.onSuccess(response);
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
        // The tag id is embedded in the description text, so id "42" gives "tag:42"; no separate
        // id field is set here.
        reportTicket.description = "tag:" + id;
        String data = new Gson().toJson(reportTicket);
        repository.reportTag(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                listener.onSuccess(response);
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

    /**
     * Serializes the caller's ticket to JSON and sends it with the token.
     */
    public void sendTicket(String token, MaptexTicket ticket, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        String data = new Gson().toJson(ticket);
        repository.createTicket(token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                listener.onSuccess(response);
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

    /**
     * Only the token is sent; nothing local is cleared here.
     */
    public void signoutUser(String token, final ResponseListener<MaptexSimpleNetworkEntity> listener) {
        repository.signoutUser(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexSimpleNetworkEntity response) {
                listener.onSuccess(response);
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

    /**
     * Serializes the sign-up model to JSON. The reply type is shared with verifyUser.
     */
    public void signupUser(MaptexAuthenticate authenticate, final ResponseListener<MaptexAuthenticateResponse> listener) {
        String data = new Gson().toJson(authenticate);
        repository.signupUser(data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexAuthenticateResponse response) {
                listener.onSuccess(response);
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

    public void updateProfile(String userName, String token,String name,String phone,String email,String address, final ResponseListener<MaptexProfileResponse> listener) {

        // Each field is wrapped in a one-element array, so the name "x" becomes nickname ["x"]. A
        // null argument is still wrapped, as an array holding null.
        MaptexProfile profile = new MaptexProfile();
        MaptexProfile.ProfileData profileData = new MaptexProfile.ProfileData();
        profileData.nickname = new String[]{name};
        profileData.phone = new String[]{phone};
        profileData.email = new String[]{email};
        profileData.address = new String[]{address};
        profile.data = profileData;
        String data = new Gson().toJson(profile);
        repository.saveProfile(userName, token, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexProfileResponse response) {
                listener.onSuccess(response);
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
        // Results are collected in the order the uploads finish, not in the order of the input
        // list.
        final List<MaptexMedia> medias = new ArrayList<>();
        // A one-element array, so the anonymous subscribers can change a shared flag through a
        // final capture.
        final boolean[] failed = new boolean[1];
        // With an empty list no upload would ever call back, so success with an empty list is
        // reported at once and the loop then runs zero times.
        if (file.isEmpty()) {
            listener.onSuccess(medias);
        }
        for (File node : file) {
            // One request is started per file, all at once. They run concurrently on io threads,
            // but every callback below is delivered on the main thread, so medias and failed are
            // never touched from two threads at the same time.
            repository.uploadMedia(token, node).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                public void handleResponse(MaptexMedia response) {
                    medias.add(response);
                    // Success fires only when every file has produced a media; three files need
                    // three adds. If any upload fails, the count never reaches the size, so the
                    // listener receives only the error.
                    if (medias.size() == file.size()) {
                        listener.onSuccess(medias);
                    }
                }


                @Override
                public void onError(Throwable throwable) {
                    // The flag ensures the listener gets at most one error, however many uploads
                    // fail.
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
                    // Each subscriber handles only its own upload; the shared list and flag are
                    // the only link between them.
                    handleResponse((MaptexMedia) o);
                }
            });
        }
    }

    /**
     * Works like uploadMediasByFile but with string paths. There is no empty-list check here, so
     * with an empty list the loop runs zero times and neither listener method is called.
     */
    public void uploadMediasByPath(String token, final List<String> path, final ResponseListener<List<MaptexMedia>> listener) {
        final List<MaptexMedia> medias = new ArrayList<>();
        final boolean[] failed = new boolean[1];
        for (String node : path) {
            repository.uploadMedia(token, node).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                public void handleResponse(MaptexMedia response) {
                    medias.add(response);
                    // Compared against path.size(), so duplicate paths are uploaded and counted
                    // separately.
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
        // The code comes before the user in the path, the reverse of the parameter order, so user
        // "u1" and code "1234" give "/1234/u1".
        String params = "/" + code + "/" + user;
        repository.verifyUser(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            public void handleResponse(MaptexAuthenticateResponse response) {
                listener.onSuccess(response);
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

    /**
     * Used only by the private fixed-account login. It reports success without data, and errors as
     * a plain message string.
     */
    public interface LoginCallback {
        void onSuccess();

        void onError(String message);
    }
}
